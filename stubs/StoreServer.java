/*
 * Stand-in for the store's server (api.hungama.com, api.streaming.example):
 * serves the catalogue of catalogue.txt and the files of media/ on 127.0.0.1.
 * The MIDlet reaches it as its HTTP proxy. Usage: StoreServer PORT; the
 * folder holding catalogue.txt is -Dstore.dir (default stubs).
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StoreServer
{
	static final String MEDIA = "http://api.hungama.com/media/";

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
	}

	/** Starts the server on port (0: a free one); its port is getAddress().getPort(). */
	static HttpServer start(int port) throws IOException {
		File dir = new File(System.getProperty("store.dir", "stubs"));
		List<String[]> items = new ArrayList<String[]>();
		for (String l : Files.readAllLines(new File(dir, "catalogue.txt").toPath())) {
			if (!l.isEmpty() && !l.startsWith("#")) {
				items.add(l.split("\\|"));
			}
		}
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", x -> {
			try {
				serve(x, items, new File(dir, "media"));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				x.close();
			}
		});
		s.start();
		return s;
	}

	// items: songs are id|title|mp3, wallpapers id|title|thumbnail|picture
	static void serve(HttpExchange x, List<String[]> items, File media) throws Exception {
		String p = x.getRequestURI().getPath();
		String b = null;
		int code = 404;
		if (p.startsWith("/apishop/feeds/music/") || p.startsWith("/apishop/feeds/photos/")) {
			boolean music = p.startsWith("/apishop/feeds/music/");
			b = music ? "<music>" : "<photos>";
			for (String[] i : items) {
				if ((i.length == 3) == music) {
					b += "<content><content_id>" + i[0] + "</content_id><track>" + i[1] + "</track>"
							+ (music ? "" : "<image>" + MEDIA + i[2] + "</image>") + "</content>";
				}
			}
			b += music ? "</music>" : "</photos>";
			code = 200;
		} else if (p.equals("/streaming/stream.php") || p.equals("/streaming/wallpaper_download.php")) {
			Map<String, String> f = new HashMap<String, String>();
			String q = new BufferedReader(new InputStreamReader(x.getRequestBody(), "UTF-8")).readLine();
			for (String kv : (q == null ? "" : q).split("&")) {
				if (kv.indexOf('=') > 0) {
					f.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				}
			}
			code = 403;
			for (String[] i : items) {
				if ((i.length == 3) == p.endsWith("stream.php") && i[0].equals(f.get("content_id"))
						&& md5(i[0] + "|46|SIGNATURE_SALT").equals(f.get("auth"))) {
					String link = MEDIA + i[i.length - 1];
					b = link + "#<response><status>OK</status><url>" + link + "</url></response>";
					code = 200;
				}
			}
		}
		File m = new File(media, new File(p).getName());
		if (p.startsWith("/media/") && m.isFile()) {
			x.sendResponseHeaders(200, m.length());
			Files.copy(m.toPath(), x.getResponseBody());
			return;
		}
		byte[] r = b == null ? new byte[0] : b.getBytes("UTF-8");
		x.sendResponseHeaders(code, r.length == 0 ? -1 : r.length);
		x.getResponseBody().write(r);
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
