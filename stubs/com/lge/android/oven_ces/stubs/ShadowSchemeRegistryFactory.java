/*
 * Host stand-in: a device pairs its framework's org.apache.http.conn.ssl.SSLSocketFactory with the
 * legacy HTTP library of the same age. Under Robolectric that class comes from android-all while
 * the rest comes from httpclient 4.5, whose default registry wants a newer interface of it. This
 * registry hands the framework's factory in through the older interface, as the legacy library
 * does, so that a plain DefaultHttpClient reaches HTTPS.
 */
package com.lge.android.oven_ces.stubs;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SchemeRegistryFactory.class)
public class ShadowSchemeRegistryFactory {
	@SuppressWarnings("deprecation")
	@Implementation
	public static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
