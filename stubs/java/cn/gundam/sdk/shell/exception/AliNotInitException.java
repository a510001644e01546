/*
 * Stand-in for the third-party channel SDK (sign-in and billing), which no package registry
 * serves. Only the members that the project calls; see README.
 */
package cn.gundam.sdk.shell.exception;

/**
 * Thrown when a call needs a finished init.
 */
public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialized");
    }
}
