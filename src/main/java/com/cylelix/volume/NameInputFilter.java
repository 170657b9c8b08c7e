/*
 * Text input filter that rejects any edit which would leave a comma, semicolon, newline or
 * carriage return in a profile name.
 */
package com.cylelix.volume;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

class NameInputFilter implements InputFilter {
	final ProfileActivity activity;

	NameInputFilter(final ProfileActivity profileActivity) {
		activity = profileActivity;
	}

	@Override
	public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
		if (end > start) {
			String destTxt = dest.toString();
			// Rebuilds the whole text as it would read after the edit, so a forbidden character
			// already present in the field also blocks the change.
			final String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
			if (!resultingTxt.matches ("[^,;\n\r]*")) {
				// An empty result drops the inserted text, while returning null below keeps the
				// edit as typed.
				return (source instanceof Spanned) ? new SpannableString("") : "";
				}
			}
		return null;
  }
}
