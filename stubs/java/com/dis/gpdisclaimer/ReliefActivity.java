package com.dis.gpdisclaimer;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Small replacement for the disclaimer library: a dialog with a short disclaimer and an accept
 * button.
 */
public class ReliefActivity {
	public static void showDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("Disclaimer")
				.setMessage("This game is provided as is. Ads may be shown while you play.")
				.setPositiveButton("Accept", null)
				.show();
	}
}
