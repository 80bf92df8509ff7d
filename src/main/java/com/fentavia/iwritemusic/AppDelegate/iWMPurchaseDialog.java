/*
 * Shows an in-app purchase screen inside a FrameLayout: a toolbar with a close button above a
 * RecyclerView of six fixed rows. The rows are a top margin, an explanation notice, three product
 * rows and a bottom margin. Setup needs this order: setLanguageSupport before findViews, findViews
 * before loadAdaptor, and loadAdaptor before refreshContents. Each product row joins SkuDetails
 * from the purchase handler, for the price, with an ItemDescription from
 * inAppPurchaseItemDescriptions, for title, discount and description, matched by product ID
 * string. The handler's confirmed-purchase checks switch a row between a dimmed "purchased" state
 * and an active purchase button.
 */
package com.fentavia.iwritemusic.AppDelegate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;

import java.util.ArrayList;

public class iWMPurchaseDialog extends FrameLayout {

    private static final String TAG = "[PurchaseDialog]";
    /**
     * Kept for building the layout manager in findViews and for reading colors while rows bind.
     */
    private Context context;
    /**
     * Null until loadAdaptor runs; refreshContents dereferences it, so it must not be called
     * earlier.
     */
    private PurchaseDialogAdaptor purchaseDialogAdaptor = null;
    /**
     * Read at click time by the listeners, so it only has to be set before a button is tapped.
     */
    private iWMPurchaseHandler purchaseHandler;
    private iWMLanguageSupport languageSupport;
    private TextView centerTitle;
    private Toolbar toolbar;
    public Button rightButton;
    public RecyclerView listView;
    /**
     * Package-private and never assigned in this class, so it must be filled before any product
     * row binds. The for-each in itemDescriptionForSku needs a non-null list.
     */
    ArrayList<ItemDescription> inAppPurchaseItemDescriptions;

    public iWMPurchaseDialog(Context context) {
        this(context, null);
    }

    public iWMPurchaseDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here. Only the context is stored; child views are looked up
     * later in findViews, so they must already be part of this layout by then.
     */
    public iWMPurchaseDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Calls languageSupport.textForMenu immediately, so setLanguageSupport must have run first.
     */
    public void findViews() {
        centerTitle = findViewById(R.id.PurchaseDialogCenterTitle);
        centerTitle.setText(languageSupport.textForMenu(1791));
        rightButton = findViewById(R.id.PurchaseDialogButtonRight);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseHandler.closePurchaseDialog();
            }
        });

        toolbar = findViewById(R.id.PurchaseDialogNavigationBar);
        // 0.9 alpha leaves the toolbar slightly translucent over the list.
        toolbar.setAlpha(0.9f);

        listView = findViewById(R.id.PurchaseDialogListView);
        // The default LinearLayoutManager gives a vertical list with one row per adaptor position.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(linearLayoutManager);

    }

    /**
     * The adaptor copies the current languageSupport into its own final field. A later
     * setLanguageSupport call does not reach rows that are already bound through the adaptor.
     */
    void loadAdaptor() {
        purchaseDialogAdaptor = new PurchaseDialogAdaptor(this, languageSupport);
        listView.setAdapter(purchaseDialogAdaptor);
    }

    /**
     * Rebinds all six rows, re-reading prices and purchase states from the handler.
     */
    public void refreshContents() {
        purchaseDialogAdaptor.notifyDataSetChanged();
    }

    /**
     * Linear search: the first entry with an equal sku wins when there are duplicates. When
     * nothing matches, it logs and returns null, so each product ID used in binding needs a
     * matching entry.
     */
    ItemDescription itemDescriptionForSku(String sku) {

        for(ItemDescription item : inAppPurchaseItemDescriptions) {
            if(item.sku.equals(sku)) return item;
        }
        Log.e(TAG, "!!! Couldn't find matched Item for Sku: " + sku);

        return null;
    }

    void setLanguageSupport(iWMLanguageSupport languageSupport) {
        this.languageSupport = languageSupport;
    }

    void setPurchaseHandler(iWMPurchaseHandler purchaseHandler) {
        this.purchaseHandler = purchaseHandler;
    }

    /**
     * description defaults to an empty string, so a row with no text set shows an empty
     * description. discount stays null unless set, which keeps the discount label hidden.
     */
    static class ItemDescription {
        String sku = null;
        String title = null;
        String price = null;
        String discount = null;
        String description = "";
        String buttonText = "Purchase";
    }

    /**
     * Row positions are fixed by PositionOfPurchaseDialogItems. getItemViewType maps them to view
     * types, and onCreateViewHolder builds a holder for each type.
     */
    private class PurchaseDialogAdaptor extends RecyclerView.Adapter {

        private static final String TAG = "[PurchaseDialogAdaptor]";
        private final iWMPurchaseDialog purchaseDialog;
        private final iWMLanguageSupport languageSupport;

        private class PositionOfPurchaseDialogItems {
            static final int TopMargin = 0;
            static final int PurchaseExplanationRow = 1;
            static final int FullVersionRow = 2;
            static final int ShareMIDIRow = 3;
            static final int AdvancedFileManagementRow = 4;
            /**
             * NumberOfItems is 6 because positions run from 0 (TopMargin) to 5 (BottomMargin).
             */
            static final int BottomMargin = 5;

            static final int NumberOfItems = 6;
        }

        public PurchaseDialogAdaptor(iWMPurchaseDialog purchaseDialog, iWMLanguageSupport languageSupport) {
            super();

            this.purchaseDialog = purchaseDialog;
            this.languageSupport = languageSupport;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder newViewHolder;

            // View types from getItemViewType are 0 for margins, 1 for the notice, 2 for a
            // one-button product row and 3 for a two-button product row. Any other type falls back
            // to the one-button layout.
            switch (viewType)  {
                case 0:
                case 4: {
                    newViewHolder = iWMSettingBaseAdaptor.ViewHolder.SmallMarginRowType(parent); break;
                }
                case 1: {
                    newViewHolder = iWMSettingBaseAdaptor.ViewHolder.SpecialNotificationRowType(parent); break;
                }
                case 2: {
                    newViewHolder = ViewHolder_PurchaseDialog.ContentsDefaultRowType(parent); break;
                }
                case 3: {
                    newViewHolder = ViewHolder_PurchaseDialog.ContentsTwoButtonRowType(parent); break;
                }
                default: {
                    newViewHolder = ViewHolder_PurchaseDialog.ContentsDefaultRowType(parent); break;
                }
            }

            return newViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Product-row holders take this branch; margin and notice holders take the else
            // branch.
            if(holder instanceof  ViewHolder_PurchaseDialog) {
                ViewHolder_PurchaseDialog purchaseDialogHolder = (ViewHolder_PurchaseDialog)holder;

                String price = null;
                String discount = null;
                ItemDescription selectedItem = null;

                // Holders are recycled, so a holder last used for a purchased row may arrive
                // dimmed or with labels showing. The labels, plus alpha and clickable on whichever
                // button row is visible, are reset before the position-specific state is applied.
                purchaseDialogHolder.purchased.setVisibility(View.GONE);
                purchaseDialogHolder.discount.setVisibility(View.GONE);

                if(purchaseDialogHolder.oneButtonRow.getVisibility() ==
                        View.VISIBLE) {
                    purchaseDialogHolder.defaultButton.setAlpha(1.0f);
                    purchaseDialogHolder.defaultButton.setClickable(true);
                }

                if(purchaseDialogHolder.twoButtonRow.getVisibility() ==
                        View.VISIBLE) {
                    purchaseDialogHolder.leftButton.setAlpha(1.0f);
                    purchaseDialogHolder.leftButton.setClickable(true);
                    purchaseDialogHolder.rightButton.setAlpha(1.0f);
                    purchaseDialogHolder.rightButton.setClickable(true);
                }

                switch (position) {
                    case PositionOfPurchaseDialogItems.FullVersionRow: {

                        SkuDetails skuDetails =
                                purchaseHandler.detailsOfSku("com.iwritemusicapp.iwritemusic_android.inapp.basicfeatures");
                        selectedItem = itemDescriptionForSku("com.iwritemusicapp.iwritemusic_android.inapp.basicfeatures");

                        // The purchased branch never touches skuDetails, so no price is set. In
                        // the other branch, detailsOfSku must return non-null because getPrice is
                        // called on its result.
                        if(purchaseHandler.confirmedPurchaseOfBasicFeatures()) {
                            purchaseDialogHolder.purchased.setVisibility(View.VISIBLE);
                            purchaseDialogHolder.defaultButton.setAlpha(0.3f);
                            purchaseDialogHolder.defaultButton.setClickable(false);
                            // On a purchased row no new listener is set, so setClickable(false) is
                            // what stops further clicks.
                            purchaseDialogHolder.defaultButton.
                                    setText(languageSupport.textForMenu(1790)); // Purchased
                        }
                        else {
                            price = skuDetails.getPrice();
                            discount = selectedItem.discount;
                            purchaseDialogHolder.defaultButton.
                                    setText(languageSupport.textForMenu(1767)); // Purchase

                            // setOnClickListener replaces any listener left by an earlier bind of
                            // this holder.
                            purchaseDialogHolder.defaultButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    purchaseHandler.purchaseBasicFeature();
                                }
                            });


                        }
                        // The full-version and advanced rows use the section color, and the share
                        // MIDI row between them is transparent.
                        purchaseDialogHolder.view.setBackgroundColor(
                                context.getColor(R.color.PurchaseDialogSectionColor));
                        break;
                    }
                    case PositionOfPurchaseDialogItems.ShareMIDIRow: {


                        SkuDetails skuDetails =
                                purchaseHandler.detailsOfSku("com.iwritemusicapp.iwritemusic_android.inapp.share_midi");
                        selectedItem = itemDescriptionForSku("com.iwritemusicapp.iwritemusic_android.inapp.share_midi");

                        if(purchaseHandler.confirmedPurchaseOfShareMIDIFile()) {
                            purchaseDialogHolder.purchased.setVisibility(View.VISIBLE);
                            purchaseDialogHolder.defaultButton.setAlpha(0.3f);
                            purchaseDialogHolder.defaultButton.setClickable(false);
                            purchaseDialogHolder.defaultButton.
                                    setText(languageSupport.textForMenu(1790)); // Purchased
                        }
                        else {
                            price = skuDetails.getPrice();
                            discount = selectedItem.discount;
                            purchaseDialogHolder.defaultButton.
                                    setText(languageSupport.textForMenu(1767)); // Purchase
                            purchaseDialogHolder.defaultButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    purchaseHandler.purchaseShareMIDIFile();
                                }
                            });

                        }
                        // Color 0 is fully transparent. It is set explicitly because a recycled
                        // holder may still carry the section color.
                        purchaseDialogHolder.view.setBackgroundColor(0);
                        break;
                    }
                    case PositionOfPurchaseDialogItems.AdvancedFileManagementRow: {

                        SkuDetails skuDetails =
                                purchaseHandler.detailsOfSku("com.iwritemusicapp.iwritemusic_android.inapp.advanced_file_management");
                        selectedItem = itemDescriptionForSku("com.iwritemusicapp.iwritemusic_android.inapp.advanced_file_management");
                        // Learn More is set on every bind, whether or not the item is purchased.
                        // It closes the dialog before showing the information.
                        purchaseDialogHolder.leftButton.
                                setText(languageSupport.textForMenu(1021)); // Learn More
                        purchaseDialogHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                purchaseHandler.closePurchaseDialog();
                                purchaseHandler.showLearnMoreAboutAdvancedFileManagement();
                            }
                        });


                        // Only the right button is dimmed on a purchased advanced row; Learn More
                        // stays active.
                        if(purchaseHandler.confirmedPurchaseOfAdvancedFileManagement()) {
                            purchaseDialogHolder.purchased.setVisibility(View.VISIBLE);
                            purchaseDialogHolder.rightButton.setAlpha(0.3f);
                            purchaseDialogHolder.rightButton.setClickable(false);
                            purchaseDialogHolder.rightButton.
                                    setText(languageSupport.textForMenu(1790)); // Purchased
                        }
                        else {
                            price = skuDetails.getPrice();
                            discount = selectedItem.discount;
                            purchaseDialogHolder.rightButton.
                                    setText(languageSupport.textForMenu(1767)); // Purchase
                            purchaseDialogHolder.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    purchaseHandler.purchaseAdvancedFileManagement();
                                }
                            });
                        }
                        purchaseDialogHolder.view.setBackgroundColor(
                                context.getColor(R.color.PurchaseDialogSectionColor));
                        break;
                    }
                    default:
                    {
                        Log.e(TAG, "!!! Invalid Operation for Position(" + position + ")");
                    }
                }

                // price is non-null only on unpurchased rows. For example, title "Full Version"
                // with price "$4.99" becomes "Full Version ($4.99)", while a purchased row shows
                // just "Full Version".
                if(price == null) {
                    purchaseDialogHolder.title.setText(selectedItem.title);
                }
                else {
                    purchaseDialogHolder.title.setText(selectedItem.title + " (" + price + ")");
                }

                // The discount label was hidden in the reset above and is shown again only when
                // the item has a discount string.
                if(discount != null) {
                    purchaseDialogHolder.discount.setText(discount);
                    purchaseDialogHolder.discount.setVisibility(View.VISIBLE);
                }
                purchaseDialogHolder.itemDescription.setText(selectedItem.description);
            }
            else {
                // Only the notice row at position 1 gets text; margin rows need no binding.
                switch (position) {
                    case 1: {   // Notification
                        iWMSettingBaseAdaptor.ViewHolder notificationHolder =
                                (iWMSettingBaseAdaptor.ViewHolder)holder;
                        notificationHolder.textView.
                                setText(languageSupport.textForMenu(5060));
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            return PositionOfPurchaseDialogItems.NumberOfItems;
        }
        
        @Override
        public int getItemViewType(int position) {
            int itemType = 0;

            switch (position) {
                case PositionOfPurchaseDialogItems.TopMargin:
                case PositionOfPurchaseDialogItems.BottomMargin: {
                    itemType = 0; // Default Margin
                    break;
                }
                case PositionOfPurchaseDialogItems.PurchaseExplanationRow: {
                    itemType = 1; // Special Notification
                    break;
                }
                case PositionOfPurchaseDialogItems.AdvancedFileManagementRow: {
                    itemType = 3;   // Two Buttons, Contents
                    break;
                }
                case PositionOfPurchaseDialogItems.ShareMIDIRow:
                case PositionOfPurchaseDialogItems.FullVersionRow:
                default: {
                    itemType = 2;   // One Button, Contents
                    break;
                }
            }
            
            return itemType;
        }
    }
}
