/*
 * Connects MainActivity's view fields to views in its layout by id, and releases them in unbind.
 * It covers the drawer and its balance, user name and avatar views, the home, profile and request
 * buttons, and the app bar's title, badge and icon buttons, including the paired download and gift
 * images. The single-argument constructor searches from the activity window's decor view, so it
 * must run after the content view is set. Every lookup is required: a missing id or a view of an
 * unexpected class stops construction.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Passes the window's decor view as the search root so the lookups cover the whole activity
    // view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // The target is stored so unbind can clear the same fields later.
    this.target = target;

    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    // The view with id drawer_layout must be a DrawerLayout, or this lookup fails.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.txtDrawerBalance = Utils.findRequiredViewAsType(source, R.id.txt_drawer_balance, "field 'txtDrawerBalance'", TextView.class);
    target.txtDrawerUserName = Utils.findRequiredViewAsType(source, R.id.txt_drawer_user_name, "field 'txtDrawerUserName'", TextView.class);
    // The avatar must be a RoundedImageView, to match the field's type.
    target.imgDrawerAvatar = Utils.findRequiredViewAsType(source, R.id.img_drawer_avatar, "field 'imgDrawerAvatar'", RoundedImageView.class);
    target.btnHome = Utils.findRequiredViewAsType(source, R.id.btn_home, "field 'btnHome'", ConstraintLayout.class);
    target.btnProfile = Utils.findRequiredViewAsType(source, R.id.btn_profile, "field 'btnProfile'", ConstraintLayout.class);
    target.btnRequest = Utils.findRequiredViewAsType(source, R.id.btn_request, "field 'btnRequest'", ConstraintLayout.class);
    // The two download images and the two gift images are bound separately, each to its own id.
    target.appBarBtnDownload = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_download, "field 'appBarBtnDownload'", ImageView.class);
    target.appBarBtnDownload2 = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_download_2, "field 'appBarBtnDownload2'", ImageView.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
    target.appBarBtnDrawer = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_drawer, "field 'appBarBtnDrawer'", ImageView.class);
    target.appBarImgLogo1 = Utils.findRequiredViewAsType(source, R.id.app_bar_img_logo_1, "field 'appBarImgLogo1'", ImageView.class);
    target.appBarImgLogo2 = Utils.findRequiredViewAsType(source, R.id.app_bar_img_logo_2, "field 'appBarImgLogo2'", ImageView.class);
    target.appBarBtnGift = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_gift, "field 'appBarBtnGift'", ImageView.class);
    target.appBarBtnGift2 = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_gift2, "field 'appBarBtnGift2'", ImageView.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.countBadge = Utils.findRequiredViewAsType(source, R.id.count_badge, "field 'countBadge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nineteen fields are set to null in the same order in which they were bound.
    target.appBarMainParent = null;
    target.drawer = null;
    target.txtDrawerBalance = null;
    target.txtDrawerUserName = null;
    target.imgDrawerAvatar = null;
    target.btnHome = null;
    target.btnProfile = null;
    target.btnRequest = null;
    target.appBarBtnDownload = null;
    target.appBarBtnDownload2 = null;
    target.appBarBtnBack = null;
    target.appBarBtnSearch = null;
    target.appBarBtnDrawer = null;
    target.appBarImgLogo1 = null;
    target.appBarImgLogo2 = null;
    target.appBarBtnGift = null;
    target.appBarBtnGift2 = null;
    target.appBarTitle = null;
    target.countBadge = null;
  }
}
