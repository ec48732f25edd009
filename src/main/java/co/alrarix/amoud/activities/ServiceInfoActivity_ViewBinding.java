/*
 * Connects ServiceInfoActivity's annotated fields to views in its layout. The constructor finds
 * each view by id under a root view and assigns it to the matching field, failing if a required
 * view is absent. unbind clears the same six fields.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class ServiceInfoActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind sets it to null.
     */
    private ServiceInfoActivity target;

    public ServiceInfoActivity_ViewBinding(ServiceInfoActivity target) {
        // Without an explicit root, the search starts at the activity window's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ServiceInfoActivity_ViewBinding(ServiceInfoActivity target, View source) {
        this.target = target;

        target.imgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'imgTitle'", ImageView.class);
        target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
        target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
        target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
    }

    @Override
    public void unbind() {
        ServiceInfoActivity target = this.target;
        // A second unbind call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled so the activity stops holding references to its views.
        target.imgTitle = null;
        target.txtDescription = null;
        target.txtTitle = null;
        target.appBarMainParent = null;
        target.appBarBtnBack = null;
        target.appBarBtnSearch = null;
    }
}
