/*
 * Turns a Retrofit response body into the expected type T through Gson, but first reads a status
 * and a message from the JSON itself. A status other than 200 or 0, or any failure while reading
 * or parsing, yields a BaseResponse with that status and message in place of T.
 */
package hzy.app.networklibrary.base;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private Type mType;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        mType = type;
    }
    //非成功状态或解析出错时，返回带状态码和消息的 BaseResponse，避免空数据、error数据导致崩溃
    @Override
    public T convert(ResponseBody value) throws IOException {
        int status = -1;
        String msg = "error";
        try {
            String resp = value.string();
            JSONObject jsonObject = new JSONObject(resp);
            // When both keys exist, "code" wins over "status" and "message" wins over "msg". A
            // missing status stays -1 and so counts as failure.
            if (jsonObject.has("status")) {
                status = jsonObject.getInt("status");
            }
            if (jsonObject.has("code")) {
                status = jsonObject.getInt("code");
            }
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("message")) {
                msg = jsonObject.getString("message");
            }
            if (status != 200 && status != 0) {
                BaseResponse response = new BaseResponse();
                response.setStatus(status);
                response.setMsg(msg);
                // Returned through an unchecked cast, so the caller receives a BaseResponse
                // whatever T is.
                return (T) (response);
            }
            T t = gson.fromJson(resp, mType);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            BaseResponse response = new BaseResponse();
            // If Gson fails after a success code such as 200, the status becomes -1 so the error
            // response never looks successful.
            response.setStatus(status == 200 || status == 0 ? -1 : status);
            response.setMsg(msg);
            return (T) (response);
        } finally {
            value.close();
        }
    }


}
