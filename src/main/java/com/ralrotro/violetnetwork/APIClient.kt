/*
 * Makes HTTP requests relative to a base URL with HttpURLConnection, writing bodies and parsing
 * replies with Gson. get and post both go through call, which runs only when subscribed, on the io
 * scheduler, and delivers on the Android main thread; bytes does the same for raw content. A reply
 * outside 2xx becomes an APIException that carries the server's message field when the error body
 * has one.
 */
package com.ralrotro.violetnetwork

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class APIException(message: String) : Exception(message)

/** Calls the shop's API at baseUrl: JSON through Gson, on the io scheduler, results on the main thread. */
class APIClient(val baseUrl: String) {
    private val gson = Gson()

    fun <T : Any> get(path: String, type: Class<T>): Single<T> = call("GET", path, null, type)

    fun <T : Any> post(path: String, body: Any, type: Class<T>): Single<T> = call("POST", path, body, type)

    /** The raw bytes at path (images), off the main thread. */
    fun bytes(path: String): Single<ByteArray> = Single.fromCallable {
        open(path).inputStream.use(InputStream::readBytes)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The path is resolved as a relative URL. A base ending in .../api/ with path chat/3 gives
     * .../api/chat/3, but a base ending in .../api gives .../chat/3.
     */
    private fun open(path: String) = URL(URL(baseUrl), path).openConnection() as HttpURLConnection

    private fun <T : Any> call(method: String, path: String, body: Any?, type: Class<T>): Single<T> = Single.fromCallable {
        val connection = open(path)
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
        }
        // Reading responseCode sends the request and waits for the status, so the body must be
        // written before this line.
        val ok = connection.responseCode in 200..299
        val text = (if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() }
        if (!ok) {
            // A body that fails to parse, or has no message field, falls back to the status, for
            // example "HTTP 500".
            val error = runCatching { gson.fromJson(text, JsonObject::class.java).get("message").asString }.getOrNull()
            throw APIException(error ?: "HTTP ${connection.responseCode}")
        }
        gson.fromJson(text, type)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
