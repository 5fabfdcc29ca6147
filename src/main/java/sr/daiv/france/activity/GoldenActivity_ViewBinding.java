/*
 * Fills the lesson activity's toolbar, pager, tab strip and spinner fields from the root view,
 * looking each up by id. Each view must exist and have the stated type. unbind sets all four
 * fields back to null, and can run only once.
 */
package sr.daiv.france.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sr.daiv.france.R;

public class GoldenActivity_ViewBinding implements Unbinder {
  private GoldenActivity target;

  public GoldenActivity_ViewBinding(GoldenActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    GoldenActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mViewPager = null;
    target.tabLayout = null;
    target.spinner = null;
  }
}
