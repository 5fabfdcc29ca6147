/*
 * Keeps its counters in a private SharedPreferences file. onStart must be called on each start to
 * record the first start time and count launches; showRateDialogIfNeeded compares those values
 * with the static config before it builds any dialog. Either button sets the opt-out flag, and
 * after that the check always fails. The config is one static value shared by all callers and is
 * replaced as a whole by init.
 */
package sr.daiv.france.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * Asks the user to rate the app once it has been installed for the configured days and started
 * the configured times. After the user rates or declines, it asks no more.
 */
public class RatePrompt {
    private static final String PREFS = "rate_prompt";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Defaults to 10 days and 10 starts, with both text ids at 0 until setTitle and setMessage are
     * called; the dialog passes these ids on as they are.
     */
    private static RateConfig config = new RateConfig(10, 10);

    public static class RateConfig {
        private final int installDays;
        private final int launchTimes;
        private int titleId;
        private int messageId;

        public RateConfig(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitle(int titleId) {
            this.titleId = titleId;
        }

        public void setMessage(int messageId) {
            this.messageId = messageId;
        }
    }

    public static void init(RateConfig rateConfig) {
        config = rateConfig;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Counts this start; the first start is taken as the install date.
     */
    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // 0 stands for "never stored", so only the first call writes the time and later calls keep
        // it.
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // Counted on every call, the first included, so after the first start the count is 1.
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // check made right after this sees the new count.
        editor.apply();
    }

    private static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = prefs(context);
        // With no stored install date the default is now, so installedFor is about 0 and the day
        // test fails. installDays is widened to long by DAY_MILLIS, so the product cannot
        // overflow; with the default config it is 10 × 86400000 = 864000000 ms.
        long installedFor = System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        return !prefs.getBoolean(KEY_OPT_OUT, false)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.launchTimes
                && installedFor >= config.installDays * DAY_MILLIS;
    }

    public static void showRateDialogIfNeeded(final Context context) {
        if (!shouldShowRateDialog(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(config.titleId)
                .setMessage(config.messageId)
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The opt-out is stored before the store is opened, so the prompt also
                        // stops when no store app handles the intent.
                        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "oops,您的手机上未安装市场.", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("不了,谢谢", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining is stored the same way. Closing the dialog with back or an
                        // outside tap calls neither button, stores nothing, and leaves the prompt
                        // to show again at a later check.
                        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .show();
    }
}
