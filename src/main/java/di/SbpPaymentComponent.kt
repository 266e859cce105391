/*
 * Injection for the SBP payment dialog; AppComponent extends it.
 */
package di

import ru.obterel.android.feature.cart.confirmation.dialog.sbp.SbpPaymentDialog

interface SbpPaymentComponent {
    fun inject(dialog: SbpPaymentDialog)
}
