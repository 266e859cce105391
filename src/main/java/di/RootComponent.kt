package di

import com.github.terrakok.cicerone.Cicerone
import navigation.AppRouter

/** What the root (MainActivity) gives the flows shown in it: its navigation. */
interface RootComponent {
    val cicerone: Cicerone<AppRouter>
}
