/*
 * A dialog that loads an interstitial ad for the ad unit id passed to the constructor and offers a
 * button to show it. onCreate sets the layout, builds the ad object, registers a listener,
 * requests an ad, and then wires the button, which starts disabled. The listener callbacks and the
 * click handler share the interstitialAd and showButton fields. When an ad loads the button is
 * enabled, and when loading fails it is disabled with a message. A click disables the button again
 * and shows the ad if it is loaded.
 */
package info.androidx.library.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import info.androidx.library.R;

public class InterstitialAdmob extends Dialog {

    private static final String LOG_TAG = "InterstitialSample";

    /**
     * Replaced by the constructor argument before onCreate reads it for setAdUnitId.
     */
    private String AD_UNIT_ID = "";

    private String mIntRet;

    private InterstitialAd interstitialAd;
    private Button showButton;

    public static final String KEY_ADMOB = "admob";
    private Context mContext;

    public InterstitialAdmob(Context context,String adUnitId){
        super(context);
        this.mContext = context;
        this.AD_UNIT_ID = adUnitId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitialadmob);

        interstitialAd = new InterstitialAd(mContext);

        interstitialAd.setAdUnitId(AD_UNIT_ID);

        // register listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(LOG_TAG, "onAdLoaded");
                // Only this callback enables the button, so the click handler can run only after
                // an ad has arrived.
                showButton.setText("Show Interstitial");
                showButton.setEnabled(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // For example, ERROR_CODE_NO_FILL logs "onAdFailedToLoad (No fill)", and an
                // unlisted code logs "onAdFailedToLoad ()".
                String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
                Log.d(LOG_TAG, message);
                showButton.setText("Ad Failed to Load");
                showButton.setEnabled(false);
            }
        });


        // load ad
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.show();

        // show ad
        showButton = (Button) findViewById(R.id.showButton);
        showButton.setEnabled(false);
        showButton.setOnClickListener(showInterstitialClickListener);

    }

    /**
     * Maps the four AdRequest error codes to short labels; any other code falls through the switch
     * and returns the empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    private View.OnClickListener showInterstitialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The button is disabled before showing, so repeated clicks cannot show the same ad
            // twice; nothing in this class loads another ad, so it stays disabled afterwards.
            showButton.setText("Interstitial Not Ready");
            showButton.setEnabled(false);

            // ad show
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
            }


        }
    };
}
