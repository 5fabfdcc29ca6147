/*
 * Splits the text into lines, strips every leading time tag from each trimmed line, and emits one
 * LrcLine per tag, all sharing the remaining text; each tag is converted with the util LrcParser's
 * parseTime. The whole list is then sorted by time.
 */
package sr.daiv.france.views.lrcview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads "[mm:ss.xx]text" lines into LrcLines in time order. A line with several tags gives one
 * LrcLine per tag; lines without a leading tag are skipped.
 */
public class LrcParser implements LrcTextParser {
    /**
     * Anchored with ^, so only tags at the start count. Minutes may have any number of digits,
     * seconds one or two, and the fraction is optional with one or two digits. A line whose first
     * tag has three fraction digits matches nothing and is skipped whole.
     */
    private static final Pattern TAG = Pattern.compile("^\\[\\d+:\\d{1,2}(?:\\.\\d{1,2})?\\]");
    // Reads each "mm:ss.xx" tag into milliseconds, as the lesson's own parser does.
    private final sr.daiv.france.util.LrcParser timeParser = new sr.daiv.france.util.LrcParser();

    @Override
    public List<LrcLine> parseLrc(String lrc) {
        List<LrcLine> lines = new ArrayList<>();
        // Breaks at \n and \r\n; a lone \r does not end a line.
        for (String line : lrc.split("\\r?\\n")) {
            List<String> tags = new ArrayList<>();
            String content = line.trim();
            Matcher m = TAG.matcher(content);
            // Matches again against the shortened text each time, so "[00:01.00][00:05.00]Hi"
            // gives the tags 00:01.00 and 00:05.00, both with content "Hi". The content is not
            // trimmed again, so a space after the last tag stays in it.
            while (m.find()) {
                // Drops the brackets, so parseTime receives "mm:ss.xx".
                tags.add(m.group().substring(1, m.group().length() - 1));
                content = content.substring(m.end());
                m = TAG.matcher(content);
            }
            for (String tag : tags) {
                lines.add(new LrcLine(timeParser.parseTime(tag), tag, content));
            }
        }
        // Collections.sort is stable, so lines with equal times keep their order in the input.
        Collections.sort(lines, new Comparator<LrcLine>() {
            @Override
            public int compare(LrcLine a, LrcLine b) {
                return Long.compare(a.time, b.time);
            }
        });
        return lines;
    }
}
