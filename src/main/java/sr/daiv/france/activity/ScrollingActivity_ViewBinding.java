/*
 * Copies views out of an inflated layout into the fields of a ScrollingActivity and routes clicks
 * on the to_market view to target.toMarket(). The constructor must run once the layout exists, and
 * unbind undoes every binding and drops the click listener. Each lookup uses Butter Knife's
 * required-view helpers, which throw if the id is absent or the view has a different type.
 */
package sr.daiv.france.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sr.daiv.france.R;

public class ScrollingActivity_ViewBinding implements Unbinder {
  private ScrollingActivity target;

  /**
   * Keeps the to_market view so that unbind can clear its listener; the activity has no field for
   * it.
   */
  private View fab;

  public ScrollingActivity_ViewBinding(final ScrollingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.cool_toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_rcy, "field 'mRecyclerView'", RecyclerView.class);
    target.beautySen = Utils.findRequiredViewAsType(source, R.id.beauty_sen, "field 'beautySen'", TextView.class);
    view = Utils.findRequiredView(source, R.id.to_market, "method 'toMarket'");
    this.fab = view;
    // Butter Knife's debouncing listener ignores further clicks posted during the same frame, so a
    // fast double tap calls toMarket once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toMarket();
      }
    });
  }

  @Override
  public void unbind() {
    ScrollingActivity target = this.target;
    // Nulling target makes unbind a one-shot call: a second call finds null and throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.mRecyclerView = null;
    target.beautySen = null;

    fab.setOnClickListener(null);
    fab = null;
  }
}
