package com.obmelio.obmelioRemote.econtrol;

/**
 * 受信した ISCP パケットの内容 (ISCPFactory.parseISCPMsg が設定する)
 */
public class ISCPPacketInfo {

	/** ヘッダの Data_Size */
	private int mDataSize;

	/** コマンド (3文字) */
	private String mCommand;

	/** データ文字列 (0x1A まで) */
	private String mDataString;

	/**
	 * Data_Size を設定
	 * @param dataSize ヘッダの Data_Size
	 */
	public void setDataSize(int dataSize) {
		this.mDataSize = dataSize;
	}

	/**
	 * コマンドを取得
	 * @return コマンド
	 */
	public String getCommand() {
		return this.mCommand;
	}

	/**
	 * コマンドを設定
	 * @param command コマンド
	 */
	public void setCommand(String command) {
		this.mCommand = command;
	}

	/**
	 * データ文字列を取得
	 * @return データ文字列
	 */
	public String getDataString() {
		return this.mDataString;
	}

	/**
	 * データ文字列を設定
	 * @param dataString データ文字列
	 */
	public void setDataString(String dataString) {
		this.mDataString = dataString;
	}
}
