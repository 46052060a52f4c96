package standin;

/**
 * CMS stand-in: a GPRS alarm panel's settings, kept in memory.
 */
final class GprsPanel {
	private final byte[] network = new byte[88];
	private final byte[] maintenance = new byte[16];

	/** The reply body to a settings request (0x3a05, 0x3a04, 0xa600), or null for no answer. */
	byte[] handle(Device device, Wire.Frame request) {
		if (request.command == 0x3a05) {
			return new Wire.Out().raw(network).raw(maintenance).raw(device.panel.bytes()).bytes();
		}
		return null;
	}
}
