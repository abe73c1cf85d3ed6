/*
 * Reads bytes from a socket channel and rebuilds ISCP frames from them. The read method fills one
 * reused buffer, and responseReadData scans it byte by byte. Three state flags persist across
 * calls, so a frame split over several reads is still joined. Each frame collects in mWorkBuffer
 * in three stages: four start bytes, then a 16-byte header whose int at offset 8 gives the payload
 * size, then the payload. The finished frame goes to onReceive.
 */
package com.obmelio.obmelioRemote.nio;

import android.content.Context;

import com.obmelio.commonLib.nio.SocketHandlerBase;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SocketChannelHandler extends SocketHandlerBase<SocketChannel> {
	
	/** Socket ReadBuffer Size */
	private static final int READ_BUFFER_SIZE = 4096;
	/** Response Data Buffer Size */
	private static final int RESPONSE_BUFFER_SIZE = 40960;
	/** ISCP Header Size */
	private static final int HEADER_SIZE = 16;
	/** Start Text */
	private static final String START_TEXT = "ISCP";

	/** Context Object */
	private final Context mContext;

	/** Receive Data Read Buffer */
	private final ByteBuffer mReadBuffer = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
	/** Work Buffer */
	private final ByteBuffer mWorkBuffer = ByteBuffer.allocateDirect(RESPONSE_BUFFER_SIZE);

	/**
	 * Scan state: at most one of these flags is true, and all false means bytes are skipped until
	 * an 'I' starts a new candidate frame.
	 */
	private boolean mIsISCPCapturing = false;	
	private boolean mIsHeaderCapturing = false;
	private boolean mIsDataCapturing = false;
	private int mDataSize = 0;
	
	/**
	 * コンストラクタ
	 * 
	 * @param _context
	 */
	public SocketChannelHandler(Context _context) {
		
		super();
		
		if ( _context == null ) {
			throw new ObmelioRemoteRuntimeException("Context Object is null");
		}
		
		mContext = _context;

		((Buffer) mWorkBuffer).clear();
	}

	/**
	 * Context Objectを取得する
	 * 
	 * @return
	 */
	public final Context getContext() {
		return mContext;
	}

	@Override
	protected final int getConnectTryCount() {
		return 30;
	}
	
	@Override
	protected final int getConnectIntervalMillis() {
		return 100;
	}
	
	@Override
	protected final void onAddWriteBuffer(ByteBuffer _buffer, ConcurrentLinkedQueue<ByteBuffer> _writeList) {
		
		// Once 64 or more buffers are waiting, all of them are dropped, so only the newest one
		// stays queued.
		if ( _writeList.size() >= 64 ) {
			_writeList.clear();
		}
		
		super.onAddWriteBuffer(_buffer, _writeList);
	}
	
	@Override
	protected final boolean onPreRead(SocketChannel _channel) throws ClosedChannelException, IOException {
		boolean blnResult = super.onPreRead(_channel);
		// Adds the connection state to the base check, so an unconnected channel reports false.
		return blnResult &= _channel.isConnected();
	}
	
	@Override
	protected final boolean onPreWrite(SocketChannel _channel) throws ClosedChannelException, IOException {
		boolean blnResult = super.onPreWrite(_channel);
		return blnResult &= _channel.isConnected();
	}
	
	/**
	 * mReadBuffer is reused, so the buffer returned here is overwritten by the next call and must
	 * be consumed first; at end of stream nothing is added and the flipped buffer is empty.
	 */
	@Override
	protected final ByteBuffer read(SocketChannel _channel) throws ClosedChannelException, IOException {
		
		((Buffer) mReadBuffer).clear();
		
		_channel.read(mReadBuffer);
		((Buffer) mReadBuffer).flip();
		
		return mReadBuffer;
	}
	
	@Override
	protected final int write(SocketChannel _channel, ByteBuffer _writeBuffer) throws ClosedChannelException, IOException {
		
		int length = 0;
		
		// The buffer is rewound so that everything from index 0 to its limit is offered each time;
		// the channel may accept fewer bytes, and the returned count says how many.
		if ( _writeBuffer != null) {
			((Buffer) _writeBuffer).position(0);
			length = _channel.write(_writeBuffer);
		}
		
		return length;
	}
	
	@Override
	protected final void responseReadData(ByteBuffer _readBuffer) {
		
		if ( _readBuffer != null) {
			
			byte[] readByte = new byte[_readBuffer.remaining()];
			_readBuffer.get(readByte);
			
			((Buffer) _readBuffer).flip();
			
			// The flip before this try sets the position back to 0 with the limit unchanged, so
			// the loop rescans the very bytes just copied out.
			try { //search start text ISCP
				while( _readBuffer.hasRemaining() ) {
					
					byte b = _readBuffer.get();
					if ( mIsISCPCapturing ) {
						mWorkBuffer.put(b);
						if ( mWorkBuffer.position() == START_TEXT.length() ) {
							mIsISCPCapturing = false;
							// getStartText reads bytes 0 to 3 of mWorkBuffer; on a mismatch all
							// flags are false again and the scan goes back to looking for 'I'.
							if(getStartText(mWorkBuffer).startsWith(START_TEXT)) {
								mIsHeaderCapturing = true;
							}
						}
					} else if ( mIsHeaderCapturing ) { //header data capture
						mWorkBuffer.put(b);
						if ( mWorkBuffer.position() == HEADER_SIZE) {
							mIsHeaderCapturing = false;
							// ByteBuffer reads big-endian by default. A size of 100 completes the
							// frame when the position reaches 116, a size above 40944 is cut to
							// 40944, and a negative size drops the frame.
							mDataSize = mWorkBuffer.getInt(8); //data size from header
							if ( mDataSize > RESPONSE_BUFFER_SIZE - HEADER_SIZE) {
								mDataSize = RESPONSE_BUFFER_SIZE - HEADER_SIZE;
							}							
							mIsDataCapturing = mDataSize >= 0;
						}
					} else if ( mIsDataCapturing ) { //data capture
						mWorkBuffer.put(b);
						if ( mWorkBuffer.position() == mDataSize + HEADER_SIZE ) {
							// The frame, header included, is copied into a new heap buffer and
							// passed on as a read-only view, so the receiver never shares
							// mWorkBuffer, which the next frame overwrites.
							mIsDataCapturing = false;
							((Buffer) mWorkBuffer).flip();
							ByteBuffer bb = ByteBuffer.allocate(RESPONSE_BUFFER_SIZE);
							bb.put(mWorkBuffer);
							((Buffer) bb).flip();
							
							((Buffer) mWorkBuffer).flip();
							byte[] buf = new byte[mWorkBuffer.limit()];
							mWorkBuffer.get(buf);
							
							//receive response data by all read data
							onReceive(bb.asReadOnlyBuffer());
						}
					} else {
						// An 'I' seen outside a capture clears the work buffer and discards any
						// partial frame.
						if ( b == 'I' ) { //header search
							((Buffer) mWorkBuffer).clear();
							mWorkBuffer.put(b);
							mIsISCPCapturing = true;
							mIsHeaderCapturing = false;
							mIsDataCapturing = false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first four bytes as text, or an empty string when four or fewer bytes remain
	 * after the position; the position is restored afterwards.
	 */
	private final String getStartText(ByteBuffer _ISCPBuffer) {
		
		String returnString = "";
		
		if ( _ISCPBuffer != null ) {
			int start = START_TEXT.length();
			int len = _ISCPBuffer.remaining();
			if ( len > start ) {
				int pos = _ISCPBuffer.position();
				((Buffer) _ISCPBuffer).position(0);
				byte[] b = new byte[start];
				_ISCPBuffer.get(b);
				((Buffer) _ISCPBuffer).position(pos);
				try {
					returnString = new String(b, 0, start, "UTF8");
				} catch (UnsupportedEncodingException e) {
					throw new ObmelioRemoteRuntimeException(e);
				}
			}
		}
		
		return returnString;
	}
}
