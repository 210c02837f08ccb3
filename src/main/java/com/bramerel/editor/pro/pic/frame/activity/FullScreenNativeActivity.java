/*
 * Shows a full-screen native app-install ad taken from the static nativeAppInstallAd field, which
 * must be set before the activity starts. onCreate tells the ad view which child views hold the
 * image, icon, headline, body and call to action, fills them from the ad, and then binds the ad to
 * the view. After that, startTime runs a countdown on a Timer thread and posts each label change
 * to the UI thread. The skip label stays disabled until the count reaches zero, and then a tap on
 * it finishes the activity. The back key is ignored.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.bramerel.editor.pro.pic.frame.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenNativeActivity extends AppCompatActivity {

    /**
     * onCreate reads this field without a null check, so the caller must assign it before
     * launching the activity.
     */
    public static NativeAppInstallAd nativeAppInstallAd;

    /**
     * Decremented once per tick. Ticks fire at 0, 1000 and 2000 ms, so the values are 2, 1 and 0,
     * and skipping is allowed after about two seconds.
     */
    int countSecs = 3;

    TextView skipTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_native_ad);

        // Every ad asset below is bound through this view, so it must be present in the
        // full_screen_native_ad layout.
        NativeAppInstallAdView nativeAppInstallAdView = findViewById(R.id.nativeAppInstallAdView);

        skipTextView = findViewById(R.id.skipTextView);
        // The listener is attached at once, but the first timer tick disables the label until the
        // countdown ends.
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView bannerImageView = findViewById(R.id.bannerImageView);
        ImageView appIconImageView = findViewById(R.id.appIconImageView);
        TextView headerTextView = findViewById(R.id.headerTextView);
        TextView bodyTextView = findViewById(R.id.bodyTextView);
        Button installBtn = findViewById(R.id.installBtn);

        // Registering each child with its role lets the getters below return these same views, so
        // the texts and images land in the registered slots.
        nativeAppInstallAdView.setImageView(bannerImageView);
        nativeAppInstallAdView.setIconView(appIconImageView);
        nativeAppInstallAdView.setHeadlineView(headerTextView);
        nativeAppInstallAdView.setBodyView(bodyTextView);
        nativeAppInstallAdView.setCallToActionView(installBtn);

        ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) nativeAppInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) nativeAppInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Only the first image is shown. With an empty list, the banner view keeps whatever the
        // layout gives it.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        if (images.size() > 0) {
            ((ImageView) nativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Called after the assets are filled in, so the ad view is bound once its children hold
        // the ad's content.
        nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);


        startTime();

    }

    /**
     * The empty body keeps the back key from closing the ad. The skip label's finish call is the
     * exit wired in this class.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The task runs on the Timer's own thread with no initial delay and a 1000 ms period.
     * countSecs is changed there, but views are only touched inside runOnUiThread.
     */
    private void startTime() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countSecs--;
                FullScreenNativeActivity.this.runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    public void run() {
                        skipTextView.setText("Skip " + countSecs + "s");
                        // Disabling the label keeps a tap from finishing the activity while the
                        // count is still above zero.
                        skipTextView.setEnabled(false);
                        // A late update can read the count below zero, so any value up to zero
                        // ends it.
                        if (countSecs <= 0) {
                            skipTextView.setText("Skip ads >>");
                            skipTextView.setEnabled(true);
                            // Stopping the timer once the count ends keeps it from ticking on.
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);
    }
}
