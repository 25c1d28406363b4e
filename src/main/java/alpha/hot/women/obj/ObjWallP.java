/*
 * Data holder for one wallpaper entry: file, title, category, id, votes and two further fields.
 */
package alpha.hot.women.obj;

public class ObjWallP {
    public String file = "";
    public String title = "";
    public String category = "";
    public int _id;
    public int votes = 0;
    public int restricts = 0;
    public String favour = "";
}
