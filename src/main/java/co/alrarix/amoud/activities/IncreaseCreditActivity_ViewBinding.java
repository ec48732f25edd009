/*
 * Fills IncreaseCreditActivity's nine @BindView fields with views from its layout and clears them
 * on unbind. ButterKnife.bind(activity) creates it with the window's decor view as the root to
 * search. Each findRequiredViewAsType call looks up one id and casts the view to the field's type,
 * throwing with the quoted field name if the id is absent or the type differs. The fields are
 * filled in order, so a failure leaves the earlier ones set and the later ones null.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class IncreaseCreditActivity_ViewBinding implements Unbinder {
  private IncreaseCreditActivity target;

  public IncreaseCreditActivity_ViewBinding(IncreaseCreditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IncreaseCreditActivity_ViewBinding(IncreaseCreditActivity target, View source) {
    this.target = target;

    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    // txt_purchase_value is bound as a ConstraintLayout, so the layout must put that id on a
    // ConstraintLayout; the EditText is txt_purchase_value_main.
    target.txtPurchaseBtn = Utils.findRequiredViewAsType(source, R.id.txt_purchase_value, "field 'txtPurchaseBtn'", ConstraintLayout.class);
    target.labelPurchaseValueToman = Utils.findRequiredViewAsType(source, R.id.label_purchase_value_toman, "field 'labelPurchaseValueToman'", TextView.class);
    target.txtPurchaseMain = Utils.findRequiredViewAsType(source, R.id.txt_purchase_value_main, "field 'txtPurchaseMain'", EditText.class);
    target.labelCurrentBalance = Utils.findRequiredViewAsType(source, R.id.label_current_balance, "field 'labelCurrentBalance'", TextView.class);
    target.btnStartPurchase = Utils.findRequiredViewAsType(source, R.id.btn_start_purchase, "field 'btnStartPurchase'", TextView.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    IncreaseCreditActivity target = this.target;
    // unbind works once: a second call throws. After the first call every bound field of the
    // activity is null, so activity code that reads them afterwards gets null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.txtPurchaseBtn = null;
    target.labelPurchaseValueToman = null;
    target.txtPurchaseMain = null;
    target.labelCurrentBalance = null;
    target.btnStartPurchase = null;
    target.nestedScroll = null;
  }
}
