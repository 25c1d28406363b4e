/*
 * Plain data holder for one promoted app: package name, title and description.
 */
package alpha.hot.women.obj;

public class ObjPromoteApp {
    public String packageName;
    public String title;
    public String describe;
}
