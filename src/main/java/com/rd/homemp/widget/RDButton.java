/*
 * Android button that paints a resource bitmap over its usual drawing, choosing one of two images
 * by a status value; setStatus only stores the value, so the image changes on the next redraw.
 */
package com.rd.homemp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Button;

import com.rd.homemp.R;

public class RDButton extends Button {
	public static final int BUTTON_NORMAL = 0;
	public static final int BUTTON_PRESSED = 1;

	private Context mContext;

	private int status = BUTTON_NORMAL;

	public RDButton(Context context) {
		super(context);
		mContext = context;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Runs first, so the bitmap drawn after it lands on top of whatever the superclass
		// painted.
		super.onDraw(canvas);
		Paint paint = getPaint();
		// Any value other than BUTTON_NORMAL, not just BUTTON_PRESSED, takes the second image.
		if (status == BUTTON_NORMAL) {
		
			Bitmap menuBack = BitmapFactory.decodeResource(mContext
					.getResources(), R.drawable.btn_comm_blue_pressed);
			canvas.drawBitmap(menuBack, 0, 0, paint);
		} else {
		
			Bitmap menuBack = BitmapFactory.decodeResource(mContext
					.getResources(), R.drawable.btn_comm_blue_disabled);
			canvas.drawBitmap(menuBack, 0, 0, paint);
		}
		
	}

}
