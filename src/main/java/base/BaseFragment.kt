package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.androidx.AppNavigator
import di.AppComponent
import di.HasComponent
import di.RootComponent
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import v1.j_2
import v1.p_2

/**
 * A flow: its own router and navigator holder drive the screens in its own container.
 */
abstract class BaseFragment : Fragment() {

    abstract var router: p_2

    abstract var holder: j_2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(requireContext()).apply { id = R.id.container }

    override fun onResume() {
        super.onResume()
        holder.setNavigator(AppNavigator(requireActivity(), R.id.container, childFragmentManager))
    }

    override fun onPause() {
        holder.removeNavigator()
        super.onPause()
    }

    fun getAppComponent(): AppComponent = (requireActivity().application as ObterelApplication).appComponent

    fun getRootComponent(): RootComponent = (requireActivity() as HasComponent<*>).getComponent() as RootComponent

    /** The flow's inner screens post their results on the flow's child fragment manager. */
    fun resultFragmentManager(): FragmentManager = childFragmentManager

    fun parentRouter(): p_2 = getRootComponent().cicerone.router

    open fun onTouchEvent(event: MotionEvent) {}
}
