/*
 * One check on the Unicode block of a single char.
 */
package sr.daiv.france.util;

public class CharUtil {

    /**
     * A Chinese character, where a line's French part ends and its Chinese part begins.
     */
    public static boolean isSplitChar(char c) {
        // Only the basic CJK Unified Ideographs block counts; its extension blocks and CJK
        // punctuation do not.
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }
}
