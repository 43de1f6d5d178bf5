package com.dravezo.wep_school

import android.app.Application

import com.dravezo.anasmugally.MyAds

/**
 * Starts the ads library with the application, so the open-app ad loads and shows on each return
 * to the foreground.
 */
class WepSchoolApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MyAds.getAdsApplication(this)
    }
}
