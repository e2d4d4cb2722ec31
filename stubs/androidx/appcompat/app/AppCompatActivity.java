/* Stand-in for androidx.appcompat's activity (served only as an AAR): a plain Activity. */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * A plain Activity here, unlike AndroidX, where AppCompatActivity extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
