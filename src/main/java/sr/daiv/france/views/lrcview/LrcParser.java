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
public class LrcParser implements LrcParser2 {
    private static final Pattern TAG = Pattern.compile("^\\[(\\d+):(\\d{1,2})(?:\\.(\\d{1,2}))?\\]");

    @Override
    public List<LrcLine> parseLrc(String lrc) {
        List<LrcLine> lines = new ArrayList<>();
        for (String line : lrc.split("\\r?\\n")) {
            List<String> tags = new ArrayList<>();
            List<Long> times = new ArrayList<>();
            String content = line.trim();
            Matcher m = TAG.matcher(content);
            while (m.find()) {
                // the fraction counts in hundredths, so "00:02.5" is 2050 ms
                long time = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                        + (m.group(3) == null ? 0 : Long.parseLong(m.group(3)) * 10);
                tags.add(m.group().substring(1, m.group().length() - 1));
                times.add(time);
                content = content.substring(m.end());
                m = TAG.matcher(content);
            }
            for (int i = 0; i < times.size(); i++) {
                lines.add(new LrcLine(times.get(i), tags.get(i), content));
            }
        }
        Collections.sort(lines, new Comparator<LrcLine>() {
            @Override
            public int compare(LrcLine a, LrcLine b) {
                return Long.compare(a.time, b.time);
            }
        });
        return lines;
    }
}
