/*
 * Keeps every connected SocketChannel in one static map and one shared Selector. connectSocket
 * opens a non-blocking channel, polls it until it connects, and registers it for reads under a
 * generated key. writeSocket queues data and turns on write interest. The thread from start runs
 * runSelector, which hands ready keys to read and write and reports failures to the error handler.
 * shutdown clears the thread field so the loop exits, closes every channel and drops the selector
 * so the next connection opens a new one.
 */
package com.obmelio.commonLib.nio;

import com.obmelio.commonLib.android.log.Logger;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ソケットチャネルを一つのセレクターで扱うヘルパーです。
 * connectSocketで接続したチャネルを、startで起動するセレクタースレッドが読み書きし、
 * 読み書きのエラーはエラーハンドラに通知します。
 */
public final class SocketHelper {

	/** ログ出力に使用するクラス名です。 */
	private static final String CLS_NM = SocketHelper.class.getSimpleName();

	/**
	 * セレクタースレッドで起きたエラーの通知先です。
	 */
	public interface IErrorHandler {
		/**
		 * エラーを受け取ります。セレクタースレッドで呼ばれます。
		 * @param channelKey エラーの起きたチャネルのキーです。
		 * @param ex 発生した例外です。
		 */
		void onError(String channelKey, Exception ex);
	}

	/**
	 * 接続の結果です。
	 */
	public static final class ConnectionInfo {
		private final String mChannelKey;
		private final boolean mIsSuccess;

		private ConnectionInfo(String channelKey, boolean isSuccess) {
			mChannelKey = channelKey;
			mIsSuccess = isSuccess;
		}

		/** 書き込みと切断に使うチャネルのキーです。接続に失敗した場合も返されます。 */
		public String getChannelKey() {
			return mChannelKey;
		}

		/** 接続に成功した場合は<c>true</c>です。 */
		public boolean isSuccess() {
			return mIsSuccess;
		}
	}

	/**
	 * 接続中のチャネルの情報です。
	 */
	private static final class Connection {
		private final String mKey;
		private final SocketChannel mChannel;
		private final SocketHandlerBase<SocketChannel> mHandler;
		private final ConcurrentLinkedQueue<ByteBuffer> mWriteList = new ConcurrentLinkedQueue<ByteBuffer>();
		private SelectionKey mSelectionKey;

		private Connection(String key, SocketChannel channel, SocketHandlerBase<SocketChannel> handler) {
			mKey = key;
			mChannel = channel;
			mHandler = handler;
		}
	}

	/** 排他制御に使用するオブジェクトです。 */
	private static final Object sSyncRoot = new Object();

	/** キーごとの接続です。 */
	private static final ConcurrentHashMap<String, Connection> sConnections = new ConcurrentHashMap<String, Connection>();

	/** チャネルのキーの連番です。 */
	private static final AtomicInteger sSequence = new AtomicInteger();

	/** セレクターです。shutdownで破棄され、次の接続で作り直されます。 */
	private static Selector sSelector = null;

	/** セレクタースレッドです。 */
	private static volatile Thread sThread = null;

	/** エラーの通知先です。 */
	private static volatile IErrorHandler sErrorHandler = null;

	private SocketHelper() {
	}

	/**
	 * エラーの通知先を設定します。
	 * @param handler 通知先です。
	 */
	public static void setErrorHandler(IErrorHandler handler) {
		sErrorHandler = handler;
	}

	/**
	 * ソケットを接続し、セレクターに登録します。接続が終わるまで戻りません。
	 * 1回の試行は、timeoutミリ秒またはハンドラの確認回数×確認間隔の短い方で打ち切ります。
	 * @param host 接続先のホストです。
	 * @param port 接続先のポートです。
	 * @param priority 優先度です（チャネルは全て同じセレクターで扱うため使用しません）。
	 * @param tryCount 接続の試行回数です。
	 * @param timeout 1回の試行のタイムアウト（ミリ秒）です。
	 * @param handler チャネルの読み書きを行うハンドラです。
	 * @return 接続の結果です。
	 */
	public static ConnectionInfo connectSocket(
		String host, int port, int priority, int tryCount, int timeout, SocketHandlerBase<SocketChannel> handler
	) {
		// The sequence number keeps keys distinct for repeated connections to the same host and
		// port. For example, a call that draws sequence 3 for port 8080 gets a key ending in
		// ":8080#3", and that key is kept across retries.
		String key = host + ":" + port + "#" + sSequence.incrementAndGet();

		for (int i = 0; i < tryCount; i++) {
			SocketChannel channel = null;
			try {
				channel = SocketChannel.open();
				channel.configureBlocking(false);
				boolean connected = channel.connect(new InetSocketAddress(host, port));

				long limit = System.currentTimeMillis() + timeout;
				// Each attempt stops at whichever limit comes first, the handler's check count or
				// the timeout. With 10 checks every 100 ms and a 500 ms timeout, about five checks
				// run before the attempt gives up.
				for (int n = 0; !connected && n < handler.getConnectTryCount() && System.currentTimeMillis() < limit; n++) {
					Thread.sleep(handler.getConnectIntervalMillis());
					connected = channel.finishConnect();
				}

				if (connected) {
					Connection connection = new Connection(key, channel, handler);
					synchronized (sSyncRoot) {
						Selector selector = getSelector();
						sConnections.put(key, connection);
						// wakeup makes a selector thread blocked in select return and then wait on
						// sSyncRoot, so register here completes instead of blocking behind that
						// select.
						selector.wakeup();
						connection.mSelectionKey = channel.register(selector, SelectionKey.OP_READ, connection);
					}
					return new ConnectionInfo(key, true);
				}
				Logger.w(CLS_NM, "connect timeout : " + key);
			} catch (InterruptedException ex) {
				// The interrupt flag is restored and no further attempt is made. The channel is
				// closed here because break skips the close after the catch blocks.
				Thread.currentThread().interrupt();
				close(channel);
				break;
			} catch (Exception ex) {
				Logger.w(CLS_NM, "connect failed : " + key + " " + ex);
			}
			close(channel);
		}

		// The key is returned even on failure, but nothing is stored under it, so writeSocket and
		// cancelSocket treat it as having no connection.
		return new ConnectionInfo(key, false);
	}

	/**
	 * チャネルを切断します。
	 * @param channelKey チャネルのキーです。nullや接続のないキーは無視します。
	 */
	public static void cancelSocket(String channelKey) {
		if (channelKey != null) {
			// Removing the entry first means later writeSocket calls for this key find nothing.
			// Closing the channel also cancels its selection key.
			Connection connection = sConnections.remove(channelKey);
			if (connection != null) {
				close(connection.mChannel);
			}
		}
	}

	/**
	 * 送信データを送信待ちキューに加え、セレクタースレッドに書き込ませます。
	 * @param channelKey チャネルのキーです。nullや接続のないキーは無視します。
	 * @param buffer 送信データです。
	 */
	public static void writeSocket(String channelKey, ByteBuffer buffer) {
		Connection connection = (channelKey != null) ? sConnections.get(channelKey) : null;
		if (connection == null) {
			Logger.w(CLS_NM, "no connection : " + channelKey);
			return;
		}

		connection.mHandler.onAddWriteBuffer(buffer, connection.mWriteList);
		synchronized (sSyncRoot) {
			// The key is invalid once the channel has been closed, for example by cancelSocket. In
			// that case the data stays queued and nothing is woken.
			if (connection.mSelectionKey.isValid()) {
				connection.mSelectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
				connection.mSelectionKey.selector().wakeup();
			}
		}
	}

	/**
	 * セレクタースレッドを起動します。
	 * @return 起動した場合は<c>true</c>、既に起動していた場合は<c>false</c>です。
	 */
	public static boolean start() {
		synchronized (sSyncRoot) {
			// Only one selector thread runs at a time, so a second call returns false until
			// shutdown clears sThread.
			if (sThread != null) {
				return false;
			}
			final Selector selector;
			try {
				selector = getSelector();
			} catch (IOException ex) {
				Logger.w(CLS_NM, ex);
				return false;
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					runSelector(selector);
				}
			}, CLS_NM);
			thread.setDaemon(true);
			sThread = thread;
			thread.start();
			return true;
		}
	}

	/**
	 * セレクタースレッドを止め、全てのチャネルを切断します。
	 */
	public static void shutdown() {
		synchronized (sSyncRoot) {
			// Clearing sThread ends runSelector's loop once the wakeup below makes its select
			// return. The old selector is then closed by that thread itself.
			sThread = null;
			for (String key : sConnections.keySet()) {
				cancelSocket(key);
			}
			if (sSelector != null) {
				sSelector.wakeup();
				sSelector = null;
			}
		}
	}

	/** セレクターを取得します。無い場合は作ります。sSyncRootを保持して呼びます。 */
	private static Selector getSelector() throws IOException {
		if (sSelector == null) {
			sSelector = Selector.open();
		}
		return sSelector;
	}

	/** セレクタースレッドの処理です。shutdownされるまで読み書きを続けます。 */
	private static void runSelector(Selector selector) {
		Thread self = Thread.currentThread();
		try {
			while (sThread == self) {
				// Blocks until a key is ready or until connectSocket, writeSocket or shutdown
				// calls wakeup.
				selector.select();
				synchronized (sSyncRoot) {
					// registration in progress (connectSocket) finishes before the next select
				}

				Iterator<SelectionKey> itr = selector.selectedKeys().iterator();
				while (itr.hasNext()) {
					SelectionKey key = itr.next();
					// Selected keys must be removed by hand, or the next select would report the
					// same key again.
					itr.remove();
					if (!key.isValid()) {
						continue;
					}

					Connection connection = (Connection) key.attachment();
					try {
						if (key.isReadable()) {
							read(connection);
						}
						// isValid is tested again because the channel may have been closed while
						// the read ran, for example by cancelSocket on another thread.
						if (key.isValid() && key.isWritable()) {
							write(connection);
						}
					} catch (Exception ex) {
						// An exception from reading or writing drops only this connection and is
						// reported with its key, and the loop goes on with the other keys.
						cancelSocket(connection.mKey);
						IErrorHandler handler = sErrorHandler;
						if (handler != null) {
							handler.onError(connection.mKey, ex);
						}
					}
				}
			}
		} catch (Exception ex) {
			// An exception outside the per-key handling ends the loop, and the finally block
			// closes the selector.
			Logger.w(CLS_NM, ex);
		} finally {
			close(selector);
		}
	}

	/** 読み込んだデータをハンドラに渡します。何も読めない場合は相手の切断とみなします。 */
	private static void read(Connection connection) throws IOException {
		if (connection.mHandler.onPreRead(connection.mChannel)) {
			ByteBuffer buffer = connection.mHandler.read(connection.mChannel);
			// A buffer with nothing between its position and limit is taken to mean the peer has
			// closed. The EOFException reaches the error handler through runSelector.
			if (!buffer.hasRemaining()) {
				throw new EOFException("closed by peer : " + connection.mKey);
			}
			connection.mHandler.responseReadData(buffer);
		}
	}

	/** 送信待ちキューを書き込みます。 */
	private static void write(Connection connection) throws IOException {
		if (connection.mHandler.onPreWrite(connection.mChannel)) {
			// 先に書き込み待ちを外すので、この後に加わった送信データは次の選択で書き込まれます。
			connection.mSelectionKey.interestOps(SelectionKey.OP_READ);
			ByteBuffer buffer;
			// The loop uses peek rather than poll, so a buffer stays at the head of the queue
			// until it has been fully written.
			while ((buffer = connection.mWriteList.peek()) != null) {
				// 途中まで書いたデータは残りを直接書きます。ハンドラは先頭から書き直すためです。
				if (buffer.position() > 0 && buffer.hasRemaining()) {
					connection.mChannel.write(buffer);
				} else {
					connection.mHandler.write(connection.mChannel, buffer);
				}
				// A partial write, such as 300 of 1000 bytes, leaves position at 300. The buffer
				// stays queued with write interest restored, and the next writable select resumes
				// at byte 300.
				if (buffer.hasRemaining()) {
					connection.mSelectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
					return;
				}
				connection.mWriteList.poll();
			}
		}
	}

	/** 例外を出さずに閉じます。 */
	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ex) {
				Logger.w(CLS_NM, ex);
			}
		}
	}
}
