package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * CMS stand-in: the app's wire format (8-byte header, little-endian numbers, zero-padded
 * strings), encoded here from the protocol table and not through the app's classes.
 */
final class Wire {
	static final Charset GBK = Charset.forName("GBK");
	/** The device info that the app appends to each per-device request. */
	static final int OPT_SIZE = 84;

	private Wire() {
	}

	/** One message: the header's channel and command, and the body that follows it. */
	static final class Frame {
		final int channel;
		final int command;
		final ByteBuffer body;

		Frame(int channel, int command, byte[] body) {
			this.channel = channel;
			this.command = command;
			this.body = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		}

		int length() {
			return body.capacity();
		}

		/** The device id of the appended device info, at the body's end. */
		String optId() {
			return string(ByteBuffer.wrap(body.array(), length() - OPT_SIZE, 16), 16);
		}
	}

	static Frame read(DataInputStream in) throws IOException {
		byte[] header = new byte[8];
		in.readFully(header);
		ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		int length = h.getShort(2) & 0xffff;
		byte[] body = new byte[length];
		in.readFully(body);
		return new Frame(h.get(5) & 0xff, h.getShort(6) & 0xffff, body);
	}

	/** Reads a zero-padded string field of the given width, up to its first zero. */
	static String string(ByteBuffer in, int width) {
		byte[] b = new byte[width];
		in.get(b);
		int n = 0;
		while (n < width && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, GBK);
	}

	/** A header and body to send: the header's length is the body's. */
	static byte[] message(int command, int channel, byte[] body) {
		return new Out().i16(0xaa55).i16(body.length).i8(0).i8(channel).i16(command).raw(body).bytes();
	}

	/** Builds a little-endian body. */
	static final class Out {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private final ByteBuffer number = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

		Out i8(int v) {
			out.write(v);
			return this;
		}

		Out i16(int v) {
			return put(number.putShort(0, (short) v), 2);
		}

		Out i32(int v) {
			return put(number.putInt(0, v), 4);
		}

		Out i64(long v) {
			return put(number.putLong(0, v), 8);
		}

		Out f32(float v) {
			return put(number.putFloat(0, v), 4);
		}

		/** A string field of the given width, GBK, zero-padded (cut at the width). */
		Out str(String s, int width) {
			byte[] field = new byte[width];
			byte[] b = s.getBytes(GBK);
			System.arraycopy(b, 0, field, 0, Math.min(b.length, width));
			return raw(field);
		}

		Out raw(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		private Out put(ByteBuffer b, int n) {
			out.write(b.array(), 0, n);
			return this;
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}
}
