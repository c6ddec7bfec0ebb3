/*
 * Shows one sponsored entry in a joke-card layout: onCreateView inflates the layout, binds the
 * views and calls bindAd. bindAd fills the title, text, image and share label from an ad item
 * taken from AdManager, routes every clickable view to the item's single listener and reports an
 * impression for native ads. It also reports a screen view, throttled by lastClickTime.
 */
package com.obtatia.yomommajokes.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.obtatia.yomommajokes.AppController;
import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ads.AdManager;
import com.obtatia.yomommajokes.api.JokesApiClient;
import com.obtatia.yomommajokes.ui.ad.AdItem;
import com.obtatia.yomommajokes.ui.view.CustomFontTextView;

public class EmptyFragment extends Fragment {

    @Bind(R.id.txtTitle)
    CustomFontTextView txtTitle;
    @Bind(R.id.txtRating)
    CustomFontTextView txtRating;
    @Bind(R.id.txtContent)
    CustomFontTextView txtContent;
    @Bind(R.id.adImage)
    NetworkImageView adImage;
    @Bind(R.id.btnVoteUp)
    ImageView btnVoteUp;
    @Bind(R.id.btnVoteDown)
    ImageView btnVoteDown;
    @Bind(R.id.btnShare)
    CustomFontTextView btnShare;

    /**
     * Time in milliseconds of the last screen report; starting at 0 means the first bindAd call
     * always reports.
     */
    private long lastClickTime = 0L;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty, container, false);
        ButterKnife.bind(this, view);

        bindAd();

        return view;
    }

    public void bindAd() {
        // adImage is null until ButterKnife binds the views, so a call before onCreateView skips
        // the ad part but still reaches the screen tracking.
        if (adImage != null) {
            AdItem adItem = AdManager.getInstance().getContentAd();
            AdItem houseAd = AdManager.getInstance().getHouseAd();
            // When the content ad equals the house ad, one more content ad is requested, and the
            // second result is used even if it matches again.
            if (adItem.equals(houseAd)) {
                adItem = AdManager.getInstance().getContentAd();
            }
            adImage.setBackgroundColor(Color.TRANSPARENT);
            if (!adItem.imageUrl.isEmpty()) {
                adImage.setImageUrl(adItem.imageUrl, JokesApiClient.peekInstance().getImageLoader());
            } else {
                adImage.setDefaultImageResId(R.drawable.content_ad);
            }
            if (!adItem.content.isEmpty()) {
                txtContent.setCustomText(adItem.content);
                txtContent.setVisibility(View.VISIBLE);
            } else {
                txtContent.setVisibility(View.GONE);
            }
            txtTitle.setCustomText(adItem.title);
            txtRating.setCustomText("Sponsored");
            btnShare.setCustomText(adItem.shareText);

            // All five views share one listener; when clickListener is null this removes any
            // earlier listener from them.
            txtTitle.setOnClickListener(adItem.clickListener);
            adImage.setOnClickListener(adItem.clickListener);
            btnShare.setOnClickListener(adItem.clickListener);
            btnVoteUp.setOnClickListener(adItem.clickListener);
            btnVoteDown.setOnClickListener(adItem.clickListener);

            if (adItem.nativeAd != null && txtTitle.getContext() != null) {
                adItem.nativeAd.sendImpression(txtTitle.getContext());
            }
        }

        // Track the screen at most once per second
        if (System.currentTimeMillis() - lastClickTime > 1000L) {
            // The gap must be strictly over 1000 ms: reports at 1500 and 2200 ms differ by 700, so
            // the second is skipped.
            lastClickTime = System.currentTimeMillis();
            AppController.getInstance().trackScreen("PreSearch Fragment");
        }
    }

}
