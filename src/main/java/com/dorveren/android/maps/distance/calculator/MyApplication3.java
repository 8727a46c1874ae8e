/*
 * Shows an app open ad when the whole app comes to the foreground. The Application registers
 * itself for activity callbacks, which record the latest created activity. It also registers for
 * process lifecycle events, whose ON_START hands that activity to the static AppOpenAdManager. The
 * manager holds at most one loaded ad: it loads when none is ready and shows one when it is. After
 * each dismissal or show failure it clears the ad and loads the next, and its isLoadingAd and
 * isShowingAd flags stop duplicate loads and overlapping shows.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class MyApplication3 extends Application
        implements Application.ActivityLifecycleCallbacks,
        LifecycleObserver {

    /**
     * The one app open ad manager of the process. It is set in onCreate, before any activity
     * callback can run.
     */
    private static AppOpenAdManager appOpenAdManager;
    private Activity                currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(this);

        // Starts the ads SDK once per process. InitializationListener ignores the result, and
        // loadAd does not wait for it.
        MobileAds.initialize(this, new InitializationListener());

        // Registers for process-wide events, so onMoveToForeground runs when the app returns from
        // the background, not on every switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Static nested class, so it holds no reference to this Application.
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * The app came to the foreground: show an app open ad over the tracked activity, if one is
     * ready.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // The empty listener means nothing follows the ad here. On the first foreground no ad is
        // loaded yet, so this call only starts a load, and a later foreground shows the ad.
        appOpenAdManager.showAdIfAvailable(currentActivity, () -> { });
    }

    /**
     * ActivityLifecycleCallback methods.
     **/
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        // Activities created while an ad is on screen are not recorded, so currentActivity stays
        // on the activity tracked before the ad. Only this callback updates the field, so it holds
        // the most recently created activity, not the resumed one.
        if (appOpenAdManager.isShowingAd)
            return;
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }


    /**
     * Callback invoked once an app open ad has finished showing or could not be shown.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Holds one AppOpenAd from a successful load until its dismissal or show failure. A non-null
     * appOpenAd is what counts as available.
     */
    public static class AppOpenAdManager {
        private static final String LOG_TAG     = "AppOpenAdManager";
        private static final String AD_UNIT_ID  = "ca-app-pub-3940256099942544/3419835294";
        private              AppOpenAd appOpenAd     = null;
        private              boolean             isLoadingAd  = false;
        private              boolean             isShowingAd  = false;

        private boolean isAdAvailable() {
            return appOpenAd != null;
        }

        /**
         * Returns at once while a load is pending or an unused ad is held, so repeated calls start
         * no second request. Both load callbacks clear isLoadingAd, so after a failure the next
         * call tries again.
         */
        public void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, AD_UNIT_ID, request, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    Log.d(LOG_TAG, "Ad was loaded.");
                    appOpenAd = ad;
                    isLoadingAd = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(LOG_TAG, loadAdError.getMessage());
                    isLoadingAd = false;
                }
            });
        }


        /**
         * There are three outcomes. If an ad is already showing, it returns without calling the
         * listener. If no ad is held, it calls the listener at once and starts a load. Otherwise
         * it attaches the callbacks and shows the ad, and the listener runs when the ad is
         * dismissed or fails to show.
         */
        public void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull final OnShowAdCompleteListener onShowAdCompleteListener) {
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                            // The ad must be cleared before loadAd runs, because loadAd skips
                            // loading while an ad is still held.
                            appOpenAd = null;
                            isShowingAd = false;
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(LOG_TAG, adError.getMessage());
                            appOpenAd = null;
                            isShowingAd = false;
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(LOG_TAG, "Ad showed fullscreen content.");
                        }
                    });
            // Set before show, so a foreground event during the show returns early instead of
            // showing the same ad again.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

    }
}
