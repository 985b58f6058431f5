package cn.lanvomex.storm;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * The on-screen keyboard of the name field: keys typed go into the field, and native code is told
 * each time the keyboard is shown or hidden.
 */
public class KeyboardUtil {

	/**
	 * Static so that getName can read the field without an instance. Each new KeyboardUtil
	 * replaces it.
	 */
	private static EditText sEdit;

	private KeyboardView keyboardView;
	private Keyboard letters;
	private Keyboard symbols;
	private boolean isUpper = false;
	private boolean isSymbols = false;
	private IsHideKeyboard isHideKeyboard = new IsHideKeyboard();

	public KeyboardUtil(Activity act, Context ctx, EditText edit) {
		sEdit = edit;
		letters = new Keyboard(ctx, R.xml.qwerty);
		symbols = new Keyboard(ctx, R.xml.symbols);
		keyboardView = act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(letters);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		// Negative key codes are the Keyboard actions handled first. Any other code is typed as
		// the char it holds.
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = sEdit.getText();
			// This is -1 when the field has no cursor, which the delete guard and the Math.max
			// below both cover.
			int start = sEdit.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DONE) {
				hideKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// Deletes the one char before the cursor. At 0 or -1 there is nothing to delete.
				if (start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				changeCase();
				// Setting the same keyboard again redraws the relabelled keys.
				keyboardView.setKeyboard(letters);
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
				isSymbols = !isSymbols;
				keyboardView.setKeyboard(isSymbols ? symbols : letters);
			} else {
				editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
			}
		}

		public void onPress(int primaryCode) {
		}

		public void onRelease(int primaryCode) {
		}

		public void onText(CharSequence text) {
		}

		public void swipeLeft() {
		}

		public void swipeRight() {
		}

		public void swipeDown() {
		}

		public void swipeUp() {
		}
	};

	/**
	 * Flips only single-letter labels and sets codes[0] to match, so a shifted "a" key both shows
	 * and types "A". Other keys keep their labels.
	 */
	private void changeCase() {
		isUpper = !isUpper;
		for (Keyboard.Key key : letters.getKeys()) {
			if (key.label != null && key.label.length() == 1 && Character.isLetter(key.label.charAt(0))) {
				String label = key.label.toString();
				key.label = isUpper ? label.toUpperCase() : label.toLowerCase();
				key.codes[0] = key.label.charAt(0);
			}
		}
	}

	/**
	 * Also makes the field visible, but hideKeyboard leaves it shown; only the keyboard goes away.
	 */
	public void showKeyboard() {
		sEdit.setVisibility(View.VISIBLE);
		keyboardView.setVisibility(View.VISIBLE);
		isHideKeyboard.setIsHideKeyboard(false);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
		isHideKeyboard.setIsHideKeyboard(true);
	}

	/**
	 * The text typed into the field that the last keyboard was made for.
	 */
	public static String getName() {
		// Returns "" before any KeyboardUtil has been made.
		return sEdit == null ? "" : sEdit.getText().toString();
	}
}
