/*
 * Holder for a list of wallpaper entries plus an integer ok status.
 */
package alpha.hot.women.obj;

import java.util.List;

public class ObjWallPList {
    public int ok = 0;
    public List<ObjWallP> objWallPList;
}
