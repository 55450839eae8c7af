package br.com.miletix.motordeoferta.domain.framework.util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Random UUIDs whose first bits are the creation time, so ids sort by the moment they were made.
 */
public final class UUIDUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	private UUIDUtils() {
	}

	public static String newUUIDFromDate() {
		return newUUIDFromDate("");
	}

	/** The same, with the given text mixed into the random part. */
	public static String newUUIDFromDate(String complemento) {
		long mostSigBits = (System.currentTimeMillis() << 16) | (RANDOM.nextInt() & 0x0FFF) | 0x4000;
		long leastSigBits = ((RANDOM.nextLong() ^ complemento.hashCode()) & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L;
		return new UUID(mostSigBits, leastSigBits).toString();
	}
}
