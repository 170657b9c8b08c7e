/*
 * Input filter for profile names that rejects any edit whose resulting text would contain a comma,
 * semicolon, newline or carriage return.
 */
package com.cylelix.volume;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

class ProfileNameFilter implements InputFilter {
	final MainKnobActivity activity;
	
	ProfileNameFilter(MainKnobActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (end > start) {
			String destTxt = dest.toString();
			// Builds the whole text as it would read after the edit, so a pasted block is checked
			// together with what surrounds it.
			String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
			if (!resultingTxt.matches ("[^,;\n\r]*")) {
				// An empty result cancels the inserted text; returning null accepts the edit
				// unchanged, and deletions always reach that path.
				return (source instanceof Spanned) ? new SpannableString("") : "";
	        }
		}
		return null;
	}
}
