/*
 * Checks the lesson text pipeline from the assets to the screen. Every bundled lesson must decrypt
 * into words, notes, timed units and playable audio. The two LRC parsers must turn tagged lines
 * into times in milliseconds, sorted, with malformed lines dropped. The LrcView must choose and
 * draw the line for a given time. The BOM-aware reader must strip each byte order mark and decode
 * the text behind it. The tests use no activity, only the application context, the parsers and a
 * Canvas that records drawn text.
 */
package sr.daiv.france;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sr.daiv.france.entity.Lesson;
import sr.daiv.france.entity.ParsedLine;
import sr.daiv.france.util.AssetLoader;
import sr.daiv.france.util.BomAwareReader;
import sr.daiv.france.util.DesUtil;
import sr.daiv.france.util.LrcParser;
import sr.daiv.france.views.lrcview.LrcLine;
import sr.daiv.france.views.lrcview.LrcView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LessonTextTest {

    @Test
    public void everyLessonDecryptsIntoWordsNotesAndTimedUnitsWithAudio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // All 17 lessons are covered. For each, the unit count from AppConfig sets how many text
        // and audio entries it must have, and every unit must parse into at least three timed
        // lines and open a non-empty audio asset.
        for (int lesson = 0; lesson < 17; lesson++) {
            Lesson data = new Lesson(context, lesson, AppConfig.lessonUnitCounts[lesson]);
            assertTrue(data.getWords().size() >= 3);
            assertTrue(data.getDetails().split("\n").length >= 3);
            for (int unit = 0; unit < AppConfig.lessonUnitCounts[lesson]; unit++) {
                assertTrue(new sr.daiv.france.views.lrcview.LrcParser().parseLrc(data.getTextLines()[unit]).size() >= 3);
                assertTrue(context.getAssets().openFd(data.getAudioPaths()[unit]).getLength() > 0);
            }
        }
        String line = AssetLoader.readAssetLines(context, "bwfy_word", "1_words.txt").getFirst();
        // A decrypted word line holds the French and the Chinese separated by "==". A wrong key
        // gives an empty string instead of throwing.
        assertEquals("le frère==兄弟", DesUtil.decrypt(line, AppConfig.LICENSE));
        assertEquals("", DesUtil.decrypt(line, "another key"));
    }

    @Test
    public void theLessonParserTimesEveryTagInHundredthsAndSkipsMalformedLines() throws Exception {
        LrcParser parser = new LrcParser();
        String text = parser.parse(new ArrayList<>(Arrays.asList(
                "[00:10.00]Salut^你好 ", "[00:01.50][00:05.00]Bonjour^您好", "sans temps", "[0a:01.00]faux^错",
                "[00:02.00]你好")));
        // The rebuilt text keeps every input line, malformed ones included, with surrounding
        // spaces trimmed and each line ending in CRLF.
        assertEquals("[00:10.00]Salut^你好\r\n[00:01.50][00:05.00]Bonjour^您好\r\nsans temps\r\n[0a:01.00]faux^错\r\n"
                + "[00:02.00]你好\r\n", text);
        List<Integer> times = new ArrayList<>();
        for (ParsedLine sentence : parser.sentences) times.add(sentence.getStartTime());
        // Only well-formed tags become sentences, one per tag, sorted by time. The line with two
        // tags yields 1500 and 5000, while the untagged line and the "0a" minute are dropped; a
        // line with no caret still counts.
        assertEquals(Arrays.asList(1500, 2000, 5000, 10000), times);

        // The centiseconds part is read as a number of hundredths: "50" gives 60000 + 2000 + 500 =
        // 62500, but "5" gives only 50 ms, hence 62050. A missing fraction counts as zero, and a
        // time with no colon gives -1.
        assertEquals(62500, parser.parseTime("01:02.50"));
        assertEquals(62050, parser.parseTime("01:02.5"));
        assertEquals(62000, parser.parseTime("01:02"));
        assertEquals(-1, parser.parseTime("0102"));
    }

    @Test
    public void theViewsParserOrdersLinesAndTheViewPicksTheLineOfTheTime() throws Exception {
        List<LrcLine> lines = new sr.daiv.france.views.lrcview.LrcParser()
                .parseLrc("[00:07.50]C^丙\r\n[00:00.50][00:04.0]A^甲\r\nsans temps\r\n");
        assertEquals(3, lines.size());
        // The view's parser also sorts its lines, gives each tag its own line and drops untagged
        // text, so three lines remain.
        assertEquals(Arrays.asList(500L, 4000L, 7500L), Arrays.asList(lines.get(0).time, lines.get(1).time, lines.get(2).time));
        // timeString keeps the tag exactly as written, here with a single fractional digit, while
        // time holds the parsed milliseconds.
        assertEquals("00:04.0", lines.get(1).timeString);
        assertEquals("A^甲", lines.get(1).content);

        LrcView view = new LrcView(RuntimeEnvironment.getApplication(), null);
        view.setLrc(lines);
        Field current = AppHost.field(LrcView.class, "currentLine");
        view.onTimeChanged(4000);
        assertEquals(1, current.get(view));
        view.onTimeChanged(7500);
        assertEquals(1, current.get(view)); // the last line starts once its time is past
        view.onTimeChanged(7501);
        assertEquals(2, current.get(view));
        view.onTimeChanged(100);
        // A time before the first line leaves the highlight where it was, instead of moving it
        // back.
        assertEquals(2, current.get(view));

        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        view.layout(0, 0, 720, 1200);
        // layoutMode is static, so it is set to the two-language mode here to stay independent of
        // earlier tests.
        LrcView.layoutMode = 0;
        view.setLrc(new sr.daiv.france.views.lrcview.LrcParser()
                .parseLrc("[00:01.00]Un^一\r\n[00:02.00]^空\r\n[00:03.00]Deux\r\n[00:04.00]Trois^三\r\n"));
        view.draw(canvas);
        // Each line is split at the caret into two drawn strings. A blank French part is still
        // drawn as an empty string, and a line without a caret draws one string.
        assertEquals(Arrays.asList("Un", "一", "", "空", "Deux", "Trois", "三"), drawn);
        view.onTimeChanged(2500); // a blank first part, on the line and above it
        view.draw(canvas);
        view.onTimeChanged(3500);
        view.draw(canvas);
        // The new list is shorter than the highlighted index left by the previous draw, so drawing
        // must cope with a current line past the end.
        view.setLrc(lines.subList(0, 1)); // shorter lyrics
        view.draw(canvas);
    }

    private static String read(int... bytes) throws IOException {
        // Test bytes are given as ints so values above 0x7F can be written plainly, then narrowed
        // to bytes.
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        Reader reader = new BomAwareReader(new ByteArrayInputStream(data), "UTF-8");
        StringBuilder text = new StringBuilder();
        // Reading one char at a time until -1 goes through the same read path that decodes the
        // marks.
        for (int c; (c = reader.read()) != -1; ) text.append((char) c);
        return text.toString();
    }

    @Test
    public void theReaderDropsEachByteOrderMarkAndKeepsTheText() throws Exception {
        // Each case checks one mark: UTF-8, UTF-16 little- and big-endian, then UTF-32 little- and
        // big-endian. Input without a mark falls back to the given UTF-8, and empty input gives an
        // empty string.
        assertEquals("ab", read(0xEF, 0xBB, 0xBF, 'a', 'b'));
        assertEquals("ab", read(0xFF, 0xFE, 'a', 0, 'b', 0));
        assertEquals("ab", read(0xFE, 0xFF, 0, 'a', 0, 'b'));
        assertEquals("a", read(0xFF, 0xFE, 0, 0, 'a', 0, 0, 0));
        assertEquals("a", read(0, 0, 0xFE, 0xFF, 0, 0, 0, 'a'));
        assertEquals("é", read(0xC3, 0xA9));
        assertEquals("", read());
    }
}
