/*
 * Reads and updates the phrase database fr.db in AppConfig.DATABASE_DIR, using its records and
 * classify tables. The SQLiteDatabase handle is static and shared by every instance: the first
 * getDatabase call opens the file if it exists or takes one from DatabaseHelper, and later calls
 * return that same handle. Queries turn cursor rows into Record or WordEntry objects, and the text
 * column comes from AppConfig.LANGUAGE_COLUMN. The favorite flag is stored as 0 or 1 in
 * isfavorite. migrateDifficulty adds and fills the difficult column once.
 */
package sr.daiv.france.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import sr.daiv.france.AppConfig;
import sr.daiv.france.entity.Record;
import sr.daiv.france.entity.WordEntry;
import sr.daiv.france.util.DatabaseHelper;

public class RecordDao {
  private static SQLiteDatabase database;

  public RecordDao(Context context, boolean override) {
    // Deletes the file first; if an earlier instance already opened the static handle, getDatabase
    // returns that handle unchanged.
    if(override){
      File file = new File(AppConfig.DATABASE_DIR + "/fr.db");
      if(file.exists()) file.delete();
    }
    database = getDatabase(context);
  }

  public RecordDao(Context context) {
    database = getDatabase(context);
  }

    private int updateFavorite(int sid, boolean isFavorite){
    // The flag written is the opposite of the argument: addFavorite passes false and writes 1, and
    // removeFavorite passes true and writes 0. The value written is returned.
    int toUpdate = isFavorite ? 0:1;
    database.execSQL("update records set isfavorite=? where _id = ?", new Object[]{toUpdate, sid + ""});
    return toUpdate;
  }

  /**
   * Draws with replacement, and repeats collapse in the set. It recurses until the set holds 4
   * ids, or as many as a smaller category has.
   */
  private ArrayList<Record> pickRandomRecords(ArrayList<Record> all, int needed, HashSet<Integer> picked) {
    int capacity = all.size();

    for (int i = 0; i < needed; i++) {
      Random rdm = new Random();
      // nextInt needs capacity above 0; an empty category arrives with needed set to 0, so the
      // loop body never runs.
      int index = rdm.nextInt(capacity);
      picked.add(all.get(index).getSid());
    }

    int remain = picked.size();

    // The recursive call fills the same set in place, so its return value is unused. Example: 10
    // records, set {exceptId}; the draws hit 5, 5 and 8, giving a size of 3, below 4, so one more
    // draw is made.
    if (remain < Math.min(4, capacity)) pickRandomRecords(all, 4 - remain, picked);

    ArrayList<Record> results = new ArrayList<>();

    // Each id is loaded again through getRecord, in the set's iteration order; an id with no row
    // adds null.
    for (int id : picked) results.add(getRecord(id));

    return results;
  }

    public SQLiteDatabase getDatabase(Context context){
        // Returns the shared handle once any instance has opened it, ignoring this context.
        if(database != null) return  database;
        File file = new File(AppConfig.DATABASE_DIR + "/fr.db");
        database = file.exists() ? SQLiteDatabase.openDatabase(AppConfig.DATABASE_DIR + "/fr.db", null, SQLiteDatabase.OPEN_READWRITE) : new DatabaseHelper(context).getDatabase();
        return database;
    }

  public ArrayList<Record> getFavorites(){
    Cursor cursor_data = database.rawQuery("select * from records where isfavorite = ? order by _id", new String[]{"1"});
    ArrayList<Record> favoriteList = new ArrayList<Record>();
    while(cursor_data.moveToNext()){

      int cid = cursor_data.getInt(cursor_data.getColumnIndex("cid"));
      int _id = cursor_data.getInt(cursor_data.getColumnIndex("_id"));
      String zh = cursor_data.getString(cursor_data.getColumnIndex("zh"));
      String target = cursor_data.getString(cursor_data.getColumnIndex(AppConfig.LANGUAGE_COLUMN));
      // Any nonzero value counts as a favorite.
      boolean favorite = cursor_data.getInt(cursor_data.getColumnIndex("isfavorite")) != 0;
      int difficulty = cursor_data.getInt(cursor_data.getColumnIndex("difficult"));
      favoriteList.add(new Record(zh,target,cid,_id,favorite,difficulty));
    }
    cursor_data.close();
    return favoriteList;
  }

  public ArrayList<WordEntry> getClassifies(int cid){

    Cursor cursor_data = database.rawQuery("select * from classify where cid = ? order by _id", new String[]{cid + ""});
    ArrayList<WordEntry> classifies = new ArrayList<>();

    while(cursor_data.moveToNext()){

      int _cid = cursor_data.getInt(cursor_data.getColumnIndex("cid"));
      int _id = cursor_data.getInt(cursor_data.getColumnIndex("_id"));
      String zh = cursor_data.getString(cursor_data.getColumnIndex("zh"));
      String target = cursor_data.getString(cursor_data.getColumnIndex(AppConfig.LANGUAGE_COLUMN));

      classifies.add(new WordEntry(_cid,_id,zh,target));
    }

    cursor_data.close();
    return classifies;
  }

  public ArrayList<Record> getRandomRecords(int cid, int exceptId){
    ArrayList<Record> records = getRecordsByCategory(cid);

    HashSet<Integer> picked = new HashSet<>();
    // exceptId is put in the set first, so it counts toward the four ids and is part of the
    // result. An empty category gets no draws.
    picked.add(exceptId);
    // Three draws, or fewer for a category with under three records.
    int needed = Math.min(3, records.size());

    return pickRandomRecords(records, needed, picked);

  }

  public boolean isFavorite(Record entry){

    boolean result = false;

    // Matches on the Chinese text, not on _id; if several rows share it, only the first row's flag
    // is read.
    Cursor cursor = database.rawQuery("select * from records where zh=?", new String[]{entry.getChinese()});
    //moveToNext 返回 false 时没有匹配的记录
    if(cursor.moveToNext()){
      result = cursor.getInt(cursor.getColumnIndex("isfavorite")) != 0;
    }

    cursor.close();
    return result;
  }

  public ArrayList<Record> getRecordsByCategory(int cid){
    Cursor cursor_data = database.rawQuery("select * from records where cid = ? order by _id", new String[]{cid + ""});
    ArrayList<Record> records = new ArrayList<Record>();

    while(cursor_data.moveToNext()){

      int _cid = cursor_data.getInt(cursor_data.getColumnIndex("cid"));
      int _id = cursor_data.getInt(cursor_data.getColumnIndex("_id"));
      String zh = cursor_data.getString(cursor_data.getColumnIndex("zh"));
      String target = cursor_data.getString(cursor_data.getColumnIndex(AppConfig.LANGUAGE_COLUMN));
      boolean favorite = cursor_data.getInt(cursor_data.getColumnIndex("isfavorite")) != 0;
      int difficulty = cursor_data.getInt(cursor_data.getColumnIndex("difficult"));
      records.add(new Record(zh, target,_cid,_id,favorite, difficulty));
    }

    cursor_data.close();
    return records;
  }

  public void migrateDifficulty(){
    boolean fail = false;
    try {
      // ALTER throws when the column already exists, so the early return makes the migration run
      // only once per database file.
      database.execSQL("ALTER TABLE records ADD COLUMN difficult integer");
    }
    catch (SQLException ex){
      fail = true;
    }

    if(fail) return;

    Cursor cursor_data = database.rawQuery("select * from records  order by _id", null);
    // All updates commit together; if GBK is unsupported, setTransactionSuccessful is skipped and
    // endTransaction rolls them back.
    database.beginTransaction();
    try {
      while (cursor_data.moveToNext()) {
        int _id = cursor_data.getInt(cursor_data.getColumnIndex("_id"));
        String zh = cursor_data.getString(cursor_data.getColumnIndex("zh"));
        // Sizes by GBK bytes, where a common Chinese character takes 2 bytes and ASCII takes 1: 4
        // Chinese characters give 8 bytes and difficulty 0, 6 give 12 and 1, and 11 give 22 and 2.
        int size = zh.trim().getBytes("GBK").length;
        int difficulty = -1;
        if (size <= 10) difficulty = 0;
        else if (size > 10 && size <= 20) difficulty = 1;
        else if (size > 20) difficulty = 2;

        database.execSQL("update records set difficult=? where _id = ?", new Object[]{difficulty, _id + ""});
      }
      database.setTransactionSuccessful();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } finally {
      database.endTransaction();
    }
    cursor_data.close();
  }

  public void addFavorite(int sid){
    this.updateFavorite(sid, false);
  }

  public void removeFavorite(int sid){
    this.updateFavorite(sid, true);
  }

  public Record getRecord(int _id){
    Record phrase = null;

    Cursor cursor_data = database.rawQuery("select * from records where _id = ? ", new String[]{_id + ""});

    // Leaves phrase null when no row has this _id; if several rows matched, the last one would
    // win.
    while(cursor_data.moveToNext()){

      int cid = cursor_data.getInt(cursor_data.getColumnIndex("cid"));
      int _eid = cursor_data.getInt(cursor_data.getColumnIndex("_id"));
      String zh = cursor_data.getString(cursor_data.getColumnIndex("zh"));
      String target = cursor_data.getString(cursor_data.getColumnIndex(AppConfig.LANGUAGE_COLUMN));
      boolean favorite = cursor_data.getInt(cursor_data.getColumnIndex("isfavorite")) != 0;
      int difficulty = cursor_data.getInt(cursor_data.getColumnIndex("difficult"));
      phrase = new Record(zh,target,cid,_eid,favorite,difficulty);
    }

    cursor_data.close();
    return phrase;
  }
}
