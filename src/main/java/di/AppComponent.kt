/*
 * The app-wide Dagger graph: AppModule hands out the Application context and one lazily built
 * ApiService, and through SbpPaymentComponent the same graph injects the SBP payment dialog.
 */
package di

import android.content.Context
import api.ApiService
import credentials.CredentialStore
import dagger.Component
import dagger.Module
import dagger.Provides
import errorlog.ServerErrorLogger
import interceptors.TimeInterceptor
import network.NetworkModule

@Component(modules = [AppModule::class])
interface AppComponent : SbpPaymentComponent {
    fun context(): Context

    fun api(): ApiService
}

@Module
class AppModule(private val context: Context) {
    /** One ApiService for the whole app. */
    private val api by lazy {
        // One CredentialStore shared by the client, the error logger and the API factory.
        val credentialStore = CredentialStore(context)
        NetworkModule.createApi(
            NetworkModule.createHttpClient(credentialStore, TimeInterceptor()),
            NetworkModule.gson,
            ServerErrorLogger(credentialStore),
            credentialStore,
        )
    }

    @Provides
    fun context(): Context = context

    @Provides
    fun api(): ApiService = api
}
