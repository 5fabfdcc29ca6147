/*
 * Fills the activity's toolbar, pager and tab fields by looking up views by id in the given root
 * view. Each view must exist and have the stated type. unbind sets the fields back to null.
 */
package sr.daiv.france.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sr.daiv.france.R;

public class AlphabetActvitiy_ViewBinding implements Unbinder {
  private AlphabetActvitiy target;

  public AlphabetActvitiy_ViewBinding(AlphabetActvitiy target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AlphabetActvitiy target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.tabLayout = null;
    target.toolbar = null;
  }
}
