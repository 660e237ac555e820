/*
 * Converts Long values to and from base-36 text using digits 0-9 then a-z, keeping a leading minus
 * for negatives.
 */
package com.jalrevel.cloud.server.component.api.sdk.utils;

public class Base36Utils {
	 public final static String encode(final Long longValue) {
		 return Long.toString(longValue, 36);
	 }
	 public final static Long decode(final String stringValue) {
		 return Long.valueOf(stringValue, 36);
	 }
}
