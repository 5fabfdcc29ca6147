/*
 * Small static helpers that read the package name and version from the Context, and compare the
 * current time with a written timestamp.
 */
package sr.daiv.france.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The manifest's versionName, or "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback is an empty string, which is the same as AppConfig.versionName before
            // it is set.
            return "";
        }
    }

    /**
     * Whether now is after the given local time, written "yyyy-MM-dd HH:mm:ss"; false when it
     * can't be read.
     */
    public static boolean isAfterDate(String date) {
        try {
            // Parsed in the device's default time zone, with a US locale so the digits parse the
            // same in any language. The parser is lenient by default, so an out-of-range month
            // rolls over instead of failing, and text after the pattern is ignored.
            return new Date().after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return false;
        }
    }
}
