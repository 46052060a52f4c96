package standin;

/**
 * CMS stand-in: one device behind the CMS (an IP camera, a GPRS alarm panel or a DVR), as its
 * data file line gives it, with the state it keeps in memory.
 */
final class Device {
	static final int IPC = 0x54000001;
	static final int GPRS = 6;
	static final int DVR = 0x54000004;

	final String account;
	final String id;
	final String password;
	final int type;
	final String name;
	final String channels;
	final String area;
	volatile int online;
	/** The arm state that arming sets: 0 armed away, 1 armed at home, 2 disarmed, 3 alarm cleared. */
	volatile int bcf = 2;
	final MainPanel panel = new MainPanel();
	final IpcDevice ipc = new IpcDevice();
	final GprsPanel gprs = new GprsPanel();

	/** From a line "device account id password ipc|gprs|dvr online name channels area". */
	Device(String[] f) {
		account = f[1];
		id = f[2];
		password = f[3];
		type = f[4].equals("ipc") ? IPC : f[4].equals("gprs") ? GPRS : DVR;
		online = Integer.parseInt(f[5]);
		name = f[6];
		channels = f[7].equals("-") ? "" : f[7];
		area = f[8];
	}

	/** The 716-byte DevRegInfo record of the device lists and the on/offline push. */
	byte[] regInfo() {
		return new Wire.Out().str(id, 32).str(password, 32).str(name, 64).str(channels, 512).i32(type)
				.i32(online).str(area, 64).i32(0).bytes();
	}
}
