/*
 * Maps a navigation action to a Replace command: launch opens the login flow, an order opens its
 * order screen, and the rest open a screen named by the action key.
 */
package ru.obterel.android

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.androidx.FragmentScreen
import login.LoginFlowFragment
import order.OrderFragment
import ru.obterel.android.MainActivity.ActionType
import ru.obterel.android.feature.launch.LaunchFragment

object Screens {
    /** The command that opens the screen for a navigation action, such as a push's. */
    fun createAction(type: ActionType, id: Int?): Command = Replace(
        when (type) {
            ActionType.APP_LAUNCH -> FragmentScreen {
                // canonicalName is non-null for a top-level class.
                LoginFlowFragment.create("main", false, true, LaunchFragment::class.java.canonicalName!!)
            }
            // A null id gives an empty order number.
            ActionType.SHOW_ORDER -> FragmentScreen { OrderFragment.create(id?.toString().orEmpty()) }
            else -> AppScreens.placeholder(type.key)
        }
    )
}
