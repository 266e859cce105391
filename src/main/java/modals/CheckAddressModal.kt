/*
 * Shows a bottom sheet with a street and building number and a delivery-or-pickup label, and asks
 * the user to confirm it. The answer goes to the parent fragment manager as a Boolean under
 * RESULT_KEY. newInstance packs the three inputs into arguments, onCreate copies them into fields,
 * and onViewCreated renders them and wires the two buttons. The cancelled flag is shared between
 * the cancel handler and onDismiss, so only the cancel path yields false and every other way out
 * yields true.
 */
package modals

import databinding.ModalCheckAddressBinding
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import ru.obterel.android.R
import ui.BaseBottomSheet
import ui.FragmentBindings

class CheckAddressModal : BaseBottomSheet() {

    private var addressStreet: String? = null
    private var addressBuildNumber: String? = null
    private var isSelfDelivery: Boolean = false
    /**
     * Set only by the cancel button; onDismiss reads it so that it does not post true after a
     * cancellation.
     */
    private var cancelled: Boolean = false

    private val binding by FragmentBindings(this, ModalCheckAddressBinding::bind)

    override fun getLayoutId() = R.layout.modal_check_address

    companion object Factory {
        fun newInstance(
            addressStreet: String,
            addressNumberBuild: String,
            isSelfDelivery: Boolean
        ): CheckAddressModal {
            val modal = CheckAddressModal()
            val args = Bundle()
            args.putString(ADDRESS_STREET_KEY, addressStreet)
            args.putString(ADDRESS_BUILD_NUMBER_KEY, addressNumberBuild)
            args.putBoolean(IS_SELF_DELIVERY_KEY, isSelfDelivery)
            modal.arguments = args
            return modal
        }

        private const val REQUEST_KEY = "ru.goulash.pingvi.CheckAddressModal.REQUEST_KEY"

        const val RESULT_KEY = "ru.goulash.pingvi.CheckAddressModal.RESULT_KEY"

        private const val ADDRESS_STREET_KEY = "ru.goulash.pingvi.CheckAddressModal.ADDRESS_STREET"

        private const val ADDRESS_BUILD_NUMBER_KEY =
            "ru.goulash.pingvi.CheckAddressModal.ADDRESS_BUILD_NUMBER"

        private const val IS_SELF_DELIVERY_KEY =
            "ru.goulash.pingvi.CheckAddressModal.IS_SELF_DELIVERY"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields keep their defaults, so the address line stays as the
        // layout defines it and the label shows the delivery title.
        arguments?.let {
            addressStreet = it.getString(ADDRESS_STREET_KEY)
            addressBuildNumber = it.getString(ADDRESS_BUILD_NUMBER_KEY)
            isSelfDelivery = it.getBoolean(IS_SELF_DELIVERY_KEY)
        }
    }

    /**
     * Reports true on every dismissal but the cancel button's, including swipe or back, so closing
     * the sheet this way counts as confirmation.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!cancelled) parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Street "Main" with build number "12" gives "Main 12", while a null or empty build number
        // gives just "Main"; a null street leaves the text view unchanged.
        addressStreet?.let { street ->
            binding.checkAddressItemAddress.text = StringBuilder(street).apply {
                addressBuildNumber.takeUnless { it.isNullOrEmpty() }?.let {
                    append(" ")
                    append(it)
                }
            }.toString()
        }
        setDeliveryLabel(isSelfDelivery)

        binding.checkAddressConfirm.setOnClickListener(::onConfirmClick)
        binding.checkAddressCancel.setOnClickListener(::onCancelClick)
    }

    private fun onConfirmClick(view: View) {
        // dismiss() then reaches onDismiss, which sets the same true result again because
        // cancelled is still false.
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to true))
        dismiss()
    }

    private fun onCancelClick(view: View) {
        // Must be set before closeSheet() so that, if closing reaches onDismiss, the false result
        // is not replaced by true.
        cancelled = true
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to false))
        closeSheet()
    }

    private fun setDeliveryLabel(isSelfDelivery: Boolean) {
        binding.checkAddressLabel.setText(
            if (isSelfDelivery) R.string.delivery_self_title else R.string.delivery_delivery_title
        )
    }
}
