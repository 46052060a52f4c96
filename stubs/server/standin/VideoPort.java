package standin;

/**
 * CMS stand-in: live video and PTZ on port 7976 (filled in by the video work).
 */
final class VideoPort {
	private final CmsServer server;

	VideoPort(CmsServer server) {
		this.server = server;
	}

	void serve(CmsServer.Connection c, Wire.Frame f) {
	}
}
