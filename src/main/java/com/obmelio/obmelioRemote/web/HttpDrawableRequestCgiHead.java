/*
 * Downloads a response body into memory, drops any header block in front of it and decodes the
 * rest as a bitmap wrapped in a BitmapDrawable. createResult overrides the base request's hook
 * that turns the HttpEntity into the result. getBitmap reads that result back through getResult.
 * The chosen buffer size applies to both buffered stream wrappers, while the byte copy itself uses
 * a fixed 1024-byte chunk.
 */
package com.obmelio.obmelioRemote.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.obmelio.commonLib.io.IOUtility;
import com.obmelio.commonLib.web.base.HttpWebRequestBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;

public class HttpDrawableRequestCgiHead extends HttpWebRequestBase<BitmapDrawable> {
    private final static int DEFAULT_BUFFER_SIZE = 8000;
    /**
     * Size of the BufferedInputStream and BufferedOutputStream wrappers; the two-argument
     * constructors pass DEFAULT_BUFFER_SIZE.
     */
    private final int mBufferSize;
    
    public HttpDrawableRequestCgiHead(String requestUri, String method) {
        this(requestUri, method, DEFAULT_BUFFER_SIZE);
    }
    
    public HttpDrawableRequestCgiHead(URI requestUri, String method) {
        this(requestUri, method, DEFAULT_BUFFER_SIZE);
    }
    
    public HttpDrawableRequestCgiHead(String requestUri, String method, int bufferSize) {
        super(requestUri, method);
        mBufferSize = bufferSize;
    }
    
    public HttpDrawableRequestCgiHead(URI requestUri, String method, int bufferSize) {
        super(requestUri, method);
        mBufferSize = bufferSize;
    }
    
    /**
     * Returns null when getResult returns null, otherwise the drawable's bitmap, which may itself
     * be null if decoding failed.
     */
    public final Bitmap getBitmap() {
        BitmapDrawable drawable = getResult();
        return drawable == null ? null : drawable.getBitmap();
    }
    
    @Override
    protected final BitmapDrawable createResult(HttpEntity entity) throws Exception {
        InputStream in = entity.getContent();
        try {
        	BufferedInputStream copyFrom = new BufferedInputStream(in, mBufferSize);
        	ByteArrayOutputStream out = new ByteArrayOutputStream();
        	try {
				BufferedOutputStream copyTo = new BufferedOutputStream(out, mBufferSize);
				IOUtility.copy(copyFrom /* src */,
				               copyTo /* dst */,
				               1024 /* bufferSize */);
				// Without this flush, bytes still held in copyTo's buffer (up to mBufferSize)
				// would be missing from out.toByteArray().
				copyTo.flush();
				
				// skip the header block, which ends at the first blank line (CRLF CRLF)
				int pos = 0;
				byte[] data = out.toByteArray();
				// The i+3 bound keeps the 4-byte window inside the array; if no CRLF CRLF is
				// found, pos stays 0 and the whole body is decoded, e.g. "A:1\r\n\r\n<image>"
				// matches at i=3, giving pos=7.
				for (int i=0; i+3<data.length; ++i) {
					if (data[i] == '\r' && data[i+1] == '\n' && data[i+2] == '\r' && data[i+3] == '\n') {
						pos = i + 4;
						break;
					}
				}
				
				// decodeByteArray returns null for bytes it cannot decode, so the drawable can end
				// up wrapping a null bitmap.
				Bitmap bmp = BitmapFactory.decodeByteArray(data/*source*/, pos/*startIdx*/, data.length-pos/*length*/);
				
		        return new BitmapDrawable(null/*res*/, bmp);				
        	} finally {
        		// The nested finally blocks close out and then in, even when the copy or the
        		// decode throws.
        		out.close();
        	}
        } finally {
            in.close();
        }
    }
}
