package telvibex.hzy.app.mine

import android.app.Activity
import android.support.v4.app.FragmentActivity
import backend.BackendServer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import telvibex.hzy.app.*

/** Sending a verification: the identity with card photos and the face check, an occupation, an online shop. */
class UploadInfoActivityTest : AppTest() {
    private lateinit var upload: Activity

    /** Opens the form of the type with the name and the second field filled and the photo slots picked. */
    private fun form(type: Int, field: String, vararg slots: Int): Int {
        val id = JobTests.login("13800000001")
        Feeds.picture("card.png")
        upload = open(UploadInfoActivity::class, "entryType" to type, "title" to "认证")
        for (slot in slots) {
            upload.tap(slot)
            Feeds.pick(upload)
            JobTests.idleUntil("the upload") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        }
        upload.type(R.id.xingming_text, "张三")
        upload.type(R.id.shenfezheng_text, field)
        return id
    }

    private fun submit(user: Int, type: Int): Any {
        upload.tap(R.id.confirm_text)
        JobTests.idleUntil { upload.isFinishing }
        return (serverUser(user).field("verifications") as Map<*, *>)[type]!!
    }

    @Test
    fun anIdentityWithThePassedFaceCheckIsVerified() {
        val id = form(0, "11010119900307123X", R.id.just_img_upload, R.id.back_img_upload)
        upload.tap(R.id.confirm_text)
        assertEquals("请进行人脸识别", JobTests.toast())
        upload.tap(R.id.renlian_renzheng_tip_img)
        // the card photos went up as front, front and back; the face check's photo is the fourth
        JobTests.idleUntil("the face photo") { (BackendServer.store().field("blobs") as Map<*, *>).keys.count { (it as String).startsWith("banian/image/") } >= 4 }
        val form = (upload as FragmentActivity).supportFragmentManager.fragments.first { it is UploadInfoFragment }
        JobTests.idleUntil("the face photo's name") { form.field("facePhoto") != "" }
        val identity = submit(id, 0)
        assertEquals(listOf("张三", 1), listOf(identity.field("name"), identity.field("status")))
        assertTrue((identity.field("facePhoto") as String).isNotEmpty())
    }

    @Test
    fun anOccupationWaitsForReview() {
        val job = submit(form(1, "教师", R.id.just_img_upload, R.id.back_img_upload), 1)
        assertEquals(listOf("教师", 0), listOf(job.field("occupationName"), job.field("status")))
        assertTrue((job.field("occupationBack") as String).isNotEmpty())
    }

    @Test
    fun anOnlineShopWaitsForReview() {
        val shop = submit(form(2, "服装", R.id.just_img_upload), 2)
        assertEquals(listOf("服装", 0), listOf(shop.field("occupationName"), shop.field("status")))
        assertTrue((shop.field("occupationFront") as String).isNotEmpty())
    }
}
