package bravatra.com.bigticket.activity.hotel;

import android.app.Activity;

/**
 * Declares an Activity subclass with no members of its own.
 */
public class MarkerClusterActivity extends Activity {

}
