/*
 * Drives a one-product purchase flow from state callbacks sent by BillingHandler, which the
 * activity creates in onCreate with itself as the listener and releases in onDestroy. A READY
 * state starts a check of existing purchases. LOAD_PRODUCTS opens the purchase screen for the
 * first SKU. PURCHASED and ITEM_ALREADY_OWNED both store a true "InAppPurchaseStatus" preference
 * and then show a message dialog. errorCode turns any other state into a message, and closing any
 * dialog finishes the activity.
 */
package com.lorbetor.shakespeare;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.util.BillingHandler;

/**
 * In app purchase activity 
 * 
 */
public class InAppPurchaseActivity extends AppCompatActivity implements BillingHandler.OnBillingStateChange {
	private static final String TAG = "InAppPurchaseActivity";
	
	/**
	 * Null until onCreate runs; onDestroy checks for that before releasing it.
	 */
	private BillingHandler billingHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		billingHandler = new BillingHandler(this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != billingHandler) {
			billingHandler.release();
		}
	}

	@Override
	public void onStateChange(BillingHandler.State state) {
		if (state == BillingHandler.State.READY) {
			billingHandler.checkSubscription(BillingHandler.BillingType.PURCHASE);

		} else if (state == BillingHandler.State.LOAD_PRODUCTS) {

			Log.i(TAG, "onStateChange: --> LOAD_PRODUCTS");
			// Only the first entry of the SKU list is opened for purchase.
			billingHandler.openPurchase((String) BillingHandler.getSkuList().get(0));

		} else if (state == BillingHandler.State.PURCHASED) {
			Log.i(TAG, "onStateChange: --> PURCHASED");
			// purchase successful
			dealWithPurchaseSuccess();
		} else if (state == BillingHandler.State.ITEM_ALREADY_OWNED) {
			Log.i(TAG, "onStateChange: --> ITEM_ALREADY_OWNED");
			// The owned case stores the same preference as a new purchase, so the app treats both
			// the same way from here on.
			Utils.savePreferences("InAppPurchaseStatus", true, getApplicationContext());
			
			showAlertDialog("Already Purchased.");
		} else {
			// purchase unsuccessful.
			String message = errorCode(state);
			Log.i(TAG, "onStateChange: --> " + message);
			// States that errorCode does not map return an empty string, so no dialog is shown and
			// the activity stays open.
			if (!message.equals(""))
				showAlertDialog(message);
		}

	}

	/**
	 * Maps failure states to short user-facing messages. For example, USER_CANCELED gives
	 * "Purchase Cancelled", and any state not listed gives "".
	 */
	private String errorCode(BillingHandler.State state) {
		if (state == BillingHandler.State.SERVICE_DISCONNECTED) {
			return "Service Disconnected";
		} else if (state == BillingHandler.State.SERVICE_TIMEOUT) {
			return "Service Timeout";
		} else if (state == BillingHandler.State.FEATURE_NOT_SUPPORTED) {
			return "Feature not supported";
		} else if (state == BillingHandler.State.USER_CANCELED) {
			return "Purchase Cancelled";
		} else if (state == BillingHandler.State.SERVICE_UNAVAILABLE) {
			return "Service Unavailable";
		} else if (state == BillingHandler.State.BILLING_UNAVAILABLE) {
			return "Billing Unavailable";
		} else if (state == BillingHandler.State.ITEM_UNAVAILABLE) {
			return "Item Unavailable";
		} else if (state == BillingHandler.State.DEVELOPER_ERROR) {
			return "Developer Error";
		} else if (state == BillingHandler.State.ERROR) {
			return "Unknown Error";
		} else if (state == BillingHandler.State.ITEM_ALREADY_OWNED) {
			return "Item already owned";
		} else if (state == BillingHandler.State.ITEM_NOT_OWNED) {
			return "Item not owned";
		} else {
			return "";
		}
	}

	/**
	 * Saves the purchase flag in preferences before the dialog is shown. The toast only appears
	 * when Utils.DEBUG is set.
	 */
	protected void dealWithPurchaseSuccess() {
		showToast("Purchase successful.");
		Utils.savePreferences("InAppPurchaseStatus", true, getApplicationContext());
		showAlertDialog("Purchase successful.");
	}

	private void showAlertDialog(final String message) {
		// Posted to the UI thread, so the dialog is built there whichever thread delivered the
		// billing state.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(InAppPurchaseActivity.this);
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
						// Closing the dialog also finishes the activity, so every message ends the
						// purchase screen.
						dialog.dismiss();
						finish();
						
						// In debug builds, consume is also called on the handler after the dialog
						// closes.
						if (Utils.DEBUG)
							billingHandler.consume();
					}
				});
				dialog.show();
			}
		});

	}

	private void showToast(String message) {
		if (Utils.DEBUG)
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
