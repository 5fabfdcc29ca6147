/*
 * Reads text assets under bwfy/ line by line and decrypts each line with DesUtil using
 * AppConfig.LICENSE, shaping the results as lyric lines, a detail text block or word/meaning
 * pairs. All three loaders go through readAssetLines, which returns an empty or partial list
 * instead of throwing.
 */
package sr.daiv.france.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import sr.daiv.france.AppConfig;
import sr.daiv.france.entity.WordItem;

public class AssetLoader {

	public static ArrayList<String> loadLyrics(Context ctx, String filename) {

		final ArrayList<String> lines = new ArrayList<String>();
		LinkedList<String> textAssets = readAssetLines(ctx, "bwfy_lrc", filename);

		for (String line : textAssets) {
			lines.add(DesUtil.decrypt(line, AppConfig.LICENSE));
		}
		return lines;
	}

	/**
	 * Decoding honours a leading BOM and falls back to UTF-8; lines read before an IOException are
	 * kept.
	 */
	public static LinkedList<String> readAssetLines(Context ctx, String base, String filename) {

		LinkedList<String> lines = new LinkedList<String>();

		String line;
		try {
			String path = "bwfy/" + base + "/" + filename;
			BomAwareReader reader = new BomAwareReader(ctx.getAssets().open(path), "UTF-8");
			BufferedReader in = new BufferedReader(reader, 8192);
			while ((line = in.readLine()) != null)
				lines.add(line);
			in.close();

		} catch (IOException e) {
            e.printStackTrace();
		}
		return lines;
	}

	/**
	 * The result always starts with a newline and ends each decrypted line with one; a line that
	 * fails to decrypt adds just a newline.
	 */
	public static String loadDetails(Context ctx, String filename) {

		String details = "\n";
		LinkedList<String> textAssets = readAssetLines(ctx, "bwfy_detail", filename);
		for (String line : textAssets) {
			String detail = DesUtil.decrypt(line, AppConfig.LICENSE) + "\n";
			details += detail;
		}
		return details;
	}

	public static ArrayList<WordItem> loadWords(Context ctx, String filename) {

		final ArrayList<WordItem> words = new ArrayList<WordItem>();
		LinkedList<String> textAssets = readAssetLines(ctx, "bwfy_word", filename);

		for (String line : textAssets) {
			line = DesUtil.decrypt(line, AppConfig.LICENSE);

			// Limit 2 splits only at the first "==": "chat == cat" gives word "chat" and meaning
			// "cat".
			String[] bothCase = line.split("==", 2);

			WordItem entry = new WordItem();
			entry.setWord(bothCase[0].trim());
			entry.setMeaning(bothCase[1].trim());
			words.add(entry);
		}
		return words;
	}

}
