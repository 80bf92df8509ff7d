// Stand-in for the Play Store's billing service, which the real Play Billing library binds to and
// which is not on Robolectric, this app's host here. It answers the library as a store that sells
// the app's three products and where the user owns none: setup succeeds, the products' details come
// back, no purchase is owned, and a purchase flow ends unpaid (the user backs out). Only a test's
// own call to own() makes a purchase owned.
package playstore;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zzd;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The billing service's calls, in the library's names for them: zzb isBillingSupported, zzc
 * isBillingSupportedExtraParams, zzl/zzk getSkuDetails, zzi/zzj getPurchases, zzh
 * getPurchaseHistory, zzf/zzg getBuyIntent, zzd acknowledgePurchase, zza/zze consumePurchase, zzm
 * the subscriptions' management intent.
 */
public class PlayStoreBilling extends Binder implements zzd {
    static final String Descriptor = "com.android.vending.billing.IInAppBillingService";
    static final int OK = 0, UserCanceled = 1, ItemUnavailable = 4, DeveloperError = 5;

    /** The products on sale: id, title and price in euros. */
    static final String[][] Products = {
            {"com.iwritemusicapp.iwritemusic_android.inapp.basicfeatures", "Basic Features", "4.99"},
            {"com.iwritemusicapp.iwritemusic_android.inapp.share_midi", "Share MIDI Files", "1.99"},
            {"com.iwritemusicapp.iwritemusic_android.inapp.advanced_file_management", "Advanced File Management", "1.99"},
    };

    /** Products the user owns, by id, with their purchase time. Empty unless a test calls own(). */
    static final Map<String, Long> owned = new LinkedHashMap<>();

    public PlayStoreBilling() {
        attachInterface(this, Descriptor);
    }

    /** Makes the billing service bindable in the app, as the Play Store app is on a device. */
    public static void install(Application application) {
        owned.clear();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        Shadows.shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, info);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), new PlayStoreBilling());
    }

    /** A test's own purchase: the user owns the product from now on. */
    public static void own(String productID) {
        owned.put(productID, System.currentTimeMillis());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static Bundle result(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", "");
        return bundle;
    }

    static String json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int zzb(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    @Override
    public int zza(int apiVersion, String packageName, String purchaseToken) {
        // Consuming always fails with code 4 (ITEM_UNAVAILABLE), even for a product in owned, and
        // owned is left unchanged; the real service consumes an owned purchase and answers 0.
        return ItemUnavailable;
    }

    @Override
    public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return result(ItemUnavailable);
    }

    @Override
    public Bundle zzl(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams) {
        return skuDetails(type, skus);
    }

    @Override
    public Bundle zzk(int apiVersion, String packageName, String type, Bundle skus) {
        return skuDetails(type, skus);
    }

    static Bundle skuDetails(String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> wanted = skus.getStringArrayList("ITEM_ID_LIST");
        for (String[] product : Products) {
            if (!"inapp".equals(type) || wanted == null || !wanted.contains(product[0])) continue;
            long micros = Math.round(Double.parseDouble(product[2]) * 1000000);
            details.add(json("productId", product[0], "type", "inapp", "title", product[1] + " (iWriteMusic)",
                    "name", product[1], "description", product[1], "price", "\u20AC" + product[2],
                    "price_amount_micros", micros, "price_currency_code", "EUR", "skuDetailsToken", "token-" + product[0]));
        }
        Bundle bundle = result(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /**
     * The continuation token is ignored here and below, so every owned purchase comes back in one
     * answer; the real service splits long lists into pages and uses the token to ask for the
     * next.
     */
    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        return purchases(packageName, type);
    }

    @Override
    public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return purchases(packageName, type);
    }

    @Override
    public Bundle zzh(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return purchases(packageName, type);
    }

    static Bundle purchases(String packageName, String type) {
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (Map.Entry<String, Long> purchase : owned.entrySet()) {
                items.add(purchase.getKey());
                data.add(json("orderId", "order-" + purchase.getKey(), "packageName", packageName, "productId", purchase.getKey(),
                        "purchaseTime", purchase.getValue(), "purchaseState", 0, "purchaseToken", "token-" + purchase.getKey(),
                        "acknowledged", true));
                // Each signature is an empty string, unlike the real service, which signs every
                // purchase's data with the app's key.
                signatures.add("");
            }
        }
        Bundle bundle = result(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** The user backs out of the store's purchase screen. */
    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Every purchase flow answers code 1 and carries no intent, whatever the product; the real
        // service returns an intent that opens the store's purchase screen.
        return result(UserCanceled);
    }

    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return result(UserCanceled);
    }

    @Override
    public Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return result(owned.containsKey(purchaseToken.replaceFirst("^token-", "")) ? OK : ItemUnavailable);
    }

    @Override
    public Bundle zzm(int apiVersion, String packageName, String sku, String type, Bundle extraParams) {
        return result(DeveloperError);
    }
}
