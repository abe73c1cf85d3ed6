/*
 * Builds ISCP frames to send to a receiver and splits received frames into a command and a data
 * string. Every builder ends in the four-argument makeISCPPacket. It writes a 16-byte header (the
 * "ISCP" tag, header size, data size, version and three reserved bytes), then a "!" category
 * marker, the command, the data and CR LF, and returns a read-only view positioned at the start.
 * The category digit comes from static state set by setISCPPacketCategory, so that call affects
 * every later packet built without an explicit category. The zone builders map zone numbers 1 to 4
 * to per-zone command codes and fall back to the main-zone code for any other number. parseISCPMsg
 * reads the data size at offset 8, takes three command bytes after the marker and keeps the
 * payload up to the first 0x1A byte, returning an ISCPPacketInfo or null.
 */
package com.obmelio.obmelioRemote.econtrol;

import com.obmelio.commonLib.android.log.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * <p>
 * Title: ISCP協定パケット生成クラス
 * </p>
 * <p>
 * Description:ISCPパケット生成・共通解析処理
 * </p>
 */
public final class ISCPFactory {

    /**
     * Log tag passed to each Logger call in this class.
     */
    private final static String CLS_NM = ISCPFactory.class.getSimpleName();

    /** ISCPHeader上 ISCPHeaderTop */
    private static final String ISPC_HEADER_TOP = "ISCP";
    /** ISCPHeader上 ISCPHeader_Ver */
    private static final byte ISPC_HEADER_VER = 0x01;
    /** ISCPHeader上 Reserved(0x00) */
    private static final byte ISPC_HEADER_RESERVED = 0x00;
    /** ISCPHeader上 1Packetサイズ */
    private static final int ISPC_HEADER_SIZE = 0x10;
    /** ISCPPacketデータ上 ISCPPacketデータTOP */
    private static final String ISPC_DATA_START_CATEGORY1 = "!1";
    /**
     * Category markers for 4 and 6. makeISCPPacket writes "!4" or "!6" for those categories and
     * the category 1 marker for any other value. Each marker is two bytes to match
     * ISPC_DATA_START_SIZE, which both the size calculation and the parser's skip to offset 18
     * rely on.
     */
    private static final String ISPC_DATA_START_CATEGORY4 = "!4";
    private static final String ISPC_DATA_START_CATEGORY6 = "!6";
    /** ISCPPacketデータ上 ISCPPacketデータTOPサイズ */
    private static final int ISPC_DATA_START_SIZE = 2;
    /** ISCPPacketデータ上 ISCPPacketデータEND_COMMAND */
    private static final String ISPC_DATA_END_CHAR = "\r\n";
    /** ISCPPacketデータ上 ISCPPacketデータEND_COMMANDサイズ */
    private static final int ISPC_DATA_END_SIZE = 2;
    /** category1 */
    public static final int ISPC_DATA_CATEGORY1 = 1;
    /** category4 */
    public static final int ISPC_DATA_CATEGORY4 = 4;
    /** category6 */
    public static final int ISPC_DATA_CATEGORY6 = 6;
    
    /** ISPC_DATA CEC地域 */
    public static final int ISPC_DATA_AREA_CEC_US = 1;
    /**
     * Area codes read by the four color-button builders. The area picks which letter (A to D) a
     * color sends, and an area outside these three gets the same letter as the US case.
     */
    public static final int ISPC_DATA_AREA_CEC_EU = 2;
    public static final int ISPC_DATA_AREA_CEC_JP = 3;
    
    /** ISPC_DATA Media */
    public static final int ISPC_DATA_CONTROL_MEDIA_HDMI = 1;
    /**
     * Media selector for the color-button builders: HDMI selects the CDV or CD2 command, TV
     * selects CTV or CT2, and any other value is treated like HDMI.
     */
    public static final int ISPC_DATA_CONTROL_MEDIA_TV = 2;

    /** MAXゾーン可能数 */
    public static final int MAX_ZONE    = 4;

    // ソース入力定義
    /** ソース入力 VCR / DVR */
    public static final int ECON_MSG_SLI_VCR_DVR = 0x00;
    /** ソース入力 CBL / SAT */
    public static final int ECON_MSG_SLI_CBL_SAT = 0x01;
    /** ソース入力 GAME */
    public static final int ECON_MSG_SLI_GAME = 0x02;
    /** ソース入力 AUX */
    public static final int ECON_MSG_SLI_AUX = 0x03;
    /** ソース入力 GAME2 */
    public static final int ECON_MSG_SLI_GAME2 = 0x04;
    /** ソース入力 PC */
    public static final int ECON_MSG_SLI_PC = 0x05;

    /** ソース入力 TV TAPE */
    public static final int ECON_MSG_SLI_TV_TAPE = 0x20;
    /** ソース入力 PHONO */
    public static final int ECON_MSG_SLI_PHONO = 0x22;
    /** ソース入力 TV CD */
    public static final int ECON_MSG_SLI_TV_CD = 0x23;
    /** ソース入力 BD DVD */
    public static final int ECON_MSG_SLI_BD_DVD = 0x10;
    /** ソース入力 STRMBOX */
    public static final int ECON_MSG_SLI_STRMBOX = 0x11;
    /** ソース入力 TV2 */
    public static final int ECON_MSG_SLI_TV2 = 0x12;

    /** ソース入力 FM */
    public static final int ECON_MSG_SLI_FM = 0x24;
    /** ソース入力 AM */
    public static final int ECON_MSG_SLI_AM = 0x25;
    /** ソース入力 TUNER */
    public static final int ECON_MSG_SLI_TUNER = 0x26;
    /** ソース入力 DLNA */
    public static final int ECON_MSG_SLI_DLNA = 0x27;
    /** ソース入力 iRADIO ORIGINAL */
    public static final int ECON_MSG_SLI_iRADIO = 0x28;
    /** ソース入力 USB FRONT */
    public static final int ECON_MSG_SLI_USB_FRONT = 0x29;
    /** ソース入力 USB REAR */
    public static final int ECON_MSG_SLI_USB_REAR = 0x2A;
    /** ソース入力 NET */
    public static final int ECON_MSG_SLI_NET = 0x2B;
    /** ソース入力 USB */
    public static final int ECON_MSG_SLI_USB = 0x2C;
    /** ソース入力 AirPlay */
    public static final int ECON_MSG_SLI_AIRPLAY = 0x2D;
    /** ソース入力 Bluetooth */
    public static final int ECON_MSG_SLI_BLUETOOTH = 0x2E;
    
    /** ソース入力 SIRIUS */
    public static final int ECON_MSG_SLI_SIRIUS = 0x32;
    /** ソース入力 DAB */
    public static final int ECON_MSG_SLI_DAB = 0x33;

    /** ソース入力 LINE_1 CD */
    public static final int ECON_MSG_SLI_LINE_1 = 0x41;
    /** ソース入力 LINE_2 CD-R TAPE2 */
    public static final int ECON_MSG_SLI_LINE_2 = 0x42;
    /** ソース入力 PORT Encore */
    public static final int ECON_MSG_SLI_PORT = 0x40;
    /** ソース入力 OPTICAL DigitalOptical */
    public static final int ECON_MSG_SLI_OPT = 0x44;
    /** ソース入力 COAXIAL DigitalCoaxial */
    public static final int ECON_MSG_SLI_COAX = 0x45;
    // ソース入力 SOURCE
    public static final int ECON_MSG_SLI_SOURCE = 0x80;

    // リストモード定義
    public static final int ECON_GET_LIST_MODE               = 0;
    /**
     * makePacketPlayListSelect and makePacketNLA compare their mode against the literal 0. 0 takes
     * the "L" branch, and every other value, including 1, takes the "I" branch.
     */
    public static final int ECON_SELECT_LIST_MODE            = 1;

    public static final int ECON_LIST_MODE_LINE              = 0;
    public static final int ECON_LIST_MODE_INDEX             = 1;

    // ネットワークコントロール定義
    public static final int ECON_MSG_NTC_PLAY      = 0x00;
    /**
     * Network-control codes run without gaps from PLAY at 0x00 to F2 at 0x12. makePacketNTC_2Zone
     * turns each into its command word, and a code outside that range leaves the word unset.
     */
    public static final int ECON_MSG_NTC_STOP      = 0x01;
    public static final int ECON_MSG_NTC_PAUSE     = 0x02;
    public static final int ECON_MSG_NTC_TRUP      = 0x03;
    public static final int ECON_MSG_NTC_TRDN      = 0x04;
    public static final int ECON_MSG_NTC_REPEAT    = 0x05;
    public static final int ECON_MSG_NTC_RANDOM    = 0x06;
    public static final int ECON_MSG_NTC_DISPLAY   = 0x07;
    public static final int ECON_MSG_NTC_RIGHT     = 0x08;
    public static final int ECON_MSG_NTC_LEFT      = 0x09;
    public static final int ECON_MSG_NTC_UP        = 0x0A;
    public static final int ECON_MSG_NTC_DOWN      = 0x0B;
    public static final int ECON_MSG_NTC_SELECT    = 0x0C;
    public static final int ECON_MSG_NTC_RETURN    = 0x0D;
    public static final int ECON_MSG_NTC_TOP       = 0x0E;
    public static final int ECON_MSG_NTC_LIST      = 0x0F;
    public static final int ECON_MSG_NTC_MENU      = 0x10;
    public static final int ECON_MSG_NTC_F1        = 0x11;
    public static final int ECON_MSG_NTC_F2        = 0x12;


    //↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
    //----------------コマンド-----------------
    /** ECONコマンド FTS(UI設定 TONE)*/
    public static final String ECON_CMD_TFR = "TFR";
    /** ECONコマンド FTS(UI設定 S_WOOFER)*/
    public static final String ECON_CMD_SWL = "SWL";
    /** ECONコマンド FTS(UI設定 CENTER)*/
    public static final String ECON_CMD_CTL = "CTL";

    //------------メッセージ-----------
    /** ECONメッセージ FTS(QSTN)*/
    public static final String ECON_MSG_QSTN = "QSTN";
    /** ECONメッセージ FTS(UP)*/
    public static final String ECON_MSG_UP = "UP";
    /** ECONメッセージ FTS(DOWN)*/
    public static final String ECON_MSG_DOWN = "DOWN";


    //↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
    //------------------コマンド--------------------------
    /** ECONコマンド ON/OFF */
    public static final String ECON_CMD_PWR = "PWR";
    /** ECONコマンドPWR(2Zone) */
    public static final String ECON_CMD_PWR_Z2 = "ZPW";
    /** ECONコマンドPWR(ThreeZone) */
    public static final String ECON_CMD_PWR_Z3 = "PW3";
    /** ECONコマンドPWR(FourZone) */
    public static final String ECON_CMD_PWR_Z4 = "PW4";
    /** ECONコマンド MUTE*/
    public static final String ECON_CMD_AMT = "AMT";
    /** ECONコマンド MUTE(2Zone) */
    public static final String ECON_CMD_AMT_Z2 = "ZMT";
    /** ECONコマンド MUTE(3Zone) */
    public static final String ECON_CMD_AMT_Z3 = "MT3";
    /** ECONコマンド MUTE(4Zone) */
    public static final String ECON_CMD_AMT_Z4 = "MT4";
    /** ECONコマンド MasterVOLUME */
    public static final String ECON_CMD_MVL = "MVL";
    /** ECONコマンド VOLUME(2Zone)*/
    public static final String ECON_CMD_MVL_Z2 = "ZVL";
    /** ECONコマンド VOLUME(3Zone)*/
    public static final String ECON_CMD_MVL_Z3 = "VL3";
    /** ECONコマンド VOLUME(4Zone)*/
    public static final String ECON_CMD_MVL_Z4 = "VL4";
    /** ECONコマンド INPUT-SELECTOR*/
    public static final String ECON_CMD_SLI = "SLI";
    /** ECONコマンド INPUT-SELECTOR(2Zone)*/
    public static final String ECON_CMD_SLI_Z2 = "SLZ";
    /** ECONコマンド INPUT-SELECTOR(3Zone)*/
    public static final String ECON_CMD_SLI_Z3 = "SL3";
    /** ECONコマンド INPUT-SELECTOR(4Zone)*/
    public static final String ECON_CMD_SLI_Z4 = "SL4";
    /** ECONコマンド LISTENING-MODE*/
    public static final String ECON_CMD_LMD = "LMD";
    /** ECONコマンド TUNER*/
    public static final String ECON_CMD_TUN = "TUN";
    /** ECONコマンド TUNER(2Zone)*/
    public static final String ECON_CMD_TUN_Z2 = "TUZ";
    /** ECONコマンド TUNER(3Zone)*/
    public static final String ECON_CMD_TUN_Z3 = "TU3";
    /** ECONコマンド TUNER(4Zone)*/
    public static final String ECON_CMD_TUN_Z4 = "TU4";
    /** ECONコマンド PRESET*/
    public static final String ECON_CMD_PRS = "PRS";
    /** ECONコマンド PRESET(2Zone)*/
    public static final String ECON_CMD_PRS_Z2 = "PRZ";
    /** ECONコマンド PRESET(3Zone)*/
    public static final String ECON_CMD_PRS_Z3 = "PR3";
    /** ECONコマンド PRESET(4Zone)*/
    public static final String ECON_CMD_PRS_Z4 = "PR4";
    /** ECONコマンド NETWORK-CONTROL(TOP)*/
    public static final String ECON_CMD_NTC = "NTC";
    /** ECONコマンド NETWORK-CONTROL(2Zone)*/
    public static final String ECON_CMD_NTC_Z2 = "NTZ";
    /** ECONコマンド NETWORK-CONTROL(3Zone)*/
    public static final String ECON_CMD_NTC_Z3 = "NT3";
    /** ECONコマンド NETWORK-CONTROL(4Zone)*/
    public static final String ECON_CMD_NTC_Z4 = "NT4";
    /** ECONコマンド キーボード*/
    public static final String ECON_CMD_NKY = "NKY";
    /** ECONコマンド NETWORK_SERVICE*/
    public static final String ECON_CMD_NSV = "NSV";
    /** ECONコマンド CAP*/
    public static final String ECON_CMD_CAP = "CAP";
    /** ECONコマンド CCD(iPodデバイス)*/
    public static final String ECON_CMD_CCD = "CCD";
    /** ECONコマンド DST(iPod表示モード)*/
    public static final String ECON_CMD_DST = "DST";
    /** ECONコマンド CTS(iPodタイムコード)*/
    public static final String ECON_CMD_CTS = "CTS";
    /** ECONコマンド CTM(iPodプレイヤーモード)*/
    public static final String ECON_CMD_CTM = "CTM";
    /** ECONコマンド SCE*/
    public static final String ECON_CMD_SCE = "SCE";
    /** ECONコマンド NPU*/
    public static final String ECON_CMD_NPU = "NPU";
    /** ECONコマンド NJA*/
    public static final String ECON_CMD_NJA = "NJA";
    /** ECONコマンド NMS*/
    public static final String ECON_CMD_NMS = "NMS";
    /** ECONコマンド NTS*/
    public static final String ECON_CMD_NTS = "NTS";
    /** ECONコマンド DSN*/
    public static final String ECON_CMD_DSN = "DSN";
    /** ECONコマンド DSM*/
    public static final String ECON_CMD_DSM = "DSM";
    /** ECONコマンド CDV(CD/USBListNum)*/
    public static final String ECON_CMD_CDV = "CDV";
    /** ECONコマンド CTV(TVListNum)*/
    public static final String ECON_CMD_CTV = "CTV";
    /** ECONコマンド CCM(CEC状態チェック機種判別用)*/
    public static final String ECON_CMD_CCM = "CCM";
    /** ECONコマンド CST(CEC状態チェック機種判別用)*/
    public static final String ECON_CMD_CST = "CST";
    /** ECONコマンド sHD */
    public static final String ECON_CMD_SHD = "sHD";
    /** ECONコマンド sHDC */
    public static final String ECON_CMD_SHDC = "sHDC";
    /** ECONコマンド sHDC 11CEC(CEC状態チェックON/OFF用)*/
    public static final String ECON_CMD_SHDCCT = "sHDCCT";
    /** ECONコマンド UPD*/
    public static final String ECON_CMD_UPD = "UPD";
    /** ECONコマンド OSD*/
    public static final String ECON_CMD_OSD = "OSD";
    /** ECONコマンド CFSQSTN*/
    public static final String ECON_CMD_CFS = "CFS";
    /** ECONコマンド IFAQSTN*/
    public static final String ECON_CMD_IFA = "IFA";
    /** ECONコマンド IFVQSTN*/
    public static final String ECON_CMD_IFV = "IFV";
    /** ECONコマンド INT[int]*/
    public static final String ECON_CMD_INT = "INT";
    /** ECONコマンド sUP-*/
    public static final String ECON_CMD_SUP = "sUP-";
    /** ECONコマンド DIR*/
    public static final String ECON_CMD_DIR = "DIR";
    /** ECONコマンド OTM*/
    public static final String ECON_CMD_OTM = "OTM";
    /** ECONコマンド PMB*/
    public static final String ECON_CMD_PMB = "PMB";
    /** ECONコマンド POP*/
    public static final String ECON_CMD_POP = "POP";

    /** ECONコマンド CEC (CEC状態チェック機種判別用)*/
    public static final String ECON_CMD_CEC = "CEC";
    /** ECONコマンド CD2 */
    public static final String ECON_CMD_CD2 = "CD2";
    /** ECONコマンド CT2 */
    public static final String ECON_CMD_CT2 = "CT2";
    
    /** ECONコマンド NTI*/
    public static final String ECON_CMD_NTI = "NTI";
    /** ECONコマンド NTM*/
    public static final String ECON_CMD_NTM = "NTM";
    /** ECONコマンド NTR*/
    public static final String ECON_CMD_NTR = "NTR";
    /** ECONコマンド NST*/
    public static final String ECON_CMD_NST = "NST";
    /** ECONコマンド NLS*/
    public static final String ECON_CMD_NLS = "NLS";
    /** ECONコマンド NLA*/
    public static final String ECON_CMD_NLA = "NLA";
    /** ECONコマンド NAT*/
    public static final String ECON_CMD_NAT = "NAT";
    /** ECONコマンド NAL*/
    public static final String ECON_CMD_NAL = "NAL";
    /** ECONコマンド NLU*/
    public static final String ECON_CMD_NLU = "NLU";
    /** ECONコマンド NLT*/
    public static final String ECON_CMD_NLT = "NLT";
    /** ECONコマンド NDS*/
    public static final String ECON_CMD_NDS = "NDS";
    /** ECONコマンド NRI*/
    public static final String ECON_CMD_NRI = "NRI";
    /** ECONコマンド NCP*/
    public static final String ECON_CMD_NCP = "NCP";
    /** ECONコマンド NTP*/
    public static final String ECON_CMD_NTP = "NTP";
    /** ECONコマンド NJA*/
    public static final String ECON_CMD_NJALINK = "NJA";
    
    //----------------メッセージ-----------------
    /** ECONメッセージ FTS(LEFT) */
    public static final String ECON_MSG_LEFT = "LEFT";
    /** ECONメッセージ FTS(RIGHT) */
    public static final String ECON_MSG_RIGHT = "RIGHT";
    /** ECONメッセージ FTS(ENTER) */
    public static final String ECON_MSG_ENTER = "ENTER";
    /** ECONメッセージ FTS(EXIT) */
    public static final String ECON_MSG_EXIT = "EXIT";
    /** ECONメッセージ FTS(HOME) */
    public static final String ECON_MSG_HOME = "HOME";
    /** ECONメッセージ FTS(MENU) */
    public static final String ECON_MSG_MENU = "MENU";
    /** ECONメッセージ FTS(QuickSetup) */
    public static final String ECON_MSG_QSETUP = "QUICK";
    /** ECONメッセージ FTS(REQ) */
    public static final String ECON_MSG_REQ = "REQ";
    /** ECONメッセージ FTS(ENA) */
    public static final String ECON_MSG_ENA = "ENA";
    /** ECONメッセージ FTS(LINK) */
    public static final String ECON_MSG_LINK = "LINK";
    /** ECONメッセージ N/A */
    public static final String ECON_MSG_NA = "N/A";
    //↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑
    /** センターレベル 最大値 */
    private static final int CTL_MAX = 12;
    /** センターレベル 最小値 */
    private static final int CTL_MIN = -12;
    /** サブウーファー音量 最大値 */
    private static final int SWL_MAX = 12;
    /** サブウーファー音量 最小値 */
    private static final int SWL_MIN = -15;
    /** トーン音量 最大値10dB */
    private static final int TONE_MAX = 10;
    /** トーン音量 最小値-10dB */
    private static final int TONE_MIN = -10;
    //↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑
    private static int sISCPDataCategory = 1;

    /**
     * Lock held only inside parseISCPMsg, so concurrent parses run one at a time; none of the
     * packet builders take it.
     */
    private static final Object sSyncRoot = new Object();

    
    /**
     * Holds the data string passed to the last two-argument makeISCPPacket call. Every builder
     * here uses that overload except makePacketKeyboard, and the three- and four-argument
     * overloads leave this field unchanged.
     */
    public static String sendData="";


    /** 音量Z1 */
    public static final int ZONE_MAIN = 1;
    /** 音量Z2 */
    public static final int ZONE_2 = 2;
    /** 音量Z3 */
    public static final int ZONE_3 = 3;
    /** 音量Z4 */
    public static final int ZONE_4 = 4;

    
    /*
     * [ISPCParse]
     * 
     * 各種ISCP処理を行う
     * 
     * 引数 buffer 受信パケットByteBufferデータ
     * 
     * return 処理結果 ISPCPacketInfo or null
     */
    public static final ISCPPacketInfo parseISCPMsg(ByteBuffer buffer) {
        
        // Stays null unless the frame passes every check below: non-null, at least 21 bytes, an
        // "ISCP" tag and a data size that fits the buffer. Callers must handle null.
        ISCPPacketInfo ret = null;
        
        // The 21-byte floor is the 16-byte header, the two-byte "!" marker, one byte and the
        // two-byte terminator, so a 20-byte buffer returns null without being read. Only limit()
        // is checked; the caller's position is ignored because it is reset below.
        if( null != buffer && buffer.limit() >= ISPC_HEADER_SIZE + ISPC_DATA_START_SIZE + ISPC_DATA_END_SIZE + 1){

            // Serializes parses across threads on the class-wide lock. The parse moves the
            // buffer's own position, which ends just past the bytes it copied.
            synchronized ( sSyncRoot ) {
                
                // get top string
                ((Buffer) buffer).position(0);
                // Position is forced to 0 first, so the tag is always read from the first four
                // bytes whatever position the caller left. The cast to Buffer keeps that call
                // bound to Buffer.position(int), which avoids the covariant ByteBuffer override
                // added in Java 9 when running on older runtimes.
                byte[] topCode = new byte[4];
                buffer.get(topCode,0,4);
                // Decoded with the platform default charset and compared ignoring case below, so
                // "iscp" passes the tag check as well.
                String tops = new String(topCode);
                
                // size over 16
                int dataSize = buffer.getInt(8);
                // getInt(8) is an absolute read of bytes 8 to 11 in the buffer's byte order
                // (big-endian unless the caller changed it), the slot makeISCPPacket fills with
                // its data size. The size must be at least 5 so the payload array is not negative,
                // and limit must be at least dataSize + 16, which is what the rearranged check
                // says. For dataSize 10 the payload needs 5 bytes, so limit 26 passes and 25
                // fails.
                boolean validSize = dataSize >= 6 - 1
                        && dataSize - 6 + 1 <= buffer.limit() - (ISPC_HEADER_SIZE + 2 + 3);

                // A wrong size is only logged when the tag is right. A frame with a bad tag goes
                // to the last branch whatever its size, and both cases return null.
                if(ISCPFactory.ISPC_HEADER_TOP.equalsIgnoreCase(tops) && !validSize){
                    Logger.v(CLS_NM,"???? SIZE=" + dataSize);
                }else if(ISCPFactory.ISPC_HEADER_TOP.equalsIgnoreCase(tops)){
    
                    // データ取得
                    ret = new ISCPPacketInfo();
                    
                    // Stored as the raw header value, which counts the marker, command, payload
                    // and terminator, not just the returned string.
                    ret.setDataSize(dataSize);
  
                    // packet comma+dir,cmd3,enter2
                    ((Buffer) buffer).position(ISPC_HEADER_SIZE + 2);
                    // Position 18 skips the 16-byte header and the two-byte marker, so the
                    // category digit is not kept. Exactly three bytes are taken as the command,
                    // and the next read continues at offset 21.
                    byte[] tmp = new byte[3];
                    buffer.get(tmp,0,3);

                    // Built with the default charset, like the tag.
                    String command = new String(tmp);
                    ret.setCommand(command);
                    
                    // The payload is dataSize - 5 bytes starting at offset 21, that is, everything
                    // after the marker and three-byte command to the end of the declared data
                    // area. For a received "!1PWR01" followed by 0x1A, CR, LF, dataSize is 10 and
                    // the five bytes read are "0", "1", 0x1A, CR, LF.
                    byte[] strbuf = new byte[dataSize - 6 + 1];
                    // data get
                    buffer.get(strbuf,0, dataSize - 6 + 1);
                    
                    // 0x1A -> SUBを見つけるまでのcount
                    int dtlen = 0;
                    // Counts bytes up to the first 0x1A. With none present, dtlen ends at the full
                    // length, so a trailing CR LF stays in the string. In the example above the
                    // loop stops at index 2 and only "01" is kept.
                    for( dtlen = 0; dtlen < dataSize -6 + 1; dtlen++ ){
                        if( strbuf[dtlen] == 0x1A ){
                            break;
                        }
                    }

                    // Every Java platform must support UTF-8, so the catch is not expected to run;
                    // if it did, ret would still be returned with its size and command but no data
                    // string.
                    try {
                    
                        // data set
                        ret.setDataString( new String(strbuf, 0, dtlen, "UTF-8"));
                        
                    } catch (UnsupportedEncodingException e) {
                        Logger.w(CLS_NM,e);
                    }
                    
                    
                }else{
                    // Frames whose first four bytes are not "ISCP" in any letter case are logged
                    // and dropped, leaving ret null.
                    Logger.v(CLS_NM,"???? TOP=" + tops);
                }
            }
        }
        // The buffer is not reset: its position is left at 16 + dataSize after a successful parse,
        // or at 4 when the frame is rejected after the tag read.
        return ret;
    }
    
    /*
     * [setISCPPacketCategory]
     * 
     * パケット生成用にCategory値を変更する
     * 以降はここで変えたものでつくられる
     * 
     * 引数 category パケットカテゴリ
     * 
     */
    public static final void setISCPPacketCategory(int category) {
        
        // Writes the static category shared by every caller. Every later makeISCPPacket call
        // without a category argument, which covers all the builders here, uses it until it is set
        // again. Values other than 4 and 6 produce the "!1" marker, and the starting value is 1.
        sISCPDataCategory = category;
    }
    
    /*
     * [getISCPPacketCategory]
     * 
     * パケット生成用のCategory値を取得する
     * 
     * return パケットカテゴリ
     */
    private static final int getISCPPacketCategory() {
        
        // Private read of the shared category, used only by the three-argument makeISCPPacket.
        return sISCPDataCategory;
    }
    
    /*
     * [makeISCPPacket]
     * 
     * ISCPデータパケットを作成
     * Character(UTF-8:encoding)
     * 
     * 引数 cmd ECON３バイトコマンド
     * 引数 data ECONデータ部
     * 
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makeISCPPacket(String cmd, String data ) {
        
        // Records data in the public sendData field before building; only this overload does so.
        sendData = data;
        // Fixes the encoding to UTF-8; the packet then takes the shared category through the
        // three-argument overload.
        return makeISCPPacket(cmd, data, "UTF-8"); // UTF-8でエンコード
    }
    
    /*
     * [makeISCPPacket]
     * 
     * ISCPデータパケットを作成
     * Character(SJIS/UTF-8)
     * 
     * 引数 cmd ECON３バイトコマンド
     * 引数 data ECONデータ部
     * 引数 enc 文字コード
     * 
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makeISCPPacket(String cmd, String data,String enc ) {
        
        // Supplies the current shared category, so a change made by setISCPPacketCategory from any
        // caller changes the marker of this packet.
        return makeISCPPacket(getISCPPacketCategory(),cmd,data,enc);
    }

    /*
     * [makeISCPPacket]
     * 
     * ISCPデータパケットを作成
     * Character(SJIS/UTF-8)
     * 
     * 引数 category ECONパケット種別
     * 引数 cmd ECON３バイトコマンド
     * 引数 data ECONデータ部
     * 引数 enc 文字コード
     * 
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makeISCPPacket(int category, String cmd, String data,String enc ) {
        
        ByteBuffer retBuf = null;
        int dataSize = 0;
        // The default-charset bytes are a first value that the requested encoding replaces inside
        // the try. A null data throws NullPointerException here before any logging.
        byte[] dataBytes = data.getBytes();
        
        try {
            
            // ISCPデータ部のサイズを算出
            dataBytes = data.getBytes(enc);
            // The size counts the two-byte marker, cmd in chars, data in encoded bytes and the
            // two-byte CR LF. For cmd "PWR" and data "01" it is 2 + 3 + 2 + 2 = 9, and the whole
            // packet is 16 + 9 = 25 bytes. A Japanese kana in the data counts as three UTF-8
            // bytes.
            dataSize = 	ISPC_DATA_START_SIZE
                    + cmd.length()
                    + dataBytes.length
                    + ISPC_DATA_END_SIZE;
            
        } catch (UnsupportedEncodingException e) {
            // When enc names an unsupported charset the warning is logged, dataSize stays 0 and
            // dataBytes keeps the default-charset encoding.
            Logger.w(CLS_NM,e);
        }
        
        // ISCPパケットサイズ
        retBuf = ByteBuffer.allocate( ISPC_HEADER_SIZE + dataSize);

        // ISCPパケットヘッダ部を設定
        retBuf.put(ISPC_HEADER_TOP.getBytes());            // TOP
        // ByteBuffer.allocate returns big-endian buffers, so these ints go out most significant
        // byte first. The header size 16 sits at offsets 4 to 7, and the data size at 8 to 11,
        // which parseISCPMsg reads back with getInt(8). For the 25-byte example the size bytes are
        // 00 00 00 10 and 00 00 00 09.
        retBuf.putInt( ISPC_HEADER_SIZE );                 // Header_Size
        retBuf.putInt( dataSize );                         // Data_Size
        // Version byte at offset 12 and three reserved zero bytes at 13 to 15 complete the 16-byte
        // header, so the data area starts at offset 16 as the parser expects.
        retBuf.put(ISPC_HEADER_VER);                       // Version
        retBuf.put(ISPC_HEADER_RESERVED);                  // Reserved1
        retBuf.put(ISPC_HEADER_RESERVED);                  // Reserved2
        retBuf.put(ISPC_HEADER_RESERVED);                  // Reserved3
        
        // ISCPデータ部を設定.
        switch (category) {
        // Only categories 4 and 6 get their own markers; the default branch covers 1 and any
        // unknown value.
        case ISCPFactory.ISPC_DATA_CATEGORY4:
            retBuf.put(ISPC_DATA_START_CATEGORY4.getBytes());  // コマンドカテゴリ
            break;
        case ISCPFactory.ISPC_DATA_CATEGORY6:
            retBuf.put(ISPC_DATA_START_CATEGORY6.getBytes());  // コマンドカテゴリ
            break;
        default:
            retBuf.put(ISPC_DATA_START_CATEGORY1.getBytes());  // コマンドカテゴリ
            break;
        }
        // Written with the default charset while the size used cmd.length(). The command constants
        // here are ASCII, one byte per character, so the two agree, and commands longer than three
        // characters such as "sHDCCT" are counted in full.
        retBuf.put(cmd.getBytes());                        // コマンド名 ECON CMD
        // Already encoded with enc above, so the payload bytes match the counted size.
        retBuf.put(dataBytes);                             // データ部 ECON MESSAGE（IP可変長）
        // CR LF closes the data area; its two bytes are the ISPC_DATA_END_SIZE part of the size.
        retBuf.put(ISPC_DATA_END_CHAR.getBytes());         // 末尾

        ((Buffer) retBuf).flip();
        
        // The flip just before sets the limit to the bytes written (25 in the example) and the
        // position to 0, so the returned view starts at the frame start. The view shares content
        // with retBuf but has its own position, and callers cannot write through it.
        return retBuf.asReadOnlyBuffer();
    }
    
    /*
     * makePacketPowerStanby2Zone
     * ２ゾーン目用パワースタンバイパケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketPowerStanby2Zone( int zone )
    {
        ByteBuffer byBuf;

        // Zones 1 to 4 select PWR, ZPW, PW3 and PW4. Any other zone number falls back to the
        // main-zone PWR command, as in every zone builder in this class.
        switch( zone )
        {
        case ZONE_MAIN:
            // "00" is the value this standby builder sends in each case; only the command code
            // changes per zone.
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR, "00" );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z2, "00" );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z3, "00" );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z4, "00" );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR, "00" );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketPowerON2Zone
     * ２ゾーン目用パワーONパケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketPowerON2Zone( int zone )
    {
        ByteBuffer byBuf;

        // Same zone mapping as the standby builder, with data "01" in place of "00".
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR, "01" );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z2, "01" );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z3, "01" );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z4, "01" );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR, "01" );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketPowerQSTN2Zone
     * ２ゾーン目用パワー状態取得パケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketPowerQSTN2Zone( int zone )
    {
        ByteBuffer byBuf;

        // Same zone mapping with the QSTN string as data, so each packet carries 2 + 3 + 4 + 2 =
        // 11 data bytes.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z2, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z3, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR_Z4, ISCPFactory.ECON_MSG_QSTN );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PWR, ISCPFactory.ECON_MSG_QSTN );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketMuteOFF2Zone
     * ２ゾーン目用ミュートOFFパケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketMuteOFF2Zone( int zone )
    {
        ByteBuffer byBuf;

        // Zones 1 to 4 select AMT, ZMT, MT3 and MT4, and unknown zones fall back to AMT; "00" is
        // sent in each case.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT, "00" );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z2, "00" );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z3, "00" );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z4, "00" );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT, "00" );
            break;
        }

        return byBuf;
    }
    
    /*
     * makePacketMuteON2Zone
     * ２ゾーン目用ミュートONパケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketMuteON2Zone( int zone )
    {
        ByteBuffer byBuf;

        // Same mute command mapping with "01" as data.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT, "01" );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z2, "01" );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z3, "01" );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z4, "01" );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT, "01" );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketMuteQSTN2Zone
     * ２ゾーン目用ミュート取得パケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketMuteQSTN2Zone( int zone )
    {
        ByteBuffer byBuf;

        // Same mute command mapping with QSTN as data.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z2, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z3, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT_Z4, ISCPFactory.ECON_MSG_QSTN );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_AMT, ISCPFactory.ECON_MSG_QSTN );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketVolSet2Zone
     * ２ゾーン目用ボリューム設定パケットの作成
     * 引数　vol ボリューム値
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketVolSet2Zone( int vol, int zone )
    {
        // Clamps to 0 to 100 before formatting, so -5 sends "00" and 150 sends "64", the hex of
        // 100.
        if( vol < 0 ) vol = 0;
        if( vol > 100 ) vol = 100;
        // Two-digit upper-case hex: 45 becomes "2D" and 9 becomes "09".
        String data = String.format( "%02X", vol );

        // Zone selection is delegated to makePacketZoneVolume, so this method and the zone up and
        // down builders share one command mapping.
        return makePacketZoneVolume( zone, data );
    }

    /*
     * makePacketVolUp
     * ボリュームアップパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketVolUp()
    {
        // Main zone only: MVL with "UP" and no zone choice.
        return makeISCPPacket( ISCPFactory.ECON_CMD_MVL, ISCPFactory.ECON_MSG_UP );
    }

    /*
     * makePacketVolUp2Zone
     * ２ゾーン目用ボリュームアップパケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketVolUp2Zone( int zone )
    {
        // Same zone mapping as the volume setter, with "UP" instead of a level.
        return makePacketZoneVolume( zone, ISCPFactory.ECON_MSG_UP );
    }

    /*
     * makePacketVolDown
     * ボリュームダウンパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketVolDown()
    {
        // Main-zone MVL with "DOWN".
        return makeISCPPacket( ISCPFactory.ECON_CMD_MVL, ISCPFactory.ECON_MSG_DOWN );
    }

    /*
     * makePacketVolDown2Zone
     * ２ゾーン目用ボリュームダウンパケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketVolDown2Zone( int zone )
    {
        // Zone-mapped "DOWN" through makePacketZoneVolume.
        return makePacketZoneVolume( zone, ISCPFactory.ECON_MSG_DOWN );
    }

    /*
     * makePacketVolUpDB
     * ボリュームアップパケットの作成(UP1)
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketVolUpDB()
    {
        // Appending "1" gives "UP1", a different data string from the plain up builder, always on
        // the main-zone MVL command.
        return makeISCPPacket( ISCPFactory.ECON_CMD_MVL, ISCPFactory.ECON_MSG_UP+"1" );
    }

    /*
     * makePacketVolDwonDB
     * ボリュームダウンパケットの作成(DOWN1)
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketVolDwonDB()
    {
        // "DOWN1" on the main-zone MVL command.
        return makeISCPPacket( ISCPFactory.ECON_CMD_MVL, ISCPFactory.ECON_MSG_DOWN+"1" );
    }

    /*
     * makePacketZoneVolume
     * ボリューム値設定パケットの作成
     * 引数　zone 設定ゾーン
     * 引数 data ボリューム値
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketZoneVolume( int zone, String data )
    {
        ByteBuffer byBuf;

        // Maps zones 1 to 4 to MVL, ZVL, VL3 and VL4, and unknown zones to MVL. Data is passed
        // through unchanged, so callers supply it already formatted, like the hex level from
        // makePacketVolSet2Zone.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL, data );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL_Z2, data );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL_Z3, data );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL_Z4, data );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL, data );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketVolQSTN2Zone
     * ２ゾーン目用ボリューム値取得パケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketVolQSTN2Zone( int zone )
    {
        ByteBuffer byBuf;

        // Uses the same four volume commands as makePacketZoneVolume, with QSTN as data.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL_Z2, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL_Z3, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL_Z4, ISCPFactory.ECON_MSG_QSTN );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_MVL, ISCPFactory.ECON_MSG_QSTN );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketToneBass
     * 低音再生周波数設定パケットの作成
     * 引数　val 低音再生周波数設定値
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketToneBass( int val ) {
        String setLevel;
        // Negative levels are clamped at -10 and sent as "B-" plus the magnitude in unpadded
        // upper-case hex. Positives are clamped at 10 and sent as "B+" plus hex, and zero is sent
        // as "B00". So -4 gives "B-4", 10 gives "B+A", and 15 is clamped and also gives "B+A".
        if(val < 0) {
            if(val < TONE_MIN)val = TONE_MIN;
            setLevel = String.format( "B-%X", val*-1 );
        } else if(val > 0) {
            if(val > TONE_MAX )val = TONE_MAX;
            setLevel = String.format( "B+%X", val );
        } else {
            setLevel ="B00";
        }
        return makeISCPPacket( ISCPFactory.ECON_CMD_TFR, setLevel);
    }

    /*
     * makePacketToneTreble
     * 高音再生周波数設定パケットの作成
     * 引数　val 高音再生周波数設定値
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketToneTreble( int val ) {
        String setLevel;
        // Same rules as the bass builder with a "T" prefix: -12 is clamped to -10 and sends "T-A",
        // 3 sends "T+3" and 0 sends "T00".
        if(val < 0) {
            if(val < TONE_MIN)val = TONE_MIN;
            setLevel = String.format( "T-%X", val*-1 );
        } else if(val > 0) {
            if(val > TONE_MAX)val = TONE_MAX;
            setLevel = String.format( "T+%X", val );
        } else {
            setLevel ="T00";
        }
        return makeISCPPacket( ISCPFactory.ECON_CMD_TFR, setLevel);
    }

    /*
     * makePacketToneBUP
     * 低音再生周波数アップパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketToneBUP( ) {
        // Bass step up is sent as TFR "BUP"; bass and treble share the TFR command and differ only
        // in the leading letter of the data.
        return makeISCPPacket( ISCPFactory.ECON_CMD_TFR, "BUP" );
    }

    /*
     * makePacketToneBDOWN
     * 低音再生周波数ダウンパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketToneBDOWN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_TFR, "BDOWN" );
    }

    /*
     * makePacketToneTUP
     * 高音再生周波数アップパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketToneTUP( ) {
        // Treble steps mirror the bass ones with a "T" prefix on the TFR data.
        return makeISCPPacket( ISCPFactory.ECON_CMD_TFR, "TUP" );
    }

    /*
     * makePacketToneTDOWN
     * 高音再生周波数ダウンパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketToneTDOWN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_TFR, "TDOWN" );
    }

    /*
     * makePacketToneQSTN
     * 再生周波数取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketToneQSTN( ) {
        // One TFR query covers both bass and treble, since both share the TFR command.
        return makeISCPPacket( ISCPFactory.ECON_CMD_TFR, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketSWL_Set
     * サブウーファーレベル設定パケットの作成
     * 引数　val サブウーファーレベル設定値
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketSWL_Set( int val ) {
        String setLevel;
        // Subwoofer limits are asymmetric: negatives clamp at -15 and positives at 12. Values are
        // a sign plus unpadded hex with no letter prefix, so -15 gives "-F", 7 gives "+7", 20
        // gives "+C" and 0 gives "00".
        if(val < 0) {
            if(val < SWL_MIN)val = SWL_MIN;
            setLevel = String.format( "-%X", val*-1 );
        } else if(val > 0) {
            if(val > SWL_MAX)val = SWL_MAX;
            setLevel = String.format( "+%X", val );
        } else {
            setLevel ="00";
        }
        return makeISCPPacket( ISCPFactory.ECON_CMD_SWL, setLevel);
    }

    /*
     * makePacketSWL_UP
     * サブウーファーレベルアップパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketSWL_UP( ) {
        // The step builders send the literal "UP" and "DOWN", the same strings as ECON_MSG_UP and
        // ECON_MSG_DOWN.
        return makeISCPPacket( ISCPFactory.ECON_CMD_SWL, "UP" );
    }

    /*
     * makePacketSWL_DOWN
     * サブウーファーレベルダウンパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketSWL_DOWN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_SWL, "DOWN" );
    }

    /*
     * makePacketSWL_QSTN
     * サブウーファーレベル取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketSWL_QSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_SWL, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketCTL_Set
     * センターレベル設定パケットの作成
     * 引数　val センターレベル設定値
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketCTL_Set( int val ) {
        String setLevel;
        // Center level clamps symmetrically at -12 and 12: -13 gives "-C", 5 gives "+5" and 0
        // gives "00".
        if(val < 0) {
            if(val < CTL_MIN)val = CTL_MIN;
            setLevel = String.format( "-%X", val*-1 );
        } else if(val > 0)  {
            if(val > CTL_MAX)val = CTL_MAX;
            setLevel = String.format( "+%X", val );
        } else {
            setLevel ="00";
        }
        return makeISCPPacket( ISCPFactory.ECON_CMD_CTL, setLevel);
    }

    /*
     * makePacketCTL_UP
     * センターレベルアップパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketCTL_UP( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CTL, "UP" );
    }

    /*
     * makePacketCTL_DOWN
     * センターレベルダウンパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketCTL_DOWN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CTL, "DOWN" );
    }

    /*
     * makePacketCTL_QSTN
     * センターレベル取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketCTL_QSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CTL, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketOSD_MENU
     * MENUボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_MENU( ) {
        // All the OSD builders send the OSD command and differ only in the message string taken
        // from the ECON_MSG constants.
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_MENU );
    }

    /*
     * makePacketOSD_QSETUP
     * クイックSETUPボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_QSETUP( ) {
        // The quick setup message sent is the string "QUICK".
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_QSETUP );
    }

    /*
     * makePacketOSD_UP
     * カーソル↑ボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_UP( ) {
        // UP and DOWN here are the same strings that the volume and preset step builders send.
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_UP );
    }

    /*
     * makePacketOSD_DOWN
     * カーソル↓ボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_DOWN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_DOWN );
    }

    /*
     * makePacketOSD_RIGHT
     * カーソル→ボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_RIGHT( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_RIGHT );
    }

    /*
     * makePacketOSD_LEFT
     * カーソル←ボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_LEFT( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_LEFT );
    }

    /*
     * makePacketOSD_ENTER
     * Enterボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_ENTER( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_ENTER );
    }

    /*
     * makePacketOSD_EXIT
     * Exitボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_EXIT( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_EXIT );
    }

    /*
     * makePacketOSD_HOME
     * HOMEボタンコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketOSD_HOME( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_OSD, ISCPFactory.ECON_MSG_HOME );
    }

    /*
     * makePacketIFAQSTN
     * IFAの設定状態取得
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketIFAQSTN( ) {
        // The IFA and IFV queries carry only the QSTN string.
        return makeISCPPacket( ISCPFactory.ECON_CMD_IFA, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketIFVQSTN
     * IFVの設定状態取得
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketIFVQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_IFV, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketSelector2Zone
     * ２ゾーン目用入力セレクタ設定パケットの作成
     * 引数　selectorID 入力セレクタID値
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketSelector2Zone( int selectorID, int zone  ) {
        // The selector ID is formatted as two upper-case hex digits, so ECON_MSG_SLI_NET (0x2B)
        // sends "2B" and ECON_MSG_SLI_VCR_DVR (0x00) sends "00". An ID of 256 or more gives three
        // or more digits.
        String selector = String.format( "%02X", selectorID );
        ByteBuffer byBuf;

        // Zones 1 to 4 map to SLI, SLZ, SL3 and SL4, and unknown zones to SLI.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI, selector );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI_Z2, selector );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI_Z3, selector );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI_Z4, selector );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI, selector );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketSelectorQSTN2Zone
     * ２ゾーン目用入力セレクタ目取得パケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketSelectorQSTN2Zone( int zone ) {
        ByteBuffer byBuf;

        // Same selector command mapping, with QSTN as data.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI_Z2, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI_Z3, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI_Z4, ISCPFactory.ECON_MSG_QSTN );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_SLI, ISCPFactory.ECON_MSG_QSTN );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketListeningModeSTEREO
     * サラウンドモードSTEREOパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketListeningModeSTEREO( ) {
        // The listening-mode builders send fixed LMD values: two-digit codes for STEREO, DIRECT,
        // THX and PURE AUDIO, and the words MOVIE, MUSIC and GAME for the others.
        return makeISCPPacket( ISCPFactory.ECON_CMD_LMD, "00" );
    }

    /*
     * makePacketListeningModeDIRECT
     * サラウンドモードDIRECTパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketListeningModeDIRECT( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_LMD, "01" );
    }

    /*
     * makePacketListeningModeTHX
     * サラウンドモードTHXパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketListeningModeTHX( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_LMD, "04" );
    }

    /*
     * makePacketListeningModePURE_AUDIO
     * サラウンドモードPURE AUDIOパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketListeningModePURE_AUDIO( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_LMD, "11" );
    }

    /*
     * makePacketListeningModeMOVIE
     * サラウンドモードMOVIEパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketListeningModeMOVIE( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_LMD, "MOVIE" );
    }

    /*
     * makePacketListeningModeMUSIC
     * サラウンドモードMUSICパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketListeningModeMUSIC( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_LMD, "MUSIC" );
    }

    /*
     * makePacketListeningModeGAME
     * サラウンドモードGAMEパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketListeningModeGAME( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_LMD, "GAME" );
    }

    /*
     * makePacketListeningModeQSTN
     * サラウンドモード取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketListeningModeQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_LMD, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketTuningQSTN
     * チューニング周波数取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketTuningQSTN( ) {
        // Main-zone tuner query; the zone variant below adds per-zone commands.
        return makeISCPPacket( ISCPFactory.ECON_CMD_TUN, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketTuningQSTN2Zone
     * ２ゾーン目用チューニング周波数取得パケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketTuningQSTN2Zone( int zone ) {
        ByteBuffer byBuf;

        // Zones 1 to 4 map to TUN, TUZ, TU3 and TU4, and unknown zones to TUN.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_TUN, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_TUN_Z2, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_TUN_Z3, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_TUN_Z4, ISCPFactory.ECON_MSG_QSTN );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_TUN, ISCPFactory.ECON_MSG_QSTN );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketTuningFREQ
     * チューニングダイレクトパケットの作成
     * 引数　freq 送信するチューニング周波数
     * 
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketTuningFREQ( String freq ) {
        // The frequency string goes out as given on the main-zone TUN command with no format
        // check, so the caller must supply it already in the expected form.
        return makeISCPPacket( ISCPFactory.ECON_CMD_TUN, freq );
    }

    /*
     * makePacketPresetUP2Zone
     * ２ゾーン目用プリセットアップパケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketPresetUP2Zone( int zone ) {
        ByteBuffer byBuf;

        // Zones 1 to 4 map to PRS, PRZ, PR3 and PR4, and unknown zones to PRS.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS, ISCPFactory.ECON_MSG_UP );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z2, ISCPFactory.ECON_MSG_UP );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z3, ISCPFactory.ECON_MSG_UP );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z4, ISCPFactory.ECON_MSG_UP );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS, ISCPFactory.ECON_MSG_UP );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketPresetDOWN2Zone
     * ２ゾーン目用プリセットダウンパケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketPresetDOWN2Zone( int zone ) {
        ByteBuffer byBuf;

        // Same preset mapping with DOWN as data.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS, ISCPFactory.ECON_MSG_DOWN );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z2, ISCPFactory.ECON_MSG_DOWN );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z3, ISCPFactory.ECON_MSG_DOWN );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z4, ISCPFactory.ECON_MSG_DOWN );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS, ISCPFactory.ECON_MSG_DOWN );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketPresetQSTN2Zone
     * ２ゾーン目用プリセット周波数取得パケットの作成
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketPresetQSTN2Zone( int zone ) {
        ByteBuffer byBuf;

        // Same preset mapping with QSTN as data.
        switch( zone )
        {
        case ZONE_MAIN:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_2:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z2, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_3:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z3, ISCPFactory.ECON_MSG_QSTN );
            break;
        case ZONE_4:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS_Z4, ISCPFactory.ECON_MSG_QSTN );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_PRS, ISCPFactory.ECON_MSG_QSTN );
            break;
        }

        return byBuf;
    }

    /*
     * makePacketNTC_2Zone
     * ネットワーク関連のボタンコマンドの作成
     * 引数　cmdType ネットワークコマンド種別
     * 引数　zone 送信ゾーン
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketNTC_2Zone(int cmdType, int zone) {
        // ネットワークコマンド文字列の取得
        String data = null;
        // Translates the numeric code to its command word. There is no default branch, so a code
        // outside 0x00 to 0x12 leaves data null; makeISCPPacket then stores null in sendData and
        // throws NullPointerException at data.getBytes().
        switch( cmdType ) {
        case ECON_MSG_NTC_PLAY: data = "PLAY"; break;
        case ECON_MSG_NTC_STOP: data = "STOP"; break;
        case ECON_MSG_NTC_PAUSE: data = "PAUSE"; break;
        case ECON_MSG_NTC_TRUP: data = "TRUP"; break;
        case ECON_MSG_NTC_TRDN: data = "TRDN"; break;
        case ECON_MSG_NTC_REPEAT: data = "REPEAT"; break;
        case ECON_MSG_NTC_RANDOM: data = "RANDOM"; break;
        case ECON_MSG_NTC_DISPLAY: data = "DISPLAY"; break;
        case ECON_MSG_NTC_RIGHT: data = "RIGHT"; break;
        case ECON_MSG_NTC_LEFT: data = "LEFT"; break;
        case ECON_MSG_NTC_UP: data = "UP"; break;
        case ECON_MSG_NTC_DOWN: data = "DOWN"; break;
        case ECON_MSG_NTC_SELECT: data = "SELECT"; break;
        case ECON_MSG_NTC_RETURN: data = "RETURN"; break;
        case ECON_MSG_NTC_TOP: data = "TOP"; break;
        case ECON_MSG_NTC_LIST: data = "LIST"; break; 
        case ECON_MSG_NTC_MENU: data = "MENU"; break;
        case ECON_MSG_NTC_F1: data = "F1"; break;
        case ECON_MSG_NTC_F2: data = "F2"; break;
        }

        ByteBuffer byBuf;
        // Zones 1 to 4 map to NTC, NTZ, NT3 and NT4, and unknown zones fall back to NTC. For
        // example, PAUSE on zone 2 sends NTZ "PAUSE".
        switch( zone )
        {
            case ZONE_MAIN:
                byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_NTC, data );
                break;
            case ZONE_2:
                byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_NTC_Z2, data );
                break;
            case ZONE_3:
                byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_NTC_Z3, data );
                break;
            case ZONE_4:
                byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_NTC_Z4, data );
                break;
            default:
                byBuf = ISCPFactory.makeISCPPacket( ISCPFactory.ECON_CMD_NTC, data );
                break;
        }
    
        return byBuf;
    }

    /*
     * makePacketArtistQSTN
     * 　アーティスト取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketArtistQSTN( ) {
        // The query builders from here to makePacketPlayStatusQSTN each send their own main
        // command with QSTN and take no zone.
        return makeISCPPacket( ISCPFactory.ECON_CMD_NAT, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketNLTQSTN
     * ネットリスト取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketNLTQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NLT, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketAlbumNameQSTN
     * アルバム名取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketAlbumNameQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NAL, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketTitleQSTN
     * タイトル取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketTitleQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NTI, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketTimeInfoQSTN
     * 再生時間取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketTimeInfoQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NTM, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketTrackInfoQSTN
     * トラック情報取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketTrackInfoQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NTR, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketPlayStatusQSTN
     * 再生ステータス取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketPlayStatusQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NST, ISCPFactory.ECON_MSG_QSTN );
    }

    /*
     * makePacketPlayListSelect
     * 検索リスト選択パケットの作成
     * 引数　mode リストモード
     * 引数　index リスト番号
     * return 送信用ISCPパケットByteBufferデータ 範囲外はnull
     */
    public static final ByteBuffer makePacketPlayListSelect(int mode, int index ) {
        String data;
        // Mode 0 builds "L" plus a single digit from 0 to 9. Any other mode builds "I" plus a
        // five-digit zero-padded index from 1 to 99999, so index 42 gives "I00042". Out-of-range
        // indexes return null instead of a packet, so callers must check.
        if(mode == 0 ) {
            if( index < 0 || 9 < index){
                return null;
            }
            data = "L" + index;
        } else {
            if( index < 1 || 99999 < index){
                return null;
            }
            data = "I" + String.format( "%05d", index );
        }
        return makeISCPPacket( ISCPFactory.ECON_CMD_NLS, data );
    }

    /*
     * makePacketNLA
     * ネットワークリストパケットの作成
     * 引数　mode リストモード
     * 引数　sequence シーケンス番号
     * 引数　layer 階層
     * 引数　index_start 開始インデクス値
     * 引数　index_end 終了インデクス値
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketNLA( int mode, int sequence, int layer, int index_start, int index_end ) {
        String data;
        // Mode 0 builds "L" followed by sequence (4 hex digits), layer (2), start (4) and end (4):
        // sequence 1, layer 0, start 0 and end 25 give "L00010000000019". The widths are minimums,
        // so a sequence of 0x10000 adds a digit.
        if(mode == 0 ) {
            data = "L"+String.format("%04X", sequence) + String.format("%02X", layer) + String.format("%04X", index_start) + String.format("%04X", index_end);
        }
        else {
            // The index form uses two hex digits of sequence and four of the start index, then a
            // literal "----"; layer and index_end are ignored. Sequence 5 with start 3 gives
            // "I050003----".
            data = "I"+String.format("%02X", sequence) + String.format("%04X", index_start) + "----";
        }
        return makeISCPPacket( ISCPFactory.ECON_CMD_NLA, data );
    }

    /*
     * makePacketKeyboard
     * キーボードボタンコマンドの作成
     * 引数　value キーにより送信される文字
     * 引数　enc 文字コード
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketKeyboard( String value, String enc ) {

        // Uses the caller's encoding through the three-argument overload, so the typed text is
        // encoded as asked but sendData is not updated.
        return makeISCPPacket( ISCPFactory.ECON_CMD_NKY, value, enc );
    }

    /*
     * makePacketNWService
     * ネットワークサービス設定コマンドの作成
     * 引数　value テキスト値
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketNWService( String value ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NSV, value );
    }

    /*
     * makePacketCAP
     * CAP設定コマンドの作成
     * 引数　value テキスト値
     * return 送信用ISCPパケットByteBufferデータ
     */
    public static final ByteBuffer makePacketCAP( String value ) {
        // The single-command text builders from makePacketNWService to makePacketSCE pass value
        // through unchanged as UTF-8 data with the shared category.
        return makeISCPPacket( ISCPFactory.ECON_CMD_CAP, value );
    }
    
    /*
     * makePacketCCD
     * CCD設定コマンドの作成
     * 引数　value テキスト値
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCCD( String value ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CCD, value );
    }
    
    /*
     * makePacketDST
     * DST設定コマンドの作成
     * 引数　value テキスト値
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketDST( String value ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_DST, value );
    }
    
    /*
     * makePacketCTS
     * CTS設定コマンドの作成
     * 引数　value テキスト値
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCTS( String value ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CTS, value );
    }

    /*
     * makePacketCTM
     * CTM設定コマンドの作成
     * 引数　value テキスト値
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCTM( String value ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CTM, value );

    }
    
    /*
     * makePacketSCE
     * SCE設定コマンドの作成
     * 引数　value テキスト値
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketSCE( String value ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_SCE, value );
    }
    
    /*
     * makePacketNJA
     * NJA ENAコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketNJA( ) {
        // The NJA builders use ECON_CMD_NJALINK, which holds the same "NJA" string as
        // ECON_CMD_NJA; they differ only in sending ENA, LINK or REQ as data.
        return makeISCPPacket( ISCPFactory.ECON_CMD_NJALINK, ISCPFactory.ECON_MSG_ENA);
    }
    /*
     * makePacketNJALINK
     * NJA LINKコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketNJALINK( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NJALINK, ISCPFactory.ECON_MSG_LINK);
    }    
    
    /*
     * makePacketNJAREQ
     * NJA REQコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketNJAREQ( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NJALINK, ISCPFactory.ECON_MSG_REQ);
    }
    
    /*
     * makePacketNMS
     * NMSコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketNMS( ) {
        // The NMS, NTS and DSN builders send QSTN queries on their own commands.
        return makeISCPPacket( ISCPFactory.ECON_CMD_NMS, ISCPFactory.ECON_MSG_QSTN);
    }
    
    /*
     * makePacketNTS
     * NTSコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketNTS( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_NTS, ISCPFactory.ECON_MSG_QSTN);
    }
    
    public static final ByteBuffer makePacketDSN() {
        return makeISCPPacket(ISCPFactory.ECON_CMD_DSN,
                ISCPFactory.ECON_MSG_QSTN);
    }

    /*
     * makePacketCDV CTV
     * CDV / CTVコマンドの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCDV( String value ) {
        // CDV and CTV pass value through unchanged; the color-button builders below choose between
        // these and the CD2 and CT2 commands.
        return makeISCPPacket( ISCPFactory.ECON_CMD_CDV, value);
    }
    public static final ByteBuffer makePacketCTV( String value ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CTV, value);
    }
    
    /*
     * 色ボタンコマンド
     */
    public static final ByteBuffer makePacketColorBtnRedSend( int area, int media, int zone) {
        // Zone 1 keeps CDV and CTV, zone 2 switches to CD2 and CT2, and any other zone keeps the
        // CDV and CTV defaults set here.
        String dd = ISCPFactory.ECON_CMD_CDV;
        String tt = ISCPFactory.ECON_CMD_CTV;
        if (zone == ZONE_MAIN) {
            dd = ISCPFactory.ECON_CMD_CDV;
            tt = ISCPFactory.ECON_CMD_CTV;
        } else if (zone == ZONE_2) {
            dd = ISCPFactory.ECON_CMD_CD2;
            tt = ISCPFactory.ECON_CMD_CT2;
        }
        
        String cmd = dd;        
        // HDMI media or any unknown media sends the dd command; only TV media sends tt.
        if (media == ISPC_DATA_CONTROL_MEDIA_HDMI)
        {
            cmd = dd;
        }
        else if (media == ISPC_DATA_CONTROL_MEDIA_TV)
        {
            cmd = tt;
        }
    
        ByteBuffer byBuf;
        // Red sends "A" in the US and EU areas and for unknown areas, and "B" in the JP area. For
        // example, zone 2 with TV media in the JP area gives CT2 "B".
        switch( area )
        {
        case ISPC_DATA_AREA_CEC_US:
        case ISPC_DATA_AREA_CEC_EU:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "A" );
            break;
        case ISPC_DATA_AREA_CEC_JP:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "B" );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "A" );
            break;
        }
    
        return byBuf;
    }
    
    public static final ByteBuffer makePacketColorBtnGreenSend( int area, int media, int zone) {
        String dd = ISCPFactory.ECON_CMD_CDV;
        String tt = ISCPFactory.ECON_CMD_CTV;
        // Same command choice by zone and media as the red builder.
        if (zone == ZONE_MAIN) {
            dd = ISCPFactory.ECON_CMD_CDV;
            tt = ISCPFactory.ECON_CMD_CTV;
        } else if (zone == ZONE_2) {
            dd = ISCPFactory.ECON_CMD_CD2;
            tt = ISCPFactory.ECON_CMD_CT2;
        }
    
        String cmd = dd;        
        if (media == ISPC_DATA_CONTROL_MEDIA_HDMI)
        {
            cmd = dd;
        }
        else if (media == ISPC_DATA_CONTROL_MEDIA_TV)
        {
            cmd = tt;
        }
    
        ByteBuffer byBuf;
        // Green sends "B" in the US and EU areas and for unknown areas, and "C" in JP.
        switch( area )
        {
        case ISPC_DATA_AREA_CEC_US:
        case ISPC_DATA_AREA_CEC_EU:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "B" );
            break;
        case ISPC_DATA_AREA_CEC_JP:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "C" );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "B" );
            break;
        }
    
        return byBuf;
    }
    
    public static final ByteBuffer makePacketColorBtnBlueSend( int area, int media, int zone) {
        String dd = ISCPFactory.ECON_CMD_CDV;
        String tt = ISCPFactory.ECON_CMD_CTV;
        if (zone == ZONE_MAIN) {
            dd = ISCPFactory.ECON_CMD_CDV;
            tt = ISCPFactory.ECON_CMD_CTV;
        } else if (zone == ZONE_2) {
            dd = ISCPFactory.ECON_CMD_CD2;
            tt = ISCPFactory.ECON_CMD_CT2;
        }
    
        String cmd = dd;        
        if (media == ISPC_DATA_CONTROL_MEDIA_HDMI)
        {
            cmd = dd;
        }
        else if (media == ISPC_DATA_CONTROL_MEDIA_TV)
        {
            cmd = tt;
        }
    
        ByteBuffer byBuf;
        // Blue is the only color that differs between US and EU: "C" for US and unknown areas, "D"
        // for EU and "A" for JP.
        switch( area )
        {
        case ISPC_DATA_AREA_CEC_US:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "C" );
            break;
        case ISPC_DATA_AREA_CEC_EU:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "D" );
            break;
        case ISPC_DATA_AREA_CEC_JP:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "A" );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "C" );
            break;
        }
    
        return byBuf;
    }
    
    public static final ByteBuffer makePacketColorBtnYellowSend( int area, int media, int zone) {
        String dd = ISCPFactory.ECON_CMD_CDV;
        String tt = ISCPFactory.ECON_CMD_CTV;
        if (zone == ZONE_MAIN) {
            dd = ISCPFactory.ECON_CMD_CDV;
            tt = ISCPFactory.ECON_CMD_CTV;
        } else if (zone == ZONE_2) {
            dd = ISCPFactory.ECON_CMD_CD2;
            tt = ISCPFactory.ECON_CMD_CT2;
        }
    
        String cmd = dd;        
        if (media == ISPC_DATA_CONTROL_MEDIA_HDMI)
        {
            cmd = dd;
        }
        else if (media == ISPC_DATA_CONTROL_MEDIA_TV)
        {
            cmd = tt;
        }
    
        ByteBuffer byBuf;
        // Yellow sends "D" in US, JP and unknown areas, and "C" in EU.
        switch( area )
        {
        case ISPC_DATA_AREA_CEC_US:
        case ISPC_DATA_AREA_CEC_JP:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "D" );
            break;
        case ISPC_DATA_AREA_CEC_EU:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "C" );
            break;
        default:
            byBuf = ISCPFactory.makeISCPPacket( cmd, "D" );
            break;
        }
    
        return byBuf;
    }

    /*
     * makePacketCecModeQSTN
     * ＣＥＣ状態取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCecModeQSTN( ) {
        // sHDC is a four-character command, and makeISCPPacket counts all four characters, giving
        // 2 + 4 + 4 + 2 = 12 data bytes with QSTN.
        return makeISCPPacket( ISCPFactory.ECON_CMD_SHDC, ISCPFactory.ECON_MSG_QSTN );
    }
    /*
     * makePacketCCMQSTN
     * ＣＣＭ状態取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCCMQSTN( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CCM, ISCPFactory.ECON_MSG_QSTN );
    }
    /*
     * makePacketCecModeON
     * ＣＥＣモードＯＮパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCecModeON( ) {
        // sHDCCT is six characters, so with "001" the data size is 2 + 6 + 3 + 2 = 13.
        return makeISCPPacket( ISCPFactory.ECON_CMD_SHDCCT, "001" );
    }
    /*
     * makePacketCecModeOFF
     * ＣＥＣモードＯＦＦパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCecModeOFF( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_SHDCCT, "000" );
    }
    /*
     * makePacketUpdateEnd
     * 更新終了を通知
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketUpdateEnd( ) {
        // sUP- is another four-character command that is counted in full, sent here with "ED".
        return makeISCPPacket( ISCPFactory.ECON_CMD_SUP, "ED" );
    }

    /*
     * makePacketCecModeQSTN_2013
     * ＣＥＣ状態取得パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCecModeQSTN_2013( ) {
        // The _2013 builders use the three-letter CEC command: QSTN to query, "01" and "00" to
        // switch, and "UP" for the update end.
        return makeISCPPacket( ISCPFactory.ECON_CMD_CEC, ISCPFactory.ECON_MSG_QSTN );
    }
    /*
     * makePacketCecModeON_2013
     * ＣＥＣモードＯＮパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCecModeON_2013( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CEC, "01" );
    }
    /*
     * makePacketCecModeOFF_2013
     * ＣＥＣモードＯＦＦパケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCecModeOFF_2013( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CEC, "00" );
    }
    /*
     * makePacketUpdateEnd_2013
     * 更新終了を通知
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketUpdateEnd_2013( ) {
        return makeISCPPacket( ISCPFactory.ECON_CMD_CEC, "UP" );
    }
    
    /*
     * makePacketNetTop
     * ネットワークコントロールTOPメニュー起動
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketNetTop( String value ) {
        // NTP with value passed through as given.
        return makeISCPPacket( ISCPFactory.ECON_CMD_NTP, value );
    }
    
    /*
     * makePacketCT2
     * CT2送信パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCT2( String value ) {
        // Sends value directly on CT2, the zone 2 command that the color builders also select.
        return makeISCPPacket( ISCPFactory.ECON_CMD_CT2, value );
    }
    
    /*
     * makePacketCD2
     * CD2送信パケットの作成
     * return 送信用ISCPパケットByteBufferデータ
     * 
     */
    public static final ByteBuffer makePacketCD2( String value ) {
        // Sends value directly on CD2, the zone 2 counterpart of CDV.
        return makeISCPPacket( ISCPFactory.ECON_CMD_CD2, value );
    }
    

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static members.
     */
    private ISCPFactory(){};
}
