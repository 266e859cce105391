/*
 * Injects the order flow the same way: app graph, root navigation, and the flow's own
 * ScreenModule.
 */
package injection

import dagger.Component
import di.AppComponent
import di.RootComponent
import modules.ScreenModule
import order.OrderFragment

@Component(
    dependencies = [AppComponent::class, RootComponent::class],
    modules = [ScreenModule::class],
)
interface OrderComponent {
    fun inject(fragment: OrderFragment)
}
