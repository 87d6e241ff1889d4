/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lge.android.oven_ces;

public final class Manifest {
	public static final class permission {
        public static final String C2D_MESSAGE="com.lge.android.oven_ces.permission.C2D_MESSAGE";
    }
}
