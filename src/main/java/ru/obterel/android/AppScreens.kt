package ru.obterel.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * The screens of the larger program that this code only names. Each is a [PlaceholderFragment]
 * showing the screen's name and the arguments it was given.
 */
object AppScreens {
    fun loginScreen(showNavBar: Boolean, canSkip: Boolean, fromLaunch: Boolean) =
        placeholder("login showNavBar=$showNavBar canSkip=$canSkip fromLaunch=$fromLaunch")

    fun mainScreen() = placeholder("main")

    fun deliveryScreen() = placeholder("delivery")

    fun bannersScreen() = placeholder("banners")

    fun orderScreen(isFlow: Boolean, orderNumber: String) = placeholder("order $orderNumber isFlow=$isFlow")

    fun placeholder(name: String) = FragmentScreen(name) { PlaceholderFragment.create(name) }
}

/** Stand-in for a screen of the larger program: shows its name. */
class PlaceholderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = requireArguments().getString(ARG_NAME) }

    companion object {
        fun create(name: String) = PlaceholderFragment().apply { arguments = bundleOf(ARG_NAME to name) }
    }
}

private const val ARG_NAME = "ru.obterel.android.PlaceholderFragment.NAME"
