// Stand-in for native-lib (see NativeLib): Robolectric shadow of the native methods of
// iWriteMusicAppDelegate.
package nativelib;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(value = iWriteMusicAppDelegate.class, isInAndroidSdk = false)
public class ShadowAppDelegate extends ShadowApplication {
    @Implementation
    protected static String appVersionText() {
        try {
            iWriteMusicAppDelegate app = NativeLib.app();
            return "Version " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "Version";
        }
    }

    @Implementation
    protected static String copyrightText() {
        return "Copyright \u00A9 fentaVia";
    }
}
