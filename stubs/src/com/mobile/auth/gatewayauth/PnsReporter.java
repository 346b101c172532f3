/*
 * Stand-in for the one-key number login SDK (com.mobile.auth.gatewayauth), which no registry serves. It
 * answers as on a device without a carrier data connection: every request fails with code 600008, so the app
 * takes its own login instead.
 */
package com.mobile.auth.gatewayauth;

/** The SDK's logging switch. */
public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
