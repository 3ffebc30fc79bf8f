/*
 * Runs at process start. It stores the application in AppGlobals.context before anything reads it,
 * such as ServiceBuilder resolving its base URL. It then starts Koin with the Android context and
 * a module of factories for the version, login and feedback view models.
 */
package com.xy.powersave.wishess

import android.app.Application
import com.core.app.AppGlobals
import com.app.ui.login.LoginViewModel
import com.presentation.viewmodel.VersionViewModel
import com.viewmodel.main.FeedbackViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The application: sets up what the code reads globally. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppGlobals.context = this
        stopKoin() // a test run builds one App per test in the same JVM
        startKoin {
            androidContext(this@App)
            modules(module {
                viewModel { VersionViewModel() }
                viewModel { LoginViewModel() }
                viewModel { FeedbackViewModel() }
            })
        }
    }
}
