/*
 * Drives the file browser list, row by row. From top to bottom the rows are a top margin, two
 * fixed action rows, optional section titles for saved templates and saved songs, a row leading to
 * the parent folder when outside the root folder, the file rows and a bottom margin.
 * updateListItems reads the counts from Files and writes the positions of the titles, the
 * parent-folder row and the bottom margin into PositionOfFileListItems. getItemCount,
 * getItemViewType and the two index helpers then turn a list position back into a row kind or a
 * file index, so updateListItems has to run again whenever the files, the folder or the detail
 * setting change. Rows are built either through onCreateViewHolder and onBindViewHolder or through
 * the getView path with _ViewHolder tags. setFileListViewHandler must be called before any row is
 * bound or tapped, because most click paths go through that handler.
 */
package com.fentavia.iwritemusic.SceneFileListView;

import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.Files.Files;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

public class FileListViewAdaptor extends iWMSettingBaseAdaptor {

    private static final String TAG = "[FileListViewAdaptor]";

    /**
     * Row kinds returned by getItemViewType and used to pick a layout. The values run from 0 to 8
     * without gaps, so NumberOfViewTypes (9) covers all of them.
     */
    final static int TopMarginRowType = 0;
    final static int TitleSectionRowType = 1;
    final static int PrimarySectionRowType = 2;
    /**
     * The four file row kinds come from two flags read when getItemViewType runs. showFileDetails
     * chooses Default or Detailed, and fileEditMode chooses the EditMode variant, which has a
     * check box.
     */
    final static int SavedFileSectionDefaultRowType = 3;
    final static int SavedFileSectionDetailedRowType = 4;
    final static int SavedFileSectionDefaultEditModeRowType = 5;
    final static int SavedFileSectionDetailedEditModeRowType = 6;
    final static int GoParentFolderRowType = 7;
    final static int BottomMarginRowType = 8;
    final static int NumberOfViewTypes = 9;

    /**
     * Files model taken from the data file handler. It supplies the names, details, lock and
     * folder flags and selection flags for every file row, and it tracks the current working
     * folder.
     */
    private Files files;

    private iWMDataHandler appDataHandler;
    /**
     * Not set by the constructor but through setFileListViewHandler. Binding code and tap
     * listeners dereference it, so it must be attached before rows appear.
     */
    private FileListViewHandler fileListViewHandler;

    /**
     * Counts cached by updateListItems. All position arithmetic in this class uses these cached
     * values, so they stay stale until updateListItems runs again.
     */
    private int numberOfSavedTemplates = 0;
    private int numberOfSavedSongs = 0;
    /**
     * Either 0 or 1. It is written by getItemCount, not by updateListItems, and read by
     * indexNumberOfSavedSongForItemAtPosition to skip the parent-folder row.
     */
    private int numberOfGoParentFolderRow = 0;

    /**
     * Overwritten from the user default settings on every updateListItems call, so setting it
     * directly lasts only until the next refresh.
     */
    public boolean showFileDetails = false;					// Default
    /**
     * When true, file rows use the check-box layouts, the primary rows are disabled, and a tap
     * toggles selection instead of loading a file.
     */
    public boolean fileEditMode = false;
    /**
     * Running count of selected files. The two selection handlers change it by one per tap, and
     * the mark-all methods set it outright. When a toggle brings it to zero, edit mode is reset.
     */
    public int numberOfSelectedItems = 0;

    /**
     * Takes the data handler and the Files model from the controller's app delegate. The list
     * handler is attached later through its own setter.
     */
    public FileListViewAdaptor(iWMSceneController controller) {
        super(controller);
        this.appDataHandler = controller.appDelegate.appDataHandler;
        files = this.appDataHandler.dataFileHandler.files;
    }

    /**
     * Root and non-root folders are laid out differently. Outside the root, the song title and the
     * parent-folder row are always present, even with no songs. In the root, the song section
     * appears only when it has songs.
     */
    private boolean isShowingRootFolderContents() {
        return files.isWorkingInRootDirectory();
    }

    /**
     * Recomputes the cached counts and the fixed row positions; it must be followed by
     * getItemCount before rows are bound. Example outside the root with 2 templates and 3 songs:
     * template title at 3, templates at 4 to 5, song title at 6, parent-folder row at 7, songs at
     * 8 to 10, bottom margin at 11.
     */
    public void updateListItems() {
        showFileDetails = appDataHandler.userDefaultSettings.showFileDetails;

        // Must run before the count queries so that they reflect the current folder and file set.
        files.prepareFilesToShow();

        numberOfSavedTemplates = files.numberOfSavedTemplatesToShow();
        numberOfSavedSongs = files.numberOfSavedSongsToShow();

        // Reset to -1 so that an absent section can never match a real position in getItemViewType
        // or onBindViewHolder.
        PositionOfFileListItems.Title_SavedTemplate = -1;
        PositionOfFileListItems.Title_SavedSongs = -1;
        PositionOfFileListItems.Go_Parent_Folder = -1;
        // The bottom margin defaults to 3 for the root folder with no files at all, giving four
        // rows in total.
        PositionOfFileListItems.BottomMargin = 3;	// Top margin and the two primary rows come first

        // With templates, the template section always starts at 3. Anything after it is shifted by
        // the template count plus one for its title row.
        if (numberOfSavedTemplates != 0) {
            PositionOfFileListItems.Title_SavedTemplate = 3;
            PositionOfFileListItems.BottomMargin = PositionOfFileListItems.Title_SavedTemplate + numberOfSavedTemplates + 1;

            // Outside the root, the song title and parent-folder row are placed even with no
            // songs. With 2 templates and 0 songs this gives song title 6, parent-folder row 7 and
            // bottom margin 7 + 0 + 1 = 8.
            if (!isShowingRootFolderContents()) {
                PositionOfFileListItems.Title_SavedSongs = PositionOfFileListItems.Title_SavedTemplate + numberOfSavedTemplates + 1;
                PositionOfFileListItems.Go_Parent_Folder = PositionOfFileListItems.Title_SavedSongs + 1;
                PositionOfFileListItems.BottomMargin = PositionOfFileListItems.Go_Parent_Folder + numberOfSavedSongs + 1;
            } else {
                // In the root folder the song title is placed only when songs exist. Otherwise the
                // bottom margin directly follows the last template.
                if (numberOfSavedSongs != 0) {
                    PositionOfFileListItems.Title_SavedSongs = PositionOfFileListItems.Title_SavedTemplate + numberOfSavedTemplates + 1;
                    PositionOfFileListItems.BottomMargin = PositionOfFileListItems.Title_SavedSongs + numberOfSavedSongs + 1;
                }
            }
        } else {
            // Without templates the song title takes position 3 directly, and the rest follows
            // from there.
            if (!isShowingRootFolderContents()) {
                PositionOfFileListItems.Title_SavedSongs = 3;
                PositionOfFileListItems.Go_Parent_Folder = PositionOfFileListItems.Title_SavedSongs + 1;
                PositionOfFileListItems.BottomMargin = PositionOfFileListItems.Go_Parent_Folder + numberOfSavedSongs + 1;
            } else {
                if (numberOfSavedSongs != 0) {
                    PositionOfFileListItems.Title_SavedSongs = 3;
                    PositionOfFileListItems.BottomMargin = PositionOfFileListItems.Title_SavedSongs + numberOfSavedSongs + 1;
                }
            }
        }
    }

    /**
     * Counts four fixed rows (top margin, the two primary rows, bottom margin) plus files, section
     * titles and the parent-folder row. Example outside the root with 2 templates and 3 songs: sum
     * is 2 and the parent row adds 1, giving 2 + 3 + 4 + 2 + 1 = 12, which matches a bottom margin
     * at position 11.
     */
    @Override
    public int getItemCount() {
        int sum = 0;

        if (numberOfSavedTemplates != 0) sum++;

        // Refreshing the parent-row flag here is a side effect that the song index helper depends
        // on. It is only correct if this runs after updateListItems and before binding.
        numberOfGoParentFolderRow = 0;
        if (!isShowingRootFolderContents()) {
            // Outside the root this counts the song title, which is always present there. The
            // parent-folder row itself is added separately in the return.
            sum++;
            numberOfGoParentFolderRow = 1;
        } else {
            if (numberOfSavedSongs != 0) sum++;
        }

        return numberOfSavedTemplates + numberOfSavedSongs + 4 + sum + numberOfGoParentFolderRow;
    }

    /**
     * Returns one type per row kind for the getView path.
     */
    public int getViewTypeCount() {
        return NumberOfViewTypes;
    }

    /**
     * Tests fixed positions first and falls back to a file row kind. The bottom margin is tested
     * before positions 1 and 2, but it is never below 3, so they cannot collide. Any position that
     * matches nothing is treated as a file row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TopMarginRowType;

        if (position == PositionOfFileListItems.BottomMargin) return BottomMarginRowType;

        if (position == PositionOfFileListItems.Title_SavedTemplate || position == PositionOfFileListItems.Title_SavedSongs)
            return TitleSectionRowType;
        if (position == PositionOfFileListItems.Go_Parent_Folder) return GoParentFolderRowType;

        if (position == 1 || position == 2) return PrimarySectionRowType;

        // Both flags are read on each call. After either one changes, rows only switch layout once
        // the list is refreshed.
        if (showFileDetails) {
            return fileEditMode ? SavedFileSectionDetailedEditModeRowType : SavedFileSectionDetailedRowType;
        }
        return fileEditMode ? SavedFileSectionDefaultEditModeRowType : SavedFileSectionDefaultRowType;
    }

    /**
     * Inflates the layout for a row kind and caches its child views in the holder. File kinds get
     * a ViewHolderEx with folder and lock icons. The two edit-mode kinds also look up the check
     * box, and the two detailed kinds the description text.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;

        // Layouts are inflated with parent and attachToRoot set to false. The layout parameters
        // then resolve against the list, and the list attaches the view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(appDelegate.appMainActivity);

        if (viewType != TopMarginRowType && viewType != BottomMarginRowType) {
            if (viewType == TitleSectionRowType) {
                View view = layoutInflater.inflate(R.layout.list_view_item_section_title, parent, false);
                holder = new ViewHolder(view);
                holder.textView = (TextView)view.findViewById(R.id.section_title);

            } else if (viewType == PrimarySectionRowType) {
                View view = layoutInflater.inflate(R.layout.list_view_item_text_arrow, parent, false);
                holder = new ViewHolder(view);
                holder.textView = (TextView)view.findViewById(R.id.rowTextView);
                holder.view = (ViewGroup)view.findViewById(R.id.list_item);
                // Every tappable row container gets the base adaptor's touch colour handling;
                // title and margin rows do not.
                makeItemColorChangeWhenTouched(holder.view);

            } else if (viewType == GoParentFolderRowType) {
                View view = layoutInflater.inflate(R.layout.list_view_item_to_parent_folder, parent, false);
                holder = new ViewHolder(view);
                holder.textView = (TextView)view.findViewById(R.id.rowTextView);
                holder.view = (ViewGroup)view.findViewById(R.id.list_item);
                makeItemColorChangeWhenTouched(holder.view);

            } else if (viewType == SavedFileSectionDetailedEditModeRowType) {
                View view = layoutInflater.inflate(R.layout.list_view_item_text_arrow_with_description_editmode, parent, false);

                // Created as ViewHolderEx and filled through that type so the extra icon and check
                // box fields can be set.
                holder = new ViewHolderEx(view);
                ViewHolderEx viewHolderEx = (ViewHolderEx)holder;
                viewHolderEx.textView = (TextView)view.findViewById(R.id.rowTextView);
                viewHolderEx.view = (ViewGroup)view.findViewById(R.id.list_item);
                viewHolderEx.additionalTextView = (TextView)view.findViewById(R.id.rowDescriptionView);
                viewHolderEx.checkBox = (CheckBox)view.findViewById(R.id.list_view_item_checkbox);
                viewHolderEx.folder = (ImageView)view.findViewById(R.id.list_view_item_folder);
                viewHolderEx.lock = (ImageView)view.findViewById(R.id.list_view_item_lock);
                makeItemColorChangeWhenTouched(viewHolderEx.view);

            } else if (viewType == SavedFileSectionDefaultEditModeRowType) {
                View view = layoutInflater.inflate(R.layout.list_view_item_text_arrow_editmode, parent, false);

                holder = new ViewHolderEx(view);
                ViewHolderEx viewHolderEx = (ViewHolderEx)holder;
                viewHolderEx.textView = (TextView)view.findViewById(R.id.rowTextView);
                viewHolderEx.view = (ViewGroup)view.findViewById(R.id.list_item);
                viewHolderEx.checkBox = (CheckBox)view.findViewById(R.id.list_view_item_checkbox);
                viewHolderEx.folder = (ImageView)view.findViewById(R.id.list_view_item_folder);
                viewHolderEx.lock = (ImageView)view.findViewById(R.id.list_view_item_lock);
                makeItemColorChangeWhenTouched(viewHolderEx.view);

            } else if (viewType == SavedFileSectionDetailedRowType) {
                View view = layoutInflater.inflate(R.layout.list_view_item_text_arrow_with_description, parent, false);

                holder = new ViewHolderEx(view);
                ViewHolderEx viewHolderEx = (ViewHolderEx)holder;
                viewHolderEx.textView = (TextView)view.findViewById(R.id.rowTextView);
                viewHolderEx.view = (ViewGroup)view.findViewById(R.id.list_item);
                viewHolderEx.additionalTextView = (TextView)view.findViewById(R.id.rowDescriptionView);
                viewHolderEx.folder = (ImageView)view.findViewById(R.id.list_view_item_folder);
                viewHolderEx.lock = (ImageView)view.findViewById(R.id.list_view_item_lock);
                makeItemColorChangeWhenTouched(viewHolderEx.view);

            } else if (viewType == SavedFileSectionDefaultRowType) {
                View view = layoutInflater.inflate(R.layout.list_view_item_text_arrow, parent, false);

                holder = new ViewHolderEx(view);
                ViewHolderEx viewHolderEx = (ViewHolderEx)holder;
                viewHolderEx.textView = (TextView)view.findViewById(R.id.rowTextView);
                viewHolderEx.view = (ViewGroup)view.findViewById(R.id.list_item);
                viewHolderEx.folder = (ImageView)view.findViewById(R.id.list_view_item_folder);
                viewHolderEx.lock = (ImageView)view.findViewById(R.id.list_view_item_lock);
                makeItemColorChangeWhenTouched(holder.view);

            } else {
                // An unknown kind is logged and gets a bare View so that a holder is still
                // returned. None of its child fields are filled here.
                Log.e(TAG, "!!! Invalid ViewType" + " (" + viewType + ")");
                View view = new View(appDelegate);
                holder = new ViewHolder(view);
            }
        } else {
            // Top and bottom margins share this spacer layout and cache no child views.
            View view = layoutInflater.inflate(R.layout.list_view_item_top_margin_large, parent, false);
            holder = new ViewHolder(view);
        }
        // onBindViewHolder dispatches on this stored kind, so it must match the layout that was
        // just inflated.
        holder.viewType = viewType;
        return holder;

    }

    /**
     * Fills a reused holder for a position and sets its tap listeners. Since holders are recycled,
     * the branches below first reset the icon visibility and active state before setting them for
     * the file at hand.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Undoes a setActive(false) left by an earlier bind in move-file mode. Margin rows have no
        // container view and are skipped.
        if (holder.view != null) holder.setActive(true);

        // Margin rows carry no content.
        if (holder.viewType == TopMarginRowType || holder.viewType == BottomMarginRowType) return;

        if (holder.viewType == TitleSectionRowType) {
            // The song title also sets its text colour. Outside the root folder it appends " : "
            // and the current folder name.
            if (position == PositionOfFileListItems.Title_SavedSongs) {
                holder.textView.setTextColor(appDelegate.getColor(R.color.TextColorSettingViewTitle));

                String string = languageSupport.textForMenu(3558);
                if (!files.isWorkingInRootDirectory()) {
                    string += " : " + files.currentDirectoryName();
                }
                holder.textView.setText(string);

            } else if (position == PositionOfFileListItems.Title_SavedTemplate) {
                holder.textView.setText(languageSupport.textForMenu(3569));

            } else {
                Log.e("getView", "Invalid ViewType");
                holder.textView.setText("");
            }

        } else if (holder.viewType == GoParentFolderRowType) {
            holder.textView.setText(languageSupport.textForMenu(3608));

            // A tap here moves the browser up one folder through the list handler.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileListViewHandler.changeDirectoryToParentFolder();
                }
            });

            // In edit mode the parent-folder row works only while in move-file mode. Otherwise it
            // is dimmed to 0.3 alpha and made neither clickable nor focusable.
            if (fileEditMode) {
                if (fileListViewHandler.isMoveFileMode()) {
                    holder.view.setAlpha(1.0f);
                    holder.view.setClickable(true);
                    holder.view.setFocusable(true);
                } else {
                    holder.view.setAlpha(0.3f);
                    holder.view.setClickable(false);
                    holder.view.setFocusable(false);
                }
            } else {
                holder.view.setAlpha(1.0f);
                holder.view.setClickable(true);
                holder.view.setFocusable(true);
            }

        } else if (holder.viewType == PrimarySectionRowType) {

            // Position 1 starts a new song. It clears all selections first, then creates fresh
            // song data, then opens the main editor.
            if (position == 1) {
                holder.textView.setText(languageSupport.textForMenu(3559));

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        files.markAllFilesDeselected();
                        appDataHandler.dataFileHandler.createNewSongData();
                        ((FileListViewSceneController)sceneController).launchMainEditor();
                    }
                });

            } else if (position == 2) {
                // Position 2 opens the sample list.
                holder.textView.setText(languageSupport.textForMenu(3553));

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FileListViewSceneController)sceneController).launchSampleListTable();
                    }
                });

            } else {
                Log.e("getView", "Invalid ViewType (primary section)");
                holder.textView.setText("");
            }

            // Both primary rows are dimmed and disabled for the whole of edit mode.
            if (fileEditMode) {
                holder.view.setAlpha(0.3f);
                holder.view.setClickable(false);
                holder.view.setFocusable(false);
            } else {
                holder.view.setAlpha(1.0f);
                holder.view.setClickable(true);
                holder.view.setFocusable(true);
            }

        } else if (holder.viewType == SavedFileSectionDefaultEditModeRowType) {
            // The template index is tried first. A negative result means the position lies in the
            // song section.
            final ViewHolderEx viewHolderEx = (ViewHolderEx)holder;

            // Hidden first because a reused holder may still show the icon from a folder row.
            viewHolderEx.folder.setVisibility(View.GONE);

            final int indexT = indexNumberOfSavedTemplateForItemAtPosition(position);
            if (indexT >= 0) {
                viewHolderEx.lock.setVisibility(View.GONE);

                holder.textView.setText(files.savedTemplateNameAtIndex(indexT));

                // The row and its check box both toggle the same template's selection.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionForSavedTemplateSelected(indexT);
                    }
                });

                if (files.savedTemplateIsSelectedAtIndex(indexT)) {
                    viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.checked));
                } else {
                    viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                }
                viewHolderEx.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionForSavedTemplateSelected(indexT);
                    }
                });

                // In move-file mode, template rows are dimmed to 0.3 and disabled.
                if (fileListViewHandler.isMoveFileMode()) {
                    holder.view.setAlpha(0.3f);
                    holder.view.setClickable(false);
                    holder.view.setFocusable(false);
                } else {
                    holder.view.setAlpha(1.0f);
                    holder.view.setClickable(true);
                    holder.view.setFocusable(true);
                }

            } else {
                final int indexS = indexNumberOfSavedSongForItemAtPosition(position);
                if (indexS >= 0) {
                    // The lock icon follows the file's locked flag; template rows always hide it.
                    viewHolderEx.lock.setVisibility(files.fileLockedAtIndex(indexS) ? View.VISIBLE : View.GONE);

                    holder.textView.setText(files.savedSongNameAtIndex(indexS));

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionForSavedSongSelected(indexS);
                        }
                    });

                    // The check box image mirrors the stored selection flag on every bind.
                    if (files.savedSongIsSelectedAtIndex(indexS)) {
                        viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.checked));
                    } else {
                        viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                    }
                    viewHolderEx.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionForSavedSongSelected(indexS);
                        }
                    });

                    // Folder rows replace the listener set above. In move-file mode a tap opens
                    // the folder, unless that folder is itself selected; then a message goes to
                    // say and nothing changes. Outside move-file mode the tap toggles selection
                    // like a file.
                    if (files.itemAtIndexIsDirectory(indexS)) {
                        viewHolderEx.folder.setVisibility(View.VISIBLE);

                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fileListViewHandler.isMoveFileMode()) {
                                    if (files.savedSongIsSelectedAtIndex(indexS)) {
                                        sceneController.say(sceneController.languageSupport.textForMenu(3615));
                                        return;
                                    }

                                    fileListViewHandler.changeDirectoryToSelectedFolder(indexS);
                                } else {
                                    actionForSavedSongSelected(indexS);
                                }
                            }
                        });

                    } else {
                        // While moving files, plain file rows are deactivated and then dimmed and
                        // disabled below. Outside move-file mode they stay fully active.
                        if (fileListViewHandler.isMoveFileMode()) {
                            holder.setActive(false);
                        } else {
                            holder.view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    actionForSavedSongSelected(indexS);
                                }
                            });
                        }

                        if (fileListViewHandler.isMoveFileMode()) {
                            holder.view.setAlpha(0.3f);
                            holder.view.setClickable(false);
                            holder.view.setFocusable(false);
                        } else {
                            holder.view.setAlpha(1.0f);
                            holder.view.setClickable(true);
                            holder.view.setFocusable(true);
                        }
                    }

                } else {
                    // Reached for a file-kind position beyond the song section. It is logged and a
                    // marker text is shown.
                    Log.e(TAG, "!!! Unexpected Operation (default, edit mode) !!!");
                    holder.textView.setText("= Found Unexpected Operation =");
                }
            }

        } else if (holder.viewType == SavedFileSectionDefaultRowType) {
            // In normal mode, a tap on a template or file loads it and a tap on a folder enters
            // it. This layout has no check box.
            final ViewHolderEx viewHolderEx = (ViewHolderEx)holder;

            viewHolderEx.folder.setVisibility(View.GONE);

            int indexT = indexNumberOfSavedTemplateForItemAtPosition(position);
            if (indexT >= 0) {
                viewHolderEx.lock.setVisibility(View.GONE);

                holder.textView.setText(files.savedTemplateNameAtIndex(indexT));

                // Copied into a final local so the anonymous listener can capture it.
                final int indexTT = indexT;
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionForSavedTemplateSelected(indexTT);
                    }
                });

            } else {
                final int indexS = indexNumberOfSavedSongForItemAtPosition(position);
                if (indexS >= 0) {
                    viewHolderEx.lock.setVisibility(files.fileLockedAtIndex(indexS) ? View.VISIBLE : View.GONE);

                    holder.textView.setText(files.savedSongNameAtIndex(indexS));

                    // Folder rows change into the folder on tap; file rows load the song.
                    if (files.itemAtIndexIsDirectory(indexS)) {
                        viewHolderEx.folder.setVisibility(View.VISIBLE);

                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileListViewHandler.changeDirectoryToSelectedFolder(indexS);
                            }
                        });

                    } else {
                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionForSavedSongSelected(indexS);
                            }
                        });
                    }

                } else {
                    Log.e(TAG, "!!! Unexpected Operation (default, normal mode) !!!");
                    holder.textView.setText("= Found Unexpected Operation =");
                }
            }

        } else if (holder.viewType == SavedFileSectionDetailedEditModeRowType) {
            // Same flow as the default edit-mode row, with a details line shown under each name.
            final ViewHolderEx viewHolderEx = (ViewHolderEx)holder;

            viewHolderEx.folder.setVisibility(View.GONE);

            final int indexT = indexNumberOfSavedTemplateForItemAtPosition(position);
            if (indexT >= 0) {
                viewHolderEx.lock.setVisibility(View.GONE);

                holder.textView.setText(files.savedTemplateNameAtIndex(indexT));

                String fileDetails = files.fileDetailsOfSavedTemplateAtIndex(indexT);
                viewHolderEx.additionalTextView.setText(fileDetails);

                // In move-file mode a template row is deactivated and gets no new listener.
                if (fileListViewHandler.isMoveFileMode()) {
                    holder.setActive(false);
                } else {
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionForSavedTemplateSelected(indexT);
                        }
                    });
                }

                // The check box is drawn checked only when edit mode is on and the template is
                // selected.
                if (fileEditMode) {
                    if (files.savedTemplateIsSelectedAtIndex(indexT)) {
                        viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.checked));
                    } else {
                        viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                    }
                } else {
                    viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                }

            } else {
                final int indexS = indexNumberOfSavedSongForItemAtPosition(position);
                if (indexS >= 0) {
                    viewHolderEx.lock.setVisibility(files.fileLockedAtIndex(indexS) ? View.VISIBLE : View.GONE);

                    holder.textView.setText(files.savedSongNameAtIndex(indexS));

                    String fileDetails = files.fileDetailsOfSavedSongAtIndex(indexS);
                    viewHolderEx.additionalTextView.setText(fileDetails);

                    if (files.savedSongIsSelectedAtIndex(indexS)) {
                        viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.checked));
                    } else {
                        viewHolderEx.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                    }
                    // The check box is re-activated on each bind, then deactivated again below for
                    // folders in move-file mode, so a reused row does not keep an old state.
                    viewHolderEx.checkBox.setActive(true);

                    if (files.itemAtIndexIsDirectory(indexS)) {
                        viewHolderEx.folder.setVisibility(View.VISIBLE);

                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fileListViewHandler.isMoveFileMode()) {
                                    if (files.savedSongIsSelectedAtIndex(indexS)) {
                                        sceneController.say(sceneController.languageSupport.textForMenu(3615));
                                        return;
                                    }
                                    fileListViewHandler.changeDirectoryToSelectedFolder(indexS);
                                } else {
                                    actionForSavedSongSelected(indexS);
                                }
                            }
                        });

                        if (fileListViewHandler.isMoveFileMode()) viewHolderEx.checkBox.setActive(false);

                    } else {
                        if (fileListViewHandler.isMoveFileMode()) {
                            holder.setActive(false);
                        } else {
                            holder.view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    actionForSavedSongSelected(indexS);
                                }
                            });
                        }
                    }

                } else {
                    Log.e(TAG, "!!! Unexpected Operation (detailed, edit mode) !!!");
                    holder.textView.setText("= Found Unexpected Operation =");
                }
            }

        } else if (holder.viewType == SavedFileSectionDetailedRowType) {
            final ViewHolderEx viewHolderEx = (ViewHolderEx)holder;

            // Detailed normal-mode row. It matches the default normal row but also fills the
            // details line.
            viewHolderEx.folder.setVisibility(View.GONE);

            final int indexT = indexNumberOfSavedTemplateForItemAtPosition(position);
            if (indexT >= 0) {
                viewHolderEx.lock.setVisibility(View.GONE);

                holder.textView.setText(files.savedTemplateNameAtIndex(indexT));

                String fileDetails = files.fileDetailsOfSavedTemplateAtIndex(indexT);
                viewHolderEx.additionalTextView.setText(fileDetails);

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionForSavedTemplateSelected(indexT);
                    }
                });

            } else {
                final int indexS = indexNumberOfSavedSongForItemAtPosition(position);
                if (indexS >= 0) {
                    viewHolderEx.lock.setVisibility(files.fileLockedAtIndex(indexS) ? View.VISIBLE : View.GONE);

                    holder.textView.setText(files.savedSongNameAtIndex(indexS));

                    String fileDetails = files.fileDetailsOfSavedSongAtIndex(indexS);
                    viewHolderEx.additionalTextView.setText(fileDetails);

                    if (files.itemAtIndexIsDirectory(indexS)) {
                        viewHolderEx.folder.setVisibility(View.VISIBLE);

                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileListViewHandler.changeDirectoryToSelectedFolder(indexS);
                            }
                        });

                    } else {
                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionForSavedSongSelected(indexS);
                            }
                        });
                    }

                } else {
                    Log.e(TAG, "!!! Unexpected Operation (detailed, normal mode) !!!");
                    holder.textView.setText("= Found Unexpected Operation =");
                }
            }
        }
    }

    /**
     * Selects every entry through Files and takes the count it returns. It then recomputes
     * positions and redraws all rows so every check box updates.
     */
    public void markAllSelected() {
        numberOfSelectedItems = files.markAllSelected();

        updateListItems();
        fileListViewHandler.fileListView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears every selection, zeroes the count, then recomputes and redraws like markAllSelected.
     */
    public void markAllDeselected() {
        files.markAllFilesDeselected();
        numberOfSelectedItems = 0;

        updateListItems();
        fileListViewHandler.fileListView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Handles a tap on a template row. In edit mode it flips the selection. For example, with 2
     * selected, selecting a third sets the title to "3 Files Selected", while deselecting the only
     * selected file leaves 0 and resets edit mode instead. Outside edit mode it loads the template
     * and opens the editor.
     */
    private void actionForSavedTemplateSelected(final int index)
    {
        if (fileEditMode) {
            boolean selected = !files.savedTemplateIsSelectedAtIndex(index);
            if (selected) {
                numberOfSelectedItems++;
            } else {
                numberOfSelectedItems--;
            }

            if (numberOfSelectedItems != 0) {
                if (numberOfSelectedItems == 1) {
                    sceneController.navigationBarCenterTitle.setText("1 File Selected");
                    fileListViewHandler.refreshToolBarButtonState();

                } else {
                    sceneController.navigationBarCenterTitle.setText(numberOfSelectedItems + " Files Selected");
                    fileListViewHandler.refreshToolBarButtonState();
                }

            } else {
                fileListViewHandler.resetEditMode(true);
            }

            // The new flag is stored after the count and title are updated. The list is then
            // redrawn so the check box image follows.
            files.markSelectedOnSavedTemplateAtIndex(selected, index);

            fileListViewHandler.fileListView.getAdapter().notifyDataSetChanged();

        } else {

            // The list is switched inactive for the load. It is switched back only when loading
            // fails.
            fileListViewHandler.setFileListViewActive(false);

            // The loader call below takes no index, so the choice is passed by marking this
            // template selected in Files first.
            files.markSelectedOnSavedTemplateAtIndex(true, index);

            // AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on
            // a worker thread. The file read therefore happens off the UI thread, while the
            // activity view is shown before it and hidden after it.
            class TaskToPerform extends AsyncTask<Void, Void, Void> {
                /**
                 * Holds the loader's result code. 0 means success, and codes 1 to 4 each select a
                 * message. Any other nonzero code shows no message but still clears selections and
                 * re-enables the list.
                 */
                int[] status = new int[1];

                @Override
                protected void onPreExecute() {
                    appDelegate.appActivityController.showActivityView();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    status[0] = appDataHandler.dataFileHandler.loadSongDataFromSelectedSavedTemplate();
                    return null;
                }

                @Override
                protected void onPostExecute(Void param) {
                    appDelegate.appActivityController.hideActivityView();

                    // On success the selection is left in place and the list stays inactive while
                    // the editor opens.
                    if (status[0] == 0) {
                        ((FileListViewSceneController)sceneController).launchMainEditor();

                    } else {
                        String depictionString;

                        switch (status[0]) {
                            case 1:
                                // Code 1 puts the template's name on its own line before the
                                // message.
                                depictionString = files.savedTemplateNameAtIndex(index) + "\n" + languageSupport.textForMenu(3563);
                                sceneController.say(depictionString);
                                break;

                            case 2:
                                depictionString = languageSupport.textForMenu(3564);
                                sceneController.say(depictionString);
                                break;

                            case 3:
                                depictionString = languageSupport.textForMenu(3571);
                                sceneController.say(depictionString);
                                break;

                            case 4:
                                depictionString = languageSupport.textForMenu(3572);
                                sceneController.say(depictionString);
                                break;
                        }

                        // After any failure code, all selections are cleared and the list is
                        // enabled again.
                        files.markAllFilesDeselected();
                        fileListViewHandler.setFileListViewActive(true);
                    }
                }
            }

            TaskToPerform task = new TaskToPerform();
            task.execute();
        }
    }

    /**
     * Song and folder counterpart of the template handler. It differs in two ways: the selection
     * flag is stored before the title and toolbar are refreshed, and a successful load of a
     * read-only file is marked read-only before the editor opens.
     */
    private void actionForSavedSongSelected(final int index)
    {
        if (fileEditMode) {
            boolean shouldSelect = !files.savedSongIsSelectedAtIndex(index);
            if (shouldSelect) {
                numberOfSelectedItems++;
            } else {
                numberOfSelectedItems--;
            }

            files.markSelectedOnSavedSongAtIndex(shouldSelect, index);

            if (numberOfSelectedItems != 0) {
                if (numberOfSelectedItems == 1) {
                    sceneController.navigationBarCenterTitle.setText("1 File Selected");
                    fileListViewHandler.refreshToolBarButtonState();

                } else {
                    sceneController.navigationBarCenterTitle.setText(numberOfSelectedItems + " Files Selected");
                    fileListViewHandler.refreshToolBarButtonState();
                }

            } else {
                fileListViewHandler.resetEditMode(true);
            }

            fileListViewHandler.fileListView.getAdapter().notifyDataSetChanged();

        } else {

            fileListViewHandler.setFileListViewActive(false);

            // As with templates, the loader below takes no index, so this song is marked selected
            // first.
            files.markSelectedOnSavedSongAtIndex(true, index);

            class TaskToPerform extends AsyncTask<Void, Void, Void> {

                int[] status = new int[1];

                @Override
                protected void onPreExecute() {
                    appDelegate.appActivityController.showActivityView();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    status[0] = appDataHandler.dataFileHandler.loadSongDataFromSelectedSavedSong();
                    return null;
                }

                @Override
                protected void onPostExecute(Void param) {
                    appDelegate.appActivityController.hideActivityView();

                    if (status[0] == 0) {
                        // Queried after loading and applied before the editor launches, so the
                        // editor starts with the read-only state already set.
                        if (appDataHandler.dataFileHandler.readOnlyFile()) {
                            appDataHandler.dataFileHandler.setFileReadOnly();
                        }

                        ((FileListViewSceneController)sceneController).launchMainEditor();

                    } else {
                        String depictionString;

                        switch (status[0]) {
                            case 1:
                                depictionString = files.savedSongNameAtIndex(index) + "\n" + languageSupport.textForMenu(3563);
                                sceneController.say(depictionString);
                                break;

                            case 2:
                                depictionString = languageSupport.textForMenu(3564);
                                sceneController.say(depictionString);
                                break;

                            case 3:
                                depictionString = languageSupport.textForMenu(3571);
                                sceneController.say(depictionString);
                                break;

                            case 4:
                                depictionString = languageSupport.textForMenu(3572);
                                sceneController.say(depictionString);
                                break;
                        }

                        // Any failure code clears all selections and re-enables the list for
                        // another attempt.
                        files.markAllFilesDeselected();
                        fileListViewHandler.setFileListViewActive(true);
                    }
                }
            }

            TaskToPerform task = new TaskToPerform();
            task.execute();
        }
    }

    /**
     * Each call asks ViewCompat for a newly generated view id, so the value does not depend on the
     * position.
     */
    @Override
    public long getItemId(int position) {
        return ViewCompat.generateViewId();
    }

    /**
     * Returns null for every position.
     */
    public String getItem(int position) {
        return null;
    }

    /**
     * Templates start at position 4, after the top margin, the two primary rows and the template
     * title. With 3 templates, position 5 gives index 1, while position 7 gives 3, which is not
     * below 3, so -1. Positions under 4 give negative numbers, which callers also treat as no
     * template.
     */
    private int indexNumberOfSavedTemplateForItemAtPosition(int position) {
        if (numberOfSavedTemplates != 0) {
            int result = position - 4;
            if (result < numberOfSavedTemplates) return result;
        }
        return -1;
    }

    /**
     * Songs follow the templates, the song title and, outside the root, the parent-folder row.
     * With 2 templates outside the root, position 8 gives 8 - 2 - 5 - 1 = 0. Only the upper bound
     * is checked, so callers test the template index first.
     */
    private int indexNumberOfSavedSongForItemAtPosition(int position) {

        if (numberOfSavedTemplates != 0) {
            int result = position - numberOfSavedTemplates - 5 - numberOfGoParentFolderRow;
            if (result < numberOfSavedSongs) return result;

        } else {
            // Without templates the song title sits at 3, so songs start at 4, plus one when the
            // parent-folder row is present.
            int result = position - 4 - numberOfGoParentFolderRow;
            if (result < numberOfSavedSongs) return result;
        }
        return -1;
    }

    /**
     * Per-row view cache for the getView path, stored as the row's tag. viewType lets a recycled
     * row be reused only for the same row kind.
     */
    static class _ViewHolder {
        int viewType;
        ViewGroup view = null;
        TextView textView = null;
        TextView additionalTextView = null;
        ImageView checkBox = null;
    }

    /**
     * Must be called before the list shows any rows, since binding and tap paths dereference the
     * handler.
     */
    public void setFileListViewHandler(FileListViewHandler fileListViewHandler) {
        this.fileListViewHandler = fileListViewHandler;
    }

    /**
     * Builds or reuses a row and fills it much like onBindViewHolder, but without folder and lock
     * icons or move-file handling. In this path the song title gets no folder suffix and primary
     * rows are not dimmed in edit mode.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);

        _ViewHolder holder;

        // A new row is built when scrolling has stopped (scroll state 0)
        if (convertView == null || fileListViewHandler.fileListViewScrollState == 0 || ((_ViewHolder) convertView.getTag()).viewType != rowType) {

            // A fresh row is also built when there is no row to reuse, or when the reused row's
            // tag records a different kind.
            holder = new _ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(appDelegate.appMainActivity);

            if (rowType != TopMarginRowType && rowType != BottomMarginRowType) {
                if (rowType == TitleSectionRowType) {
                    convertView = layoutInflater.inflate(R.layout.list_view_item_section_title, parent, false);
                    holder.textView = (TextView)convertView.findViewById(R.id.section_title);

                } else if (rowType == PrimarySectionRowType) {
                    convertView = layoutInflater.inflate(R.layout.list_view_item_text_arrow, parent, false);
                    holder.textView = (TextView)convertView.findViewById(R.id.rowTextView);
                    holder.view = (ViewGroup)convertView.findViewById(R.id.list_item);
                    makeItemColorChangeWhenTouched(holder.view);

                } else if (rowType == GoParentFolderRowType) {
                    convertView = layoutInflater.inflate(R.layout.list_view_item_to_parent_folder, parent, false);
                    holder.textView = (TextView)convertView.findViewById(R.id.rowTextView);
                    holder.view = (ViewGroup)convertView.findViewById(R.id.list_item);
                    makeItemColorChangeWhenTouched(holder.view);

                } else if (this.fileEditMode) {
                    if (showFileDetails) {
                        convertView = layoutInflater.inflate(R.layout.list_view_item_text_arrow_with_description_editmode, parent, false);
                        holder.textView = (TextView)convertView.findViewById(R.id.rowTextView);
                        holder.view = (ViewGroup)convertView.findViewById(R.id.list_item);
                        holder.additionalTextView = (TextView)convertView.findViewById(R.id.rowDescriptionView);
                        holder.checkBox = (ImageView)convertView.findViewById(R.id.list_view_item_checkbox);
                        makeItemColorChangeWhenTouched(holder.view);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.list_view_item_text_arrow_editmode, parent, false);
                        holder.textView = (TextView)convertView.findViewById(R.id.rowTextView);
                        holder.view = (ViewGroup)convertView.findViewById(R.id.list_item);
                        holder.checkBox = (ImageView)convertView.findViewById(R.id.list_view_item_checkbox);
                        makeItemColorChangeWhenTouched(holder.view);
                    }

                } else {
                    if (showFileDetails) {
                        convertView = layoutInflater.inflate(R.layout.list_view_item_text_arrow_with_description, parent, false);
                        holder.textView = (TextView)convertView.findViewById(R.id.rowTextView);
                        holder.view = (ViewGroup)convertView.findViewById(R.id.list_item);
                        holder.additionalTextView = (TextView)convertView.findViewById(R.id.rowDescriptionView);
                        makeItemColorChangeWhenTouched(holder.view);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.list_view_item_text_arrow, parent, false);
                        holder.textView = (TextView)convertView.findViewById(R.id.rowTextView);
                        holder.view = (ViewGroup)convertView.findViewById(R.id.list_item);
                        makeItemColorChangeWhenTouched(holder.view);
                    }
                }

            } else {
                // Margin rows get the spacer layout and leave every holder field empty.
                convertView = layoutInflater.inflate(R.layout.list_view_item_top_margin_large, parent, false);
            }
            holder.viewType = rowType;
            // Storing the holder as the tag lets a later call reuse the child views already found.
            convertView.setTag(holder);

        } else {
            holder = (_ViewHolder)convertView.getTag();
        }

        // Margin rows need no content.
        if (rowType == TopMarginRowType || rowType == BottomMarginRowType) return convertView;

        if (rowType == TitleSectionRowType) {
            if (position == PositionOfFileListItems.Title_SavedSongs) {
                holder.textView.setText(languageSupport.textForMenu(3558));

            } else if (position == PositionOfFileListItems.Title_SavedTemplate) {
                holder.textView.setText(languageSupport.textForMenu(3569));

            } else {
                Log.e("getView", "Invalid ViewType");
                holder.textView.setText("");
            }

        } else if (rowType == PrimarySectionRowType) {
            if (position == 1) {
                holder.textView.setText(languageSupport.textForMenu(3559));

                // In this path the new song is created and the editor launched before selections
                // are cleared.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sceneController.appDelegate.appDataHandler.dataFileHandler.createNewSongData();
                        ((FileListViewSceneController)sceneController).launchMainEditor();

                        files.markAllFilesDeselected();
                    }
                });

            } else if (position == 2) {
                holder.textView.setText(languageSupport.textForMenu(3553));

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FileListViewSceneController)sceneController).launchSampleListTable();
                    }
                });

            } else {
                Log.e("getView", "Invalid ViewType");
                holder.textView.setText("");
            }

        } else if (rowType == GoParentFolderRowType) {
            holder.textView.setText(languageSupport.textForMenu(3608));

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileListViewHandler.changeDirectoryToParentFolder();
                }
            });

        } else if (rowType == SavedFileSectionDefaultRowType || rowType == SavedFileSectionDefaultEditModeRowType) {
            // Default rows in both modes share this branch. The check box is touched only in edit
            // mode, since only the edit-mode layout looks it up.
            int indexT = indexNumberOfSavedTemplateForItemAtPosition(position);
            if (indexT >= 0) {
                holder.textView.setText(files.savedTemplateNameAtIndex(indexT));

                final int indexTT = indexT;
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionForSavedTemplateSelected(indexTT);
                    }
                });

                // In edit mode both the check box image and a check box listener are set, and both
                // the check box and the row toggle the same template.
                if (fileEditMode) {
                    if (files.savedTemplateIsSelectedAtIndex(indexT)) {
                        holder.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.checked));
                    } else {
                        holder.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                    }

                    final int indexTTT = indexT;
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionForSavedTemplateSelected(indexTTT);
                        }
                    });
                }

            } else {
                int indexS = indexNumberOfSavedSongForItemAtPosition(position);
                if (indexS >= 0) {
                    holder.textView.setText(files.savedSongNameAtIndex(indexS));

                    final int indexSS = indexS;
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionForSavedSongSelected(indexSS);
                        }
                    });

                    // The song check box gets the same treatment as the template one above.
                    if (fileEditMode) {
                        if (files.savedSongIsSelectedAtIndex(indexS)) {
                            holder.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.checked));
                        } else {
                            holder.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                        }

                        final int indexSSS = indexS;
                        holder.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionForSavedSongSelected(indexSSS);
                            }
                        });
                    }

                } else {
                    Log.e(TAG, "!!! Unexpected Operation !!!");
                    holder.textView.setText("= Found Unexpected Operation =");
                }
            }

        } else if (rowType == SavedFileSectionDetailedRowType || rowType == SavedFileSectionDetailedEditModeRowType) {
            // Detailed rows in both modes share this branch. In edit mode the check box gets only
            // its image, and selection changes through the row listener.
            int indexT = indexNumberOfSavedTemplateForItemAtPosition(position);
            if (indexT >= 0) {
                holder.textView.setText(files.savedTemplateNameAtIndex(indexT));

                String fileDetails = files.fileDetailsOfSavedTemplateAtIndex(indexT);
                holder.additionalTextView.setText(fileDetails);

                final int indexTTT = indexT;
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionForSavedTemplateSelected(indexTTT);
                    }
                });

                if (fileEditMode) {
                    if (files.savedTemplateIsSelectedAtIndex(indexT)) {
                        holder.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.checked));
                    } else {
                        holder.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                    }
                }

            } else {
                int indexS = indexNumberOfSavedSongForItemAtPosition(position);
                if (indexS >= 0) {
                    holder.textView.setText(files.savedSongNameAtIndex(indexS));

                    String fileDetails = files.fileDetailsOfSavedSongAtIndex(indexS);
                    holder.additionalTextView.setText(fileDetails);

                    final int indexSSS = indexS;
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionForSavedSongSelected(indexSSS);
                        }
                    });

                    if (fileEditMode) {
                        if (files.savedSongIsSelectedAtIndex(indexS)) {
                            holder.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.checked));
                        } else {
                            holder.checkBox.setImageDrawable(appDelegate.getDrawable(R.drawable.unchecked));
                        }
                    }

                } else {
                    // Reached for a file-kind position beyond the song section. It is logged and a
                    // marker text is shown.
                    Log.e(TAG, "!!! Unexpected Operation !!!");
                    holder.textView.setText("= Found Unexpected Operation =");
                }
            }
        }

        // Returns the new or reused row, with its tag holder filled for this position.
        return convertView;
    }

}
