/*
 * Runs the in-app update flow with the test backend advertising version 1.1.3 over the installed
 * 1.1.2. The test opens the update screen from the app bar, checks version, size and change notes,
 * then follows the store link. It then drives the direct download by calling the permission
 * callback itself: a failing download first, then one that is paused, resumed and handed to the
 * installer. The version control is swapped and restored through AppDataManager, and
 * FileProvider's cached roots are cleared so the download resolves against this test's files
 * directory.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.nextStarted;
import static co.alrarix.amoud.AppTestSupport.open;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.UpdateAppActivity;
import co.alrarix.amoud.model.VersionControl;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // The advertised version is set before sign-in and cleared in tearDown so later tests see
        // none.
        System.setProperty("backend.version_code", "11300");
        System.setProperty("backend.version_name", "1.1.3");
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.version_code");
        System.clearProperty("backend.version_name");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void newerVersionOpensTheUpdateScreenWithStoreLinkAndDownload() throws Exception {
        MainActivity main = AppTestSupport.mainScreen("09120110021");
        View download = main.findViewById(R.id.app_bar_btn_download);
        // The app bar offers the update since the backend advertises 1.1.3 against the installed
        // 1.1.2.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        UpdateAppActivity update = open(nextStarted());
        // The change notes arrive after the screen opens; waiting for the bug-fix heading ensures
        // the list is there before texts are read.
        waitFor(() -> texts(update.getWindow().getDecorView()).contains("رفع اشکال"));
        String shown = texts(update.getWindow().getDecorView());
        for (String value : new String[]{"نسخه فعلی : 1.1.2", "نسخه جدید : 1.1.3", "حجم بروزرسانی : 0.2 مگابایت",
                "امکانات جدید\n\t\t. پرداخت از کیف پول\n\t\t. ذخیره آدرس‌های منتخب", "رفع اشکال\n\t\t. بهبود سرعت بارگذاری",
                "دریافت از فروشگاه برنامه"}) {
            assertTrue(value, shown.contains(value));
        }
        update.findViewById(R.id.btn_start_download).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppTestSupport.backend().baseUrl() + "/store", store.getDataString());

        // Must run before the download so paths resolve against this test's files directory, not
        // roots cached by an earlier test.
        freshFileProviderRoots();
        // SDK 35 takes the store branch above; the direct download runs once the storage permission is granted
        VersionControl v = AppDataManager.getVersionControl();
        // A copy of the version control with the third argument false and a download link to
        // gone.apk on the backend; the test expects this download to fail with the error text and
        // the start button to return to full opacity.
        AppDataManager.setVersionControl(new VersionControl(v.getVersionCode(), v.getVersionName(), false, v.getStoresLinks(),
                AppTestSupport.backend().baseUrl() + "/download/gone.apk", v.getApkSize(), v.getMessage(), v.getChanges()));
        // Calls the permission result straight on the screen with request code 24561, as if
        // storage access had just been granted, which starts the download.
        update.onRequestPermissionsResult(24561, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> texts(update.getWindow().getDecorView()).contains("خطا در دریافت اطلاعات"));
        waitFor(() -> update.findViewById(R.id.btn_start_download).getAlpha() == 1f);
        // Restores the original version control so the next grant downloads from its own link.
        AppDataManager.setVersionControl(v);
        update.onRequestPermissionsResult(24561, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        View pause = update.findViewById(R.id.btn_pause_download);
        assertEquals(View.VISIBLE, pause.getVisibility());
        // The pause button's alpha reaching 1 is waited for before clicking it.
        waitFor(() -> pause.getAlpha() == 1f);
        pause.performClick();
        TextView start = update.findViewById(R.id.btn_start_download);
        // After a pause the start button reads as a resume button, and the pause button ends up
        // hidden.
        assertEquals("ادامـه دانلود", start.getText().toString());
        waitFor(() -> pause.getVisibility() == View.INVISIBLE);

        // A third grant resumes the download; once it is done, the screen starts an install
        // intent.
        update.onRequestPermissionsResult(24561, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(new File(update.getFilesDir(), "ink.apk").isFile()); // the app's own files, not shared storage
        // Progress is only required to be 90 or more, not exactly 100.
        assertTrue(((NumberProgressBar) update.findViewById(R.id.number_progress_bar)).getProgress() >= 90);
        assertTrue(((TextView) update.findViewById(R.id.progress_speed)).getText().toString().startsWith("سرعت دانلود : "));
        assertTrue(((TextView) update.findViewById(R.id.progress_file_size)).getText().toString().startsWith("حجم دانلود شده : "));

        update.findViewById(R.id.app_bar_btn_back).performClick();
        assertTrue(update.isFinishing());
    }

    /** FileProvider caches the roots of the process's first test: drop them. */
    private static void freshFileProviderRoots() throws Exception {
        // Reads FileProvider's static map by its field name sCache; getDeclaredField throws
        // NoSuchFieldException if the field has another name, and setAccessible is needed because
        // the field is not public.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
