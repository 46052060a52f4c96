package standin;

/**
 * CMS stand-in: two-way talk on port 7971, the device echoing what it hears. A talk start
 * (0x7006) for a known, online device answers status 0, each talk
 * packet (0x9008) comes back as an "01wb" audio frame with the same ADPCM bytes, a talk end
 * (0x7007) closes the connection. A start for another device closes it unanswered.
 */
final class TalkPort {
	private final CmsServer server;

	TalkPort(CmsServer server) {
		this.server = server;
	}

	void serve(CmsServer.Connection c, Wire.Frame f) {
		if (f.command == 0x7006) {
			Device d = server.device(f);
			if (d == null) {
				c.close();
			} else {
				server.log("talk " + d.id);
				c.send(Wire.message(f.command, 0, new Wire.Out().i32(0).bytes()));
			}
		} else if (f.command == 0x9008) {
			c.send(new Wire.Out().raw("01wb".getBytes()).i32(f.length()).i64(System.currentTimeMillis())
					.raw(f.body.array()).bytes());
		} else if (f.command == 0x7007) {
			c.close();
		}
	}
}
