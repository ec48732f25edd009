/*
 * Assigns RegisterContractActivity's view fields from its layout and nulls them again on unbind.
 * The lookups start at the given root, by default the window's decor view, and each one throws if
 * its id is absent. Typed lookups also check the view's class. Several field names differ from
 * their ids, so renaming an id in the layout means editing the matching line here, and every field
 * set here must also be cleared in unbind.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

import com.rakshakhegde.stepperindicator.StepperIndicator;

public class RegisterContractActivity_ViewBinding implements Unbinder {
    private RegisterContractActivity target;

    public RegisterContractActivity_ViewBinding( RegisterContractActivity target ) {
        // Uses the decor view as the root, which requires the activity's content view to be set
        // already.
        this( target, target.getWindow().getDecorView() );
    }

    public RegisterContractActivity_ViewBinding( RegisterContractActivity target, View source ) {

        this.target = target;

        // Each assignment is an independent lookup by id, so the order of these lines carries no
        // meaning.
        target.appBarMainParent = Utils.findRequiredViewAsType( source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class );
        target.btnQuestionSubmitted = Utils.findRequiredViewAsType( source, R.id.btn_question_submitted, "field 'btnQuestionSubmitted'", TextView.class );
        target.txtTitleSubmitted = Utils.findRequiredViewAsType( source, R.id.txt_title_submitted, "field 'txtTitleSubmitted'", TextView.class );
        target.stepper = Utils.findRequiredViewAsType( source, R.id.stepper, "field 'stepper'", StepperIndicator.class );
        // The type_ fields are fetched as plain View, so any view class at those ids is accepted.
        target.type_main1 = Utils.findRequiredView( source, R.id.type_main1, "field 'type_main1'" );
        target.type_date = Utils.findRequiredView( source, R.id.type_date, "field 'type_date'" );
        target.type_submitted = Utils.findRequiredView( source, R.id.type_submitted, "field 'type_submitted'" );
        target.list = Utils.findRequiredViewAsType( source, R.id.list, "field 'list'", RecyclerView.class );
        target.type_snapshot = Utils.findRequiredView( source, R.id.type_snapshot, "field 'type_snapshot'" );
        target.btnDatePicker = Utils.findRequiredViewAsType( source, R.id.btn_date_picker, "field 'btnDatePicker'", ImageView.class );
        // The field name and id differ here: listSnapshot is read from R.id.snapshot_list.
        target.listSnapshot = Utils.findRequiredViewAsType( source, R.id.snapshot_list, "field 'listSnapshot'", RecyclerView.class );
        target.appBarTitle = Utils.findRequiredViewAsType( source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class );
        target.appBarImgLogo1 = Utils.findRequiredViewAsType( source, R.id.app_bar_img_logo_1, "field 'appBarImgLogo1'", ImageView.class );
        target.appBarImgLogo2 = Utils.findRequiredViewAsType( source, R.id.app_bar_img_logo_2, "field 'appBarImgLogo2'", ImageView.class );
        target.appBarBtnBack = Utils.findRequiredViewAsType( source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class );
        target.btnNext = Utils.findRequiredViewAsType( source, R.id.btn_next, "field 'btnNext'", TextView.class );
        target.btnBack = Utils.findRequiredViewAsType( source, R.id.btn_back, "field 'btnBack'", TextView.class );
        target.txtTitle = Utils.findRequiredViewAsType( source, R.id.txt_title, "field 'txtTitle'", TextView.class );
        // txtTitleLine1 and txtTitleLine2 are bound as ConstraintLayout, so those ids must be
        // layouts, not text views.
        target.txtTitleLine1 = Utils.findRequiredViewAsType( source, R.id.txt_title_line_1, "field 'txtTitleLine1'", ConstraintLayout.class );
        target.txtTitleLine2 = Utils.findRequiredViewAsType( source, R.id.txt_title_line_2, "field 'txtTitleLine2'", ConstraintLayout.class );
        // listDateTimePicker is read from R.id.date_time_scroll and must be a NestedScrollView.
        target.listDateTimePicker = Utils.findRequiredViewAsType( source, R.id.date_time_scroll, "field 'listDateTimePicker'", NestedScrollView.class );
        target.txtYear = Utils.findRequiredViewAsType( source, R.id.txt_year, "field 'txtYear'", TextView.class );
        target.txtMount = Utils.findRequiredViewAsType( source, R.id.txt_mount, "field 'txtMount'", TextView.class );
        target.txtDay = Utils.findRequiredViewAsType( source, R.id.txt_day, "field 'txtDay'", TextView.class );

    }

    @Override
    public void unbind() {

        RegisterContractActivity target = this.target;

        // Throws on a second call, since the first call nulls target.
        if ( target == null )
            throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;

        // Clears every field assigned in the constructor, so the activity holds no view references
        // after unbinding.
        target.appBarMainParent = null;
        target.btnQuestionSubmitted = null;
        target.txtTitleSubmitted = null;
        target.stepper = null;
        target.type_main1 = null;
        target.type_date = null;
        target.type_submitted = null;
        target.list = null;
        target.type_snapshot = null;
        target.btnDatePicker = null;
        target.listSnapshot = null;
        target.appBarTitle = null;
        target.appBarImgLogo1 = null;
        target.appBarImgLogo2 = null;
        target.appBarBtnBack = null;
        target.btnNext = null;
        target.btnBack = null;
        target.txtTitle = null;
        target.txtTitleLine1 = null;
        target.txtTitleLine2 = null;
        target.listDateTimePicker = null;
        target.txtYear = null;
        target.txtMount = null;
        target.txtDay = null;
    }
}
