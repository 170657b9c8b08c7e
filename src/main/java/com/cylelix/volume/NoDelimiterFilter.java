/*
 * Input filter that rejects any insertion after which the field would contain a comma, semicolon,
 * newline or carriage return.
 */
package com.cylelix.volume;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

class NoDelimiterFilter implements InputFilter {
    final VolumeAceFree owner;

    NoDelimiterFilter(VolumeAceFree vfree) {
        owner = vfree;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Pure deletions have an empty source range and are always kept.
        if (end > start) {
            String destText = dest.toString();
            // Example: dest "ab" with "," inserted at 1 gives "a,b", which fails the pattern.
            String resultingText = destText.substring(0, dstart) + source.subSequence(start, end) + destText.substring(dend);
            if (!resultingText.matches("[^,;\n\r]*")) {
                // An empty result drops the insertion; returning null keeps it as typed.
                return source instanceof Spanned ? new SpannableString("") : "";
            }
        }
        return null;
    }
}
