package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CMS stand-in: a plain stand-in for the central monitoring server and the devices behind it,
 * for the app's runs and tests. It listens on 127.0.0.1 on the app's ports: 7978 (login, device
 * lists, alarm log, alarm listener), 7975 (device settings and arming), 7976 (video and PTZ),
 * 7971 (talk). Accounts, devices and stored alarms come from its data file; each device keeps its
 * state in memory. Console commands (one a line) raise alarms and events:
 * <pre>
 *   alarm  DEVICE ZONE CODE [CHANNEL]   an alarm (0x1098), CHANNEL 1-based linked video
 *   fdbj   DEVICE ZONE CODE             an FDBJ alarm (0x3a07)
 *   online DEVICE 0|1                   the device goes off or on line (0x0005)
 *   wireless DEVICE CODE TYPE           a wireless device (TYPE 0x20 infrared, 0x40 remote) sends
 *                                       its CODE to the IP camera's pairing that waits
 * </pre>
 * Usage: java -cp target/test-classes standin.CmsServer [data file]
 */
public final class CmsServer {
	static final String DATA = "stubs/server/cms-data.txt";

	/** Accounts by user id: the data file's fields "account id password name type". */
	final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();
	final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	final List<Alarm> alarms = new CopyOnWriteArrayList<Alarm>();
	/** The alarm listeners' connections, each with the user id that its ping gave. */
	private final Map<Connection, String> listeners = new java.util.concurrent.ConcurrentHashMap<Connection, String>();
	/** What stop() closes: the TCP ports and the direct-link sockets. */
	final List<Closeable> servers = new ArrayList<Closeable>();
	/** The threads that accept on the TCP ports. */
	private final List<Thread> acceptors = new ArrayList<Thread>();
	/** Every open client connection, closed when the stand-in stops (a video stream never ends by itself). */
	private final java.util.Set<Connection> connections = java.util.concurrent.ConcurrentHashMap.newKeySet();
	private int alarmSerial;
	private final List<String> log = new CopyOnWriteArrayList<String>();

	public static void main(String[] args) throws IOException {
		CmsServer server = start(args.length > 0 ? args[0] : DATA);
		System.out.println("CMS stand-in on 127.0.0.1: " + server.devices.size() + " devices");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			System.out.println(server.command(line));
		}
	}

	public static CmsServer start(String dataFile) throws IOException {
		CmsServer server = new CmsServer();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("account")) {
				server.accounts.put(f[1], f);
			} else if (f[0].equals("device")) {
				server.devices.put(f[2], new Device(f));
			} else if (f[0].equals("alarm")) {
				server.alarms.add(new Alarm(server.nextAlarmId(), f[1], f[2] + " " + f[3], f[4],
						Integer.parseInt(f[5]), Integer.parseInt(f[6]) - 1, f[7]));
			}
		}
		server.listen(7978, server::loginPort);
		server.listen(7975, server::devicePort);
		server.listen(7976, new VideoPort(server)::serve);
		server.listen(7971, new TalkPort(server)::serve);
		DirectLink.start(server);
		return server;
	}

	/**
	 * A closed port lives on while its accept() is still under way, and in a process being started
	 * (VideoPort's ffmpeg), which holds copies of the open sockets until it runs its program: stop
	 * waits for both, so that the ports are free, and refuse connections, once it returns.
	 */
	public void stop() {
		synchronized (CmsServer.class) {
			for (Closeable s : servers) {
				try {
					s.close();
				} catch (IOException e) {
					// already closed
				}
			}
			for (Thread t : acceptors) {
				try {
					t.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			for (Connection c : connections) {
				c.close();
			}
		}
	}

	/** Prints what a device was asked to do, and keeps it for the tests. */
	void log(String line) {
		log.add(line);
		System.out.println("[CMS] " + line);
	}

	/** What the devices were asked to do, in order. */
	public List<String> log() {
		return log;
	}

	/** Runs a console command; returns what it did, for the console. */
	public String command(String line) {
		String[] f = line.trim().split("\\s+");
		Device d = devices.get(f.length > 1 ? f[1] : "");
		if (d == null) {
			return "unknown device: " + line;
		}
		switch (f[0]) {
		case "alarm":
		case "fdbj":
			Alarm alarm = new Alarm(nextAlarmId(), d.id, now(), f[3], Integer.parseInt(f[2]),
					f.length > 4 ? Integer.parseInt(f[4]) - 1 : -1, f[0] + " " + f[3]);
			alarms.add(alarm);
			int pushed = f[0].equals("alarm") ? push(d, 0x1098, alarmMessage(d, alarm))
					: push(d, 0x3a07, fdbjMessage(d, alarm));
			return f[0] + " " + alarm.id + " pushed to " + pushed + " listener(s)";
		case "online":
			d.online = Integer.parseInt(f[2]);
			return "online " + d.online + " pushed to "
					+ push(d, 0x0005, new Wire.Out().i32(0).raw(d.regInfo()).bytes()) + " listener(s)";
		case "wireless":
			return d.ipc.trigger(f[2], Integer.decode(f[3])) ? "wireless " + f[2] + " paired with " + d.id
					: "no pairing waits on " + d.id;
		default:
			return "unknown command: " + line;
		}
	}

	private synchronized String nextAlarmId() {
		return "A" + (++alarmSerial);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Sends a message to each listener logged in to the device's account; returns how many. */
	private int push(Device d, int command, byte[] body) {
		int n = 0;
		for (Map.Entry<Connection, String> e : listeners.entrySet()) {
			if (e.getValue().equals(d.account) && e.getKey().send(Wire.message(command, 0, body))) {
				n++;
			}
		}
		return n;
	}

	/** The device's user record (AlarmUserBasicInfo, 1740 bytes): its id, password and name. */
	private static byte[] basicInfo(Device d) {
		return new Wire.Out().str(d.id, 32).str(d.password, 32).str(d.name, 64).i32(0).str(d.area, 64).i32(0)
				.raw(new byte[1740 - 200]).bytes();
	}

	/** The zone record (AlarmUserZoneInfo, 368 bytes). */
	private static byte[] zoneInfo(Device d, Alarm a) {
		return new Wire.Out().str(d.id, 32).i32(0).str("防区" + a.zone, 64).i32(a.zone).i32(0).i32(0).str("", 256)
				.bytes();
	}

	private static byte[] alarmMessage(Device d, Alarm a) {
		return new Wire.Out().i32(0).raw(basicInfo(d)).raw(a.info()).i32(d.type).raw(zoneInfo(d, a)).bytes();
	}

	private static byte[] fdbjMessage(Device d, Alarm a) {
		return new Wire.Out().i32(0).raw(basicInfo(d)).str(a.id, 32).str(d.id, 32).str(a.code, 32).str(a.dateTime, 32).i32(a.zone)
				.f32(0).f32(0).f32(0).i32(d.type).raw(zoneInfo(d, a)).bytes();
	}

	/** Port 7978: login, the device lists, the alarm log, and the alarm listener's pings. */
	private void loginPort(Connection c, Wire.Frame f) throws IOException {
		switch (f.command) {
		case 0x1000: {
			f.body.position(32);
			String[] a = accounts.get(Wire.string(f.body, 32));
			boolean ok = a != null && a[2].equals(Wire.string(f.body, 32));
			Wire.Out body = new Wire.Out().i32(ok ? 0 : -1);
			c.send(Wire.message(f.command, 0, (ok ? userInfo(body, a) : body.raw(new byte[104])).bytes()));
			break;
		}
		case 0x1003:
		case 0x3b02: {
			String user = Wire.string(f.body, 32);
			Wire.Out list = new Wire.Out();
			int n = 0;
			for (Device d : devices.values()) {
				if (d.account.equals(user) && (d.type == Device.GPRS) == (f.command == 0x3b02)) {
					list.raw(d.regInfo());
					n++;
				}
			}
			byte[] records = list.bytes();
			c.send(Wire.message(f.command, 0, new Wire.Out().i32(accounts.containsKey(user) ? 0 : -1).i32(n)
					.raw(records).bytes()));
			break;
		}
		case 0x1002:
			if (listeners.put(c, Wire.string(f.body, 32)) == null) {
				log("listener " + listeners.get(c));
			}
			c.send(Wire.message(0x1002, 0, new Wire.Out().i32(0).bytes()));
			break;
		case 0x1091:
		case 0x1090: {
			List<Alarm> found = searchAlarms(f);
			if (f.command == 0x1091) {
				c.send(Wire.message(f.command, 0, new Wire.Out().i32(0).i32(found.size()).bytes()));
				break;
			}
			f.body.position(264);
			int start = Math.min(f.body.getInt(), found.size());
			int end = Math.min(start + f.body.getInt(), found.size());
			Wire.Out page = new Wire.Out().i32(0).i32(end - start);
			for (Alarm a : found.subList(start, end)) {
				page.raw(a.info());
			}
			c.send(Wire.message(f.command, 0, page.bytes()));
			break;
		}
		}
	}

	private static Wire.Out userInfo(Wire.Out out, String[] account) {
		return out.str(account[1], 32).str(account[3], 32).str(account[2], 32).i32(Integer.parseInt(account[4]))
				.i32(0);
	}

	/** The stored alarms of the search's device between its start and end times, oldest first. */
	private List<Alarm> searchAlarms(Wire.Frame f) {
		f.body.position(104);
		String device = Wire.string(f.body, 32);
		f.body.position(104 + 96);
		String from = Wire.string(f.body, 32);
		String to = Wire.string(f.body, 32);
		List<Alarm> found = new ArrayList<Alarm>();
		for (Alarm a : alarms) {
			if (a.deviceId.equals(device) && a.dateTime.compareTo(from) >= 0 && a.dateTime.compareTo(to) <= 0) {
				found.add(a);
			}
		}
		return found;
	}

	/**
	 * The online device that a request's device info names, or null: the CMS relays requests by
	 * the device's id (the alarm pop-ups send no device password) and only to online devices.
	 */
	Device device(Wire.Frame f) {
		Device d = devices.get(f.optId());
		return d != null && d.online != 0 ? d : null;
	}

	/**
	 * Port 7975: requests for one device. An unknown or offline device gets no answer: the
	 * connection closes.
	 */
	private void devicePort(Connection c, Wire.Frame f) throws IOException {
		Device d = device(f);
		byte[] reply = null;
		if (d != null) {
			if (f.command == 0xa800 || (f.command == 0x3a04 && f.channel == 8)) {
				d.bcf = f.body.getInt(0);
				log("bcf " + d.id + " " + d.bcf);
				reply = new Wire.Out().i32(0).bytes();
			} else if (d.type == Device.GPRS) {
				reply = d.gprs.handle(d, f);
			} else {
				reply = d.ipc.handle(this, d, f);
			}
		}
		if (reply == null) {
			c.close();
		} else {
			c.send(Wire.message(f.command, f.channel, reply));
		}
	}

	/** Handles the messages of one connection. */
	interface Handler {
		void handle(Connection c, Wire.Frame f) throws IOException;
	}

	void listen(int port, Handler handler) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		servers.add(server);
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Connection c = new Connection(server.accept());
					new Thread(() -> c.serve(handler)).start();
				} catch (IOException e) {
					// the server socket closed
				}
			}
		});
		acceptors.add(acceptor);
		acceptor.start();
	}

	/** One client connection; sends are whole messages, one at a time. */
	final class Connection {
		final Socket socket;
		final DataInputStream in;
		private final OutputStream out;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			connections.add(this);
		}

		void serve(Handler handler) {
			try {
				while (true) {
					handler.handle(this, Wire.read(in));
				}
			} catch (IOException e) {
				// the client closed the connection
			} finally {
				listeners.remove(this);
				connections.remove(this);
				close();
			}
		}

		synchronized boolean send(byte[] message) {
			try {
				out.write(message);
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
