/*
 * Handles the server reply to a card-info request for one side of the upload. On success it fills
 * the name and ID-number fields of UploadInfoFragment. On failure it clears that side's photo
 * path. Both paths first run the shared BaseRequestUtil handler on the fragment, so the fragment
 * and its mView must still exist when the reply arrives.
 */
package telvibex.hzy.app.mine

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutPhotoUpload
import telvibex.hzy.app.R

class CardInfoObserver(private val fragment: UploadInfoFragment, private val side: String, activity: BaseActivity): HttpObserver<CardInfoBean>(activity) {

    override fun next(t: BaseResponse<CardInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        t.data?.run {
            // Only a reply for sideJust fills the text fields; a reply for any other side only
            // runs the common handler. A null name or idNumber becomes an empty string, so the
            // cursor is placed at position 0.
            if (side == fragment.sideJust) {
                fragment.mView.findViewById<EditTextApp>(R.id.xingming_text).setText(name ?: "")
                fragment.mView.findViewById<EditTextApp>(R.id.xingming_text).setSelection((name ?: "").length)
                fragment.mView.findViewById<EditTextApp>(R.id.shenfezheng_text).setText(idNumber ?: "")
                fragment.mView.findViewById<EditTextApp>(R.id.shenfezheng_text).setSelection((idNumber ?: "").length)
            }
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
        // The failed side's path is reset to empty and both paths are pushed back to the upload
        // view, so the image is no longer shown and SubmitClickListener's empty-path checks can
        // stop submission.
        if (side == fragment.sideJust) {
            fragment.headIconJust = ""
            fragment.mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(fragment.headIconJust, fragment.headIconBack)
        }
        else {
            fragment.headIconBack = ""
            fragment.mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(fragment.headIconJust, fragment.headIconBack)
        }
    }
}
