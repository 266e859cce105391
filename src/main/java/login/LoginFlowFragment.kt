/*
 * Hosts the login flow in a nested container whose Dagger component is built at the start of
 * onCreate. On first creation it opens the login screen, configured from the arguments packed by
 * create(). It then listens for a result under SMS_REQUEST_KEY, routes the parent router according
 * to the saved ARG_SCREEN, and records a login analytics event unless that result marks the step
 * as skipped. The listener is tied to this fragment's lifecycle, so results arrive only while it
 * is started.
 */
package login

import analytics.AnalyticsUtility
import analytics.AuthMethod
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.github.terrakok.cicerone.NavigatorHolder
import base.BaseFragment
import di.HasComponent
import injection.LoginComponent
import injection.DaggerLoginComponent
import javax.inject.Inject
import modules.ScreenModule
import ru.obterel.android.AppScreens
import ru.obterel.android.feature.launch.LaunchFragment
import user.LoginType
import navigation.AppRouter

class LoginFlowFragment : BaseFragment(), HasComponent<LoginComponent> {

    companion object {
        /**
         * The four values go into arguments, so they survive re-creation and are read back with
         * requireArguments.
         */
        fun create(
            screen: String,
            showNavBar: Boolean,
            canSkip: Boolean,
            sourceScreen: String,
        ): LoginFlowFragment {
            return LoginFlowFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SCREEN, screen)
                    putBoolean(ARG_SHOW_NAV_BAR, showNavBar)
                    putBoolean(ARG_CAN_SKIP, canSkip)
                    putString(ARG_SOURCE_SCREEN, sourceScreen)
                }
            }
        }
    }

    /**
     * Stays null until initComponent runs, and getComponent throws before that point.
     */
    private var component: LoginComponent? = null
    override fun getComponent(): LoginComponent = component!!

    @Inject
    override lateinit var router: AppRouter

    @Inject
    override lateinit var holder: NavigatorHolder

    @Inject
    lateinit var analyticsUtility: AnalyticsUtility

    /**
     * Called before super.onCreate, so router and holder are injected before any base-class
     * onCreate code runs.
     */
    private fun initComponent() {
        component = DaggerLoginComponent.builder()
            .appComponent(getAppComponent())
            .rootComponent(getRootComponent())
            .screenModule(ScreenModule(this))
            .build()
            .apply { inject(this@LoginFlowFragment) }
    }

    override fun onTouchEvent(event: MotionEvent) {
        // Intentionally left empty.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initComponent()
        super.onCreate(savedInstanceState)

        // The null check stops a re-created fragment from pushing the login screen a second time.
        if (savedInstanceState == null) {
            router.navigateTo(
                AppScreens.loginScreen(
                    requireArguments().getBoolean(ARG_SHOW_NAV_BAR, true),
                    requireArguments().getBoolean(ARG_CAN_SKIP, false),
                    requireArguments().getString(ARG_SOURCE_SCREEN, "") ==
                            LaunchFragment::class.java.canonicalName,
                ),
            )
        }

        // Registered with this fragment as lifecycle owner, so the listener is removed
        // automatically when the fragment is destroyed.
        resultFragmentManager().setFragmentResultListener(
            SMS_REQUEST_KEY,
            this,
            ::onSmsResult,
        )
    }

    /**
     * The saved ARG_SCREEN decides where to go after SMS. An unknown or missing screen is passed
     * back to the caller under REQUEST_KEY before parentRouter().exit() is called.
     */
    private fun onSmsResult(requestKey: String, bundle: Bundle) {
        println("setFragmentResultListener SmsFragment")
        // A missing ARG_SCREEN defaults to "", which matches no case and takes the else branch.
        val screen = requireArguments().getString(ARG_SCREEN, "")
        when (screen) {
            // Home and Promotions reset the parent stack with newRootScreen, while Delivery pushes
            // onto it.
            LoginFlowFragmentScreens.Home -> {
                parentRouter().newRootScreen(AppScreens.mainScreen())
            }

            LoginFlowFragmentScreens.Delivery -> {
                parentRouter().navigateTo(AppScreens.deliveryScreen())
            }

            LoginFlowFragmentScreens.Promotions -> {
                parentRouter().newRootScreen(AppScreens.bannersScreen())
            }
            else -> {
                // The screen value is echoed back unchanged, including "" when none was saved.
                setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(
                        ARG_SCREEN to screen,
                    ),
                )
                parentRouter().exit()
            }
        }

        // Analytics runs after navigation in every branch, including the exit branch.
        handleSmsResult(bundle)
    }

    private fun handleSmsResult(smsFragmentResultBundle: Bundle) {
        // The default is true, so a bundle without this flag counts as skipped and nothing is
        // tracked.
        val isSkipped = smsFragmentResultBundle.getBoolean(RESULT_IS_SKIPPED, true)
        if (isSkipped) return

        val source = requireArguments().getString(ARG_SOURCE_SCREEN, "")

        // On API 33 and later the typed lookup is used; older versions use the deprecated untyped
        // call and cast the result.
        val loginType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            smsFragmentResultBundle.getSerializable(RESULT_LOGIN_TYPE, LoginType::class.java)
        } else {
            @Suppress("DEPRECATION")
            smsFragmentResultBundle.getSerializable(RESULT_LOGIN_TYPE) as LoginType
        }

        // Call and any unmatched value, including null from the typed lookup, map to PHONE; for
        // example, Telegram maps to TELEGRAM.
        val authMethod = when (loginType) {
            LoginType.SMS -> AuthMethod.SMS
            LoginType.WhatsApp -> AuthMethod.WHATSAPP
            LoginType.WhatsAppSms -> AuthMethod.WHATSAPP_SMS
            LoginType.Telegram -> AuthMethod.TELEGRAM
            LoginType.Call -> AuthMethod.PHONE
            else -> AuthMethod.PHONE
        }

        analyticsUtility.trackLogin(
            authMethod,
            source,
        )
    }
}

private const val ARG_SOURCE_SCREEN = "ru.goulash.pingvi.extra.ARG_SOURCE_SCREEN"
private const val ARG_SCREEN = "ru.goulash.pingvi.LoginFlowFragment.ARG_SCREEN"
private const val ARG_SHOW_NAV_BAR = "ru.goulash.pingvi.extra.ARG_SHOW_NAV_BAR"
private const val ARG_CAN_SKIP = "ru.goulash.pingvi.extra.ARG_CAN_SKIP"
private const val REQUEST_KEY = "ru.goulash.pingvi.LoginFlowFragment.REQUEST_KEY"
/**
 * These keys must match the strings the sender uses for the SMS result and its bundle entries, or
 * the listener and the lookups find nothing.
 */
private const val SMS_REQUEST_KEY = "ru.goulash.pingvi.SmsFragment.REQUEST_KEY"
private const val RESULT_IS_SKIPPED = "ru.goulash.pingvi.SmsFragment.RESULT_IS_SKIPPED"
private const val RESULT_LOGIN_TYPE = "ru.goulash.pingvi.SmsFragment.RESULT_LOGIN_TYPE"

/**
 * Compared against ARG_SCREEN, so a caller passing "main" gets the Home branch and "banners" gets
 * Promotions.
 */
private object LoginFlowFragmentScreens {
    const val Home = "main"
    const val Delivery = "delivery"
    const val Promotions = "banners"
}
