/*
 * Fetches up to 10 wall entries newer than the newest one stored locally, sending WallStore's
 * newest ID to the server, and adds each returned entry to the store. Gson parses the reply into
 * ObjWallPList; entries are added only when ok is positive, and a non-empty list also sets
 * newestSwitchOn. A network failure leaves jsonStr null so nothing changes, while parse errors or
 * a missing list are caught and logged by the outer handler.
 */
package app.startup;

import alpha.hot.women.MyCustNetwork;
import alpha.hot.women.MyCustTool;
import alpha.hot.women.obj.ObjWallP;
import alpha.hot.women.obj.ObjWallPList;

import android.content.Context;

import app.lib.core.common.AppConfig;
import app.lib.core.common.data.WallStore;

import com.google.gson.Gson;

public class WallFetchTask implements Runnable {
    public final Context context;

    public WallFetchTask(MyCustTool tool, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            WallStore store = WallStore.getInstance(context);
            // The page size is fixed at 10 entries per request.
            String urlSuffix = "settings/get_newest.php?newestID="+store.getNewestId()+"&getSize="+10;
            String jsonStr = null;
            try {
                jsonStr = MyCustNetwork.getInstance().connRemotePath(context, urlSuffix, AppConfig.serverType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null) {
                ObjWallPList objs = new Gson().fromJson(jsonStr, ObjWallPList.class);
                if (objs.ok > 0) {
                    for (ObjWallP objWallP : objs.objWallPList) {
                        store.add(objWallP);
                    }
                    if (!objs.objWallPList.isEmpty()) AppConfig.newestSwitchOn = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
