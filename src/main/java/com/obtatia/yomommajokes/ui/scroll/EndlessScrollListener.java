/*
 * Checks on each scroll whether the list is near its end and asks subclasses for the next page.
 * The loading flag blocks new requests until the item count grows past previousTotal. currentPage
 * counts requested pages, and canLoadPage decides whether the next page is requested or
 * onEndReached is called.
 */
package com.obtatia.yomommajokes.ui.scroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    protected int previousTotal;
    protected boolean loading;
    protected int visibleItemCount;
    protected int totalItemCount;
    protected int firstVisibleItem;
    protected LinearLayoutManager layoutManager = null;
    protected int currentPage = 0;

    public EndlessScrollListener(Context context, LinearLayoutManager layoutManager) {
        super();
        this.loading = true;
        this.previousTotal = 0;

        this.layoutManager = layoutManager;
        currentPage = 0;
    }

    @Override
    public void onScrolled(RecyclerView view, int dX, int dY) {
        super.onScrolled(view, dX, dY);
        visibleItemCount = view.getChildCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        totalItemCount = layoutManager.getItemCount();

        // Runs whenever the count has grown while loading, not only the first time, so
        // onInitialLoad also hears about each finished page.
        if (loading && (totalItemCount > previousTotal)) {
            onInitialLoad(currentPage);
            loading = false;
            previousTotal = totalItemCount;
        }
        // Within five items of the end: ask for the next page
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 5)) {
            // The check sees the page that would be requested. The page number advances only
            // when that page can load.
            if(canLoadPage(currentPage + 1)) {
                // With 20 items, 6 visible and the first visible at 9, 20 - 6 = 14 <= 14, which
                // triggers the request.
                currentPage++;
                loadMore();
            }
            else {
                onEndReached();
            }
        }
    }

    /**
     * Clears loading and previousTotal, so the next scroll near the end can request pageNumber + 1
     * at once.
     */
    public void resetToPage(int pageNumber) {
        this.previousTotal = 0;
        this.loading = false;
        this.currentPage = pageNumber;
    }

    public void loadMore() {
        // Page 0 becomes 1, so the first request is never for page 0; loading then blocks requests
        // until the item count grows.
        if(currentPage == 0) currentPage = 1;
        onLoadMore(currentPage);
        loading = true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public abstract void onInitialLoad(int current_page);
    public abstract void onLoadMore(int current_page);
    public abstract void onEndReached();
    public abstract boolean canLoadPage(int current_page);
}
