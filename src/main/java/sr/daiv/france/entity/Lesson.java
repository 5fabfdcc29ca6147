/*
 * Builds one lesson from bundled assets: its vocabulary list, its detail text, and, for each of
 * count clips, an audio asset path plus the decrypted lyric text parsed into timed sentences.
 * AssetLoader does the reading and decrypting, and one LrcParser is reused for every clip.
 */
package sr.daiv.france.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Vector;

import sr.daiv.france.util.AssetLoader;
import sr.daiv.france.util.LrcParser;

public class Lesson {

    private int lessonId;

    private final String details;
    private ArrayList<WordItem> words;

    private String[] audioPaths;
    private String[] textLines;
    private Vector<ParsedLine>[] sentenceLists;

    private LrcParser parser;

    /**
     * lesson is zero-based: with lesson 0 and count 2 the clips are bwfy/bwfy_mp3/1-1-1.mp3 and
     * 1-1-2.mp3, and the texts are 1-1.txt and 1-2.txt.
     */
    public Lesson(Context context, int lesson, int count) {
        this.lessonId = lesson + 1;
        String filename_words = lessonId + "_words.txt";
        String filename_details = lessonId + "_details.txt";

        words = AssetLoader.loadWords(context, filename_words);
        details = AssetLoader.loadDetails(context, filename_details);

        audioPaths = new String[count];
        String[] textPaths = new String[count];
        textLines = new String[count];
        sentenceLists = new Vector[count];
        parser = new LrcParser();

        for (int i = 0; i < count; i++) {
            int index = i + 1;
            audioPaths[i] = "bwfy/bwfy_mp3/1-" + lessonId + "-" + index + ".mp3";
            textPaths[i] = lessonId + "-" + index + ".txt";

            textLines[i] = parser.parse(AssetLoader.loadLyrics(context, textPaths[i]));
            // parse assigns a new Vector to sentences on each call, so each slot keeps its own
            // clip's sorted lines.
            sentenceLists[i] = parser.sentences;
        }
    }

    public String getDetails() {
        return details;
    }

    public ArrayList<WordItem> getWords() {
        return words;
    }

    public String[] getTextLines() {
        return textLines;
    }

    public String[] getAudioPaths() {
        return audioPaths;
    }


}
