/*
 * Base class for one ad network, driven through its public methods: loadAd, showInterstitial,
 * showExitAd, showStickeez and nextContentAd hand the network work to abstract hooks that
 * subclasses implement, then report the outcome through notifyListener. Subclasses share the
 * enabled and adReady flags and a list of content ads read in rotation through adIndex. The
 * constructor empties that list and calls resetEnabled, which dispatches to a subclass override
 * before the subclass constructor body runs.
 */
package com.obtatia.yomommajokes.adproviders;

import android.app.Activity;

import com.obtatia.data.Config;
import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ui.ad.AdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class AdProvider
{
	public static enum AdType {
		INTERSTITIAL,
		CONTENT_AD,
		STICKEEZ,
		EXIT_AD
	};

	protected Config config;
	protected Activity activity;
	protected String adName = "";
	protected boolean enabled = false;
	protected boolean adReady = false;
	/**
	 * -1 means no ad handed out yet; the first nextContentAd call moves it to 0.
	 */
	protected int adIndex = -1;
	protected List<AdItem> ads = new ArrayList<>();

	protected AdProvider(Activity activity, String adName) {
		this.activity = activity;
		this.adName = adName;

		clearAds();
		resetEnabled();
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	/**
	 * INTERSTITIAL only stores the subclass's canShowInterstitial answer in enabled and reports it
	 * as a request; CONTENT_AD starts a load; every other type is ignored here.
	 */
	public void loadAd(Activity activity, AdType adType) {
		if (AdType.INTERSTITIAL.equals(adType)) {
			enabled = canShowInterstitial(activity);
			notifyListener(AdType.INTERSTITIAL, true, enabled);
		} else if (AdType.CONTENT_AD.equals(adType)) {
			loadContentAd(activity);
		}
	}

	/**
	 * Appends without resetting adIndex, so rotation continues from the old cursor; a null list
	 * with clearBefore just empties the list.
	 */
	public void setAds(List<AdItem> ads, boolean clearBefore) {
		if (clearBefore) {
			this.ads.clear();
		}

		if (ads != null) {
			this.ads.addAll(ads);
		}
	}

	public boolean showExitAd(Activity activity) {
		boolean result = canShowExitAd(activity);
		notifyListener(AdType.EXIT_AD, false, result);
		return result;
	}

	public boolean showInterstitial(Activity activity) {
		boolean isPlayed = playInterstitial(activity);
		notifyListener(AdType.INTERSTITIAL, false, isPlayed);

		return isPlayed;
	}

	public AdItem nextContentAd(Activity activity)
	{
		// Example with three ads and adIndex 2: it becomes 3, is out of range and wraps to 0; the
		// same check resets the cursor if the list has shrunk below it.
		int count = ads != null ? ads.size() : 0;
		AdItem result = null;

		if (count > 0) {
			// cycle through the loaded ads
			adIndex += 1;
			if (adIndex < 0 || adIndex >= count) {
				adIndex = 0;
			}
			result = ads.get(adIndex);
			// An entry missing its image URL or click listener yields null, but the cursor has
			// already advanced, so the next call tries the following entry.
			if (result == null || result.imageUrl == null || result.clickListener == null) {
				result = null;
			} else {
				prepareAd(result);
			}
		}

		return result;
	}

	protected boolean prepareAd(AdItem ad)
	{
		boolean result = ad != null;
		notifyListener(AdType.CONTENT_AD, false, result);
		return result;
	}

	public boolean isStickeezShowing() {
		return false;
	}

	public boolean showStickeez(Activity activity) {
		boolean isPlayed = playStickeez(activity);
		notifyListener(AdType.STICKEEZ, false, isPlayed);
		return isPlayed;
	}

	public boolean dismissStickeez(Activity activity) {
		return hideStickeez(activity);
	}

	/**
	 * Empty hook; requested is true for load requests and false for show attempts, and result
	 * carries their outcome.
	 */
	protected void notifyListener(AdType adType, boolean requested, boolean result) {
	}

	public void resetEnabled() {
		enabled = false;
	}

	public void clearAds() {
		this.ads.clear();
		adIndex = -1;
	}

	protected abstract boolean canShowInterstitial(Activity activity);
	protected abstract void loadContentAd(Activity activity);
	protected abstract boolean canShowExitAd(Activity activity);
	protected abstract boolean playInterstitial(Activity activity);
	protected abstract boolean playStickeez(Activity activity);
	protected abstract boolean hideStickeez(Activity activity);

	public String getCtaText()
	{
		// Picks a random entry from the string-array resource; an empty array would make nextInt
		// throw IllegalArgumentException.
		String[] arr = activity.getResources().getStringArray(R.array.ad_cta);
		return arr[new Random().nextInt(arr.length)];
	}

	public String getTitleText()
	{
		String[] arr = activity.getResources().getStringArray(R.array.ad_title);
		return arr[new Random().nextInt(arr.length)];
	}

	public String getImageUrl()
	{
		return "";
	}

	public void onResume() {

	}
	public void onPause() {

	}

	/**
	 * Uses the activity given at construction, not a caller's activity.
	 */
	public void closeStickeez() {
		dismissStickeez(activity);
	}

}
