/*
 * Fills GiftLogActivity's five @BindView fields with views found by id and clears them on unbind.
 * ButterKnife.bind(activity) creates it with the window's decor view as the root to search. Each
 * lookup throws if its id is absent or the view has another type, naming the field in the message.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class GiftLogActivity_ViewBinding implements Unbinder {
  private GiftLogActivity target;

  public GiftLogActivity_ViewBinding(GiftLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view that contains all five ids.
   */
  public GiftLogActivity_ViewBinding(GiftLogActivity target, View source) {
    this.target = target;

    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GiftLogActivity target = this.target;
    // unbind works once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarBtnSearch = null;
    target.appBarTitle = null;
    target.recyclerList = null;
  }
}
