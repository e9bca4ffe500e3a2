/*
 * Keeps one interstitial ad loaded: the constructor starts loading it with the unit id from
 * resources, and showAd shows the current ad and at once starts loading the next with the same
 * request.
 */
package com.dalvaria.skychanger.Activity;

import android.content.Context;

import com.dalvaria.skychanger.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private InterstitialAd interstitialAd;

    // Create ad request.
    AdRequest adRequest = new AdRequest.Builder().build();

    public InterstitialAdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
        interstitialAd.loadAd(adRequest);
    }

    public void loadAd() {
        interstitialAd.loadAd(adRequest);
    }

    public void showAd() {
        interstitialAd.show();
        loadAd();
    }
}
