/*
 * Wraps the StartApp SDK for interstitials, exit ads and native content ads. The constructor
 * initialises the SDK and starts an interstitial load whose listener sets adReady and enabled.
 * Each playInterstitial call shows the ad if enabled and then queues the next load, choosing
 * rewarded video when the settings allow, with a failed rewarded load falling back to an
 * interstitial. loadContentAd fetches native ads only while the list is empty, turns them into
 * AdItems and tells HomeActivity when some arrived. setConfig is needed before playInterstitial
 * runs or a native load completes.
 */
package com.obtatia.yomommajokes.adproviders;

import android.app.Activity;
import android.os.Build;

import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ads.AppUtils;
import com.obtatia.yomommajokes.ui.activity.HomeActivity;
import com.obtatia.yomommajokes.ui.ad.AdItem;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StartAppProvider extends AdProvider
{
	private StartAppAd startAppAd;
	private StartAppNativeAd nativeAd;

	/**
	 * Shared by the constructor's load and by playInterstitial; success sets both flags, failure
	 * clears both.
	 */
	private AdEventListener interstitialListener;
	private AdEventListener rewardedListener;

	public StartAppProvider(Activity activity)
	{
		super(activity, "StartApp");

		StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
		startAppAd = new StartAppAd(activity);
		nativeAd = new StartAppNativeAd(activity);

		enabled = true;

		interstitialListener = new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				adReady = true;
				enabled = true;
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				adReady = false;
				enabled = false;
			}
		};

		// Created only on API 16 and up; playInterstitial passes it only on those levels, so it is
		// never null where used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rewardedListener = new AdEventListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					adReady = true;
					enabled = true;
				}

				@Override
				public void onFailedToReceiveAd(Ad ad) {
					// fall back to a regular interstitial
					startAppAd.loadAd(interstitialListener);
				}
			};
		}

		startAppAd.loadAd(interstitialListener);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected boolean canShowInterstitial(Activity activity)
	{
		return true;
	}

	@Override
	protected void loadContentAd(Activity activity)
	{
		// Requests only when no content ads are held, so calls made while ads are loaded do
		// nothing.
		if (nativeAd != null && (ads == null || ads.isEmpty())) {
			if (ads == null) {
				ads = new ArrayList<AdItem>();
			}

			// Up to 20 ads, 340x340 images, with bitmaps not downloaded here; AdItem works from
			// the image URL.
			NativeAdPreferences nativePrefs = new NativeAdPreferences()
					.setAdsNumber(20)
					.setAutoBitmapDownload(false)
					.setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE340X340);

			AdEventListener adListener = new AdEventListener() {

				@Override
				public void onReceiveAd(Ad ad) {
					final List<NativeAdDetails> list = nativeAd.getNativeAds();
					// setConfig must have been called before a load, or this throws
					// NullPointerException. Shuffling applies only after the first start-up.
					if (AppPrefs.getInstance().getStartUps() > 1 && config.settings.startappShuffle) {
						Collections.shuffle(list);
					}

					for (NativeAdDetails item : list) {
						// skip apps that are already installed
						if (item == null || AppUtils.isPackageInstalled(StartAppProvider.this.activity, item.getPackacgeName())) {
							continue;
						}

						String content = item.getDescription();
						// Example: a 120-character description becomes its first 90 characters
						// plus "...", 93 in all; a null one becomes empty.
						if (content != null && content.length() > 90) {
							content = content.substring(0, 90) + "...";
						} else if (content == null) {
							content = "";
						}

						String title = item.getTitle();
						if (title == null || title.isEmpty()) {
							title = "App of the day!";
						}

						AdItem ai = new AdItem();

						ai.title = title;
						ai.content = content;
						ai.shareText = getCtaText();
						ai.imageUrl = item.getImageUrl();
						ai.nativeAd = item;

						// Click handling is set up by AdItem from the stored native ad and the
						// provider's activity.
						ai.createClickListener(StartAppProvider.this.activity);

						ads.add(ai);
					}

					// The list was empty when the load began, so this reports whether at least one
					// usable ad was added.
					notifyListener(AdType.CONTENT_AD, true, !ads.isEmpty());
					Activity current = StartAppProvider.this.activity;
					if (!ads.isEmpty() && current != null && !current.isFinishing()) {
						// Only HomeActivity is told, and only while it is not finishing.
						if (current instanceof HomeActivity) {
							((HomeActivity) current).onContentAdsLoaded();
						}
					}
				}

				@Override
				public void onFailedToReceiveAd(Ad ad) {
					// A failed load leaves the list empty, so the next loadContentAd call requests
					// again.
					ads.clear();
					notifyListener(AdType.CONTENT_AD, true, false);
				}
			};

			nativeAd.loadAd(nativePrefs, adListener);
		}
	}

	@Override
	protected boolean canShowExitAd(Activity activity)
	{
		// Hands the back press to the SDK only when an ad is ready; the same flag is the result.
		if (adReady) {
			startAppAd.onBackPressed();
		}
		return adReady;
	}

	@Override
	protected boolean playInterstitial(Activity activity)
	{
		// Shows only when enabled, but the next load is always started, ready or not.
		if (enabled) {
			startAppAd.showAd();
		}
		// Rewarded video is requested only when the settings ask for it and the API level allows
		// it. The config must be set.
		if (!config.settings.videoAds || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			startAppAd.loadAd(interstitialListener);
		} else {
			startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, rewardedListener);
		}

		// Reflects enabled as it stood when the show was attempted; the load started above changes
		// it later through its listener.
		return enabled;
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

	@Override
	public void resetEnabled()
	{
		super.resetEnabled();
		// Unlike the base class, a reset leaves this provider enabled.
		enabled = true;
	}
}
