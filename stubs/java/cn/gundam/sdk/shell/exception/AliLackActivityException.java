/*
 * Stand-in for the third-party channel SDK (sign-in and billing), which no package registry
 * serves. Only the members that the project calls; see README.
 */
package cn.gundam.sdk.shell.exception;

/**
 * Thrown when a call needs an activity and gets none.
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("activity is null");
    }
}
