/*
 * Puts the Service it was built with into the graph.
 */
package dimodule

import android.app.Service
import dagger.Module
import dagger.Provides

@Module
class ServiceModule(private val service: Service) {
    @Provides
    fun service(): Service = service
}
