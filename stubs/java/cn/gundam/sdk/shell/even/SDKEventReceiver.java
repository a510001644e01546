/*
 * Stand-in for the third-party channel SDK (sign-in and billing), which no package registry
 * serves. Only the members that the project calls; see README.
 */
package cn.gundam.sdk.shell.even;

/**
 * Base of the objects that receive SDK events through their {@link Subscribe} methods.
 */
public abstract class SDKEventReceiver {
}
