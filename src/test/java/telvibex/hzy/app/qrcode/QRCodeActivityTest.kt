/*
 * Opens the QR card from a logged-in main screen. The code image is decoded with ZXing and
 * compared with the expected link, and saving must put one file in the public Pictures folder.
 * Scan results handed back to the card must open a user page for an app link, or a view intent for
 * any other link. The last test launches the capture screen itself, lets it read the saved image,
 * and passes its result back to the card.
 */
package telvibex.hzy.app.qrcode

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.mine.UserInfoActivity
import java.io.File

/** My QR card (as the profile opens it): its code, saving it to the gallery, and scanning a code. */
class QRCodeActivityTest : AppTest() {
    /**
     * The logged-in user's id, set by open and compared with the ids in the code and in the
     * started intents.
     */
    private var me = 0

    private fun open(): QRCodeActivity {
        val main = ChatJobs.main(A)
        me = getUserId(main)
        // Starts the card for this user with the name shown on it; the started activity is then
        // fetched from main.
        QRCodeActivity.newInstance(main, me, "用户0001", "")
        val card = JobTests.next(main)!!.get() as QRCodeActivity
        // The code image may not be there at once, so this waits until the ImageView holds a
        // bitmap.
        JobTests.idleUntil("the code") { (card.findViewById<ImageView>(R.id.erweima_img).drawable as? BitmapDrawable)?.bitmap != null }
        return card
    }

    /**
     * ZXing gets the bitmap's ARGB pixels row by row (stride equal to the width), then converts
     * them to luminance, binarizes and decodes them. The decode throws if it finds no code, which
     * fails the test.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun myCardCarriesMyCodeAndSavesToTheGallery() {
        val card = open()
        assertEquals("用户0001", card.findViewById<TextView>(R.id.name_text).text.toString())
        val code = decode((card.findViewById<ImageView>(R.id.erweima_img).drawable as BitmapDrawable).bitmap)
        // The name is encoded twice, so its percent signs are encoded again: 用 becomes %E7%94%A8
        // on the first pass and %25E7%2594%25A8 on the second.
        assertEquals("http://www.baidu.com?banian=banian://banian/info?name=${Uri.encode(Uri.encode("用户0001"))}&objectId=$me", code)

        JobTests.idleFor(600)
        card.findViewById<View>(R.id.baocun).performClick()
        JobTests.idleUntil("the saving") { JobTests.toast() == "保存成功" }
        // The saved file goes in a folder named after the package under Pictures, and one save
        // must leave exactly one file there.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), card.packageName).listFiles()!!
        assertEquals(1, saved.size)
    }

    @Test
    fun aScannedCodeOpensItsUserOrTheLink() {
        val card = open()
        JobTests.idleFor(600)
        // The scan button starts MyCodeCaptureActivity for a result. This test never runs that
        // screen and feeds results back through receiveResult instead.
        card.findViewById<View>(R.id.saoyisao).performClick()
        val scan = shadowOf(card).nextStartedActivity
        assertEquals(MyCodeCaptureActivity::class.java.name, scan.component!!.className)
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, "http://www.baidu.com?banian=banian://banian/info?name=用户0002&objectId=1002"))
        val user = shadowOf(card).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name to 1002, user.component!!.className to user.getIntExtra("objectId", 0))

        // A second result on the same request: a link that isn't an app link goes out as
        // ACTION_VIEW with the link as its data.
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "https://example.com/a"))
        val link = shadowOf(card).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/a", link.action to link.dataString)
    }

    @Test
    fun aCodeFromTheGalleryIsReadBackByTheScanScreen() {
        val card = open()
        JobTests.idleFor(600)
        card.findViewById<View>(R.id.baocun).performClick()
        JobTests.idleUntil("the saving") { JobTests.toast() == "保存成功" }
        JobTests.idleFor(600)
        card.findViewById<View>(R.id.saoyisao).performClick()
        val scan = shadowOf(card).nextStartedActivity
        // Here the capture screen really runs, with the intent the card sent.
        val capture = JobTests.launch(MyCodeCaptureActivity::class.java, scan).get()
        JobTests.idleFor(600)
        // The header's action text starts reading a picture, and ChatJobs.answer(capture) answers
        // what that opens. The screen finishing marks the code as read.
        capture.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.performClick()
        ChatJobs.answer(capture)
        JobTests.idleUntil("the code read") { capture.isFinishing }
        // The capture screen's own result code and intent become the card's scan result, so the
        // user page must open for this user's own id.
        shadowOf(card).receiveResult(scan, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        val user = shadowOf(card).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name to me, user.component!!.className to user.getIntExtra("objectId", 0))
    }
}
