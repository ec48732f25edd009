/*
 * Looks up TransactionLogActivity's app bar parts and its list view, stores them in its fields,
 * and nulls them again on unbind. Lookups start at the window's decor view unless the caller
 * passes a root view.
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

public class TransactionLogActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private TransactionLogActivity target;

  @UiThread
  public TransactionLogActivity_ViewBinding(TransactionLogActivity target) {
    // The activity's content view must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionLogActivity_ViewBinding(TransactionLogActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view's class does not match, naming
    // the field in its message.
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionLogActivity target = this.target;
    // A repeated unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarBtnSearch = null;
    target.appBarTitle = null;
    target.recyclerList = null;
  }
}
