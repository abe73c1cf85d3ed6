/*
 * Maps numeric input source ids to drawable resource ids through two static switch lookups that
 * use the named constants declared here. findIconBySelectorId and findIconById agree on most ids,
 * and both send several sources to a shared icon. Both return -1, the INVALID value, for any id
 * they do not list. They differ at the edges: findIconById also accepts the bare numbers 23, 24,
 * 70 and 71, while only findIconBySelectorId has cases for GAME3 (263) and PC2 (264). Neither
 * method keeps state, so they can be called in any order.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.obmelioRemote.R;

/**
 * アイコンリソースマップ
 *
 */
public class IconResourceMap {

    // 不正値
    public static final int INVALID  = -1;
    
    // 入力ソースアイコン【SelectorID】
    public static final int DVR      = 0;
    /**
     * Values come in runs with gaps: 0 to 5, 16 to 18, 32 to 46, 64 to 69, 128 and 256 to 270.
     * Each must stay distinct, because both switches use them as case labels and a repeated label
     * would stop compilation.
     */
    public static final int CBL      = 1;
    public static final int GAME1    = 2;
    public static final int AUX1     = 3;
    public static final int GAME2    = 4;
    public static final int PC1      = 5;
    public static final int BD       = 16;
    public static final int STRM_BOX = 17;
    public static final int TV2      = 18;
    public static final int TAPE     = 32;
    public static final int PHONO3   = 34;
    public static final int TV       = 35;
    public static final int AM       = 36;
    public static final int FM       = 37;
    /**
     * AM, FM and TUNER all resolve to ic_selector_tuner in both lookups.
     */
    public static final int TUNER    = 38;
    public static final int SERVER   = 39;
    public static final int IRADIO   = 40;
    public static final int USBFront = 41;
    public static final int USBRear  = 42;
    public static final int NET      = 43;
    public static final int USB      = 44;
    public static final int AIRPLAY  = 45;
    public static final int BLUETOOTH  = 46;
    public static final int PORT     = 64;
    public static final int LINE1    = 65;
    public static final int LINE2    = 66;
    public static final int OPTICAL  = 68;
    public static final int COAXIAL  = 69;
    public static final int SOURCE   = 128;
    public static final int AUX2     = 256;
    public static final int AUX3     = 257;
    public static final int AUX4     = 258;
    public static final int AUX5     = 259;
    public static final int CD       = 260;
    public static final int DVD      = 261;
    /**
     * GAME3 and PC2 have cases only in findIconBySelectorId; 262 has no constant in this run.
     */
    public static final int GAME3    = 263;
    public static final int PC2      = 264;
    public static final int PHONO1   = 265;
    public static final int SAT      = 266;
    public static final int DAP      = 267;
    public static final int DOCK     = 268;
    public static final int MD       = 269;
    public static final int OTHER    = 270;
    
	/**
	 * ソースアイコンリソースIDの検索[SelectorID]
	 *
	 * @param	selectid
	 * @return	入力ソースリソースID
	 */
	public static final int findIconBySelectorId(int selectid) {
		// Every branch of the switch assigns resId, so the result depends on the matching case
		// alone. An id with no case, INVALID included, takes the default branch and returns -1,
		// which is not a drawable, so a caller has to test for it before loading the resource.
		int resId = R.drawable.ic_selector_aux1;							// default値
		switch(selectid){
			case DVR:       resId = R.drawable.ic_selector_dvr;   break;	// 0
			case CBL:       resId = R.drawable.ic_selector_cbl;   break;	// 1
			case GAME1:     resId = R.drawable.ic_selector_game1; break;	// 2
			// LINE1 (65) and LINE2 (66) share the AUX1 icon, so findIconBySelectorId(66) returns
			// ic_selector_aux1.
			case AUX1: case LINE1: case LINE2:
			                resId = R.drawable.ic_selector_aux1;  break;	// 3, 65, 66
			case GAME2:     resId = R.drawable.ic_selector_game2; break;	// 4
			case PC1:       resId = R.drawable.ic_selector_pc1;   break;	// 5
			case BD:        resId = R.drawable.ic_selector_bd;    break;	// 16
			case STRM_BOX:  resId = R.drawable.ic_selector_strmbox; break;	// 17
			case TV2: case TV:
			                resId = R.drawable.ic_selector_tv;    break;	// 18, 35
			case TAPE:      resId = R.drawable.ic_selector_tape;  break;    //32
			case PHONO3:    resId = R.drawable.ic_selector_phono3; break;   // 34

			case AM: case FM: case TUNER:
			                resId = R.drawable.ic_selector_tuner; break;    // 36,37,38
			case IRADIO:    resId = R.drawable.ic_selector_iradio; break;   // 40
			case SERVER:    resId = R.drawable.ic_selector_server; break;   // 39
			// USBFront, USBRear and USB each have their own case line but all give
			// ic_selector_usb.
			case USBFront:resId = R.drawable.ic_selector_usb;	  break; // 41
			case USBRear: resId = R.drawable.ic_selector_usb;	  break; // 42
			case USB:     resId = R.drawable.ic_selector_usb;	  break; // 44
			case NET:       resId = R.drawable.ic_selector_net;   break;    //43
			case AIRPLAY: resId = R.drawable.ic_airplay2;          break;  //45
			case BLUETOOTH: resId = R.drawable.ic_service_0xf4;     break;  //46
			case PORT:      resId = R.drawable.ic_selector_port; break;     // 64
			// OPTICAL takes the generic other icon and COAXIAL the iradio icon, so the icon alone
			// cannot tell these sources apart from OTHER or IRADIO.
			case OPTICAL:   resId = R.drawable.ic_selector_other; break;    // 68
			case COAXIAL:   resId = R.drawable.ic_selector_iradio;     break; //69
			case SOURCE:    resId = R.drawable.ic_selector_source;    break; // 128
			case AUX2:      resId = R.drawable.ic_selector_aux2;      break; // 256
			case AUX3:      resId = R.drawable.ic_selector_aux3;      break; // 257
			case AUX4:      resId = R.drawable.ic_selector_aux4;      break; // 258
			case AUX5:      resId = R.drawable.ic_selector_aux5;      break; // 259
			case CD:        resId = R.drawable.ic_selector_cd;        break; // 260
			case DVD:       resId = R.drawable.ic_selector_dvd;       break; // 261
			case GAME3:     resId = R.drawable.ic_selector_game3;     break; // 263
			case PC2:       resId = R.drawable.ic_selector_pc2;       break; // 264
			case PHONO1:    resId = R.drawable.ic_selector_phono1;    break; // 265
			case SAT:       resId = R.drawable.ic_selector_sat;       break; // 266
			case DAP:       resId = R.drawable.ic_selector_dap;       break; // 267
			case DOCK:      resId = R.drawable.ic_selector_dock;      break; // 268
			case MD:        resId = R.drawable.ic_selector_md;        break; // 269
			case OTHER:     resId = R.drawable.ic_selector_other;     break; // 270
			default:        resId = -1;                               break; // 不正値
		}
		return resId;
	}
	
	/**
	 * ソースアイコンリソースIDの検索（iIconID指定）
	 *
	 * @param	iconid
	 * @return	入力ソースアイコンリソースID
	 *
	 */
	public static final int findIconById(int iconid) {
		// Works the same way as findIconBySelectorId: each listed id assigns resId, and any other
		// id falls to the default and yields -1.
		int resId = R.drawable.ic_selector_aux1;
		switch(iconid){

			case DVR:       resId = R.drawable.ic_selector_dvr;   break;    // 0
			case CBL:       resId = R.drawable.ic_selector_cbl;   break;    // 1
		    case GAME1:     resId = R.drawable.ic_selector_game1; break;    // 2
			case AUX1: case LINE1: case LINE2:
					        resId = R.drawable.ic_selector_aux1;  break; 	// 3, 65, 66
			case GAME2:     resId = R.drawable.ic_selector_game2; break;    // 4
			// The bare literals 23 and 24 have no named constant and give the game3 and pc2 icons,
			// which findIconBySelectorId reaches only through GAME3 and PC2. A constant added
			// later with the value 23, 24, 70 or 71 would clash with these labels if it were used
			// as a case here.
			case 23:        resId = R.drawable.ic_selector_game3; break;    // 23
			case PC1:       resId = R.drawable.ic_selector_pc1;   break;    // 5
			case 24:        resId = R.drawable.ic_selector_pc2;   break;    // 24
            case BD:        resId = R.drawable.ic_selector_bd;    break;    // 16
            case STRM_BOX:  resId = R.drawable.ic_selector_strmbox; break;  // 17
            case TV2: case TV:
            				resId = R.drawable.ic_selector_tv;    break;    // 18, 35
            case TAPE:      resId = R.drawable.ic_selector_tape;  break;    // 32
            case PHONO3:    resId = R.drawable.ic_selector_phono3; break;   // 34
			case FM: case AM: case TUNER: resId = R.drawable.ic_selector_tuner;  break; // 36, 37, 38
			case SERVER:    resId = R.drawable.ic_selector_server; break;   // 39
            case IRADIO:    resId = R.drawable.ic_selector_iradio; break;   // 40
			case USBFront:  resId = R.drawable.ic_selector_usb;	   break;   // 41
			case USBRear:   resId = R.drawable.ic_selector_usb;	   break;   // 42
            case USB:       resId = R.drawable.ic_selector_usb;	   break;   // 44
            case NET:       resId = R.drawable.ic_selector_net;    break;   // 43
            case AIRPLAY:   resId = R.drawable.ic_airplay2;        break;   // 45
            case BLUETOOTH: resId = R.drawable.ic_service_0xf4;    break;   // 46
            case PORT:      resId = R.drawable.ic_selector_port;   break;   // 64
            case COAXIAL:   resId = R.drawable.ic_selector_iradio; break;   // 69
            case OPTICAL:   resId = R.drawable.ic_selector_other;  break;   // 68
            // 70 and 71 are also bare literals, mapped to the aux3 and tv icons; in
            // findIconBySelectorId both have no case and return -1.
            case 70:        resId = R.drawable.ic_selector_aux3;   break;   // 70
            case 71:        resId = R.drawable.ic_selector_tv;     break;   // 71

            case SOURCE:    resId = R.drawable.ic_selector_source; break;   // 128
            case AUX2:      resId = R.drawable.ic_selector_aux2;   break;   // 256
            case AUX3:      resId = R.drawable.ic_selector_aux3;   break;   // 257
            case AUX4:      resId = R.drawable.ic_selector_aux4;   break;   // 258
            case AUX5:      resId = R.drawable.ic_selector_aux5;   break;   // 259
            case CD:        resId = R.drawable.ic_selector_cd;     break;   // 260
            case DVD:       resId = R.drawable.ic_selector_dvd;    break;   // 261
            // This switch has no case for GAME3 (263) or PC2 (264), so findIconById(263) returns
            // -1, while findIconBySelectorId(263) returns ic_selector_game3.
            case PHONO1:    resId = R.drawable.ic_selector_phono1; break;   // 265
            case SAT:       resId = R.drawable.ic_selector_sat;    break;   // 266
            case DAP:       resId = R.drawable.ic_selector_dap;    break;   // 267
            case DOCK:      resId = R.drawable.ic_selector_dock;   break;   // 268
            case MD:        resId = R.drawable.ic_selector_md;     break;   // 269
            case OTHER:     resId = R.drawable.ic_selector_other;  break;   // 270
            default:        resId = -1;                            break;   // 不正値
		}
		return resId;
	}
}
