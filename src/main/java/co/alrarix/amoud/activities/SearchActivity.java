/*
 * Lets the user search the sub-categories and services held by AppDataManager, list the matches,
 * and open a match's service list. onCreate binds the views and then sets up three things in
 * order: the app bar animation, the listeners and the result list. startSearch refills mList in
 * place and notifies SearchTaskAdapter, which renders that same list. searchPanelVisible gates
 * showSearchBox and hideSearchBox so each slide runs only on a state change. Hiding ends by
 * calling onBackPressed, which finishes the activity because the flag is already false by then.
 */
package co.alrarix.amoud.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.model.Category;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    /**
     * The adapter keeps this same list instance, so results must be changed in place with clear
     * and add; assigning a new list would leave the adapter showing stale rows. The item click
     * listener also indexes into it by adapter position.
     */
    private ArrayList<SearchResult> mList = new ArrayList<>();

    private SearchTaskAdapter adapter;

    @BindView(R.id.search_list)
    RecyclerView searchList;

    /**
     * Duration in milliseconds of the app bar slide, used by both showSearchBox and hideSearchBox.
     */
    private static final int APP_BAR_SHIFT_SPEED = 700;

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_section_search)
    ConstraintLayout appBarSectionSearch;

    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;

    @BindView(R.id.app_bar_btn_search_clear)
    ImageView appBarSearchClear;
    @BindView(R.id.app_bar_btn_search_start)
    ImageView appBarSearchStart;
    @BindView(R.id.app_bar_input_search)
    EditText appBarInputSearch;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;

    /**
     * Starts false so that showSearchBox, called when the initial animation ends, passes its guard
     * and slides the bar in.
     */
    private boolean searchPanelVisible = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with ViewPump so that inflated views pass through its
            // interceptors.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // Must come after setContentView, because the binding looks the views up in the window's
        // decor view; every init method below uses the bound fields.
        ButterKnife.bind(this);

        // The app bar animation is started here, but its end callback, which opens the search box,
        // fires on a later frame, after the listeners and the list are set up.
        init_AppBar();
        init_Listeners();
        init_SearchList();
    }

    private void init_AppBar() {

        YoYo.with(Techniques.FadeInRight).playOn(appBarBtnBack);

        // The animator runs from -h to -h, where h is the search bar height, so it only holds the
        // bar shifted up for 100 ms; its end callback then starts the slide down to 0.
        AnimatorSet tempAS = new AnimatorSet();

        tempAS.playSequentially(
                Glider.glide(
                        Skill.Linear,
                        100F,
                        ObjectAnimator.ofFloat(appBarMainParent, "translationY",
                                -getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height),
                                -getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height)
                        )
                )
        );

        tempAS.start();

        // The title, back button and search section are made visible while the bar is still
        // off-screen, so they are in place when it slides down.
        appBarTitle.setText("جستجو");
        appBarBtnBack.setVisibility(View.VISIBLE);
        appBarTitle.setVisibility(View.VISIBLE);
        appBarSectionSearch.setVisibility(View.VISIBLE);

        // Added after start(); it still receives onAnimationEnd because the 100 ms animation ends
        // after this method returns.
        tempAS.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showSearchBox();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    private void init_Listeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the slide-up animation, which finishes the activity when it ends; the
                // call does nothing if the panel is already hidden.
                hideSearchBox();
            }
        });

        appBarSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers afterTextChanged below, which animates the clear icon
                // away.
                appBarInputSearch.setText("");
            }
        });

        appBarSearchStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a query padded with spaces is measured against the
                // 3-character minimum without them.
                startSearch(appBarInputSearch.getText().toString().trim());
            }
        });

        appBarInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it, and
                // other actions get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch(appBarInputSearch.getText().toString().trim());
                    return true;
                }

                return false;
            }
        });

        appBarInputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The icon is animated only on a change of state: it leaves when the text becomes
                // empty while fully opaque, and it lands when text appears while fully
                // transparent. The alpha checks stop the animation replaying on every keystroke.
                if (editable.toString().isEmpty()) {
                    if (appBarSearchClear.getAlpha() == 1) {
                        YoYo.with(Techniques.TakingOff).playOn(appBarSearchClear);
                    }
                } else {
                    if (appBarSearchClear.getAlpha() == 0) {
                        YoYo.with(Techniques.Landing).playOn(appBarSearchClear);
                    }
                }

            }
        });

    }

    private void init_SearchList() {
        // The list is cleared before the adapter is attached, so the screen starts empty.
        mList.clear();

        // set up the RecyclerView
        searchList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchTaskAdapter(this, mList);
        // The row position maps straight into mList, so a row keeps its meaning until the next
        // search. For both sub-category and service matches, CAT_ID is the sub-category's parent
        // id and SUB_ID is its own id.
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(SearchActivity.this, ServiceListActivity.class);
                i.putExtra("CAT_ID", mList.get(position).getParent_id());
                i.putExtra("SUB_ID", mList.get(position).getId());
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        searchList.setAdapter(adapter);
        searchList.setItemAnimator(new DefaultItemAnimator());

    }

    private void startSearch(String text) {
        // The keyboard is hidden before the length check, so it also closes when the query is
        // rejected.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(appBarInputSearch.getWindowToken(), 0);

        // A query of fewer than 3 characters, for example "ab", only shows the snackbar and leaves
        // the previous results unchanged.
        if (text.length() < 3) {
            Tools.showSnackBar(appBarInputSearch, "حداقل 3 حرف برای جستجو وارد کنید", Snackbar.LENGTH_SHORT);
            return;
        }

        mList.clear();

        // First pass: each sub-category whose title or description contains the text, using
        // case-sensitive String.contains, is added with an empty meta. Only categories with status
        // 1 qualify; the status is checked inside the inner loop, so the sub-categories of other
        // categories are still iterated but never added.
        for (int i = 0; i < AppDataManager.getCategories().size(); i++) {
            for (int j = 0; j < AppDataManager.getCategories().get(i).getSubCategories().size(); j++) {
                if (AppDataManager.getCategories().get(i).getStatus() == 1) {
                    if (AppDataManager.getCategories().get(i).getSubCategories().get(j).getTitle().contains(text)
                            || AppDataManager.getCategories().get(i).getSubCategories().get(j).getDescription().contains(text)) {
                        mList.add(
                                new SearchResult(
                                        AppDataManager.getCategories().get(i).getSubCategories().get(j).getId(),
                                        AppDataManager.getCategories().get(i).getSubCategories().get(j).getName(),
                                        AppDataManager.getCategories().get(i).getSubCategories().get(j).getTitle(),
                                        AppDataManager.getCategories().get(i).getSubCategories().get(j).getParent_id(),
                                        AppDataManager.getCategories().get(i).getSubCategories().get(j).getFilename(),
                                        AppDataManager.getCategories().get(i).getSubCategories().get(j).getDescription(),
                                        AppDataManager.getCategories().get(i).getSubCategories().get(j).getServices(),
                                        ""
                                )
                        );
                    }
                }
            }
        }

        // Second pass: each service whose title contains the text adds a row for its sub-category,
        // with the service title as meta. All sub-category matches therefore come first. One
        // sub-category can appear several times, once for its own match and once for each matching
        // service.
        for (Category category : AppDataManager.getCategories()) {
            for (Category.SubCategory subCategory : category.getSubCategories()) {
                for(Category.Service service: subCategory.getServices())
                {
                    if (category.getStatus() == 1) {
                        if (service.getTitle().contains(text)) {
                            mList.add(
                                    new SearchResult(
                                            subCategory.getId(),
                                            subCategory.getName(),
                                            subCategory.getTitle(),
                                            subCategory.getParent_id(),
                                            subCategory.getFilename(),
                                            subCategory.getDescription(),
                                            subCategory.getServices(),
                                            service.getTitle()
                                    )
                            );
                        }
                    }
                }


            }
        }

        // A single full refresh after both passes, because the list was rebuilt from scratch.
        adapter.notifyDataSetChanged();

        // The empty-result message is anchored to the list.
        if (mList.isEmpty()) {
            Tools.showSnackBar(searchList, "موردی یافت نشد", Snackbar.LENGTH_LONG);
        }
    }

    public void showSearchBox() {
        // The flag is set before the animation starts, so repeated calls during the slide do not
        // restart it.
        if (searchPanelVisible) return;

        searchPanelVisible = true;
        appBarInputSearch.setText("");

        AnimatorSet tempAS = new AnimatorSet();

        // Slides the bar from -h to 0 with linear easing.
        tempAS.playSequentially(
                Glider.glide(
                        Skill.Linear,
                        APP_BAR_SHIFT_SPEED,
                        ObjectAnimator.ofFloat(appBarMainParent, "translationY",
                                -getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height),
                                0
                        )
                )
        );

        // The set's duration also applies to its child animators, keeping the slide at 700 ms.
        tempAS.setDuration(APP_BAR_SHIFT_SPEED);

        tempAS.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the slide, the input takes focus and the keyboard is requested; if
                // requestFocus fails, the keyboard is not shown.
                if (appBarInputSearch.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(appBarInputSearch, InputMethodManager.SHOW_IMPLICIT);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        tempAS.start();
    }

    public void hideSearchBox() {
        if (!searchPanelVisible) return;

        // The flag is cleared first, so the onBackPressed call at the end of the animation goes to
        // the finishing branch instead of calling back into this method.
        searchPanelVisible = false;

        // Focus is dropped and the keyboard hidden before the bar starts to move.
        appBarInputSearch.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(appBarInputSearch.getWindowToken(), 0);

        AnimatorSet tempAS = new AnimatorSet();

        // Slides the bar from 0 up to -h with back-ease-out easing, after a 100 ms start delay.
        tempAS.playSequentially(
                Glider.glide(
                        Skill.BackEaseOut,
                        APP_BAR_SHIFT_SPEED,
                        ObjectAnimator.ofFloat(appBarMainParent, "translationY",
                                0,
                                -getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height)
                        )
                )
        );

        tempAS.setStartDelay(100);

        tempAS.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Because the flag is now false, this finishes the activity with a fade
                // transition.
                onBackPressed();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        tempAS.start();
    }

    @Override
    public void onBackPressed() {
        // Back works in two steps while the panel is shown: this call runs the hide animation, and
        // the animation's end calls back here to finish the activity.
        if (searchPanelVisible) {
            hideSearchBox();
        } else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * A copy of a sub-category plus meta. An empty meta marks a direct sub-category match;
     * otherwise meta holds the title of the matching service.
     */
    private class SearchResult extends Category.SubCategory {
        String meta;

        public SearchResult(int id, String name, String title, int parent_id, String filename, String description, ArrayList<Category.Service> services, String meta) {
            super(id, name, title, parent_id, filename, description,services);
            this.meta = meta;
        }

        public String getMeta() {
            return meta;
        }

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Renders mData, which is the activity's own mList, so it reflects each change once
     * notifyDataSetChanged is called.
     */
    public class SearchTaskAdapter extends RecyclerView.Adapter<SearchTaskAdapter.ViewHolder> {

        private ArrayList<SearchResult> mData = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context mContext;
        private ItemClickListener mClickListener;

        // data is passed into the constructor
        public SearchTaskAdapter(Context context, ArrayList<SearchResult> data) {
            this.mInflater = LayoutInflater.from(context);
            mContext = context;
            this.mData = data;
        }

        // inflates the row layout from xml when needed
        @Override
        public SearchTaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // View type -1 selects the not-found row layout; any other value selects the service
            // row layout.
            if (viewType == -1) {
                view = mInflater.inflate(R.layout.node_search_not_found, parent, false);
            } else {
                view = mInflater.inflate(R.layout.node_search_services, parent, false);
            }
            return new SearchTaskAdapter.ViewHolder(view);
        }

        // binds the data to the views in each row
        @Override
        public void onBindViewHolder(SearchTaskAdapter.ViewHolder holder, int position) {
            // Finds the parent category title by a linear scan. If no category id matches, the
            // title stays empty and the label shows only its prefix; if several match, the last
            // one wins.
            String parentTitle = "";
            for (int i = 0; i < AppDataManager.getCategories().size(); i++)
                if (mData.get(position).getParent_id() ==
                        AppDataManager.getCategories().get(i).getId()) {
                    parentTitle = AppDataManager.getCategories().get(i).getTitle();
                }

            // Reset on every bind, because a recycled holder may still show this line from an
            // earlier service row.
            holder.parent_layout.findViewById(R.id.txt_title_3).setVisibility(View.GONE);

            ((TextView) holder.parent_layout.findViewById(R.id.txt_title)).setText(mData.get(position).getTitle());
            ((TextView) holder.parent_layout.findViewById(R.id.txt_title_2)).setText("گروه : " + parentTitle);
            // Loads the image from the sub-category's filename with a placeholder, scaled to fit
            // the ImageView.
            Picasso.with(mContext).load(mData.get(position).getFilename()).placeholder(R.drawable.place_holder_list_node).fit().into((ImageView) holder.parent_layout.findViewById(R.id.img_logo));

            // For a service match, the main line shows the service title and the third line names
            // the sub-category instead.
            if (!mData.get(position).getMeta().isEmpty()) {
                ((TextView) holder.parent_layout.findViewById(R.id.txt_title)).setText(mData.get(position).getMeta());
                holder.parent_layout.findViewById(R.id.txt_title_3).setVisibility(View.VISIBLE);
                ((TextView) holder.parent_layout.findViewById(R.id.txt_title_3)).setText("زیر دسته : " + mData.get(position).getTitle());
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports type 1, so onCreateViewHolder always inflates the service row
            // layout.
            return 1;
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            CardView parent_layout;

            ViewHolder(View itemView) {
                super(itemView);
                // Row contents are looked up under this card during binding.
                parent_layout = itemView.findViewById(R.id.parent_layout);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position can be NO_POSITION while the item is being removed or before the
                // next layout after a notify; such clicks are ignored.
                if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }

        // allows clicks events to be caught
        public void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

    }
}
