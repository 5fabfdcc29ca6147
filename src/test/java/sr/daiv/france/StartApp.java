/*
 * Runs the app's start as a test with no assertions: its results are the console listing and the
 * PNG. It follows each pending start to the next screen, and the native graphics mode makes the
 * saved bitmap hold real pixels.
 */
package sr.daiv.france;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: opens the launcher activity from the package
 * manager's launch intent, follows it to the screen it opens, prints that screen's texts and
 * saves its picture to target/start.png. The host's part only: the permissions the splash asks
 * for are granted, the media player knows its clips, and time passes.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch(true);
        // Five rounds of 3 s idle allow up to five hand-offs between screens. The splash needs
        // only one round, since its 2 s wait ends within the first.
        for (int i = 0; i < 5; i++) {
            AppHost.idle(3000);
            // The sleep lets wall-clock time pass as well, which the splash's wait is counted on.
            Thread.sleep(200);
            // peek only looks at the intent and leaves it queued, so AppHost.follow can take it.
            if (shadowOf(activity).peekNextStartedActivity() != null) activity = AppHost.follow(activity);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the picture's size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must exist or
        // opening the stream fails.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, and skips a view that is not VISIBLE (INVISIBLE or GONE)
     * together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A multi-line text, such as a splash sentence, prints on one line with " / " between
            // its lines.
            System.out.println("  " + ((TextView) view).getText().toString().trim().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
