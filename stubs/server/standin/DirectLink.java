package standin;

/**
 * CMS stand-in: the devices on the LAN that take the direct-link set-up datagrams (filled in by
 * the direct link work).
 */
final class DirectLink {

	static void start(CmsServer server) {
	}
}
