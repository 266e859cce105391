package v1

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen

/** The app's router. */
class p_2 : Router() {
    /** Forward. */
    fun i(screen: Screen) = navigateTo(screen)

    /** New root. */
    fun g(screen: Screen) = newRootScreen(screen)

    /** Replace. */
    fun h(screen: Screen) = replaceScreen(screen)

    /** Exit. */
    fun e() = exit()

    fun execute(command: Command) = executeCommands(command)
}
