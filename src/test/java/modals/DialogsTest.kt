/*
 * Robolectric tests for four dialogs shown on MainActivity: address and gender selection, address
 * check and delivery time. show registers a fragment result listener under a request key built
 * from the dialog's name, shows the dialog and appends the value posted under the result key to
 * results. Each test's shows share that list, so results read in click order. Clicks then check
 * what each button posts and whether the dialog closes.
 */
package modals

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import delivery.DeliveryInfoTypes.InfoType
import dialogs.SelectAddressDialog
import dialogs.SelectGenderDialog
import java.time.Instant
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import ru.obterel.android.AppTest
import ru.obterel.android.R

class DialogsTest : AppTest() {
    /**
     * Launched on first use, and JUnit makes a new test instance per test, so each test gets its
     * own activity.
     */
    private val activity by lazy { launch().get() }
    private val results = mutableListOf<Any?>()

    /** Shows [dialog] on the activity as its callers do, collecting what it posts. */
    private fun show(dialog: DialogFragment, name: String, resultKey: String): View {
        // The full request key is this fixed prefix plus name, for example
        // SelectGenderDialog.request_key.
        val requestKey = "ru.goulash.pingvi.$name"
        activity.supportFragmentManager.setFragmentResultListener(requestKey, activity) { _, bundle ->
            results += bundle.get(resultKey)
        }
        dialog.show(activity.supportFragmentManager, null)
        // Runs pending main-looper work so the dialog is created and its view exists before
        // requireView.
        idle()
        return dialog.requireView()
    }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        // Idles after the click so the posted result and any dismiss are delivered before the test
        // asserts.
        idle()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun selectAddressPostsConfirmOrCancelAndCloses() {
        val dialog = SelectAddressDialog.create()
        // Confirm posts true and dismisses the dialog; a second dialog's cancel then posts false.
        click(show(dialog, "SelectAddressDialog.request_key", "result_key"), R.id.confirm_button)
        assertFalse(dialog.isAdded)
        click(show(SelectAddressDialog.create(), "SelectAddressDialog.request_key", "result_key"), R.id.cancel_button)
        assertEquals(listOf(true, false), results)
    }

    @Test
    fun selectGenderPostsMaleOneFemaleTwo() {
        // Unlike the address dialog's, this result key carries the full prefix.
        val key = "ru.goulash.pingvi.SelectGenderDialog.result_key"
        click(show(SelectGenderDialog.create(), "SelectGenderDialog.request_key", key), R.id.male_button)
        click(show(SelectGenderDialog.create(), "SelectGenderDialog.request_key", key), R.id.female_button)
        assertEquals(listOf(1, 2), results)
    }

    @Test
    fun checkAddressShowsAddressAndLabelAndPostsAnswers() {
        val key = "ru.goulash.pingvi.CheckAddressModal.RESULT_KEY"
        // Street and house are joined with a space, and false makes the label read Delivery.
        val modal = CheckAddressModal.newInstance("Lenina", "5", false)
        val view = show(modal, "CheckAddressModal.REQUEST_KEY", key)
        assertEquals("Lenina 5", text(view, R.id.check_address_item_address))
        assertEquals("Delivery", text(view, R.id.check_address_label))
        // Cancel posts false and closes the modal.
        click(view, R.id.check_address_cancel)
        assertFalse(modal.isAdded)
        assertEquals(listOf(false), results)

        // An empty house leaves the street alone with no trailing space, and true switches the
        // label to Self-delivery.
        val self = show(CheckAddressModal.newInstance("Lenina", "", true), "CheckAddressModal.REQUEST_KEY", key)
        assertEquals("Lenina", text(self, R.id.check_address_item_address))
        assertEquals("Self-delivery", text(self, R.id.check_address_label))
        click(self, R.id.check_address_confirm)
        assertEquals(listOf(false, true, true), results)
    }

    @Test
    fun deliveryTimeShowsDeliveryInfoAndConfirms() {
        val key = "ru.goulash.pingvi.DeliveryTimeModal.RESULT_KEY"
        val date = Date.from(Instant.parse("2026-12-16T11:30:00Z"))
        // 11:30 UTC shown in Europe/Moscow, three hours ahead, starts at 14:30, and the 60 passed
        // here ends the window an hour later at 15:30.
        val modal = DeliveryTimeModal.newInstance(InfoType.DELIVERY_HIGH_LOAD.ordinal, date, 60, "Europe/Moscow")
        val view = show(modal, "DeliveryTimeModal.REQUEST_KEY", key)
        val current = view.findViewById<TextView>(R.id.delivery_time_modal_current)
        assertEquals("Delivery 16.12 14:30–15:30", current.text.toString())
        // A dated delivery shows a leading icon on the current-time text; the undated case below
        // has none.
        assertNotNull(current.compoundDrawablesRelative[0])
        // High-load delivery shows only its own parsed info string.
        assertEquals(app.getString(R.string.delivery_high_load_parsed), text(view, R.id.delivery_time_modal_info))
        click(view, R.id.delivery_time_modal_confirm)
        assertFalse(modal.isAdded)
        assertEquals(listOf(true), results)

        // These later modals are only inspected, never clicked, so their request key x collects
        // nothing.
        val self = show(DeliveryTimeModal.newInstance(InfoType.SELF_REGULAR.ordinal, date, null, "UTC"), "x", key)
        // A null interval shows only the start time, and UTC leaves 11:30 unchanged.
        assertEquals("Self-delivery 16.12 11:30", text(self, R.id.delivery_time_modal_current))
        // Self-delivery info is followed by the regular delivery text after a blank line.
        assertEquals(
            app.getString(R.string.self_regular_parsed) + "\n\n" + app.getString(R.string.delivery_regular_parsed),
            text(self, R.id.delivery_time_modal_info),
        )
        val unknown = show(DeliveryTimeModal.newInstance(InfoType.UNKNOWN.ordinal, date, 0, null), "x", key)
        // UNKNOWN maps to no info text.
        assertEquals("", text(unknown, R.id.delivery_time_modal_info))
        val noDate = show(DeliveryTimeModal.newInstance(InfoType.DELIVERY_REGULAR.ordinal, null, 0, null), "x", key)
        // A null date leaves the current-time text empty and without its icon.
        assertEquals("", text(noDate, R.id.delivery_time_modal_current))
        assertNull(noDate.findViewById<TextView>(R.id.delivery_time_modal_current).compoundDrawablesRelative[0])
    }
}
