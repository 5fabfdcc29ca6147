/*
 * Fills the collection activity's toolbar field from the root view by id and type, and clears it
 * on unbind.
 */
package sr.daiv.france.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sr.daiv.france.R;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    target.colletcion_toolbar = Utils.findRequiredViewAsType(source, R.id.colletcion_toolbar, "field 'colletcion_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CollectionActivity target = this.target;
    // The target is cleared on the first unbind, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colletcion_toolbar = null;
  }
}
