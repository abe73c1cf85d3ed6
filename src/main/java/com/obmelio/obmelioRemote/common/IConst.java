/*
 * Gathers the app's shared constants in one interface: screen states, list request limits, UI and
 * directory type codes, demo data, timing values and icon tables. Icon lookup rests on three pairs
 * of parallel arrays, a string code array and a drawable id array, where the code at index i
 * selects the drawable at index i: the left area pair, the list pair and the newer list pair
 * further down. The ICON_ constants repeat single drawables from those tables, and many of the
 * later codes share the default ic_obmelio_remote drawable. There are no methods, so any logic
 * that reads these values lives elsewhere.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.obmelioRemote.R;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers below add nothing; for the array fields only the reference is final, and their
 * elements can still be assigned at run time.
 */
public interface IConst {

	// コンフィグ変更時動作
	public static final int CONF_CHANGED_ACT_NONE	= 0;
	/**
	 * Two distinct codes, 0 and 1, for the action taken when the configuration changes; they are
	 * meant for equality tests, one value at a time.
	 */
	public static final int CONF_CHANGED_ACT_RESTART = 1;

	// Activity結果
	public static final int ACTIVITY_RESULT_OK = 0;
	/**
	 * Result codes are spaced 0, 100 and 200, so a receiver tells a restart or demo request from a
	 * plain OK by equality alone; a new result code must not reuse any of these three values.
	 */
	public static final int ACTIVITY_RESULT_RESTART = 100;
	/**
	 * Any code added here also needs a value that none of the other result codes uses.
	 */
	public static final int ACTIVITY_RESULT_DEMO = 200;

	// 表示遷移状態
	public static final int DISP_TOP = 0;			// 入力切り替え画面
	/**
	 * The screen states are plain int codes numbered 0 to 5 in a row. DISP_POPUP and
	 * DISP_POPUP_CUSTOM are separate states, 1 and 5, so a test for one does not match the other.
	 */
	public static final int DISP_POPUP = 1;			// ポップアップ（丸ボタン）からの開始
	public static final int DISP_LIST = 2;			// リスト表示
	public static final int DISP_PLAY = 3;			// 再生画面
	public static final int DISP_PLAY_ZONE = 4;		// 再生画面（ゾーン切替時）
	public static final int DISP_POPUP_CUSTOM = 5;	// カスタマイズ
	/**
	 * DISP_UNKNWON sits at 99, outside the 0 to 5 run above, so no real state is mistaken for it
	 * as long as new states stay below 99.
	 */
	public static final int DISP_UNKNWON = 99;		// 不明

	// NLAリクエストタイプ
	public static final int NLA_REQUEST_ALL			= 0;
	/**
	 * Two request types, 0 for the total and 1 for an index, pair with the two intervals below:
	 * NLA_LIST_REQUEST_ALLTIME (500) for the total count and NLA_LIST_REQUEST_INDEXTIME (300) for
	 * index requests. If each request fetches NLA_LIST_REQUEST_ITEM (30) items, a list at the
	 * NLA_LIST_MAX_ITEM cap of 20000 takes 667 requests (20000 / 30 rounded up), and
	 * NLA_LIST_QUEUE sets the list fetch queue size at 5.
	 */
	public static final int NLA_REQUEST_INDEX		= 1;

	// NLAコマンド
	public static final String C_Title			= "Title";
	/**
	 * These command names are literal text, so their exact spelling and capital letters are part
	 * of the value.
	 */
	public static final String C_Type			= "Type";
	public static final String C_IpAddress		= "IpAddress";

	/**
	 * xml_local and xml_CR are also plain string tokens, compared as exact text with case.
	 */
	public static final String xml_local		= "local";
	public static final String xml_CR			= "CR";
	
	// リスト項目上限
	public static final int NLA_LIST_MAX_ITEM		= 20000;
	// リストアイテムリクエスト数
	public static final int NLA_LIST_REQUEST_ITEM		= 30;
	// リスト総数リクエスト間隔
	public static final int NLA_LIST_REQUEST_ALLTIME	= 500;
	// リストインデックスリクエスト間隔
	public static final int NLA_LIST_REQUEST_INDEXTIME	= 300;
	// リスト取得キューサイズ
	public static final int NLA_LIST_QUEUE	= 5;

	// UI種別
	public static final String UITYPE_RESERVED		= "0";
	/**
	 * UI types are digit strings, not ints, so they compare as text: "1" equals UITYPE_MENU, but
	 * the int 1 or the string " 1" does not; UITYPE_RESERVED holds "0".
	 */
	public static final String UITYPE_MENU			= "1";
	public static final String UITYPE_PLAYBACK		= "2";
	public static final String UITYPE_POPUP			= "3";
	public static final String UITYPE_KEYBOARD		= "4";
	public static final String UITYPE_MENULIST		= "5";
	public static final String UITYPE_CUSTOMPOPUP	= "6";
	
	// 再生リストディレクトリタイプ
	public static final String DIR_INIT		= "-1";		// 初期値
	/**
	 * Directory types are strings as well: DIR_INIT "-1" marks the initial, not yet set value,
	 * then "0" is the network top, "1" the top of a service and "2" a level in between.
	 */
	public static final String DIR_NETTOP	= "0";		// ネットワークTOP
	public static final String DIR_SERVICETOP	= "1";	// NetFrontサービスTOP
	public static final String DIR_NOTOP	= "2";		// 途中階層

	// 回転パラメータ
	public static final int ROTATE_NO		= 0;
	/**
	 * Rotation codes are 0 for none, 1 for right and 2 for left; each must stay distinct.
	 */
	public static final int ROTATE_RIGHT	= 1;
	public static final int ROTATE_LEFT		= 2;
	
	// demo設定リスト
	public static final int DEMO_LIST_CNT = 10;
	/**
	 * DEMO_LIST_CNT is a separate literal, not DEMO_LIST.length; both are 10 now, so adding or
	 * removing a demo entry means changing the count as well.
	 */
	public static final String[] DEMO_LIST = {
			"C0P"
			, "V8-Rock Channnel"
			, "U0-Jazz Channel"
			, "U0-Classic Channel"
			, "U0-Latin Channel"
			, "U0-Easy Listening Channel"
			, "U0-Oldies Channel"
			, "U0-News Channel"
			, "U0-Weather Report Channel"
			, "U0-Traffic Information Channel"
	};

	// demo再生曲名リスト
	public static final int DEMO_PLAY_TITLE_CNT = 10;
	/**
	 * DEMO_PLAY_TITLE_CNT (10) must likewise match the ten titles below; the trailing comments
	 * number them from 1, while array indexes run from 0 to 9.
	 */
	public static final String[] DEMO_PLAY_TITLE = {
		"Lazy Classic Ver."						// 1
		, "Base Line Loudness Ver."				// 2
		, "Electronical Technology Ver."		// 3
		, "Jazz Drive Mix Ver."					// 4
		, "Common Sense Ver."					// 5
		, "Instrumental Ver."					// 6
		, "Water Silence Ver."					// 7
		, "Calfornia Remix Ver."				// 8
		, "Radio Edit Ver."						// 9
		, "Street Anthem Ver."					// 10
	};

	// バイブレーションパターン
	public static final long[] VIBRAT_PATTERN = { 0L, 40L, };

	// Gesture有効範囲
	public static final int EFFECTIVE_BAR_WIDTH = 75;

	// ICON
	public static final String IL_INTERNET_RADIO	= "00";
	/**
	 * Left area icon codes are two-character strings. IL_ALBUM ("11") is declared after "15" here,
	 * but only its position in sIconLeftIDString decides which drawable it gets, so the
	 * declaration order of these fields has no effect.
	 */
	public static final String IL_SERVER			= "01";
	public static final String IL_USB				= "02";
	public static final String IL_IPOD				= "03";
	public static final String IL_DLNA				= "04";
	public static final String IL_WIFI				= "05";
	public static final String IL_FAVORITE			= "06";
	public static final String IL_ACCOUNT			= "10";
	public static final String IL_PLAYLIST			= "12";
	public static final String IL_PLAYLIST_C 		= "13";
	public static final String IL_STARRED			= "14";
	public static final String IL_WHATS_NEW			= "15";
	public static final String IL_ALBUM				= "11";
	public static final String IL_ARTIST 			= "17";
	public static final String IL_PLAY				= "18";
	public static final String IL_SEARCH 			= "19";
	public static final String IL_FOLDER 			= "1A";
	public static final String IL_TRACK				= "16";
	public static final String IL_NONE				= "FF";

	// リソース: 左エリアアイコン
	public static final int[] sIconLeftIDInt = {
		R.drawable.ic_obmelio_remote  				// 00
		, R.drawable.ic_server						// 01
		, R.drawable.ic_obmelio_remote  				// 02
		, R.drawable.ic_obmelio_remote  				// 03
		, R.drawable.ic_obmelio_remote  				// 04
		, R.drawable.ic_obmelio_remote  				// 05
		, R.drawable.ic_obmelio_remote  				// 06
		, R.drawable.ic_account     				// 10
		, R.drawable.ic_album       				// 11
		, R.drawable.ic_playlist    				// 12
		, R.drawable.ic_playlist_collab				// 13
		, R.drawable.ic_starred			    		// 14
		, R.drawable.ic_whats_new	  				// 15
		, R.drawable.ic_track       				// 16
		, R.drawable.ic_artist  					// 17
		, R.drawable.ic_now_playing				    // 18
		, R.drawable.ic_search						// 19
		, R.drawable.ic_playlist_folder       		// 1A
		, R.drawable.ic_obmelio_remote              	// FF
	};

	/**
	 * Parallel to sIconLeftIDInt: both hold 19 entries in the same order, so the code at index i
	 * picks the drawable at index i. For example, IL_SERVER "01" at index 1 gives ic_server, and
	 * IL_NONE "FF" at index 18 gives the default ic_obmelio_remote. Inserting or removing an entry
	 * in only one array shifts every drawable after it. Codes 00 and 02 to 06 all map to the
	 * default drawable.
	 */
	public static final String[] sIconLeftIDString = {
		IL_INTERNET_RADIO						// 00
		, IL_SERVER								// 01
		, IL_USB                                // 02
		, IL_IPOD                               // 03
		, IL_DLNA                               // 04
		, IL_WIFI                               // 05
		, IL_FAVORITE                           // 06
		, IL_ACCOUNT                            // 10
		, IL_ALBUM                              // 11
		, IL_PLAYLIST                           // 12
		, IL_PLAYLIST_C                         // 13
		, IL_STARRED                            // 14
		, IL_WHATS_NEW                          // 15
		, IL_TRACK                              // 16
		, IL_ARTIST                             // 17
		, IL_PLAY                               // 18
		, IL_SEARCH                             // 19
		, IL_FOLDER                             // 1A
		, IL_NONE                               // FF
	};

	// リソース：リストアイコン（GUI3）
	public static final int[] sIconListIDInt = {
		R.drawable.ic_now_playing  				// 0  再生中
		, R.drawable.ic_artist       		       	// A  アーティスト
		, R.drawable.ic_album        			   	// B  アルバム
		, R.drawable.ic_playlist_folder	   			// F  ディレクトリ
		, R.drawable.ic_track                 		// M  曲
		, R.drawable.ic_playlist                	// P  プレイリスト（お気に入りプレイリスト）
		, R.drawable.ic_search          			// S  検索項目
		, R.drawable.ic_track       				// T  曲
		, R.drawable.ic_account        			   	// a  アカウント
		, R.drawable.ic_playlist_collab          	// b  共同プレイリスト
		, R.drawable.ic_starred                 	// c  スターマーク
		, R.drawable.ic_star						// d  スターマーク未スター
		, R.drawable.ic_whats_new					// e  whats_new
	};
	/**
	 * Parallel to sIconListIDInt, 13 entries each: "B" at index 2 gives ic_album, and "M" and "T"
	 * both give ic_track. Case matters, so "a" to "e" are codes apart from "A" or "B". The newer
	 * pair below, sNewIconListIDString and sNewIconListIDInt, follows the same index rule with 44
	 * entries. There "ff" sits between "46" and "47", so an index cannot be worked out from a
	 * code's value, and every entry from "ff" onward maps to ic_obmelio_remote.
	 */
	public static final String[] sIconListIDString = {
		"0"                                                // 0  再生中
		,"A"                                               // A  アーティスト
		,"B"                                               // B  アルバム
		,"F"                                               // F  ディレクトリ
		,"M"                                               // M  曲
		,"P"                                               // P  プレイリスト（お気に入りプレイリスト）
		,"S"                                               // S  検索項目
		,"T"                                              // T  曲
		,"a"                                              // a  アカウント
		,"b"                                              // b  共同プレイリスト
		,"c"                                              // c  スターマーク
		,"d"                                              // d  スターマーク未スター
		,"e"                                              // e  whats_new
		};

	// NEWリソース：リストアイコン（GUI3）
	public static final String[] sNewIconListIDString = {
		"29"														// folder & double playicon
		,"2a" 														// folder_x
		,"2b"														// server
		,"2c"														// server_x
		,"2d"														// title
		,"2e"														// title_x
		,"2f"														// PROGRAM
		,"30"														// BROADCAST
		,"31"														// USB
		,"32"														// SETUP
		,"33"														// NETWORK
		,"34"														// COMPANY
		,"35"														// INFO
		,"36"														// PLAY
		,"37"														// MULTI_ACCOUNT
		,"38"														// ACCOUNT
		,"39"														// ALBUM
		,"3a"														// PLAYLIST
		,"3b"														// PLAYLIST_C
		,"3c"														// STARRED
		,"3d"														// WHATS_NEW
		,"3e"														// ARTIST
		,"3f"														// TRACK
		,"40"														// UNSTARRED
		,"41"														// PLAY_SP
		,"42"														// PRGM_AUPEO
		,"43"														// SEARCH_GRAY
		,"44"														// FOLDER_SP
		,"45"														// INBOX_SP
		,"46"														// CHECK
		,"ff"														// no_icon
		,"47"														// FaRao
		,"48"														// Preset
		,"49"														// Preset_Edit
		,"4A"														// Timer_Disable
		,"4B"														// Timer_Edit
		,"4C"														// Timer_Enable
		,"4D"														// Special
		,"4E"														// Settings
		,"62"														// FaRao_Pro
		,"63"														// Genre
		,"64"														// My_Channel
		,"65"														// Good_List
		,"66"														// Released_Year

		};

	// リソース：リストアイコン（GUI3）
	public static final int[] sNewIconListIDInt = {
		R.drawable.ic_folder  										// folder & double playicon
		,R.drawable.ic_folder_x										// folder_x
		,R.drawable.ic_server 										// server
		,R.drawable.ic_server_x	        							// server_x
		,R.drawable.ic_title  										// title
		,R.drawable.ic_title_x	      								// title_x
		,R.drawable.ic_program        								// PROGRAM
		,R.drawable.ic_broadcast     								// BROADCAST
		,R.drawable.ic_usb											// USB
		,R.drawable.ic_setup										// SETUP
		,R.drawable.ic_network										// NETWORK
		,R.drawable.ic_company     	   								// COMPANY
		,R.drawable.ic_info											// INFO
		,R.drawable.ic_play				      						// PLAY
		,R.drawable.ic_multi_account								// MULTI_ACCOUNT
		,R.drawable.ic_account        								// ACCOUNT
		,R.drawable.ic_album   				        				// ALBUM
		,R.drawable.ic_playlist										// PLAYLIST
		,R.drawable.ic_playlist_collab								// PLAYLIST_C
		,R.drawable.ic_starred										// STARRED
		,R.drawable.ic_whats_new									// WHATS_NEW
		,R.drawable.ic_artist										// ARTIST
		,R.drawable.ic_track										// TRACK
		,R.drawable.ic_star							 				// UNSTARRED
		,R.drawable.ic_play_sp										// PLAY_SP
		,R.drawable.ic_pram_aupeo									// PRGM_AUPEO
		,R.drawable.ic_search              		  		    		// SEARCH_GRAY
		,R.drawable.ic_playlist_folder								// FOLDER_SP
		,R.drawable.ic_inbox_sp 	   								// INBOX_SP
		,R.drawable.ic_check 								  	// CHECK
		,R.drawable.ic_obmelio_remote 								// no_icon
		,R.drawable.ic_obmelio_remote 								// FaRao
		,R.drawable.ic_obmelio_remote 								// Preset
		,R.drawable.ic_obmelio_remote 								// Preset_Edit
		,R.drawable.ic_obmelio_remote 								// Timer_Disable
		,R.drawable.ic_obmelio_remote 								// Timer_Edit
		,R.drawable.ic_obmelio_remote 								// Timer_Enable
		,R.drawable.ic_obmelio_remote 								// Special
		,R.drawable.ic_obmelio_remote 								// Settings
		,R.drawable.ic_obmelio_remote 								// FaRao_Pro
		,R.drawable.ic_obmelio_remote 								// Genre
		,R.drawable.ic_obmelio_remote 								// My_Channel
		,R.drawable.ic_obmelio_remote 								// Good_List
		,R.drawable.ic_obmelio_remote 								// Released_Year

		};

	// ICON_UNSTARRED
	public static final int ICON_UNSTARRED		= R.drawable.ic_star;
	// ICON_STARRED
	public static final int ICON_STARRED		= R.drawable.ic_starred;
	// ICON_PLAY_SP
	public static final int ICON_PLAY_SP		= R.drawable.ic_play_sp;
	// ICON_PRGM_AUPEO
	public static final int ICON_PRGM_AUPEO		= R.drawable.ic_pram_aupeo;
	// ICON_PROGRAM
	public static final int ICON_PROGRAM		= R.drawable.ic_program;
	// ICON_BROADCAST
	public static final int ICON_BROADCAST		= R.drawable.ic_broadcast;
	// ICON_PLAYING
	public static final int ICON_PLAYING		= R.drawable.ic_now_playing;
	// ICON_TRACK
	public static final int ICON_TRACK		= R.drawable.ic_track;
	// ICON_ALBUM
	public static final int ICON_ALBUM		= R.drawable.ic_album;
	// ICON_ARTIST
	public static final int ICON_ARTIST		= R.drawable.ic_artist;
	// ICON_PLAYLIST
	public static final int ICON_PLAYLIST		= R.drawable.ic_playlist;
	// ICON_PLAYLIST_C
	public static final int ICON_PLAYLIST_C		= R.drawable.ic_playlist_collab;
	// ICON_CHECK
	public static final int ICON_CHECK			= R.drawable.ic_check;
	// ICON_FOLDER
	public static final int ICON_FOLDER			= R.drawable.ic_folder;
	// ICON_FOLDER_X
	public static final int ICON_FOLDER_X		= R.drawable.ic_folder_x;
	// ICON_FOLDER_SP
	public static final int ICON_FOLDER_SP		= R.drawable.ic_playlist_folder;
	// ICON_INBOX_SP
	public static final int ICON_INBOX_SP		= R.drawable.ic_inbox_sp;
	// ICON_USB
	public static final int ICON_USB		= R.drawable.ic_usb;
	// ICON_SERVER
	public static final int ICON_SERVER		= R.drawable.ic_server;
	// ICON_SERVER_X
	public static final int ICON_SERVER_X		= R.drawable.ic_server_x;
	// ICON_TITLE
	public static final int ICON_TITLE		= R.drawable.ic_title;
	// ICON_TITLE_X
	public static final int ICON_TITLE_X		= R.drawable.ic_title_x;
	// ICON_INFO
	public static final int ICON_INFO		= R.drawable.ic_info;
	// ICON_NETWORK
	public static final int ICON_NETWORK		= R.drawable.ic_network;
	// ICON_SETUP
	public static final int ICON_SETUP		= R.drawable.ic_setup;
	// ICON_SEARCH
	public static final int ICON_SEARCH		= R.drawable.ic_search;
	// ICON_MULTI_ACCOUNT
	public static final int ICON_MULTI_ACCOUNT		= R.drawable.ic_multi_account;
	// ICON_ACCOUNT
	public static final int ICON_ACCOUNT		= R.drawable.ic_account;
	// ICON_WHATS_NEW
	public static final int ICON_WHATS_NEW		= R.drawable.ic_whats_new;
	// ICON_COMPANY
	public static final int ICON_COMPANY		= R.drawable.ic_company;
	// ICON_DEFAULT
	public static final int ICON_DEFAULT		= R.drawable.ic_obmelio_remote;
	// ICON_Artist_FaRao
	public static final int ICON_Artist_FaRao		= R.drawable.ic_obmelio_remote;
	// ICON_FaRao_Pro
	public static final int ICON_FaRao_Pro		= R.drawable.ic_obmelio_remote;
	// ICON_Genre_FaRao
	public static final int ICON_Genre_FaRao		= R.drawable.ic_obmelio_remote;
	// ICON_Good_List_FaRao
	public static final int ICON_Good_List_FaRao		= R.drawable.ic_obmelio_remote;
	// ICON_My_Channel_FaRao
	public static final int ICON_My_Channel_FaRao		= R.drawable.ic_obmelio_remote;
	// ICON_Preset
	public static final int ICON_Preset		= R.drawable.ic_obmelio_remote;
	// ICON_Preset_Edit
	public static final int ICON_Preset_Edit		= R.drawable.ic_obmelio_remote;
	// ICON_Released_Year_FaRao
	public static final int ICON_Released_Year_FaRao		= R.drawable.ic_obmelio_remote;
	// ICON_Settings_FaRao
	public static final int ICON_Settings_FaRao		= R.drawable.ic_obmelio_remote;
	// ICON_Special_FaRao
	public static final int ICON_Special_FaRao		= R.drawable.ic_obmelio_remote;
	// ICON_Timer_Disable
	public static final int ICON_Timer_Disable		= R.drawable.ic_obmelio_remote;
	// ICON_Timer_Edit
	public static final int ICON_Timer_Edit		= R.drawable.ic_obmelio_remote;
	// ICON_Timer_Enable
	public static final int ICON_Timer_Enable		= R.drawable.ic_obmelio_remote;

	//	ブルブルバックライト点灯時間
	public static final int CTRL_BTN_ANIM_TIME = 200;
	//	ブルブルバックライト点灯間隔
	public static final int CTRL_BTN_REPEAT_INTERVAL = 500;
	//	ブルブルバックライト点灯間隔
	public static final int BTN_ANIM_TIME = 500;
	//	ブルブルポップアップ消去時間
	public static final int DIALOG_DESTROY_TIME = 5000;
	//	SO接続タイムアウト
	public static final int SO_CONN_TIMEOUT = 2500;
	//	SO接続トライ数
	public static final int SO_CONN_TRY_CNT = 3;

	// シークバー変更インターバル
	public static final int SEEK_CHANGE_INTERVAL = 500;

	//	Tech Info URL
	public static final String TECH_INFO_URL = "http://vstsrv.vendor.example/iphone/TechInfoMovieList.plist";
	
	//	State保存Key
	public static final String SAVE_STATE_KEY_CONFIGURATION = "Configuration";
}
