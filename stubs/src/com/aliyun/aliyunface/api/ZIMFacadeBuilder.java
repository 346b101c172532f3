/*
 * Stand-in for the Aliyun face verification SDK (com.aliyun.aliyunface), which no registry serves. It answers
 * as the SDK does when the person completes the face check; the backend then decides the certification result.
 */
package com.aliyun.aliyunface.api;

import android.content.Context;

/** Makes the facade that runs a check. */
public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
