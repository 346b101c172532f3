/*
 * Stand-in for the Aliyun face verification SDK (com.aliyun.aliyunface), which no registry serves. It answers
 * as the SDK does when the person completes the face check; the backend then decides the certification result.
 */
package com.aliyun.aliyunface.api;

/** The outcome of a check: code 1000 when the person completed it. */
public class ZIMResponse {
    public int code;
    public String reason;

    ZIMResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
