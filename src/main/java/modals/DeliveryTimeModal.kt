/*
 * Shows a bottom sheet with the current delivery or pickup slot, its icon and an explanation of
 * the slot type, and lets the user acknowledge it. newInstance stores the type ordinal, date, time
 * and time zone in arguments. onViewCreated rebuilds a DeliveryInfo from them and fills the views.
 * Acknowledging always reports true under RESULT_KEY, and no path reports false.
 */
package modals

import databinding.ModalDeliveryTimeBinding
import deliveryinfo.DeliveryInfo
import deliveryinfo.DeliveryInfo.DeliveryInfoType
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import ui.BaseBottomSheet
import ui.FragmentBindings
import delivery.DeliveryInfoTypes
import ru.obterel.android.R
import java.util.Date

/**
 * Модалка времени/типа доставки.
 */
class DeliveryTimeModal : BaseBottomSheet() {

    private val binding by FragmentBindings(this, ModalDeliveryTimeBinding::bind)

    override fun getLayoutId(): Int = R.layout.modal_delivery_time

    companion object Factory {
        private const val REQUEST_KEY =
            "ru.goulash.pingvi.DeliveryTimeModal.REQUEST_KEY"

        const val RESULT_KEY =
            "ru.goulash.pingvi.DeliveryTimeModal.RESULT_KEY"

        private const val INFO_TYPE_KEY =
            "ru.goulash.pingvi.DeliveryTimeModal.INFO_TYPE"

        private const val DELIVERY_DATE_KEY =
            "ru.goulash.pingvi.DeliveryTimeModal.DELIVERY_DATE"

        private const val DELIVERY_TIME_KEY =
            "ru.goulash.pingvi.DeliveryTimeModal.DELIVERY_TIME"

        fun newInstance(
            deliveryTypeOrdinal: Int,
            deliveryDate: Date?,
            deliveryTime: Int?,
            displayTimeZone: String?,
        ): DeliveryTimeModal = DeliveryTimeModal().apply {
            // The bundle is sized for its four entries. A null deliveryTime is stored as 0, so the
            // sheet cannot tell it apart from a real 0.
            arguments = Bundle(4).apply {
                putInt(INFO_TYPE_KEY, deliveryTypeOrdinal)
                putSerializable(DELIVERY_DATE_KEY, deliveryDate)
                putInt(DELIVERY_TIME_KEY, deliveryTime ?: 0)
                putString("display_time_zone", displayTimeZone)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The stored Int is an index into DeliveryInfoTypes.InfoType.values(), so callers must
        // pass that enum's ordinal: ordinal 0 selects its first constant, and an index outside the
        // array throws.
        val infoType = DeliveryInfoTypes.InfoType.values()[requireArguments().getInt(INFO_TYPE_KEY)]
        val deliveryDate = requireArguments().getSerializable(DELIVERY_DATE_KEY) as? Date
        val deliveryTime = requireArguments().getInt(DELIVERY_TIME_KEY)
        val displayTimeZone = requireArguments().getString("display_time_zone")
        // Without a date there is no DeliveryInfo, so the current text is set to null, no start
        // drawable is shown and the info text keeps its layout value.
        val deliveryInfo = deliveryDate?.let { DeliveryInfo(infoType, it, deliveryTime, displayTimeZone) }
        binding.deliveryTimeModalCurrent.text = deliveryInfo?.text(requireContext())
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
            binding.deliveryTimeModalCurrent,
            deliveryInfo?.icon(requireContext()),
            null,
            null,
            null,
        )
        deliveryInfo?.type?.let {
            binding.deliveryTimeModalInfo.text = describeDeliveryType(it)
        }

        binding.deliveryTimeModalConfirm.setOnClickListener(::onConfirmClick)
    }

    private fun describeDeliveryType(type: DeliveryInfoType): String = when (type) {
        DeliveryInfoType.DELIVERY_HIGH_LOAD -> getString(R.string.delivery_high_load_parsed)
        DeliveryInfoType.DELIVERY_CLOSED -> getString(R.string.delivery_closed_parse)
        DeliveryInfoType.DELIVERY_REGULAR -> getString(R.string.delivery_regular_parsed)
        // Pickup shows its own text, then a blank line, then the regular delivery text; UNKNOWN
        // yields an empty string.
        DeliveryInfoType.SELF_REGULAR ->
            getString(R.string.self_regular_parsed) + "\n\n" + getString(R.string.delivery_regular_parsed)
        DeliveryInfoType.UNKNOWN -> ""
    }

    private fun onConfirmClick(view: View) {
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to true))
        dismiss()
    }
}
