package ru.obterel.android.feature.launch

import androidx.fragment.app.Fragment

/** The launch screen of the larger program; flows opened from it are told so by its name. */
class LaunchFragment : Fragment()
