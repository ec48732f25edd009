/*
 * Looks up each annotated view of InviteActivity by resource id, stores it in the matching
 * activity field, and clears those fields again in unbind. The one-argument constructor searches
 * from the activity window's decor view; the two-argument one accepts any root view. Each lookup
 * fails during construction if its id is absent or the view has another class, so the layout must
 * keep all nine ids and types.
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

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target, View source) {
    this.target = target;

    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.btnInviteAction = Utils.findRequiredViewAsType(source, R.id.btn_invite_action, "field 'btnInviteAction'", ConstraintLayout.class);
    target.inviteBoxImg1 = Utils.findRequiredViewAsType(source, R.id.invite_box_img_1, "field 'inviteBoxImg1'", ImageView.class);
    target.inviteBoxImg2 = Utils.findRequiredViewAsType(source, R.id.invite_box_img_2, "field 'inviteBoxImg2'", ImageView.class);
    target.inviteBoxImg3 = Utils.findRequiredViewAsType(source, R.id.invite_box_img_3, "field 'inviteBoxImg3'", ImageView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
    target.txtBottomTitle = Utils.findRequiredViewAsType(source, R.id.txt_bottom_title, "field 'txtBottomTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    // Together with the clearing of target on the next line, this check makes a second unbind call
    // throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null removes the activity's references to its views.
    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.btnInviteAction = null;
    target.inviteBoxImg1 = null;
    target.inviteBoxImg2 = null;
    target.inviteBoxImg3 = null;
    target.txtContent = null;
    target.txtBottomTitle = null;
  }
}
