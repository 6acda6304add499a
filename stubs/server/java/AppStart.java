// The start of the app here: the host's part, and no more. It starts the stand-in server, points the
// app's URL settings at it, launches MainActivity under Robolectric, lets the splash pass and prints
// the screen shown with its visible texts. Run it with the README's start command.
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.zenvino.myorder.AppTest;
import com.zenvino.myorder.MainActivity;
import com.zenvino.myorder.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        AppTest.Companion.pointApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + AppTest.Companion.texts(screen.getView()));
    }
}
