/*
 * Clears busy, sets requestCount to -1 and recounts pages, then loads and shows the current page.
 */
package app.wallpaper.tasks;

import alpha.hot.women.present.wmpaging.TabParentSubPaging;

/**
 * 重置并刷新分页资源的任务。
 */
public class ResetAndRefreshTask implements Runnable {
    public final TabParentSubPaging paging;

    public ResetAndRefreshTask(TabParentSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        paging.busy = false;
        paging.requestCount = -1;
        paging.updatePageCount();

        // Checked after updatePageCount so the new count applies: page 7 with totalPages 5 becomes
        // 0.
        if (paging.currentPage >= paging.totalPages) paging.currentPage = 0;

        paging.loadPage(paging.currentPage);
        paging.showPage(paging.currentPage);
    }
}
