/*
 * Hosts the app's screens as fragments in one container. onCreate loads the library list through
 * Utils and then shows LibraryFragment, and switchFragment swaps in later screens with a slide
 * animation.
 */
package com.lorbetor.shakespeare;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.fragments.LibraryFragment;

public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs on every creation, including recreation, before any fragment is shown.
		Utils.setLibraryList(getApplicationContext());
		
		// Only on a fresh start. After recreation the fragment manager restores the fragment it
		// already holds, so adding it again would stack a duplicate.
		if (savedInstanceState == null)
			switchFragment(new LibraryFragment(), false, "LibraryFragment");
	}

	/**
	 * Shows a one-button message dialog with no title that can't be dismissed by touching outside
	 * it.
	 */
	private void showAlertDialog(String message) {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView centerMessageTV = (TextView) dialog.findViewById(R.id.alert_message_textview);
		Button okButton = (Button) dialog.findViewById(R.id.ok_button);
		centerMessageTV.setText(message);
		okButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showToast(String message) {
		if (Utils.DEBUG)
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Replaces whatever occupies main_frame_container with the given fragment under the tag. With
	 * addToBackStack true, the back button returns to the previous fragment; otherwise the old one
	 * is discarded.
	 */
	public void switchFragment(Fragment fragment, boolean addToBackStack, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.from_left, R.anim.from_right);

		fragmentTransaction.replace(R.id.main_frame_container, fragment, tag);
		if (addToBackStack)
			fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
