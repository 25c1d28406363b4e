/*
 * Data holder for one self-promoted ad entry: package, title and text.
 */
package alpha.hot.women.obj;

public class ObjSelf {
    public String pkg = "";
    public String title = "";
    public String content = "";
}
