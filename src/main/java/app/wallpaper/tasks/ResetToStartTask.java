/*
 * Clears busy, sets requestCount to -1 and returns to page 0 before recounting, loading and
 * showing that page.
 */
package app.wallpaper.tasks;

import alpha.hot.women.present.wmpaging.TabParentSubPaging;

/**
 * 重置到起始页的任务。
 */
public class ResetToStartTask implements Runnable {
    public final TabParentSubPaging paging;

    public ResetToStartTask(TabParentSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        paging.busy = false;
        paging.requestCount = -1;
        paging.currentPage = 0;

        // Page 0 is set first, so no clamp against totalPages follows the recount.
        paging.updatePageCount();
        paging.loadPage(paging.currentPage);
        paging.showPage(paging.currentPage);
    }
}
