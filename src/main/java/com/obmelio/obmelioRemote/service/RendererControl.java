/*
 * Sends UPnP SOAP actions to one renderer over HTTP. The constructor takes the AVTransport and
 * RenderingControl control URLs from the device proxy. Each package method builds its argument XML
 * and passes it through transport or rendering to action, which POSTs the envelope and returns the
 * reply body as text. Values are read from replies by plain string search for one tag, not by an
 * XML parser. hms and escape are also used by MediaPlayService to build DIDL-Lite metadata.
 */
package com.obmelio.obmelioRemote.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import obmelio.upnp.DeviceProxy;

/**
 * レンダラーへの UPnP AVTransport / RenderingControl アクション（SOAP）
 */
final class RendererControl {
	private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
	private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
	/**
	 * Applies to both connecting and reading, so an unresponsive renderer fails within about three
	 * seconds for each step.
	 */
	private static final int TIMEOUT_MILLIS = 3000;

	private final String mAvTransportUrl;
	private final String mRenderingControlUrl;

	RendererControl(DeviceProxy device) {
		// If getControlUrl gives null, every action on that service throws IOException in action.
		mAvTransportUrl = device.getControlUrl("AVTransport");
		mRenderingControlUrl = device.getControlUrl("RenderingControl");
	}

	void setUri(String url, String metadata) throws IOException {
		// The metadata is escaped as a whole, so text already escaped in it, such as &lt;, is sent
		// as &amp;lt;, and the renderer's XML parser turns it back into &lt;.
		transport("SetAVTransportURI", "<CurrentURI>" + escape(url) + "</CurrentURI><CurrentURIMetaData>"
				+ escape(metadata) + "</CurrentURIMetaData>");
	}

	void play() throws IOException {
		transport("Play", "<Speed>1</Speed>");
	}

	void pause() throws IOException {
		transport("Pause", "");
	}

	void stop() throws IOException {
		transport("Stop", "");
	}

	void seek(int sec) throws IOException {
		// Seeks to a time relative to the track start; 75 seconds is sent as 0:01:15.
		transport("Seek", "<Unit>REL_TIME</Unit><Target>" + hms(sec) + "</Target>");
	}

	/** @return 再生位置（秒） */
	int getPosition() throws IOException {
		String[] time = value(transport("GetPositionInfo", ""), "RelTime").split(":");
		try {
			// Seconds are parsed as a float to allow a fraction, so 0:03:07.500 gives 187. A
			// malformed value becomes an IOException.
			return Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + (int) Float.parseFloat(time[2]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			throw new IOException("bad RelTime", e);
		}
	}

	/** @return PLAYING, PAUSED_PLAYBACK, STOPPED ... */
	String getTransportState() throws IOException {
		return value(transport("GetTransportInfo", ""), "CurrentTransportState");
	}

	int getVolume() throws IOException {
		return Integer.parseInt(value(rendering("GetVolume", ""), "CurrentVolume"));
	}

	void setVolume(int volume) throws IOException {
		rendering("SetVolume", "<DesiredVolume>" + volume + "</DesiredVolume>");
	}

	boolean getMute() throws IOException {
		String mute = value(rendering("GetMute", ""), "CurrentMute");
		// Any other value, including 0 or false, reads as not muted.
		return "1".equals(mute) || "true".equalsIgnoreCase(mute);
	}

	void setMute(boolean mute) throws IOException {
		rendering("SetMute", "<DesiredMute>" + (mute ? 1 : 0) + "</DesiredMute>");
	}

	private String transport(String action, String args) throws IOException {
		return action(mAvTransportUrl, AV_TRANSPORT, action, args);
	}

	private String rendering(String action, String args) throws IOException {
		// Every RenderingControl action sends the Master channel ahead of its own arguments.
		return action(mRenderingControlUrl, RENDERING_CONTROL, action, "<Channel>Master</Channel>" + args);
	}

	private static String action(String url, String service, String action, String args) throws IOException {
		if (url == null) {
			throw new IOException("no control URL for " + service);
		}
		// InstanceID 0 comes first in every action's arguments.
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
				+ "<u:" + action + " xmlns:u=\"" + service + "\"><InstanceID>0</InstanceID>" + args + "</u:" + action + ">"
				+ "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
		// The header value is service#action in quotes, for example the AVTransport URN followed
		// by #Play.
		conn.setRequestProperty("SOAPACTION", "\"" + service + "#" + action + "\"");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200, including a SOAP fault reply, becomes an IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(action + ": HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				response.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return response.toString("UTF-8");
		} finally {
			// disconnect runs on both success and failure.
			conn.disconnect();
		}
	}

	private static String value(String xml, String tag) throws IOException {
		// Matches only the plain form <tag> with no attributes or prefix. For
		// <CurrentVolume>25</CurrentVolume>, start plus 13 plus 2 skips the opening tag and leaves
		// "25".
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (start < 0 || end < start) {
			throw new IOException("no " + tag);
		}
		return xml.substring(start + tag.length() + 2, end).trim();
	}

	/** @return H:MM:SS */
	static String hms(int sec) {
		// 3725 seconds gives 1:02:05; hours are not zero-padded.
		return String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}

	static String escape(String text) {
		// & is replaced first so the entities made by the later replacements are not escaped
		// again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
