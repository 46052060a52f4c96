package standin;

/**
 * CMS stand-in: a GPRS alarm panel's settings, kept in memory (filled in by the GPRS settings
 * work).
 */
final class GprsPanel {

	/** The reply body to a settings request (0x3a05, 0x3a04, 0xa600), or null for no answer. */
	byte[] handle(Device device, Wire.Frame request) {
		return null;
	}
}
