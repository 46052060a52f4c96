package standin;

/**
 * CMS stand-in: an IP camera's settings, kept in memory.
 */
final class IpcDevice {

	/** The reply body to a settings request (0x9100, 0xa100, 0xa600), or null for no answer. */
	byte[] handle(Device device, Wire.Frame request) {
		if (request.command == 0x9100 && request.channel == 0xa5) {
			return new Wire.Out().i32(0).raw(device.panel.bytes()).bytes();
		}
		return null;
	}
}
