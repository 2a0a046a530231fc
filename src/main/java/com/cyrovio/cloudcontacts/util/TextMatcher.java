/*
 * Matches typed text against the starts of the space-separated words of a string, ignoring case,
 * with a helper that consumes matched characters from a buffer.
 */
package com.cyrovio.cloudcontacts.util;

public class TextMatcher{
	public static final boolean isLetter(char c) {
       return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}
	
	/**
	 * Returns true when Text can be used up by prefixes of successive words, skipping leading
	 * words until the first match; once a match exists, a word that fails stops the scan. Example:
	 * "jos" against "John Smith" consumes "jo" from John, then "s" from Smith, leaving nothing, so
	 * the result is true.
	 */
	public static boolean startsWithWords(String Text, String prefixWords) {
        // A null or empty Text matches anything, even a null prefixWords.
        if (Text == null || Text.equals("")) {
            return true;
        }

        if (prefixWords == null) {
            if (Text.equals("")) {
                return true;
            } else {
                return false;
            }
        }

        boolean hasMatch = false;
        StringBuilder builder = new StringBuilder(Text);

        int wordPosition = 0;
        int endOfWordPosition = prefixWords.indexOf(' ');
        while (true) {
            if (consumeWordPrefix(builder, prefixWords, wordPosition, endOfWordPosition)) {
                hasMatch = true;
            } else if (hasMatch) {
                break;
            }

            wordPosition = endOfWordPosition + 1;
            // endOfWordPosition was -1 after the last word, so wordPosition wrapped to 0 and the
            // loop ends.
            if (wordPosition == 0) {
                break;
            }

            endOfWordPosition = prefixWords.indexOf(' ', wordPosition);
        }

        // Return true iff Text has no trailing characters not matching
        // prefixWords.
        return (builder.length() == 0);
    }
	
	private static boolean consumeWordPrefix(StringBuilder builder,
            String words, int wordPosition, int endOfWordPosition) {
		
		// Compute the size of the word
		int len = Math.min(builder.length(),
		(endOfWordPosition == -1 ? words.length() : endOfWordPosition)
		- wordPosition);

		// An empty word, as from two spaces in a row, only succeeds if the text is already used
		// up.
		if (len == 0) {
		    return builder.length() == 0;
		}
		
		int matchPosition = 0;
		for (int i = 0; i < len; i++) {
		char c = builder.charAt(i);
		char w = words.charAt(wordPosition + i);
		
		if (Character.toUpperCase(c) != Character.toUpperCase(w)) {
		    break;
		}
		matchPosition++;
		}
		
		if (matchPosition == 0) {
		   return false;
		}
		
		builder.delete(0, matchPosition);
	return true;
	}
}
