/*
 * Declares one check, whether the app is currently online, that callers can query.
 */
package com.lge.android.oven_ces.model;

public interface IConnectionStatus {

    public boolean isOnline();
}
