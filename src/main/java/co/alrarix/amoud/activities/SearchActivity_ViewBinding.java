/*
 * Connects SearchActivity's annotated fields to its layout views. The constructor looks up each
 * required view by id in a root view and assigns it, cast to the field's type.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type. unbind clears
 * every field and is valid only once.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so it only works after the content view has been
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", RecyclerView.class);
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarSectionSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_section_search, "field 'appBarSectionSearch'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarSearchClear = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search_clear, "field 'appBarSearchClear'", ImageView.class);
    target.appBarSearchStart = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search_start, "field 'appBarSearchStart'", ImageView.class);
    target.appBarInputSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_input_search, "field 'appBarInputSearch'", EditText.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind fails here, because the target reference is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the activity is no longer held by
    // this binder.
    this.target = null;

    target.searchList = null;
    target.appBarMainParent = null;
    target.appBarSectionSearch = null;
    target.appBarBtnBack = null;
    target.appBarSearchClear = null;
    target.appBarSearchStart = null;
    target.appBarInputSearch = null;
    target.appBarTitle = null;
  }
}
