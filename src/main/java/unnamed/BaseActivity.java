package unnamed;

import android.app.Activity;

/** The base of the app's screens that ask for permissions. */
public class BaseActivity extends Activity {
}
