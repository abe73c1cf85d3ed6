/*
 * Drives a tuner control screen that sends ISCP packets for preset stepping, station-name queries
 * and direct frequency entry, and redraws its labels when the base class reports preset, tuning,
 * selector or station-name events for each of four zones. Clicks all go through one shared
 * listener; preset steps also flip the album-art image with a rotation animation and show a "now
 * tuning" label until a tuning event restores the frequency view. Event handlers store the last
 * preset, frequency and station name in fields, which the info and frequency dialogs read when
 * prepared. Each zone-specific handler acts only when its zone matches getControlZone().
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Views must be bound by setViewSetting before any listener or event handler runs, since every one
 * of them dereferences the view fields without null checks.
 */
public class TunerActivity extends ActivityBase {

    /**
     * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ID_INFO = 1;
    private static final int DIALOG_ID_FREQ = 2;
    private static final int DIALOG_DISCLAIMTER = 6;

    private CustomImageButton mBackBtn = null;
    private CustomImageButton mInfoBtn = null;
    private CustomImageButton mPresetDownBtn = null;
    private CustomImageButton mPresetUpBtn = null;
    private TextView mPresetView = null;
    private TextView mAmFmView = null;
    private TextView mFreqView = null;
    private TextView mFreqUnitView = null;
    private TextView mNowTuningView = null;
    private ImageView mImArtDataBase = null;
    private ImageView mImArtDataFront = null;
    private ImageView mImArtDataBack = null;
    private Bitmap mBBmpBase = null;
    private BitmapMakerRotation mBitmapMakerRotation = null;
    /**
     * Which of the two art views is on top; it is toggled after each preset-step animation and
     * passed to applyRotation, so consecutive steps alternate sides.
     */
    private boolean mIsFront = true;

    // current Preset number
    private String mCurrentPreset = null;
    // current tuner frequency
    private int mCurrentFreq = 0;
    /**
     * Rotation direction passed to the rotation helper: 1 after preset up, 2 after preset down.
     */
    private int mRotate = 1;
    // current DAB station name
    private String mCurrentStName = "No Station";
    // tuner display info dialog
    private Dialog mDialogInfo = null;

    /**
     * One listener serves the back, info, preset up, preset down buttons and the frequency text,
     * telling them apart by comparing the clicked view with the stored fields.
     */
    private View.OnClickListener mPresetBtnListener = new View.OnClickListener() {
        private final TunerActivity mRoot = TunerActivity.this;
        @Override
        public void onClick(View v) {
            final int zone = mRoot.getControlZone();
            boolean doAnimation = false;

            if (v.equals(mPresetUpBtn)) {
                // "preset up" button
                ByteBuffer buf = ISCPFactory.makePacketPresetUP2Zone(zone);
                TunerActivity.this.writeSocket(buf);
                // After stepping the preset, a station-name query is sent as well; it only goes
                // out when the zone's selector is 51, the value the info dialog labels "DAB".
                mRoot.sendStationNameQuestCommands();
                doAnimation = true;
                mRotate = 1;

            } else if (v.equals(mPresetDownBtn)) {
                // "preset down" button
                ByteBuffer buf = ISCPFactory.makePacketPresetDOWN2Zone(zone);
                TunerActivity.this.writeSocket(buf);
                mRoot.sendStationNameQuestCommands();
                doAnimation = true;
                mRotate = 2;

            } else if (v.equals(mInfoBtn)) {
                // "information" button
                showDialog(DIALOG_ID_INFO);

            } else if (v.equals(mFreqView)) {
                // "frequency" textbox
                App app = (App) mRoot.getApplication();
                ControlInfo controlInfo = app.getControlInfo();
                // The frequency dialog opens only for these four categories and never while the
                // selector is 51, where the text shows a station name instead of a number.
                if ("Network Receiver".equals(controlInfo.getCategory())
                        || "AV Receiver".equals(controlInfo.getCategory())
                        || "TUNER".equals(controlInfo.getCategory())
                        || "CD_RECEIVER".equals(controlInfo.getCategory())) {
                    if (51 != getSelectorInZone(getControlZone())) {
                        // The two string checks come first so that, through short-circuit
                        // evaluation, those model types never reach Integer.parseInt; other model
                        // types are compared numerically with 2013.
                        if (!"xx8".equals(controlInfo.getModelType())
                                && !"xx9".equals(controlInfo.getModelType())
                                && (Integer.parseInt(controlInfo.getModelType()) >= 2013)) {
                            // For numeric model types of 2013 or later, the receiver must report
                            // both a tuner and tuner frequency support before the dialog opens.
                            if (controlInfo.ismHasTuner()
                                    && controlInfo.ismHasTunerFreq()) {
                                if (51 != getSelectorInZone(getControlZone())) {
                                    showDialog(DIALOG_ID_FREQ);
                                }
                            }
                        } else {
                            // Model types "xx8", "xx9" or below 2013 open the dialog only for the
                            // TUNER and CD_RECEIVER categories.
                            if (("TUNER".equals(controlInfo.getCategory())
                                    || "CD_RECEIVER".equals(controlInfo.getCategory()))) {
                                if (51 != getSelectorInZone(getControlZone())) {
                                    showDialog(DIALOG_ID_FREQ);
                                }
                            }
                        }
                    }
                }

            } else if (v.equals(mBackBtn)) {
                // "back" button
                MusicGroupActivity.group.back(mRoot);
            }

            // The animation hides the frequency text and, outside demo mode, shows the "now
            // tuning" label; onEconTunerChangedPublic or onEconDABStationName undoes this when the
            // receiver answers.
            if (doAnimation) {
                App app = (App) mRoot.getApplication();
                if (app.isDemoMode()) {
                    mRoot.mNowTuningView.setVisibility(View.INVISIBLE);
                } else {
                    mRoot.mNowTuningView.setVisibility(View.VISIBLE);
                }
                mRoot.mFreqView.setVisibility(View.GONE);
                // Both art views get the same base bitmap before rotating, so the animation turns
                // between identical images.
                mRoot.mImArtDataBack.setImageBitmap(mBBmpBase);
                mRoot.mImArtDataFront.setImageBitmap(mBBmpBase);
                mRoot.mBitmapMakerRotation.applyRotation(mIsFront, mRotate);
                if (mIsFront) {
                    mIsFront = false;
                } else {
                    mIsFront = true;
                }
            }
        }
    };

    private boolean mIsDialog = false;
    private TextView mDisclaimterText = null;
    private Dialog mDDisclaimterDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);

        setViewContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view references once the activity is destroyed.
        mImArtDataBase = null;
        mImArtDataFront = null;
        mImArtDataBack = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the preset, and through it the frequency, is re-queried
        // whenever the screen returns to the foreground.
        sendQueryCommands();
        sendStationNameQuestCommands();
    }

    public void setViewContent() {
        setContentView(R.layout.activity_tuner);
        setViewSetting();
    }

    private void setViewSetting() {

        // Builds the rotated base bitmap once; the decoded source is recycled right after
        // bitmapMaker, so only mBBmpBase may be used afterwards.
        mBitmapMakerRotation = new BitmapMakerRotation(this);
        mImArtDataBase = (ImageView) findViewById(R.id.TunerImageViewAlbumArtFront);
        mImArtDataBack = (ImageView) findViewById(R.id.TunerImageViewAlbumArtBack);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.jct_radio);
        mBBmpBase = mBitmapMakerRotation.bitmapMaker(bmp);
        bmp.recycle();
        mImArtDataBase.setImageBitmap(mBBmpBase);
        // Front and base fields refer to the same ImageView; only the back view is a separate
        // view, hidden until the first rotation.
        mImArtDataFront = mImArtDataBase;
        mImArtDataFront.setVisibility(View.VISIBLE);
        mImArtDataBack.setVisibility(View.GONE);
        // Hands both art views to the rotation helper, which applyRotation later animates between.
        mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);

        mBackBtn = (CustomImageButton) findViewById(R.id.TunerButton_Back);
        mBackBtn.setOnClickListener(mPresetBtnListener);

        mInfoBtn = (CustomImageButton) findViewById(R.id.TunerButton_Info);
        mInfoBtn.setOnClickListener(mPresetBtnListener);

        mPresetDownBtn = (CustomImageButton) findViewById(R.id.TunerButton_PresetDown);
        mPresetDownBtn.setOnClickListener(mPresetBtnListener);

        mPresetUpBtn = (CustomImageButton) findViewById(R.id.TunerButton_PresetUp);
        mPresetUpBtn.setOnClickListener(mPresetBtnListener);

        mPresetView = (TextView) findViewById(R.id.TunerTextView_Preset);
        mAmFmView = (TextView) findViewById(R.id.TunerTextView_AMFM);
        mFreqView = (TextView) findViewById(R.id.TunerTextView_Freq);
        mFreqView.setOnClickListener(mPresetBtnListener);
        mFreqUnitView = (TextView) findViewById(R.id.TunerTextView_FreqUnit);
        mNowTuningView = (TextView) findViewById(R.id.TunerTextView_NowTuning);
    }

    private void sendQueryCommands() {

        int zone = getControlZone();
        // Asks for the current preset; the preset reply then triggers a tuning query in
        // onEconPresetChangedPublic.
        ByteBuffer buf = ISCPFactory.makePacketPresetQSTN2Zone(zone);
        writeSocket(buf);
    }

    private void sendStationNameQuestCommands() {

        // The station-name packet is only sent while the zone's selector is 51; for other
        // selectors nothing is written.
        if (51 == getSelectorInZone(getControlZone())) {
            ByteBuffer buf = ISCPFactory.makePacketDSN();
            writeSocket(buf);
        }
    }

    @Override
    protected final String[] getPermissionIscpCommands() {

        // Starts from the base class's command list, or an empty list when that is null, and
        // appends the DSN code plus four preset, four selector and four tuning codes.
        final List<String> list = Utility
                .nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
        list.add("DSN");
        list.add("PRS");
        list.add("PRZ");
        list.add("PR3");
        list.add("PR4");
        list.add("SLI");
        list.add("SLZ");
        list.add("SL3");
        list.add("SL4");
        list.add("TUN");
        list.add("TUZ");
        list.add("TU3");
        list.add("TU4");

        final String[] result = Utility.<String> toArray(String.class, list);
        return result;
    }

    @Override
    protected void onEconPresetChanged(int presetNo) {

        // Events for zones other than the controlled one are ignored, so a zone-2 preset change
        // does not redraw a zone-1 screen; the same gate repeats in the three handlers below.
        if (getControlZone() == 1) {
            onEconPresetChangedPublic(presetNo);
        }
    }

    private void onEconPresetChangedPublic(int presetNo) {

        // Records the preset for the info dialog, shows it, then queries the tuning frequency so
        // the frequency display follows the new preset.
        mCurrentPreset = String.valueOf(presetNo);
        mPresetView.setText(mCurrentPreset);
        mPresetView.invalidate();

        int zone = getControlZone();
        ByteBuffer buf = ISCPFactory.makePacketTuningQSTN2Zone(zone);
        writeSocket(buf);
    }

    @Override
    protected void onEconPresetChanged_Zone2(int presetNo) {

        if (getControlZone() == 2) {
            onEconPresetChangedPublic(presetNo);
        }
    }

    @Override
    protected void onEconPresetChanged_Zone3(int presetNo) {

        if (getControlZone() == 3) {
            onEconPresetChangedPublic(presetNo);
        }
    }

    @Override
    protected void onEconPresetChanged_Zone4(int presetNo) {

        if (getControlZone() == 4) {
            onEconPresetChangedPublic(presetNo);
        }
    }

    @Override
    protected void onEconSelectorChanged(int selector) {

        // A selector change to anything isTuner rejects leaves this screen; the toast appears only
        // when the group's back call returns true.
        if (getControlZone() == 1 && !isTuner(selector)) {
            if (MusicGroupActivity.group.back(this)) {
                Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onEconSelectorChanged_Zone2(int selector) {

        if (getControlZone() == 2 && !isTuner(selector)) {
            if (MusicGroupActivity.group.back(this)) {
                Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onEconSelectorChanged_Zone3(int selector) {

        if (getControlZone() == 3 && !isTuner(selector)) {
            if (MusicGroupActivity.group.back(this)) {
                Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onEconSelectorChanged_Zone4(int selector) {

        if (getControlZone() == 4 && !isTuner(selector)) {
            if (MusicGroupActivity.group.back(this)) {
                Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The four selector values treated as tuner sources; 36, 37 and 51 are also the values matched
     * elsewhere for FM, AM and the "DAB" label.
     */
    private boolean isTuner(int sel) {

        return (36 == sel) || (37 == sel) || (51 == sel) || (38 == sel);
    }

    private void onEconTunerChangedPublic(int frequency) {

        mCurrentFreq = frequency;

        // The raw value picks the band: up to 255 is a SIRIUS channel (12 shows "12" "ch"), below
        // 2000 is AM in kHz (1000 shows "1000" "kHz"), otherwise FM in hundredths of a MHz (8750
        // shows "87.50" "MHz").
        if (frequency <= 255) {
            // SIRIUS
            String freqStr = String.valueOf(frequency);

            mAmFmView.setText("SIRIUS");
            mFreqView.setText(freqStr);
            mFreqUnitView.setText("ch");

            mAmFmView.invalidate();
            mFreqView.invalidate();
            mFreqUnitView.invalidate();

        } else if (frequency < 2000) {
            // AM Radio
            String freqStr = String.valueOf(frequency);

            mAmFmView.setText("AM");
            mFreqView.setText(freqStr);
            mFreqUnitView.setText("kHz");

            mAmFmView.invalidate();
            mFreqView.invalidate();
            mFreqUnitView.invalidate();
        } else {
            // FM Radio
            String freqStr = String.format("%.2f", frequency / 100.0);

            mAmFmView.setText("FM");
            mFreqView.setText(freqStr);
            mFreqUnitView.setText("MHz");

            mAmFmView.invalidate();
            mFreqView.invalidate();
            mFreqUnitView.invalidate();
        }

        // Restores the frequency text hidden by the preset-step animation.
        mNowTuningView.setVisibility(View.GONE);
        mFreqView.setVisibility(View.VISIBLE);

        // Keeps an open info dialog in step with the new frequency; a closed dialog is refreshed
        // by onPrepareDialog when next shown.
        if (mDialogInfo != null && mDialogInfo.isShowing()) {
            dispTunerInfo(mDialogInfo);
        }
    }

    @Override
    protected void onEconTunerChanged(int frequency) {

        if (getControlZone() == 1) {
            onEconTunerChangedPublic(frequency);
        }
    }

    @Override
    protected void onEconTunerChanged_Zone2(int frequency) {

        if (getControlZone() == 2) {
            onEconTunerChangedPublic(frequency);
        }
    }

    @Override
    protected void onEconTunerChanged_Zone3(int frequency) {

        if (getControlZone() == 3) {
            onEconTunerChangedPublic(frequency);
        }
    }

    @Override
    protected void onEconTunerChanged_Zone4(int frequency) {

        if (getControlZone() == 4) {
            onEconTunerChangedPublic(frequency);
        }
    }

    @Override
    protected void onEconDABStationName(String stationName) {

        // Unlike the tuning handlers, this one has no zone check; the station name replaces the
        // frequency text and the band and unit labels are cleared.
        mCurrentStName = stationName;

        mAmFmView.setText("");
        mFreqView.setText(mCurrentStName);
        mFreqUnitView.setText("");

        mAmFmView.invalidate();
        mFreqView.invalidate();
        mFreqUnitView.invalidate();

        mNowTuningView.setVisibility(View.GONE);
        mFreqView.setVisibility(View.VISIBLE);
        // Focus in touch mode plus marquee ellipsizing lets a long station name scroll; a repeat
        // limit of -1 keeps it scrolling indefinitely.
        mFreqView.setFocusableInTouchMode(true);
        mFreqView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mFreqView.setMarqueeRepeatLimit(-1);

        if (mDialogInfo != null && mDialogInfo.isShowing()) {
            dispTunerInfo(mDialogInfo);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // The back key is consumed here and routed to the group's back call, so the default
        // activity back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Rootまでバックする。
            MusicGroupActivity.group.back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public Dialog onCreateDialog(int dialogId) {

        Dialog dialog = null;

        // With the showDialog API, this runs once per id and the result is reused; per-show
        // content is filled in onPrepareDialog.
        switch (dialogId) {
            case DIALOG_ID_INFO:
                // Dialogs are built on the parent activity's context, since this activity is
                // hosted inside a group.
                final CustomDialog.Builder customBuilder = new CustomDialog.Builder(getParent());

                customBuilder.setTitle(getString(R.string.ui_dlg_title_info));

                final View infoView = getLayoutInflater().inflate(R.layout.dialog_info_tuner,
                        null);

                customBuilder.setContentView(infoView);
                dialog = customBuilder.create(R.style.ThemeInfoDialog);
                // Kept so tuning and station-name events can refresh the info dialog while it is
                // showing.
                mDialogInfo = dialog;

                // Tapping anywhere on the info content closes the dialog.
                infoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogInfo.dismiss();
                    }
                });

                break;

            case DIALOG_ID_FREQ:
                final CustomDialog.Builder cBuilder = new CustomDialog.Builder(getParent());
                cBuilder.setTitle(R.string.ui_dlg_title_edit_frequency);
                final View freqView = getLayoutInflater().inflate(R.layout.dialog_edit_freq, null);
                cBuilder.setContentView(freqView);

                cBuilder.setPositiveButton(R.string.ui_button_ok,
                        new DialogInterface.OnClickListener() {
                            private final TunerActivity mRoot = TunerActivity.this;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditText et = (EditText) freqView
                                        .findViewById(R.id.EditText_NewFreq);
                                SpannableStringBuilder sb = (SpannableStringBuilder) et.getText();

                                final String freqStr = sb.toString();

                                double newFreqD;
                                try {
                                    // Text that does not parse as a number closes the dialog
                                    // without sending anything.
                                    newFreqD = Double.valueOf(freqStr);
                                } catch (Exception e) {
                                    return;
                                }
                                int newFreqI = 0;
                                // Selector 37 (AM) takes whole kHz and accepts 255 to 2000; "1000"
                                // becomes 1000.
                                if (37 == getSelectorInZone(getControlZone())) {
                                    // AMの場合
                                    newFreqI = (int) newFreqD;
                                    if (newFreqI > 2000 || newFreqI < 255) {
                                        Logger.v("TunerActivity", "Outside of the range : " + freqStr);
                                        return;
                                    }
                                } else if (36 == getSelectorInZone(getControlZone())) {
                                    // FMの場合
                                    newFreqI = (int) (100.0 * newFreqD);
                                    // Selector 36 (FM) scales MHz by 100 and accepts values
                                    // strictly between 2000 and 100000; "87.5" becomes 8750.
                                    if (newFreqI >= 100000 || newFreqI <= 2000) {
                                        Logger.v("TunerActivity", "Outside of the range : " + freqStr);
                                        return;
                                    }
                                }

                                // The value is zero-padded to five digits, so 8750 is sent as
                                // "08750" and 1000 as "01000".
                                ByteBuffer buf = ISCPFactory
                                        .makePacketTuningFREQ(String.format("%05d", newFreqI));
                                mRoot.writeSocket(buf);
                            }
                        });

                cBuilder.setNegativeButton(R.string.ui_button_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                dialog = cBuilder.create(R.style.ThemeInfoDialog);

                break;

            // ************ Disclaimter Dialog *********
            case DIALOG_DISCLAIMTER:
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_info_disclaimer, null);

                // The disclaimer can only be closed with its buttons, since its key listener
                // swallows the back key.
                final CustomDialog discla_dialog = new CustomDialog.Builder(getParent())
                        .setView(dialogView)
                        .setTitle(R.string.ui_dia_title_disclaimer)
                        .setPositiveButton(getString(R.string.ui_butt_text_agree),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                        .setNegativeButton(getString(R.string.ui_butt_text_not_agree),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Records the "not agree" choice in mIsDialog; the agree
                                        // button does nothing beyond closing.
                                        mIsDialog = true;
                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK)
                                    return true;
                                else
                                    return false;
                            }
                        })
                        .create();

                dialog = discla_dialog;
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        // Runs before every display, so reopened dialogs show current values instead of those from
        // their first creation.
        switch (id) {
            case DIALOG_ID_INFO:
                dispTunerInfo(dialog);
                break;
            case DIALOG_ID_FREQ:
                dispFreqSetting(dialog);
                break;
        }
    }

    private void dispTunerInfo(Dialog dialog) {

        try {
            CustomDialog cdialog = (CustomDialog) dialog;

            View infoView = cdialog.getView();

            // Fills the info view from stored fields; when the dialog is not a CustomDialog, the
            // cast fails and the exception is swallowed, leaving it unchanged.
            if (infoView != null) {
                // current zone
                final int zone = getControlZone();

                // current zone name
                String zoneName = "";
                // Looks up the controlled zone's display name; if no zone id matches, the name
                // stays empty.
                ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
                for (ZoneEntity ent : zoneEntity) {
                    if (ent.getIdAsInt() == zone) {
                        zoneName = ent.getName();
                        break;
                    }
                }

                // model name
                TextView modelView = (TextView) infoView.findViewById(R.id.TextView_ModelName);
                modelView.setText(getMachine().getMachineName());

                // current zone
                TextView zoneView = (TextView) infoView.findViewById(R.id.TextView_CurrentZone);
                zoneView.setText(zoneName);

                // current Preset
                if (mCurrentPreset != null) {
                    // The preset row is left untouched until a preset event has set
                    // mCurrentPreset.
                    TextView presetView = (TextView) infoView.findViewById(R.id.TextView_Preset);
                    presetView.setText(mCurrentPreset + " ch");
                }

                // FM or AM

                String AmFm = "AM";
                String freqText = "";

                // Selector 51 shows the last station name with a "DAB" band; otherwise the band
                // comes from the same thresholds as the main display.
                if (51 == getSelectorInZone(getControlZone())) {
                    // DAB
                    freqText = mCurrentStName;
                    AmFm = "DAB";
                } else {
                    final int freq = mCurrentFreq;

                    // Before any tuning event mCurrentFreq is 0, so the band keeps its "AM"
                    // default and the frequency stays empty.
                    if (freq != 0) {
                        freqText = getFreqString(freq);

                        if (freq <= 255) {
                            // SIRIUS
                            AmFm = "SIRIUS";
                        } else if (freq < 2000) {
                            // AM Radio
                            AmFm = "AM";
                        } else {
                            // FM Radio
                            AmFm = "FM";
                        }
                    }
                }

                // band
                TextView amFmView = (TextView) infoView.findViewById(R.id.TextView_AMFM);
                amFmView.setText(AmFm);

                // Tuning Frequency
                TextView tuningFreqView = (TextView) infoView.findViewById(R.id.TextView_TuningFreq);
                tuningFreqView.setText(freqText);
            }
        } catch (ClassCastException ex) {
        }
    }

    private void dispFreqSetting(Dialog dialog) {

        try {
            CustomDialog cdialog = (CustomDialog) dialog;

            View infoView = cdialog.getView();

            if (infoView != null) {

                // current frequency
                TextView tv = (TextView) infoView.findViewById(R.id.TextView_NowFreq);
                // Shows the current frequency with its unit, or an empty string when none has been
                // received.
                tv.setText(getFreqString(mCurrentFreq));

                // new frequency
                EditText et = (EditText) infoView.findViewById(R.id.EditText_NewFreq);
                et.setText("");

                int maxLength = 0;
                // Caps the input length by band: 4 characters for AM ("1710"), 6 for FM
                // ("107.90"); any other selector leaves 0, so the filter accepts no input.
                if (37 == getSelectorInZone(getControlZone())) {
                    // AM
                    maxLength = 4;
                } else if (36 == getSelectorInZone(getControlZone())) {
                    // FM
                    maxLength = 6;
                }
                // Replaces any earlier filter, since the cached dialog is reused for every show.
                InputFilter[] inputFilter = {new InputFilter.LengthFilter(maxLength)};
                et.setFilters(inputFilter);

            }
        } catch (ClassCastException ex) {
        }
    }

    private String getFreqString(int freq) {

        String freqStr = "";

        // Zero means no frequency is known yet and yields an empty string; otherwise 12 gives "12
        // ch", 1000 gives "1000 kHz" and 8750 gives "87.50 MHz".
        if (freq != 0) {

            if (freq <= 255) {
                // SIRIUS
                freqStr = String.format("%d ch", freq);

            } else if (freq < 2000) {
                // AM Radio
                freqStr = String.format("%d kHz", freq);

            } else {
                // FM Radio
                freqStr = String.format("%.2f MHz", freq / 100.0);
            }
        }

        return freqStr;
    }

    // ************ Disclaimter Dialog *********
    @Override
    protected void onEconPOPChanged(String listInfo) {

        // Lets the base class handle the event first, then checks the first character of the list
        // info.
        super.onEconPOPChanged(listInfo);

        String first = "";
        // An empty string is skipped so substring is not called on it.
        if (!listInfo.equals("")) {
            first = listInfo.substring(0, 1);
        }

        // Only a leading "X" opens the disclaimer dialog.
        if (first.equals("X")) {
            showDialog(DIALOG_DISCLAIMTER);
        }
    }

}
