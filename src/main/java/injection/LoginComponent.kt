/*
 * Injects the login flow from the app graph, the activity's root navigation and the flow's own
 * ScreenModule.
 */
package injection

import dagger.Component
import di.AppComponent
import di.RootComponent
import login.LoginFlowFragment
import modules.ScreenModule

@Component(
    dependencies = [AppComponent::class, RootComponent::class],
    modules = [ScreenModule::class],
)
interface LoginComponent {
    fun inject(fragment: LoginFlowFragment)
}
