/*
 * Checks that the three encoders share one contract.
 */
package com.netease.recsys.urs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.function.UnaryOperator;

import org.junit.Test;

public class EncodersTest {
	/**
	 * A token must differ from its input and decrypt back to it; empty input encrypts to empty,
	 * and a string that is not a token decrypts to an empty string.
	 */
	private void roundTrip(UnaryOperator<String> encrypt, UnaryOperator<String> decrypt) {
		String token = encrypt.apply("device-42");
		assertNotEquals("device-42", token);
		assertEquals("device-42", decrypt.apply(token));
		assertEquals("", encrypt.apply(""));
		assertEquals("", decrypt.apply("not a token"));
	}

	@Test
	public void ursEncoder() {
		roundTrip(UrsEncoder::encrypt, UrsEncoder::decrypt);
	}

	@Test
	public void musicUrsEncoder() {
		roundTrip(MusicUrsEncoder::encrypt, MusicUrsEncoder::decrypt);
	}

	@Test
	public void valuesUrsEncoder() {
		roundTrip(ValuesUrsEncoder::encrypt, ValuesUrsEncoder::decrypt);
	}
}
