/*
 * Builds the label and icon for an order's delivery: self-pickup gets its own title and icon, and
 * every other state shares the delivery ones.
 */
package deliveryinfo

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import delivery.DeliveryInfoTypes
import ru.obterel.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * When and how an order comes: [date] starts the delivery window, [time] is its length in minutes
 * (0: no window), shown in [displayTimeZone] (the device's when null).
 */
class DeliveryInfo(
    infoType: DeliveryInfoTypes.InfoType,
    private val date: Date,
    private val time: Int,
    private val displayTimeZone: String?,
) {
    /**
     * Mapped by name, so both enums must keep the same constants or valueOf throws
     * IllegalArgumentException.
     */
    val type = DeliveryInfoType.valueOf(infoType.name)

    private val isSelf = type == DeliveryInfoType.SELF_REGULAR

    fun text(context: Context): String {
        val title = context.getString(if (isSelf) R.string.delivery_self_title else R.string.delivery_delivery_title)
        // The Long multiply avoids Int overflow; if date shows as 16.12 14:30 and time is 90,
        // 5,400,000 ms are added, giving –16:00 and the text title 16.12 14:30–16:00.
        val end = if (time > 0) "–" + format("HH:mm").format(Date(date.time + time * 60_000L)) else ""
        return "$title ${format("dd.MM HH:mm").format(date)}$end"
    }

    fun icon(context: Context): Drawable? =
        ContextCompat.getDrawable(context, if (isSelf) R.drawable.ic_self_delivery else R.drawable.ic_delivery)

    /**
     * Built fresh on each call since SimpleDateFormat is not thread-safe.
     */
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).apply {
        displayTimeZone?.let { timeZone = TimeZone.getTimeZone(it) }
    }

    enum class DeliveryInfoType { DELIVERY_HIGH_LOAD, DELIVERY_CLOSED, DELIVERY_REGULAR, SELF_REGULAR, UNKNOWN }
}
