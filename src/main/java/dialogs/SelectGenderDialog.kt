/*
 * Offers a male and a female button and returns the choice as an Int code under a file-private
 * result key, then dismisses itself. setupClickListeners runs from onViewCreated, after the view
 * binding can resolve its views. Each click sets one result and closes the dialog, so at most one
 * choice is delivered per dialog.
 */
package dialogs

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import base.BaseDialogFragment
import base.viewBindings
import databinding.DialogSelectGenderBinding
import ru.obterel.android.R

class SelectGenderDialog : BaseDialogFragment() {

    companion object {
        fun create(): SelectGenderDialog = SelectGenderDialog()
    }

    override val contentLayoutId: Int = R.layout.dialog_select_gender

    private val binding by viewBindings(DialogSelectGenderBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    /**
     * apply scopes the binding so both buttons are reached without repeating the binding
     * reference.
     */
    private fun setupClickListeners() {
        binding.apply {
            maleButton.setOnClickListener(::onMaleClicked)
            femaleButton.setOnClickListener(::onFemaleClicked)
        }
    }

    /**
     * Publishes GENDER_MALE, which is 1, under RESULT_KEY before closing.
     */
    private fun onMaleClicked(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_KEY to GENDER_MALE,
            ),
        )
        dismiss()
    }

    /**
     * Publishes GENDER_FEMALE, which is 2, under RESULT_KEY before closing.
     */
    private fun onFemaleClicked(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_KEY to GENDER_FEMALE,
            ),
        )
        dismiss()
    }
}

/**
 * The codes are stored as Int, so a reader must use getInt on the result bundle: 1 means male and
 * 2 means female.
 */
private const val GENDER_MALE = 1
private const val GENDER_FEMALE = 2

private const val REQUEST_KEY = "ru.goulash.pingvi.SelectGenderDialog.request_key"
private const val RESULT_KEY = "ru.goulash.pingvi.SelectGenderDialog.result_key"
