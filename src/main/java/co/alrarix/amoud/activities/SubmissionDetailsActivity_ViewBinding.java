/*
 * Looks up the submission detail screen's text panels, action buttons, app bar parts, cards,
 * scroll container and two lists, and stores them in the activity's fields. It also clears those
 * fields again. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any root the caller passes. unbind nulls every field the constructor
 * set, so the activity stops holding its views. It may run only once per binding object.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class SubmissionDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value marks the bindings as cleared, which is
   * how unbind refuses a second call.
   */
  private SubmissionDetailsActivity target;

  @UiThread
  public SubmissionDetailsActivity_ViewBinding(SubmissionDetailsActivity target) {
    // Searches from the whole window's decor view, so the activity must already have its content
    // view set. Otherwise the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubmissionDetailsActivity_ViewBinding(SubmissionDetailsActivity target, View source) {
    // Stored before any lookup so that unbind later knows which activity's fields to clear.
    this.target = target;

    // Each required lookup throws if the id is absent under source or the view is not of the
    // stated class. The quoted field name only feeds that error message, and no lookup depends on
    // another.
    target.txtPanelTitle = Utils.findRequiredViewAsType(source, R.id.txt_panel_title, "field 'txtPanelTitle'", TextView.class);
    target.txtPanelCode = Utils.findRequiredViewAsType(source, R.id.txt_panel_code, "field 'txtPanelCode'", TextView.class);
    target.txtPanelMainStatus = Utils.findRequiredViewAsType(source, R.id.txt_panel_main_status, "field 'txtPanelMainStatus'", TextView.class);
    target.txtPanelSubmitTime = Utils.findRequiredViewAsType(source, R.id.txt_panel_submit_time, "field 'txtPanelSubmitTime'", TextView.class);
    target.txtPanelExecutionTime = Utils.findRequiredViewAsType(source, R.id.txt_panel_execution_time, "field 'txtPanelExecutionTime'", TextView.class);
    target.txtPanelAddress = Utils.findRequiredViewAsType(source, R.id.txt_panel_address, "field 'txtPanelAddress'", TextView.class);
    target.txtPanelExtra = Utils.findRequiredViewAsType(source, R.id.txt_panel_extra, "field 'txtPanelExtra'", TextView.class);
    target.txtPanelPrice = Utils.findRequiredViewAsType(source, R.id.txt_panel_price, "field 'txtPanelPrice'", TextView.class);
    // The delete, support and purchase buttons are bound as TextView, so any TextView subclass in
    // the layout satisfies them.
    target.btnPanelDelete = Utils.findRequiredViewAsType(source, R.id.btn_panel_delete, "field 'btnPanelDelete'", TextView.class);
    target.btnPanelSupport = Utils.findRequiredViewAsType(source, R.id.btn_panel_support, "field 'btnPanelSupport'", TextView.class);
    target.btnPanelPurchase = Utils.findRequiredViewAsType(source, R.id.btn_panel_purchase, "field 'btnPanelPurchase'", TextView.class);
    target.clStatusColor = Utils.findRequiredViewAsType(source, R.id.cl_status_color, "field 'clStatusColor'", ConstraintLayout.class);
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.parent_experts_info = Utils.findRequiredViewAsType(source, R.id.parent_experts_info, "field 'parent_experts_info'", CardView.class);
    target.parent_bids = Utils.findRequiredViewAsType(source, R.id.parent_bids, "field 'parent_bids'", CardView.class);
    target.scrollParent = Utils.findRequiredViewAsType(source, R.id.scroll_parent, "field 'scrollParent'", NestedScrollView.class);
    // The experts and bids lists are bound here; their adapters are not set by this binding.
    target.rvExpertsList = Utils.findRequiredViewAsType(source, R.id.rvExpertsList, "field 'rvExpertsList'", RecyclerView.class);
    target.rvBidsList = Utils.findRequiredViewAsType(source, R.id.rvBidsList, "field 'rvBidsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for nulling after the field itself is cleared.
    SubmissionDetailsActivity target = this.target;
    // A second unbind on the same binding object fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above catches any repeated call.
    this.target = null;

    // After these assignments the activity's view fields are null and must not be touched until a
    // new binding is made.
    target.txtPanelTitle = null;
    target.txtPanelCode = null;
    target.txtPanelMainStatus = null;
    target.txtPanelSubmitTime = null;
    target.txtPanelExecutionTime = null;
    target.txtPanelAddress = null;
    target.txtPanelExtra = null;
    target.txtPanelPrice = null;
    target.btnPanelDelete = null;
    target.btnPanelSupport = null;
    target.btnPanelPurchase = null;
    target.clStatusColor = null;
    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.parent_experts_info = null;
    target.parent_bids = null;
    target.scrollParent = null;
    target.rvExpertsList = null;
    target.rvBidsList = null;
  }
}
