package standin;

/**
 * CMS stand-in: two-way talk on port 7971 (filled in by the video work).
 */
final class TalkPort {
	private final CmsServer server;

	TalkPort(CmsServer server) {
		this.server = server;
	}

	void serve(CmsServer.Connection c, Wire.Frame f) {
	}
}
