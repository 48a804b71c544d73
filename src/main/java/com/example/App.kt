package com.example

import android.app.Application
import androidx.work.Configuration

/**
 * Starts WorkManager on demand (no androidx.startup provider is needed), so the content
 * notification schedule works on a device and under Robolectric alike.
 */
class App : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
