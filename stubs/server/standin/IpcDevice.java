package standin;

import java.nio.ByteBuffer;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * CMS stand-in: an IP camera's settings, kept in memory: its version, the Wi-Fi networks in its
 * range and the one it joined, wireless pairing, the main panel (remotes, zones, options), the
 * recording schedule and SD card, the alarm centre, mail, FTP and the clock. A set changes them,
 * a later get returns them.
 */
final class IpcDevice {
	/** The networks in range: name, password, type (1 open, 0 protected), signal strength. */
	private static final String[][] NETWORKS = { { "Home-5F", "12345678", "0", "85" },
			{ "Office", "88888888", "0", "45" }, { "Guest", "", "1", "5" } };
	/** The SD card's size in MB. */
	private static final long CARD = 7580;

	private String joined = "";
	private byte[] center;
	private final byte[] email = new byte[116];
	private final byte[] ftp = new byte[80];
	private final byte[] schedule = new byte[136];
	private long free = 3120;
	private String clock = "";
	/** A wireless device triggered at the console, handed to the pairing request that waits. */
	private final SynchronousQueue<byte[]> triggered = new SynchronousQueue<byte[]>();

	/** The reply body to a settings request (0x9100, 0xa100, 0xa600), or null for no answer. */
	byte[] handle(CmsServer server, Device device, Wire.Frame request) {
		if (request.command == 0x9100 && request.channel == 0xa2) {
			try {
				byte[] w = triggered.poll(60, TimeUnit.SECONDS);
				return w == null ? new Wire.Out().i32(-1).raw(new byte[16]).bytes() : new Wire.Out().i32(0).raw(w).bytes();
			} catch (InterruptedException e) {
				return null;
			}
		}
		synchronized (this) {
			if (center == null) {
				center = new Wire.Out().raw(new byte[] { 127, 0, 0, 1 }).str(device.id, 16).str(device.password, 16).bytes();
			}
			return settings(server, device, request.command << 8 | request.channel, request.body);
		}
	}

	/** A wireless device (code, type 0x20 infrared, 0x40 remote) sends its code; false if no pairing waits. */
	boolean trigger(String code, int type) {
		return triggered.offer(new Wire.Out().str(code, 12).i32(type).bytes());
	}

	private byte[] settings(CmsServer server, Device d, int request, ByteBuffer body) {
		Wire.Out ok = new Wire.Out().i32(0);
		switch (request) {
		case 0x9100a0:
			int channels = d.channels.isEmpty() ? 0 : d.channels.split(",").length;
			return ok.i32(0x56455201).str("U-Boot 2010.06", 16).str("Linux 3.0.8", 16).str("V2.1.0", 16).str("1.0.3", 16)
					.str("2026-11-30", 12).str("HW1.2", 12).str(d.name, 12).i8(channels).raw(new byte[23]).bytes();
		case 0x9100a1:
			Wire.Out list = ok.i32(NETWORKS.length);
			for (String[] n : NETWORKS) {
				list.str(n[0], 16).str("", 16).i32(Integer.parseInt(n[2])).i16(Integer.parseInt(n[3]))
						.i16(n[0].equals(joined) ? 1 : 0);
			}
			return list.raw(new byte[40 * (10 - NETWORKS.length)]).bytes();
		case 0x9100a5:
			return ok.raw(d.panel.bytes()).bytes();
		case 0x9100a7:
			return ok.i64(CARD).i64(free).raw(schedule).bytes();
		case 0x9100a9:
			return ok.raw(center).raw(email).raw(ftp).bytes();
		case 0xa100a1: {
			String name = Wire.string(body, 16);
			String password = Wire.string(body, 16);
			for (String[] n : NETWORKS) {
				if (n[0].equals(name) && n[1].equals(password)) {
					joined = name;
					server.log("wifi " + d.id + " " + name);
					return ok.bytes();
				}
			}
			return new Wire.Out().i32(-1).bytes();
		}
		case 0xa100a3: {
			int index = body.getInt();
			server.log("remote " + d.id + " " + index + " " + Wire.string(body.duplicate(), 11));
			d.panel.put(MainPanel.remote(index), body, 12);
			return ok.bytes();
		}
		case 0xa100a4: {
			int index = body.getInt();
			server.log("zone " + d.id + " " + index + " " + Wire.string(body.duplicate(), 11));
			d.panel.put(MainPanel.zone(index), body, 16);
			return ok.bytes();
		}
		case 0xa100a6:
			server.log("option " + d.id + " " + body.get(4) + " " + body.get(5) + " " + body.get(6));
			body.position(4);
			d.panel.put(MainPanel.OPTION, body, 8);
			// buzz0Sound is 0 or 1: its low byte, the first of the little-endian int, is the buzzer
			body.position(0);
			d.panel.put(MainPanel.BUZZ, body, 1);
			return ok.bytes();
		case 0xa100a7:
			body.get(schedule);
			server.log("schedule " + d.id);
			return ok.bytes();
		case 0xa100a8:
			free = CARD;
			server.log("format " + d.id);
			return ok.bytes();
		case 0xa100aa:
			body.get(email);
			server.log("mail " + d.id);
			return ok.bytes();
		case 0xa100ab:
			body.get(ftp);
			server.log("ftp " + d.id);
			return ok.bytes();
		case 0xa100ac:
			body.get(center);
			server.log("center " + d.id);
			return ok.bytes();
		case 0xa60000:
			clock = String.format("%04d-%02d-%02d %02d:%02d:%02d", 2000 + body.get(0), body.get(1), body.get(2),
					body.get(3), body.get(4), body.get(5));
			server.log("time " + d.id + " " + clock);
			return ok.bytes();
		default:
			return null;
		}
	}
}
