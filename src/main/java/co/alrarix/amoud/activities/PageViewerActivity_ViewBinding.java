/*
 * Binds PageViewerActivity's six view fields to their layout views by id and clears them in
 * unbind. The one-argument constructor searches from the window's decor view; a missing id or a
 * view of the wrong class stops construction. unbind throws if it is called twice, because the
 * first call clears the stored target.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class PageViewerActivity_ViewBinding implements Unbinder {
  private PageViewerActivity target;

  @UiThread
  public PageViewerActivity_ViewBinding(PageViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageViewerActivity_ViewBinding(PageViewerActivity target, View source) {
    this.target = target;

    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
    // imgHeader must be an ImageView, because PageViewerActivity loads the header image into it
    // with Picasso.
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'imgHeader'", ImageView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageViewerActivity target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null removes the activity's references to its views.
    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarBtnSearch = null;
    target.imgHeader = null;
    target.txtContent = null;
    target.txtTitle = null;
  }
}
