/*
 * Moxy view contract: loading state and the member list are kept as latest values for a reattached
 * view, while openPayment runs only once.
 */
package sbppayment

import members.Member
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

interface SbpPaymentView : MvpView {
    @AddToEndSingle
    fun setLoading(isLoading: Boolean)

    @AddToEndSingle
    fun showMembers(members: List<Member>)

    @OneExecution
    fun openPayment(url: String, qrUrl: String, bankInvoiceId: String, intentUrl: String)
}
