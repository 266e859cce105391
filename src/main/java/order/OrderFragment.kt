/*
 * Hosts an order container. It builds its Dagger component and injects the router and navigator
 * holder, then on first creation replaces the current screen with the order screen for the number
 * given to create(). The component has to be built before super.onCreate, and getComponent throws
 * until it exists.
 */
package order

import android.os.Bundle
import com.github.terrakok.cicerone.NavigatorHolder
import base.BaseFragment
import di.HasComponent
import injection.OrderComponent
import injection.DaggerOrderComponent
import javax.inject.Inject
import modules.ScreenModule
import ru.obterel.android.AppScreens
import navigation.AppRouter

class OrderFragment : BaseFragment(), HasComponent<OrderComponent> {

    companion object {
        fun create(orderNumber: String): OrderFragment {
            return OrderFragment().apply {
                // The bundle is sized for its single entry, the order number.
                arguments = Bundle(1).apply {
                    putString(ARG_ORDER_NUMBER, orderNumber)
                }
            }
        }
    }

    private var component: OrderComponent? = null
    /**
     * The !! throws if this is called before onCreate has built the component.
     */
    override fun getComponent(): OrderComponent = component!!

    @Inject
    override lateinit var router: AppRouter

    @Inject
    override lateinit var holder: NavigatorHolder

    private fun initComponent() {
        component = DaggerOrderComponent
            .builder()
            .appComponent(getAppComponent())
            .rootComponent(getRootComponent())
            .screenModule(ScreenModule(this))
            .build()
            .apply { inject(this@OrderFragment) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the injected router and holder are set before any
        // base-class code uses them.
        initComponent()

        super.onCreate(savedInstanceState)

        // The check skips a re-created fragment, so the order screen is not replaced again after a
        // restore.
        if (savedInstanceState == null) {
            // A missing number yields "", which is passed on to orderScreen unchanged.
            val orderNumber = requireArguments().getString(ARG_ORDER_NUMBER, "")
            // replaceScreen swaps out the current top screen instead of stacking a new one above
            // it.
            router.replaceScreen(AppScreens.orderScreen(true, orderNumber))
        }
    }
}

private const val ARG_ORDER_NUMBER: String = "ru.goulash.pingvi.order_number"
