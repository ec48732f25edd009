/*
 * Connects UpdateAppActivity's view fields to the views in its layout and later clears them again.
 * The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor assigns each field from the view found by its id, checked against the field's type.
 * unbind nulls every field and the stored target, and it may succeed only once.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class UpdateAppActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
     */
    private UpdateAppActivity target;

    @UiThread
    public UpdateAppActivity_ViewBinding(UpdateAppActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have run
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateAppActivity_ViewBinding(UpdateAppActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws, naming the quoted field, when the id is missing or
        // the view has another type. A layout lacking any of these ids therefore stops binding at
        // that field.
        target.changeList = Utils.findRequiredViewAsType(source, R.id.change_list, "field 'changeList'", RecyclerView.class);
        target.numberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'numberProgressBar'", NumberProgressBar.class);
        target.progressSpeed = Utils.findRequiredViewAsType(source, R.id.progress_speed, "field 'progressSpeed'", TextView.class);
        target.progressTimeLeft = Utils.findRequiredViewAsType(source, R.id.progress_time_left, "field 'progressTimeLeft'", TextView.class);
        target.progressFileSize = Utils.findRequiredViewAsType(source, R.id.progress_file_size, "field 'progressFileSize'", TextView.class);
        target.btnStartDownload = Utils.findRequiredViewAsType(source, R.id.btn_start_download, "field 'btnStartDownload'", TextView.class);
        target.btnPauseDownload = Utils.findRequiredViewAsType(source, R.id.btn_pause_download, "field 'btnPauseDownload'", TextView.class);
        target.progressInfoPanel = Utils.findRequiredViewAsType(source, R.id.progress_info_panel, "field 'progressInfoPanel'", ConstraintLayout.class);
        target.labelNewVersion = Utils.findRequiredViewAsType(source, R.id.label_new_version, "field 'labelNewVersion'", TextView.class);
        target.labelOldVersion = Utils.findRequiredViewAsType(source, R.id.label_old_version, "field 'labelOldVersion'", TextView.class);
        target.txtTotalFileSize = Utils.findRequiredViewAsType(source, R.id.txt_total_file_size, "field 'txtTotalFileSize'", TextView.class);
        target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
        target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
        target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        UpdateAppActivity target = this.target;
        // target is cleared before the fields are, so a second unbind hits this null check and
        // throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.changeList = null;
        target.numberProgressBar = null;
        target.progressSpeed = null;
        target.progressTimeLeft = null;
        target.progressFileSize = null;
        target.btnStartDownload = null;
        target.btnPauseDownload = null;
        target.progressInfoPanel = null;
        target.labelNewVersion = null;
        target.labelOldVersion = null;
        target.txtTotalFileSize = null;
        target.appBarTitle = null;
        target.appBarMainParent = null;
        target.appBarBtnBack = null;
    }
}
