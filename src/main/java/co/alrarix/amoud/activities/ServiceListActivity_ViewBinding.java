/*
 * Finds each view that ServiceListActivity marks with BindView in a root view and assigns it to
 * the matching field, then clears those fields again on unbind. The one-argument constructor uses
 * the activity window's decor view as that root. A missing view, or one of the wrong type, makes
 * findRequiredViewAsType throw, and the message names the field.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class ServiceListActivity_ViewBinding implements Unbinder {
  private ServiceListActivity target;

  @UiThread
  public ServiceListActivity_ViewBinding(ServiceListActivity target) {
    // Binds against the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceListActivity_ViewBinding(ServiceListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler_list_2, "field 'recyclerView2'", RecyclerView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    target.servicePanel = Utils.findRequiredViewAsType(source, R.id.service_panel, "field 'servicePanel'", ConstraintLayout.class);
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
    target.appBarImgLogo1 = Utils.findRequiredViewAsType(source, R.id.app_bar_img_logo_1, "field 'appBarImgLogo1'", ImageView.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference so the activity no longer holds the views.
    target.recyclerView = null;
    target.recyclerView2 = null;
    target.btnSubmit = null;
    target.servicePanel = null;
    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarBtnSearch = null;
    target.appBarImgLogo1 = null;
    target.appBarTitle = null;
  }
}
