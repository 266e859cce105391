package repository

import android.util.Log
import api.ApiService
import javax.inject.Inject
import schedulers.SchedulerProvider

class MessagesRepository @Inject constructor(private val api: ApiService) {
    private val chats = Chats()

    fun chats() = chats

    inner class Chats {
        /** The chats as the server last sent them; null before the first load. */
        var value: String? = null
            private set

        fun refresh() {
            api.chats().subscribeOn(SchedulerProvider.scheduler())
                .subscribe({ value = it }, { Log.e("MessagesRepository", "chats", it) })
        }
    }
}
