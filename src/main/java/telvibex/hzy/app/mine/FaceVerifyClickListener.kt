/*
 * Guards the face-verification button. It drops rapid repeat taps, requires both the name and the
 * ID number, and skips the request when the fields still match a pair that already passed. Only
 * when every check passes does it call requestGetRenlianshibieToken.
 */
package telvibex.hzy.app.mine

import android.view.View
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import telvibex.hzy.app.R

internal class FaceVerifyClickListener(private val root: View, private val fragment: UploadInfoFragment): View.OnClickListener {

    override fun onClick(view: View?) {
        if (AppUtil.isFastClick())
            return
        // An empty field shows that field's hint as the toast, so the prompt text comes from the
        // layout.
        if (root.findViewById<EditTextApp>(R.id.xingming_text).text.isNullOrEmpty()) {
            fragment.mContext.showToast(root.findViewById<EditTextApp>(R.id.xingming_text).hint.toString())
            return
        }
        if (root.findViewById<EditTextApp>(R.id.shenfezheng_text).text.isNullOrEmpty()) {
            fragment.mContext.showToast(root.findViewById<EditTextApp>(R.id.shenfezheng_text).hint.toString())
            return
        }
        // Skip a new verification if the current name and ID number already passed it
        if (fragment.facePhoto.isNotEmpty())
            // A non-empty facePhoto together with a matching name and number is the same condition
            // SubmitClickListener accepts for isCardRenz.
            if (root.findViewById<EditTextApp>(R.id.xingming_text).text.toString() == fragment.faceCardName)
                if (root.findViewById<EditTextApp>(R.id.shenfezheng_text).text.toString() == fragment.faceCardNo) {
                    fragment.mContext.showToast("人脸识别已通过")
                    return
                }
        fragment.requestGetRenlianshibieToken()
    }
}
