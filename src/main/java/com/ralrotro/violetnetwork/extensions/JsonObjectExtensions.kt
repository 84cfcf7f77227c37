package com.ralrotro.violetnetwork.extensions

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** Each getter gives null when the key is absent, JSON null, or of another kind. */
fun JsonObject.getAsStringSafe(key: String): String? =
    (get(key) as? JsonPrimitive)?.takeIf { it.isString }?.asString

fun JsonObject.getAsBoolSafe(key: String): Boolean? =
    (get(key) as? JsonPrimitive)?.takeIf { it.isBoolean }?.asBoolean

fun JsonObject.getAsObjectSafe(key: String): JsonObject? = get(key) as? JsonObject
