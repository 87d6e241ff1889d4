/*
 * Stand-in for the oven in set-up mode (what CTCPClient talks to on port 5500): frames of
 * 0xAA, a 16-bit length, XML, a CRC-16/XMODEM and 0xBB. It answers deviceinfo and acks apinfo
 * and cancel, keeping the home AP it was given.
 */
package com.lge.android.oven_ces.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SetupOvenStub {
	public static final String UUID = "2f6a1c3e-0b7d-4e51-9a80-301fe1847a50";
	/** The home AP the oven was given, "AAA" while it has none. */
	public volatile String homeSsid = "AAA", homeSecurity = "0", homePassword = "";

	public SetupOvenStub() throws IOException {
		final ServerSocket server = new ServerSocket(5500, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						new Thread(new Runnable() {
							public void run() {
								try {
									serve(s);
								} catch (IOException e) {
									// the phone resets the connection after each step
								}
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		try {
			while (true) {
				if (in.readUnsignedByte() != 0xAA) continue;
				byte[] xml = new byte[in.readUnsignedShort()];
				in.readFully(xml);
				in.readUnsignedShort(); // CRC
				in.readUnsignedByte(); // 0xBB
				String req = new String(xml, "UTF-8");
				String reply;
				if (req.contains("\"deviceinfo\"")) {
					reply = "<mTosp><response type=\"deviceinfo\"><mac>AA:BB:CC:DD:EE:FF</mac><uuid>" + UUID
							+ "</uuid><deviceType>301</deviceType><modelName>" + ServerStub.MODEL
							+ "</modelName><softwareVer>1.0</softwareVer><countryCode>US</countryCode><bssid>" + homeSsid
							+ "</bssid><security>" + homeSecurity + "</security><password>" + homePassword + "</password></response></mTosp>";
				} else {
					if (req.contains("\"apinfo\"")) {
						homeSsid = ServerStub.tag(req, "bssid").replace("\"", "");
						String sec = ServerStub.tag(req, "security");
						homeSecurity = sec.equals("OPEN") ? "0" : sec.equals("WEP") ? "1" : "2";
						homePassword = ServerStub.tag(req, "password");
					} else if (req.contains("\"cancel\"")) {
						homeSsid = "AAA";
					}
					reply = "<mTosp><response type=\"ack\"><result>000</result></response></mTosp>";
				}
				out.write(frame(reply.getBytes("UTF-8")));
				out.flush();
			}
		} finally {
			s.close();
		}
	}

	static byte[] frame(byte[] xml) {
		byte[] f = new byte[xml.length + 6];
		f[0] = (byte) 0xAA;
		f[1] = (byte) (xml.length >> 8);
		f[2] = (byte) xml.length;
		System.arraycopy(xml, 0, f, 3, xml.length);
		int crc = 0;
		for (int i = 0; i < xml.length + 3; i++) {
			crc ^= (f[i] & 0xff) << 8;
			for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		f[xml.length + 3] = (byte) (crc >> 8);
		f[xml.length + 4] = (byte) crc;
		f[xml.length + 5] = (byte) 0xBB;
		return f;
	}
}
