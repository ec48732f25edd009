/*
 * Presents the subcategories of one category, chosen by the CAT_ID intent extra. Tapping a
 * subcategory slides in a panel listing its services with checkboxes. Picks go into the static
 * RegisterContractActivity.selectedServices list, which holds services of only one form id at a
 * time, and the submit button then opens ServiceInfoActivity with the subcategory id. onCreate
 * binds views and builds both adapters once; onResume resets the panel and reloads data through
 * initNodes, which opens the panel straight away when a SUB_ID extra is given. Both adapters read
 * the activity's subs and services fields on every call rather than keeping their own copies.
 */
package co.alrarix.amoud.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.igenius.customcheckbox.CustomCheckBox;

import pl.droidsonroids.gif.GifTextView;

public class ServiceListActivity extends AppCompatActivity {


    private static final String TAG = "ServiceListActivity";
    /**
     * Subcategories of the chosen category. initNodes replaces this list as a whole, and
     * SubCategoryAdapter reads the field on each call, so it sees the new list.
     */
    private ArrayList<Category.SubCategory> subs = new ArrayList<>();
    private ServiceAdapter serviceAdapter ;
    /**
     * Services of the subcategory now shown, sorted by form id. The field is static, so one list
     * is shared by every instance of this activity.
     */
    private static ArrayList<Category.Service> services = new ArrayList<>();
    /**
     * Subcategory whose services were last shown; it is sent as SUB_ID on submit.
     */
    private int subID = 0;

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;

    @BindView(R.id.recycler_list_2)
    RecyclerView recyclerView2;

    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @BindView(R.id.service_panel)
    ConstraintLayout servicePanel;

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;

    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;

    @BindView(R.id.app_bar_btn_search)
    ImageView appBarBtnSearch;

    @BindView(R.id.app_bar_img_logo_1)
    ImageView appBarImgLogo1;

    @BindView(R.id.app_bar_title)
    TextView appBarTitle;

    /**
     * Gives the anonymous listeners and the adapters this activity as a Context.
     */
    private ServiceListActivity  instance;

    @Override
    protected void attachBaseContext(Context base) {
        try {
            // Wraps the base context with ViewPump so that view inflation passes through that
            // library; a thrown exception is only printed.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // Must run before any bound field is used, since those views are null until then.
        ButterKnife.bind(this);
        // Stays hidden until a subcategory's services are shown.
        btnSubmit.setVisibility(View.INVISIBLE);
        initListeners();
        initRecyclerView();
        initAppBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume goes back to the subcategory list with the panel hidden. Because
        // servicePanel is invisible again, showService's guard passes when initNodes calls it for
        // a SUB_ID extra, and that call also clears the selection.
        btnSubmit.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAlpha(1);
        servicePanel.setVisibility(View.INVISIBLE);
        initNodes();
    }

    private void initAppBar() {
        // Moves the app bar up by the search bar height, so that much of it sits above its
        // laid-out position.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarTitle.setVisibility(View.VISIBLE);
        appBarBtnBack.setVisibility(View.VISIBLE);
        appBarBtnSearch.setVisibility(View.VISIBLE);
    }

    private void initListeners() {
        appBarBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(instance , SearchActivity.class));
            }
        });
        appBarImgLogo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection blocks submitting: a snackbar appears, and the button slides
                // down out of view and slides back up 2000 ms later.
                if(RegisterContractActivity.selectedServices.isEmpty()){
                    Tools.showSnackBar(btnSubmit,"حداقل یک خدمت را انتخاب کنید",Snackbar.LENGTH_SHORT);
                    try {
                        YoYo.with(Techniques.SlideOutDown)
                                .duration(300)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .playOn(btnSubmit);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                YoYo.with(Techniques.SlideInUp)
                                        .duration(300)
                                        .interpolate(new AccelerateDecelerateInterpolator())
                                        .playOn(btnSubmit);
                            }
                        },2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
                // The next screen gets only the subcategory id; the chosen services stay in the
                // shared static list.
                Intent intent = new Intent(instance,ServiceInfoActivity.class);
                intent.putExtra("SUB_ID", subID);
                startActivity(intent);
                // Passing 0 for both animations switches activities with no transition.
                instance.overridePendingTransition(0,0);
            }
        });
    }

    /**
     * Finds the category whose id equals the CAT_ID extra, takes its subcategories and title, and
     * stops at the first match. If nothing matches, subs and the title keep their earlier values.
     */
    private void initNodes(){
        for (int i = 0 ; i < AppDataManager.getCategories().size() ; i++){
            if(AppDataManager.getCategories().get(i).getId() != instance.getIntent().getExtras().getInt("CAT_ID")){
                continue;
            }
            subs = AppDataManager.getCategories().get(i).getSubCategories();
            appBarTitle.setText(AppDataManager.getCategories().get(i).getTitle());

            // With a SUB_ID extra, the service panel opens at once for that subcategory, which
            // also changes how back behaves in onBackPressed.
            if (instance.getIntent().hasExtra("SUB_ID")) {
                Log.e(TAG, "initNodes:  HAS EXTRA" );
                showService(instance.getIntent().getExtras().getInt("SUB_ID"));
            }
            break;
        }
    }

    /**
     * Builds both lists once; initNodes and showService fill their data fields later.
     */
    private void initRecyclerView() {
        // recyclerView
        recyclerView.setAdapter(new SubCategoryAdapter(instance));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // recyclerView2

        serviceAdapter = new ServiceAdapter(instance);
        serviceAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap anywhere on a service row is passed on as a click on that row's checkbox.
                view.findViewById(R.id.customCheckBox).callOnClick();
            }
        });
        recyclerView2.setAdapter(serviceAdapter);
        recyclerView2.setLayoutManager(new LinearLayoutManager(instance));
        recyclerView.setVisibility(View.VISIBLE);
       servicePanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Adapter for the subcategory list; each row shows an image and a title, and tapping it opens
     * the service panel.
     */
    private class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

        private static final String TAG = "SubCategoryAdapter";
        private Context mContext;

        @Override
        public int getItemCount() {
            return subs.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.node_services, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // The image loads with a placeholder. On success it fades in, the backing image is
            // hidden when the fade ends, and the loading gif is hidden. On error nothing changes,
            // so the loader stays visible.
            Picasso.with(mContext).load(subs.get(position).getFilename()).
                    placeholder(R.drawable.place_holder_list_node).fit().into(holder.image, new Callback() {
                @Override
                public void onSuccess() {
                    YoYo.with(Techniques.FadeIn).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) { }
                        @Override
                        public void onAnimationEnd(Animator animation) { holder.imageBack.setVisibility(View.GONE); }
                        @Override
                        public void onAnimationCancel(Animator animation) { }
                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    }).playOn(holder.image);
                    holder.gifTextView.setVisibility(View.GONE);
                }
                @Override
                public void onError() { }
            });

            holder.title.setText(subs.get(position).getTitle());
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showService(subs.get(position).getId());
                }
            });
        }

        private SubCategoryAdapter(Context mContext) {
            this.mContext = mContext;
        }



        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image,imageBack;
            TextView title;
            GifTextView gifTextView;
            ConstraintLayout parentLayout;
            public ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img_logo);
                imageBack = itemView.findViewById(R.id.img_logo_back);
                title = itemView.findViewById(R.id.txt_title);
                gifTextView = itemView.findViewById(R.id.loader_gif);
                parentLayout = itemView.findViewById(R.id.parent_layout);
            }
        }
    }

    /**
     * Fills services from every subcategory, in any category, whose id equals subID; two
     * categories that both hold a subcategory with that id would each add their service lists. It
     * returns early while the panel is already visible, so further taps during the slide-in do
     * nothing.
     */
    private void showService(int subID){
        if(servicePanel.getVisibility() == View.VISIBLE) return;
        this.subID = subID;
        // Opening a subcategory starts a fresh selection.
        RegisterContractActivity.selectedServices.clear();
        services.clear();
        for (int i = 0 ; i < AppDataManager.getCategories().size() ; i++){
            for (int j = 0 ; j< AppDataManager.getCategories().get(i).getSubCategories().size() ; j++) {
                if (AppDataManager.getCategories().get(i).getSubCategories().get(j).getId() == subID) {
                    services.addAll(AppDataManager.getCategories().get(i).getSubCategories().get(j).getServices());
                }
            }
        }
        // Sorting by form id keeps each form's services next to each other, which the group margin
        // in ServiceAdapter and getServiceNodeColor depend on.
        Collections.sort(services, new ServiceCMP());
        serviceAdapter.notifyDataSetChanged();
        servicePanel.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        // Over 250 ms, the subcategory list fades out while the panel slides in from the left and
        // the submit button slides up.
        YoYo.with(Techniques.FadeOut)
                .duration(250)
                .playOn(recyclerView);
        YoYo.with(Techniques.SlideInLeft)
                .duration(250)
                .playOn(servicePanel);
        YoYo.with(Techniques.SlideInUp)
                .duration(250)
                .playOn(btnSubmit);
    }

    /**
     * Reverses showService. The subcategory list fades back in, and the panel is made invisible
     * only when that fade ends; meanwhile the panel slides out to the left and the button slides
     * down. It returns early when the service list's alpha is below 1.
     */
    private void hideService(){
        if(recyclerView2.getAlpha() < 1) return;
        YoYo.with(Techniques.FadeIn)
                .duration(250)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        servicePanel.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(recyclerView);
        YoYo.with(Techniques.SlideOutLeft)
                .duration(250)
                .playOn(servicePanel);
        YoYo.with(Techniques.SlideOutDown)
                .duration(250)
                .playOn(btnSubmit);
    }
    @Override
    public void onBackPressed() {
        // Back closes the panel instead of the activity, but only when the panel was opened by a
        // tap. If the activity started with a SUB_ID extra, back leaves at once with a fade.
        if(servicePanel.getVisibility() == View.VISIBLE && !instance.getIntent().hasExtra("SUB_ID")) {
            hideService();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Orders services by ascending form id by subtracting the ids.
     */
    public class ServiceCMP implements Comparator<Category.Service> {
        @Override
        public int compare(Category.Service service, Category.Service service2) {
            return service.getForm_id() - service2.getForm_id();
        }
    }



    /**
     * Keeps the selection to a single form id: if any selected service has a different form id,
     * the whole selection is cleared first. For example, with two form 3 services selected, adding
     * a form 5 service clears both and leaves only the new one, while adding another form 3
     * service keeps them. A service already present is not added twice.
     */
    private void addService(Category.Service service , int position) {
        for (int i = 0; i < RegisterContractActivity.selectedServices.size(); i++) {
            if(RegisterContractActivity.selectedServices.get(i).getForm_id() != service.getForm_id()){
                RegisterContractActivity.selectedServices.clear();
                break;
            }
        }
        if (!RegisterContractActivity.selectedServices.contains(service)) {
            RegisterContractActivity.selectedServices.add(service);
        }

        Log.e(TAG, "== services == ADD  "+ RegisterContractActivity.selectedServices.size());
        for (int i = 0; i < RegisterContractActivity.selectedServices.size(); i++) {
            Log.e(TAG, "addService: "+RegisterContractActivity.selectedServices.get(i).getTitle()+
                    RegisterContractActivity.selectedServices.get(i).getForm_id());
        }


        // Unchecks every other row whose checkbox is on and whose form id differs from the tapped
        // row's. A row without a laid-out holder raises an exception that is caught for that row
        // alone, so the loop goes on.
        for (int i = 0; i < services.size(); i++) {
            try {
                CustomCheckBox checkBox = recyclerView2.findViewHolderForLayoutPosition(i).itemView.findViewById(R.id.customCheckBox);
                if(i != position && checkBox.isChecked() && services.get(position).getForm_id() != services.get(i).getForm_id()){
                    checkBox.setChecked(false, false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    // check if the item is in selected services so the checkbox would be checked
    private boolean isServiceSelected(Category.Service service){
        return RegisterContractActivity.selectedServices.contains(service);
    }

    /**
     * Adapter for the service panel; each row is a checkbox and a title, checked when the service
     * is in the shared selection.
     */
    public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;
        private Context mContext;

        // data is passed into the constructor
        public ServiceAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
        }
        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.node_select_service, parent, false);
            return new ViewHolder(view);
        }
        // binds the data to the views in each row
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // This holder is never reused for another position, so the listener set below stays
            // tied to this row's position.
            holder.setIsRecyclable(false);
            holder.txt_title.setText(services.get(position).getTitle());
            // Checking a box adds the service through addService; unchecking it removes the
            // service from the shared selection.
            holder.checkBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomCheckBox checkBox, boolean state) {
                    if (state) {
                        addService(services.get(position), position);
                    } else {
                        RegisterContractActivity.selectedServices.remove(services.get(position));
                    }
                }
            });
            // Restores the check state from the selection each time the row is bound.
            holder.checkBox.setChecked(isServiceSelected(services.get(position)),false);


            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.parent.getLayoutParams();
            // The first row of each new form id gets a top margin of 16 pixels to set the groups
            // apart; form ids 3, 3, 5 give margins 0, 0, 16. Every other row is reset to 0.
            if(position > 0 && services.get(position).getForm_id() != services.get(position-1).getForm_id()){
                params.topMargin = 16;
                holder.parent.setLayoutParams(params);
            }else {
                params.topMargin = 0;
                holder.parent.setLayoutParams(params);
            }

            holder.parent.setBackgroundColor(getServiceNodeColor(position));

        }
        // total number of rows
        @Override
        public int getItemCount() {
            return services.size();
        }
        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView txt_title;
            CustomCheckBox checkBox;
            ConstraintLayout parent;

            ViewHolder(View itemView) {
                super(itemView);
                txt_title = itemView.findViewById(R.id.txt_title);
                checkBox = itemView.findViewById(R.id.customCheckBox);
                parent = itemView.findViewById(R.id.parent_layout);
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View view) {
                // Reports the holder's current adapter position to the click listener, if one is
                // set.
                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
        // allows clicks events to be caught
        public void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }
    }
    // callback for clicks on service rows
    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // alternates the background color between consecutive groups of services with the same form id
    private int getServiceNodeColor(int position){
        // Counts groups of equal form id from the start up to and including position. With form
        // ids 3, 3, 5, 5, 7, position 3 gives a count of 2 and the first color, while position 0
        // or 4 gives an odd count and the second color.
        int counter = 0;
        int lastID = -1;
        for (int i = 0; i < services.size(); i++) {
            if(lastID != services.get(i).getForm_id()){
                lastID = services.get(i).getForm_id();
                counter++;
            }
            if(i == position){
                break;
            }
        }

        if(counter % 2 == 0){
            return Color.parseColor("#5BE0BE");
        }else {
            return Color.parseColor("#FFBDF7E8");
        }
    }
}
