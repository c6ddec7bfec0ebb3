/*
 * Wraps the MobileCore SDK for interstitials and stickeez. The constructor initialises the SDK,
 * registers a listener that turns enabled on or off from interstitial events, and preloads both
 * units. Each successful show queues a fresh load of the same unit so the next one is ready, and
 * onResume reapplies the saved stickeez position from AppPrefs. Content ads and exit ads are not
 * offered.
 */
package com.obtatia.yomommajokes.adproviders;

import android.app.Activity;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.obtatia.yomommajokes.ads.AppPrefs;

public class MobileCoreProvider extends AdProvider
{

	public MobileCoreProvider(Activity activity)
	{
		super(activity, "MobileCore");

		//initialize SDK
		MobileCore.init(activity, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		// Enabled before any SDK event arrives; the listener can later switch it off.
		enabled = true;

		MobileCore.setAdUnitEventListener(new AdUnitEventListener()
		{
			@Override
			public void onAdUnitEvent(final MobileCore.AD_UNITS adUnit, final AdUnitEventListener.EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... triggers)
			{
				// only the first DEFAULT trigger is handled
				for (MobileCore.AD_UNIT_TRIGGER trigger : triggers) {
					if (!trigger.equals(MobileCore.AD_UNIT_TRIGGER.DEFAULT)) {
						continue;
					}

					// Only interstitial events change enabled; stickeez events and other event
					// types leave it as it is.
					if (MobileCore.AD_UNITS.INTERSTITIAL.equals(adUnit)) {
						if (AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY.equals(eventType)) {
							enabled = true;
						} else if (AdUnitEventListener.EVENT_TYPE.AD_UNIT_INIT_FAILED.equals(eventType) || AdUnitEventListener.EVENT_TYPE.AD_UNIT_SENT_TO_STORE_FAILED.equals(eventType)) {
							enabled = false;
						}
					}
					break;
				}

			}
		});

		// Preloads both units so the first show has something ready.
		MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
		MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Needs AppPrefs initialised, which AppController.onCreate does at application start.
		MobileCore.setStickeezPosition(AppPrefs.getInstance().getStickeezPosition());
	}

	@Override
	protected boolean canShowInterstitial(Activity activity)
	{
		// Because this is always true, loadAd(INTERSTITIAL) sets enabled back to true even after
		// the listener cleared it.
		return true;
	}

	@Override
	protected void loadContentAd(Activity activity)
	{
	}

	@Override
	protected boolean canShowExitAd(Activity activity)
	{
		return false;
	}

	@Override
	protected boolean playInterstitial(Activity activity)
	{
		boolean result = true;
		// A null activity falls back to the one given at construction; if that is also null or
		// finishing, nothing is shown or reloaded and false is returned.
		if (activity == null) {
			activity = this.activity;
		}

		if (activity != null && !activity.isFinishing()) {
			MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_TRIGGER.DEFAULT, null);
			MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public boolean isStickeezShowing() {
		return MobileCore.isStickeeShowingOffers();
	}

	@Override
	protected boolean playStickeez(Activity activity)
	{
		boolean result = true;
		if (activity == null) {
			activity = this.activity;
		}

		if (activity != null && !activity.isFinishing()) {
			// Shows the stickee and then queues the next one, as playInterstitial does.
			MobileCore.showStickee(activity, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
			MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
		} else {
			result = false;
		}

		return result;
	}

	@Override
	protected boolean hideStickeez(Activity activity)
	{
		MobileCore.hideStickee();
		return true;
	}

	@Override
	public void resetEnabled()
	{
		super.resetEnabled();
		// Unlike the base class, a reset leaves this provider enabled.
		enabled = true;
	}
}
