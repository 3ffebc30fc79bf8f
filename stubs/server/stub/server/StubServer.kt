/*
 * Stand-in for the app's server, which cannot be had: a small HTTP server (JDK HttpServer + gson) that tests
 * and the start command run in-process. It keeps what it is sent and computes its answers from that: device
 * tokens, sign-in by SMS code (the code it "sends" is logged and returned by lastSmsCode), feedback, the version
 * config (read from version_config.json beside this file) and the agreement list with the pages it serves.
 * Answers are {code, message, data}; a route registered with auth = true answers TOKEN_EXPIRED_CODE/MESSAGE
 * when the "token" header is missing or unknown. The bill book adds its routes in BillRoutes.kt.
 * Standalone: StubServer.main starts it on port 18080 (the app's default server_base_url).
 */
package stub.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import common.net.util.ServiceBuilder
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object StubServer {
    /** One request. [user] is the owner of the request's token ("device:<id>" or "phone:<number>"), or null. */
    class Req(val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String, val user: String?) {
        fun json(): JsonObject = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        fun <T> body(type: Class<T>): T = gson.fromJson(body, type)
        fun str(name: String): String? = query[name] ?: json().get(name)?.takeIf { !it.isJsonNull }?.asString
    }

    /** An answer: JSON {code, message, data}, or an HTML page when [html] is set. */
    class Reply(val code: Int, val message: String, val data: Any?, val html: String? = null)

    const val TOKEN_EXPIRED_CODE = 401
    const val TOKEN_EXPIRED_MESSAGE = "token过期，请重新登录"

    val gson = Gson()
    var configFile = File("stubs/server/stub/server/version_config.json")
    val feedback: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    private val routes = ConcurrentHashMap<String, Pair<Boolean, (Req) -> Reply>>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val deviceTokens = ConcurrentHashMap<String, String>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val agreements = linkedMapOf(1 to "隐私政策", 2 to "用户协议", 7 to "第三方SDK清单", 8 to "个人信息收集清单")
    private var server: HttpServer? = null

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun ok(data: Any?) = Reply(200, "success", data)
    fun fail(code: Int, message: String) = Reply(code, message, null)

    /** Registers [path] (without leading slash, matched exactly); with [auth] the handler sees only known tokens. */
    fun route(path: String, auth: Boolean = false, handler: (Req) -> Reply) {
        routes[path.trimStart('/')] = auth to handler
    }

    /** The SMS code last "sent" to [phone]. */
    fun lastSmsCode(phone: String): String? = smsCodes[phone]

    /** Starts once (free port unless [port] is given) and points the app's base URL at it. */
    @Synchronized
    fun start(port: Int = 0): String {
        if (server == null) {
            installRoutes()
            installBillRoutes()
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
        }
        ServiceBuilder.baseUrl = baseUrl
        return baseUrl
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("stub server at " + start(args.firstOrNull()?.toInt() ?: 18080))
    }

    private fun newToken(user: String) = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user }

    private fun installRoutes() {
        route("api/agreement/list") {
            ok(agreements.keys.map { mapOf("protocolType" to it, "protocolUrl" to "${baseUrl}agreement/page?type=$it") })
        }
        route("agreement/page") { req ->
            val title = agreements[req.query["type"]?.toIntOrNull()] ?: return@route fail(404, "not found")
            Reply(200, title, null, "<html><head><title>$title</title></head><body><h3>$title</h3></body></html>")
        }
        route("api/token/device") { req ->
            val known = req.str("token")?.takeIf { tokens.containsKey(it) }
            val device = req.headers["deviceid"] ?: req.str("reqimei") ?: return@route fail(400, "缺少设备号")
            ok(mapOf("token" to (known ?: deviceTokens.getOrPut(device) { newToken("device:$device") })))
        }
        route("api/sms/send") { req ->
            val phone = req.query["phone"] ?: return@route fail(400, "缺少手机号")
            val code = (1000..9999).random().toString()
            smsCodes[phone] = code
            println("[stub server] SMS code for $phone: $code")
            ok(null)
        }
        route("api/login/code", auth = true) { req ->
            val phone = req.query["phone"]
            if (phone == null || smsCodes[phone] != req.query["code"]) return@route fail(400, "验证码错误")
            ok(mapOf("token" to newToken("phone:$phone")))
        }
        route("api/feedback") { req ->
            feedback.add(req.json())
            ok("提交成功，感谢您的反馈")
        }
        route("api/config/query") { req ->
            val key = req.str("configKey")
            val entry = JsonParser.parseString(configFile.readText()).asJsonObject.getAsJsonObject(key)
                ?: return@route fail(404, "配置不存在")
            ok(mapOf("configKey" to key, "status" to entry.get("status").asInt, "configValue" to entry.get("value").toString().replace("{base}", baseUrl)))
        }
    }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val path = ex.requestURI.path.trimStart('/')
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            val req = Req(path, query, headers, ex.requestBody.readBytes().toString(Charsets.UTF_8), headers["token"]?.let { tokens[it] })
            val route = routes[path]
            when {
                route == null -> fail(404, "not found")
                route.first && req.user == null -> fail(TOKEN_EXPIRED_CODE, TOKEN_EXPIRED_MESSAGE)
                else -> route.second(req)
            }
        } catch (e: Exception) {
            fail(500, e.toString())
        }
        val bytes = (reply.html ?: gson.toJson(mapOf("code" to reply.code, "message" to reply.message, "data" to reply.data)))
            .toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", if (reply.html != null) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(if (reply.html != null) reply.code else 200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
