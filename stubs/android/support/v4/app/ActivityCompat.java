// Stand-in for the Android support library's ActivityCompat: permission request over the framework's own call.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
