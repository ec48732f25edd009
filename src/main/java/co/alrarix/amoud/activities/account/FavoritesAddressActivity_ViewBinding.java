/*
 * Binds the views of the FavoritesAddressActivity layout to that activity's fields and wires two
 * of them to its methods. Each view is looked up by id under a root view, and a missing view or
 * one of the wrong type makes the lookup throw. The search field gets a text watcher that calls
 * text_change after every edit. The mic image gets a debounced click listener that calls
 * submit_mic. unbind reverses all of this by clearing the fields and detaching both listeners, and
 * calling it a second time throws.
 */
package co.alrarix.amoud.activities.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class FavoritesAddressActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private FavoritesAddressActivity target;

    /**
     * The search view and its watcher are kept here so unbind can remove this exact watcher
     * instance later.
     */
    private View etSearchValueView;
    private TextWatcher etSearchValueTextWatcher;
    /**
     * The mic view is kept only so unbind can clear its click listener, because no field of the
     * activity holds it.
     */
    private View imgSearchMicView;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole activity
     * window. It must run after the layout is set, or the lookups throw.
     */
    public FavoritesAddressActivity_ViewBinding(FavoritesAddressActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id. The quoted descriptions only name the field or
     * method in the exception when a lookup fails.
     */
    public FavoritesAddressActivity_ViewBinding(final FavoritesAddressActivity target, View source) {
        this.target = target;

        View view;
        target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
        target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
        target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
        target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
        target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btnSelect'", ImageView.class);
        target.parentMap = Utils.findRequiredViewAsType(source, R.id.parent_map, "field 'parentMap'", ConstraintLayout.class);
        target.txtAddressLabel = Utils.findRequiredViewAsType(source, R.id.txt_address_label, "field 'txtAddressLabel'", EditText.class);
        target.txtAddressMainPath = Utils.findRequiredViewAsType(source, R.id.txt_address_main_path, "field 'txtAddressMainPath'", EditText.class);
        target.btnSubmitAddress = Utils.findRequiredViewAsType(source, R.id.btn_submit_address, "field 'btnSubmitAddress'", TextView.class);
        target.parentAddressInfo = Utils.findRequiredViewAsType(source, R.id.parent_address_info, "field 'parentAddressInfo'", ConstraintLayout.class);
        target.parentAddressList = Utils.findRequiredViewAsType(source, R.id.parent_address_list, "field 'parentAddressList'", ConstraintLayout.class);
        target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
        target.txtNotFound = Utils.findRequiredViewAsType(source, R.id.txt_not_found, "field 'txtNotFound'", TextView.class);
        target.btnStartSearchLocation = Utils.findRequiredViewAsType(source, R.id.btn_start_search_location, "field 'btnStartSearchLocation'", TextView.class);
        target.btnAddNewPlace = Utils.findRequiredViewAsType(source, R.id.btn_add_new_place, "field 'btnAddNewPlace'", TextView.class);
        // The view is fetched once as a plain View so that the same instance can be cast into the
        // field and also used to attach, and later remove, the watcher.
        view = Utils.findRequiredView(source, R.id.etSearchValue, "field 'etSearchValue' and method 'text_change'");
        target.etSearchValue = Utils.castView(view, R.id.etSearchValue, "field 'etSearchValue'", EditText.class);
        etSearchValueView = view;
        // Only afterTextChanged does anything, so text_change runs once per change to the text,
        // including changes made with setText.
        etSearchValueTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.text_change();
            }
        };
        ((TextView) view).addTextChangedListener(etSearchValueTextWatcher);
        target.pbSearch = Utils.findRequiredViewAsType(source, R.id.pbSearch, "field 'pbSearch'", ProgressBar.class);
        target.btnGoToMyLocation = Utils.findRequiredViewAsType(source, R.id.btnGoToMyLocation, "field 'btnGoToMyLocation'", AppCompatImageView.class);
        // No activity field receives this view. Only its click is bound.
        view = Utils.findRequiredView(source, R.id.img_search_mic, "method 'submit_mic'");
        imgSearchMicView = view;
        // A debouncing listener, so a burst of quick taps does not call submit_mic repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit_mic();
            }
        });
    }

    @Override
    public void unbind() {
        // The reference is copied and the field is nulled before anything else, so any later
        // unbind call hits the exception.
        FavoritesAddressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarMainParent = null;
        target.appBarBtnBack = null;
        target.appBarBtnSearch = null;
        target.appBarTitle = null;
        target.btnSelect = null;
        target.parentMap = null;
        target.txtAddressLabel = null;
        target.txtAddressMainPath = null;
        target.btnSubmitAddress = null;
        target.parentAddressInfo = null;
        target.parentAddressList = null;
        target.recyclerList = null;
        target.txtNotFound = null;
        target.btnStartSearchLocation = null;
        target.btnAddNewPlace = null;
        target.etSearchValue = null;
        target.pbSearch = null;
        target.btnGoToMyLocation = null;

        ((TextView) etSearchValueView).removeTextChangedListener(etSearchValueTextWatcher);
        etSearchValueTextWatcher = null;
        etSearchValueView = null;
        // Clearing the listener stops the mic view from keeping a reference back to the activity.
        imgSearchMicView.setOnClickListener(null);
        imgSearchMicView = null;
    }
}
