/*
 * Handles the outcome of the verification started by FaceTokenObserver. On a pass, it records the
 * name and ID number now in the text fields as the verified pair and asks the fragment for the
 * result by certifyId. Any other outcome, including a null response, clears the face fields and
 * restores the default tip image.
 */
package telvibex.hzy.app.mine

import com.aliyun.aliyunface.api.ZIMCallback
import com.aliyun.aliyunface.api.ZIMResponse
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import telvibex.hzy.app.R

internal class FaceVerifyCallback(private val observer: FaceTokenObserver, private val data: CardInfoBean): ZIMCallback {

    override fun response(response: ZIMResponse?): Boolean {
        LogUtil.show("response $response  code ${response?.code}  reason ${response?.reason}", "实人认证")
        // Code 1000 means the face verification passed
        if (response != null && response.code == 1000) {
            // The values are read from the fields at this moment rather than taken from data. If
            // the user edits either field later, it no longer equals faceCardName or faceCardNo,
            // and the face check must be run again before submit.
            observer.fragment.faceCardName = observer.fragment.mView.findViewById<EditTextApp>(R.id.xingming_text).text.toString()
            observer.fragment.faceCardNo = observer.fragment.mView.findViewById<EditTextApp>(R.id.shenfezheng_text).text.toString()
            observer.mContext.showToastCenterText("人脸识别成功")
            observer.fragment.requestGetRenlianResult(data.certifyId)
        }
        else {
            observer.mContext.showToastCenterText("人脸识别失败")
            observer.fragment.faceCardName = ""
            observer.fragment.faceCardNo = ""
            observer.fragment.facePhoto = ""
            observer.fragment.mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
        }
        return true
    }
}
