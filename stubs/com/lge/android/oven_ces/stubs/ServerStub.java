/*
 * Stand-in for the oven service's servers: the account and control API (HTTPS 46030), the
 * membership, push, product-reset and product registry servers (HTTPS 443) and the recipe
 * recommendation and image hosts (HTTP 80). One store of accounts, sessions and ovens.
 */
package com.lge.android.oven_ces.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServerStub {
	public static final String MODEL = "FE1847AS";
	final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<String, String>());
	final Map<String, Set<String>> ovens = Collections.synchronizedMap(new HashMap<String, Set<String>>());
	final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
	final Set<String> reAgree = Collections.synchronizedSet(new LinkedHashSet<String>());
	/** The push centre's receiver registrations: "member number/product id" to the C2DM receiver id. */
	public final Map<String, String> pushReceivers = Collections.synchronizedMap(new HashMap<String, String>());
	/** Every request as "METHOD scheme path body", for the tests to read. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final int relayPort;

	public ServerStub(int relayPort) throws Exception {
		this.relayPort = relayPort;
		SSLContext ssl = SSLContext.getInstance("TLS");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pw = "stubpass".toCharArray();
		ks.load(new FileInputStream("stubs/stub.p12"), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		ssl.init(kmf.getKeyManagers(), null, null);
		for (int port : new int[] { 46030, 443 }) {
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			serve(s);
		}
		serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
	}

	private void serve(HttpServer s) {
		s.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					handleExchange(ex);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ex.close();
				}
			}
		});
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
	}

	public void addAccount(String id, String password) {
		passwords.put(id, password);
		ovens.put(id, Collections.synchronizedSet(new LinkedHashSet<String>()));
	}

	public void addOven(String id, String deviceId) {
		ovens.get(id).add(deviceId);
	}

	public Set<String> ovensOf(String id) {
		return ovens.get(id);
	}

	/** The next login of this account answers clauseReAgree=Y until the terms are agreed. */
	public void askReAgree(String id) {
		reAgree.add(id);
	}

	private void handleExchange(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		String query = ex.getRequestURI().getRawQuery();
		requests.add(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https " : "http ") + path + " " + (query != null ? query : body));
		Map<String, String> form = form(query != null ? query : body);
		String cookie = sessionOf(ex);

		if (path.endsWith("/User/Login_v3")) {
			login(ex, tag(body, "userId"), new String(Base64.getMimeDecoder().decode(tag(body, "passwd"))));
		} else if (path.endsWith("/User/Logout")) {
			sessions.remove(cookie);
			xml(ex, "lgedmRoot", "0000");
		} else if (path.startsWith("/lgehadm/")) { // SessionReqSvc, workList, OvenContentsUpdate
			xml(ex, "lgedmRoot", sessions.containsKey(cookie) ? "0000" : "0102");
		} else if (path.endsWith("/certy/clauseInfo.inf")) {
			reply(ex, 200, "<lgedmRoot><returnCd>0000</returnCd><returnMsg>OK</returnMsg>"
					+ "<ClauseData><clauseCode>C1</clauseCode><clauseType>1</clauseType><clauseTitle>Terms of use</clauseTitle>"
					+ "<clauseVesion>1.0</clauseVesion><clauseContents>You agree to use the service as described.</clauseContents></ClauseData>"
					+ "<ClauseData><clauseCode>C2</clauseCode><clauseType>2</clauseType><clauseTitle>Privacy</clauseTitle>"
					+ "<clauseVesion>1.0</clauseVesion><clauseContents>Your e-mail is kept to run your account.</clauseContents></ClauseData>"
					+ "<ClauseData><clauseCode>C3</clauseCode><clauseType>3</clauseType><clauseTitle>Account</clauseTitle>"
					+ "<clauseVesion>1.0</clauseVesion><clauseContents>One account signs you in to every service.</clauseContents></ClauseData></lgedmRoot>");
		} else if (path.endsWith("/certy/clauseAgree.inf")) {
			reAgree.remove(form.get("account"));
			xml(ex, "lgedmRoot", "0000");
		} else if (path.endsWith("/certy/dupEmailChk.inf")) {
			xml(ex, "lgedmRoot", passwords.containsKey(form.get("email")) ? "0209" : "0000");
		} else if (path.endsWith("/certy/dupIdChk.inf")) {
			xml(ex, "lgedmRoot", passwords.containsKey(form.get("userId")) ? "0209" : "0000");
		} else if (path.endsWith("/certy/joinMember.inf")) {
			String email = form.get("email");
			if (passwords.containsKey(email)) {
				xml(ex, "lgedmRoot", "0209");
			} else {
				addAccount(email, new String(Base64.getMimeDecoder().decode(form.get("password"))));
				xml(ex, "lgedmRoot", "0000");
			}
		} else if (path.endsWith("/lgeCerty/productCerty.inf")) {
			String id = form.get("userId");
			String pw = new String(Base64.getMimeDecoder().decode(form.get("passwd")));
			String code = !pw.equals(passwords.get(id)) ? "0202"
					: ovens.get(id).add(form.get("deviceId")) ? "0000" : "0203";
			reply(ex, 200, "<lgeptRoot><returnCd>" + code + "</returnCd><returnMsg>" + code + "</returnMsg></lgeptRoot>");
		} else if (path.endsWith("/lgeCerty/initProduct.inf")) {
			String id = form.get("userId");
			String pw = new String(Base64.getMimeDecoder().decode(form.get("passwd")));
			boolean ok = pw.equals(passwords.get(id)) && ovens.get(id).remove(form.get("deviceId"));
			xml(ex, "lgeptRoot", ok ? "0000" : "0201");
		} else if (path.endsWith("/authMgrLoginCore.json")) {
			reply(ex, 200, "{\"loginAuthNum\":\"" + UUID.randomUUID() + "\",\"mbrNum\":\"" + Math.abs(body.hashCode()) + "\"}");
		} else if (path.endsWith("/v1.0/push/regist.json")) {
			pushReceivers.put(json(body, "mbrNum") + "/" + json(body, "productId"), json(body, "rcvId"));
			reply(ex, 200, "{}");
		} else if (path.endsWith("/v1.0/push/refuse.json")) {
			pushReceivers.remove(json(body, "mbrNum") + "/" + json(body, "productId"));
			reply(ex, 200, "{}");
		} else if (path.startsWith("/v1.0/push/")) { // appAck
			reply(ex, 200, "{}");
		} else if (path.endsWith("/recipeRecommend.inf")) {
			reply(ex, 200, "<lgedmRoot><lgeptRoot><returnCd>0000</returnCd></lgeptRoot></lgedmRoot>");
		} else if (path.startsWith("/images/")) {
			ex.getResponseHeaders().add("Content-Type", "image/png");
			byte[] png = placeholder(path);
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
		} else {
			reply(ex, 404, "");
		}
	}

	private void login(HttpExchange ex, String id, String pw) throws Exception {
		String code;
		if (!passwords.containsKey(id)) code = "0201";
		else if (!passwords.get(id).equals(pw)) code = "0202";
		else code = ovens.get(id).isEmpty() ? "0101" : "0000";
		StringBuilder sb = new StringBuilder("<lgedmRoot><returnCd>" + code + "</returnCd><returnMsg>" + code + "</returnMsg>");
		if (!code.equals("0201") && !code.equals("0202")) {
			String token = UUID.randomUUID().toString();
			sessions.put(token, id);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
			sb.append("<userId>" + id + "</userId><clauseReAgree>" + (reAgree.contains(id) ? "Y" : "N") + "</clauseReAgree>");
			for (String device : ovens.get(id)) {
				sb.append("<item><deviceId>" + device + "</deviceId><modelNm>" + MODEL + "</modelNm><fwVer>1</fwVer><swVer>1</swVer>"
						+ "<regDt>20140101</regDt><deviceType>301</deviceType><tcpSslYn>N</tcpSslYn>"
						+ "<tcpUrl>127.0.0.1</tcpUrl><tcpPort>" + relayPort + "</tcpPort></item>");
			}
		}
		reply(ex, 200, sb.append("</lgedmRoot>").toString());
	}

	/** The session a request carries: the bare cookie value or JSESSIONID=value. */
	private String sessionOf(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String c : cookies) {
				for (String part : c.split(";")) {
					String v = part.trim().replaceFirst("^JSESSIONID=", "");
					if (sessions.containsKey(v)) return v;
				}
			}
		}
		return null;
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	/** A string value of the push centre's flat JSON bodies. */
	static String json(String body, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\\s*\"(.*?)\"").matcher(body);
		return m.find() ? m.group(1) : "";
	}

	/** A form or query string; '+' stays '+' in a query, which the registry sends unencoded. */
	private static Map<String, String> form(String s) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null) return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) m.put(pair.substring(0, i), pair.contains("%") ? URLDecoder.decode(pair.substring(i + 1), "UTF-8") : pair.substring(i + 1));
		}
		return m;
	}

	private static void xml(HttpExchange ex, String root, String code) throws Exception {
		reply(ex, 200, "<" + root + "><returnCd>" + code + "</returnCd><returnMsg>" + code + "</returnMsg></" + root + ">");
	}

	private static void reply(HttpExchange ex, int status, String body) throws Exception {
		byte[] b = body.getBytes("UTF-8");
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
	}

	/** A plain solid picture, its colour taken from the file name. */
	private static byte[] placeholder(String path) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
