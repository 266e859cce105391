/*
 * The host activity: it owns the root Cicerone, serves as its own RootComponent for flows, and on
 * first creation opens the screen named by the intent's action. Its navigator is attached from
 * onResumeFragments to onPause, so the first command waits in the holder until the activity
 * resumes.
 */
package ru.obterel.android

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.androidx.AppNavigator
import di.HasComponent
import di.RootComponent
import navigation.AppRouter

class MainActivity : AppCompatActivity(), HasComponent<RootComponent>, RootComponent {

    enum class ActionType(val key: String) {
        APP_LAUNCH("app_launch"),
        SHOW_ORDER("show_order"),
        SCORE_ORDER("score_order"),
        SHOW_CATEGORY("show_category"),
        SHOW_PRODUCT("show_product"),
        SHOW_PUSH_FEEDBACK("show_push_feedback"),
        SHOW_CHAT("show_chat");

        companion object {
            /**
             * Null or unknown keys give null, which onCreate turns into APP_LAUNCH.
             */
            fun find(key: String?): ActionType? = values().find { it.key == key }
        }
    }

    /**
     * Root router for flows and dialogs reached through RootComponent.
     */
    override val cicerone = Cicerone.create(AppRouter())

    override fun getComponent(): RootComponent = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first screen comes from the intent's action, as a push notification sets it.
        if (savedInstanceState == null) {
            // hasExtra is checked because getIntExtra would answer 0 for a missing id too.
            val orderId = if (intent.hasExtra(EXTRA_ORDER_ID)) intent.getIntExtra(EXTRA_ORDER_ID, 0) else null
            cicerone.router.execute(
                Screens.createAction(
                    ActionType.find(intent.getStringExtra(EXTRA_ACTION)) ?: ActionType.APP_LAUNCH,
                    orderId,
                )
            )
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        cicerone.getNavigatorHolder().setNavigator(AppNavigator(this, android.R.id.content))
    }

    override fun onPause() {
        cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }
}

/**
 * Keys any sender of this intent must use unchanged.
 */
private const val EXTRA_ACTION = "ru.goulash.pingvi.extra.NAVIGATION.ACTION"
private const val EXTRA_ORDER_ID = "ru.goulash.pingvi.extra.NAVIGATION.ORDER_ID"
