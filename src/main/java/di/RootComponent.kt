package di

import com.github.terrakok.cicerone.Cicerone
import v1.p_2

/** What the root (MainActivity) gives the flows shown in it: its navigation. */
interface RootComponent {
    val cicerone: Cicerone<p_2>
}
