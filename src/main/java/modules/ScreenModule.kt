package modules

import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import dagger.Module
import dagger.Provides
import navigation.AppRouter

/** The flow fragment's own navigation: one router and the holder of its navigator. */
@Module
class ScreenModule(fragment: Fragment) {
    private val cicerone = Cicerone.create(AppRouter())

    @Provides
    fun router(): AppRouter = cicerone.router

    @Provides
    fun holder(): NavigatorHolder = cicerone.getNavigatorHolder()
}
