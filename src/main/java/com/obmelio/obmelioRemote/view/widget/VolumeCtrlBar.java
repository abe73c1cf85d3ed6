/*
 * Draws a horizontal volume slider from background, progress and thumb drawables named in its XML
 * attributes, and lets the user drag the thumb. A drag starts only when the press lands on the
 * thumb; each move maps the finger position to a value from 0 to the maximum and reports real
 * changes to the registered listener. Values pushed by code through setProgress are held in
 * requestedValue_ while a drag is active. One second after release a Timer posts mDelayTouchUp to
 * the handler, which ends the drag state and applies the latest requested value. Enabled, focused
 * and pressed changes are copied into the thumb and background drawable states.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obmelio.commonLib.android.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * カスタムボリームバークラス.
 */
public final class VolumeCtrlBar extends View {
    /**
     * Namespace used to read the standard background, progressDrawable and thumb attributes from
     * this view's XML.
     */
    private static final String androidns = "http://schemas.android.com/apk/res/android";

    /** 最大値 */
    int maxValue_;
    /** 現在の値 */
    int value_;

    /** 要求値へ戻すタイマー */
    Timer touchUpTimer_;
    /** 背景 */
    Drawable background_;
    /** プログレス画像 */
    Drawable progress_;
    /** つまみ */
    Drawable thumb_;

    /** 要求された値 */
    int requestedValue_;
    /** 指と連動しているかの確認フラグ */
    private boolean inTouch_;
    /** 微調整用フィールド変数 */
    private float touchOffset_;
    /** リスナインタフェース */
    OnVolumeCtrlBarChangeListener seekListener_;
    /** メインスレッドハンドラ */
    private Handler mainThreadHandler = new Handler();

    /**
     * コンストラクタ
     * @param context {@link android.content.Context Context}
     */
    public VolumeCtrlBar(Context context) {
        // Without an AttributeSet no drawables are loaded, so the thumb stays null: onTouchDown
        // returns early and onDraw draws nothing.
        super(context);
    }

    /**
     * コンストラクタ
     * @param context {@link android.content.Context Context}
     * @param attrs {@link android.util.AttributeSet AttributeSet}
     */
    public VolumeCtrlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(attrs);
    }

    /**
     * コンストラクタ
     * @param context {@link android.content.Context Context}
     * @param attrs {@link android.util.AttributeSet AttributeSet}
     * @param defStyle デフォルトスタイル
     */
    public VolumeCtrlBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidget(attrs);
    }

    /**
     * 指定されたインタフェースをこのオブジェクトに登録する
     * @param listener {@link com.obmelio.obmelioRemote.view.widget.VolumeCtrlBar.OnVolumeCtrlBarChangeListener}
     */
    public void setOnVolumeCtrlBarChangeListener(OnVolumeCtrlBarChangeListener listener) {
        this.seekListener_ = listener;
    }

    /**
     * 最大値を返す
     * @return 最大値を返す
     */
    public int getMax() {
        return maxValue_;
    }
    /**
     * 最大値を設定する
     * @param max 最大値
     */
    public void setMax(int max) {
        this.maxValue_ = max;
    }

    /**
     * 値を返す
     * @return 現在設定している値
     */
    public int getProgress() {
        return this.value_;
    }

    /**
     * 値を設定する
     * @param value 値
     */
    public void setProgress(int value) {
        // The requested value is always recorded. It is applied at once only when no drag or
        // post-release wait is running; otherwise mDelayTouchUp applies it after release.
        this.requestedValue_ = value;
        if(!inTouch_){
            setProgressInternal(value, false);
        }
    }

    /**
     * Progress初期値を設定する
     * @param value Progress値
     */
    public void initProgress(int value) {
        // Unlike setProgress, this writes the value directly, so the listener is not called even
        // when the value changes.
        this.requestedValue_ = value;
        if(!inTouch_){
            // ユーザによる変更ではない
            this.value_ = value;
            invalidate();
        }
    }

    /**
     * 値を設定する
     * @param value 値
     * @param fromUser ユーザからの書き込みかどうかの{@code boolean}値
     */
    private void setProgressInternal(int value, boolean fromUser) {
        // The listener fires only on an actual change, so a restore after release whose requested
        // value equals the dragged value produces no callback.
        if(value != this.value_){
            this.value_ = value;
            invalidate();
            seekListener_.onProgressChanged(this, this.value_, fromUser);
        }
    }

    /**
     * スライダーウィジットを初期化する
     * @param attrs {@link android.util.AttributeSet AttributeSet}
     */
    private void initWidget(AttributeSet attrs) {
        // スライドバーのResources
        Resources res = getResources();

        int cnt = attrs.getAttributeCount();
        for (int i = 0; i < cnt; i++) {
            Logger.v("attr", attrs.getAttributeName(i));
        }

        // 背景画像の設定
        int bg = attrs.getAttributeResourceValue(androidns, "background", 0);
        // 0 is the default returned when the attribute is absent, so a missing drawable stays null
        // and each drawing and state step checks for that.
        if(bg != 0){
            this.background_ = res.getDrawable(bg);
        }
        // プログレス画像の設定
        int pd = attrs.getAttributeResourceValue(androidns, "progressDrawable", 0);
        if (pd != 0) {
            this.progress_ = res.getDrawable(pd);
        }
        // つまみ画像の設定
        int th = attrs.getAttributeResourceValue(androidns, "thumb", 0);
        if(th != 0){
            this.thumb_ = res.getDrawable(th);
        }
    }

    @Override
    protected void onFocusChanged(boolean focv, int dir, Rect prev) {
        super.onFocusChanged(focv, dir, prev);
        stateChanged();
    }

    @Override public void setEnabled(boolean ena) {
        // Comparing the state before and after the call means stateChanged runs only when the
        // enabled state really flips.
        boolean old = super.isEnabled();
        super.setEnabled(ena);
        if(old != super.isEnabled()){
            stateChanged();
        }
    }

    @Override public void setPressed(boolean press) {
        boolean old = super.isPressed();
        super.setPressed(press);
        if(old != super.isPressed()){
            stateChanged();
        }
    }

    /**
     * 状態変化を画像に反映する
     */
    private void stateChanged() {
        // The active states are counted first so the array is sized exactly; for example, enabled
        // and pressed but not focused gives [state_enabled, state_pressed]. Only the thumb and
        // background receive the states; the progress drawable is left unchanged.
        int n = 0;
        if(isEnabled()) n++;
        if(isFocused()) n++;
        if(isPressed()) n++;

        int[] states = new int[n];

        int index = 0;
        if(isEnabled()) {
            states[index++] = android.R.attr.state_enabled;
        }
        if(isFocused()) {
            states[index++] = android.R.attr.state_focused;
        }
        if(isPressed()) {
            states[index++] = android.R.attr.state_pressed;
        }

        if (this.thumb_ != null) {
            this.thumb_.setState(states);
            this.thumb_.invalidateSelf();
        }
        if (this.background_ != null) {
            this.background_.setState(states);
            this.background_.invalidateSelf();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // ACTION_CANCEL is treated like a release, so an interrupted drag still ends and schedules
        // the restore. Any other action returns false.
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            handled = true;
            onTouchDown(event.getX());
            break;
        case MotionEvent.ACTION_UP:
            handled = true;
            onTouchUp(event.getX());
            break;
        case MotionEvent.ACTION_CANCEL:
            handled = true;
            onTouchUp(event.getX());
            break;
        case MotionEvent.ACTION_MOVE:
            handled = true;
            onTouchMove(event.getX());
            break;
        }
        return handled;
    }

    /** 要求値へ戻すディレイハンドラ(Runnable) */
    private Runnable mDelayTouchUp = new Runnable() {
        @Override
        public void run() {
            // This runs through the handler; clearing inTouch_ lets setProgress apply values
            // directly again, and then the latest requested value is shown.
            inTouch_ = false;
            touchUpTimer_ = null;
            setProgressInternal(requestedValue_, false);
        }
    };

    /**
     * タッチ(押下)
     * @param x 座標X
     */
    private void onTouchDown(float x) {
        // A new press within the one-second wait cancels the pending restore and clears the drag
        // state, so this touch decides tracking afresh.
        if(touchUpTimer_ != null){
            touchUpTimer_.cancel();
            touchUpTimer_ = null;
            inTouch_ = false;
        }

        // A maximum of zero or less would make the division below invalid, and a missing thumb
        // leaves nothing to hit.
        if(this.maxValue_ <= 0 || thumb_ == null) return;
        int tw = thumb_.getIntrinsicWidth();
        // The thumb's left edge maps the value across the width minus the thumb width. For
        // example, width 300, thumb 20 and value 50 of 100 give 280*50/100 = 140, so x from 140 up
        // to 160 hits, and x 150 stores offset 10.
        int thumbPos = (getWidth() - tw) * this.value_ / this.maxValue_;
        if(thumbPos <= x && x < thumbPos + tw){
            this.inTouch_ = true;
            this.touchOffset_ = x - thumbPos;
            setPressed(true);
            seekListener_.onStartTrackingTouch(this);
        }
    }

    /**
     * タッチ(移動)
     * @param x 座標X
     */
    private void onTouchMove(float x) {
        // Moves are ignored unless the press started on the thumb.
        if(this.inTouch_){
            setTouchEventValue(x);
        }
    }

    /**
     * タッチ(アップ)
     * @param x 座標X
     * @Note タイマー部分を処理する
     */
    private void onTouchUp(float x) {
        // The release position is applied before setPressed(false) and onStopTrackingTouch, so the
        // listener sees the final value before the stop callback.
        if(this.inTouch_){
            setTouchEventValue(x);
            setPressed(false);
            seekListener_.onStopTrackingTouch(this);

            // 要求値に戻します
            final Timer timer = new Timer();
            // Each release gets its own Timer. inTouch_ stays true until mDelayTouchUp runs, so
            // setProgress values arriving during that second are only stored.
            touchUpTimer_ = timer;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The restore is posted to the handler created with the view instead of
                    // running on the timer thread, and cancelling the timer ends that thread after
                    // this one-shot task.
                    mainThreadHandler.post(mDelayTouchUp);
                    timer.cancel();
                }
            };
            // The restore is delayed by 1000 ms after release.
            touchUpTimer_.schedule(task, 1000);
        }
    }

    /**
     * イベントの値を設定する
     * @param x 座標X
     */
    private void setTouchEventValue(float x) {
        // The grab offset keeps the thumb at the point where it was caught, and pos is clamped to
        // the range from 0 to effectiveWidth. For example, width 300 and thumb 20 give 280; x 160
        // with offset 10 gives pos 150 and value (int)(100*150/280) = 53.
        int effectiveWidth = getWidth() - thumb_.getIntrinsicWidth();
        float pos = x - this.touchOffset_;
        if (pos < 0.0f) {
            pos = 0.0f;
        }
        if (pos > effectiveWidth) {
            pos = effectiveWidth;
        }
        int newValue = (effectiveWidth > 0) ? (int)(getMax() * pos / effectiveWidth) : 0;
        // Storing the value as requested means the restore after release keeps the dragged value
        // unless setProgress changes it in the meantime.
        this.requestedValue_ = newValue;
        setProgressInternal(newValue, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(background_ != null){
            background_.draw(canvas);
        }
        // A disabled bar shows only its background, with no progress or thumb.
        if (!isEnabled()) return;

        Rect tmpr = new Rect();
        int tw = (thumb_ != null) ? thumb_.getIntrinsicWidth() : 0;
        int th = (thumb_ != null) ? thumb_.getIntrinsicHeight() : 0;
        if (this.progress_ != null && getMax() > 0) {
            int pw = this.progress_.getIntrinsicWidth();
            int ph = this.progress_.getIntrinsicHeight();
            // プログレス表示
            int marginW = (getWidth() - pw) / 2;
            // Saving and restoring the canvas keeps the clip from cutting off the thumb drawn
            // afterwards.
            canvas.save();
            tmpr.left = marginW;
            tmpr.right = marginW + (getWidth() - marginW * 2) * getProgress() / getMax();
            tmpr.top = 0;
            tmpr.bottom = ph;
            canvas.clipRect(tmpr);
            tmpr.left = marginW;
            tmpr.right = getWidth() - marginW;
            tmpr.top = 0;
            tmpr.bottom = ph;
            this.progress_.setBounds(tmpr);
            this.progress_.draw(canvas);
            canvas.restore();
        }
        if(thumb_ != null && this.getMax() > 0) {
            // つまみの描画
            tmpr.left = (getWidth() - tw) * this.getProgress() / this.getMax();
            tmpr.right = tmpr.left + tw;
            tmpr.top = (getHeight() - th) / 2;
            tmpr.bottom = tmpr.top + th;
            thumb_.setBounds(tmpr);
            thumb_.draw(canvas);
        }
    }

    /**
     * バーの変更などのリスナインタフェース
     */
    public interface OnVolumeCtrlBarChangeListener {
        /** ユーザが追従し始める */
        void onStartTrackingTouch(VolumeCtrlBar sb);

        /** ユーザが追従し終わった時 */
        void onStopTrackingTouch(VolumeCtrlBar sb);

        /**
         * プログレスバーの値が変化したら
         * @param sb {@link VolumeCtrlBar VolumeCtrlBarオブジェクト}
         * @param value バーの値
         * @param fromUser ユーザがタッチしたかどうかの{@code boolean}値
         */
        void onProgressChanged(VolumeCtrlBar sb, int value, boolean fromUser);
    }
}
