/*
 * Grid tab whose reload flag is the shared AppConfig.popularSwitchOn, so onResume reloads it when
 * set; the type argument is ignored.
 */
package alpha.hot.women.present.wmpaging;

import app.lib.core.common.AppConfig;

public class TabMostPopularSubSubPaging extends TabParentSubPaging
{
    public static TabMostPopularSubSubPaging instance;

    @Override
    public boolean isSwitchOn(int typ) {
        return AppConfig.popularSwitchOn;
    }
    @Override
    public void setSwitchOn(boolean onOff, int typ) {
        AppConfig.popularSwitchOn = onOff;
    }
}
