package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Stand-in for the maker's web service, which cannot be had: a small HTTP server on this machine
 * (127.0.0.1 only) that answers the app's AuthApi, ServerApi and DownloadApi requests the way the
 * client reads them. Every reply is {"status": <int>, "data": <string>}: 0 OK, 5004 user exists,
 * 6002 bad credentials, 8008 no data, 8009 duplicate; a missing or unknown bearer token gets HTTP
 * 401, a malformed request HTTP 400. It keeps accounts, tokens, push handles, cameras, analytics
 * choices and uploaded sound chekis in memory and their files in a temporary folder, and serves
 * the files back at fileUrl(uid, part).
 *
 * A sound cheki is known by its uid. A picture upload is a duplicate once the uid holds picture
 * and sound (or belongs to another account); before that it replaces the picture, so a failed
 * sound upload can be retried from the start. The sound upload needs the account's picture, is a
 * duplicate when the sound is there already, and answers the expiry: now plus the picture's
 * retention period in years. Each fetch of the sound counts one download.
 *
 * One service runs per process. start() binds the port that the base-URL property names (the
 * tests' build sets it), else a free one, and then sets the property, so it must run before the
 * app's client is first used.
 */
class StandInService private constructor(port: Int) {

    class Account(val password: String, val country: String) {
        val pushHandles = mutableListOf<String>()
        val cameras = mutableListOf<String>()
        var analytics: JsonObject? = null
    }

    class SoundCheki(val uid: String, val owner: String) {
        var picture: File? = null
        var sound: File? = null
        var fields = mapOf<String, String>()
        var downloadStatus = "0"
        var expiry: String? = null
        var downloads = 0
        val complete get() = picture != null && sound != null
    }

    private val accounts = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, String>()
    private val soundChekis = mutableMapOf<String, SoundCheki>()

    private val folder = Files.createTempDirectory("stand-in-service").toFile()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/api/"

    init {
        server.createContext("/api/") { exchange ->
            try {
                synchronized(this) { handle(exchange) }
            } catch (e: Exception) {
                e.printStackTrace()
                reply(exchange, 500, -1, e.toString())
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    /** Where the kept picture ("image") or sound ("audio") of a uid can be fetched. */
    fun fileUrl(uid: String, part: String) = baseUrl + "files/" + uid + "/" + part

    @Synchronized
    fun account(userName: String): Account? = accounts[userName]

    @Synchronized
    fun soundCheki(uid: String): SoundCheki? = soundChekis[uid]

    /** Forgets every account, token and sound cheki: a fresh service. */
    @Synchronized
    fun clear() {
        accounts.clear()
        tokens.clear()
        soundChekis.clear()
    }

    /** Holds a whole sound cheki as if [owner] had uploaded it: a state to start from. */
    @Synchronized
    fun keep(uid: String, owner: String, picture: ByteArray, sound: ByteArray) {
        soundChekis[uid] = SoundCheki(uid, owner).apply {
            this.picture = save(picture)
            this.sound = save(sound)
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/")
        val method = exchange.requestMethod
        if (method == "GET" && path.startsWith("files/")) {
            serveFile(exchange, path.split("/"))
            return
        }
        val body = exchange.requestBody.readBytes()
        val route = "$method $path"
        when (route) {
            "POST v1/register" -> json(body)?.let { register(exchange, it) } ?: badRequest(exchange)
            "POST v1/login" -> json(body)?.let { login(exchange, it) } ?: badRequest(exchange)
            "POST v2/download/status" -> enableDownloads(exchange, body)
            "POST v1/push/register", "POST v1/camera/register", "POST v1/image/upload", "GET v1/download/status",
            "POST v1/audio/upload", "POST v1/download/count", "POST v1/analytics" -> {
                val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
                if (user == null) {
                    reply(exchange, 401, 401, "not authorised")
                    return
                }
                when (route) {
                    "POST v1/push/register" -> json(body)?.let {
                        accounts[user]!!.pushHandles += text(it, "handle") ?: return badRequest(exchange)
                        reply(exchange, 0, "")
                    } ?: badRequest(exchange)
                    "POST v1/camera/register" -> json(body)?.let {
                        accounts[user]!!.cameras += text(it, "cameraId") ?: return badRequest(exchange)
                        reply(exchange, 0, "")
                    } ?: badRequest(exchange)
                    "POST v1/analytics" -> json(body)?.let {
                        accounts[user]!!.analytics = it
                        reply(exchange, 0, "")
                    } ?: badRequest(exchange)
                    "POST v1/image/upload" -> uploadPicture(exchange, user, multipart(exchange, body))
                    "POST v1/audio/upload" -> uploadSound(exchange, user, multipart(exchange, body))
                    "GET v1/download/status" -> {
                        val item = query(exchange)["uid"]?.let { soundChekis[it] }
                        if (item == null || item.owner != user) reply(exchange, 8008, "") else reply(exchange, 0, item.downloadStatus)
                    }
                    else -> json(body)?.let { request ->
                        val item = text(request, "uid")?.let { soundChekis[it] }
                        if (item == null) reply(exchange, 8008, "") else reply(exchange, 0, item.downloads.toString())
                    } ?: badRequest(exchange)
                }
            }
            else -> reply(exchange, 404, 404, "no such request")
        }
    }

    private fun register(exchange: HttpExchange, request: JsonObject) {
        val name = text(request, "userName")
        val password = text(request, "password")
        if (name == null || password == null) return badRequest(exchange)
        if (accounts.containsKey(name)) return reply(exchange, 5004, "")
        accounts[name] = Account(password, text(request, "country") ?: "")
        reply(exchange, 0, newToken(name))
    }

    private fun login(exchange: HttpExchange, request: JsonObject) {
        val name = text(request, "userName")
        if (name == null || accounts[name]?.password != text(request, "password")) return reply(exchange, 6002, "")
        reply(exchange, 0, newToken(name))
    }

    private fun newToken(user: String) = UUID.randomUUID().toString().also { tokens[it] = user }

    private fun uploadPicture(exchange: HttpExchange, user: String, parts: Map<String, Part>?) {
        val uid = parts?.get("uid")?.text
        val file = parts?.get("file")
        if (uid == null || file?.fileName == null) return badRequest(exchange)
        val item = soundChekis[uid]
        if (item != null && (item.complete || item.owner != user)) return reply(exchange, 8009, "")
        val kept = item ?: SoundCheki(uid, user).also { soundChekis[uid] = it }
        kept.picture = save(file.bytes)
        kept.fields = parts.filterKeys { it != "file" }.mapValues { it.value.text }
        reply(exchange, 0, uid)
    }

    private fun uploadSound(exchange: HttpExchange, user: String, parts: Map<String, Part>?) {
        val uid = parts?.get("uid")?.text
        val file = parts?.get("file")
        if (uid == null || file?.fileName == null) return badRequest(exchange)
        val item = soundChekis[uid]
        if (item?.picture == null || item.owner != user) return reply(exchange, 8008, "")
        if (item.sound != null) return reply(exchange, 8009, "")
        item.sound = save(file.bytes)
        item.downloadStatus = parts["downloadStatus"]?.text ?: "0"
        val expiry = Calendar.getInstance(UTC)
        expiry.add(Calendar.YEAR, item.fields["retentionPeriod"]?.toIntOrNull() ?: 1)
        item.expiry = DATE.format(expiry.time)
        reply(exchange, 0, item.expiry!!)
    }

    /** The body lists uids, as strings or {"uid": ...}; those kept whole may be downloaded, the rest come back. */
    private fun enableDownloads(exchange: HttpExchange, body: ByteArray) {
        val list = try {
            JsonParser().parse(String(body)).asJsonArray
        } catch (e: RuntimeException) {
            return badRequest(exchange)
        }
        val uids = list.mapNotNull { if (it.isJsonObject) text(it.asJsonObject, "uid") else it.asString }
        if (uids.isEmpty()) return reply(exchange, 8008, "")
        val failed = JsonArray()
        for (uid in uids) {
            val item = soundChekis[uid]
            if (item != null && item.complete) item.downloadStatus = "1" else failed.add(uid)
        }
        reply(exchange, 0, failed.toString())
    }

    private fun serveFile(exchange: HttpExchange, path: List<String>) {
        val item = path.getOrNull(1)?.let { soundChekis[it] }
        val file = when (path.getOrNull(2)) {
            "image" -> item?.picture
            "audio" -> item?.sound
            else -> null
        }
        if (item == null || file == null || path.size != 3) return reply(exchange, 404, 8008, "")
        if (file == item.sound) item.downloads++
        val bytes = file.readBytes()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun save(bytes: ByteArray): File = File(folder, UUID.randomUUID().toString()).apply { writeBytes(bytes) }

    class Part(val fileName: String?, val bytes: ByteArray) {
        val text get() = String(bytes, Charsets.UTF_8)
    }

    /** The parts of a multipart/form-data body by name, or null when it is not one. */
    private fun multipart(exchange: HttpExchange, body: ByteArray): Map<String, Part>? {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")
            ?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("boundary=") }
            ?.removePrefix("boundary=")?.trim('"') ?: return null
        val delimiter = "\r\n--$boundary".toByteArray()
        val parts = mutableMapOf<String, Part>()
        // The first delimiter has no leading line break; prefix one so every delimiter looks alike.
        val data = "\r\n".toByteArray() + body
        var at = indexOf(data, delimiter, 0)
        while (at >= 0) {
            val start = at + delimiter.size
            if (data.size >= start + 2 && data[start] == '-'.code.toByte() && data[start + 1] == '-'.code.toByte()) break
            val headersEnd = indexOf(data, "\r\n\r\n".toByteArray(), start)
            val next = indexOf(data, delimiter, start)
            if (headersEnd < 0 || next < 0 || headersEnd > next) return null
            val headers = String(data, start, headersEnd - start, Charsets.UTF_8)
            val disposition = headers.lines().firstOrNull { it.lowercase(Locale.ROOT).startsWith("content-disposition:") } ?: return null
            val name = parameter(disposition, "name") ?: return null
            parts[name] = Part(parameter(disposition, "filename"), data.copyOfRange(headersEnd + 4, next))
            at = next
        }
        return parts
    }

    private fun parameter(header: String, key: String): String? =
        Regex(";\\s*$key=\"([^\"]*)\"").find(header)?.groupValues?.get(1)

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    private fun json(body: ByteArray): JsonObject? = try {
        JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject
    } catch (e: RuntimeException) {
        null
    }

    private fun text(json: JsonObject, key: String): String? =
        json.get(key)?.takeUnless(JsonElement::isJsonNull)?.asString

    private fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun badRequest(exchange: HttpExchange) = reply(exchange, 400, 400, "malformed request")

    private fun reply(exchange: HttpExchange, status: Int, data: String) = reply(exchange, 200, status, data)

    private fun reply(exchange: HttpExchange, http: Int, status: Int, data: String) {
        val answer = JsonObject().apply {
            addProperty("status", status)
            addProperty("data", data)
        }.toString().toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        try {
            exchange.sendResponseHeaders(http, answer.size.toLong())
            exchange.responseBody.write(answer)
        } catch (e: IOException) {
            // the client went away
        }
    }

    companion object {
        const val BASE_URL_PROPERTY = "com.elsadex.instaxminiplay.server.baseUrl"
        private val UTC = TimeZone.getTimeZone("UTC")
        private val DATE = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply { timeZone = UTC }

        private var running: StandInService? = null

        /** The process's service, started on first call; the app's client is pointed at it. */
        @JvmStatic
        @Synchronized
        fun start(): StandInService = running ?: run {
            val named = System.getProperty(BASE_URL_PROPERTY)?.let { URI(it) }
            val port = if (named?.host == "127.0.0.1" && named.port > 0) named.port else 0
            val service = try {
                StandInService(port)
            } catch (e: BindException) {
                StandInService(0)
            }
            System.setProperty(BASE_URL_PROPERTY, service.baseUrl)
            Runtime.getRuntime().addShutdownHook(Thread { service.folder.deleteRecursively() })
            running = service
            service
        }
    }
}
