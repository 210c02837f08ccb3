/*
 * An eager singleton. createAd builds and starts loading one InterstitialAd the first time, and
 * getAd returns it, or null before the first createAd.
 */
package com.bramerel.editor.pro.pic.frame.util;

import android.content.Context;

import com.bramerel.editor.pro.pic.frame.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial that every editor may show.
 */
public class AdIntestialManager {

    private static final AdIntestialManager instance = new AdIntestialManager();
    private InterstitialAd ad;

    public static AdIntestialManager getInstance() {
        return instance;
    }

    /**
     * Creates and loads the interstitial the first time; later calls keep it.
     */
    public void createAd(Context context) {
        if (ad == null) {
            // The application context, so the ad does not hold on to the activity that created it.
            ad = new InterstitialAd(context.getApplicationContext());
            ad.setAdUnitId(context.getString(R.string.interstitial_ad));
            ad.loadAd(new AdRequest.Builder().build());
        }
    }

    public InterstitialAd getAd() {
        return ad;
    }
}
