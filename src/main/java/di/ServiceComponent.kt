/*
 * Injects the messaging service from AppComponent's exposed context and API plus the Service
 * itself.
 */
package di

import dagger.Component
import dimodule.ServiceModule
import ru.obterel.android.firebase.FireBaseMessagingService

@Component(dependencies = [AppComponent::class], modules = [ServiceModule::class])
interface ServiceComponent {
    fun inject(service: FireBaseMessagingService)
}
