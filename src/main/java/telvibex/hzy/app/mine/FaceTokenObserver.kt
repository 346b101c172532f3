/*
 * Receives the reply to the face-verification token request. When the reply carries a certifyId,
 * it starts verification through ZIMFacadeBuilder, and FaceVerifyCallback reports the result back
 * into the same UploadInfoFragment. An empty id or a request error instead clears the fragment's
 * three face fields and puts the default drawable back on the tip image.
 */
package telvibex.hzy.app.mine

import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.CircleImageView
import telvibex.hzy.app.R

/**
 * fragment is a public val because FaceVerifyCallback reaches the fragment through this observer.
 */
class FaceTokenObserver(val fragment: UploadInfoFragment, activity: BaseActivity): HttpObserver<CardInfoBean>(activity) {

    override fun next(t: BaseResponse<CardInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        // A null data makes certifyId null, and isNullOrEmpty returns true for null, so a missing
        // body also takes the else branch.
        if (!t.data?.certifyId.isNullOrEmpty()) {
            t.data?.run {
                // The received bean goes to the callback so that its certifyId can be passed on
                // after a successful check.
                ZIMFacadeBuilder.create(mContext).verify(certifyId, true, FaceVerifyCallback(this@FaceTokenObserver, this))
            }
        }
        else {
            mContext.showToast("获取人脸识别CertifyId为空")
            fragment.faceCardName = ""
            fragment.faceCardNo = ""
            fragment.facePhoto = ""
            fragment.mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
        fragment.faceCardName = ""
        fragment.faceCardNo = ""
        fragment.facePhoto = ""
        fragment.mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
    }
}
