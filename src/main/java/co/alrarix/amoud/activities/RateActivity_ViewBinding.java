/*
 * Assigns RateActivity's view fields from its layout and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as the root, so the content view must be
 * set first. Each lookup throws if its id is missing, and the typed lookups also check the view's
 * class. unbind works once, after which every bound field is null.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

import com.willy.ratingbar.ScaleRatingBar;

public class RateActivity_ViewBinding implements Unbinder {
    private RateActivity target;

    /**
     * Delegates with the decor view, so setContentView must already have run or the required
     * lookups fail.
     */
    public RateActivity_ViewBinding(RateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RateActivity_ViewBinding(RateActivity target, View source) {
        this.target = target;

        // Views fetched with findRequiredViewAsType must match the listed class; the two selector
        // views and divider4 are fetched as plain View, with no type check.
        target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
        target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
        target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);

        target.btnShowCommentPanelTitle = Utils.findRequiredViewAsType(source, R.id.btn_show_comment_panel_title, "field 'btnShowCommentPanelTitle'", TextView.class);

        target.btnShowCommentPanel = Utils.findRequiredViewAsType(source, R.id.btn_show_comment_panel, "field 'btnShowCommentPanel'", ConstraintLayout.class);
        target.tvRateTitle = Utils.findRequiredViewAsType(source, R.id.tvRateTitle, "field 'tvRateTitle'", TextView.class);

        target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
        target.rvCheckbox = Utils.findRequiredViewAsType(source, R.id.rvCheckbox, "field 'rvCheckbox'", RecyclerView.class);
        target.btnNegativePanel = Utils.findRequiredViewAsType(source, R.id.btnNegativePanel, "field 'btnNegativePanel'", TextView.class);
        target.btnPositivePanel = Utils.findRequiredViewAsType(source, R.id.btnPositivePanel, "field 'btnPositivePanel'", TextView.class);
        target.btnSubmitRate = Utils.findRequiredViewAsType(source, R.id.btn_submit_rate, "field 'btnSubmitRate'", ConstraintLayout.class);
        target.tvListTitle = Utils.findRequiredViewAsType(source, R.id.tvListTitle, "field 'tvListTitle'", TextView.class);
        target.btnNegativePanelSelect = Utils.findRequiredView(source, R.id.btnNegativePanelSelect, "field 'btnNegativePanelSelect'");
        target.btnPositivePanelSelect = Utils.findRequiredView(source, R.id.btnPositivePanelSelect, "field 'btnPositivePanelSelect'");
        target.rbRate = Utils.findRequiredViewAsType(source, R.id.rbRate, "field 'rbRate'", ScaleRatingBar.class);
        target.divider4 = Utils.findRequiredView(source, R.id.divider4, "field 'divider4'");
    }

    @Override
    public void unbind() {
        RateActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views, so any later use of
        // them in RateActivity meets null.
        target.appBarMainParent = null;
        target.appBarBtnBack = null;
        target.appBarTitle = null;
        target.btnShowCommentPanelTitle = null;
        target.btnShowCommentPanel = null;
        target.tvRateTitle = null;
        target.etComment = null;
        target.rvCheckbox = null;
        target.btnNegativePanel = null;
        target.btnPositivePanel = null;
        target.btnSubmitRate = null;
        target.tvListTitle = null;
        target.btnNegativePanelSelect = null;
        target.btnPositivePanelSelect = null;
        target.rbRate = null;
        target.divider4 = null;
    }
}
