/*
 * Base for Moxy dialog fragments: it applies the subclass's theme, inflates its optional layout,
 * and reaches the activity's root router and the app's component graph.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import di.HasComponent
import di.RootComponent
import moxy.MvpAppCompatDialogFragment
import ru.obterel.android.ObterelApplication
import navigation.AppRouter

abstract class BaseBindingDialogFragment : MvpAppCompatDialogFragment() {

    /** The root router of the activity. */
    val router: AppRouter
        get() = ((requireActivity() as HasComponent<*>).getComponent() as RootComponent).cicerone.router

    /**
     * Null makes onCreateView return no view.
     */
    abstract fun getLayoutId(): Int?

    abstract fun getThemeId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is built, which happens after onCreate.
        setStyle(STYLE_NORMAL, getThemeId())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = getLayoutId()?.let { inflater.inflate(it, container, false) }

    /** The app's graph serves every screen component. */
    fun <T> component(type: Class<T>): T =
        type.cast((requireActivity().application as ObterelApplication).appComponent)!!

    /**
     * Needs an attached fragment, as requireContext throws otherwise.
     */
    fun showMessage(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show()
}
