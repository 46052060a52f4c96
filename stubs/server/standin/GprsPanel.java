package standin;

import java.nio.ByteBuffer;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDateTime;

/**
 * CMS stand-in: a GPRS alarm panel's settings, kept in memory: its network image (first its own
 * id and password, this stand-in on 127.0.0.1 as its server, and this machine's loopback as its
 * address), its maintenance bytes, the device's main panel parameters, and its clock (the
 * machine's time until a set, then the set time moving on).
 */
final class GprsPanel {
	private byte[] network;
	private final byte[] maintenance = new byte[16];
	/** How far the panel's clock runs ahead of the machine's. */
	private Duration clock = Duration.ZERO;

	/** The reply body to a settings request (0x3a05, 0x3a04, 0xa600), or null for no answer. */
	synchronized byte[] handle(Device device, Wire.Frame request) {
		if (network == null) {
			byte[] loopback = { 127, 0, 0, 1 };
			network = new Wire.Out().raw(loopback).str(device.id, 16).str(device.password, 16).raw(new byte[20])
					.raw(loopback).raw(new byte[] { (byte) 255, 0, 0, 0 }).raw(loopback).raw(new byte[20]).bytes();
		}
		ByteBuffer body = request.body;
		int res = 0;
		if (request.command == 0x3a05) {
			return new Wire.Out().raw(network).raw(maintenance).raw(device.panel.bytes()).bytes();
		} else if (request.command == 0xa600) {
			// sec, min, hour, day, month, year, week
			int[] t = new int[6];
			for (int i = 0; i < 6; i++) {
				t[i] = body.getInt();
			}
			try {
				clock = Duration.between(LocalDateTime.now(), LocalDateTime.of(t[5], t[4], t[3], t[2], t[1], t[0]));
			} catch (DateTimeException e) {
				res = -1;
			}
		} else if (request.command != 0x3a04) {
			return null;
		} else if (request.channel == 4) {
			LocalDateTime t = LocalDateTime.now().plus(clock);
			return new Wire.Out().i32(t.getSecond()).i32(t.getMinute()).i32(t.getHour()).i32(t.getDayOfMonth())
					.i32(t.getMonthValue()).i32(t.getYear()).i32(t.getDayOfWeek().getValue() % 7).bytes();
		} else if (request.channel == 3) {
			body.get(network);
		} else if (request.channel == 1) {
			device.panel.put(MainPanel.remote(body.getInt()), body, 12);
		} else if (request.channel == 5) {
			int zone = body.getInt();
			if (zone != 0xff) {
				device.panel.put(MainPanel.zone(zone), body, 16);
			} else {
				// all zones: each keeps its detector id and takes the enable, buzz and type bytes
				for (int i = 0; i < 40; i++) {
					device.panel.put(MainPanel.zone(i) + 11, body.position(4 + 11), 3);
				}
			}
		} else if (request.channel == 6) {
			device.panel.put(MainPanel.OPTION, body, 8);
			// The app's option message has no buzzer field: its screen sends the buzzer switch in
			// the comm test byte and keeps it as the panel's buzzer, and so does the panel.
			device.panel.put(MainPanel.BUZZ, body.position(4), 1);
		} else {
			return null;
		}
		return new Wire.Out().i32(res).bytes();
	}
}
