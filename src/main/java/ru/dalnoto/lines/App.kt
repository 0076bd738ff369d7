/*
 * Application subclass whose onCreate only calls the superclass and adds no setup.
 */
package ru.dalnoto.lines

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
