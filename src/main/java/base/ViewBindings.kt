/*
 * Fragment shortcuts that wrap a view-binding function in FragmentBindings; viewBinding is the
 * same as viewBindings.
 */
package base

import android.view.View
import androidx.fragment.app.Fragment
import ui.FragmentBindings

fun <T> Fragment.viewBindings(bind: (View) -> T): FragmentBindings<T> = FragmentBindings(this, bind)

fun <T> Fragment.viewBinding(bind: (View) -> T): FragmentBindings<T> = viewBindings(bind)
