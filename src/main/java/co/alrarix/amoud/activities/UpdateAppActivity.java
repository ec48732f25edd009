/*
 * Shows the pending app update and runs its download and install. onCreate binds the views, then,
 * in order, builds a single-download Fetch instance with its listener, sets up the app bar, the
 * click listeners and the progress widgets, and fills in the version and change-list text. On
 * Android N and newer the start button opens the first store link. On older versions it asks for
 * storage permission, and manualUpdate then downloads the direct link into the app's files
 * directory as ink.apk. pauseDownload and a later resume share the request field, and the Fetch
 * listener moves the progress panel and hands the finished file to the package installer.
 */
package co.alrarix.amoud.activities;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.model.VersionControl;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.snackbar.Snackbar;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateAppActivity extends AppCompatActivity {
    private final static String TAG = "UpdateAppActivity";

    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult; results carrying any other code are ignored there.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 24561;
    @BindView(R.id.change_list)
    RecyclerView changeList;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar numberProgressBar;
    @BindView(R.id.progress_speed)
    TextView progressSpeed;
    @BindView(R.id.progress_time_left)
    TextView progressTimeLeft;
    @BindView(R.id.progress_file_size)
    TextView progressFileSize;
    @BindView(R.id.btn_start_download)
    TextView btnStartDownload;
    @BindView(R.id.btn_pause_download)
    TextView btnPauseDownload;
    @BindView(R.id.progress_info_panel)
    ConstraintLayout progressInfoPanel;
    @BindView(R.id.label_new_version)
    TextView labelNewVersion;
    @BindView(R.id.label_old_version)
    TextView labelOldVersion;
    @BindView(R.id.txt_total_file_size)
    TextView txtTotalFileSize;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;

    /**
     * Rebuilt on every init_Fetch call; it is kept only so the configuration used for the current
     * instance stays reachable.
     */
    FetchConfiguration fetchConfiguration;
    /**
     * Download created by the latest fresh start in manualUpdate. It is null until then and is
     * reset to null by onError, so the next press of the start button enqueues a new download
     * rather than resuming one by its id.
     */
    Request request = null;

    /**
     * Runs last in onCreate, after binding, and fills the title, current and new version labels,
     * update size in megabytes and the change list from AppDataManager's version data.
     */
    private void init_CoreInfo() {
        appBarTitle.setText("بروزرسانی");
        appBarTitle.setVisibility(View.VISIBLE);

        labelOldVersion.setText("نسخه فعلی : " + AppDataManager.getVersionName(this));
        labelNewVersion.setText("نسخه جدید : " + AppDataManager.getVersionControl().getVersionName());
        txtTotalFileSize.setText("حجم بروزرسانی : " + AppDataManager.getVersionControl().getApkSize() + " مگابایت");
        changeList.setLayoutManager(new LinearLayoutManager(this));
        UpdateAdapter adapter = new UpdateAdapter(this, AppDataManager.getVersionControl().getChanges());
        changeList.setAdapter(adapter);

        // Only on N and newer does the start button open a store, so only there is it relabelled
        // with the first store's title. An empty store list makes get(0) throw, the catch prints
        // it, and the layout's own label stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                btnStartDownload.
                        setText("دریافت از "
                                + AppDataManager.
                                getVersionControl().
                                getStoresLinks().
                                get(0).
                                getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with ViewPump so that view inflation passes through it; any
            // exception thrown here is printed and swallowed.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        ButterKnife.bind(this);

        // init_Fetch runs before the listeners are attached, so fetch exists before any button
        // handler can reach it.
        init_Fetch();
        init_AppBar();
        init_Listeners();
        init_ProgressBar();
        init_CoreInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // fetch is already null when onBackPressed has closed and cleared it, so the check stops a
        // second close.
        if (fetch != null) fetch.close();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Only the first result, the write permission as ordered in the request, decides.
                // On a grant the download always starts fresh with resume false; a denial leaves
                // the screen unchanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    manualUpdate(AppDataManager.getVersionControl().getDirectLink(), false);
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the version data marks the update as forced, back only shows a snackbar and the
        // activity stays open.
        if (AppDataManager.getVersionControl().isForceUpdate()) {
            Tools.showSnackBar(btnStartDownload, "برای استفاده از اینکاره باید بروزرسانی را انجام دهید", Snackbar.LENGTH_LONG);
        } else {
            // Otherwise the activity finishes, every download is removed and its file deleted, and
            // the instance is closed and nulled so onDestroy skips it;
            // overridePendingTransition(0, 0) turns off the exit animation.
            super.onBackPressed();
            if (fetch != null) {
                fetch.removeAll();
                fetch.deleteAll();
                fetch.close();
                fetch = null;
            }
            overridePendingTransition(0, 0);
        }
    }


    /**
     * The activity's single Fetch instance, created in init_Fetch and closed either in
     * onBackPressed or in onDestroy.
     */
    Fetch fetch;

    /**
     * Closes any earlier instance first. It then builds one that allows one download at a time,
     * logs, and reports progress every 5 ms, and it drops downloads left in its queue before
     * attaching the listener that drives the UI.
     */
    private void init_Fetch() {
        if (fetch != null) {
            fetch.close();
            fetch = null;
        }
        fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(1)
                .enableLogging(true)
                .setProgressReportingInterval(5)
                .build();
        fetch = Fetch.Impl.getInstance(fetchConfiguration);
        fetch.removeAll();
        fetch.addListener(new FetchListener() {
            @Override
            public void onAdded(@NotNull Download download) {
                Log.e(TAG, "onAdded:");
            }

            @Override
            public void onQueued(@NotNull Download download, boolean waitingNetwork) {
                Log.e(TAG, "onQueued: ");
            }

            @Override
            public void onWaitingNetwork(@NotNull Download download) {
                Log.e(TAG, "onWaitingNetwork: ");
            }

            @Override
            public void onCompleted(@NotNull Download download) {
                // Rebuilds the same path manualUpdate downloads to. On N and newer a file URI may
                // not be handed to another app, so the file is shared through the FileProvider
                // authority with a read grant.
                File file = new File(getFilesDir(), "ink.apk");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), "co.alrarix.amoud.fileprovider", file);

                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else {
                    // kept in the app's own files, where no other app can replace it; the installer only reads it
                    file.setReadable(true, false);
                    // Below N a plain file URI with the APK MIME type is opened, and NEW_TASK is
                    // the only flag set.
                    Uri uri = Uri.fromFile(file);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }

            @Override
            public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, Throwable throwable) {
                Log.e(TAG, "onError: " + error.getValue());
                Tools.showSnackBar(btnStartDownload, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG);
                // Clearing request makes the next start press enqueue a new download rather than
                // resume. The start button fades back in, which brings its alpha back to 1 so its
                // click guard passes again, and the pause button is hidden.
                request = null;
                YoYo.with(Techniques.FadeIn).playOn(btnStartDownload);
                btnPauseDownload.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int i) {
                Log.e(TAG, "onDownloadBlockUpdated: ");
            }

            @Override
            public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {
                Log.e(TAG, "onStarted: ");
                // The progress panel fades in once the transfer has actually begun, not when it is
                // enqueued.
                showInfoPanel();
            }

            @Override
            public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                // apk size is given in megabytes
                int percent = (int) (download.getDownloaded() / (10000f * Float.parseFloat(AppDataManager.getVersionControl().getApkSize())));
                // The percent above treats 1 MB as 1,000,000 bytes and scales to 0–100. With an
                // APK size of "12", 6,000,000 downloaded bytes give 6,000,000 / 120,000 = 50.
                // Fetch's own getProgress is only logged, and a size string that is not a number
                // makes parseFloat throw.
                int progress = download.getProgress();
                // The ETA arrives in milliseconds and is shown in whole seconds, truncated, so
                // 4,900 ms shows as 4.
                long left = etaInMilliSeconds / 1000;

                Log.e(TAG, "onProgress: percent : "
                        + percent + "% - " + progress
                        + "% --- Sec left :> " + left
                        + " --- Speed KB/s:> " + downloadedBytesPerSecond / 1024
                        + "  size :> " + download.getTotal());
                // The bar takes the computed percent. Speed and downloaded size go through
                // Tools.humanReadableByteCount with its flag set to true.
                numberProgressBar.setProgress(percent);
                progressSpeed.setText("سرعت دانلود : " + Tools.humanReadableByteCount(downloadedBytesPerSecond, true));
                progressTimeLeft.setText("زمان باقی مانده : " + left + " ثانیه");
                progressFileSize.setText("حجم دانلود شده : " + Tools.humanReadableByteCount(download.getDownloaded(), true));
            }

            @Override
            public void onPaused(@NotNull Download download) {
                Log.e(TAG, "onPaused: ");
            }

            @Override
            public void onResumed(@NotNull Download download) {
                Log.e(TAG, "onResumed: ");
            }

            @Override
            public void onCancelled(@NotNull Download download) {
                Log.e(TAG, "onCancelled: ");
            }

            @Override
            public void onRemoved(@NotNull Download download) {
                Log.e(TAG, "onRemoved: ");
            }

            @Override
            public void onDeleted(@NotNull Download download) {
                Log.e(TAG, "onDeleted: ");
            }
        });
    }

    /**
     * Empties the three progress labels, colours the bar's text and reached part with the primary
     * colour, and hides the pause button until a download starts.
     */
    private void init_ProgressBar() {
        progressSpeed.setText("");
        progressTimeLeft.setText("");
        progressFileSize.setText("");

        numberProgressBar.setProgressTextColor(getResources().getColor(R.color.colorPrimary));
        numberProgressBar.setReachedBarColor(getResources().getColor(R.color.colorPrimary));

        btnPauseDownload.setVisibility(View.INVISIBLE);
    }

    private void init_Listeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnStartDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On N and newer the update always goes through the first store link in an outside
                // app; nothing is downloaded in-app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppDataManager.getVersionControl().getStoresLinks().get(0).getLink()));
                    startActivity(intent);
                } else {
                    // Alpha below 1 means manualUpdate has faded the button out. Taps are ignored
                    // until onError or pauseDownload fades it back in.
                    if (btnStartDownload.getAlpha() != 1f) {
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(UpdateAppActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UpdateAppActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        // With permission already held, a non-null request means an earlier
                        // download was paused, so it is resumed by id; otherwise a new one starts.
                        manualUpdate(AppDataManager.getVersionControl().getDirectLink(), request != null);
                    }
                }
            }
        });

        btnPauseDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same alpha guard as the start button: taps during the pause button's fade-in or
                // after its fade-out do nothing.
                if (btnPauseDownload.getAlpha() != 1f) return;
                pauseDownload();
            }
        });
    }

    private void init_AppBar() {
        // The app bar starts shifted up by the search bar height dimension, and back stays hidden.
        // After 50 ms back slides in, unless the update is forced, in which case it never appears.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));

        appBarBtnBack.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppDataManager.getVersionControl().isForceUpdate()) return;
                appBarBtnBack.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).playOn(appBarBtnBack);
            }
        }, 50);
    }

    private void showInfoPanel() {
        // Called from onStarted, so the panel fades in only when bytes start to flow.
        YoYo.with(Techniques.FadeInUp).playOn(progressInfoPanel);
    }

    /**
     * Swaps start for pause, then either resumes the stored request by id or, when resume is
     * false, starts a new high-priority request for the URL on any network type. resume true needs
     * a non-null request, which the start button's caller checks. The enqueue callbacks only log;
     * failures during the transfer reach the listener's onError.
     */
    private void manualUpdate(String url, boolean resume) {
        YoYo.with(Techniques.FadeOut).playOn(btnStartDownload);
        YoYo.with(Techniques.FadeIn).playOn(btnPauseDownload);
        btnPauseDownload.setVisibility(View.VISIBLE);
        if (resume) {
            fetch.resume(request.getId());
        } else {
            File file = new File(
                    getFilesDir(), "ink.apk");

            // Removes an APK left from an earlier attempt before the new request targets the same
            // path.
            if (file.exists()) {
                file.delete();
            }

            request = new Request(url, file.getPath());
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            fetch.enqueue(request, new Func<Request>() {
                @Override
                public void call(@NonNull Request updatedRequest) {
                    Log.e(TAG, "call: new file added");
                }
            }, new Func<com.tonyodev.fetch2.Error>() {
                @Override
                public void call(@NonNull
                                         com.tonyodev.fetch2.Error result) {
                    Log.e(TAG, "call: file error");
                }
            });
        }
    }


    /**
     * Relabels the start button as a continue action and fades it in so its alpha guard lets the
     * next tap resume. The pause button fades out and is hidden only once that animation ends. It
     * uses request, which an earlier manualUpdate must have set.
     */
    private void pauseDownload() {
        btnStartDownload.setText("ادامـه دانلود");
        YoYo.with(Techniques.FadeIn).playOn(btnStartDownload);
        YoYo.with(Techniques.FadeOut).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                btnPauseDownload.setVisibility(View.INVISIBLE);
            }
        }).playOn(btnPauseDownload);
        fetch.pause(request.getId());
    }

    /**
     * Shows one row per VersionControl.Change, each row a single TextView holding the change's
     * title followed by its items.
     */
    public static class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.ViewHolder> {

        /**
         * The empty default is replaced by whatever the constructor receives, which may be null;
         * getItemCount copes with that case.
         */
        private ArrayList<VersionControl.Change> mData = new ArrayList<>();
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;

        // data is passed into the constructor
        public UpdateAdapter(Context context, ArrayList<VersionControl.Change> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.node_update_changes, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Title first, then each item on its own line after two tabs, a full stop and a space.
            // A title "v2" with items "a" and "b" becomes "v2\n\t\t. a\n\t\t. b".
            SpannableStringBuilder spannable = new SpannableStringBuilder(mData.get(position).getTitle());
            for (int i = 0; i < mData.get(position).getChangeList().size(); i++) {
                spannable.append("\n\t\t").append('\u002E').append('\u0020').append(mData.get(position).getChangeList().get(i));
            }
            // Bold, a fixed colour and 1.1× size all span only 0 to the title's length, so the
            // appended items keep the TextView's default style.
            spannable.setSpan(
                    new StyleSpan(Typeface.BOLD), 0,
                    mData.get(position).getTitle().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#ff009688")), 0,
                    mData.get(position).getTitle().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannable.setSpan(
                    new RelativeSizeSpan(1.1f), 0,
                    mData.get(position).getTitle().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            holder.txt_comment.setText(
                    spannable
            );
        }

        // total number of rows
        @Override
        public int getItemCount() {
            try {
                // A null list makes size() throw; the catch prints it and the list shows zero
                // rows.
                return mData.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * The row's text view that receives the spannable built in onBindViewHolder.
             */
            TextView txt_comment;
            ConstraintLayout parent_layout;

            ViewHolder(View itemView) {
                super(itemView);
                parent_layout = itemView.findViewById(R.id.parent_layout);
                txt_comment = itemView.findViewById(R.id.txt_comment);
                // Each whole row is clickable. onClick passes the adapter position to the listener
                // and does nothing when none has been set.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        // allows clicks events to be caught
        public void setClickListener(ItemClickListener itemClickListener) {
            // Replaces any earlier listener; passing null turns row clicks back into no-ops.
            this.mClickListener = itemClickListener;
        }

        // callback for clicks on a row
        public interface ItemClickListener {
            void onItemClick(View view, int position);
        }

    }
}
