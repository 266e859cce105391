/*
 * Shows a two-button dialog in which confirm publishes true and cancel publishes false under a
 * file-private request key, and each then closes the dialog. A listener registered for the same
 * request key reads the Boolean stored under RESULT_KEY. The view binding is only touched from
 * onViewCreated onward, which is where both click listeners are attached.
 */
package dialogs

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import base.BaseDialogFragment
import base.viewBindings
import databinding.DialogSelectAddressBinding
import ru.obterel.android.R

class SelectAddressDialog : BaseDialogFragment() {

    companion object {
        fun create(): SelectAddressDialog = SelectAddressDialog()
    }

    override val contentLayoutId: Int = R.layout.dialog_select_address

    private val binding by viewBindings(DialogSelectAddressBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Method references are used as the click listeners, so each handler receives the clicked
        // View, which it ignores.
        binding.confirmButton.setOnClickListener(::onConfirmClicked)

        binding.cancelButton.setOnClickListener(::onCancelClicked)
    }

    private fun onConfirmClicked(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_KEY to true,
            ),
        )
        // dismiss comes after setFragmentResult, so the result is already handed to the fragment
        // manager when the dialog closes.
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_KEY to false,
            ),
        )
        dismiss()
    }
}

/**
 * Any code reading this result must use exactly this string; a listener on a different key never
 * receives the Boolean.
 */
private const val REQUEST_KEY = "ru.goulash.pingvi.SelectAddressDialog.request_key"
private const val RESULT_KEY = "result_key"
