/*
 * Declares an activity that adds no behaviour to the platform's Activity.
 */
package bravatra.com.bigticket;

import android.app.Activity;

public class MainActivity extends Activity {

}
