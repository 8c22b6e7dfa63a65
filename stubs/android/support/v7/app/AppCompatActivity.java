// Stand-in for the support library's AppCompatActivity, which Maven Central serves only as an AAR with
// resources that no class path takes: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
