/*
 * Manages one banner ad and the consent prompt shown before it, for a host controller whose
 * activity is read through its activityRef. When the user accepts the consent dialog, the time is
 * recorded and loadAd is called. loadAd builds the banner inside the ad_view container only when
 * LicenseChecker.isPremium() is false, and tears it down when it is true. The pause, resume and
 * destroy methods pass lifecycle events to the banner if one exists, and each ad call logs
 * failures instead of throwing. The adView and gdprDialog fields keep repeated calls from creating
 * duplicates.
 */
package com.daltelin.kurviger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltelin.core.CoreUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.logging.Level;

class AdManager {
    private AdView adView;
    private AlertDialog gdprDialog;
    private final KurvigerController host;

    AdManager(final KurvigerController host) {
        this.host = host;
        // Keeps the window from being resized or panned when the soft keyboard appears.
        host.activityRef.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Shows the consent dialog; accepting stores the time and loads the ad, declining closes the activity.
     */
    void showGdprDialog() {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;
        // A second call while the dialog is visible does nothing. The dismiss listener below
        // clears the field, so the dialog can be built again later.
        if (gdprDialog != null && gdprDialog.isShowing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.activityRef.get().getDrawable(host.activityRef.get().getApplicationInfo().icon));
        builder.setTitle(host.activityRef.get().getString(host.activityRef.get().getApplicationInfo().labelRes));
        builder.setMessage(R.string.message_gdpr);
        builder.setPositiveButton(R.string.button_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPreferences.setGdprTime(host.activityRef.get(), new Date().getTime());
                loadAd();
            }
        });
        builder.setNegativeButton(R.string.button_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                host.activityRef.get().finish();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                gdprDialog = null;
            }
        });
        // With cancel disabled, back presses and outside taps cannot close the dialog, so the user
        // must either accept or exit.
        builder.setCancelable(false);
        // The message view exists only after show(), so link clicking on it can be enabled only
        // after this call.
        gdprDialog = builder.show();
        ((TextView) gdprDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    void destroyAd() {
        try {
            if (adView != null)
                adView.destroy();
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    void pauseAd() {
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    void resumeAd() {
        try {
            if (adView != null)
                adView.resume();
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    void loadAd() {
        // If the current layout has no container, nothing is loaded.
        final FrameLayout adContainer = (FrameLayout) host.activityRef.get().findViewById(R.id.ad_view);
        if (adContainer == null) {
            return;
        }
        // Posting runs the body on the UI thread through the container's message queue, so callers
        // on other threads still have views touched only on the UI thread.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Premium users get the container emptied and any existing banner destroyed
                    // and cleared, so a later non-premium call builds a fresh one.
                    if (LicenseChecker.isPremium()) {
                        adContainer.removeAllViews();
                        if (adView != null) {
                            adView.destroy();
                            adView = null;
                        }
                        return;
                    }
                    // An existing banner is kept as is, so repeated calls never add a second view.
                    if (adView != null) {
                        return;
                    }
                    adView = new AdView(host.activityRef.get().getApplicationContext());

                    // Anchored adaptive banner sized to the shorter screen side
                    Configuration configuration = host.activityRef.get().getApplicationContext().getResources().getConfiguration();
                    // Using the shorter side gives the same width in both orientations. For
                    // example, a 411 x 891 dp screen gives 411.
                    final int adWidth = Math.min(configuration.screenWidthDp, configuration.screenHeightDp);
                    adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(host.activityRef.get().getApplicationContext(), adWidth));

                    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    adContainer.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } catch (Exception e) {
                    KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        });
    }
}
