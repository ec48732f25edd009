package co.alrarix.amoud;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.alrarix.amoud.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @Test
    public void storedTokenOpensTheMainScreen() {
        MainActivity main = AppTestSupport.mainScreen("09120009999");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(main.getWindow().getDecorView()).contains("تاسیسات"));
        assertTrue(AppTestSupport.texts(main.getWindow().getDecorView()).contains("نظافت"));
    }
}
