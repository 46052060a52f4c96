package standin;

/**
 * CMS stand-in: one alarm of a device, kept for the alarm log and pushed to the listeners.
 */
final class Alarm {
	final String id;
	final String deviceId;
	final String dateTime;
	final String code;
	final int zone;
	/** The linked video channel, 0-based; -1 when the alarm has no video. */
	final int channel;
	final String text;

	Alarm(String id, String deviceId, String dateTime, String code, int zone, int channel, String text) {
		this.id = id;
		this.deviceId = deviceId;
		this.dateTime = dateTime;
		this.code = code;
		this.zone = zone;
		this.channel = channel;
		this.text = text;
	}

	/** The 924-byte AlarmInfo record (the same layout as the alarm log's EavsAlarmInfo). */
	byte[] info() {
		return new Wire.Out().str(id, 32).str(deviceId, 32).str(code, 32).str(text, 128).str("", 128)
				.str("", 128).str(dateTime, 32).str("", 32).str("", 32).i32(Math.max(channel, 0)).i32(zone)
				.i32(0).str("", 256).str("", 32).str("", 32).f32(0).f32(0).f32(0).i32(channel < 0 ? 2 : 0)
				.bytes();
	}
}
