/*
 * Pins Base36Utils' digit alphabet through encode and decode pairs, and checks that decode rejects
 * a character outside that alphabet with NumberFormatException.
 */
package com.jalrevel.cloud.server.component.api.sdk.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class Base36UtilsTest {
	@Test
	public void encodesAndDecodesBase36() {
		assertEquals("z", Base36Utils.encode(35L));
		// 36 is one past the top digit, so it carries into two places: 1×36 + 0.
		assertEquals("10", Base36Utils.encode(36L));
		assertEquals(Long.valueOf(36L), Base36Utils.decode("10"));
		assertEquals(Long.valueOf(123456789L), Base36Utils.decode(Base36Utils.encode(123456789L)));
	}

	@Test
	public void rejectsNonBase36Digit() {
		assertThrows(NumberFormatException.class, () -> Base36Utils.decode("1!"));
	}
}
