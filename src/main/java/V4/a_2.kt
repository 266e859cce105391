package V4

import io.reactivex.Scheduler
import schedulers.SchedulerProvider

object a_2 {
    fun c(): Scheduler = SchedulerProvider.scheduler()
}
