/*
 * Serves registered local files over HTTP on a free port. start opens the server socket and a
 * thread that accepts connections, each handled on its own thread by serve; stop closes the
 * socket, which ends the accept loop. putFile stores ID-to-path pairs in a concurrent map, so it
 * can run while requests are served, and a request for "/<id>" returns that file, whole or from a
 * byte offset.
 */
package com.obmelio.httpsrv;

import com.obmelio.commonLib.android.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 端末の音楽ファイルをレンダラーに HTTP で渡すサーバ（空いているポートで待ち受け）。
 * ファイルは putFile で登録したメディアIDのパス "/&lt;id&gt;" で返します。
 */
public final class SimpleHttpServer {
	private static final String TAG = "SimpleHttpServer";
	private static final SimpleHttpServer sService = new SimpleHttpServer();

	private final Map<String, String> mFiles = new ConcurrentHashMap<String, String>();
	private ServerSocket mServerSocket = null;

	private SimpleHttpServer() {
	}

	public static SimpleHttpServer getService() {
		return sService;
	}

	/** 待ち受けを始めます（開始済みなら何もしません）。 */
	public synchronized void start() {
		if (mServerSocket != null) {
			return;
		}
		try {
			// Port 0 lets the system pick a free port, which getPort then reports.
			mServerSocket = new ServerSocket(0);
		} catch (IOException e) {
			Logger.w(TAG, e);
			return;
		}
		final ServerSocket server = mServerSocket;
		new Thread(new Runnable() {
			public void run() {
				// Once stop closes the socket, accept throws and isClosed turns true, so the loop
				// exits.
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (IOException e) {
						Logger.v(TAG, "accept end: " + e.getMessage());
					}
				}
			}
		}, TAG).start();
	}

	public synchronized void stop() {
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException e) {
				Logger.w(TAG, e);
			}
			mServerSocket = null;
		}
	}

	/** @return 待ち受けポート（停止中は 0） */
	public synchronized int getPort() {
		return mServerSocket == null ? 0 : mServerSocket.getLocalPort();
	}

	/** メディアIDのファイルを "/id" で返せるようにします。 */
	public void putFile(String id, String path) {
		mFiles.put(id, path);
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			// A request line such as "GET /42 HTTP/1.1" splits into method, path and version; if
			// the stream ends at once, the text "null" gives one element and leads to 404.
			String[] request = String.valueOf(in.readLine()).split(" ");
			long from = 0;
			// Headers are read up to the blank line; only an open-ended Range sets the start
			// offset, and an unparsable number falls back to 0.
			for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
				// "Range: bytes=from-" only (a renderer's seek)
				if (line.toLowerCase().startsWith("range: bytes=") && line.indexOf('-') > 13) {
					try {
						from = Long.parseLong(line.substring(13, line.indexOf('-')).trim());
					} catch (NumberFormatException e) {
						from = 0;
					}
				}
			}
			// The leading slash is dropped, so "/42" looks up ID "42".
			String path = request.length > 1 ? mFiles.get(request[1].substring(1)) : null;
			OutputStream out = socket.getOutputStream();
			if (path == null || !new File(path).isFile()) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				long length = file.length();
				String type = URLConnection.guessContentTypeFromName(path);
				// For a 5000-byte file and "Range: bytes=1000-", this sends 206 with "bytes
				// 1000-4999/5000" and Content-Length 4000; without a range it sends 200 and the
				// full length.
				String head = (from > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (length - 1) + "/" + length
						: "HTTP/1.1 200 OK") + "\r\nContent-Type: " + (type == null ? "audio/mpeg" : type)
						+ "\r\nContent-Length: " + (length - from) + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				// HEAD gets the headers only.
				if (!"HEAD".equals(request[0])) {
					file.seek(from);
					byte[] buffer = new byte[8192];
					for (int n = file.read(buffer); n > 0; n = file.read(buffer)) {
						out.write(buffer, 0, n);
					}
				}
				out.flush();
			} finally {
				file.close();
			}
		} catch (IOException e) {
			Logger.w(TAG, e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				Logger.w(TAG, e);
			}
		}
	}
}
