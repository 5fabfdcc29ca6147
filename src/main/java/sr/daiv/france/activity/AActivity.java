/*
 * Base activity that loads the default shared preferences when created, keeps one editor on them
 * and reads the saved bilingual display mode from key "isBilingual", falling back to 0 when it is
 * not set. Subclasses get two view helpers: a long snackbar in the primary color with a button
 * that dismisses it, and a text view filler for a shared sentence. A subclass must call
 * super.onCreate before it uses preferences, preferencesEditor or bilingualMode, because all three
 * are set there.
 */
package sr.daiv.france.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import sr.daiv.france.R;
import sr.daiv.france.util.DebugLog;

public class AActivity extends AppCompatActivity {
    final String tag = "TAG";
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor preferencesEditor;
    // saved bilingual display mode
    protected int bilingualMode = 0;
    /**
     * Static, so one value is shared by every instance of every subclass; it starts as an empty
     * string.
     */
    protected static String beautySentence = "";

    // Setup the Snackbar
    protected void showSnackbar(View view, String str) {
        final Snackbar snackbar =
                Snackbar.make(view, str, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(
                getResources().getColor(R.color.colorPrimary)
        );
        snackbar.show();
        snackbar.setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
    }

    protected void showBeautySentence(TextView textView) {
        // Each '|' becomes a line break after two leading blank lines, so "a|b" is shown as two
        // empty lines, then "a", then "b" on its own line.
        textView.setText("\n\n" + beautySentence.replace("|", "\n"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        bilingualMode = preferences.getInt("isBilingual", 0);
        DebugLog.log("AActivity Created");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
