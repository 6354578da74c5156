/*
 * Stand-in for the Getui push SDK (a push service, not rebuilt): where the SDK's debug lines would go.
 */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
