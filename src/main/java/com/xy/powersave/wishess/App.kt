package com.xy.powersave.wishess

import android.app.Application

/** The application: sets up what the code reads globally. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
