/*
 * Supplies a single built-in content ad that opens a store listing of the publisher's apps;
 * interstitials, exit ads and stickeez are all refused because every hook returns false. The ad is
 * created on first request and cached in a public field.
 */
package com.obtatia.yomommajokes.adproviders;

import android.app.Activity;
import android.view.View;

import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ads.AppUtils;
import com.obtatia.yomommajokes.ui.ad.AdItem;

public class HouseAdProvider extends AdProvider
{

	public AdItem ad;

	public HouseAdProvider(Activity activity)
	{
		super(activity, "HouseAd");
	}

	@Override
	protected boolean canShowInterstitial(Activity activity)
	{
		return false;
	}

	@Override
	protected void loadContentAd(Activity activity)
	{

	}

	/**
	 * Built once; the random title and call-to-action picked on the first call stay fixed after
	 * that. imageUrl is an empty string rather than null, so the item passes the null check in
	 * nextContentAd, and the drawable resource supplies the picture instead.
	 */
	public AdItem getAd() {
		if (ad == null) {
			ad = new AdItem();

			ad.label = "";
			ad.title = getTitleText();
			ad.content = getImageUrl();
			ad.imageUrl = "";
			ad.defaultImageResId = R.drawable.content_ad;
			ad.subtitle = "";
			ad.shareText = getCtaText();
			ad.nativeAd = null;
			ad.clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes a market: URI for the store app and an http URL to the store website,
					// both searching the same publisher.
					AppUtils.openLinkWithFallback(activity,
							"market://search?q=pub:Sample+Developer",
							"http://play.google.com/store/apps/developer?id=Sample+Developer");
				}
			};
		}
		return ad;
	}

	@Override
	protected boolean canShowExitAd(Activity activity)
	{
		return false;
	}

	@Override
	protected boolean playInterstitial(Activity activity)
	{
		return false;
	}

	@Override
	protected boolean playStickeez(Activity activity)
	{
		return false;
	}

	@Override
	protected boolean hideStickeez(Activity activity)
	{
		return false;
	}
}
