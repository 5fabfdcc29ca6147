/*
 * Writes text to the Android debug log, tag "Debug", while debugEnabled holds.
 */
package sr.daiv.france.util;

import android.util.Log;

public class DebugLog {
	
	static boolean debugEnabled = true;
	
	public static void log(String text) {
		if (debugEnabled)
			Log.d("Debug", text);
	}

}
