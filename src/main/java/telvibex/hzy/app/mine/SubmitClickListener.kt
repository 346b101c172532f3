/*
 * Validates the upload form before submitting. It checks in a fixed order and stops at the first
 * failure with a toast. Each group of checks applies only while its section is VISIBLE, so the
 * layout's visibility decides which uploads are required. Passing every check hands
 * fragment.headIcon to fragment.uploadPhoto.
 */
package telvibex.hzy.app.mine

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.LayoutPhotoSelect
import telvibex.hzy.app.R

internal class SubmitClickListener(private val root: View, private val fragment: UploadInfoFragment): View.OnClickListener {

    override fun onClick(view: View?) {
        if (AppUtil.isFastClick())
            return
        if (root.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).visibility == View.VISIBLE) {
            if (fragment.headIcon.isEmpty()) {
                fragment.mContext.showToast("请上传头像")
                return
            }
        }
        if (root.findViewById<EditTextApp>(R.id.xingming_text).text.isNullOrEmpty()) {
            fragment.mContext.showToast(root.findViewById<EditTextApp>(R.id.xingming_text).hint.toString())
            return
        }
        if (root.findViewById<EditTextApp>(R.id.shenfezheng_text).text.isNullOrEmpty()) {
            fragment.mContext.showToast(root.findViewById<EditTextApp>(R.id.shenfezheng_text).hint.toString())
            return
        }
        if (root.findViewById<LinearLayout>(R.id.card_info_layout).visibility == View.VISIBLE) {
            // The front image is required only when isZhiyeRenz or isCardRenz is true; in any
            // other case an empty headIconJust is allowed.
            if (fragment.headIconJust.isEmpty()) {
                if (fragment.isZhiyeRenz() || fragment.isCardRenz()) {
                    fragment.mContext.showToast(if (fragment.isZhiyeRenz()) "请上传职业证书正面" else "请上传身份证人像面")
                    return
                }
            }
            // The back image is required only when isCardRenz is true, but the toast still picks
            // its wording by isZhiyeRenz.
            if (fragment.headIconBack.isEmpty()) {
                if (fragment.isCardRenz()) {
                    fragment.mContext.showToast(if (fragment.isZhiyeRenz()) "请上传职业证书反面" else "请上传身份证国徽面")
                    return
                }
            }
        }
        if (root.findViewById<LinearLayout>(R.id.jsz_info_layout).visibility == View.VISIBLE) {
            if (fragment.headIconJustJsz.isEmpty()) {
                fragment.mContext.showToast("请上传驾驶证正面")
                return
            }
            if (fragment.headIconBackJsz.isEmpty()) {
                fragment.mContext.showToast("请上传驾驶证反面")
                return
            }
        }
        if (root.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
            // At least one image must be chosen in layout_photo_select; a size of zero or less
            // fails.
            if (root.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).currentRealImgListSize <= 0) {
                fragment.mContext.showToast("请上传营业执照")
                return
            }
        }
        // For isCardRenz, face verification must have passed for exactly the name and ID number
        // now entered. For example, changing one character of the ID after verifying makes it
        // differ from faceCardNo, and submission is blocked until verification runs again.
        if (fragment.isCardRenz()) {
            if (fragment.facePhoto.isEmpty()) {
                fragment.mContext.showToast("请进行人脸识别")
                return
            } else if (root.findViewById<EditTextApp>(R.id.xingming_text).text.toString() != fragment.faceCardName) {
                fragment.mContext.showToast("请进行人脸识别")
                return
            } else if (root.findViewById<EditTextApp>(R.id.shenfezheng_text).text.toString() != fragment.faceCardNo) {
                fragment.mContext.showToast("请进行人脸识别")
                return
            }
        }
        fragment.uploadPhoto(fragment.headIcon)
    }
}
