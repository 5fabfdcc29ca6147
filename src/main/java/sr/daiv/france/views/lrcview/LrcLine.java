/*
 * A mutable holder with public fields. LrcParser fills it and sorts lists of it by time, keeping
 * the tag's text without its brackets beside the parsed value.
 */
package sr.daiv.france.views.lrcview;

/**
 * One timed line: its start in milliseconds, that time as written in its tag, and its text.
 */
public class LrcLine {
    public long time;
    public String timeString;
    public String content;

    public LrcLine(long time, String timeString, String content) {
        this.time = time;
        this.timeString = timeString;
        this.content = content;
    }
}
