package standin;

/**
 * CMS stand-in: an IP camera's settings, kept in memory (filled in by the IPC settings work).
 */
final class IpcDevice {

	/** The reply body to a settings request (0x9100, 0xa100, 0xa600), or null for no answer. */
	byte[] handle(Device device, Wire.Frame request) {
		return null;
	}
}
