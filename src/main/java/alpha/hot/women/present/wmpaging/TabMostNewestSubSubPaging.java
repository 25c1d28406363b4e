/*
 * Grid tab whose reload flag is the shared AppConfig.newestSwitchOn, so onResume reloads it when
 * set; the type argument is ignored.
 */
package alpha.hot.women.present.wmpaging;

import app.lib.core.common.AppConfig;

public class TabMostNewestSubSubPaging extends TabParentSubPaging
{
    public static TabMostNewestSubSubPaging instance;

    @Override
    public boolean isSwitchOn(int typ) {
        return AppConfig.newestSwitchOn;
    }
    @Override
    public void setSwitchOn(boolean onOff, int typ) {
        AppConfig.newestSwitchOn = onOff;
    }
}
