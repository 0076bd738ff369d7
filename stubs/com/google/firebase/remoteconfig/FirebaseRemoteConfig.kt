// Stand-in for Firebase Remote Config, which no registry serves. There is no server to fetch
// from, so the defaults read from the app's XML resource are the active values.
package com.google.firebase.remoteconfig

import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig(private val context: Context) {

    private val values = HashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> =
        Tasks.forResult(null)

    /**
     * Reads a defaults map: entry elements, each with a key and a value.
     */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = context.resources.getXml(resourceId)
        var key = ""
        var tag = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = ""
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> values[key] = parser.text.trim()
                }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    /**
     * Completes with false: no fetched values were activated.
     */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getBoolean(key: String): Boolean = values[key].toBoolean()

    fun getLong(key: String): Long = values[key]?.toLongOrNull() ?: 0L
}
