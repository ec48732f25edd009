/*
 * ButterKnife binder for AccountManagerFragment. The constructor looks up each of the seven views
 * by id in the inflated source view and stores it in the fragment's package-visible field.
 * findRequiredViewAsType fails if a view is missing or has another class, so the layout must
 * contain every id with the listed type. unbind hands the fields back as null, and a binder can be
 * unbound only once.
 */
package co.alrarix.amoud.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class AccountManagerFragment_ViewBinding implements Unbinder {
  private AccountManagerFragment target;

  public AccountManagerFragment_ViewBinding(AccountManagerFragment target, View source) {
    this.target = target;

    target.btn1Profile = Utils.findRequiredViewAsType(source, R.id.btn_1_profile, "field 'btn1Profile'", ConstraintLayout.class);
    target.btn2Balance = Utils.findRequiredViewAsType(source, R.id.btn_2_balance, "field 'btn2Balance'", ConstraintLayout.class);
    target.btnAddress = Utils.findRequiredViewAsType(source, R.id.btn_address, "field 'btnAddress'", ConstraintLayout.class);
    target.btn3Invite = Utils.findRequiredViewAsType(source, R.id.btn_3_invite, "field 'btn3Invite'", ConstraintLayout.class);
    target.btn4Exit = Utils.findRequiredViewAsType(source, R.id.btn_4_exit, "field 'btn4Exit'", ConstraintLayout.class);
    target.labelCurrentBalance = Utils.findRequiredViewAsType(source, R.id.label_current_balance, "field 'labelCurrentBalance'", TextView.class);
    target.balanceCard = Utils.findRequiredViewAsType(source, R.id.balance_card, "field 'balanceCard'", CardView.class);
  }

  @Override
  public void unbind() {
    AccountManagerFragment target = this.target;
    // Clearing target before nulling the fields makes a repeated unbind detectable, and it throws
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn1Profile = null;
    target.btn2Balance = null;
    target.btnAddress = null;
    target.btn3Invite = null;
    target.btn4Exit = null;
    target.labelCurrentBalance = null;
    target.balanceCard = null;
  }
}
