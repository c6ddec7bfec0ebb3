/*
 * Lists jokes and ad items in one feed on top of EndlessAdapter's paging rows, telling the two
 * apart by each item's runtime class. Item rows become type 101 for a Joke or 102 for an AdItem,
 * and getItemId, createItemViewHolder and bindItemViewHolder all branch on those types. Joke rows
 * handle vote and share taps themselves: they update the joke, record the vote and then report to
 * the OnJokeClickListener. Ad rows take their click handling from the ad item on each bind.
 */
package com.obtatia.yomommajokes.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.obtatia.data.Joke;
import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ads.AdManager;
import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ads.JokeRepository;
import com.obtatia.yomommajokes.api.JokesApiClient;
import com.obtatia.yomommajokes.ui.ad.AdItem;
import com.obtatia.yomommajokes.ui.update.FeedSort;
import com.obtatia.yomommajokes.ui.view.CustomFontTextView;

public class JokesAdapter extends EndlessAdapter<Object> {

    protected OnJokeClickListener clickListener;

    protected FeedSort.SortMode category;

    public JokesAdapter(Context context, FeedSort.SortMode sort) {
        super(context);
        category = sort;
        // With stable ids, getItemId must give each row an id that stays the same while the row
        // shows the same content.
        setHasStableIds(true);
    }

    // Item rows (100) are split into jokes (101) and ads (102)
    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and a footer, position 2 gives 101 when it holds a Joke and 102
        // when it holds an AdItem, while position 5 keeps the base footer type 2.
        int viewType = super.getItemViewType(position);
        if (viewType == 100) {
            if (items.get(position) instanceof AdItem) {
                viewType = 102;
            } else viewType = 101;
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        int viewType = getItemViewType(position);
        if (viewType > 100) {
            if (viewType == 102)
                return ((AdItem) items.get(position)).imageUrl.hashCode() + position;
            else return ((Joke) items.get(position)).id;
        }
        // Non-item rows get the negated type: footer -2, loading -4, and the empty row 0.
        return -viewType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        Context context = appContext != null ? appContext : parent.getContext();
        if (viewType == 101) {
            holder = new JokeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_joke, parent, false));
        } else if (viewType == 102) {
            holder = new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false));
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int viewType, int position) {
        if (viewType == 101) {
            // The casts rely on getItemViewType having matched the item's class.
            bindJokeViewHolder((JokeViewHolder) holder, (Joke) items.get(position), position);
        } else if (viewType == 102) {
            bindAdViewHolder((AdViewHolder) holder, (AdItem) items.get(position), position);
        }
    }

    private void bindJokeViewHolder(JokeViewHolder vh, Joke joke, int position) {
        vh.txtTitle.setCustomText(joke.title);
        // The last format argument is the total vote count; for example, 7 up and 3 down give 10.
        vh.txtRating.setCustomText(appContext.getString(R.string.rating, joke.getRating(), joke.positiveVotes + joke.negativeVotes));
        vh.txtContent.setCustomText(joke.text);
        int v = appContext.getResources().getDimensionPixelSize(R.dimen.item_joke_btn_padding);
        // A voteState above 0 means voted up, below 0 means voted down, and 0 means no vote yet.
        // Both buttons are set on every bind, as a recycled row may still show another joke's vote.
        vh.btnVoteUp.setBackgroundResource(joke.voteState > 0 ? R.drawable.voted_up_bg : R.drawable.vote_bg);
        vh.btnVoteDown.setBackgroundResource(joke.voteState < 0 ? R.drawable.voted_down_bg : R.drawable.vote_bg);
        // Padding is set after the backgrounds because setting a background resource can replace a
        // view's padding with the drawable's.
        vh.btnVoteUp.setPadding(v, v, v, v);
        vh.btnVoteDown.setPadding(v, v, v, v);
        // Only the last item gets the activity vertical margin below it. Every other row is reset
        // to 0, because a recycled row may have been the last one before.
        if (position == items.size() - 1) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams();
            lp.bottomMargin = appContext.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        } else ((ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams()).bottomMargin = 0;
    }

    private void bindAdViewHolder(AdViewHolder vh, AdItem ad, int position) {
        // The house ad, or any ad without share text, is shown as the content ad from AdManager
        // instead.
        if (ad.equals(AdManager.getInstance().getHouseAd()) || (ad.shareText == null || ad.shareText.isEmpty())) {
            ad = AdManager.getInstance().getContentAd();
        }
        vh.adImage.setBackgroundColor(Color.TRANSPARENT);
        // ad.imageUrl and ad.content must be non-null, as both are checked with isEmpty.
        if (!ad.imageUrl.isEmpty())
            vh.adImage.setImageUrl(ad.imageUrl, JokesApiClient.peekInstance().getImageLoader());
        else {
            vh.adImage.setDefaultImageResId(R.drawable.content_ad);
            // A recycled view drops the previous ad's image for the bundled drawable.
            vh.adImage.setImageUrl(null, JokesApiClient.peekInstance().getImageLoader());
        }
        if (!ad.content.isEmpty()) {
            vh.txtContent.setCustomText(ad.content);
            vh.txtContent.setVisibility(View.VISIBLE);
        } else vh.txtContent.setVisibility(View.GONE);
        vh.txtTitle.setCustomText(ad.title);
        // Ad rows reuse the rating slot for a fixed label.
        vh.txtRating.setCustomText("Sponsored");
        vh.btnShare.setCustomText(ad.shareText);
        // Taps on the image and the share button go to the ad's own listener, which is set again
        // on every bind.
        vh.adImage.setOnClickListener(ad.clickListener);
        vh.btnShare.setOnClickListener(ad.clickListener);
        // Runs on every bind of an ad row that has a native ad.
        if (ad.nativeAd != null && vh.itemView.getContext() != null)
            ad.nativeAd.sendImpression(vh.itemView.getContext());
        if (position == items.size() - 1) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams();
            lp.bottomMargin = appContext.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        } else ((ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams()).bottomMargin = 0;
    }

    public void setClickListener(OnJokeClickListener listener) {
        clickListener = listener;
    }

    /**
     * An inner class, so it reads the adapter's items, clickListener and appContext.
     */
    public class JokeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.txtTitle)
        CustomFontTextView txtTitle;
        @Bind(R.id.txtRating)
        CustomFontTextView txtRating;
        @Bind(R.id.txtContent)
        CustomFontTextView txtContent;
        @Bind(R.id.btnVoteUp)
        ImageView btnVoteUp;
        @Bind(R.id.btnVoteDown)
        ImageView btnVoteDown;
        @Bind(R.id.btnShare)
        CustomFontTextView btnShare;

        public JokeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // All three buttons route to onClick below, which tells them apart by view id.
            btnVoteUp.setOnClickListener(this);
            btnVoteDown.setOnClickListener(this);
            btnShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener nothing happens, including the vote itself.
            if (clickListener != null) {
                // getAdapterPosition returns NO_POSITION (-1) when the row has no current
                // position, such as while it is being removed, and the tap is then dropped.
                int position = getAdapterPosition();
                int layoutPosition = getLayoutPosition();
                if (position >= 0) {
                    Joke jokeOn = (Joke) items.get(position);
                    int idOn = v.getId();
                    if (idOn == R.id.btnVoteUp) {
                        // Only voteState 0 takes the vote; any other state reports onAlreadyVoted
                        // instead.
                        if (jokeOn.voteState == 0) {
                            AppPrefs.getInstance().recordVoteUp();
                            // The rating text changes at once, using the value upvote returns.
                            // notifyItemChanged then rebinds the row so the button backgrounds
                            // follow the joke's current voteState, and the repository call sends
                            // +1 for this joke's id.
                            txtRating.setCustomText(appContext.getString(R.string.rating, jokeOn.upvote(), jokeOn.positiveVotes + jokeOn.negativeVotes));
                            notifyItemChanged(position);
                            JokeRepository.currentInstance().vote(jokeOn.id, 1);
                            clickListener.onVoteUp(itemView, v, jokeOn, position, layoutPosition);
                        } else clickListener.onAlreadyVoted(itemView, v, jokeOn, position, layoutPosition);
                    } else if (idOn == R.id.btnVoteDown) {
                        if (jokeOn.voteState == 0) {
                            // Same steps as voting up, but with downvote and -1.
                            AppPrefs.getInstance().recordVoteDown();
                            txtRating.setCustomText(appContext.getString(R.string.rating, jokeOn.downvote(), jokeOn.positiveVotes + jokeOn.negativeVotes));
                            notifyItemChanged(position);
                            JokeRepository.currentInstance().vote(jokeOn.id, -1);
                            clickListener.onVoteDown(itemView, v, jokeOn, position, layoutPosition);
                        } else clickListener.onAlreadyVoted(itemView, v, jokeOn, position, layoutPosition);
                    } else if (idOn == R.id.btnShare)
                        clickListener.onJokeShare(itemView, v, jokeOn, position, layoutPosition);
                }
            }
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.txtTitle)
        CustomFontTextView txtTitle;
        @Bind(R.id.txtRating)
        CustomFontTextView txtRating;
        @Bind(R.id.txtContent)
        CustomFontTextView txtContent;
        @Bind(R.id.adImage)
        NetworkImageView adImage;
        @Bind(R.id.btnShare)
        CustomFontTextView btnShare;

        /**
         * Taps on ad rows are wired in bindAdViewHolder to the ad item's own listener.
         */
        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onAdClick(itemView, v, null);
        }
    }

    /**
     * Each callback gets the tapped row and the tapped view; the joke callbacks also get the joke
     * with its adapter and layout positions.
     */
    public interface OnJokeClickListener {
        void onJokeShare(View item, View view, Joke jokeOn, int position, int layoutPosition);

        void onAdClick(View item, View view, AdItem ad);

        void onVoteUp(View item, View view, Joke jokeOn, int position, int layoutPosition);

        void onVoteDown(View item, View view, Joke jokeOn, int position, int layoutPosition);

        void onAlreadyVoted(View item, View view, Joke jokeOn, int position, int layoutPosition);
    }
}
