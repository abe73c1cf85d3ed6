package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Art for the player and tuner screens: decodes NJA text, copies bitmaps and flips between a
 * front and a back ImageView.
 */
public class BitmapMakerRotation
{
	/** applyRotation direction: turn right (same value as IConst.ROTATE_RIGHT) */
	private static final int ROTATE_RIGHT = 1;
	/** Duration of each half of the flip in ms */
	private static final int HALF_TURN_MS = 150;

	private ImageView mImgFront = null;
	private ImageView mImgBack = null;

	/**
	 * The screens pass themselves; nothing is kept from the context.
	 */
	public BitmapMakerRotation(Context context)
	{
	}

	/**
	 * Sets the two faces of the flip.
	 */
	public void setBmpImage(ImageView front, ImageView back)
	{
		mImgFront = front;
		mImgBack = back;
	}

	/**
	 * Returns a new bitmap with the source's pixels, so the caller may recycle the source.
	 */
	public Bitmap bitmapMaker(Bitmap src)
	{
		return src.copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Hex text ("89504E47...") to bytes. An odd trailing digit is dropped.
	 */
	public byte[] stringToByte(String hex)
	{
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * Turns the shown face away and the other one in. isFront says the front face is shown now;
	 * dir 1 turns right, 2 turns left.
	 */
	public void applyRotation(boolean isFront, int dir)
	{
		final ImageView from = isFront ? mImgFront : mImgBack;
		final ImageView to = isFront ? mImgBack : mImgFront;
		final float angle = (dir == ROTATE_RIGHT) ? 90f : -90f;

		from.animate().rotationY(angle).setDuration(HALF_TURN_MS).withEndAction(new Runnable() {
			public void run() {
				from.setVisibility(View.GONE);
				from.setRotationY(0f);
				to.setRotationY(-angle);
				to.setVisibility(View.VISIBLE);
				to.animate().rotationY(0f).setDuration(HALF_TURN_MS);
			}
		});
	}
}
