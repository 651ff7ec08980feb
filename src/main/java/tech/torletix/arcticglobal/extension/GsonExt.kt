/*
 * Deserializes JSON into generic types without passing a type explicitly.
 */
package tech.torletix.arcticglobal.extension

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T> Gson.fromJson(json: String): T {
    // The anonymous TypeToken subclass keeps the full reified T, so List element types survive.
    return fromJson<T>(json, object : TypeToken<T>(){}.type)
}
