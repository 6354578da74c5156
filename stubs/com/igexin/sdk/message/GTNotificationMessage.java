/*
 * Stand-in for the Getui push SDK (a push service, not rebuilt): a notification message.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
