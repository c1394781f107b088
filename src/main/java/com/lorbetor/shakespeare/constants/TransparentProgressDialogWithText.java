/*
 * Builds a borderless loading indicator: a dialog whose window has no title and a transparent
 * background, holding a vertical, centred layout with a spinner above the given text in white.
 */
package com.lorbetor.shakespeare.constants;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with no title on a transparent window: a spinning progress bar above the given text.
 */
public class TransparentProgressDialogWithText extends Dialog {

	public TransparentProgressDialogWithText(Context context, String text) {
		super(context);
		// The title feature has to be requested before setContentView below, since requesting it
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		layout.addView(textView);
		setContentView(layout);
	}
}
