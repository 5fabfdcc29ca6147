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

    target.mViewPager = Utils.a(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.a(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

}
