/*
 * Builds the TV remote-control screen for the hosting HdmiTvControlActivity. It inflates the
 * layout, picks the colour-button row that matches the machine's destination code, and connects
 * eight buttons to one shared click listener. On each click the listener reads the current control
 * zone, builds a packet through ISCPFactory and passes it to the app's writeSocket. Guide,
 * previous-channel, setup and return go through makePacketCmd, which chooses the main-zone or
 * zone-2 command builder. The colour buttons use the region number stored in mISCPSendArea by the
 * constructor, which must finish before clicks arrive because the listener compares against the
 * button fields it assigns.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.activity.HdmiTvControlActivity;

import java.nio.ByteBuffer;

/**
 * TVリモコン画面のレイアウト.
 * {@link HdmiTvControlActivity}
 */
public class TvRemoteControlScrLinearLayout extends CustomLinearLayoutBase {
    /** 親 */
    private HdmiTvControlActivity mRootAct;

    /** ガイドボタン */
    private CustomImageButton mBtnCtrlTvGuide;
    /** 前チャンネルボタン */
    private CustomImageButton mBtnCtrlTvPrevCh;
    /** セットアップボタン */
    private CustomImageButton mBtnCtrlTvSetUp;
    /** リターンボタン */
    private CustomImageButton mBtnCtrlTvReturn;

    /** 色ボタン(赤) */
    private CustomImageButton mBtnCtrlTvColorRed;
    /** 色ボタン(緑) */
    private CustomImageButton mBtnCtrlTvColorGreen;
    /** 色ボタン(青) */
    private CustomImageButton mBtnCtrlTvColorBlue;
    /** 色ボタン(黄) */
    private CustomImageButton mBtnCtrlTvColorYellow;

    /** TVコントローラ部分 */
    private TvCtrlButton mImageButtonCtrl;

    /** デステネーション */
    private String mDestination = "";

    /** 色ボタン送信時の地域 */
    private int mISCPSendArea = 2;

    /**
     * コンストラクタ
     * @param context {@link android.content.Context Context}
     */
    public TvRemoteControlScrLinearLayout(Context context) {
        super(context);

        // 親を記憶
        this.mRootAct = (HdmiTvControlActivity)context;

        // 仕向地を保持する
        mDestination = mRootAct.getMachineInfo().getDestination();
        // The destination is read once here, so the colour row chosen below stays fixed for the
        // life of this layout.
        Logger.v(mClassName, mDestination);

        // 画面のXMLファイル(R.layout.control_tv_remote_controller)を画面スクリプトとして読み込む
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its root, so every findViewById call below
        // depends on this step having run first.
        inflater.inflate(R.layout.control_tv_remote_controller, this);

        // ボタン
        mBtnCtrlTvGuide = (CustomImageButton)findViewById(R.id.ButtonTvGuide);
        mBtnCtrlTvPrevCh = (CustomImageButton)findViewById(R.id.ButtonTvPrevCh);
        mBtnCtrlTvSetUp = (CustomImageButton)findViewById(R.id.ButtonTvSetup);
        mBtnCtrlTvReturn = (CustomImageButton)findViewById(R.id.ButtonTvReturn);

        // TVコントローラ部分
        mImageButtonCtrl = (TvCtrlButton)findViewById(R.id.ImageButtonCtrl);
        // The zone is passed to the controller only here, while the click listener re-reads
        // getControlZone on every click, so only the buttons handled by this class follow a later
        // zone change.
        mImageButtonCtrl.setmZoneTp(AppUtility.getApp().getControlZone() == 1 ? "main" : "zone");

        // 色ボタン(アメリカ・ヨーロッパ・日本)
        LinearLayout llColorBtnUs = (LinearLayout)findViewById(R.id.LinearLayoutTvColorAreaUs);
        LinearLayout llColorBtnEu = (LinearLayout)findViewById(R.id.LinearLayoutTvColorAreaEu);
        LinearLayout llColorBtnJp = (LinearLayout)findViewById(R.id.LinearLayoutTvColorAreaJp);

        // The destination code selects one of three colour rows: "JJ" shows the Japan row with
        // area 3, "DX" shows the US row with area 1, and any other code shows the Europe row with
        // area 2. Only the visible row's buttons are stored, so the hidden rows' buttons get no
        // listener.
        if (mDestination.equals("JJ")) {
            // Japan
            llColorBtnUs.setVisibility(View.GONE);
            llColorBtnEu.setVisibility(View.GONE);
            llColorBtnJp.setVisibility(View.VISIBLE);

            mISCPSendArea = 3;

            mBtnCtrlTvColorRed = (CustomImageButton)findViewById(R.id.ButtonTvRedJp);
            mBtnCtrlTvColorGreen = (CustomImageButton)findViewById(R.id.ButtonTvGreenJp);
            mBtnCtrlTvColorBlue = (CustomImageButton)findViewById(R.id.ButtonTvBlueJp);
            mBtnCtrlTvColorYellow = (CustomImageButton)findViewById(R.id.ButtonTvYellowJp);

        } else if (mDestination.equals("DX")) {
            // USA
            llColorBtnUs.setVisibility(View.VISIBLE);
            llColorBtnEu.setVisibility(View.GONE);
            llColorBtnJp.setVisibility(View.GONE);

            mISCPSendArea = 1;

            mBtnCtrlTvColorRed = (CustomImageButton)findViewById(R.id.ButtonTvRedUs);
            mBtnCtrlTvColorGreen = (CustomImageButton)findViewById(R.id.ButtonTvGreenUs);
            mBtnCtrlTvColorBlue = (CustomImageButton)findViewById(R.id.ButtonTvBlueUs);
            mBtnCtrlTvColorYellow = (CustomImageButton)findViewById(R.id.ButtonTvYellowUs);

        } else {
            // Europe
            llColorBtnUs.setVisibility(View.GONE);
            llColorBtnEu.setVisibility(View.VISIBLE);
            llColorBtnJp.setVisibility(View.GONE);

            mISCPSendArea = 2;

            mBtnCtrlTvColorRed = (CustomImageButton)findViewById(R.id.ButtonTvRedEu);
            mBtnCtrlTvColorGreen = (CustomImageButton)findViewById(R.id.ButtonTvGreenEu);
            mBtnCtrlTvColorBlue = (CustomImageButton)findViewById(R.id.ButtonTvBlueEu);
            mBtnCtrlTvColorYellow = (CustomImageButton)findViewById(R.id.ButtonTvYellowEu);

        }

        // 各ボタンにリスナを設定
        MethodInvoker<View> mi = new MethodInvoker<View>("setOnClickListener", OnClickListener.class);
        // The invoker receives the method name setOnClickListener and its parameter type, these
        // eight buttons as targets and mOnClickListener as the argument, and invoke() runs last.
        // mOnClickListener is a field initializer, so it is already assigned when the constructor
        // body reaches this point.
        mi.addTargets(new View[]{
                mBtnCtrlTvGuide,
                mBtnCtrlTvPrevCh,
                mBtnCtrlTvSetUp,
                mBtnCtrlTvReturn,
                mBtnCtrlTvColorRed,
                mBtnCtrlTvColorGreen,
                mBtnCtrlTvColorBlue,
                mBtnCtrlTvColorYellow
            });
        mi.addParams(mOnClickListener);
        mi.invoke();
    }

    /**
     * ボタンリスナ
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {
        // The outer instance is kept so the clicked view can be compared by reference with the
        // button fields.
        private final TvRemoteControlScrLinearLayout mRoot = TvRemoteControlScrLinearLayout.this;
        public final void onClick(View v) {
            // The zone is read at click time; control zone 1 means "main" and every other value
            // means "zone".
            String tp = AppUtility.getApp().getControlZone() == 1 ? "main" : "zone";
            ByteBuffer bb = null;

            // A view that matches none of the stored buttons falls through every branch and sends
            // nothing.
            if (v == mRoot.mBtnCtrlTvGuide) {
                // ガイドボタン
                bb = makePacketCmd(tp, "GUIDE");
                AppUtility.getApp().writeSocket(bb);

            } else if(v == mRoot.mBtnCtrlTvPrevCh){
                // 前チャンネルボタン
                bb = makePacketCmd(tp, "PREV");
                AppUtility.getApp().writeSocket(bb);

            } else if (v == mRoot.mBtnCtrlTvSetUp) {
                // セットアップボタン
                bb = makePacketCmd(tp, "SETUP");
                AppUtility.getApp().writeSocket(bb);

            } else if (v == mRoot.mBtnCtrlTvReturn) {
                // リターンボタン
                bb = makePacketCmd(tp, "RETURN");
                AppUtility.getApp().writeSocket(bb);

            } else if (v == mRoot.mBtnCtrlTvColorRed) {
                // 色ボタン(赤)
                int zone = !tp.equals("main") ? 2 : 1;
                bb = ISCPFactory.makePacketColorBtnRedSend(mISCPSendArea, 2, zone);
                AppUtility.getApp().writeSocket(bb);

            } else if (v == mRoot.mBtnCtrlTvColorGreen) {
                // 色ボタン(緑)
                int zone = !tp.equals("main") ? 2 : 1;
                bb = ISCPFactory.makePacketColorBtnGreenSend(mISCPSendArea, 2, zone);
                AppUtility.getApp().writeSocket(bb);

            } else if (v == mRoot.mBtnCtrlTvColorBlue) {
                // 色ボタン(青)
                int zone = !tp.equals("main") ? 2 : 1;
                bb = ISCPFactory.makePacketColorBtnBlueSend(mISCPSendArea, 2, zone);
                AppUtility.getApp().writeSocket(bb);

            } else if (v == mRoot.mBtnCtrlTvColorYellow) {
                // 色ボタン(黄)
                int zone = !tp.equals("main") ? 2 : 1;
                bb = ISCPFactory.makePacketColorBtnYellowSend(mISCPSendArea, 2, zone);
                AppUtility.getApp().writeSocket(bb);
            }
        }
    };

    /**
     * 命令パケットを生成する
     * @param zone ゾーン
     * @param btnCmd 処理するボタン
     * @return {@link ByteBuffer ByteBufferオブジェクト}
     */
    private ByteBuffer makePacketCmd(String zone, String btnCmd) {
        ByteBuffer bb = null;

        // Any zone string other than "main" is treated as zone 2, so onClick's "zone" value with
        // "GUIDE" is built by makePacketCT2("GUIDE").
        if (zone.equals("main")) {
            bb = ISCPFactory.makePacketCTV(btnCmd);
        } else {
            // ゾーン2
            bb = ISCPFactory.makePacketCT2(btnCmd);
        }

        return bb;
    }
}
