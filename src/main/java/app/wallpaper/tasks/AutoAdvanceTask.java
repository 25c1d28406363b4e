/*
 * Moves TabParentSubPaging back one page while paging.busy is true; sourceType 2 calls
 * loadRandomItems instead, and at page 0 nothing changes besides the ad cycle.
 */
package app.wallpaper.tasks;

import alpha.hot.women.present.wmpaging.TabParentSubPaging;

/**
 * 翻到上一页的任务。
 */
public class AutoAdvanceTask implements Runnable {

    public final TabParentSubPaging paging;

    public AutoAdvanceTask(TabParentSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        paging.busy = true;

        if (paging.adManager != null) {
            paging.adManager.startSelfAdCycle();
        }

        if (paging.sourceType == 2) {
            paging.loadRandomItems();

        } else if (paging.currentPage > 0) {
            // The page being left decides the load: leaving 12 gives 12 * 9 = 108 and 108 % 108 =
            // 0, so page 11 is loaded; leaving 13 gives 117 % 108 = 9, so page 12 is only shown.
            int previousPage = paging.currentPage;
            paging.currentPage--;

            if (paging.isSwitchOn(0)) {
                paging.reload();
                paging.setSwitchOn(false, 1);
            } else {
                // 翻页前的页码为 12 的倍数时加载数据。
                if (previousPage * 9 % 108 == 0)
                    paging.loadPage(paging.currentPage);
                paging.showPage(paging.currentPage);
            }
        }

        paging.busy = false;
    }
}
