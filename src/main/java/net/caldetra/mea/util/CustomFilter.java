/*
 * Removes emoji characters with one regular expression, used in two ways. filterEmoji strips them
 * from any string, and the InputFilter applies the same stripping to each edit of a text field.
 */
package net.caldetra.mea.util;

import android.text.InputFilter;

import java.util.regex.Pattern;

/**
 * Keeps emoji out of text input and out of rich-text HTML.
 */
public class CustomFilter {

    /**
     * Emoji and pictographs, regional-indicator flags, dingbats and miscellaneous symbols, the
     * emoji variation selector and the zero-width joiner that glues emoji sequences together.
     */
    private static final Pattern EMOJI = Pattern.compile(
            "[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}\\x{FE0F}\\x{200D}\\x{E0020}-\\x{E007F}]");

    /**
     * An input filter that drops emoji from typed or pasted text.
     */
    public static InputFilter getEmojiInputFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            // Only the inserted part, source from start to end, is examined. dest holds the
            // existing text and is left alone.
            String input = source.subSequence(start, end).toString();
            String filtered = filterEmoji(input);
            // null keeps the input as it is
            return filtered.equals(input) ? null : filtered;
        };
    }

    public static String filterEmoji(String text) {
        // Each matching code point is removed on its own, so a sequence joined by the zero-width
        // joiner disappears entirely rather than leaving its joiners behind.
        return EMOJI.matcher(text).replaceAll("");
    }
}
