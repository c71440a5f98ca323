/*
 * The https side of the server stand-in: the app's https calls (WeChat's and Weibo's user APIs) are pointed at it by
 * a setting too. An HttpsServer with the key of the keystore named by javax.net.ssl.trustStore (made by the build;
 * the test JVM trusts the same file) serves them with the stand-in's own handler, which takes the host from the Host
 * header; a small CONNECT proxy, set as the JVM's https.proxyHost/https.proxyPort, tunnels every https request to it.
 */
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Tunnel {

	private static HttpsServer https;

	/** Starts both when the keystore exists; the CONNECT proxy's port, or 0 when there is no keystore. */
	static int start(HttpHandler handler) throws Exception {
		String path = System.getProperty("javax.net.ssl.trustStore");
		if (path == null || !new File(path).isFile()) {
			return 0;
		}
		ServerSocket proxy = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				Socket client = proxy.accept();
				daemon(() -> connect(client, server(path, handler)));
			}
		});
		return proxy.getLocalPort();
	}

	/**
	 * The https server, made at the first CONNECT: under Robolectric, TLS works only with the security providers a test
	 * runs with (its first one, Conscrypt, also breaks the JDK's own TLS once it is in place).
	 */
	private static synchronized int server(String path, HttpHandler handler) throws Exception {
		if (https == null) {
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(context(path)));
			https.createContext("/", handler);
			https.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
			https.start();
		}
		return https.getAddress().getPort();
	}

	private static SSLContext context(String path) throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	/** Reads the CONNECT request's head, answers that the tunnel stands and pipes bytes both ways. */
	private static void connect(Socket client, int target) throws Exception {
		InputStream in = client.getInputStream();
		StringBuilder head = new StringBuilder();
		for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) {
			head.append((char) c);
		}
		if (!head.toString().startsWith("CONNECT ")) {
			client.close();
			return;
		}
		Socket server = new Socket("127.0.0.1", target);
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		daemon(() -> pipe(server.getInputStream(), client.getOutputStream(), client));
		pipe(in, server.getOutputStream(), server);
	}

	private static void pipe(InputStream in, OutputStream out, Socket closeAfter) throws Exception {
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				out.flush();
			}
		} finally {
			closeAfter.close();
		}
	}

	private interface Job {
		void run() throws Exception;
	}

	private static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception ignored) {
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
