// Stand-in for native-lib (see NativeLib): Robolectric shadow of the native methods of
// the classes that ask it for the content servers' addresses.
package nativelib;

import com.fentavia.iwritemusic.AppDelegate.iWMPurchaseHandler;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.SceneFileListView.SampleListViewHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowContentServerURLs {
    @Implements(value = iWMPurchaseHandler.class, isInAndroidSdk = false)
    public static class PurchaseHandler {
        @Implementation
        protected String getUrlOfAnnouncementFilesDirectory() {
            return NativeLib.contentServer() + "announcements/";
        }
    }

    @Implements(value = iWMLanguageSupport.class, isInAndroidSdk = false)
    public static class LanguageSupport {
        @Implementation
        protected String urlOfQuickHelpFileDirectory() {
            return NativeLib.contentServer() + "help/";
        }
    }

    @Implements(value = SampleListViewHandler.class, isInAndroidSdk = false)
    public static class SampleList {
        @Implementation
        protected String getUrlOfSampleFilesDirectory() {
            return NativeLib.contentServer() + "samples/";
        }
    }
}
