package ru.obterel.android

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** Runs the app under Robolectric with the stubs/ server standing in for its servers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val stub = StubServer()
    val app: ObterelApplication get() = RuntimeEnvironment.getApplication() as ObterelApplication

    @Before
    fun startStub() = stub.start()

    @After
    fun stopStub() = stub.stop()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, for ten seconds at most. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

    /** The texts that [view] shows, printed as the screen. */
    fun texts(view: View): List<String> {
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(view)
        println("screen: $texts")
        return texts
    }
}
