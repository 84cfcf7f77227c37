/*
 * Starts Koin when the process starts and registers one shared instance each of the API client,
 * the message queue, the store manager, the profile repository and the navigation manager.
 */
package com.callerix.android.shopping

import android.app.Application
import com.callerix.android.shopping.managers.StoreManager
import com.ralrotro.featureauth.interactor.ProfileRepository
import com.ralrotro.featuremessagequeue.MessageQueueManager
import com.ralrotro.violetcommon.managers.NavigationManager
import com.ralrotro.violetnetwork.APIClient
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            modules(module {
                single { APIClient(getString(R.string.api_url)) }
                // get() resolves the APIClient registered above, so the queue and every other Koin
                // user share that one client.
                single { MessageQueueManager(get()) }
                single { StoreManager(this@App) }
                single { ProfileRepository(this@App) }
                single { NavigationManager() }
            })
        }
    }
}
