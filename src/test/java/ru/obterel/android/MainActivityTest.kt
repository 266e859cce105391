/*
 * Robolectric tests for what MainActivity shows in its content view. A plain launch opens
 * LoginFlowFragment in launch mode, and an order push intent opens OrderFragment for that order,
 * which keeps one child screen after recreation.
 */
package ru.obterel.android

import android.content.Intent
import login.LoginFlowFragment
import order.OrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {

    @Test
    fun launchOpensLoginFlowAsFromLaunchScreen() {
        val activity = launch().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is LoginFlowFragment)
        assertEquals(
            listOf("login showNavBar=false canSkip=true fromLaunch=true"),
            texts(activity.findViewById(android.R.id.content)),
        )
    }

    @Test
    fun orderPushOpensOrderFlowForItsOrder() {
        // These are the navigation extras that a tapped order notification carries.
        val intent = Intent(app, MainActivity::class.java)
            .putExtra("ru.goulash.pingvi.extra.NAVIGATION.ACTION", "show_order")
            .putExtra("ru.goulash.pingvi.extra.NAVIGATION.ORDER_ID", 42)
        val controller = launch(intent)
        val fragments = controller.get().supportFragmentManager
        assertTrue(fragments.findFragmentById(android.R.id.content) is OrderFragment)
        assertEquals(listOf("order 42 isFlow=true"), texts(controller.get().findViewById(android.R.id.content)))

        // Recreated, the flow keeps its one order screen.
        controller.recreate()
        idle()
        val flow = controller.get().supportFragmentManager.findFragmentById(android.R.id.content)!!
        // Restoring must not stack a second order screen on the restored one.
        assertEquals(1, flow.childFragmentManager.fragments.size)
    }
}
