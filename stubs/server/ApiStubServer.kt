/*
 * Stand-in for the shop's API server, which can't be had here: a small in-memory HTTP server (JDK
 * com.sun.net.httpserver) on this machine's loopback, on the port of the app's api_url setting. It
 * is seeded from seed.json beside this file and does the real work: tracked events are kept, chips
 * products and receipts come in pages, spending lowers the balance, referral codes are made and
 * kept, and chat messages are stored, paged, answered and updated.
 */
package com.callerix.android.shopping.stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.roundToLong

class ApiStubServer(port: Int = 8089) : AutoCloseable {
    private val gson = Gson()
    private val dir = File("stubs/server")
    private val seed = gson.fromJson(File(dir, "seed.json").readText(), JsonObject::class.java)
    private val chips = seed.getAsJsonObject("chips")
    private val products = chips.getAsJsonArray("products").map { it.asJsonObject }
    private val receipts = seed.getAsJsonArray("receipts").map { it.asJsonObject }
    private val chat = seed.getAsJsonObject("chat")
    private val referralCodes = mutableListOf<String>()

    /** Tracked events as received, and the choices made under chat messages. */
    val events = mutableListOf<JsonObject>()
    val choices = mutableListOf<JsonObject>()
    var balance = chips.get("amount").asDouble
    var signedIn = true

    /** Chat messages, oldest first. */
    val messages = chat.getAsJsonArray("messages").map { it.asJsonObject }.toMutableList()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { handle(it) }
        start()
    }

    override fun close() = server.stop(0)

    fun eventValues(event: String) = synchronized(this) {
        events.filter { it.get("event").asString == event }.map { it.getAsJsonObject("data").get("value").asString }
    }

    fun setProductStatus(msgId: Long, status: String) = synchronized(this) {
        message(msgId)!!.getAsJsonObject("msg").getAsJsonObject("product").addProperty("status", status)
    }

    private fun message(id: Long) = messages.firstOrNull { it.get("id").asLong == id }

    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery?.split("&")
            ?.associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") } ?: emptyMap()
        val body = exchange.requestBody.reader().readText().takeIf { it.isNotBlank() }
            ?.let { gson.fromJson(it, JsonObject::class.java) }
        val path = exchange.requestURI.path.trim('/').split("/")
        val (status, answer) = synchronized(this) {
            runCatching { route(exchange.requestMethod, path, query, body) }
                .getOrElse { 400 to error(it.message ?: "Ошибка запроса") }
        }
        val bytes = answer as? ByteArray ?: gson.toJson(answer).toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun error(message: String) = JsonObject().apply { addProperty("message", message) }

    private fun page(items: List<JsonObject>, from: Int, size: Int) = items.drop(from).take(size)

    private fun route(method: String, path: List<String>, query: Map<String, String>, body: JsonObject?): Pair<Int, Any> =
        when ("$method ${path.take(2).joinToString("/")}") {
            "POST track" -> 200 to body!!.also { events.add(it) }
            "GET images/banner.png" -> 200 to File(dir, "banner.png").readBytes()
            "GET chips/info" -> 200 to chips.get("info")
            "GET chips/balance" -> 200 to summary()
            "GET chips/products" -> {
                val number = query["page"]?.toInt() ?: 1
                200 to mapOf("items" to page(products, (number - 1) * 5, 5), "page" to number,
                    "pages" to (products.size + 4) / 5)
            }
            "GET chips/writeoff" -> offer(query["sku"])?.let { 200 to it } ?: (404 to error("Товар не найден"))
            "POST chips/spend" -> spend(body!!.get("sku").asString)
            "GET receipts" -> {
                val from = query["from"]?.toInt() ?: 0
                200 to mapOf("items" to page(receipts, from, 10), "next" to (from + 10).takeIf { it < receipts.size })
            }
            "GET referral" -> referral(query["code"])
            else -> chat(method, path, query, body)
        }

    private fun summary() = mapOf("chips" to mapOf("amount" to balance, "products" to mapOf(
        "total" to products.size, "available" to products.count { it.get("chips").asDouble <= balance })))

    private fun offer(sku: String?): JsonObject? {
        val product = products.firstOrNull { it.get("sku")?.asString == sku } ?: return null
        val discount = chips.getAsJsonObject("info").getAsJsonObject("banner").get("max_discount").asDouble
        return product.deepCopy().apply {
            addProperty("discount_price", (product.get("price").asDouble * (1 - discount)).roundToLong().toDouble())
        }
    }

    private fun spend(sku: String): Pair<Int, Any> {
        val offer = offer(sku) ?: return 404 to error("Товар не найден")
        val cost = offer.get("chips").asDouble
        if (cost > balance) return 400 to error("Недостаточно фишек: нужно ${cost.toInt()}")
        balance -= cost
        return 200 to mapOf("message" to "Списано ${cost.toInt()} фишек за «${offer.get("name").asString}»", "summary" to summary())
    }

    private fun referral(code: String?): Pair<Int, Any> {
        if (code != null && code !in referralCodes) return 404 to error("Код не найден")
        val value = code ?: "REF${1000 + referralCodes.size}".also { referralCodes.add(it) }
        val data = seed.getAsJsonObject("referral")
        val button = data.getAsJsonObject("button").deepCopy()
        if (signedIn) button.addProperty("url", button.get("url").asString + value) else button.remove("url")
        val context = JsonObject().apply {
            listOf("description", "rules_message", "after_reg_message").forEach { add(it, data.get(it)) }
            add("button", button)
        }
        return 200 to mapOf("code" to value, "expires_at" to data.get("expires_at").asString, "context" to context)
    }

    private fun chat(method: String, path: List<String>, query: Map<String, String>, body: JsonObject?): Pair<Int, Any> {
        if (path.getOrNull(0) != "chat") return 404 to error("Нет такого адреса")
        return when ("$method ${path.drop(2).joinToString("/").replace(Regex("^messages/\\d+/"), "messages/ID/")}") {
            "GET users" -> 200 to chat.get("users")
            "GET messages" -> {
                val from = query["from_id"]?.toLong()
                val shown = messages.filter { query["no_ads"] != "true" || it.get("type").asString != "ad" }
                200 to if (query["reverse"] == "true") shown.filter { from == null || it.get("id").asLong < from }.reversed().take(10)
                else shown.filter { from == null || it.get("id").asLong > from }.take(10)
            }
            "POST messages" -> {
                val text = body!!.get("text").asString
                val stored = JsonObject().apply {
                    addProperty("id", messages.maxOf { it.get("id").asLong } + 1)
                    add("user_id", body.get("user_id"))
                    addProperty("type", "text")
                    add("msg", JsonObject().apply { addProperty("text", text); addProperty("type", "text") })
                }
                messages.add(stored)
                200 to stored
            }
            "POST messages/ID/result" -> {
                val stored = message(path[3].toLong()) ?: return 404 to error("Нет такого сообщения")
                choices.add(body!!.deepCopy().apply { addProperty("msg_id", path[3].toLong()) })
                stored.getAsJsonObject("msg").apply {
                    addProperty("text", get("text").asString + "\nВаш ответ: " + body.get("data").asString)
                    add("buttons", JsonArray())
                }
                200 to stored
            }
            else -> 404 to error("Нет такого адреса")
        }
    }
}
