package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CMS stand-in: live video and PTZ on port 7976. A video start (0x90a2) streams the asked
 * channel as "00dc" (I) / "01dc" (P) frames of H.264 that Debian's ffmpeg encodes from its test
 * pattern, one access unit a frame, until a stop (0x9003) or the socket closes. A PTZ request
 * (0xa300) is logged with its device, channel and move. Requests for an unknown or an offline
 * device close the connection.
 */
final class VideoPort {
	private static final String[] MOVES = { "stop", "left", "right", "up", "down", "left-up", "left-down",
			"right-up", "right-down" };
	private final CmsServer server;
	/** The ffmpeg that feeds each streaming connection. */
	private final Map<CmsServer.Connection, Process> streams = new ConcurrentHashMap<CmsServer.Connection, Process>();

	VideoPort(CmsServer server) {
		this.server = server;
	}

	void serve(CmsServer.Connection c, Wire.Frame f) throws IOException {
		Device d = server.device(f);
		if (d == null) {
			c.close();
		} else if (f.command == 0x90a2) {
			server.log("video " + d.id + " " + f.channel);
			Process ffmpeg;
			// see CmsServer.stop: no port closes while this process is being started
			synchronized (CmsServer.class) {
				ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-re", "-f", "lavfi", "-i",
						"testsrc=size=352x288:rate=25", "-pix_fmt", "yuv420p", "-c:v", "libx264", "-profile:v",
						"baseline", "-tune", "zerolatency", "-bsf:v", "h264_metadata=aud=insert", "-f", "h264", "-")
						.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			}
			streams.put(c, ffmpeg);
			new Thread(() -> stream(c, ffmpeg)).start();
		} else if (f.command == 0x9003) {
			stop(c);
		} else if (f.command == 0xa300) {
			int move = f.body.get(2) & 0xff;
			server.log("ptz " + d.id + " " + f.channel + " "
					+ (move < MOVES.length ? MOVES[move] : "0x" + Integer.toHexString(move)));
		}
	}

	private void stop(CmsServer.Connection c) {
		Process ffmpeg = streams.remove(c);
		if (ffmpeg != null) {
			ffmpeg.destroy();
		}
	}

	/** Sends ffmpeg's output a frame at a time: each access unit begins with a delimiter NAL. */
	private void stream(CmsServer.Connection c, Process ffmpeg) {
		ByteArrayOutputStream unit = new ByteArrayOutputStream();
		int last = -1;
		try (InputStream in = ffmpeg.getInputStream()) {
			for (int b; (b = in.read()) >= 0; last = last << 8 | b) {
				// 00 00 00 01 09: the next access unit's delimiter
				if (b == 9 && last == 1 && unit.size() > 4) {
					byte[] au = unit.toByteArray();
					if (!c.send(frame(au, au.length - 4))) {
						break;
					}
					unit.reset();
					unit.write(au, au.length - 4, 4);
				}
				unit.write(b);
			}
		} catch (IOException e) {
			// ffmpeg was stopped
		}
		stop(c);
	}

	/** One frame: flag, length, the 24-byte time header, then the access unit. */
	private static byte[] frame(byte[] au, int length) {
		boolean idr = false;
		for (int i = 3; i < length; i++) {
			idr |= au[i - 3] == 0 && au[i - 2] == 0 && au[i - 1] == 1 && (au[i] & 0x1f) == 5;
		}
		LocalTime t = LocalTime.now();
		return new Wire.Out().raw((idr ? "00dc" : "01dc").getBytes()).i32(length).i8(t.getHour()).i8(t.getMinute())
				.i8(t.getSecond()).i8(0).i32(0).i64(System.currentTimeMillis()).i32(0).i32(0)
				.raw(Arrays.copyOf(au, length)).bytes();
	}
}
