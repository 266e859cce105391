/*
 * Shows a dialog that lists members for a payment, filters them by typed search text, and starts
 * PaymentActivity when the presenter calls openPayment. newInstance packs the payment URL, QR URL
 * and bank package into the fragment arguments, and providePresenter reads them back into the
 * injected presenter. The presenter drives the view through setLoading, showMembers and
 * openPayment, while adapter clicks and search text go back to it. The payment activity's result
 * returns through onActivityResult, which either completes the payment and routes to the order
 * screen or shows an error message.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.sbp

import databinding.DialogSbpPaymentBinding
import extensions.hide
import extensions.show
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseBindingDialogFragment
import base.viewBinding
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import sbppayment.MembersAdapter
import sbppayment.SbpPaymentView
import ru.obterel.android.MainActivity
import ru.obterel.android.R
import ru.obterel.android.Screens
import ru.obterel.android.view.activity.PaymentActivity
import members.Member
import di.SbpPaymentComponent
import javax.inject.Inject

class SbpPaymentDialog : BaseBindingDialogFragment(), SbpPaymentView {
    private val themeId = 22
    private val binding by viewBinding(DialogSbpPaymentBinding::bind)
    /**
     * The bound reference presenter::onMemberClick is taken on first access, so presenter must
     * already be injected by then; the first access is in setupSearch, which runs from
     * onViewCreated after onCreate.
     */
    private val adapter by lazy {
        MembersAdapter(
            presenter::onMemberClick
        )
    }

    override fun getLayoutId(): Int? = R.layout.dialog_sbp_payment

    @Inject
    @InjectPresenter
    lateinit var presenter: SbpPaymentPresenter

    @ProvidePresenter
    fun providePresenter(): SbpPaymentPresenter {
        // With no arguments, setPaymentData is skipped entirely; with arguments but a missing key,
        // orEmpty passes an empty string for that value instead of null.
        if (arguments != null) {
            presenter.setPaymentData(
                requireArguments().getString(ARGUMENT_URL).orEmpty(),
                requireArguments().getString(ARGUMENT_QR).orEmpty(),
                requireArguments().getString(ARGUMENT_BANK_PACKAGE).orEmpty(),
            )
        }
        return presenter
    }

    /**
     * Injection comes before super.onCreate so that the lateinit presenter is set whenever
     * providePresenter reads it; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        component(SbpPaymentComponent::class.java).inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearch()
    }

    override fun getThemeId(): Int = themeId

    private fun setupSearch(): TextWatcher =
        binding.run {
            recycler.adapter = adapter
            recycler.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The query is lowercased before filtering, and a null Editable passes null
                    // through to filterMembers.
                    presenter.filterMembers(s?.toString()?.lowercase())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            }
            search.addTextChangedListener(watcher)
            watcher
        }

    override fun setLoading(isLoading: Boolean) =
        binding.run {
            // The list and the shimmer placeholder are always toggled in opposite directions, so
            // only one of them is visible at a time.
            if (isLoading) {
                recycler.hide()
                searchShimmer.searchDishShimmer.show()
                searchShimmer.searchDishShimmer.startShimmer()
            } else {
                recycler.show()
                searchShimmer.searchDishShimmer.hide()
                searchShimmer.searchDishShimmer.stopShimmer()
            }
        }

    override fun showMembers(members: List<Member>) {
        if (members.isEmpty()) {
            binding.empty.show()
            binding.recycler.hide()
        } else {
            binding.empty.hide()
            binding.recycler.show()
        }

        // The adapter gets the list even when it is empty, so any earlier rows are replaced rather
        // than left behind the empty view.
        adapter.setMembers(members)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code are ignored here.
        if (requestCode == PaymentActivity.requestCode()) {
            // Only RESULT_OK completes the payment and opens the order screen. RESULT_NO_BANK_APP
            // shows the payment-failed message, and every other code, including a cancel, shows the
            // order error.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    presenter.paymentCompleted()
                    router.execute(
                        Screens.createAction(
                            MainActivity.ActionType.SHOW_ORDER,
                            null
                        )
                    )
                }
                PaymentActivity.RESULT_NO_BANK_APP -> showMessage(getString(R.string.error_payment_failed))
                else -> showMessage(getString(R.string.error_payment_order))
            }
        }
    }

    /**
     * PaymentActivity receives the URL, intent URL and invoice ID, and its result arrives later in
     * onActivityResult under PaymentActivity.requestCode().
     */
    override fun openPayment(url: String, qrUrl: String, bankInvoiceId: String, intentUrl: String) =
        PaymentActivity.start(this, url, intentUrl, bankInvoiceId)

    companion object {
        private const val ARGUMENT_URL = "ru.goulash.pingvisbp_payment_url"
        private const val ARGUMENT_QR = "ru.goulash.pingvisbp_payment_qr"
        private const val ARGUMENT_BANK_PACKAGE =
            "ru.goulash.pingvisbp_payment_cache_bank_package"

        fun newInstance(
            url: String,
            qrUrl: String,
            bankPackageName: String
        ): SbpPaymentDialog =
            SbpPaymentDialog().apply {
                // These keys must match the ones providePresenter reads; a mismatched key would
                // arrive there as an empty string.
                arguments = bundleOf(
                    ARGUMENT_URL to url,
                    ARGUMENT_QR to qrUrl,
                    ARGUMENT_BANK_PACKAGE to bankPackageName,
                )
            }
    }
}
