package sr.daiv.france.entity;

import sr.daiv.france.util.CharUtil;

/**
 * One timed lyric line; LrcParser sets its start time in milliseconds.
 */
public class ParsedLine {
	
	private int weight = 0;
	private int startTime = 0;
	private String head = "";
	private String tail = "";
	
	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	// Splits at '^', or else before the first split character
	public void parse(String content) {
		boolean valid = true;
		
		// When a '^' is present the line splits there, and the '^' belongs to neither part.
		int index = content.indexOf("^");
		if (index != -1) {
			head = content.substring(0, index);
			tail = content.substring(index + 1);
		}
		else {
			valid = false;
			for (int i=0; i < content.length(); i++) {
				char c = content.charAt(i);
				if (CharUtil.isSplitChar(c)) {
					head = content.substring(0, i);
					if (head.endsWith("^"))
						head = head.substring(0, head.length()-1);
					// Here the tail keeps the split character itself.
					tail = content.substring(i, content.length());
					valid = true;
					break;
				}
			}
		}
		
		// With no split point the whole text becomes head, and tail keeps its previous value.
		if (!valid) {
			head = content;
		}
	}
}
