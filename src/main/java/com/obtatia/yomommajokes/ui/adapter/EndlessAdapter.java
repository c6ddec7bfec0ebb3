/*
 * Turns a list of items into RecyclerView rows plus at most one extra row: an empty, header or
 * banner row when the list is empty, and a footer or loading row after the last item.
 * attachRecyclerView must run before paging works, since it builds the EndlessScrollListener,
 * whose canLoadPage, onLoadMore and onEndReached all forward to the PagingCallback. getItemCount
 * and getItemViewType read the same flags and layout ids, so they agree on how many rows exist and
 * what each one is. Subclasses create and bind the item rows, whose types start at 100.
 */
package com.obtatia.yomommajokes.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatia.yomommajokes.ui.scroll.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

// View types: 0 empty, 1 header, 2 footer, 3 banner, 4 loading; 100 and above are handled by the subclass.
public abstract class EndlessAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by the first setupScrollListener call that receives a non-null RecyclerView.
     */
    protected RecyclerView recyclerView;
    /**
     * Layout params of the most recently inflated footer or loading view, which bind puts back on
     * either kind of row.
     */
    protected ViewGroup.LayoutParams footerLayoutParams = null;
    /**
     * Null until attachRecyclerView. While it is null, no header or footer row is counted, and
     * clearItems and finishLoading do nothing.
     */
    protected EndlessScrollListener scrollListener = null;
    /**
     * Used for inflation and resources; the parent's context is the fallback when it is null.
     */
    protected final Context appContext;
    
    protected PagingCallback pagingCallback = null;
    protected ViewCallback emptyCallback = null;
    protected ViewCallback headerCallback = null;
    protected ViewCallback footerCallback = null;
    protected ViewCallback bannerCallback = null;
    protected ViewCallback loadingCallback = null;
    
    /**
     * A value of 0 means the row kind is not configured, since every check needs a value above 0
     * before the row counts.
     */
    protected int emptyLayoutRes = 0;
    protected int headerLayoutRes = 0;
    protected int footerLayoutRes = 0;
    protected int bannerLayoutRes = 0;
    protected int loadingLayoutRes = 0;
    
    /**
     * When the matching layout is set, this picks the loading row over the footer and lets the
     * banner row count.
     */
    protected boolean loadMoreEnabled = false;
    
    /**
     * Public and changed directly by addItems and clearItems; any change made from outside needs a
     * notify call before the view shows it.
     */
    public List<T> items = new ArrayList<>();

    public EndlessAdapter(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setEmptyLayoutRes(int emptyLayoutRes) {
        this.emptyLayoutRes = emptyLayoutRes;
    }

    /**
     * headerLayoutRes only takes effect once a listener exists, and setupScrollListener creates it
     * here.
     */
    public void attachRecyclerView(RecyclerView recyclerView, int headerLayoutRes) {
        this.headerLayoutRes = headerLayoutRes;
        setupScrollListener(recyclerView);
    }

    protected void setupScrollListener(RecyclerView recyclerView) {
        // Only the first call with a non-null view does anything; later calls are ignored, even
        // with another RecyclerView.
        if (recyclerView != null && scrollListener == null) {
            Context context = appContext != null ? appContext : recyclerView.getContext();
            this.recyclerView = recyclerView;
            // The cast needs a LinearLayoutManager; any other layout manager throws
            // ClassCastException here.
            scrollListener = new EndlessScrollListener(context, (LinearLayoutManager) recyclerView.getLayoutManager()) {
                @Override
                public boolean canLoadPage(int page) {
                    // Without a PagingCallback this is false, which hides the header and footer
                    // rows.
                    return pagingCallback != null && pagingCallback.canLoadMore(page);
                }

                @Override
                public void onLoadMore(int page) {
                    // The listener's onLoadMore forwards to onScrolled, while its onEndReached
                    // below forwards to onLoadMore.
                    if (pagingCallback != null) pagingCallback.onScrolled(page);
                }

                @Override
                public void onInitialLoad(int firstPage) {

                }

                @Override
                public void onEndReached() {
                    if (pagingCallback != null) pagingCallback.onLoadMore();
                }
            };
            recyclerView.scrollToPosition(0);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void finishLoading() {
        if (scrollListener != null) scrollListener.loadMore();
    }

    public void setPagingCallback(PagingCallback pagingCallback) {
        this.pagingCallback = pagingCallback;
    }

    public void setEmptyCallback(ViewCallback emptyCallback) {
        this.emptyCallback = emptyCallback;
    }

    public void addItems(List<T> newItems) {
        // Appends after the existing items and redraws every row, footer included; a null list
        // throws from addAll.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Clearing also sends the listener back to page 0. With no listener the whole step is
        // skipped and items stay as they are.
        if (scrollListener != null) {
            scrollListener.resetToPage(0);
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives the row getItemCount counted for it: banner (3), header (1) or empty
        // (0). Position == items.size() is the loading (4) or footer row (2). Every other position
        // is an item row (100).
        int viewType = 100;
        if (items.isEmpty()) {
            viewType = 0;
            if (loadMoreEnabled && bannerLayoutRes > 0) viewType = 3;
            // Tested after the banner, so a header that can load page 1 wins when both apply.
            if (scrollListener != null && scrollListener.canLoadPage(1) && headerLayoutRes > 0) viewType = 1;
        } else if (position == items.size()) {
            viewType = loadMoreEnabled && loadingLayoutRes > 0 ? 4 : 2;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        if (!items.isEmpty()) {
            // Example: 20 items with loadMoreEnabled false, a footer layout set and the next page
            // loadable count 21 rows, and position 20 becomes the footer. When no next page can
            // load they count 20.
            return loadMoreEnabled && loadingLayoutRes > 0 ? items.size() + 1
                    : scrollListener != null && scrollListener.canLoadPage(scrollListener.getCurrentPage() + 1) && footerLayoutRes > 0 ? items.size() + 1
                    : items.size();
        } else return (scrollListener != null && scrollListener.canLoadPage(1) && headerLayoutRes > 0)
                || (loadMoreEnabled && bannerLayoutRes > 0) || (emptyLayoutRes > 0) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 100) {
            Context context = appContext != null ? appContext : parent.getContext();
            if (viewType == 0) {
                View v = LayoutInflater.from(context).inflate(emptyLayoutRes, parent, false);
                // onViewInflated runs once per created holder, and onViewBound runs on every bind.
                if (emptyCallback != null) emptyCallback.onViewInflated(v);
                return new SimpleViewHolder(v);
            } else if (viewType == 1 || viewType == 3) {
                int layoutRes = viewType == 1 ? headerLayoutRes : bannerLayoutRes;
                View v = LayoutInflater.from(context).inflate(layoutRes, parent, false);
                // Once the parent has a size, header and banner fill its inner area: a 1080 by
                // 1920 parent with 16 px padding on each side gives a 1048 by 1888 view. Before
                // the parent is measured, the layout's own params stay.
                int width = parent.getWidth();
                int height = parent.getHeight();
                if (width > 0 && height > 0) {
                    v.setLayoutParams(new ViewGroup.LayoutParams(width - parent.getPaddingLeft() - parent.getPaddingRight(), height - parent.getPaddingTop() - parent.getPaddingBottom()));
                }
                if (viewType == 1) {
                    if (headerCallback != null) headerCallback.onViewInflated(v);
                } else if (bannerCallback != null) bannerCallback.onViewInflated(v);
                return new SimpleViewHolder(v);
            } else if (viewType == 2 || viewType == 4) {
                int layoutRes = viewType == 2 ? footerLayoutRes : loadingLayoutRes;
                View v = LayoutInflater.from(context).inflate(layoutRes, parent, false);
                // Saved for rebinding; footer and loading rows share this one field.
                footerLayoutParams = v.getLayoutParams();
                if (viewType == 2) {
                    if (footerCallback != null) footerCallback.onViewInflated(v);
                } else if (loadingCallback != null) loadingCallback.onViewInflated(v);
                return new SimpleViewHolder(v);
            }
        }
        // Types 100 and above go to the subclass, as does any type below 100 that is not matched
        // above.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so it must equal the type the holder was
        // created with.
        int viewType = getItemViewType(position);
        if (viewType < 100) {
            // Types 0 to 4 are all created as SimpleViewHolder above, so this cast holds for them.
            SimpleViewHolder vh = (SimpleViewHolder) holder;
            if (viewType == 0 && emptyCallback != null)
                emptyCallback.onViewBound(vh.rootView, vh.getAdapterPosition(), vh.getLayoutPosition());
            if (viewType == 1 && headerCallback != null)
                headerCallback.onViewBound(vh.rootView, vh.getAdapterPosition(), vh.getLayoutPosition());
            if (viewType == 3 && bannerCallback != null)
                bannerCallback.onViewBound(vh.rootView, vh.getAdapterPosition(), vh.getLayoutPosition());
            if (viewType == 2) {
                // Restores the saved params and visibility before the callback runs, undoing
                // whatever a callback changed on an earlier bind of this recycled view.
                vh.rootView.setLayoutParams(footerLayoutParams);
                vh.rootView.setVisibility(View.VISIBLE);
                if (footerCallback != null)
                    footerCallback.onViewBound(vh.rootView, vh.getAdapterPosition(), vh.getLayoutPosition());
            }
            if (viewType == 4) {
                vh.rootView.setLayoutParams(footerLayoutParams);
                vh.rootView.setVisibility(View.VISIBLE);
                if (loadingCallback != null)
                    loadingCallback.onViewBound(vh.rootView, vh.getAdapterPosition(), vh.getLayoutPosition());
            }
        } else
            bindItemViewHolder(holder, viewType, position);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * position indexes items directly, because the only extra row comes after them.
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int viewType, int position);

    class SimpleViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public SimpleViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }

    /**
     * canLoadMore gates the header and footer rows through canLoadPage. onScrolled and onLoadMore
     * receive the listener's onLoadMore and onEndReached.
     */
    public interface PagingCallback {
        boolean canLoadMore(int page);

        void onLoadMore();

        void onScrolled(int page);
    }

    public interface ViewCallback {
        void onViewInflated(View view);

        void onViewBound(View view, int position, int layoutPosition);
    }
}
