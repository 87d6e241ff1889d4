/*
 * Stand-in for the oven's cloud relay (what OvenAppTcp talks to): frames of a 4-byte big-endian
 * length, then JSON. It answers DevState, Session, Control, Diag and Mon start/stop for a plain
 * oven state, which Control changes and Mon reports.
 */
package com.lge.android.oven_ces.stubs;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RelayStub {
	public static final int READY = 0, PREHEAT = 1, COOKING = 2, COMPLETE = 3;
	private final ServerSocket server;
	/** The oven: state, cook menu, set and current temperature, cook minutes left. */
	public volatile int state = READY, menu, setTemp = 350, curTemp = 100, minutes;
	/** The code the relay answers every command with, 0000 unless a test sets another. */
	public volatile String returnCode = "0000";
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	/** How many connections the app has closed. */
	public final AtomicInteger closed = new AtomicInteger();
	private final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());

	public RelayStub() throws IOException {
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						open.add(s);
						new Thread(new Runnable() {
							public void run() {
								serve(s);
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

	/** Closes every connection, as when the oven service restarts, so that a new run of the app starts clean. */
	public void dropConnections() throws IOException {
		synchronized (open) {
			for (Socket s : open) s.close();
			open.clear();
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	private void serve(Socket s) {
		String monitorId = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			s.setSoTimeout(500);
			while (true) {
				JSONObject body;
				try {
					byte[] msg = new byte[in.readInt()];
					in.readFully(msg);
					body = new JSONObject(new String(msg, "UTF-8")).getJSONObject("Body");
				} catch (java.net.SocketTimeoutException idle) {
					if (monitorId != null) send(out, monitorId, stateData());
					continue;
				}
				String cmd = body.optString("Cmd") + " " + body.optString("CmdOpt");
				commands.add(cmd.trim());
				String id = body.optString("CmdWId");
				String data = null;
				if (returnCode.equals("0000")) {
					if (cmd.startsWith("Control")) control(body.optString("Data", null));
					else if (cmd.equals("Mon Start")) monitorId = id;
					else if (cmd.equals("Mon Stop")) monitorId = null;
					else if (cmd.startsWith("Diag")) data = hexB64(new byte[] { (byte) state, (byte) menu, (byte) (curTemp & 0xff), (byte) (curTemp >> 8) });
				}
				send(out, id, cmd.equals("Mon Start") && returnCode.equals("0000") ? stateData() : data);
			}
		} catch (Exception e) {
			closed.incrementAndGet(); // the app closed the connection
		}
	}

	/** Starts cooking with the recipe data (hex text: menu, set temperature low, high, minutes), or stops without it. */
	private synchronized void control(String b64) {
		if (b64 == null) {
			state = READY;
			return;
		}
		byte[] d = hex(new String(Base64.getDecoder().decode(b64)).trim());
		menu = d[0] & 0xff;
		setTemp = (d[1] & 0xff) | (d[2] & 0xff) << 8;
		minutes = d[3] & 0xff;
		curTemp = 100;
		state = PREHEAT;
	}

	/** The oven's state frame; each report moves preheating and cooking on one step. */
	private synchronized String stateData() {
		if (state == PREHEAT) {
			curTemp = Math.min(setTemp, curTemp + 50);
			if (curTemp >= setTemp) state = COOKING;
		} else if (state == COOKING) {
			minutes = Math.max(0, minutes - 1);
			if (minutes == 0) state = COMPLETE;
		}
		byte[] b = new byte[16];
		b[0] = (byte) state;
		b[1] = (byte) (state == READY || state == COMPLETE ? 0 : menu);
		b[7] = (byte) (minutes % 60);
		b[8] = (byte) (minutes / 60);
		b[9] = (byte) setTemp;
		b[10] = (byte) (setTemp >> 8);
		b[11] = (byte) curTemp;
		b[12] = (byte) (curTemp >> 8);
		b[13] = 0x10;
		return hexB64(b);
	}

	private synchronized void send(OutputStream out, String id, String data) throws Exception {
		JSONObject body = new JSONObject().put("CmdWId", id).put("ReturnCode", returnCode);
		if (data != null) body.put("Format", "B64").put("Data", data);
		byte[] json = new JSONObject().put("Body", body).toString().getBytes("UTF-8");
		out.write(ByteBuffer.allocate(4 + json.length).putInt(json.length).put(json).array());
		out.flush();
		Thread.sleep(150);
	}

	static String hexB64(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02X", x & 0xff));
		return Base64.getEncoder().encodeToString(sb.toString().getBytes());
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
