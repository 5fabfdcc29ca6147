/*
 * Shows one record, found by the "sid" intent extra, and plays its audio clip 500 ms after opening
 * and again on each tap of the extra button. A second floating button toggles the record's
 * favorite state in the database and confirms the change with a Snackbar. The toolbar's up button
 * closes the screen, and onDestroy cancels the automatic playback if it has not yet run.
 */
package sr.daiv.france.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import sr.daiv.france.R;
import sr.daiv.france.cache.RecordDao;
import sr.daiv.france.entity.Record;
import sr.daiv.france.util.AudioPlayer;

public class TestActivity extends AActivity {
    boolean isFavorite;
    RecordDao dao;
    public Record phrase;
    int phraseId;
    private final Handler handler = new Handler();

  private void toggleFavorite(final FloatingActionButton fab) {
    // Reads the stored state fresh through RecordDao, matched on the record's Chinese text, rather
    // than trusting the field.
    boolean isFavorite = dao.isFavorite(phrase);
    if (!isFavorite) {
      // The "off" drawable marks a favorite in this class, the same mapping initFabs uses for the
      // first icon.
      fab.setImageResource(R.drawable.ic_collection_off_selector);
      dao.addFavorite(phrase.getSid());
    }else {
      fab.setImageResource(R.drawable.ic_collection_on_selector);
      dao.removeFavorite(phrase.getSid());
    }
    // The field keeps the new state, which picks the Snackbar message.
    this.isFavorite = !isFavorite;
    final Snackbar snackbar = Snackbar.make(fab, this.isFavorite ? "收藏成功" : "取消收藏", Snackbar.LENGTH_LONG);
    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    snackbar.show();
    // The action button only dismisses the Snackbar; it does not undo the toggle.
    snackbar.setAction("确定", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        snackbar.dismiss();
      }
    });
  }

  private void initFabs() {
    FloatingActionButton fab_extra = findViewById(R.id.test_fab_extra);
    fab_extra.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AudioPlayer.getInstance(TestActivity.this).playClip(phraseId);
      }
    });
    final FloatingActionButton fab = findViewById(R.id.test_fab);
    // isFavorite comes from the row loaded in onCreate, so this must run after phrase is set.
    fab.setImageResource(isFavorite?R.drawable.ic_collection_off_selector:R.drawable.ic_collection_on_selector);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toggleFavorite(fab);
      }
    });
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.test_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    setTitle("测试");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);
    initToolbar();
    // RecordDao keeps its database in a static field, so a new instance reuses a handle that is
    // already open.
    if (dao == null) dao = new RecordDao(this);
    Intent intent = getIntent();
    // A missing extra gives 0. getRecord returns null when no row has that _id, and
    // phrase.isFavorite() needs a row.
    phraseId = intent.getIntExtra("sid", 0);
    phrase = dao.getRecord(phraseId);
    isFavorite = phrase.isFavorite();
    initFabs();

    // Waits 500 ms before playing the clip automatically, unless the screen is closed first.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        AudioPlayer.getInstance(TestActivity.this).playClip(phraseId);
      }
    }, 500);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops the pending automatic playback so it cannot fire after the screen is gone.
    handler.removeCallbacksAndMessages(null);
  }

}
