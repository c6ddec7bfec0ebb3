package com.obtatia.yomommajokes;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obtatia.yomommajokes.api.JokesApiClient;
import com.obtatia.yomommajokes.ads.AdManager;
import com.obtatia.yomommajokes.ads.AnalyticsTrackers;
import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ads.JokeRepository;

public class AppController extends Application {

	/**
	 * Set in onCreate; getInstance() returns null until the application object has been created.
	 */
	private static AppController appController;

	public static synchronized AppController getInstance() {
		return appController;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Assigned before the initializers below so that code they run can already reach
		// getInstance().
		appController = this;

		// initialize runs before any getInstance() call, here and in getTracker().
		AnalyticsTrackers.initialize(this);
		AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
		AppPrefs.initialize(getApplicationContext());
		JokesApiClient.getInstance(getApplicationContext());
		JokeRepository.getInstance(getApplicationContext());
		AdManager.initialize(getApplicationContext());
	}

	/**
	 * Every call returns the tracker for the APP target. No per-screen trackers are created.
	 */
	public synchronized Tracker getTracker() {
		return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
	}

	/***
	 * Tracking screen view
	 *
	 * @param screenName screen name to be displayed on GA dashboard
	 */
	public void trackScreen(String screenName) {
		Tracker t = getTracker();
		t.setScreenName(screenName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
	}

	/***
	 * Tracking event
	 *
	 * @param category category name
	 * @param action action name
	 * @param label label name
	 */
	public void trackEvent(String category, String action, String label) {
		Tracker t = getTracker();
		t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}
}
