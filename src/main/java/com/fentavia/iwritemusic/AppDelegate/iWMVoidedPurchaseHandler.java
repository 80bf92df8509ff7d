/*
 * Connects to the Google Play Developer API through an AndroidPublisher client built on a
 * service-account credential, then fetches the voided purchases for the app's package. The
 * constructor must run first: it creates the shared HTTP transport, builds the credential from a
 * P12 key file, and then builds the client. If any of this throws, the error is logged and
 * androidPublisher stays null, which makes loadVoidedPurchases return without doing anything.
 * Otherwise loadVoidedPurchases queries the voidedpurchases endpoint and prints the response.
 */
package com.fentavia.iwritemusic.AppDelegate;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.AndroidPublisherScopes;
import com.google.api.services.androidpublisher.model.VoidedPurchasesListResponse;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collections;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class iWMVoidedPurchaseHandler {
    private static final String TAG = "iWMVoidedPurchaseHandler";
    private static final String RESOURCES_CLIENT_SECRETS_JSON = "/resources/client_secrets.json";

    private static final String INST_APP_USER_ID = "user";
    private static final String DATA_STORE_SYSTEM_PROPERTY = "user.home";
    private static final String DATA_STORE_FILE = ".store/android_publisher_api";

    private AndroidPublisher.Purchases purchases;
    private AndroidPublisher.Purchases.Voidedpurchases.List list;
    private AndroidPublisher androidPublisher;

    private static final Log log = LogFactory.getLog(iWMVoidedPurchaseHandler.class);
    /**
     * Resolves to .store/android_publisher_api under the directory named by the user.home system
     * property. It is evaluated once, when the class loads.
     */
    private static final File DATA_STORE_DIR = new File(System.getProperty(DATA_STORE_SYSTEM_PROPERTY), DATA_STORE_FILE);
    static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

    /** Global instance of the {@link com.google.api.client.util.store.DataStoreFactory}. */
    private static FileDataStoreFactory dataStoreFactory;

    /** Global instance of the HTTP transport. */
    private static HttpTransport HTTP_TRANSPORT;

    /** Global instance of the JSON factory. */
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    public iWMVoidedPurchaseHandler() {
        try {
            // authorization
            newTrustedTransport();
            // newTrustedTransport must come first, because the credential builder reads the static
            // HTTP_TRANSPORT and would otherwise receive null.
            Credential credential = authorizeWithServiceAccount("YOUR_SERVICE_ACCOUNT_ID");

            // set up global AndroidPublisher instance.
            androidPublisher = new AndroidPublisher.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential).setApplicationName("iWriteMusic").build();
        } catch (IOException | GeneralSecurityException e) {
            log.error("Exception was thrown while creating androidPublisher", e);
        }
    }

    /**
     * Requests the voided-purchase list twice. The first request's IOException is caught, and its
     * response is printed, or null if it failed. The second request is kept in the list field, and
     * its IOException propagates to the caller.
     */
    public void loadVoidedPurchases() throws IOException {
        // Package name of the Android app, as declared in the manifest.
        String packageName = "com.iwritemusicapp.iwritemusic_android";
        VoidedPurchasesListResponse voidedPurchasesResponse = null;
        // Without credentials the constructor leaves no publisher to ask.
        if (androidPublisher == null) return;
        try {
            voidedPurchasesResponse = androidPublisher.purchases().voidedpurchases()
                    .list(packageName)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Prints the response's string form to standard output, or the text "null" when the first
        // request failed.
        System.out.println(voidedPurchasesResponse);

        list = androidPublisher.purchases().voidedpurchases().list(packageName);
        VoidedPurchasesListResponse voidedPurchasesResponse2 = list.execute();
    }

    /**
     * Authorizes the installed application to access user's protected data, using service account.
     *
     * @param serviceAccountId
     *            the service account ID (typically an e-mail address).
     */
    private static Credential authorizeWithServiceAccount(String serviceAccountId) throws GeneralSecurityException, IOException {

        log.info(String.format("Authorizing using Service Account: %s", serviceAccountId));

        // Build service account credential.
        GoogleCredential credential = new GoogleCredential.Builder().setTransport(HTTP_TRANSPORT).setJsonFactory(JSON_FACTORY).setServiceAccountId(serviceAccountId).setServiceAccountScopes(
                /* scopes */Collections.singleton(AndroidPublisherScopes.ANDROIDPUBLISHER)).setServiceAccountPrivateKeyFromP12File(new File(ApplicationConfig.SRC_RESOURCES_KEY_P12)).build();

        return credential;
    }

    /**
     * Ensure the clients secrets file is valid.
     */
    private static void checkClientSecretsFile(GoogleClientSecrets clientSecrets) {
        // Ends the whole process with exit status 1, not just this object, if either the client ID
        // or the client secret begins with "[[INSERT".
        if (clientSecrets.getDetails().getClientId().startsWith("[[INSERT") || clientSecrets.getDetails().getClientSecret().startsWith("[[INSERT")) {
            log.error("Enter Client ID and Secret from APIs console into resources/client_secrets.json.");
            System.exit(1);
        }
    }

    private static void newTrustedTransport() throws GeneralSecurityException, IOException {
        // Creates the transport only on first use, so every later instance of this class shares
        // the same static one.
        if (null == HTTP_TRANSPORT) {
            HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
        }
    }
}
