package sr.daiv.france.views.lrcview;

import java.util.List;

/**
 * Receives lyric lines and playback time, and reports line selections.
 */
public interface LrcDisplay {
	public interface OnLineSelectedListener {
		/**
		 * The specified line is selected
		 * @param index 从0开始
		 * @param line
		 * @param userSeek
		 */
		void onLineSelected(int index, LrcLine line, boolean userSeek);
	}

	void setLrc(List<LrcLine> lrcLines);
	void onTimeChanged(long time);
}
