/*
 * Splits a contact name into lowercase tokens and tests search patterns against them as letters or
 * as T9 digits. Tokens are runs of letters and digits, runs of other symbols, and one pinyin token
 * per character that PinyinUtils romanizes. The constructor builds every token list and head-char
 * string once. match() resets and fills the shared isTokenMatched and matchPosCollectors arrays
 * and flags, so it must run before the highlight getters read them. A pattern is first tried as a
 * substring of the token head chars; only if that fails is it matched greedily across consecutive
 * token prefixes, with backtracking.
 */
package com.cyrovio.cloudcontacts.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;

public class PinyinMatcherNew {

	private final static String TAG = PinyinMatcherNew.class.getSimpleName();

	private final String name;
	private String pinyin;
	private String sortkey;

	/**
	 * Lowercased tokens; t9Tokens and tokensKeepCase hold the same tokens at the same indexes, as
	 * keypad digits and in their original case.
	 */
	private ArrayList<String> tokens = new ArrayList<String>();
	private ArrayList<String> t9Tokens = new ArrayList<String>();
	private ArrayList<String> tokensKeepCase = new ArrayList<String>();
	/**
	 * Maps a token index to the single source character that produced a pinyin token; symbol and
	 * alphanumeric tokens have no entry.
	 */
	private SparseArray<String> tokenIdx2Hanzi = new SparseArray<String>();
	/**
	 * Maps a position in headChars to the index of the token it came from, e.g. "Tom Lee" gives
	 * headChars "tl" with 0→0 and 1→1.
	 */
	private SparseIntArray tokenIdx2HeadChar = new SparseIntArray();

	private final StringBuilder headCharsBuilder;
	private final StringBuilder headCharsFullBuilder;
	private final StringBuilder headCharsInT9Builder;
	private final StringBuilder headCharsInT9FullBuilder;

	/**
	 * Each is null when its builder stayed empty; match() returns false at once when headChars is
	 * null.
	 */
	private final String headChars;
	private final String headCharsFull;
	private final String headCharsInT9;
	private final String headCharsInT9Full;

	/**
	 * One flag per token, plus two ints per token (start, end) for the highlighted prefix, or
	 * -1,-1 when the token took no part in a full-test match.
	 */
	private final boolean[] isTokenMatched;
	private final int[] matchPosCollectors;

	private SpannableStringBuilder highlightedMatchResult = new SpannableStringBuilder();
	private SpannableStringBuilder highlightedName = new SpannableStringBuilder();
	private boolean highlightedResultGenerated = false;
	/**
	 * Opaque black until setHighlightColor is called.
	 */
	private int highlightColor = Color.argb(0xff, 0x00, 0x00, 0x00);

	/**
	 * Written by match() and read by the accessors and by makeHighlightedResults.
	 */
	private boolean headCharsFullyMatched;
	private boolean headCharsMatchedFromSurname;
	private boolean matchedByHeadChars;
	private boolean matchedByFullTest;

	public PinyinMatcherNew(String name) {
		this.name = name;
		
		StringBuilder tokenBuilder = new StringBuilder();
		StringBuilder tokenBuilderKeepCase = new StringBuilder();

		headCharsBuilder = new StringBuilder();
		headCharsFullBuilder = new StringBuilder();		// "Full" means the head chars of all tokens, including non-alphanumeric ones
		headCharsInT9Builder = new StringBuilder();
		headCharsInT9FullBuilder = new StringBuilder();	// same as  headCharsFullBuilder but converted to T9 for match
		
		// Starts true so a leading special character does not flush an empty token; it is set
		// true after each alphanumeric char and false after other chars.
		boolean isPrevCharAlphaNum = true;
		int max = name.length();
		
		for (int i = 0; i < max; ++i) {
			char ch = name.charAt(i);
			if (MiscUtils.isAlphaNum(ch)) {
				if (!isPrevCharAlphaNum) {
					saveAndClearPreviousToken(tokenBuilder, tokenBuilderKeepCase);
				}
				// Tokens are stored lowercase so matching ignores case; the keep-case builder
				// keeps the original for display.
				tokenBuilder.append(Character.toString(ch).toLowerCase());
				tokenBuilderKeepCase.append(ch);
				
				isPrevCharAlphaNum = true;
			}else if (ch == ' ') {
				saveAndClearPreviousToken(tokenBuilder, tokenBuilderKeepCase);
			}else {
				String token = PinyinUtils.getInstance().getPinyin(ch);
				if (TextUtils.isEmpty(token)) {
					token = Character.toString(ch);
				}
				// The character has no distinct romanization, so it is grouped with adjacent
				// symbols into one token instead of becoming a pinyin token.
				if (isSpecialChar(ch, token)) {
					if (isPrevCharAlphaNum) {
						saveAndClearPreviousToken(tokenBuilder, tokenBuilderKeepCase);
					}
					tokenBuilder.append(ch);
					tokenBuilderKeepCase.append(ch);
				}else {
					saveAndClearPreviousToken(tokenBuilder, tokenBuilderKeepCase);
					appendToken(token, token);	// no case for pinyin
					// The pinyin token was just appended, so its index is tokens.size() - 1.
					tokenIdx2Hanzi.put(tokens.size() - 1, Character.toString(ch));
				}
				isPrevCharAlphaNum = false;
			}
		}// end of for loop
		
		// Flushes the last pending run, which no later space or character would otherwise save.
		saveAndClearPreviousToken(tokenBuilder, tokenBuilderKeepCase);

		if (headCharsBuilder.length() > 0) {
			headChars = headCharsBuilder.toString();
		} else {
			headChars = null;
		}

		if (headCharsInT9Builder.length() > 0) {
			headCharsInT9 = headCharsInT9Builder.toString();
		} else {
			headCharsInT9 = null;
		}

		if (headCharsFullBuilder.length() > 0) {
			headCharsFull = headCharsFullBuilder.toString();
		} else {
			headCharsFull = null;
		}

		if (headCharsInT9FullBuilder.length() > 0) {
			headCharsInT9Full = headCharsInT9FullBuilder.toString();
		} else {
			headCharsInT9Full = null;
		}

		// pinyin joins the lowercase tokens with spaces; sortkey joins the original-case tokens.
		pinyin = TextUtils.join(" ", tokens);
		sortkey = TextUtils.join(" ", tokensKeepCase);
		
		isTokenMatched = new boolean[tokens.size()];
		// Sized from the final token count, two slots per token, indexed as token << 1 and (token
		// << 1) + 1.
		matchPosCollectors = new int[tokens.size() * 2];
	}
	
	/**
	 * True when the lookup produced the character itself rather than a distinct pinyin string.
	 */
	private boolean isSpecialChar(char ch, String token){
		return TextUtils.isEmpty(token)
				|| token.charAt(0) == ch;
	}

	public void setHighlightColor(int color) {
		highlightColor = color;
	}

	/**
	 * Saves only a non-empty run, so repeated flushes after spaces or at the end add no empty
	 * tokens.
	 */
	private void saveAndClearPreviousToken(StringBuilder tokenBuilder, StringBuilder tokenBuilderKeepCase) {
		if (tokenBuilder.length() != 0) {
			String token = tokenBuilder.toString();
			appendToken(token, tokenBuilderKeepCase.toString());
			tokenBuilder.delete(0, tokenBuilder.length());
			tokenBuilderKeepCase.delete(0, tokenBuilderKeepCase.length());
		}
	}

	/**
	 * Every call passes a non-empty token, so charAt(0) is safe. Symbol tokens count only toward
	 * the "Full" head chars, so in those strings position i is always token i.
	 */
	private final void appendToken(String token, String tokenKeepCase) {
		tokens.add(token);
		t9Tokens.add(T9Transformer.transform(token));
		tokensKeepCase.add(tokenKeepCase);

		char headChar = token.charAt(0);
		char t9HeadChar = T9Transformer.transform(headChar);

		if (MiscUtils.isAlphaNum(headChar)) {
			headCharsBuilder.append(headChar);
			headCharsInT9Builder.append(t9HeadChar);

			// The keys are headChars positions in increasing order, which is the order
			// SparseIntArray.append expects.
			tokenIdx2HeadChar.append(headCharsBuilder.length() - 1, tokens.size() - 1);
		}

		headCharsFullBuilder.append(headChar);
		headCharsInT9FullBuilder.append(t9HeadChar);
	}

	@Override
	public String toString() {
		return (tokens == null || tokens.size() == 0) ? 
				"EMPTY TOKENS" : TextUtils.join(",", tokens);
	}

	public void dumpTokensToLogCat() {
		Log.i(TAG, "Tokens for " + name + ": " + toString());
	}

	public String getHeadCharsForFullPinyin()
	{
		return headChars;
	}
	
	public String getHanziForToken(int idx)
	{
		return tokenIdx2Hanzi.get(idx);
	}
	
	public String getTokenForHeadCharAt(int idx)
	{
		// idx is a position in headChars, not a token index.
		return tokens.get(tokenIdx2HeadChar.get(idx));
	}
	
	/**
	 * An empty pattern passes the head-char test, because indexOf("", 1) returns 1, and no token
	 * is marked.
	 */
	public boolean match(String pattern, boolean useT9Match) 
	{
		boolean result = false;
		if (headChars != null) {
			matchedByHeadChars = false;
			matchedByFullTest = false;
			headCharsFullyMatched = false;
			headCharsMatchedFromSurname=false;
			highlightedResultGenerated = false;
			// The flag and position arrays are shared across calls, so the results of an earlier
			// match are cleared first.
			resetMatchFlagsAndPosCollector();
			
			String testHeadChars = headChars;
			String testHeadCharsFull = headCharsFull;
			ArrayList<String> testTokens = tokens;

			// With T9 the pattern must already be keypad digits; T9Transformer leaves digits
			// unchanged, so digit tokens still compare.
			if (useT9Match) {
				testHeadChars = headCharsInT9;
				testHeadCharsFull = headCharsInT9Full;
				testTokens = t9Tokens;
			}
			
			matchedByHeadChars = matchByHeadChar(pattern, testHeadChars);
			if (!matchedByHeadChars) {
				matchedByFullTest = matchByFullTest(pattern, testTokens, testHeadCharsFull);
			}

			if (matchedByHeadChars || matchedByFullTest) {
				result = true;
			}
		}
		return result;
	}

	private void resetMatchFlagsAndPosCollector() {
		Arrays.fill(isTokenMatched, false);
		Arrays.fill(matchPosCollectors, 0);
	}

	/**
	 * The search starts at index 1 so a match that begins at a later token wins over the surname.
	 * Index 0 is used only as a fallback and sets headCharsMatchedFromSurname. For example, with
	 * headChars "zsf", "s" matches at 1 but "z" falls back to 0.
	 */
	private boolean matchByHeadChar(final String pattern, final String headChars)
	{
		boolean result = false;
		final int lengthOfHeadChars = headChars.length();
		final int lengthOfPattern = pattern.length();
		if (lengthOfPattern <= lengthOfHeadChars)
		{
			int startOfMatch=-1;
			if(lengthOfHeadChars > 0){
				startOfMatch=headChars.indexOf(pattern,1);
			}
			if(startOfMatch==-1){
				if(headChars.startsWith(pattern)){
					startOfMatch=0;
					headCharsMatchedFromSurname=true;
				}
			}else {
				headCharsMatchedFromSurname=false;
			}
			
			int endOfMatch=startOfMatch+lengthOfPattern;
			
			if(startOfMatch!=-1){
				// Marks each token whose head char lies inside the matched range [startOfMatch,
				// endOfMatch).
				for (int i = 0,max=lengthOfHeadChars; i < max; i++) {
					if(i>=startOfMatch && i<endOfMatch){
						isTokenMatched[tokenIdx2HeadChar.get(i)] = true;
					}
				}
				
				// A full match needs equal lengths, so it can happen only through the startsWith
				// fallback at 0.
				if (lengthOfHeadChars == lengthOfPattern) {
					headCharsFullyMatched = true;
				} else {
					headCharsFullyMatched = false;
				}
				result = true;
			}
		}
		return result;
	}


	/**
	 * Only the first token whose head char equals the pattern's first char is tried as the
	 * starting point.
	 */
	private boolean matchByFullTest(String pattern, ArrayList<String> tokens, String headCharsFull) 
	{
		char patternHeadChar = pattern.charAt(0);

		int idx = headCharsFull.indexOf(patternHeadChar);

		if (idx != -1) {
			return matchNextTokenRecursively(pattern, 0, pattern.length(), tokens, idx, matchPosCollectors, true);
		}
		return false;
	}

	/**
	 * Greedily matches a prefix of the current token, then hands the rest of the pattern to the
	 * next token. If that fails, it shortens this token's share by one character and retries.
	 * Example: tokens "zhang" and "san" with pattern "zhs": "zhang" takes "zh", "san" takes "s"
	 * and reaches patternEnd, so the ranges become (0,2) and (0,1).
	 */
	private boolean matchNextTokenRecursively(String pattern, int patternMatchingPos, int patternEnd, ArrayList<String> tokens,
			int matchingToken, final int[] matchPosCollector, boolean findingFirstMatch) {
		int endOfMatchingGreedly = greedlyMatchToken(pattern, patternMatchingPos, patternEnd, tokens, matchingToken);

		// Symbol and digit tokens that consume nothing are skipped. The test uses this.tokens
		// because the T9 tokens are all digits.
		while (noMatching(patternMatchingPos, endOfMatchingGreedly) && isSpecialToken(this.tokens.get(matchingToken))) {
			if ((matchingToken + 1) < tokens.size()) {
				matchingToken += 1;
				endOfMatchingGreedly = greedlyMatchToken(pattern, patternMatchingPos, patternEnd, tokens, matchingToken);
			}else {
				setNoMatchPos(matchingToken);
				return false;
			}
		} 

		// After the first token, a token that consumes nothing ends this path.
		if(noMatching(patternMatchingPos, endOfMatchingGreedly) && patternMatchingPos>0){
			setNoMatchPos(matchingToken);
			return false;
		}else if (endOfMatchingGreedly == patternEnd) {
			setMatchPos(matchingToken, 0, endOfMatchingGreedly - patternMatchingPos);
			return true;
		}else if ((matchingToken + 1) < tokens.size()) {
			// Unless this is still the first match, the loop stops once the current token's share
			// would drop to zero. That way every token after the first one that matched takes at
			// least one character.
			while ((endOfMatchingGreedly >= patternMatchingPos) && (findingFirstMatch || !noMatching(patternMatchingPos, endOfMatchingGreedly))) {
				
				boolean canMatchRemaining = matchNextTokenRecursively( 
						pattern, 
						endOfMatchingGreedly,
						patternEnd, 
						tokens, 
						matchingToken + 1, 
						matchPosCollector,
						findingFirstMatch ? (endOfMatchingGreedly == patternMatchingPos) : false);

				if (canMatchRemaining) {
					setMatchPos(matchingToken, 0, endOfMatchingGreedly - patternMatchingPos);
					return true;
				}else if (endOfMatchingGreedly < 0) {
					setNoMatchPos(matchingToken);
					return false;
				}else {
					endOfMatchingGreedly--;
				}
			}// end while
			setNoMatchPos(matchingToken);
			return false;
		}else {
			setNoMatchPos(matchingToken);
			return false;
		}
	}

	private boolean noMatching(int patternMatchingPos, int endOfMatchingGreedly)
	{
		return (endOfMatchingGreedly <= patternMatchingPos);  
	}

	/**
	 * The positions are relative to the token itself, e.g. (0,2) highlights "Zh" in "Zhang"; an
	 * empty range records no match.
	 */
	private void setMatchPos(int matchingToken, int matchStart, int matchEnd)
	{
		if (matchStart >= matchEnd) 
		{
			matchPosCollectors[matchingToken << 1] = -1;
			matchPosCollectors[(matchingToken << 1) + 1] = -1;
			isTokenMatched[matchingToken] = false; 
		}
		else
		{
			matchPosCollectors[matchingToken << 1] = matchStart;
			matchPosCollectors[(matchingToken << 1) + 1] = matchEnd;
			isTokenMatched[matchingToken] = true;
		}
	}

	private void setNoMatchPos(int matchingToken) 
	{
		matchPosCollectors[matchingToken << 1] = -1;
		matchPosCollectors[(matchingToken << 1) + 1] = -1;
		isTokenMatched[matchingToken] = false; 
	}

	/**
	 * Returns patternMatchingPos plus the length of the common prefix, capped by patternEnd and
	 * the token length. For "zhang" against "zhs" from 0 it returns 2.
	 */
	private int greedlyMatchToken(String pattern, int patternMatchingPos, int patternEnd,
			ArrayList<String> tokens, int matchingToken)
	{
		String token = tokens.get(matchingToken);
		int length = token.length();
		int i = 0;
		for (i = 0; 
				((patternMatchingPos + i) < patternEnd) && i < length &&
				token.charAt(i) == pattern.charAt(patternMatchingPos + i);
				++i)
		{
		}

		return (patternMatchingPos + i);
	}

	/**
	 * Uses isAlpha, not isAlphaNum, so tokens starting with a digit count as special here too.
	 */
	private boolean isSpecialToken(String token)
	{
		char headChar = token.charAt(0);
		return !MiscUtils.isAlpha(headChar);
	}

	/**
	 * Maps the 26 letters a–z to phone keypad digits through t9map; any other character is
	 * returned unchanged.
	 */
	public static class T9Transformer {
		private static final char[] t9map = {
			'2', '2', '2',		// abc
			'3', '3', '3',		// def
			'4', '4', '4',		// ghi
			'5', '5', '5',		// jkl
			'6', '6', '6',		// mno
			'7', '7', '7', '7',	// pqrs
			'8', '8', '8', 		// tuv
			'9', '9', '9', '9', // wxyz
		};

		public static char transform(char input) {
			if (input >= 'a' && input <= 'z') {
				return t9map[input - 'a'];
			} else {
				return input;
			}
		}

		public static String transform(String input) {
			StringBuilder result = new StringBuilder(input.length());
			for (int i = 0, max = input.length(); i < max; ++i) {
				result.append(transform(input.charAt(i)));
			}
			return result.toString();
		}
	}

	public String getPinyin() {
		return pinyin;
	}
	
	public String getSortKey() {
		return sortkey;
	}

	/**
	 * Returns the internal array itself, which the next match() overwrites.
	 */
	public boolean[] getMatchedTokensInfo() {
		return isTokenMatched;
	}

	public boolean isHeadCharsMatched() {
		return matchedByHeadChars;
	}

	/**
	 * Built lazily and cached until the next match() clears highlightedResultGenerated.
	 */
	public CharSequence getHighlightedMatchResult() {
		if (!highlightedResultGenerated) {
			makeHighlightedResults();
		}
		return highlightedMatchResult;
	}

	public CharSequence getHighlightedName() {
		if (!highlightedResultGenerated) {
			makeHighlightedResults();
		}
		return highlightedName;
	}

	public String getName() {
		return name;
	}

	private String capitalize(String text) {
		if (!TextUtils.isEmpty(text)) {
			return new StringBuilder(String.valueOf(Character.toUpperCase(text.charAt(0))))
					.append(text.substring(1)).toString();
		}else {
			return text;
		}
	}
	
    /**
     * On a head-char match each marked token gets its first character highlighted; on a full-test
     * match the stored ranges are used. If neither matched, both results stay empty.
     */
    private void makeHighlightedResults() 
    {
    	highlightedMatchResult.clear();
    	highlightedName.clear();

    	if (matchedByHeadChars)
    	{
    		for (int i = 0; i < isTokenMatched.length; i++)
    		{
    			// The match result shows capitalized lowercase tokens, while the name uses the
    			// original-case tokens or source characters.
    			final String token = capitalize(tokens.get(i));
    			final String tokenWithCaseKept = tokensKeepCase.get(i);
    			
    			if (isTokenMatched[i]) 
    			{
    				contactMatchedToken(i, token, tokenWithCaseKept, 0,1);
    			}
    			else
    			{
    				concatNotMatchedToken(i, token, tokenWithCaseKept);
    			}
    		}
    	}
    	else if (matchedByFullTest)
    	{
    		// Steps two slots at a time, so numToken is i / 2 and the range is read from slots i
    		// and i + 1.
    		for (int i = 0; i < matchPosCollectors.length; i = i + 2) 
    		{
    			final int numToken = i / 2;
    			final String token = capitalize(tokens.get(numToken));
    			final String tokenWithCaseKept = tokensKeepCase.get(numToken);
    			
    			if (isTokenMatched[numToken]) 
    			{
    				contactMatchedToken(numToken, token, tokenWithCaseKept, matchPosCollectors[i], matchPosCollectors[i + 1]);
    			}
    			else
    			{
    				concatNotMatchedToken(numToken, token, tokenWithCaseKept);
    			}
    		}
    	}

    	highlightedResultGenerated = true;
    }

    /**
     * For a pinyin token the single source character is highlighted whole. Otherwise the same
     * range is applied to the original-case token, which has the same length as the lowercase one.
     */
    private void contactMatchedToken(int numToken, String token, String tokenWithCase, int matchStart, int matchEnd)
    {
    	SpannableString spannedString = new SpannableString(token);
    	spannedString.setSpan(new ForegroundColorSpan(highlightColor), matchStart, matchEnd, 0);
    	String hanzi = tokenIdx2Hanzi.get(numToken);

    	highlightedMatchResult.append(spannedString).append(" ");

    	if(hanzi != null) 
    	{
    		SpannableString spannedName = new SpannableString(hanzi);
    		spannedName.setSpan(new ForegroundColorSpan(highlightColor), 0, 1, 0);
    		highlightedName.append(spannedName);
    	}
    	else
    	{
    		SpannableString spannedName = new SpannableString(tokenWithCase);
    		spannedName.setSpan(new ForegroundColorSpan(highlightColor), matchStart, matchEnd, 0);
    		highlightedName.append(spannedName);
    	}
    }

    private void concatNotMatchedToken(int tokenIdx, String token, String tokenWithCase)
    {
    	highlightedMatchResult.append(token).append(" ");

    	String hanzi = tokenIdx2Hanzi.get(tokenIdx);
    	if(hanzi != null) {
    		highlightedName.append(hanzi);
    	}
    	else
    	{
    		highlightedName.append(tokenWithCase);
    	}
    }

	/**
	 * Valid only after a head-char match, and refreshed by each match() call.
	 */
	public boolean isHeadCharsFullyMatched() {
		return headCharsFullyMatched;
	}

	public boolean isHeadCharsMatchedFromSurname() {
		return headCharsMatchedFromSurname;
	}

}
