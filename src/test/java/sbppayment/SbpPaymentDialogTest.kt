/*
 * Robolectric tests for SBP payment. The dialog loads the bank directory from the stub server and
 * filters it by the search text. Tapping a bank starts PaymentActivity for result with that bank's
 * link, and the result code then picks a toast or the order screen. PaymentActivity is also run
 * alone for both of its endings: no app to open the link, and a return from the bank app.
 */
package sbppayment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import order.OrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.obterel.android.AppTest
import ru.obterel.android.R
import ru.obterel.android.feature.cart.confirmation.dialog.sbp.SbpPaymentDialog
import ru.obterel.android.view.activity.PaymentActivity

class SbpPaymentDialogTest : AppTest() {

    @Test
    fun listsFiltersAndPaysThroughBankApp() {
        val activity = launch().get()
        val url = "https://qr.nspk.ru/AS1000670LSS7DN18SJQDNP4B05KLJL2?type=02&bank=100000000111"
        val dialog = SbpPaymentDialog.newInstance(url, "qr", "")
        dialog.show(activity.supportFragmentManager, null)
        idle()
        val view = dialog.requireView()
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        // Members load asynchronously, so the test waits until all three rows are bound.
        waitFor { recycler.adapter!!.itemCount == 3 }
        assertEquals(listOf("Sber", "T-Bank", "VTB"), texts(recycler))

        // Search matches part of a bank name; a query that matches none hides the list and shows
        // the empty view.
        view.findViewById<EditText>(R.id.search).setText("T-B")
        idle()
        assertEquals(listOf("T-Bank"), texts(recycler))
        view.findViewById<EditText>(R.id.search).setText("zzz")
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.empty).visibility)
        assertEquals(View.GONE, recycler.visibility)

        // Clearing the search restores the full list, so child 2 is the third bank again.
        view.findViewById<EditText>(R.id.search).setText("")
        idle()
        fun pay(resultCode: Int) {
            recycler.getChildAt(2).performClick()
            val payment = shadowOf(activity).nextStartedActivityForResult
            assertEquals(PaymentActivity::class.java.name, payment.intent.component!!.className)
            // The intent URL keeps the payment link's host, path and query but replaces https with
            // the tapped bank's scheme.
            assertEquals(
                "bank110000000005://qr.nspk.ru/AS1000670LSS7DN18SJQDNP4B05KLJL2?type=02&bank=100000000111",
                payment.intent.getStringExtra("ru.obterel.android.payment.INTENT_URL"),
            )
            shadowOf(activity).receiveResult(payment.intent, resultCode, null)
        }
        // 66 is the code PaymentActivity returns when no app opens the link, and it shows Payment
        // failed; a cancel shows that the order could not be paid.
        pay(66)
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast())
        pay(Activity.RESULT_CANCELED)
        assertEquals("The order could not be paid", ShadowToast.getTextOfLatestToast())
        pay(Activity.RESULT_OK)
        idle()
        // RESULT_OK replaces the content screen with OrderFragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is OrderFragment)
    }

    @Test
    fun paymentActivityEndsWithNoAppOrOnReturn() {
        val intent = Intent(app, PaymentActivity::class.java)
            .putExtra("ru.obterel.android.payment.INTENT_URL", "bank110000000005://qr.nspk.ru/AS1")
        // With activity checking on, no app resolves the bank link, so PaymentActivity finishes at
        // once with 66.
        shadowOf(app).checkActivities(true)
        val noApp = Robolectric.buildActivity(PaymentActivity::class.java, intent).create().get()
        assertEquals(66, shadowOf(noApp).resultCode)
        assertTrue(noApp.isFinishing)

        shadowOf(app).checkActivities(false)
        val controller = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup()
        assertTrue(!controller.get().isFinishing)
        // It stays open while the bank app runs; coming back through restart sets RESULT_OK and
        // finishes it.
        controller.pause().stop().restart()
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertTrue(controller.get().isFinishing)
    }
}
