package modules

import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Cicerone
import dagger.Module
import dagger.Provides
import v1.j_2
import v1.p_2

/** The flow fragment's own navigation: one router and the holder of its navigator. */
@Module
class ScreenModule(fragment: Fragment) {
    private val cicerone = Cicerone.create(p_2())

    @Provides
    fun router(): p_2 = cicerone.router

    @Provides
    fun holder(): j_2 = j_2(cicerone.getNavigatorHolder())
}
