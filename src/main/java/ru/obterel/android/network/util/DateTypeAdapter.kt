/*
 * Gson adapter reading and writing dates in one ISO 8601 pattern.
 */
package ru.obterel.android.network.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as ISO 8601 strings with their offset, such as 2026-12-16T14:30:00+03:00. */
class DateTypeAdapter : TypeAdapter<Date>() {
    override fun write(out: JsonWriter, value: Date?) {
        if (value == null) out.nullValue() else out.value(format().format(value))
    }

    override fun read(reader: JsonReader): Date? {
        // Consumes the JSON null so the reader moves on.
        if (reader.peek() == JsonToken.NULL) return reader.nextNull().let { null }
        // A non-matching string throws ParseException.
        return format().parse(reader.nextString())
    }

    /**
     * New per call, as SimpleDateFormat is not thread-safe; Locale.US keeps digits ASCII, and XXX
     * writes Z for UTC.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
}
