/*
 * Shows a two-button animated dialog built with NiftyDialogBuilder and sends its outcome to a
 * single listener. The first button reports confirm, while the second button and the builder's
 * key-down callback report cancel. The caller supplies the effect, icon resource, texts and
 * whether a touch outside cancels the dialog. The colours and the duration of 700 are fixed.
 */
package com.norrerix.tbituser.UI.dialog;

import android.content.Context;
import android.view.View;

import com.norrerix.tbituser.R;

public class DialogFactroy {

	public static void createDialog(Context context, Effectstype type,
			int icon, String title, String content, String textbtn1,
			String textbtn2, boolean cancelableOnTouchOutside, final OnCustomeDialogClickListener listener) {

		// Declared final so the click handlers below can dismiss this same builder.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(context);

		dialogBuilder.withTitle(title)
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage(content)
				.withMessageColor("#038CD0")
				.withIcon(context.getResources().getDrawable(icon))
				.isCancelableOnTouchOutside(cancelableOnTouchOutside).withDuration(700)
				.withEffect(type)
				.withButton1Text(textbtn1)
				.withButton2Text(textbtn2)
				.setCustomView(R.layout.custom_view, context).setOnKeyDownEvent(
						new NiftyDialogBuilder.CustomerOnKeyDownEvent() {
							@Override
							public void onKeyDownEvent() {
							// This path reports cancel without calling dismiss here.
							listener.onCancleClick();
							}
						})
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before dismiss, so it sees the dialog still open. The
						// listener is called without a null check, so it must not be null.
						listener.onConfirmClick();
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onCancleClick();
						dialogBuilder.dismiss();
					}
				}).show();

	}

	/**
	 * Callbacks for the dialog's outcome. The cancel callback can come from the second button or
	 * from a key press.
	 */
	public interface OnCustomeDialogClickListener {
		void onConfirmClick();

		void onCancleClick();
	}

}
