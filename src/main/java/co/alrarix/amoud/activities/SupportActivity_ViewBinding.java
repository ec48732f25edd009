/*
 * Looks up the support screen's four contact containers, its Telegram and Instagram buttons, and
 * three app bar views, and stores them in SupportActivity's fields. unbind nulls those fields
 * again, and a second unbind throws. Lookups start at the window's decor view unless the caller
 * passes another root view.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class SupportActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a repeated unbind fail.
   */
  private SupportActivity target;

  @UiThread
  public SupportActivity_ViewBinding(SupportActivity target) {
    // Needs the activity's content view already set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportActivity_ViewBinding(SupportActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is not a ConstraintLayout. The
    // Telegram and Instagram buttons are containers too, not Button views.
    target.clNode1 = Utils.findRequiredViewAsType(source, R.id.cl_node1, "field 'clNode1'", ConstraintLayout.class);
    target.clNode2 = Utils.findRequiredViewAsType(source, R.id.cl_node2, "field 'clNode2'", ConstraintLayout.class);
    target.clNode3 = Utils.findRequiredViewAsType(source, R.id.cl_node3, "field 'clNode3'", ConstraintLayout.class);
    target.clNode4 = Utils.findRequiredViewAsType(source, R.id.cl_node4, "field 'clNode4'", ConstraintLayout.class);
    target.btnTelegram = Utils.findRequiredViewAsType(source, R.id.btn_telegram, "field 'btnTelegram'", ConstraintLayout.class);
    target.btnInsta = Utils.findRequiredViewAsType(source, R.id.btn_insta, "field 'btnInsta'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportActivity target = this.target;
    // Rejects a second unbind on the same binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, so the activity must not use them afterwards.
    target.clNode1 = null;
    target.clNode2 = null;
    target.clNode3 = null;
    target.clNode4 = null;
    target.btnTelegram = null;
    target.btnInsta = null;
    target.appBarTitle = null;
    target.appBarBtnBack = null;
    target.appBarMainParent = null;
  }
}
