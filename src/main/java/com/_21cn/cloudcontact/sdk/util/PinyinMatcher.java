/*
 * Breaks a display name into tokens for contact search and colors the part a query matched. The
 * constructor turns each character into a token or part of one and keeps parallel lists of
 * lowercase, pinyin and raw token text. It also keeps first-character strings whose positions map
 * back to token numbers. matchQuery first looks for the query inside the first-letter string; if
 * that fails it spreads the query over prefixes of consecutive tokens, recording the results in
 * matched and ranges. getHighlightedName and getInitialsHighlight build colored text from that
 * state on demand, so they show the latest matchQuery. Custom serialization carries the Android
 * sparse maps and rebuilds the transient text builders.
 */
package com._21cn.cloudcontact.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class PinyinMatcher implements Serializable {

    private static final long serialVersionUID = -9206541538435292696L;
    /**
     * Lowercased token text; index i here, in pinyinTokens and in rawTokens is token i, the index
     * used by matched and ranges.
     */
    private ArrayList<String> tokens = new ArrayList<String>();
    private ArrayList<String> pinyinTokens = new ArrayList<String>();
    private ArrayList<String> rawTokens = new ArrayList<String>();
    /**
     * Token index to the original character, set only for tokens made from a character's pinyin;
     * highlights show that character instead of the pinyin.
     */
    private transient SparseArray<String> tokenSourceChars = new SparseArray<String>();
    /**
     * Position in initials (and pinyinInitials, which grow together) to token index; containsQuery
     * uses it to mark which tokens a substring hit.
     */
    private transient SparseIntArray initialIndexMap = new SparseIntArray();
    private final String source;
    /**
     * First char of each token that starts with a letter; null when there is none, and then
     * matchQuery always returns false.
     */
    private final String initials;
    private final String pinyinInitials;
    /**
     * First char of every token, so position k is token k; matchInitials depends on this to turn a
     * char position into a start token.
     */
    private final String raw;
    private final String pinyin;
    private final boolean[] matched;
    /**
     * Two ints per token, start and end of the highlighted span inside that token; a cleared token
     * holds -1, -1 and reset leaves 0, 0.
     */
    private final int[] ranges;
    private final StringBuilder initialsBuf;
    private final StringBuilder rawBuf;
    private final StringBuilder pinyinInitialsBuf;
    private final StringBuilder pinyinBuf;
    private String pinyinJoined;
    private String rawJoined;
    private boolean fullMatched;
    private boolean initialsMatched;
    private boolean exactLength;
    private boolean prefixMatched;
    private transient SpannableStringBuilder nameText = new SpannableStringBuilder();
    private transient SpannableStringBuilder initialsText = new SpannableStringBuilder();
    private boolean built = false;
    /**
     * Opaque black until setHighlightColor is called.
     */
    private int highlightColor = Color.argb(255, 0, 0, 0);

    public PinyinMatcher(Context context, final String text) {
        this.source = text;
        StringBuilder cs = new StringBuilder();
        StringBuilder raw = new StringBuilder();
        initialsBuf = new StringBuilder();
        rawBuf = new StringBuilder();
        pinyinInitialsBuf = new StringBuilder();
        pinyinBuf = new StringBuilder();
        // True while the last character handled was a letter; it starts true so a leading
        // non-letter run flushes an empty buffer, which is a no-op.
        boolean first = true;
        for (int i = 0, len = text.length(); i < len; i++) {
            char chr = text.charAt(i);
            // Letters collect lowercased into cs, with the original case in raw; a letter after a
            // non-letter run first flushes that run as its own token.
            if (CharUtil.isLetter(chr)) {
                if (!first)
                    flushToken(cs, raw);
                cs.append(Character.toString(chr).toLowerCase());
                raw.append(chr);
                first = true;
            } else if (chr != ' ') {
                // A character with no pinyin falls back to itself, so it behaves like a character
                // whose pinyin begins with itself.
                String pinyin = CharUtil.toPinyin(context, chr);
                if (TextUtils.isEmpty(pinyin))
                    pinyin = Character.toString(chr);
                // Characters whose pinyin starts with the character itself are grouped into one
                // run, split from any letter run before them.
                if (matchesChar(chr, pinyin)) {
                    if (first)
                        flushToken(cs, raw);
                    cs.append(chr);
                    raw.append(chr);
                } else {
                    // A character that converts to something else becomes a one-token word of its
                    // pinyin, and its source character is remembered for the initials text.
                    flushToken(cs, raw);
                    addToken(pinyin, pinyin);
                    tokenSourceChars.put(tokens.size() -1, Character.toString(chr));
                }
                first = false;
            } else {
                // A space only ends the current token, so "ab cd" gives the tokens "ab" and "cd".
                flushToken(cs, raw);
            }
        }
        flushToken(cs, raw);
        if (initialsBuf.length() > 0)
            initials = initialsBuf.toString();
        else
            initials = null;
        if (pinyinInitialsBuf.length() > 0)
            this.pinyinInitials = pinyinInitialsBuf.toString();
        else
            this.pinyinInitials = null;
        if (rawBuf.length() > 0)
            this.raw = rawBuf.toString();
        else
            this.raw = null;
        if (pinyinBuf.length() > 0)
            this.pinyin = pinyinBuf.toString();
        else
            this.pinyin = null;
        // Both joins use a single space, so each token in the joined string keeps its own
        // boundaries.
        pinyinJoined = TextUtils.join(" ", tokens);
        rawJoined = TextUtils.join(" ", rawTokens);
        // The token count is fixed once the constructor ends, so the match arrays are sized once
        // and reused by every matchQuery.
        matched = new boolean[tokens.size()];
        ranges = new int[tokens.size() * 2];
    }

    /**
     * Returns index plus the number of leading characters of the token that equal str from index
     * on, capped by end and by the token's length. Example: token "zhang", str "zhs", index 0
     * gives 2.
     */
    private int commonPrefixEnd(String str, int index, final int end,
            final ArrayList<String> tokenList, final int token) {
        String word = tokenList.get(token);
        final int wordLength = word.length();
        int matchedLength = 0;
        while ((index + matchedLength) < end) {
            if (matchedLength >= wordLength)
                break;
            if (word.charAt(matchedLength) != str.charAt(index + matchedLength))
                break;
            matchedLength++;
        }
        return index + matchedLength;
    }

    /**
     * An empty or reversed span clears the token instead of storing a zero-width range.
     */
    private void setRange(final int token, final int from, final int to) {
        if (from >= to) {
            ranges[token * 2] = -1;
            ranges[token * 2 + 1] = -1;
            matched[token] = false;
        } else {
            ranges[token * 2] = from;
            ranges[token * 2 + 1] = to;
            matched[token] = true;
        }
    }

    // Recursively matches the query against consecutive tokens, recording the matched range of each token.
    private boolean matchFrom(final String str, int index, final int end,
            final ArrayList<String> tokenList, int token,
            final int[] matchRanges, boolean exact) {
        // Example: tokens "zhang", "san" and query "zhs". Token 0 covers "zh" (commonEnd 2), the
        // recursive call gives "s" to "san" and reaches end, so ranges become [0,2] and [0,1].
        boolean subMatched = true;

        int commonEnd = commonPrefixEnd(str, index, end, tokenList, token);

        // While the current token contributes nothing and starts with a non-word character, it is
        // skipped and the next token is tried from the same query index.
        while (reachedEnd(index, commonEnd)
                && startsWithNonWord(tokens.get(token))) {
            if (token + 1 < tokenList.size()) {
                ++token;
                commonEnd = commonPrefixEnd(str, index, end, tokenList, token);
            } else {
                clearRange(token);
                return false;
            }
        }
        // Past the first query char, a token that matches nothing breaks the chain; at index 0 the
        // code goes on so a later token can take the whole query.
        if (reachedEnd(index, commonEnd) && index > 0) {
            clearRange(token);
            return false;
        }
        // The rest of the query fits inside this token, so the chain ends here and the span covers
        // what it took.
        if (commonEnd == end) {
            setRange(token, 0, commonEnd - index);
            return true;
        }
        if (token + 1 < tokenList.size()) {
            // Back-off: if the next tokens cannot take the rest, this token gives up one character
            // at a time. Example: tokens "an", "na" and query "ana": "an" takes 2, "na" fails at
            // "a", so "an" keeps 1 and "na" takes "na", giving [0,1] and [0,2].
            while (commonEnd >= index
                    && (exact || !reachedEnd(index, commonEnd))) {
                subMatched = this.matchFrom(str, commonEnd, end, tokenList,
                        token + 1, matchRanges, (commonEnd == index) & exact);
                if (subMatched) {
                    setRange(token, 0, commonEnd - index);
                    return true;
                }
                // Stops the back-off before commonEnd goes below zero.
                if (commonEnd <= 0) {
                    clearRange(token);
                    return false;
                }
                --commonEnd;
            }
            clearRange(token);
            return false;
        } else {
            clearRange(token);
            return false;
        }
    }

    /**
     * True when the token took no characters starting at index.
     */
    private boolean reachedEnd(int index, int commonEnd) {
        return commonEnd <= index;
    }

    /**
     * True when the pinyin string is empty or starts with the character itself, meaning the
     * character converts to itself.
     */
    private boolean matchesChar(char c, String letters) {
        return TextUtils.isEmpty(letters) || letters.charAt(0) == c;
    }

    /**
     * The rawBuf parameter is the constructor's raw-case builder, not the field of the same name;
     * both buffers are cleared after each token so the next run starts empty.
     */
    private void flushToken(StringBuilder buf, StringBuilder rawBuf) {
        if (buf.length() != 0) {
            addToken(buf.toString(), rawBuf.toString());
            buf.delete(0, buf.length()) ;
            rawBuf.delete(0, rawBuf.length());
        }
    }

    /**
     * Records one token in all parallel lists and appends its first char to the first-character
     * strings; only letter-started tokens enter initials, pinyinInitials and initialIndexMap, so
     * those positions can differ from token indexes.
     */
    private final void addToken(String lowercaseToken, String rawToken) {
        tokens.add(lowercaseToken);
        pinyinTokens.add(PinyinCodec.toPinyin(lowercaseToken));
        rawTokens.add(rawToken);
        char chr = lowercaseToken.charAt(0);
        char initial = PinyinCodec.initialOf(chr);
        if (CharUtil.isLetter(chr)) {
            initialsBuf.append(chr);
            pinyinInitialsBuf.append(initial);
            initialIndexMap.append(initialsBuf.length() - 1, tokens.size() - 1);
        }
        // Every token adds exactly one char here and in pinyinBuf, which keeps raw and pinyin
        // positions equal to token indexes.
        rawBuf.append(chr);
        pinyinBuf.append(initial);
    }

    private boolean startsWithNonWord(String str) {
        char chr = str.charAt(0);
        return !CharUtil.isWordChar(chr);
    }

    /**
     * Starts the chain at the first token whose first char equals the query's first char; later
     * tokens with the same first char are not tried. The query is never empty here, because
     * containsQuery already accepts an empty query.
     */
    private boolean matchInitials(final String str, final ArrayList<String> tokenList, final String matchStr) {
        int index = matchStr.indexOf(str.charAt(0));
        if(index != -1)
            return matchFrom(str, 0, str.length(), tokenList, index, ranges, true);
        else
            return false;
    }

    /**
     * Upper-cases only the first character and leaves the rest as it is.
     */
    private String capitalize(final String input) {
        if (!TextUtils.isEmpty(input))
            return Character.toUpperCase(input.charAt(0)) + input.substring(1);
        else
            return input;
    }

    private void clearRange(int token) {
        ranges[token * 2] = -1;
        ranges[token * 2 + 1] = -1;
        matched[token] = false;
    }

    /**
     * Appends the token, colored from highlightFrom to highlightTo, plus a space to the name text.
     * It appends the source character, colored whole, or the raw token with the same span to the
     * initials text.
     */
    private void appendHighlightedSegment(int index, String segment, String sourceSegment,
            int highlightFrom,
            int highlightTo) {
        SpannableString highlightedSegment = new SpannableString(segment);
        highlightedSegment.setSpan(new ForegroundColorSpan(highlightColor), highlightFrom,
                highlightTo, 0);
        String sourceChar = tokenSourceChars.get(index);
        nameText.append(highlightedSegment).append(" ");
        if (sourceChar != null) {
            SpannableString highlightedSource = new SpannableString(sourceChar);
            highlightedSource.setSpan(new ForegroundColorSpan(highlightColor), 0,
                    1, 0);
            initialsText.append(highlightedSource);
        } else {
            SpannableString highlightedSource = new SpannableString(sourceSegment);
            highlightedSource.setSpan(new ForegroundColorSpan(highlightColor), highlightFrom,
                    highlightTo, 0);
            initialsText.append(highlightedSource);
        }
    }

    private void appendSegment(int index, String segment, String sourceSegment) {
        nameText.append(segment).append(" ");
        String sourceChar = tokenSourceChars.get(index);
        if (sourceChar != null)
            initialsText.append(sourceChar);
        else
            initialsText.append(sourceSegment);
    }

    /**
     * Rebuilds both texts from the last match; neither text gets anything when neither flag is
     * set.
     */
    private void buildHighlights() {
        nameText.clear();
        initialsText.clear();
        // For a substring match of the initials, only the first character of each hit token is
        // colored.
        if (fullMatched) {
            for (int i = 0; i < matched.length; i++) {
                String segment = capitalize(tokens.get(i));
                String sourceSeg = rawTokens.get(i);
                if (matched[i])
                    appendHighlightedSegment(i, segment, sourceSeg, 0, 1);
                else
                    appendSegment(i, segment, sourceSeg);
            }


        } else if (initialsMatched) {
            // For a prefix-chain match, each token's stored range is colored, even when the ranges
            // were computed on pinyin tokens.
            for (int i = 0; i < ranges.length; i += 2) {
                int segIndex = i / 2 ;
                String segment = capitalize(tokens.get(segIndex));
                String sourceSeg = rawTokens.get(segIndex);
                if (matched[segIndex])
                    appendHighlightedSegment(segIndex, segment, sourceSeg,
                            ranges[i], ranges[i + 1]);
                else appendSegment(segIndex, segment, sourceSeg);
            }
        }
        // Set even when nothing matched, so both getters return the empty text until the next
        // matchQuery.
        built = true;
    }

    public String getPinyinJoined() {
        return pinyinJoined;
    }

    /**
     * The color is read only when the highlights are built, so text that is already built keeps
     * its old color until the next matchQuery.
     */
    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    /**
     * Resets all match state, picks initials and lowercase tokens or, with pinyinMatch, pinyin
     * initials and pinyin tokens, and tries the substring match before the prefix-chain match.
     */
    public boolean matchQuery(final String queryString, boolean pinyinMatch) {
        if (initials == null)
            return false;
        fullMatched = false;
        initialsMatched = false;
        exactLength = false;
        prefixMatched = false;
        built = false;
        reset();
        String matchingString = initials;
        String rawString = raw;
        ArrayList<String> tokenList = tokens;
        if (pinyinMatch) {
            matchingString = pinyinInitials;
            rawString = pinyin;
            tokenList = pinyinTokens;
        }
        // The query is compared as given against lowercase tokens, so upper-case query letters do
        // not match letter tokens.
        fullMatched = containsQuery(queryString, matchingString);
        if (!fullMatched)
            initialsMatched = matchInitials(queryString, tokenList, rawString);
        return fullMatched || initialsMatched;
    }

    /**
     * Finds the query inside the first-character string and flags each token whose first char lies
     * in the hit. Example: initials "zs", query "s": index 1, endIndex 2, so token
     * initialIndexMap.get(1) is flagged. An empty query hits at 0 and flags nothing.
     */
    private boolean containsQuery(final String queryString,
            final String matchingString) {
        int matchingLen = matchingString.length();
        int queryLen = queryString.length();
        if (queryLen > matchingLen)
            return false;

        int index = matchingLen > 0 ? matchingString.indexOf(queryString, 0)
                : -1;
        if (index == -1) {
            // Reached only when indexOf found nothing, which includes the case of an empty
            // matching string.
            if (matchingString.startsWith(queryString)) {
                prefixMatched = true;
                index = 0;
            }
        } else
            prefixMatched = false;

        int endIndex = index + queryLen;

        if (index != -1) {
            // Only positions inside [index, endIndex) are marked, through initialIndexMap, so
            // tokens outside the hit stay unmatched.
            for (int i = 0; i < matchingLen; i++) {
                if (i >= index && i < endIndex)
                    matched[initialIndexMap.get(i)] = true;
            }
            if (matchingLen == queryLen)
                exactLength = true;
            else
                exactLength = false;
            return true;
        }
        return false;
    }

    /**
     * Clears the previous query's flags and spans so a failed match leaves no stale highlights.
     */
    private void reset() {
        Arrays.fill(matched, false);
        Arrays.fill(ranges, 0);
    }

    /**
     * The sparse maps are written as a count followed by key/value pairs, maps first then pairs in
     * order; readObject must read them back in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(tokenSourceChars.size());
        for (int i = 0; i < tokenSourceChars.size(); i++) {
            out.writeInt(tokenSourceChars.keyAt(i));
            out.writeObject(tokenSourceChars.valueAt(i));
        }
        out.writeInt(initialIndexMap.size());
        for (int i = 0; i < initialIndexMap.size(); i++) {
            out.writeInt(initialIndexMap.keyAt(i));
            out.writeInt(initialIndexMap.valueAt(i));
        }
    }

    /**
     * Rebuilds the transient maps in the order writeObject wrote them and gives new empty text
     * builders; built is false so the next getter rebuilds from the restored state.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        tokenSourceChars = new SparseArray<String>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            tokenSourceChars.put(key, (String) in.readObject());
        }
        initialIndexMap = new SparseIntArray();
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            initialIndexMap.put(key, in.readInt());
        }
        nameText = new SpannableStringBuilder();
        initialsText = new SpannableStringBuilder();
        built = false;
    }

    /**
     * Returns the same builder each time, and that builder is cleared and refilled on the next
     * build, so a caller holding it sees it change.
     */
    public CharSequence getHighlightedName() {
        if (!built)
            buildHighlights();
        return nameText;
    }

    public CharSequence getInitialsHighlight() {
        if (!built)
            buildHighlights();
        return initialsText;
    }

    @Override
    public String toString() {
        // Comma-joins the lowercase tokens, or returns a fixed placeholder when there are none.
        return tokens == null || tokens.size() == 0 ? "EMPTY TOKENS" : TextUtils.join(",", tokens);
    }
}
