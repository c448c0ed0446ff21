/*
 * Watches an EditText as the user types. It removes every '<' character, keeps the cursor at the
 * end and cuts the text back to 200 characters. While the text is within the limit, it fires event
 * 10 carrying how many characters are left. onTextChanged records the current length in cou, and
 * afterTextChanged then reads it, so the two callbacks depend on being called in that order.
 */
package com.dravador.ymcity.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dravador.ymcity.event.EventManager;

public class EditTextListener implements TextWatcher {
	private CharSequence temp;
	private int editStart;
	private static final int MAX_INPUT_LENGTH = 200;
	private EditText contentView;
	private int cou = 0;
	private int editEnd;
	private Context mContext;

	public EditTextListener(EditText contentView) {
		this.contentView = contentView;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		cou = before + count;
		String editable = contentView.getText().toString();
		String filtered = filterContent(editable);
		// setText sends new watcher callbacks into this same method. The equality check is what
		// ends that repeat, since the filtered text has no '<' left to remove.
		if (!editable.equals(filtered)) {
			contentView.setText(filtered);
		}
		contentView.setSelection(contentView.length());
		// The length recorded here, after filtering, is what afterTextChanged checks against the
		// limit.
		cou = contentView.length();

	}

	// input filter
	private String filterContent(String content) {
		return content.replace("<", "");
	}

	int selectionEnd = 0;

	public void afterTextChanged(Editable s) {
		if (cou > MAX_INPUT_LENGTH) {
			selectionEnd = contentView.getSelectionEnd();
			// The cursor was just moved to the end, so this removes everything past the first 200
			// characters.
			s.delete(MAX_INPUT_LENGTH, selectionEnd);
		} else {
			// report the remaining number of characters
			EventManager.EventEditTextChange data = new EventManager.EventEditTextChange();
			data.num = MAX_INPUT_LENGTH - cou;
			EventManager.fireEvent(10, data);
		}
	}
}
