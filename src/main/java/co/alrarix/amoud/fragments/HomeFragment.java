/*
 * Home tab that shows an image slider built from AppDataManager's sliders and a grid of the
 * categories whose status is visible. onCreateView fills the slider at once but defers the grid to
 * the first global layout pass, because cell heights derive from the grid's measured height. A
 * slider tap either opens the slider's link with ACTION_VIEW or opens ServiceListActivity for the
 * sub-category it names. A grid tap opens ServiceListActivity for any category that has
 * sub-categories. The inner DataAdapter reads the fragment's list and the shared params field, so
 * the list is filled before the adapter is set.
 */
package co.alrarix.amoud.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.ServiceListActivity;
import co.alrarix.amoud.model.Category;
import co.alrarix.amoud.model.Slider;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class HomeFragment extends Fragment {

    /* *********************************************************************************************
     * STATICS
     * ********************************************************************************************/
    private static final String TAG = "HomeFragment";

    /**
     * Category status values; only categories whose status equals CAT_VISIBLE are copied into the
     * grid list.
     */
    public static final int CAT_VISIBLE = 1;
    public static final int CAT_INVISIBLE = 2;

    /* *********************************************************************************************
     * VARIABLES
     * ********************************************************************************************/
    private LinearLayout.LayoutParams params = null;
    /**
     * Categories shown by the grid, kept in AppDataManager order and refilled in onGlobalLayout;
     * DataAdapter indexes it directly by position.
     */
    private ArrayList<Category> list = new ArrayList<>();
    public HomeFragment instance;
    /**
     * Kept in a field so the listener can remove itself from the view tree observer after it has
     * built the grid.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    /* *********************************************************************************************
     * VIEW BINDINGS
     * ********************************************************************************************/
    private SliderLayout sliderLayout;
    private GridView gridView;
    private DataAdapter dataAdapter;
    private ImageView img_place_holder_slider;

    /* *********************************************************************************************
     * METHODS
     * ********************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        instance = this;

        //initialize
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        gridView = view.findViewById(R.id.mainPageGrid);

        sliderLayout = view.findViewById(R.id.slider);
        img_place_holder_slider = view.findViewById(R.id.img_place_holder_slider);
        initSlider();

        // A null adapter marks the grid as not yet built. The layout listener builds it only while
        // this is null, so it is built once per view.
        dataAdapter = null;
        // build the grid once the layout is measured, so cell heights can use the grid height
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can fire many times; this check, together with removing the
                // listener below, keeps the grid from being rebuilt.
                if(dataAdapter == null) {
                    Log.e(TAG, "onGlobalLayout:  Generating Grid views");
                    list.clear(); // a recreated view (back on this tab) lists the categories anew
                    for (int i = 0; i < AppDataManager.getCategories().size(); i++) {
                        if (AppDataManager.getCategories().get(i).getStatus() == CAT_VISIBLE) {
                            list.add(AppDataManager.getCategories().get(i));
                        }
                    }
                    dataAdapter = new DataAdapter(getContext());
                    gridView.setAdapter(dataAdapter);

                    // Removes the listener from the observer it was added to, so no further layout
                    // passes reach it, and drops the field's reference to it.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    onGlobalLayoutListener = null;

                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        return view;
    }

    /**
     * Hides the placeholder image and adds one DefaultSliderView per slider, keyed slider-0,
     * slider-1 and so on. The LinkedHashMap keeps insertion order, and count starts at -1 and is
     * incremented first. So count equals each slider's index in getSliders(), and each click
     * listener uses that index to look its slider up again.
     */
    private void initSlider() {

        img_place_holder_slider.setVisibility(View.INVISIBLE);

        HashMap<String, String> file_maps = new LinkedHashMap<String, String>();
        for (int i = 0; i < AppDataManager.getSliders().size(); i++)
            file_maps.put("slider-" + i, AppDataManager.getSliders().get(i).getImage_src());

        int count = -1;
        for (String name : file_maps.keySet()) {
            count++;
            DefaultSliderView sliderView = new DefaultSliderView(getContext());
            final int finalIndex = count;
            sliderView
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Sliders that are not touchable ignore taps. A FORM slider searches
                            // every category's sub-categories for the id the slider names. At the
                            // first match it opens ServiceListActivity with that sub-category's
                            // parent id and its own id, then returns. If nothing matches, or the
                            // action type is neither URL nor FORM, the tap does nothing.
                            if(!AppDataManager.getSliders().get(finalIndex).isTouchable()) return;
                            if(AppDataManager.getSliders().get(finalIndex).getAction_type() == Slider.URL){
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppDataManager.getSliders().get(finalIndex).getLink())));
                            }else if(AppDataManager.getSliders().get(finalIndex).getAction_type() == Slider.FORM){
                                for (Category c:AppDataManager.getCategories()) {
                                    for (Category.SubCategory sc:c.getSubCategories()){
                                        if (sc.getId() == AppDataManager.getSliders().get(finalIndex).getSub_category_id()){
                                            Intent intent = new Intent(getContext(), ServiceListActivity.class);
                                            intent.putExtra("CAT_ID", sc.getParent_id());
                                            intent.putExtra("SUB_ID", sc.getId());
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    });

            //add your extra information
            sliderView.bundle(new Bundle());
            // Stores each slider's own map key in its bundle under extra.
            sliderView.getBundle()
                    .putString("extra", name);

            // With more than one slider the pager advances every 4000 ms; a single slider gets a
            // very long duration instead. Both settings are reapplied with the same values on
            // every loop pass.
            sliderLayout.setDuration(AppDataManager.getSliders().size() > 1 ? 4000 : 999999999);
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            sliderLayout.addSlider(sliderView);
        }
    }

    /**
     * Grid adapter over the fragment's list. Item ids are plain positions, so they refer to
     * whatever category the list holds at that index.
     */
    public class DataAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public DataAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Category getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Only new cells are inflated and sized; a recycled convertView keeps its layout
                // params and is only refilled below.
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.node_main_home, null);

                // params is computed on the first inflated cell and shared by every later cell. It
                // is a fragment field, so a recreated view of the same fragment instance reuses
                // the height measured earlier.
                if (params == null) {

                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );


                    Log.e(TAG, "getView:  Tools.getSoftButtonsBarHeight > " + Tools.getSoftButtonsBarHeight(getActivity()));
                    Log.e(TAG, "getView:  Tools.getActionBarSize > " + Tools.getActionBarSize(getActivity()));

                    // three rows fill the grid height
                    int height =
                            gridView.getMeasuredHeight() / 3
                                    -
                                    Tools.convertDpToPx(getActivity(), 8) / 3
                                    -
                                    Tools.getSoftButtonsBarHeight(getActivity()) / 3
                            ;

                    // Example: a grid measured at 1500 px, 8 dp at 24 px and a 144 px soft-button
                    // bar give 500 - 8 - 48 = 444 px per cell. Each term is divided separately
                    // with integer division, so remainders are dropped.
                    params.height = height;

                }

                v.setLayoutParams(params);
            }

            // A category without sub-categories shows the disabled overlay. The others clear the
            // overlay, since a recycled cell may still show it, and open ServiceListActivity with
            // only CAT_ID.
            if(list.get(position).getSubCategories().size() > 0) {
                v.findViewById(R.id.img_disable).setVisibility(View.INVISIBLE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ServiceListActivity.class);
                        intent.putExtra("CAT_ID", list.get(position).getId());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }else{
                v.findViewById(R.id.img_disable).setVisibility(View.VISIBLE);
                v.setOnClickListener(null); // a recycled cell keeps the listener of its last category
            }

            // Picasso loads the category image from its filename into the logo view on every
            // getView call, including for recycled cells.
            Picasso
                    .with(context)
                    .load(list.get(position).getFilename())
                    .into((ImageView) v.findViewById(R.id.img_logo));

            ((TextView) v.findViewById(R.id.txt_title)).setText(list.get(position).getTitle());


            return v;
        }
    }
}
