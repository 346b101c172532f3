/*
 * Checks OSSUploadUtil.uploadOss against a MockWebServer that stands in for the object store.
 * setUp points the uploader at the server and names the bucket through system properties, and
 * tearDown clears them so later tests never see them. upload() queues one reply, starts the
 * upload, checks the PUT the server got and then runs the main looper until a callback arrives.
 * The test uploads one file twice and expects two different stored names.
 */
package hzy.app.osslibrary

import android.os.Looper
import hzy.app.networklibrary.base.App
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit

/** An upload is stored as <bucket>/<dir><fresh name>.<extension>, and onSuccess names it by its URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class OSSUploadUtilTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("oss.endpoint", server.url("/").toString())
        System.setProperty("oss.bucket", "pics")
    }

    @After
    fun tearDown() {
        System.clearProperty("oss.endpoint")
        System.clearProperty("oss.bucket")
        server.shutdown()
    }

    private fun upload(file: File): Pair<String, String> {
        // One 200 reply with an ETag header is queued before each upload, so the server can answer
        // that upload's single request.
        server.enqueue(MockResponse().setHeader("ETag", "\"e\""))
        var result: Pair<String, String>? = null
        // "image/" is the folder that goes in front of the generated name in the stored key.
        OSSUploadUtil.uploadOss(RuntimeEnvironment.getApplication(), file.path, "image/", object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}
            override fun onSuccess(fileName: String, filePath: String) {
                result = fileName to filePath
            }

            override fun onFail() {
                // A failure also ends the wait, and then the URL check below fails and shows
                // "fail".
                result = "fail" to ""
            }
        })
        // takeRequest returns null if no request comes within 10 s, and the !! then fails the
        // test.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("PUT", request.method)
        // The file's bytes are expected unchanged as the request body.
        assertEquals(file.readText(), request.body.readUtf8())
        val deadline = System.currentTimeMillis() + 10_000
        // The callback can be posted to the main thread, so the loop runs the main looper's queued
        // work until a result arrives or 10 s pass.
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val endpoint = server.url("/").toString().trimEnd('/')
        assertEquals(endpoint + request.path, result!!.first)
        assertEquals(file.path, result!!.second)
        return result!!
    }

    @Test
    fun storedUnderTheFolderWithAFreshNameAndTheExtension() {
        // The temp file's own name, photo followed by digits, is not used; only ".jpg" should
        // carry over into the key.
        val file = File.createTempFile("photo", ".jpg").apply { writeText("jpeg bytes") }
        val first = upload(file).first
        val second = upload(file).first
        // The bucket, then the folder, then exactly 32 lowercase hex digits and the file's
        // extension.
        val pattern = Regex(".*/pics/image/[0-9a-f]{32}\\.jpg")
        assertTrue(first, first.matches(pattern))
        assertTrue(second, second.matches(pattern))
        // The same file uploaded twice must not get the same name.
        assertNotEquals(first, second)
    }
}
