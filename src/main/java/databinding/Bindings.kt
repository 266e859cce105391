/*
 * View bindings that look up each child view by id when constructed, so a layout lacking an id
 * makes construction throw NullPointerException and a view of another class throws
 * ClassCastException.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import ru.obterel.android.R

// View bindings of the layouts, one class per layout, as the build would make them.

class DialogSelectAddressBinding(val root: View) {
    val confirmButton: Button = root.findViewById(R.id.confirm_button)
    val cancelButton: Button = root.findViewById(R.id.cancel_button)

    /**
     * bind is static for Java callers and just calls the constructor; it does not inflate.
     */
    companion object {
        @JvmStatic
        fun bind(view: View) = DialogSelectAddressBinding(view)
    }
}

class DialogSelectGenderBinding(val root: View) {
    val maleButton: Button = root.findViewById(R.id.male_button)
    val femaleButton: Button = root.findViewById(R.id.female_button)

    companion object {
        @JvmStatic
        fun bind(view: View) = DialogSelectGenderBinding(view)
    }
}

/**
 * Address label, address text, and confirm and cancel buttons.
 */
class ModalCheckAddressBinding(val root: View) {
    val checkAddressLabel: TextView = root.findViewById(R.id.check_address_label)
    val checkAddressItemAddress: TextView = root.findViewById(R.id.check_address_item_address)
    val checkAddressConfirm: Button = root.findViewById(R.id.check_address_confirm)
    val checkAddressCancel: Button = root.findViewById(R.id.check_address_cancel)

    companion object {
        @JvmStatic
        fun bind(view: View) = ModalCheckAddressBinding(view)
    }
}

/**
 * Current value, info text and a confirm button; this modal has no cancel button.
 */
class ModalDeliveryTimeBinding(val root: View) {
    val deliveryTimeModalCurrent: TextView = root.findViewById(R.id.delivery_time_modal_current)
    val deliveryTimeModalInfo: TextView = root.findViewById(R.id.delivery_time_modal_info)
    val deliveryTimeModalConfirm: Button = root.findViewById(R.id.delivery_time_modal_confirm)

    companion object {
        @JvmStatic
        fun bind(view: View) = ModalDeliveryTimeBinding(view)
    }
}

/**
 * Search field with its loading shimmer, an empty-state label and the result list.
 */
class DialogSbpPaymentBinding(val root: View) {
    val search: EditText = root.findViewById(R.id.search)
    /**
     * The search_shimmer child is wrapped in its own binding, so it must be a ShimmerFrameLayout.
     */
    val searchShimmer = LayoutSearchShimmerBinding.bind(root.findViewById(R.id.search_shimmer))
    val empty: TextView = root.findViewById(R.id.empty)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)

    companion object {
        @JvmStatic
        fun bind(view: View) = DialogSbpPaymentBinding(view)
    }
}

class LayoutSearchShimmerBinding(val root: View) {
    /**
     * The root itself is the shimmer: a cast, not a lookup, throwing ClassCastException for any
     * other view.
     */
    val searchDishShimmer = root as ShimmerFrameLayout

    companion object {
        @JvmStatic
        fun bind(view: View) = LayoutSearchShimmerBinding(view)
    }
}
