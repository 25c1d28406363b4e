/*
 * Remote-style settings record read through AppConfig.settings, holding unlock limits, contact
 * email, update notice fields, banner and interstitial ad switches, and an online flag; no logic
 * of its own.
 */
package alpha.hot.women.obj;

import java.util.List;

public class ObjSettings {
    public int ok = -1;
    public int unlockOn = -1;
    public int unlockCostTime = 30000;
    public int limitsCategory = 0;
    public int limitsSfw = 0;
    public int limitsSketchy = 0;
    public int limitsBnLevel = 0;
    public String email = "";
    public String updatePackage;
    public String updateMessage;

    public int profitBnOrder = 0;
    public String profitBnAdmobApp = "";
    public String profitBnAdmob = "";
    public String profitBnAmazon = "";
    public String profitBnFb = "";
    public int profitBnAdmobOn = 0;
    public int profitBnAmazonOn = 0;
    public int profitBnSelfOn = 0;
    public int profitBnFbOn = 0;
    public int profitBnAmazonRefreshTime = 30000;

    public int profitInterstitialOrder = 0;
    public String profitInterstitialAdmob = "";
    /**
     * MainTabsWMPage treats a value above 0 as on and then loads that interstitial network.
     */
    public int profitInterstitialAdmobOn = 0;
    public String profitInterstitialFb = "";
    public int profitInterstitialFbOn = 0;

    /**
     * MainTabsWMPage shows the update dialog when this is greater than or equal to the installed
     * version code, so the default 0 shows nothing for any version code above 0.
     */
    public int updateMinVersion = 0;

    /**
     * At 0 or below, the newest and popular tabs sort by RANDOM() instead of by their column.
     */
    public int appOnline = 0;

    public List<ObjSelf> selfAdList;
}
