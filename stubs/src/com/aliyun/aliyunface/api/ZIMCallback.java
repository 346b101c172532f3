/*
 * Stand-in for the Aliyun face verification SDK (com.aliyun.aliyunface), which no registry serves. It answers
 * as the SDK does when the person completes the face check; the backend then decides the certification result.
 */
package com.aliyun.aliyunface.api;

/** Hears the outcome of a check. */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
