/*
 * Delayed prompt asking the user to rate the app. scheduleRatePrompt posts showDialog after the
 * delay, and showDialog builds a fresh AlertDialog with a rating bar only if prefs allow and the
 * activity is not finishing. A low rating opens an email chooser addressed to feedbackEmail, a
 * higher one opens the store listing. The positive and neutral buttons disable future prompts
 * through AppPrefs; the negative button only hides the dialog.
 */
package com.obtatia.yomommajokes.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ads.AppPrefs;

public class RateDialog implements DialogInterface.OnClickListener {

    private final Activity activity;
    private String feedbackEmail;
    private RatingBar ratingBar;
    private AlertDialog dialog;
    /**
     * When true, picking 5 stars opens the store and dismisses the dialog at once.
     */
    private boolean storeRatingAllowed;

    public RateDialog(Activity activity, String feedbackEmail) {
        this.activity = activity;
        this.feedbackEmail = feedbackEmail;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Rating 3.5 sends feedback; 4 or 4.5 opens the store; 5 opens it here only when
        // storeRatingAllowed is false, since otherwise the rating bar listener already did.
        if (i == DialogInterface.BUTTON_POSITIVE) {

            float rating = ratingBar.getRating();
            if (rating < 4) {
                sendFeedback(rating);
            }

            else if(rating < 5 || !storeRatingAllowed) {
                openStore();
            }

            recordRatePrompt();
        }

        if (i == DialogInterface.BUTTON_NEUTRAL) {
            recordRatePrompt();
        }

        // Runs for every button, including negative.
        dialog.hide();
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public RateDialog setStoreRatingAllowed(boolean allowed) {
        storeRatingAllowed = allowed;
        return this;
    }

    public void scheduleRatePrompt(int delayMillis) {

        // Delays of 30000 ms or less schedule nothing: 30000 is ignored, 30001 is posted.
        if(AppPrefs.getInstance().isRateDialogEnabled() && delayMillis > 30000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            }, delayMillis);
        }
    }

    private void showDialog() {
        // Checked again when the delay ends, since prefs or the activity may have changed in
        // between.
        if(AppPrefs.getInstance().shouldPromptRate() && activity != null && !activity.isFinishing()) {
            // Creates a new dialog and rating bar on each showing, replacing the fields that
            // onClick reads.
            buildDialog();
            dialog.show();
        }
    }

    private void buildDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.rate_dialog, null);

        TextView content = ((TextView) view.findViewById(R.id.text_content));
        content.setText(R.string.rate_content);

        ratingBar = ((RatingBar) view.findViewById(R.id.ratingBar));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 5 && storeRatingAllowed) {
                    openStore();
                    dialog.dismiss();
                }
            }
        });

        dialog = builder.setView(view)
                .setNegativeButton(activity.getString(R.string.rate_negative), this)
                .setPositiveButton(activity.getString(R.string.rate_positive), this)
                .setNeutralButton(activity.getString(R.string.rate_never), this)
                .create();
    }

    /**
     * Tries the market URI first and falls back to the web listing when no activity handles it;
     * any other failure is ignored.
     */
    private void openStore() {

        String packageName = activity.getPackageName();

        try {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }

        } catch (Exception e) {
        }
    }

    private void sendFeedback(float rating) {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
            // The rating goes into the subject as text, e.g. 2.0 becomes "2.0".
            email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, rating + ""));
            email.putExtra(Intent.EXTRA_TEXT, "");
            activity.startActivity(Intent.createChooser(email, activity.getString(R.string.send_feedback)));
        }catch (Exception e) {
        }
    }

    /**
     * Called by the positive and neutral buttons only, so the negative button lets the prompt come
     * back later.
     */
    private void recordRatePrompt() {
        AppPrefs.getInstance().disableRateDialog();
    }
}
