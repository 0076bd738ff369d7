// Stand-in for Firebase Remote Config, which no registry serves: the Kotlin entry points.
package com.google.firebase.remoteconfig.ktx

import android.content.Context

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Made on first use with the running app's Context, which it finds itself, so that the app has no
 * call to add.
 */
private val instance by lazy {
    val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
    FirebaseRemoteConfig(app as Context)
}

val Firebase.remoteConfig: FirebaseRemoteConfig get() = instance

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()
