/*
 * Moves TabParentSubPaging forward one page while paging.busy is true, stopping at the last page;
 * sourceType 2 calls loadRandomItems instead. For sourceType 1 it also calls syncStars two pages
 * before each page that triggers loadPage.
 */
package app.wallpaper.tasks;

import alpha.hot.women.MyCustTool;
import alpha.hot.women.present.wmpaging.TabParentSubPaging;

import app.lib.core.common.AppConfig;

import android.content.Context;

/**
 * 翻到下一页的任务。
 */
public class AutoSlideStepTask implements Runnable {
    public final TabParentSubPaging paging;

    public AutoSlideStepTask(TabParentSubPaging paging) {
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

        } else if (paging.currentPage < paging.totalPages - 1) {
            paging.currentPage++;

            if (paging.sourceType == 1) {
                // Fires when currentPage + 2 is a multiple of 12: arriving at page 10 gives 12 * 9
                // = 108, so syncStars gets rangeEnd 108, two steps before loadPage runs at page
                // 12.
                if ((paging.currentPage + 2) * 9 % 108 == 0) {
                    Context ctx = paging.getContext();
                    if (ctx != null) {
                        int rangeEnd = (paging.currentPage + 2) * 9;
                        MyCustTool tool = MyCustTool.getInstance();
                        String tag = AppConfig.tag;
                        tool.syncStars(ctx.getApplicationContext(), paging.sortColumn,
                                "All", rangeEnd, tag);
                    }
                }
            }

            // 判断是否需要重新加载列表。
            if (paging.isSwitchOn(0)) {
                // In this case reload stands in for both the multiple-of-12 load and showPage.
                paging.reload();
                paging.setSwitchOn(false, 1);
            } else {
                // 页码为 12 的倍数时加载数据。
                if (paging.currentPage * 9 % 108 == 0)
                    paging.loadPage(paging.currentPage);

                paging.showPage(paging.currentPage);
            }
        }

        paging.busy = false;
    }
}
