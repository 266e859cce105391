/*
 * Robolectric tests for how LoginFlowFragment routes the SMS step's fragment result. smsResult
 * puts a new flow for a saved screen into MainActivity and fakes SmsFragment's result through the
 * flow's result FragmentManager. It then returns, in order, any screen posted back to the
 * activity, the texts now on screen and the Analytics log lines. In the expected lists, main,
 * delivery and banners open in place, while cart is posted back and the activity finishes.
 */
package login

import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import ru.obterel.android.AppTest
import user.LoginType

class LoginFlowFragmentTest : AppTest() {

    /** Shows the flow for [screen] in MainActivity, then posts the SMS step's result in it. */
    private fun smsResult(screen: String, skipped: Boolean, type: LoginType?): List<String> {
        val activity = launch().get()
        val posted = mutableListOf<String?>()
        activity.supportFragmentManager.setFragmentResultListener(
            "ru.goulash.pingvi.LoginFlowFragment.REQUEST_KEY", activity,
        ) { _, bundle -> posted += bundle.getString("ru.goulash.pingvi.LoginFlowFragment.ARG_SCREEN") }
        val flow = LoginFlowFragment.create(screen, true, false, "profile")
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, flow).commitNow()
        idle()
        // Before any result, the flow shows its login step, and the texts echo the flags that
        // create was given.
        assertEquals(listOf("login showNavBar=true canSkip=false fromLaunch=false"), texts(flow.requireView()))

        // Clears earlier Analytics lines, so only those logged for this result are returned.
        ShadowLog.clear()
        flow.resultFragmentManager().setFragmentResult(
            "ru.goulash.pingvi.SmsFragment.REQUEST_KEY",
            bundleOf(
                "ru.goulash.pingvi.SmsFragment.RESULT_IS_SKIPPED" to skipped,
                "ru.goulash.pingvi.SmsFragment.RESULT_LOGIN_TYPE" to type,
            ),
        )
        idle()
        if (posted.isNotEmpty()) assertTrue(activity.isFinishing)
        return posted.map { "posted $it" } + texts(activity.findViewById(android.R.id.content)) +
            ShadowLog.getLogsForTag("Analytics").map { it.msg }
    }

    @Test
    fun smsResultRoutesBySavedScreenAndTracksLogin() {
        assertEquals(listOf("main", "login method=WHATSAPP source=profile"), smsResult("main", false, LoginType.WhatsApp))
        assertEquals(listOf("delivery", "login method=PHONE source=profile"), smsResult("delivery", false, LoginType.Call))
        // A skipped SMS step still opens its screen but logs no login event.
        assertEquals(listOf("banners"), smsResult("banners", true, LoginType.SMS))
        // A null login type is still tracked, as method PHONE.
        assertEquals(
            listOf("posted cart", "login showNavBar=true canSkip=false fromLaunch=false", "login method=PHONE source=profile"),
            smsResult("cart", false, null),
        )
    }
}
