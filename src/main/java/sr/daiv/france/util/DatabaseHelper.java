package sr.daiv.france.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import sr.daiv.france.AppConfig;
import sr.daiv.france.R;

/**
 * Holds one SQLiteDatabase at dbDir/fr.db, copied from the raw resource the first time it is
 * needed.
 */
public class DatabaseHelper {

    public static final String dbDir = AppConfig.DATABASE_DIR;

    private final int bufferSize = 400000;

    private SQLiteDatabase database;
    private Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
        // The directory must exist before the copy can create fr.db inside it.
        File dir = new File(dbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    // Copies the bundled database out of the raw resources on first use
    private SQLiteDatabase openOrCopy(String path) {
        try {
            // Once a handle is open it is returned as is, and the file is not checked again.
            if (database != null)
                return database;

            File filedest = new File(path);
            // The copy happens only when the file is absent; an existing file is never
            // overwritten. It is written beside the file and renamed once complete, so a failed
            // copy leaves no fr.db behind.
            if (!filedest.exists()) {
                File partial = new File(path + ".part");
                try (InputStream is = context.getResources().openRawResource(R.raw.fr);
                     FileOutputStream fos = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[bufferSize];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                }
                partial.renameTo(filedest);
            }

            // NO_LOCALIZED_COLLATORS lets the file open without locale metadata; with no read-only
            // flag it opens read-write.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            return database;
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
            // Callers get null on any failure.
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            close();
            return null;
        }
    }

    public SQLiteDatabase getDatabase() {
        database = openOrCopy(dbDir + "/fr.db");
        return database;
    }

    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

}
