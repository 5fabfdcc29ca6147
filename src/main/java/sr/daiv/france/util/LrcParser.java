/*
 * Turns lyric lines with leading [mm:ss.xx] time tags into ParsedLine objects sorted by start
 * time, while also rebuilding the plain text of all lines. parse resets both outputs, feeds each
 * trimmed line to parseLine, which strips the tags and adds one ParsedLine per tag, then sorts the
 * list; callers read sentences afterwards.
 */
package sr.daiv.france.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import sr.daiv.france.entity.ParsedLine;

public class LrcParser {

    public Vector<ParsedLine> sentences;

    public String text = "";

    private String parseLine(String line) {
        try {
            int posStart = line.indexOf("[");
            int posEnd = line.indexOf("]");

            // Only lines that begin with a tag count; a line with text before its first '[' adds
            // nothing and returns empty.
            if (posStart == 0 && posEnd != -1) {
                // countTags gives an upper bound on the number of tags, so unused slots stay null
                // and are skipped below.
                Long[] startTime = new Long[countTags(line)];
                startTime[0] = parseTime(line.substring(posStart + 1, posEnd));
                if (startTime[0] == -1)
                    return "";

                int startIndex = 1;
                // Peels off consecutive leading tags and stops at the first position not starting
                // with '[', leaving line as the lyric text; one malformed time drops the whole
                // line.
                while (posStart == 0 && posEnd != -1) {
                    line = line.substring(posEnd + 1);
                    posStart = line.indexOf("[");
                    posEnd = line.indexOf("]");

                    if (posStart == 0 && posEnd != -1) {
                        startTime[startIndex] = parseTime(line.substring(posStart + 1, posEnd));
                        if (startTime[startIndex] == -1)
                            return "";
                        startIndex++;
                    }
                }

                ParsedLine sentence = new ParsedLine();
                // A line tagged [00:01.00][00:05.00]Bonjour adds two entries, at 1000 and 5000 ms,
                // with the same text.
                for (int i = 0; i < startTime.length; i++) {
                    if (startTime[i] == null)
                        continue;

                    sentence.setStartTime(startTime[i].intValue());
                    sentence.parse(line);
                    sentences.add(sentence);
                    sentence = new ParsedLine();
                }

                return line;

            } else {
                return "";
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Counts the pieces when splitting literally on '[' and on ']' and takes the larger; for
     * "[a][b]x" both give 3.
     */
    private int countTags(String line) {
        String[] startTags = line.split("\\Q[\\E");
        String[] endTags = line.split("\\Q]\\E");

        if (startTags.length == 0 && endTags.length == 0)
            return 1;

        if (startTags.length > endTags.length)
            return startTags.length;
        else
            return endTags.length;
    }

    // Parses "mm:ss.xx" into milliseconds, or -1 if malformed
    public long parseTime(String data) {
        int minute;
        int second;
        int millisecond;
        try {
            String[] times = data.split(":");
            minute = Integer.parseInt(times[0]);

            times = times[1].split("\\.");
            second = Integer.parseInt(times[0]);

            millisecond = 0;
            if (times.length > 1) {
                millisecond = Integer.parseInt(times[1]);
            }
        } catch (Exception ex) {
            return -1;
        }

        // The fraction counts hundredths: "01:02.50" gives 60000 + 2000 + 500 = 62500 ms.
        long totalTime = minute * 60 * 1000 +
                second * 1000 + millisecond * 10;

        return totalTime;
    }

    public String parse(ArrayList<String> lines) {
        try {
            text = "";
            sentences = new Vector<ParsedLine>();
            for (String line : lines) {
                text += line.trim() + "\r\n";
                parseLine(line.trim());
            }
            Collections.sort(sentences, new SentenceComparator());
        } catch (Exception ex) {
            text = "";
            ex.printStackTrace();

        }
        return text;
    }

    private class SentenceComparator implements Comparator<ParsedLine> {

        @Override
        public int compare(ParsedLine lhs, ParsedLine rhs) {
            if (lhs.getStartTime() < rhs.getStartTime())
                return -1;
            if (lhs.getStartTime() > rhs.getStartTime())
                return 1;
            return 0;
        }
    }

}
