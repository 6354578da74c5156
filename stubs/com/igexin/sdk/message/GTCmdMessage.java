/*
 * Stand-in for the Getui push SDK (a push service, not rebuilt): a command result.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public int getAction() {
        return action;
    }
}
