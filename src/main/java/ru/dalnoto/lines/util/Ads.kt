/*
 * Loads Firebase Remote Config flags that turn AdMob banner and interstitial ads on or off, then
 * sets up the ads to match. Construction starts the fetch. The completion listener overwrites the
 * default-true fields and calls initAdmob and initInterstitial, while a failed fetch sets up only
 * the banner, using the current field values. loadInterstitial later shows the preloaded
 * interstitial when the count check passes, and closing the ad loads the next one.
 */
package ru.dalnoto.lines.util

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import timber.log.Timber

import ru.dalnoto.lines.Constants
import ru.dalnoto.lines.R

class Ads(val activity: AppCompatActivity, val adContainer: ViewGroup) {

    var admob_enabled = true
    var admob_banner_enabled = true
    var admob_interstitial_enabled = true
    /**
     * This is the divisor in loadInterstitial. A remote value of 0 makes the modulo there throw
     * ArithmeticException.
     */
    var admob_counter = 1
    val adView: AdView = AdView(activity)
    var mInterstitialAd: InterstitialAd = InterstitialAd(activity)

    init {
        getRemoteConfig()
    }

    fun getRemoteConfig() {
        if (Timber.treeCount() > 0) Timber.d("getRemoteConfig")

        val remoteConfig = Firebase.remoteConfig

        // The minimum fetch interval limits how often fetchAndActivate contacts the server;
        // between fetches, cached values are activated.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            minimumFetchIntervalInSeconds = Constants.REMOTE_CONFIG_UPDATE_INTERVAL
        })

        // Defaults from the XML resource supply the getBoolean and getLong values for keys the
        // server does not define.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        admob_enabled = remoteConfig.getBoolean("admob_android_enabled")
                        admob_banner_enabled = remoteConfig.getBoolean("admob_android_banner")
                        admob_interstitial_enabled =
                            remoteConfig.getBoolean("admob_android_interstitial")
                        // getLong is narrowed to Int, so remote values outside the Int range wrap.
                        admob_counter = remoteConfig.getLong("admob_android_counter").toInt()

                        if (Timber.treeCount() > 0) Timber.d("admob_enabled: $admob_enabled")
                        if (admob_enabled) {
                            initAdmob()
                            initInterstitial()
                        }
                    }
                    else {
                        // A failed fetch skips the admob_enabled check. The banner still loads if
                        // admob_banner_enabled is true, which is its starting value, and the
                        // interstitial is not set up on this path.
                        initAdmob()
                    }
                }
    }

    /**
     * Initialize admob banner ad
     *
     */
    fun initAdmob() {
        if (!admob_banner_enabled) return
        // Visibility comes from an integer resource, so resource qualifiers can hide the banner
        // per configuration. GONE stops setup before any request is made.
        adContainer.visibility = activity.resources.getInteger(R.integer.adsVisibility)
        if (adContainer.visibility == View.GONE) return
        adView.setAdSize(AdSize.SMART_BANNER)
        adView.adUnitId = activity.getString(R.string.admob_banner_id)
        adView.setBackgroundColor(Color.TRANSPARENT)
        adView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val adRequest = createAdmobRequest()
        adView.loadAd(adRequest)
        adContainer.addView(adView)
        adView.adListener =  object: AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (Timber.treeCount()> 0) Timber.d("onAdLoaded")
            }
            override fun onAdFailedToLoad(errorCode : Int)  {
                // Code to be executed when an ad request fails.
                if (Timber.treeCount()> 0) Timber.d("onAdFailedToLoad $errorCode")
            }
            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                if (Timber.treeCount()> 0) Timber.d("onAdOpened")
            }
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                if (Timber.treeCount()> 0) Timber.d("onAdClicked")
            }
            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                if (Timber.treeCount()> 0) Timber.d("onAdLeftApplication")
            }
            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                if (Timber.treeCount()> 0) Timber.d("onAdClosed")
            }
        }
    }

    /**
     * Initialize admob interstitial ad
     *
     */
    fun initInterstitial() {
        if (!admob_interstitial_enabled) return

        mInterstitialAd.adUnitId = activity.getString(R.string.admob_interstitial_id)
        mInterstitialAd.loadAd(createAdmobRequest())
        // Callbacks
        mInterstitialAd.adListener =  object: AdListener() {
            // Each close requests the next interstitial, so a later loadInterstitial call can find
            // one loaded.
            override fun onAdClosed() {
                mInterstitialAd.loadAd(createAdmobRequest())
            }

            override fun onAdClicked() {
            }

            override fun onAdFailedToLoad(adError : Int)  {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdLoaded() {
            }

            override fun onAdOpened() {
            }
        }
    }

    /**
     * Show interstitial ad based on count
     *
     */
    fun loadInterstitial(failCount: Int = 0) {
        // The ad is shown only when failCount is a multiple of admob_counter and an ad has
        // finished loading. With admob_counter 3, failCount 0, 3 and 6 show it, while 1 and 2 skip
        // it. The default 0 always passes the count check.
        if ((failCount % admob_counter == 0) && (mInterstitialAd.isLoaded)) {
            mInterstitialAd.show()
        }
        else {
            if (Timber.treeCount()> 0) Timber.d("Ad wasn't ready")
        }
    }

    /**
     * Create admob request
     *
     */
    private fun createAdmobRequest() =
        with(AdRequest.Builder()) {
            // Marks the emulator as a test device, so requests sent from it get test ads.
            addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            build()
        }
}
