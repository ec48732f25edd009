/*
 * Binds the profile screen's views into the fields of a ProfileManagerActivity and clears them
 * again. A constructor looks up each view by its resource id in a source view, casts it to the
 * field's type and stores it on the target. Later, unbind nulls the same fields, so it must be
 * called only once, after binding.
 */
package co.alrarix.amoud.activities.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileManagerActivity_ViewBinding implements Unbinder {
  /**
   * Set only between binding and unbind; null means the bindings are already cleared.
   */
  private ProfileManagerActivity target;

  /**
   * Uses the window's decor view as the source, so this must run after the activity's content view
   * is set, or the lookups fail.
   */
  public ProfileManagerActivity_ViewBinding(ProfileManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileManagerActivity_ViewBinding(ProfileManagerActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent from the source or the view is
    // of another type, so the layout must contain all twelve ids.
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.btnProfileSave = Utils.findRequiredViewAsType(source, R.id.btn_profile_save, "field 'btnProfileSave'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", EditText.class);
    target.txtFamily = Utils.findRequiredViewAsType(source, R.id.txt_family, "field 'txtFamily'", EditText.class);
    target.txtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.txt_phone_number, "field 'txtPhoneNumber'", TextView.class);
    target.txtAddress2 = Utils.findRequiredViewAsType(source, R.id.txt_address_2, "field 'txtAddress2'", EditText.class);
    target.txtAddress1 = Utils.findRequiredViewAsType(source, R.id.txt_address_1, "field 'txtAddress1'", EditText.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", RoundedImageView.class);
    target.imgAvatarHide = Utils.findRequiredViewAsType(source, R.id.img_avatar_hide, "field 'imgAvatarHide'", ImageView.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    ProfileManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call hits the check above instead of running
    // again.
    this.target = null;

    target.appBarMainParent = null;
    target.btnProfileSave = null;
    target.txtName = null;
    target.txtFamily = null;
    target.txtPhoneNumber = null;
    target.txtAddress2 = null;
    target.txtAddress1 = null;
    target.imgAvatar = null;
    target.imgAvatarHide = null;
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.nestedScroll = null;
  }
}
