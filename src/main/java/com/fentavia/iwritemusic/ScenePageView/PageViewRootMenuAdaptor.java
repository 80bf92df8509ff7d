/*
 * Builds the page view's root menu as a list of rows. The first nine rows sit at fixed positions,
 * part rows follow from position 9, and the settings and export rows come after them, shifted by
 * the number of visible parts reported by native code. viewWillAppear has native code prepare the
 * part list, then updateListItems writes the shifted positions into PositionOfMenuItems, which the
 * item count, view-type and binding code all read. Two rendering paths share that layout:
 * onCreateViewHolder with onBindViewHolder for a RecyclerView, and getView for a ListView. Row
 * clicks push nested setting lists onto the menu controller, save, print or share the page-view
 * PDF, or select a part and redraw the pages.
 */
package com.fentavia.iwritemusic.ScenePageView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.PageSettings.InformationSettingContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.PageSettings.LayoutSettingContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.PageSettings.ListOfScoreAndPartsContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.concurrent.Callable;

class PageViewRootMenuAdaptor extends iWMSettingBaseAdaptor {
    static final String TAG = "EditorViewMenuRootContentsAdaptor";

    /**
     * Per-row cache kept in a view's tag by getView; viewType lets getView tell whether a recycled
     * view has the layout the new position needs, and view is the inner clickable container, left
     * null for margin rows.
     */
    static class _ViewHolder {
        ViewGroup view = null;
        TextView textView = null;
        int viewType = -1;
    }

    /**
     * Holds the part count minus one, that is the index of the last part row's part: 3 parts give
     * 2, and no parts give -1.
     */
    private int numberOfVisibleParts = 0;
    /**
     * Set when the score-and-parts list is opened, so that the next viewWillAppear rebinds every
     * row after part rows may have been added, removed or renamed.
     */
    private boolean reloadOnNextAppearance = false;

    /**
     * When true, the save and save-as rows answer with message 1024 instead of saving; the bind
     * path also greys their text.
     */
    public boolean readOnlyFile = false;

    public PageViewRootMenuAdaptor(iWMSceneController controller) {
        super(controller);
    }

    @Override
    public void viewWillAppear(iWMSettingListView settingListView) {
        // Runs before updateListItems, so the part count read there is taken after native code has
        // prepared its list.
        prepareListOfPageSettingsOfVisibleParts();
        updateListItems();

        // Rows are rebound in full only after a return from the score-and-parts list; other
        // appearances just recompute positions.
        if (reloadOnNextAppearance) {
            notifyDataSetChanged();
        }
        // Cleared on every appearance so the next one rebinds only if the flag is set again.
        reloadOnNextAppearance = false;
    }

    // Fixed rows occupy positions 0..8, part rows start at position 9,
    // the remaining rows follow the part rows.
    public void updateListItems() {
        // Every position after the part rows is visibleParts plus a fixed offset; with 3 parts,
        // rows 9 to 11 hold the parts, Title_Settings is 12, Layout 13, Information 14,
        // Title_Export 15, Print 16, SharePDF 17, BottomMargin 18 and NumberOfItems 19.
        int visibleParts = getNumberOfVisibleParts();
        numberOfVisibleParts = visibleParts - 1;
        PositionOfMenuItems.Title_Settings = visibleParts + 9;
        PositionOfMenuItems.Layout = visibleParts + 10;
        PositionOfMenuItems.Information = visibleParts + 11;
        PositionOfMenuItems.Title_Export = visibleParts + 12;
        PositionOfMenuItems.Print = visibleParts + 13;
        PositionOfMenuItems.SharePDF = visibleParts + 14;
        PositionOfMenuItems.BottomMargin = visibleParts + 15;
        // NumberOfItems is one past BottomMargin because positions count from 0.
        PositionOfMenuItems.NumberOfItems = visibleParts + 16;
    }


    /*************************/
    // RecyclerViewAdaptor
    /*************************/
    @Override
    public int getItemCount() {
        // Returns the value last written by updateListItems, so the count only covers the current
        // parts once viewWillAppear has run.
        return PositionOfMenuItems.NumberOfItems;
    }

    // view types: 0 small margin, 2 title, 3 text only, 4 text with arrow
    @Override
    public int getItemViewType(int position) {
        // The title test comes before the test for position 9, so with no visible parts
        // Title_Settings, which then equals 9, gets the title type rather than text-only.
        if (position == 0) {
            return 0;
        } else if (position == 4 ||
                position == 7 ||
                position == PositionOfMenuItems.Title_Settings ||
                position == PositionOfMenuItems.Title_Export ||
                position == PositionOfMenuItems.BottomMargin) {
            return 2;
        } else if (position == 1 ||
                position == 5 ||
                position == 6 ||
                position == 9) {
            return 3;
        } else if (position == 2 ||
                position == 3 ||
                position == 8 ||
                position == PositionOfMenuItems.Layout ||
                position == PositionOfMenuItems.Information ||
                position == PositionOfMenuItems.Print ||
                position == PositionOfMenuItems.SharePDF) {
            return 4;
        } else {
            // Part rows beyond position 9 land here and get the same text-only type as position 9.
            return 3;
        }
    }

    @Override
    public long getItemId(int i) {
        // A new generated id is returned on each call, so an id is not tied to a position.
        return ViewCompat.generateViewId();
    }

    // create a new view. (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;

        // Only types 3 and 4 get the touch colour change, because only those rows receive click
        // actions.
        if (viewType == 2) {
            viewHolder = ViewHolder.TitleRowType(parent);
        } else if (viewType == 0 || viewType == 14) {
            viewHolder = ViewHolder.SmallMarginRowType(parent);
        } else if (viewType == 4) {
            viewHolder = ViewHolder.TextArrowRowType(parent);
            makeItemColorChangeWhenTouched(viewHolder.view);
        } else if (viewType == 3) {
            viewHolder = ViewHolder.TextOnlyRowType(parent);
            makeItemColorChangeWhenTouched(viewHolder.view);
        } else {
            // onBindViewHolder has no branch for any other type, so this bare view is never given
            // text or a click action.
            Log.e(TAG, "!!! Invalid ViewType !!!");
            viewHolder = new ViewHolder(new View(parent.getContext()));
        }
        // set view type
        viewHolder.viewType = viewType;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type is read from the holder, set in onCreateViewHolder, rather than recomputed from
        // the position.
        int viewType = holder.viewType;

        if (viewType == 2) {
            if (position == 4) {
                holder.textView.setText(languageSupport.textForMenu(4024));
            } else if (position == 7) {
                holder.textView.setText(languageSupport.textForMenu(1400));
            } else if (position == PositionOfMenuItems.Title_Settings) {
                holder.textView.setText(languageSupport.textForMenu(4025));
            } else if (position == PositionOfMenuItems.Title_Export) {
                holder.textView.setText(languageSupport.textForMenu(4026));
            } else if (position == PositionOfMenuItems.BottomMargin) {
                // The bottom margin reuses the title layout with empty text.
                holder.textView.setText("");
            } else {
                Log.e(TAG, "Invalid position in TitleRowType");
            }
        } else if (viewType == 0 || viewType == 14) {
            // no text
        } else if (viewType == 4) {
            // The colour is reset before each branch because a recycled holder may still carry
            // grey from the purchase row.
            holder.textView.setTextColor(appDelegate.getColor(R.color.TextColorDefault));
            if (position == 3) {
                holder.textView.setText(languageSupport.textForMenu(1784));
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sceneController.menuController.closeMenu();
                        sceneController.showWebViewForPageType(3, null);
                    }
                });
            } else if (position == 2) {
                holder.textView.setText(languageSupport.textForMenu(1791));
                // The purchase row is greyed when nothing is left to buy, but its click action is
                // still wired.
                if (!appDelegate.appPurchaseHandler.hasItemsToPurchase()) {
                    holder.textView.setTextColor(appDelegate.getColor(R.color.iWMGrayColor));
                }
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // An offline device gets message 3564; when online, message 1018 follows
                        // only if the purchase dialog reports it found nothing.
                        if (!appDelegate.isNetworkAvailable()) {
                            sceneController.say(languageSupport.textForMenu(3564));
                        } else {
                            boolean found = appDelegate.appPurchaseHandler.showPurchaseDialog(null);
                            if (!found) {
                                sceneController.say(languageSupport.textForMenu(1018));
                            }
                        }
                    }
                });
            } else if (position == 8) {
                holder.textView.setText(languageSupport.textForMenu(1399));
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The cast assumes the controller is a PageViewSceneController and throws
                        // ClassCastException otherwise.
                        PageViewSceneController pageViewSceneController = (PageViewSceneController) sceneController;
                        // The jump-to bar is cleared and the current page refilled only when a
                        // jump controller exists; the list opens either way.
                        if (pageViewSceneController.jumpToPageController != null) {
                            pageViewSceneController.jumpToPageController.clearJumpToBarSlider();
                            pageViewSceneController.pageView.fillScreenWithPage(pageViewSceneController.currentPageNumber());
                        }
                        iWMSettingListView settingListView = new iWMSettingListView(appDelegate);
                        ListOfScoreAndPartsContentsAdaptor adaptor = new ListOfScoreAndPartsContentsAdaptor(sceneController);
                        settingListView.setAdapter(adaptor);
                        // Swipe and drag handling is attached after the adapter is set on the list
                        // view.
                        adaptor.attachSwipeAndDragHandler(settingListView);
                        sceneController.menuController.pushListView(settingListView);
                        // Makes viewWillAppear rebind all rows when this menu shows again, since
                        // part rows may have changed in the pushed list.
                        reloadOnNextAppearance = true;
                    }
                });
            } else if (position == PositionOfMenuItems.Layout) {
                holder.textView.setText(languageSupport.textForMenu(1402));
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        iWMSettingListView settingListView = new iWMSettingListView(appDelegate);
                        LayoutSettingContentsAdaptor adaptor = new LayoutSettingContentsAdaptor(sceneController);
                        settingListView.setAdapter(adaptor);
                        sceneController.menuController.pushListView(settingListView);
                    }
                });
            } else if (position == PositionOfMenuItems.Information) {
                holder.textView.setText(languageSupport.textForMenu(1403));
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        iWMSettingListView settingListView = new iWMSettingListView(appDelegate);
                        InformationSettingContentsAdaptor adaptor = new InformationSettingContentsAdaptor(sceneController);
                        settingListView.setAdapter(adaptor);
                        sceneController.menuController.pushListView(settingListView);
                    }
                });
            } else if (position == PositionOfMenuItems.Print) {
                holder.textView.setText(languageSupport.textForMenu(3463));
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Prints the page-view PDF file through the system print service, using
                        // the print framework's default attributes and a job name made of the app
                        // name plus " Document".
                        PrintManager printManager = (PrintManager) appDelegate.appMainActivity.getSystemService(Context.PRINT_SERVICE);

                        String pdfFilePath = appDataHandler.dataFileHandler.files.pageViewPDFfilename();
                        String jobName = appDelegate.getString(R.string.app_name) + " Document";

                        PdfDocumentAdapter adapter = new PdfDocumentAdapter(appDelegate, pdfFilePath);
                        printManager.print(jobName, adapter, new PrintAttributes.Builder().build());
                    }
                });
            } else if (position == PositionOfMenuItems.SharePDF) {
                holder.textView.setText(languageSupport.textForMenu(3464));
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sharePDFAction();
                    }
                });
            } else {
                Log.e(TAG, "Invalid position in Text_ArrowRowType");
            }
        } else if (viewType == 3) {
            // Reset for recycled holders; part rows below are recoloured only when selected, and
            // save rows only when read-only.
            holder.textView.setTextColor(appDelegate.getColor(R.color.TextColorDefault));
            if (position == 1) {
                holder.textView.setText(languageSupport.textForMenu(3467));
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The menu is closed before the page view controller is popped.
                        sceneController.menuController.closeMenu();
                        appDelegate.appActivityController.popPageViewController();
                    }
                });
            } else if (position == 5) {
                holder.textView.setText(languageSupport.textForMenu(4031));
                // In read-only mode the row is greyed and a callable that says message 1024 is
                // registered through the holder instead of a save action.
                if (readOnlyFile) {
                    holder.textView.setTextColor(appDelegate.getColor(R.color.iWMGrayColor));
                    holder.addOnClickListener(new Callable<Void>() {
                        public Void call() throws Exception {
                            sceneController.say(languageSupport.textForMenu(1024));
                            return null;
                        }
                    });
                } else {
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            save();
                        }
                    });
                }
            } else if (position == 6) {
                holder.textView.setText(languageSupport.textForMenu(4032));
                if (readOnlyFile) {
                    holder.textView.setTextColor(appDelegate.getColor(R.color.iWMGrayColor));
                    holder.addOnClickListener(new Callable<Void>() {
                        public Void call() throws Exception {
                            sceneController.say(languageSupport.textForMenu(1024));
                            return null;
                        }
                    });
                } else {
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            saveAs();
                        }
                    });
                }
            } else {
                // part rows
                holder.textView.setText(partNameAtPosition(position));
                // The selected part is highlighted with statusBarColor; the others keep the
                // default colour set above.
                if (isSelectedView(position)) {
                    holder.textView.setTextColor(appDelegate.getColor(R.color.statusBarColor));
                }
                holder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener captures the position this holder was bound to.
                        showSelectedView(position);
                    }
                });
            }
        }
    }

    /**
     * Free-version users see the unlock prompt first: a result of 1 starts the basic-feature
     * purchase and abandons sharing, and any other result continues to share.
     */
    private void sharePDFAction() {
        // Check purchase to allow sharing of PDF or not

        if (sceneController.appDelegate.isFreeVersion()) {
            int result = appDelegate.appPurchaseHandler.promoteUnlockFreeLimitation(3468, false);
            if (result == 1) {
                // Purchase Premium Feature
                sceneController.appDelegate.appPurchaseHandler.purchaseBasicFeature();
                return;
            }
        }

        iWriteMusicAppDelegate delegate = sceneController.appDelegate;
        // The PDF is shared through a URI from the file handler, passed as the stream extra of an
        // ACTION_SEND intent.
        Uri bmpUri = delegate.appDataHandler.dataFileHandler.files.uriForPageViewPDF();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

        // Set media type
        String mediaType = "application/pdf";
        shareIntent.setType(mediaType);

        // The intent is only started when some activity can handle a PDF send; otherwise the click
        // does nothing.
        if (shareIntent.resolveActivity(delegate.getPackageManager()) != null) {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            delegate.startActivity(shareIntent);
        }
    }

    /**
     * Maps a list position to a 0-based part index: position 11 gives index 2, the third part.
     */
    private String partNameAtPosition(int position) {
        int partIndex = position - 9;

        return partNameAtIndex(partIndex);
    }

    private boolean isSelectedView(int position) {
        int partIndex = position - 9;

        return isViewAtIndexSelected(partIndex);
    }

    /**
     * After native code switches to the chosen part, the pages are redrawn and the menu refreshed
     * so the highlight moves to the new part row.
     */
    private void showSelectedView(int position) {
        int partIndex = position - 9;

        prepareToShowViewAtIndex(partIndex);

        PageViewSceneController pageViewSceneController = (PageViewSceneController) sceneController;

        pageViewSceneController.redrawPages();

        pageViewSceneController.menuController.refreshContents();
    }

    /**
     * ListView path that mirrors onBindViewHolder, with a few differences. The read-only check
     * runs at click time rather than bind time, and text colour is set only for part rows. The
     * share row shows a toast, and print catches exceptions and uses the job name "Document". The
     * parts list is pushed without swipe handling.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        int viewType = getItemViewType(position);
        _ViewHolder viewHolder;

        // A convertView is reused only if its tagged holder has the same type; the cast assumes
        // every view handed back here was tagged below.
        if (view == null || ((_ViewHolder) view.getTag()).viewType != viewType) {
            // Build a new view when there is none to reuse or its type differs
            viewHolder = new _ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(appDelegate.appMainActivity);

            if (viewType == 2) {
                view = inflater.inflate(R.layout.list_view_item_section_title, parent, false);
                viewHolder.textView = view.findViewById(R.id.section_title);

            } else if (viewType == 0 || viewType == 14) {
                view = inflater.inflate(R.layout.list_view_item_top_margin_small, parent, false);
                // Margin rows have no text, and their holder's view stays null.
                viewHolder.textView = null;

            } else if (viewType == 4) {
                view = inflater.inflate(R.layout.list_view_item_text_arrow, parent, false);
                viewHolder.view = view.findViewById(R.id.list_item);
                viewHolder.textView = view.findViewById(R.id.rowTextView);
                makeItemColorChangeWhenTouched(viewHolder.view);

            } else if (viewType == 3) {
                view = inflater.inflate(R.layout.list_view_item_text_only, parent, false);
                viewHolder.view = view.findViewById(R.id.list_item);
                viewHolder.textView = view.findViewById(R.id.rowTextView);
                makeItemColorChangeWhenTouched(viewHolder.view);
            }
            viewHolder.viewType = viewType;
            // The holder is stored in the tag so later calls can reuse the view without further
            // findViewById lookups.
            view.setTag(viewHolder);
        } else {
            // Skip creating a new view in parent (ListView), instead reuse convertView
            viewHolder = (_ViewHolder) view.getTag();
        }

        // Update the text with new object
        if (viewType == 2) {
            if (position == 4) {
                viewHolder.textView.setText(languageSupport.textForMenu(4024));
            } else if (position == 7) {
                viewHolder.textView.setText(languageSupport.textForMenu(1400));
            } else if (position == PositionOfMenuItems.Title_Settings) {
                viewHolder.textView.setText(languageSupport.textForMenu(4025));
            } else if (position == PositionOfMenuItems.Title_Export) {
                viewHolder.textView.setText(languageSupport.textForMenu(4026));
            } else if (position == PositionOfMenuItems.BottomMargin) {
                viewHolder.textView.setText("");
            } else {
                Log.e(TAG, "Invalid position in TitleRowType");
            }
        } else if (viewType == 0 || viewType == 14) {
            // no text
        } else if (viewType == 4) {
            if (position == 3) {
                viewHolder.textView.setText(languageSupport.textForMenu(1784));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sceneController.menuController.closeMenu();
                        sceneController.showWebViewForPageType(3, null);
                    }
                });
            } else if (position == 8) {
                viewHolder.textView.setText(languageSupport.textForMenu(1399));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PageViewSceneController pageViewSceneController = (PageViewSceneController) sceneController;
                        if (pageViewSceneController.jumpToPageController != null) {
                            pageViewSceneController.jumpToPageController.clearJumpToBarSlider();
                            pageViewSceneController.pageView.fillScreenWithPage(pageViewSceneController.currentPageNumber());
                        }
                        iWMSettingListView settingListView = new iWMSettingListView(appDelegate);
                        settingListView.setAdapter(new ListOfScoreAndPartsContentsAdaptor(sceneController));
                        sceneController.menuController.pushListView(settingListView);
                        reloadOnNextAppearance = true;
                    }
                });
            } else if (position == PositionOfMenuItems.Layout) {
                viewHolder.textView.setText(languageSupport.textForMenu(1402));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        iWMSettingListView settingListView = new iWMSettingListView(appDelegate);
                        LayoutSettingContentsAdaptor adaptor = new LayoutSettingContentsAdaptor(sceneController);
                        settingListView.setAdapter(adaptor);
                        sceneController.menuController.pushListView(settingListView);
                    }
                });
            } else if (position == PositionOfMenuItems.Information) {
                viewHolder.textView.setText(languageSupport.textForMenu(1403));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        iWMSettingListView settingListView = new iWMSettingListView(appDelegate);
                        InformationSettingContentsAdaptor adaptor = new InformationSettingContentsAdaptor(sceneController);
                        settingListView.setAdapter(adaptor);
                        sceneController.menuController.pushListView(settingListView);
                    }
                });
            } else if (position == PositionOfMenuItems.Print) {
                viewHolder.textView.setText(languageSupport.textForMenu(3463));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PrintManager printManager = (PrintManager) appDelegate.appMainActivity.getSystemService(Context.PRINT_SERVICE);

                        String pdfFilePath = appDataHandler.dataFileHandler.files.pageViewPDFfilename();
                        try {
                            PdfDocumentAdapter adapter = new PdfDocumentAdapter(appDelegate, pdfFilePath);
                            printManager.print("Document", adapter, new PrintAttributes.Builder().build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (position == PositionOfMenuItems.SharePDF) {
                viewHolder.textView.setText(languageSupport.textForMenu(3464));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(appDelegate, "Open PDF with isn't ready", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Log.e(TAG, "Invalid position in Text_ArrowRowType");
            }
        } else if (viewType == 3) {
            if (position == 1) {
                viewHolder.textView.setText(languageSupport.textForMenu(3467));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sceneController.menuController.closeMenu();
                        appDelegate.appActivityController.popPageViewController();
                    }
                });
            } else if (position == 5) {
                viewHolder.textView.setText(languageSupport.textForMenu(4031));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Checking readOnlyFile at click time means a change to it takes effect
                        // without rebinding the row.
                        if (readOnlyFile) {
                            sceneController.say(languageSupport.textForMenu(1024));
                        } else {
                            save();
                        }
                    }
                });
            } else if (position == 6) {
                viewHolder.textView.setText(languageSupport.textForMenu(4032));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (readOnlyFile) {
                            sceneController.say(languageSupport.textForMenu(1024));
                        } else {
                            saveAs();
                        }
                    }
                });
            } else {
                // part rows
                viewHolder.textView.setText(partNameAtPosition(position));
                // Both colours are set explicitly because a reused view may still carry the
                // highlight from another part.
                if (isSelectedView(position)) {
                    viewHolder.textView.setTextColor(appDelegate.getColor(R.color.statusBarColor));
                } else {
                    viewHolder.textView.setTextColor(appDelegate.getColor(R.color.TextColorDefault));
                }
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showSelectedView(position);
                    }
                });
            }
        }

        return view;
    }

    public Object getItem(int i) {
        // Rows have no backing objects; everything shown is derived from the position.
        return null;
    }

    public int getViewTypeCount() {
        // ListView requires every type from getItemViewType to be below this count; the types
        // used, 0, 2, 3, 4 and 14, all are.
        return 17;
    }

    /***********************************************
     *  Native calls
     *
     ***********************************************/
    private native int getNumberOfVisibleParts();
    /**
     * Returns the display name of the part at a 0-based index, as reached through
     * partNameAtPosition.
     */
    private native String partNameAtIndex(int index);  // index is 0, 1, 2...
    /**
     * Reports whether the part at a 0-based index is the one currently shown; it drives the row
     * highlight.
     */
    private native boolean isViewAtIndexSelected(int index);
    /**
     * Switches the shown part to the given 0-based index; showSelectedView redraws the pages after
     * this call.
     */
    private native void prepareToShowViewAtIndex(int index); // index is 0, 1, 2...
    /**
     * Called first in viewWillAppear, before the part count is read in updateListItems.
     */
    private native void prepareListOfPageSettingsOfVisibleParts();
}
