/*
 * Binds HotestActivity's toolbar and fab fields to views found by id under the given root view,
 * and clears both fields again on unbind.
 */
package sr.daiv.france.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sr.daiv.france.R;

public class HotestActivity_ViewBinding implements Unbinder {
    private HotestActivity target;

    public HotestActivity_ViewBinding(HotestActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        HotestActivity target = this.target;
        // target is cleared first, so a second unbind finds null and does nothing.
        this.target = null;
        if (target != null) {
            target.toolbar = null;
            target.fab = null;
        }
    }

}
