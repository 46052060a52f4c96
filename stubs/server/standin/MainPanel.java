package standin;

import java.nio.ByteBuffer;

/**
 * CMS stand-in: the 760-byte main panel parameters that an IP camera and a GPRS panel keep
 * (options, 8 remote controls, buzzer, 40 zones), as the bytes the app reads; a set writes its
 * part, a get returns the whole.
 */
final class MainPanel {
	static final int OPTION = 0;
	static final int BUZZ = 107;

	private final byte[] bytes = new byte[760];

	static int remote(int index) {
		return 8 + 12 * index;
	}

	static int zone(int index) {
		return 108 + 16 * index;
	}

	/** Copies n bytes of the request body, from its position, to the given offset. */
	synchronized void put(int offset, ByteBuffer from, int n) {
		from.get(bytes, offset, n);
	}

	synchronized byte[] bytes() {
		return bytes.clone();
	}
}
