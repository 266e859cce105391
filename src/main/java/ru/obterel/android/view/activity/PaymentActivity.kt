/*
 * Opens the bank app's payment link and reports back to the fragment that started it:
 * RESULT_NO_BANK_APP if nothing handles the link, or RESULT_OK once this activity comes back to
 * the front. RESULT_OK shows only that the user returned, not that the payment went through.
 */
package ru.obterel.android.view.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Hands a payment to the bank's app through its link; finishes with [RESULT_NO_BANK_APP] when no
 * app takes the link, and with RESULT_OK when the user comes back from the bank's app.
 */
class PaymentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, so a recreated activity does not open the bank app again.
        if (savedInstanceState == null) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(EXTRA_INTENT_URL))))
            } catch (e: ActivityNotFoundException) {
                setResult(RESULT_NO_BANK_APP)
                finish()
            }
        }
    }

    /**
     * Runs when the activity restarts after being stopped, as when the user leaves the bank app.
     */
    override fun onRestart() {
        super.onRestart()
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Differs from RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_NO_BANK_APP = 66
        private const val EXTRA_URL = "ru.obterel.android.payment.URL"
        private const val EXTRA_INTENT_URL = "ru.obterel.android.payment.INTENT_URL"
        private const val EXTRA_BANK_INVOICE_ID = "ru.obterel.android.payment.BANK_INVOICE_ID"

        fun requestCode() = 6601

        /**
         * The fragment's onActivityResult receives requestCode().
         */
        @Suppress("DEPRECATION")
        fun start(fragment: Fragment, url: String, intentUrl: String, bankInvoiceId: String) =
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), PaymentActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_INTENT_URL, intentUrl)
                    .putExtra(EXTRA_BANK_INVOICE_ID, bankInvoiceId),
                requestCode(),
            )
    }
}
