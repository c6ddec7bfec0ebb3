/*
 * Shows one paged joke feed, for either a sort category or a search text taken from the fragment
 * arguments. onCreateView builds a JokesAdapter whose paging callback asks JokeRepository for each
 * requested page, using search when the query is non-empty and browse otherwise. Results come back
 * through loadCallback, which stores total and hasMore and appends the items. Pull-to-refresh goes
 * through JokeRepository.refresh. Listeners may be set before the view exists: they are stored and
 * applied once onCreateView creates the adapter, and each outcome is forwarded to the
 * FeedListener.
 */
package com.obtatia.yomommajokes.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ads.JokeRepository;
import com.obtatia.yomommajokes.ui.ad.AdItem;
import com.obtatia.yomommajokes.ui.adapter.EndlessAdapter;
import com.obtatia.yomommajokes.ui.adapter.JokesAdapter;
import com.obtatia.yomommajokes.ui.update.FeedSort;
import com.obtatia.yomommajokes.ui.view.CustomFontTextView;
import com.obtatia.yomommajokes.ui.view.ExtraSpaceLayoutManager;
import com.obtatia.yomommajokes.ui.view.MyRecyclerView;

import java.util.List;

public class HomeFragment extends Fragment
    implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.feed)
    MyRecyclerView feed;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private FeedSort.SortMode category;
    private String searchQuery;
    private JokesAdapter adapter;
    /**
     * canLoadMore returns this value whatever page number it is asked about.
     */
    private boolean hasMore;

    private FeedListener listener;
    private JokeRepository.PageListener loadCallback;
    private EmptyStateListener emptyListener;
    private JokesAdapter.OnJokeClickListener jokeClickListener;
    private HomeFragment.CategoryListener categoryListener;
    /**
     * Total from the last loaded page; stays 0 until a page arrives.
     */
    private int total = 0;

    public static HomeFragment newInstance(int position) {
        return newInstanceWithSearch(position, "");
    }

    public static HomeFragment newSearchInstance(String search) {
        // Position -1 marks a search; onCreate maps it to SortMode.Search.
        return newInstanceWithSearch(-1, search);
    }

    public static HomeFragment newInstanceWithSearch(int position, String search) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("search", search);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    /**
     * Calls notifyItemChanged with each items index that holds an AdItem, so only ad rows are
     * rebound; for items [joke, ad, joke, ad] that is indices 1 and 3. Does nothing before the
     * adapter exists.
     */
    public void refreshAds() {

        if (adapter != null && adapter.items != null) {
            int count = adapter.items.size();
            for(int i = 0; i < count; ++i) {
                if(adapter.items.get(i) instanceof AdItem) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by a factory method, because getArguments is dereferenced; a
        // missing position reads as 0 and a missing search as empty.
        int position = getArguments().getInt("position", 0);
        category = position == -1 ? FeedSort.SortMode.Search : FeedSort.getByIndex(position);
        searchQuery = getArguments().getString("search", "");
        // hasMore is set true only here. After that, only page results and failures change it.
        hasMore = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the listener hears the category again each time the fragment
        // returns.
        if (categoryListener != null) {
            categoryListener.onCategoryResumed(category);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        ButterKnife.bind(this, view);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.text_primary);

        feed.setLayoutManager(new ExtraSpaceLayoutManager(inflater.getContext()));

        // The adapter is created before the stored listeners are applied below, because both
        // setters reach the adapter only when it is non-null.
        adapter = new JokesAdapter(inflater.getContext(), category);
        adapter.attachRecyclerView(feed, R.layout.item_loader_view);
        adapter.setEmptyLayoutRes(R.layout.item_empty_view);
        feed.setAdapter(adapter);

        if (emptyListener != null) {
            setEmptyListener(emptyListener);
        }
        if (jokeClickListener != null) {
            setJokeClickListener(jokeClickListener);
        }
        // Results are ignored while adapter is null; a page updates total and hasMore before its
        // items are appended and forwarded.
        loadCallback = new JokeRepository.PageListener() {
            @Override
            public void onPageLoaded(FeedSort.SortMode sortMode, List<Object> items, int offset, int total, boolean hasNext) {
                if (adapter != null) {
                    HomeFragment.this.total = total;
                    HomeFragment.this.hasMore = hasNext;
                    adapter.addItems(items);
                    if (listener != null) {
                        listener.onPageLoaded(sortMode, items, offset, total, hasNext);
                    }
                }
            }

            @Override
            public void onPageFailed(String error) {
                // Paging ends here, so an empty feed shows its empty row in place of the loader.
                if (adapter != null) {
                    HomeFragment.this.hasMore = false;
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        // Forwards the fragment's own category, since the failure callback carries
                        // no sort mode.
                        listener.onLoadError(category, error);
                    }
                }
            }
        };

        adapter.setPagingCallback(new EndlessAdapter.PagingCallback() {

            @Override
            public boolean canLoadMore(int requestPage) {
                return hasMore;
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onScrolled(int requestPage) {

                // A non-empty search text takes precedence over the category; both requests report
                // to loadCallback.
                if(searchQuery != null && !searchQuery.isEmpty()) {
                    JokeRepository.currentInstance().search(searchQuery, requestPage, loadCallback);
                } else {
                    JokeRepository.currentInstance().browse(category, requestPage, loadCallback);
                }
            }
        });

        // Starts from an empty adapter without scrolling.
        reloadFeed();
        return view;
    }

    /**
     * Empties the adapter and ends its loading state; the list scrolls to the top only when
     * showIndeterminate is true, smoothly when fromBottom is true and at once otherwise. Does
     * nothing before onCreateView.
     */
    public void resetFeed(boolean showIndeterminate, boolean fromBottom) {
        if (adapter != null) {
            adapter.clearItems();
            adapter.finishLoading();
            if (showIndeterminate && feed != null) {
                if (fromBottom) {
                    feed.smoothScrollToPosition(0);
                } else {
                    feed.scrollToPosition(0);
                }
            }
        }
    }

    public void reloadFeed() {
        resetFeed(false, false);
    }

    public void setCategoryListener(CategoryListener listener) {
        categoryListener = listener;
    }

    public void setFeedListener(FeedListener listener) {
        this.listener = listener;
    }

    /**
     * The wrapped callbacks read the emptyListener field when they run, so they always use the
     * latest listener; before onCreateView the listener is only stored.
     */
    public void setEmptyListener(final EmptyStateListener listener) {
        emptyListener = listener;
        if (adapter != null) {
            adapter.setEmptyCallback(new EndlessAdapter.ViewCallback() {
                @Override
                public void onViewInflated(View view) {
                    if (emptyListener != null) {
                        emptyListener.onLoaderShown(view);
                    }
                }

                @Override
                public void onViewBound(View view, int position, int refCount) {
                    if (emptyListener == null || view == null) {
                        return;
                    }
                    // The empty row is reported only when it has both txtNoItems and btnNoItems,
                    // and the layout must declare both as CustomFontTextView or the casts fail.
                    View label = view.findViewById(R.id.txtNoItems);
                    View button = view.findViewById(R.id.btnNoItems);
                    if (label != null && button != null) {
                        emptyListener.onEmptyShown(category, view,
                                (CustomFontTextView) label,
                                (CustomFontTextView) button);
                    }
                }

            });
        }
    }

    /**
     * Stored so that onCreateView can apply it to an adapter created later.
     */
    public void setJokeClickListener(JokesAdapter.OnJokeClickListener listener) {
        jokeClickListener = listener;
        if (adapter != null) {
            adapter.setClickListener(jokeClickListener);
        }
    }

    /**
     * Does nothing until the feed view is bound.
     */
    public void setFeedScrollable(boolean allowScroll) {
        if (feed != null) {
            feed.setScrollable(allowScroll);
        }
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void onRefresh() {

        // The spinner stays on until one of the refresh callbacks below turns it off.
        swipeRefreshLayout.setRefreshing(true);
        if (listener != null) {
            listener.onCategoryChanged(category);
        }
        JokeRepository.currentInstance().refresh(category, new JokeRepository.RefreshListener() {
            @Override
            public void onRefreshed(FeedSort.SortMode category, int total, int newJokes) {
                swipeRefreshLayout.setRefreshing(false);
                if (listener != null) {
                    listener.onRefreshed(feed, adapter, category, total, newJokes);
                }
            }

            @Override
            public void onRefreshFailed(FeedSort.SortMode category, String errorString) {

                // Only for the Random category, and only when the list is at the top (scroll
                // offset 0 or less), does a failed refresh empty the feed; other categories keep
                // their items.
                if(FeedSort.SortMode.Random.equals(category)) {
                    if (feed.getCurrentScrollY() <= 0) {
                        // clear adapter
                        adapter.clearItems();
                        adapter.finishLoading();
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
                if (listener != null) {
                    listener.onLoadError(category, errorString);
                }
            }
        });
    }

    /**
     * Receives the adapter's empty-state row: onLoaderShown when it is inflated, and onEmptyShown
     * each time it is bound.
     */
    public interface EmptyStateListener {

        void onEmptyShown(FeedSort.SortMode category, View view, CustomFontTextView txtLabel, CustomFontTextView button);

        void onLoaderShown(View view);
    }

    public interface CategoryListener {
        void onCategoryResumed(FeedSort.SortMode category);
    }

    /**
     * Receives every feed outcome: the start and result of a refresh, each loaded page and any
     * load or refresh error.
     */
    public interface FeedListener {
        void onCategoryChanged(FeedSort.SortMode category);

        void onRefreshed(MyRecyclerView feed, JokesAdapter adapter, FeedSort.SortMode category, int total, int newJokes);

        void onPageLoaded(FeedSort.SortMode sortMode, List<Object> items, int offset, int total, boolean hasNext);

        void onLoadError(FeedSort.SortMode category, String message);

    }
}
