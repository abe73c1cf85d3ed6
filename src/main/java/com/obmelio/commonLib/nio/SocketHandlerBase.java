/*
 * Base for per-channel handlers that the selector thread calls to read and write one channel.
 * Subclasses supply read, write, responseReadData and the connect polling count and interval. They
 * may also override the pre-read and pre-write hooks and the way outgoing buffers are queued.
 * Received data can additionally be fanned out through onReceive to any number of registered
 * listeners.
 */
package com.obmelio.commonLib.nio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * SocketHelperのセレクタースレッドから呼ばれる、チャネルの読み書きを担うハンドラの基底クラスです。
 * @param <T> 扱うチャネルの型です。
 */
public abstract class SocketHandlerBase<T extends SelectableChannel> {

	/**
	 * 受信データを受け取るリスナです。
	 */
	public interface IReceiveHandler {
		/**
		 * 受信データを受け取ります。セレクタースレッドで呼ばれます。
		 * @param buffer 受信データです。
		 */
		void onReceive(ByteBuffer buffer);
	}

	/** 受信リスナの集合です。同じリスナは一度だけ登録されます。 */
	private final CopyOnWriteArraySet<IReceiveHandler> mReceiveHandlers = new CopyOnWriteArraySet<IReceiveHandler>();

	/**
	 * 受信リスナを登録します。
	 * @param handler 受信リスナです。
	 */
	public void addReceiveHandler(IReceiveHandler handler) {
		// Adding a listener that is already in the set has no effect, since CopyOnWriteArraySet
		// keeps each element once.
		mReceiveHandlers.add(handler);
	}

	/**
	 * 受信データを全ての受信リスナに渡します。
	 * @param buffer 受信データです。
	 */
	protected final void onReceive(ByteBuffer buffer) {
		// This loop iterates a snapshot, so a listener added during delivery receives only later
		// buffers. Every listener gets the same buffer object, so one that moves its position
		// changes what the rest see.
		for (IReceiveHandler handler : mReceiveHandlers) {
			handler.onReceive(buffer);
		}
	}

	/** 接続完了を確認する最大回数です。 */
	protected abstract int getConnectTryCount();

	/** 接続完了を確認する間隔（ミリ秒）です。 */
	protected abstract int getConnectIntervalMillis();

	/**
	 * 送信データを送信待ちキューに加えます。
	 * @param buffer 送信データです。
	 * @param writeList 送信待ちキューです。
	 */
	protected void onAddWriteBuffer(ByteBuffer buffer, ConcurrentLinkedQueue<ByteBuffer> writeList) {
		writeList.add(buffer);
	}

	/** 読み込みの前に呼ばれます。falseを返すと読み込みません。 */
	protected boolean onPreRead(T channel) throws ClosedChannelException, IOException {
		return true;
	}

	/** 書き込みの前に呼ばれます。falseを返すと書き込みません。 */
	protected boolean onPreWrite(T channel) throws ClosedChannelException, IOException {
		return true;
	}

	/**
	 * チャネルから読み込みます。
	 * @return 読み込んだデータ（読み出し位置から上限まで）です。空の場合は相手が切断しています。
	 */
	protected abstract ByteBuffer read(T channel) throws ClosedChannelException, IOException;

	/**
	 * チャネルに書き込みます。
	 * @return 書き込んだバイト数です。
	 */
	protected abstract int write(T channel, ByteBuffer buffer) throws ClosedChannelException, IOException;

	/**
	 * 読み込んだデータを処理します。
	 * @param buffer 読み込んだデータです。
	 */
	protected abstract void responseReadData(ByteBuffer buffer);
}
