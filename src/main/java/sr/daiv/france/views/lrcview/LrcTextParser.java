/*
 * A single method that turns raw timed text into a list of LrcLine.
 */
package sr.daiv.france.views.lrcview;

import java.util.List;

/**
 * Its result has the type LrcDisplay.setLrc takes.
 */
public interface LrcTextParser {
    List<LrcLine> parseLrc(String lrc);
}
