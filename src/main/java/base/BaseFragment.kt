/*
 * Base for flow fragments: the view is a bare container whose id the flow's navigator fills with
 * child fragments, and the navigator is attached only between onResume and onPause. Subclasses
 * supply the router and holder; commands sent while paused wait in the holder until the next
 * resume.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator
import di.AppComponent
import di.HasComponent
import di.RootComponent
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import navigation.AppRouter

/**
 * A flow: its own router and navigator holder drive the screens in its own container.
 */
abstract class BaseFragment : Fragment() {

    abstract var router: AppRouter

    abstract var holder: NavigatorHolder

    /**
     * The id must match the one the navigator in onResume targets.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(requireContext()).apply { id = R.id.container }

    override fun onResume() {
        super.onResume()
        // Child fragment manager, so flow screens live inside this fragment, not in the activity.
        holder.setNavigator(AppNavigator(requireActivity(), R.id.container, childFragmentManager))
    }

    override fun onPause() {
        holder.removeNavigator()
        super.onPause()
    }

    fun getAppComponent(): AppComponent = (requireActivity().application as ObterelApplication).appComponent

    /**
     * Throws ClassCastException unless the activity implements HasComponent with a RootComponent,
     * as MainActivity does.
     */
    fun getRootComponent(): RootComponent = (requireActivity() as HasComponent<*>).getComponent() as RootComponent

    /** The flow's inner screens post their results on the flow's child fragment manager. */
    fun resultFragmentManager(): FragmentManager = childFragmentManager

    /**
     * The activity's router, for leaving the flow.
     */
    fun parentRouter(): AppRouter = getRootComponent().cicerone.router

    open fun onTouchEvent(event: MotionEvent) {}
}
