package ru.obterel.android.feature.cart.confirmation.dialog.sbp

import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import members.Member
import moxy.MvpPresenter
import network.NetworkModule
import sbppayment.SbpPaymentView

class SbpPaymentPresenter @Inject constructor() : MvpPresenter<SbpPaymentView>() {
    private var url = ""
    private var qrUrl = ""
    private var members = emptyList<Member>()

    /** The bank package is not needed to pay: the bank is chosen in the list. */
    fun setPaymentData(url: String, qrUrl: String, bankPackageName: String) {
        this.url = url
        this.qrUrl = qrUrl
    }

    override fun onFirstViewAttach() {
        viewState.setLoading(true)
        NetworkModule.sbpService.members()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                members = it.dictionary
                viewState.setLoading(false)
                viewState.showMembers(members)
            }, {
                viewState.setLoading(false)
                viewState.showMembers(emptyList())
            })
    }

    fun filterMembers(query: String?) =
        viewState.showMembers(members.filter { it.bankName.lowercase().contains(query.orEmpty()) })

    /**
     * The bank's app opens the payment link under its own scheme; the link's last path segment is
     * the bank's invoice id.
     */
    fun onMemberClick(member: Member) = viewState.openPayment(
        url,
        qrUrl,
        url.substringAfterLast('/').substringBefore('?'),
        member.schema + "://" + url.substringAfter("://"),
    )

    /** The payment is done: its data is spent. */
    fun paymentCompleted() = setPaymentData("", "", "")
}
