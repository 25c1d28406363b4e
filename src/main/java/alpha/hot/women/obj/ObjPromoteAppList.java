/*
 * Holder for a list of promoted apps plus an integer ok status.
 */
package alpha.hot.women.obj;

import java.util.List;

public class ObjPromoteAppList {
    public int ok = 0;
    public List<ObjPromoteApp> entPromoteAppList;
}
