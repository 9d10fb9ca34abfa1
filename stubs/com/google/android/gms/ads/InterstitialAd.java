// Stand-in for the Google Mobile Ads SDK's interstitial: no network and no screen. loadAd makes a
// blank ad ready; show() uses it up and tells the listener that it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "loadAd " + mAdUnitId);
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        Log.i(TAG, "show " + mAdUnitId);
        mLoaded = false;
        if (mAdListener != null) {
            // Closes inside show() here; the SDK calls onAdClosed only after the user dismisses
            // the ad it displayed.
            mAdListener.onAdClosed();
        }
    }
}
