package analytics

import android.util.Log
import javax.inject.Inject

/** Stand-in for the analytics service: logs each event with its parameters. */
class AnalyticsUtility @Inject constructor() {
    fun trackLogin(method: AuthMethod, source: String) {
        Log.i("Analytics", "login method=$method source=$source")
    }
}
