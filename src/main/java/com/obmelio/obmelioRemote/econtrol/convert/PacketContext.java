/*
 * Simulates a device for demo mode. getReadPackets takes an outgoing packet and answers from a
 * static state table shared by all callers. The static block fills sState from INITIAL_STATE and
 * sRanges with step limits. NTP returns the demo list as NLS packets, and other commands not found
 * in sState get no reply. Setting commands update the table through change before the reply is
 * built. The method is synchronized, so reads and updates of the shared maps do not interleave.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

import java.util.HashMap;

/**
 * デモモードの機器です。送信されたパケットに、自分の持つ状態から応答パケットを返します。
 * <pre>
 * QSTNには現在の値を、値の設定には設定後の値を、UP/DOWNには増減後の値を返します。
 * NTPにはデモのリスト（IConst.DEMO_LIST）をNLSで返します。
 * 状態の無いコマンドには応答しません。
 * </pre>
 */
public final class PacketContext {

	/** 問い合わせのデータです。 */
	private static final String QSTN = "QSTN";

	/** 機器の状態の初期値です（コマンド, 値）。 */
	private static final String[][] INITIAL_STATE = {
		{ "PWR", "01" }, { "ZPW", "00" }, { "PW3", "00" }, { "PW4", "00" },
		{ "MVL", "20" }, { "ZVL", "14" }, { "VL3", "14" }, { "VL4", "14" },
		{ "AMT", "00" }, { "ZMT", "00" }, { "MT3", "00" }, { "MT4", "00" },
		{ "SLI", "2B" }, { "SLZ", "2B" }, { "SL3", "2B" }, { "SL4", "2B" },
		{ "TUN", "08750" }, { "TUZ", "08750" }, { "TU3", "08750" }, { "TU4", "08750" },
		{ "PRS", "01" }, { "PRZ", "01" }, { "PR3", "01" }, { "PR4", "01" },
		{ "LMD", "00" }, { "TFR", "B00T00" }, { "SWL", "00" }, { "CTL", "00" },
		{ "PMB", "00" }, { "DIR", "00" }, { "CEC", "00" }, { "CCM", "01" }, { "sHD", "CCT000" },
		{ "DSN", "Demo FM" },
		{ "IFA", "Network,PCM,48 kHz,2.0 ch,Stereo,2.0 ch" },
		{ "IFV", "HDMI 1,1920 x 1080p,60 Hz,RGB,HDMI Out,1920 x 1080p,60 Hz,RGB" },
	};

	/** UP/DOWNで増減する値の範囲です（コマンド → 最小, 最大, 端で折り返すなら1）。 */
	private static final HashMap<String, int[]> sRanges = new HashMap<String, int[]>();

	/** 機器の状態です（コマンド → 値）。 */
	private static final HashMap<String, String> sState = new HashMap<String, String>();

	static {
		for (String cmd : new String[] { "MVL", "ZVL", "VL3", "VL4" }) {
			// Volumes step within 0..100 and stop at the ends (flag 0).
			sRanges.put(cmd, new int[] { 0, 100, 0 });
		}
		for (String cmd : new String[] { "PRS", "PRZ", "PR3", "PR4" }) {
			// Presets 1..40 wrap: DOWN at 1 gives 40 (28 in hex), and UP at 40 gives 1.
			sRanges.put(cmd, new int[] { 1, 40, 1 });
		}
		sRanges.put("CEC", new int[] { 0, 1, 1 });
		sRanges.put("CCM", new int[] { 1, 2, 1 });
		// Ranges with a negative minimum are sent in the signed form built in change.
		sRanges.put("SWL", new int[] { -15, 12, 0 });
		sRanges.put("CTL", new int[] { -12, 12, 0 });
		sRanges.put("TFR", new int[] { -10, 10, 0 });

		for (String[] entry : INITIAL_STATE) {
			sState.put(entry[0], entry[1]);
		}
	}

	private PacketContext() {
	}

	/**
	 * 送信パケットへの応答パケットを返します。
	 * @param request 送信パケットです（データは末尾にCR LFを含みます）。
	 * @return 応答パケットです。応答しない場合はnullです。
	 */
	public static synchronized ISCPPacketInfo[] getReadPackets(ISCPPacketInfo request) {
		if (request == null) {
			return null;
		}
		String command = request.getCommand();
		// trim drops the trailing CR LF, so the QSTN, UP and DOWN checks see the bare data.
		String data = request.getDataString().trim();

		if ("NTP".equals(command)) {
			ISCPPacketInfo[] list = new ISCPPacketInfo[IConst.DEMO_LIST_CNT];
			for (int i = 0; i < list.length; i++) {
				list[i] = makePacket("NLS", IConst.DEMO_LIST[i]);
			}
			return list;
		}

		String value = sState.get(command);
		if (value == null) {
			return null;
		}
		// QSTN only reads; any other data changes the state first, and the reply carries the new
		// value.
		if (!data.endsWith(QSTN)) {
			if ("TFR".equals(command)) {
				// "B+2", "TUP" などは片方だけを変えます。値は "B00T00" の形です。
				String bass = value.substring(1, 3);
				String treble = value.substring(4, 6);
				// Given B00T00, data B+2 makes the bass part +2, giving B+2T00; data TUP steps the
				// treble part by one, giving B00T+1.
				String part = change(command, data.startsWith("B") ? bass : treble, data.substring(1));
				value = data.startsWith("B") ? "B" + part + "T" + treble : "B" + bass + "T" + part;
			} else {
				value = change(command, value, data);
			}
			sState.put(command, value);
		}
		return new ISCPPacketInfo[] { makePacket(command, value) };
	}

	/**
	 * 値を変えます。UP/DOWN（UP1/DOWN1を含む）は範囲の中で1ずつ増減し、それ以外はデータを新しい値とします。
	 */
	private static String change(String command, String value, String data) {
		int[] range = sRanges.get(command);
		boolean isUp = data.startsWith("UP");
		if (range == null || !(isUp || data.startsWith("DOWN"))) {
			// Commands without a range, or data that is not UP or DOWN, store the data as sent,
			// for example MVL 30.
			return data;
		}

		// Values are read as hexadecimal: MVL 20 is 32, so UP gives 33, sent back as 21.
		int next = Integer.parseInt(value, 16) + (isUp ? 1 : -1);
		if (next > range[1]) {
			// Past an end, wrapping ranges jump to the other end and the others clamp: MVL 64
			// (100) with UP stays 64.
			next = (range[2] == 1) ? range[0] : range[1];
		} else if (next < range[0]) {
			next = (range[2] == 1) ? range[1] : range[0];
		}

		// 範囲が負を含むものは "-F", "00", "+A" の形、それ以外は2桁の16進です。
		if (range[0] < 0) {
			// 0 gives "00", -15 gives "-F", and 10 gives "+A".
			return (next == 0) ? "00" : ((next > 0) ? "+" : "-") + Integer.toHexString(Math.abs(next)).toUpperCase();
		}
		// Two-digit padding: 5 gives "05".
		return String.format("%02X", next);
	}

	/** 応答パケットを作ります。 */
	private static ISCPPacketInfo makePacket(String command, String data) {
		ISCPPacketInfo info = new ISCPPacketInfo();
		info.setCommand(command);
		info.setDataString(data);
		return info;
	}
}
