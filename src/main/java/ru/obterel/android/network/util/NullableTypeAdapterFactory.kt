package ru.obterel.android.network.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.full.memberProperties

/**
 * Holds Kotlin classes read from JSON to their nullability: a property that is not marked nullable
 * and comes null or missing fails the read, where Gson alone would leave it null.
 */
class NullableTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!type.rawType.isAnnotationPresent(Metadata::class.java)) return null
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T {
                val value = delegate.read(reader)
                value?.let { it::class.memberProperties }?.forEach {
                    if (!it.returnType.isMarkedNullable && it.getter.call(value) == null) {
                        throw JsonParseException("${type.rawType.simpleName}.${it.name} is null")
                    }
                }
                return value
            }
        }
    }
}
