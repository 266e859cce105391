package navigation

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Router

/** The app's router: Cicerone's, and it runs a ready command too. */
class AppRouter : Router() {
    fun execute(command: Command) = executeCommands(command)
}
