/*
 * Builds a loading dialog with the given message and a frame-by-frame animation, using custom
 * style and window animation. Outside touches cannot cancel it, but a shared key listener
 * dismisses it on the back key. Callers receive the dialog unshown and must show and dismiss it
 * themselves.
 */
package bravatra.com.bigticket.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;

public class MyDialog {

	public static Dialog creatDialog(Context context, String showinfo) {

		Dialog dialog = new Dialog(context, R.style.resources_dialog);
		dialog.getWindow().setWindowAnimations(R.style.dialogAnimationStyle);
		dialog.getWindow().setContentView(R.layout.mydialog);
		ImageView image = (ImageView) dialog.findViewById(R.id.iv);
		image.setBackgroundResource(R.drawable.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) image.getBackground();
		// Stopping before starting makes the animation run again from its first frame.
		anim.stop();
		anim.start();
		image.setVisibility(View.VISIBLE);
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(showinfo);
		// With cancelable false, neither outside touches nor the default back handling close the
		// dialog, so the key listener below dismisses it instead.
		dialog.setCancelable(false);

		dialog.setOnKeyListener(onKeyListener);
		return dialog;
	}

	/**
	 * One stateless listener is shared by every dialog; it acts only on the dialog passed to it.
	 */
	private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Checking ACTION_DOWN dismisses once per press instead of also on key up; returning
			// false leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dialog.dismiss();

			}
			return false;
		}
	};

}
