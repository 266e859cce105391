package schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object SchedulerProvider {
    /** Where network calls run. */
    fun scheduler(): Scheduler = Schedulers.io()
}
