package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * CMS stand-in: the devices on the LAN that take the direct-link set-up datagrams. It joins the
 * interface-local group ff01::1 (which never leaves this machine; the runs and tests point the
 * app's df.BROADCAST_IP_224 at it), listens on UDP 6068 (IPC, command 0x2001) and 7845 (GPRS
 * panel, command 0x4002), decodes each 128-byte datagram and logs the fields it got. The app
 * sends each set-up 20 or 40 times: a repeat of the last datagram on a port is not logged again.
 * The sockets close with the server.
 */
final class DirectLink {
	static final String GROUP = "ff01::1";

	static void start(CmsServer server) {
		listen(server, 6068);
		listen(server, 7845);
	}

	private static void listen(CmsServer server, int port) {
		MulticastSocket socket;
		try {
			socket = new MulticastSocket(port);
			socket.joinGroup(InetAddress.getByName(GROUP));
		} catch (IOException e) {
			System.out.println("[CMS] direct link: no group " + GROUP + " on UDP " + port + ": " + e.getMessage());
			return;
		}
		server.servers.add(socket);
		new Thread(() -> {
			byte[] last = null;
			while (!socket.isClosed()) {
				DatagramPacket p = new DatagramPacket(new byte[512], 512);
				try {
					socket.receive(p);
				} catch (IOException e) {
					break; // the server stopped
				}
				byte[] data = Arrays.copyOf(p.getData(), p.getLength());
				if (!Arrays.equals(data, last) && data.length >= 128) {
					last = data;
					String fields = decode(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
					if (fields != null) {
						server.log(fields);
					}
				}
			}
		}).start();
	}

	/** The fields of a set-up datagram, or null when its header is not one. */
	private static String decode(ByteBuffer b) {
		if ((b.getShort(0) & 0xffff) != 0xaa55) {
			return null;
		}
		int command = b.getShort(6) & 0xffff;
		b.position(8);
		if (command == 0x2001) {
			return "direct ipc cms " + ip(b) + " user " + Wire.string(b, 16) + " oldpwd " + Wire.string(b, 16)
					+ " newuser " + Wire.string(b, 16) + " newpwd " + Wire.string(b, 16) + " ssid "
					+ Wire.string(b, 16) + " wifipwd " + Wire.string(b, 16);
		}
		if (command == 0x4002) {
			String s = "direct gprs user " + Wire.string(b, 16) + " oldpwd " + Wire.string(b, 16) + " server "
					+ ip(b) + " newuser " + Wire.string(b, 16) + " newpwd " + Wire.string(b, 16);
			b.position(96);
			return s + " ip " + ip(b) + " mask " + ip(b) + " gw " + ip(b);
		}
		return null;
	}

	private static String ip(ByteBuffer b) {
		return (b.get() & 0xff) + "." + (b.get() & 0xff) + "." + (b.get() & 0xff) + "." + (b.get() & 0xff);
	}
}
