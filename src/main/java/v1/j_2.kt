package v1

import com.github.terrakok.cicerone.NavigatorHolder

/** The navigator holder of a [p_2]. */
class j_2(holder: NavigatorHolder) : NavigatorHolder by holder
