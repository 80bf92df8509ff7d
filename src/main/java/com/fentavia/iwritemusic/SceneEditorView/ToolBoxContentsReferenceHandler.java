/*
 * Maps each toolbox content type and display style to the ordered list of button tags the toolbox
 * shows, and finds which page a tag sits on in the paged note and rest lists. Each list is a short
 * array that mixes positive button tags with layout markers: 0 for a separator, -2 for a new line
 * and -3 for a page break. Each array is wrapped with its length in an
 * EditorToolBoxChoiceSetInformation. The constructor gathers these wrappers into a 31-entry table
 * with one row per content type, each row holding default, phone-landscape and one-flick variants.
 * contentsOfToolBoxForChoiceType scans that table and falls back to another variant when the
 * requested style is absent. All of this is built by field initializers and the constructor, and
 * nothing in this class changes it afterwards.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.util.Log;

/**
 * Centralized access to the target content of selected toolbox buttons.
 */
public class ToolBoxContentsReferenceHandler {
    /**
     * Prefix for every Log.e message written by the two lookup methods.
     */
    private static final String TAG = "[ToolBoxContentsReferenceHandler]";
    // Constants referring to various special buttons in the map-arrays below
    static final short iWMToolBoxEmptyButtonSpace = -1;
    /**
     * Appears in the primary toolbox, legacy keyboard, articulation row and dynamics row arrays,
     * each time splitting one array into two or more rows.
     */
    static final short iWMToolBoxNextLine = -2;
    /**
     * pageNumberOfButtonTagInContentsType adds one to its page count for each of these it passes,
     * so moving one changes the page numbers of every tag after it.
     */
    static final short iWMToolBoxPageSparator = -3;
    /**
     * Zero appears many times in most arrays, so a tag lookup for 0 matches the first separator it
     * reaches instead of a real button.
     */
    static final short iWMToolBoxContentsSeparator = 0;

    // Display styles for the tool box contents

    /**
     * Display style
     */
    public static final short ToolBoxContentsStyleDefault = 1;

    /**
     * Display style
     */
    public static final short ToolBoxContentsStyleiPhoneLandscape = 2;

    /**
     * Display style
     */
    public static final short ToolBoxContentsStyleKeyboard = 3;

    /**
     * Display style
     */
    public static final short ToolBoxContentsStyleOneFlick = 4;

    /**
     * Non-static inner class, so each instance is tied to the handler that created it.
     * numberOfChoices counts every array slot, markers included, and in every set declared here it
     * equals choices.length. The lookup method hands back the stored instance itself, so a caller
     * that writes into choices changes the table for every later caller.
     */
    public class EditorToolBoxChoiceSetInformation {
        short numberOfChoices;
        short[] choices;

        /**
         * Stores the given array reference as is, without copying it and without checking it
         * against the count.
         */
        EditorToolBoxChoiceSetInformation(short number, short[] choiceSet) {
            this.numberOfChoices = number;
            this.choices = choiceSet;
        }
    }

    /**
     * One row of the lookup table. It pairs a content type with up to three layouts, and a null
     * layout means that style has none, which triggers the fallbacks in
     * contentsOfToolBoxForChoiceType.
     */
    private class iWMStyledContentsForTypeOfChoices {
        EditorToolBoxContentsTypeOfChoices typeOfChoices;
        EditorToolBoxChoiceSetInformation choiceSetDefault; // also the fallback when the requested style has no set
        /**
         * Null for every row except the primary toolbox, notes, rests, articulation and octave
         * marks.
         */
        EditorToolBoxChoiceSetInformation choiceSetPhoneLandscape;
        /**
         * Also the second choice when a landscape layout is requested but choiceSetPhoneLandscape
         * is null.
         */
        EditorToolBoxChoiceSetInformation choiceSetOneFlickEntry;

        /**
         * No null checks; the constructor of the outer class passes null for every absent variant.
         */
        iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices inTypeOfChoices,
                                          EditorToolBoxChoiceSetInformation contentsForDefaultStyle,
                                          EditorToolBoxChoiceSetInformation contentsForPhoneLandscape,
                                          EditorToolBoxChoiceSetInformation contentsForOneFlick) {
            typeOfChoices = inTypeOfChoices;
            choiceSetDefault = contentsForDefaultStyle;
            choiceSetPhoneLandscape = contentsForPhoneLandscape;
            choiceSetOneFlickEntry = contentsForOneFlick;
        }
    }

    /**
     * Returns the set for a type and style by a linear scan of listOfContentInformation, stopping
     * at the first row whose type matches. Default style always returns the default set. Landscape
     * tries the landscape set, then the one-flick set, then logs and returns the default.
     * One-flick tries the one-flick set, then logs and returns the default. For example,
     * ContentsOfAccidentalChoices with ToolBoxContentsStyleiPhoneLandscape has no landscape set,
     * so it gets the 4-entry one-flick array {142, 143, 141, 144}.
     */
    public EditorToolBoxChoiceSetInformation contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices typeOfChoices, short contentsStyle) {
        int itemIndex;

        // The bound 31 equals the length of the table built in the constructor; adding a row means
        // raising both, or the new row is never searched, or the scan runs past the end of the
        // array.
        for (itemIndex = 0; itemIndex < 31; itemIndex++) {
            // The type is an enum, so identity comparison is enough; the types in the table are
            // distinct, so at most one row matches.
            if (listOfContentInformation[itemIndex].typeOfChoices == typeOfChoices) {
                // Returned unconditionally, and every row has a non-null default set, so this
                // branch never returns null.
                if (contentsStyle == ToolBoxContentsStyleDefault) {
                    return listOfContentInformation[itemIndex].choiceSetDefault;
                } else if (contentsStyle == ToolBoxContentsStyleiPhoneLandscape) {
                    // For example, ContentsOfPrimaryToolBox in this style returns the 24-entry
                    // single-row layout instead of the 31-entry two-row one.
                    if (listOfContentInformation[itemIndex].choiceSetPhoneLandscape != null) {
                        return listOfContentInformation[itemIndex].choiceSetPhoneLandscape;
                    } else if (listOfContentInformation[itemIndex].choiceSetOneFlickEntry != null) {
                        return listOfContentInformation[itemIndex].choiceSetOneFlickEntry;
                    } else {
                        // Reached for rows with neither landscape nor one-flick sets, such as the
                        // keyboard primary toolbox and every row-choice type. The message text
                        // reports the style even though the style value itself is valid.
                        Log.e(TAG, " !!! Invalid contentStyle:" + contentsStyle + " !!!");
                        return listOfContentInformation[itemIndex].choiceSetDefault;
                    }
                } else if (contentsStyle == ToolBoxContentsStyleOneFlick) {
                    // For example, ContentsOfNoteChoices in this style returns the 18 note tags
                    // with no markers, starting at 407.
                    if (listOfContentInformation[itemIndex].choiceSetOneFlickEntry != null) {
                        return listOfContentInformation[itemIndex].choiceSetOneFlickEntry;
                    } else {
                        // For example, ContentsOfPrimaryToolBox has no one-flick set, so it logs
                        // and returns its 31-entry default.
                        Log.e(TAG, " !!! Invalid contentStyle:" + contentsStyle + " !!!");
                        return listOfContentInformation[itemIndex].choiceSetDefault;
                    }
                }
            }
        }

        // reached when no entry matches the requested type and style
        Log.e(TAG, " !!! Invalid contentStyle:" + contentsStyle + " !!!");
        // Also reached when a row matches but the style is not 1, 2 or 4, for example
        // ToolBoxContentsStyleKeyboard (3). No branch returns in that case, so the scan finishes
        // and control ends here. The result is a new object with count 0 and a null array, so
        // callers must check choices before indexing it.
        return new EditorToolBoxChoiceSetInformation((short) 0, null);
    }

    /**
     * Returns the 1-based page on which tag first appears, counting page-break markers met before
     * it. Only note and rest choices are searched; any other type logs and returns 1. If the tag
     * is missing, the result is the total page count, which is 3 for both the note and the rest
     * arrays, so a missing tag cannot be told apart from one on the last page.
     */
    public short pageNumberOfButtonTagInContentsType(short tag, EditorToolBoxContentsTypeOfChoices typeOfChoices) {
        short itemIndex;
        // Pages are numbered from 1, so a tag before the first page break is on page 1.
        short pageCount = 1;

        // Custom code for each type of choices
        switch (typeOfChoices) {

            // The literal 43 equals NumberOfNoteChoices and the length of contentsOfNoteChoices;
            // if the array changes, this bound must change with it.
            case ContentsOfNoteChoices:
                for (itemIndex = 0; itemIndex < 43; itemIndex++) {
                    // The tag is tested before the marker, and the first match returns. So 407, at
                    // index 18 after one break at index 15, gives page 2, and 413 gives page 3.
                    // Tag 500 occurs twice, but it is first found at index 14, so the result is
                    // page 1. Looking up -3 itself returns the page that marker closes.
                    if (contentsOfNoteChoices[itemIndex] == tag) {
                        return pageCount;
                    }
                    if (contentsOfNoteChoices[itemIndex] == iWMToolBoxPageSparator) {
                        pageCount++;
                    }
                }
                break;
            // Same walk over the rest array, bounded by NumberOfRestChoices (39). For example, 438
            // follows one break and gives 2, and 444 follows two breaks and gives 3.
            case ContentsOfRestChoices:
                for (itemIndex = 0; itemIndex < NumberOfRestChoices; itemIndex++) {
                    if (contentsOfRestChoices[itemIndex] == tag) {
                        return pageCount;
                    }
                    if (contentsOfRestChoices[itemIndex] == iWMToolBoxPageSparator) {
                        pageCount++;
                    }
                }
                break;
            // Articulation and dynamics arrays also contain page breaks, but they land here and
            // always get page 1.
            default:
                Log.e(TAG, "(pageNumberOfButtonTagInContentsType) !! Invalid Contents Type !!");
                break;
        }
        // Reached only when the tag was not found in the note or rest array, or when the type was
        // not handled.
        return pageCount;
    }

    // FAVORITE COMMANDS Toolbar type (aka Favorites palette)
    final short NumberOfFavoriteCommandsDefault = 7;
    /**
     * Seven button tags with no markers, so every slot is a button; 162, 167 and 175 also appear
     * in the text row, and 132 and 169 in the first misc row.
     */
    final short[] contentsOfFavoriteCommandsDefault = {132, 169, 162, 175, 167, 245, 204};
    final EditorToolBoxChoiceSetInformation setForFavoriteBoxDefault = new EditorToolBoxChoiceSetInformation(NumberOfFavoriteCommandsDefault, contentsOfFavoriteCommandsDefault);

    // PRIMARY TOOL BOX (see iPhone landscape form below)
    final short NumberOfPrimaryToolBoxButtons = 31;
    /**
     * Sixteen tags in two rows of eight, split by the NextLine marker after 164, with a separator
     * between neighbours in each row.
     */
    final short[] contentsOfPrimaryToolBox = {166, iWMToolBoxContentsSeparator, 151, iWMToolBoxContentsSeparator, 152, iWMToolBoxContentsSeparator,
            161, iWMToolBoxContentsSeparator, 145, iWMToolBoxContentsSeparator, 165, iWMToolBoxContentsSeparator, 163, iWMToolBoxContentsSeparator,
            164, iWMToolBoxNextLine, 160, iWMToolBoxContentsSeparator, 153, iWMToolBoxContentsSeparator, 154, iWMToolBoxContentsSeparator,
            16, iWMToolBoxContentsSeparator, 3, iWMToolBoxContentsSeparator, 140, iWMToolBoxContentsSeparator, 176, iWMToolBoxContentsSeparator,
            133};

    final EditorToolBoxChoiceSetInformation setForPrimaryToolBox = new EditorToolBoxChoiceSetInformation(NumberOfPrimaryToolBoxButtons, contentsOfPrimaryToolBox);

    // PRIMARY TOOL BOX on iPHONE LANDSCAPE SCREEN
    final short NumberOfPrimaryToolBoxButtonsForiPhoneLandscape = 24;
    /**
     * The same sixteen tags as the default primary layout, reordered into one row of
     * separator-bounded groups with no NextLine marker.
     */
    final short[] contentsOfPrimaryToolBoxiPhoneLandscape = {
            iWMToolBoxContentsSeparator, 166, iWMToolBoxContentsSeparator, 160, 153, 154, 151, 152,
            iWMToolBoxContentsSeparator, 16, iWMToolBoxContentsSeparator, 3, iWMToolBoxContentsSeparator, 161, 140, 145, 165, 163, 164,
            iWMToolBoxContentsSeparator, 176, iWMToolBoxContentsSeparator, 133, iWMToolBoxContentsSeparator
    };

    final EditorToolBoxChoiceSetInformation setForPrimaryToolBoxiPhoneLandscape = new EditorToolBoxChoiceSetInformation(NumberOfPrimaryToolBoxButtonsForiPhoneLandscape, contentsOfPrimaryToolBoxiPhoneLandscape);

    // PRIMARY TOOL BOX WITH A KEYBOARD
    final short NumberOfPrimaryToolBoxButtonsOnKeyboard = 28;
    /**
     * The sixteen landscape tags in the same order, preceded by 178 and 179; two separators in a
     * row follow 179.
     */
    final short[] contentsOfPrimaryToolBoxOnKeyboard = {
            iWMToolBoxContentsSeparator, 178, 179, iWMToolBoxContentsSeparator, iWMToolBoxContentsSeparator, 166, iWMToolBoxContentsSeparator,
            160, 153, 154, 151, 152, iWMToolBoxContentsSeparator, 16, iWMToolBoxContentsSeparator, 3, iWMToolBoxContentsSeparator,
            161, 140, 145, 165, 163, 164, iWMToolBoxContentsSeparator, 176, iWMToolBoxContentsSeparator, 133, iWMToolBoxContentsSeparator
    };

    final EditorToolBoxChoiceSetInformation setForPrimaryToolBoxOnKeyboard = new EditorToolBoxChoiceSetInformation(NumberOfPrimaryToolBoxButtonsOnKeyboard, contentsOfPrimaryToolBoxOnKeyboard);

    // NOTE CHOICES -- see supporting code in pageNumberOfButtonTagInContentsType
    final short NumberOfNoteChoices = 43;
    /**
     * Three pages, split by PageSparator at indices 15 and 31. Each page but the last ends with
     * 500, and each page but the first starts with 501, so those two tags appear twice and page
     * lookups for them give the earlier page.
     */
    final short[] contentsOfNoteChoices = {400, iWMToolBoxContentsSeparator, 401, iWMToolBoxContentsSeparator,
            402, iWMToolBoxContentsSeparator, 403, iWMToolBoxContentsSeparator,
            404, iWMToolBoxContentsSeparator, 405, iWMToolBoxContentsSeparator, 406, iWMToolBoxContentsSeparator,
            500, iWMToolBoxPageSparator /* start new page */,
            501, iWMToolBoxContentsSeparator, 407, iWMToolBoxContentsSeparator,
            408, iWMToolBoxContentsSeparator, 409, iWMToolBoxContentsSeparator,
            410, iWMToolBoxContentsSeparator, 411, iWMToolBoxContentsSeparator,
            412, iWMToolBoxContentsSeparator, 500, iWMToolBoxPageSparator /* start new page */,
            501, iWMToolBoxContentsSeparator, 413, iWMToolBoxContentsSeparator,
            414, iWMToolBoxContentsSeparator, 415, iWMToolBoxContentsSeparator,
            416, iWMToolBoxContentsSeparator, 417};

    final EditorToolBoxChoiceSetInformation setForNoteChoices = new EditorToolBoxChoiceSetInformation(NumberOfNoteChoices, contentsOfNoteChoices);

    // NOTE CHOICES for iPhoneLandscape
    final short NumberOfNoteChoicesForiPhoneLandscape = 22;
    /**
     * Holds the 18 note tags 400 to 417 from the default layout, without 500, 501 or page breaks,
     * in three separator-bounded groups.
     */
    final short[] contentsOfNoteChoicesForiPhoneLandscape = {
            iWMToolBoxContentsSeparator, 400, 401, 402, 403, 404, 405, 406,
            iWMToolBoxContentsSeparator, 407, 408, 409, 410, 411, 412,
            iWMToolBoxContentsSeparator, 413, 414, 415, 416, 417, iWMToolBoxContentsSeparator
    };

    final EditorToolBoxChoiceSetInformation setForNoteChoicesForiPhoneLandscape = new EditorToolBoxChoiceSetInformation(NumberOfNoteChoicesForiPhoneLandscape, contentsOfNoteChoicesForiPhoneLandscape);

    final short NumberOfNoteChoicesForOneFlick = 18;

    /**
     * No markers at all, and the order differs from the default: the group 407 to 412 comes first,
     * so indexes do not line up with the other note layouts.
     */
    final short[] contentsOfNoteChoicesForOneFlick = {407, 408, 409, 410, 411, 412,
            400, 401, 402, 403, 404, 405, 406,
            413, 414, 415, 416, 417};

    final EditorToolBoxChoiceSetInformation setForNoteChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfNoteChoicesForOneFlick, contentsOfNoteChoicesForOneFlick);


    // REST CHOICES -- see supporting code in pageNumberOfButtonTagInContentsType
    final short NumberOfRestChoices = 39;
    /**
     * Same three-page shape as the note array, with breaks at indices 15 and 29. The tags 437 and
     * 443 do not appear in any rest layout here.
     */
    final short[] contentsOfRestChoices = {
            430, iWMToolBoxContentsSeparator, 431, iWMToolBoxContentsSeparator,
            432, iWMToolBoxContentsSeparator, 433, iWMToolBoxContentsSeparator,
            434, iWMToolBoxContentsSeparator, 435, iWMToolBoxContentsSeparator,
            436, iWMToolBoxContentsSeparator, 500, iWMToolBoxPageSparator /* start new page */,
            501, iWMToolBoxContentsSeparator, 438, iWMToolBoxContentsSeparator,
            439, iWMToolBoxContentsSeparator, 440, iWMToolBoxContentsSeparator,
            441, iWMToolBoxContentsSeparator, 442, iWMToolBoxContentsSeparator,
            500, iWMToolBoxPageSparator /* start new page */, 501, iWMToolBoxContentsSeparator,
            444, iWMToolBoxContentsSeparator, 445, iWMToolBoxContentsSeparator, 446, iWMToolBoxContentsSeparator, 447};

    final EditorToolBoxChoiceSetInformation setForRestChoices = new EditorToolBoxChoiceSetInformation(NumberOfRestChoices, contentsOfRestChoices);

    // REST CHOICES for iPhone Landscape
    final short NumberOfRestChoicesForiPhoneLandscape = 20;
    /**
     * Holds the 16 rest tags from the default layout in the same order, grouped by separators,
     * with no page markers.
     */
    final short[] contentsOfRestChoicesForiPhoneLandscape = {
            iWMToolBoxContentsSeparator, 430, 431, 432, 433, 434, 435, 436,
            iWMToolBoxContentsSeparator, 438, 439, 440, 441, 442,
            iWMToolBoxContentsSeparator, 444, 445, 446, 447, iWMToolBoxContentsSeparator
    };

    final EditorToolBoxChoiceSetInformation setForRestChoicesForiPhoneLandscape = new EditorToolBoxChoiceSetInformation(NumberOfRestChoicesForiPhoneLandscape, contentsOfRestChoicesForiPhoneLandscape);

    final short NumberOfRestChoicesForOneFlick = 16;
    /**
     * No markers; as with notes, the 438 to 442 group is moved to the front.
     */
    final short[] contentsOfRestChoicesForOneFlick = {438, 439, 440, 441, 442,
            430, 431, 432, 433, 434, 435, 436,
            444, 445, 446, 447};
    final EditorToolBoxChoiceSetInformation setForRestChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfRestChoicesForOneFlick, contentsOfRestChoicesForOneFlick);


    // NOTE-REST CHOICES on LEGACY KEYBOARD -- one line per rest/note pair
    final short NumberOfChoicesForNoteRestChoicesOnLegacyKeyboard = 27;
    /**
     * Six rows, each pairing a rest tag with a note tag (435 with 405 down to 430 with 400), ended
     * by NextLine. A last row holds 145 and 147. The type has only this default set, so landscape
     * and one-flick requests log and return it.
     */
    final short[] contentsOfNoteRestChoicesOnLegacyKeyboard = {
            435, iWMToolBoxContentsSeparator, 405, iWMToolBoxNextLine,
            434, iWMToolBoxContentsSeparator, 404, iWMToolBoxNextLine,
            433, iWMToolBoxContentsSeparator, 403, iWMToolBoxNextLine,
            432, iWMToolBoxContentsSeparator, 402, iWMToolBoxNextLine,
            431, iWMToolBoxContentsSeparator, 401, iWMToolBoxNextLine,
            430, iWMToolBoxContentsSeparator, 400, iWMToolBoxNextLine,
            145, iWMToolBoxContentsSeparator, 147};

    final EditorToolBoxChoiceSetInformation setForNoteRestPaletteOnLegacyKeyboard = new EditorToolBoxChoiceSetInformation(NumberOfChoicesForNoteRestChoicesOnLegacyKeyboard, contentsOfNoteRestChoicesOnLegacyKeyboard);

    // ACCIDENTAL CHOICES
    final short NumberOfAccidentalChoices = 7;
    /**
     * Four tags separated by zeros; the one-flick variant below keeps the same order without
     * separators.
     */
    final short[] contentsOfAccidentalChoices = {142, iWMToolBoxContentsSeparator, 143, iWMToolBoxContentsSeparator,
            141, iWMToolBoxContentsSeparator, 144};

    final EditorToolBoxChoiceSetInformation setForAccidentalChoices = new EditorToolBoxChoiceSetInformation(NumberOfAccidentalChoices, contentsOfAccidentalChoices);


    final short NumberOfAccidentalChoicesForOneFlick = 4;
    /**
     * Used for both one-flick and landscape requests, since the accidental row has no landscape
     * set.
     */
    final short[] contentsOfAccidentalChoicesForOneFlick = {142, 143, 141, 144};
    final EditorToolBoxChoiceSetInformation setForAccidentalChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfAccidentalChoicesForOneFlick, contentsOfAccidentalChoicesForOneFlick);


    // BARLINE STYLE CHOICES
    final short NumberOfBarlineChoices = 11;
    /**
     * Six barline tags; the one-flick array below holds them in the same order.
     */
    final short[] contentsOfBarlineChoices = {215, iWMToolBoxContentsSeparator, 225, iWMToolBoxContentsSeparator, 216, iWMToolBoxContentsSeparator,
            211, iWMToolBoxContentsSeparator, 214, iWMToolBoxContentsSeparator, 219};

    final EditorToolBoxChoiceSetInformation setForBarlineChoices = new EditorToolBoxChoiceSetInformation(NumberOfBarlineChoices, contentsOfBarlineChoices);

    final short NumberOfBarlineChoicesForOneFlick = 6;
    final short[] contentsOfBarlineChoicesForOneFlick = {215, 225, 216, 211, 214, 219};

    final EditorToolBoxChoiceSetInformation setForBarlineChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfBarlineChoicesForOneFlick, contentsOfBarlineChoicesForOneFlick);

    // REPEATER CHOICES
    final short NumberOfRepeatMarkChoices = 13;
    /**
     * Seven repeat tags; the one-flick array below moves 223 from last to fourth place.
     */
    final short[] contentsOfRepeatMarkChoices = {217, iWMToolBoxContentsSeparator, 222, iWMToolBoxContentsSeparator, 218, iWMToolBoxContentsSeparator,
            220, iWMToolBoxContentsSeparator, 221, iWMToolBoxContentsSeparator, 213, iWMToolBoxContentsSeparator, 223};

    final EditorToolBoxChoiceSetInformation setForRepeatMarkChoices = new EditorToolBoxChoiceSetInformation(NumberOfRepeatMarkChoices, contentsOfRepeatMarkChoices);

    final short NumberOfRepeatMarkChoicesForOneFlick = 7;
    final short[] contentsOfRepeatMarkChoicesForOneFlick = {217, 222, 218, 223, 220, 221, 213};

    final EditorToolBoxChoiceSetInformation setForRepeatMarkChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfRepeatMarkChoicesForOneFlick, contentsOfRepeatMarkChoicesForOneFlick);


    // ARTICULATION CHOICES
    final short NumberOfArticulationChoices = 31;
    /**
     * Two pages split by PageSparator at index 15, with 500 ending the first page and 501 starting
     * the second, as in the note array.
     */
    final short[] contentsOfArticulationChoices = {245, iWMToolBoxContentsSeparator, 246, iWMToolBoxContentsSeparator,
            247, iWMToolBoxContentsSeparator, 251, iWMToolBoxContentsSeparator,
            253, iWMToolBoxContentsSeparator, 252, iWMToolBoxContentsSeparator,
            244, iWMToolBoxContentsSeparator, 500,

            iWMToolBoxPageSparator /* start new page */, 501, iWMToolBoxContentsSeparator,
            248, iWMToolBoxContentsSeparator, 249, iWMToolBoxContentsSeparator,
            250, iWMToolBoxContentsSeparator, 254, iWMToolBoxContentsSeparator,
            255, iWMToolBoxContentsSeparator, 256, iWMToolBoxContentsSeparator,
            257};

    final EditorToolBoxChoiceSetInformation setForArticulationChoices = new EditorToolBoxChoiceSetInformation(NumberOfArticulationChoices, contentsOfArticulationChoices);


    final short NumberOfArticulationChoicesForiPhoneLandscape = 14;
    /**
     * Fourteen tags with no markers, so all 14 slots are buttons; the order differs from both the
     * default and the one-flick layout.
     */
    final short[] contentsOfArticulationChoicesForiPhoneLandscape = {
            245, 246, 247, 253,
            251, 252, 244, 248,
            249, 250, 254,
            255, 256, 257
    };

    final EditorToolBoxChoiceSetInformation setForArticulationChoicesForiPhoneLandscape = new EditorToolBoxChoiceSetInformation(NumberOfArticulationChoicesForiPhoneLandscape, contentsOfArticulationChoicesForiPhoneLandscape);


    final short NumberOfArticulationChoicesForOneFlick = 14;
    /**
     * Same fourteen tags as the landscape layout, in another order that starts with 254 and 255.
     */
    final short[] contentsOfArticulationChoicesForOneFlick = {254, 255, 244, 248,
                246, 247, 245, 253, 251, 252,
                249, 250, 256, 257};


    final EditorToolBoxChoiceSetInformation setForArticulationChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfArticulationChoicesForOneFlick, contentsOfArticulationChoicesForOneFlick);



    // DYNAMICS CHOICES
    final short NumberOfDynamicsChoices = 25;
    /**
     * Two pages split by PageSparator, like the articulation array, ending with 199.
     */
    final short[] contentsOfDynamicsChoices = {201, iWMToolBoxContentsSeparator, 202, iWMToolBoxContentsSeparator, 203, iWMToolBoxContentsSeparator,
            204, iWMToolBoxContentsSeparator, 205, iWMToolBoxContentsSeparator, 206, iWMToolBoxContentsSeparator,
            207, iWMToolBoxContentsSeparator, 500,

            iWMToolBoxPageSparator /* start new page */, 501, iWMToolBoxContentsSeparator,
            208, iWMToolBoxContentsSeparator, 200, iWMToolBoxContentsSeparator, 209, iWMToolBoxContentsSeparator, 199};

    final EditorToolBoxChoiceSetInformation setForDynamicsChoices = new EditorToolBoxChoiceSetInformation(NumberOfDynamicsChoices, contentsOfDynamicsChoices);

    final short NumberOfDynamicsChoicesForOneFlick = 11;
    /**
     * Eleven tags with no markers, starting with 209 and 199, which come last in the default
     * layout.
     */
    final short[] contentsOfDynamicsChoicesForOneFlick = {209, 199, 201, 202, 203, 204, 205, 206, 207, 208, 200};

    final EditorToolBoxChoiceSetInformation setForDynamicsChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfDynamicsChoicesForOneFlick, contentsOfDynamicsChoicesForOneFlick);

    // OCTAVE SHIFT BOX

    final short NumberOfOctaveMarkChoices = 7;
    /**
     * Four tags with separators between them; both variants below keep these four tags and drop
     * the markers.
     */
    final short[] contentsOfOctaveMarkChoices = {240, iWMToolBoxContentsSeparator, 241, iWMToolBoxContentsSeparator, 242, iWMToolBoxContentsSeparator,
            243};

    final EditorToolBoxChoiceSetInformation setForOctaveMarkChoices = new EditorToolBoxChoiceSetInformation(NumberOfOctaveMarkChoices, contentsOfOctaveMarkChoices);

    final short NumberOfOctaveMarkChoicesForiPhoneLandscape = 4;
    /**
     * Same tags and order as the row array contentsOfOctaveMarkRowChoices, but a separate array,
     * so editing one leaves the other unchanged.
     */
    final short[] contentsOfOctaveMarkChoicesForiPhoneLandscape = {240, 241, 242, 243};
    final EditorToolBoxChoiceSetInformation setForOctaveMarkChoicesForiPhoneLandscape = new EditorToolBoxChoiceSetInformation(NumberOfOctaveMarkChoicesForiPhoneLandscape, contentsOfOctaveMarkChoicesForiPhoneLandscape);

    final short NumberOfOctaveMarkChoicesForOneFlick = 4;
    /**
     * Moves 242 to the front; the other styles keep 240, 241, 242, 243.
     */
    final short[] contentsOfOctaveMarkChoicesForOneFlick = {242, 240, 241, 243};

    final EditorToolBoxChoiceSetInformation setForOctaveMarkChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfOctaveMarkChoicesForOneFlick, contentsOfOctaveMarkChoicesForOneFlick);

    // --- TEMPO TERMS CHOICES ---

    // For Primary Toolbox rectangle
    final short NumberOfTempoTermChoices = 7;
    /**
     * Four tempo tags 258 to 261; the one-flick and row arrays reuse them, and the row array adds
     * 268 and 267.
     */
    final short[] contentsOfTempoTermChoices = {258, iWMToolBoxContentsSeparator, 259, iWMToolBoxContentsSeparator,
            260, iWMToolBoxContentsSeparator, 261};

    final EditorToolBoxChoiceSetInformation setForTempoTermChoices = new EditorToolBoxChoiceSetInformation(NumberOfTempoTermChoices, contentsOfTempoTermChoices);

    final short NumberOfTempoTermChoicesForOneFlick = 4;
    final short[] contentsOfTempoTermChoicesForOneFlick = {258, 259, 260, 261};

    final EditorToolBoxChoiceSetInformation setForTempoTermChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfTempoTermChoicesForOneFlick, contentsOfTempoTermChoicesForOneFlick);

    // -- STRING TECHNICAL CHOICES
    final short NumberOfStringTechnicalChoices = 7;
    /**
     * Four tags that also open the technical row array below, in the same order.
     */
    final short[] contentsOfStringTechnicalChoices = {263, iWMToolBoxContentsSeparator, 264, iWMToolBoxContentsSeparator,
            265, iWMToolBoxContentsSeparator, 262};

    final EditorToolBoxChoiceSetInformation setForStringTechnicalChoices = new EditorToolBoxChoiceSetInformation(NumberOfStringTechnicalChoices, contentsOfStringTechnicalChoices);

    final short NumberOfStringTechnicalChoicesForOneFlick = 4;
    final short[] contentsOfStringTechnicalChoicesForOneFlick = {263, 264, 265, 262};

    final EditorToolBoxChoiceSetInformation setForStringTechnicalChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfStringTechnicalChoicesForOneFlick, contentsOfStringTechnicalChoicesForOneFlick);

    // --- PEDAL MARKS CHOICES

    final short NumberOfPedalChoices = 3;
    /**
     * Two pedal tags; the technical row array repeats them after its first separator.
     */
    final short[] contentsOfPedalChoices = {300, iWMToolBoxContentsSeparator, 301};

    final EditorToolBoxChoiceSetInformation setForPedalChoices = new EditorToolBoxChoiceSetInformation(NumberOfPedalChoices, contentsOfPedalChoices);

    final short NumberOfPedalChoicesForOneFlick = 2;
    final short[] contentsOfPedalChoicesForOneFlick = {300, 301};

    final EditorToolBoxChoiceSetInformation setForPedalChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfPedalChoicesForOneFlick, contentsOfPedalChoicesForOneFlick);

    // --- ARPEGGIO CHOICES
    final short NumberOfArpeggioChoices = 1;
    /**
     * One tag and no markers; arpeggio choices hold just this button in every style.
     */
    final short[] contentsOfArpeggioChoices = {269};
    final EditorToolBoxChoiceSetInformation setForArpeggioChoices = new EditorToolBoxChoiceSetInformation(NumberOfArpeggioChoices, contentsOfArpeggioChoices);

    final short NumberOfArpeggioChoicesForOneFlick = 1;
    /**
     * Same single tag as the default set, kept in its own array.
     */
    final short[] contentsOfArpeggioChoicesForOneFlick = {269};
    final EditorToolBoxChoiceSetInformation setForArpeggiolChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfArpeggioChoicesForOneFlick, contentsOfArpeggioChoicesForOneFlick);

    // -- NOTEHEAD CHOICES
    final short NumberOfNoteheadChoices = 11;
    /**
     * Six notehead tags 271 to 276 with separators between them.
     */
    final short[] contentsOfNoteheadChoices = {271, iWMToolBoxContentsSeparator, 272, iWMToolBoxContentsSeparator, 273,
            iWMToolBoxContentsSeparator, 274, iWMToolBoxContentsSeparator, 275, iWMToolBoxContentsSeparator, 276};

    final EditorToolBoxChoiceSetInformation setForNoteheadChoices = new EditorToolBoxChoiceSetInformation(NumberOfNoteheadChoices, contentsOfNoteheadChoices);

    final short NumberOfNoteheadChoicesForOneFlick = 6;
    /**
     * Shared by two wrappers: the one-flick notehead set and the notehead row set below.
     */
    final short[] contentsOfNoteheadChoicesForOneFlick = {271, 272, 273, 274, 275, 276};

    final EditorToolBoxChoiceSetInformation setForNoteheadChoicesForOneFlick = new EditorToolBoxChoiceSetInformation(NumberOfNoteheadChoicesForOneFlick, contentsOfNoteheadChoicesForOneFlick);

    // Notehead row buttons use the one-flick contents
    final EditorToolBoxChoiceSetInformation setForNoteheadRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfNoteheadChoicesForOneFlick, contentsOfNoteheadChoicesForOneFlick);
    // Octave Shift row buttons
    final short NumberOfOctaveMarkRowChoices = 4;
    /**
     * Four tags without markers, matching the landscape octave array value for value.
     */
    final short[] contentsOfOctaveMarkRowChoices = {240, 241, 242, 243};

    final EditorToolBoxChoiceSetInformation setForOctaveMarkRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfOctaveMarkRowChoices, contentsOfOctaveMarkRowChoices);

    // Tempo Marks Row Buttons
    final short NumberOfTempoTermRowChoices = 8;
    /**
     * The four tempo tags, then 268 and 267, each behind a separator.
     */
    final short[] contentsOfTempoTermRowChoices = {258, 259, 260, 261,
            iWMToolBoxContentsSeparator, 268, iWMToolBoxContentsSeparator, 267};

    final EditorToolBoxChoiceSetInformation setForTempoMarkRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfTempoTermRowChoices, contentsOfTempoTermRowChoices);

    // Track grouping (instrument section or palette)
    final short NumberOfTrackGroupingRowChoices = 3;
    /**
     * Two tags with a separator between them.
     */
    final short[] contentsOfTrackGroupingRowChoices = {232, iWMToolBoxContentsSeparator, 231};

    final EditorToolBoxChoiceSetInformation setForTrackGroupingRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfTrackGroupingRowChoices, contentsOfTrackGroupingRowChoices);

    // Articulation buttons on rows
    final short NumberOfArticulationRowChoices = 15;
    /**
     * Two rows split by NextLine: seven tags, then seven more, with 257 last.
     */
    final short[] contentsOfArticulationRowChoices = {245, 246, 247, 248, 244,
            254, 255,
            iWMToolBoxNextLine, 249, 250, 251, 252, 253, 256,
            257};

    final EditorToolBoxChoiceSetInformation setForArticulationRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfArticulationRowChoices, contentsOfArticulationRowChoices);

    // Dynamics buttons on rows
    final short NumberOfDynamicsRowChoices = 14;
    /**
     * Two rows split by NextLine: six tags, then five, and then a separator and 266.
     */
    final short[] contentsOfDynamicsRowChoices = {202, 203, 204, 205, 206, 207,
            iWMToolBoxNextLine, 201, 199, 209, 200, 208,
            iWMToolBoxContentsSeparator, 266};

    final EditorToolBoxChoiceSetInformation setForDynamicsRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfDynamicsRowChoices, contentsOfDynamicsRowChoices);

    // Technical buttons on rows
    final short NumberOfTechnicalRowChoices = 9;
    /**
     * Combines the four string technique tags, the two pedal tags and the arpeggio tag 269, with
     * the groups split by separators.
     */
    final short[] contentsOfTechnicalRowChoices = {263, 264, 265, 262, iWMToolBoxContentsSeparator,
            300, 301,
            iWMToolBoxContentsSeparator, 269};

    final EditorToolBoxChoiceSetInformation setForTechnicalRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfTechnicalRowChoices, contentsOfTechnicalRowChoices);

    // Text buttons on rows
    final short NumberOfTextRowChoices = 7;
    /**
     * Four tags with separators; 162, 167 and 175 also appear in the favorites set.
     */
    final short[] contentsOfTextRowChoices = {162, iWMToolBoxContentsSeparator, 167, iWMToolBoxContentsSeparator,
            175, iWMToolBoxContentsSeparator, 180};

    final EditorToolBoxChoiceSetInformation setForTextRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfTextRowChoices, contentsOfTextRowChoices);

    // Miscellaneous (One)
    final short NumberOfMiscOneRowChoices = 5;
    /**
     * Three tags; 132 and 169 also open the favorites set.
     */
    final short[] contentsOfMiscOneRowChoices = {132, iWMToolBoxContentsSeparator, 169, iWMToolBoxContentsSeparator,
            170};

    final EditorToolBoxChoiceSetInformation setForMiscOneRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfMiscOneRowChoices, contentsOfMiscOneRowChoices);

    // Miscellaneous (Two)
    final short NumberOfMiscTwoRowChoices = 5;
    /**
     * Three tags with separators between them.
     */
    final short[] contentsOfMiscTwoRowChoices = {168, iWMToolBoxContentsSeparator, 174, iWMToolBoxContentsSeparator,
            177};

    final EditorToolBoxChoiceSetInformation setForMiscTwoRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfMiscTwoRowChoices, contentsOfMiscTwoRowChoices);

    // Signature buttons on row
    final short NumberOfSignatureRowChoices = 7;
    /**
     * Four tags with separators between them.
     */
    final short[] contentsOfSignatureRowChoices = {171, iWMToolBoxContentsSeparator, 227, iWMToolBoxContentsSeparator,
            228, iWMToolBoxContentsSeparator, 230};

    final EditorToolBoxChoiceSetInformation setForSignatureRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfSignatureRowChoices, contentsOfSignatureRowChoices);

    // BarStyle buttons on row
    final short NumberOfBarStyleRowChoices = 7;
    /**
     * Four tags with separators between them.
     */
    final short[] contentsOfBarStyleRowChoices = {224, iWMToolBoxContentsSeparator, 229, iWMToolBoxContentsSeparator, 226, iWMToolBoxContentsSeparator, 233};

    final EditorToolBoxChoiceSetInformation setForBarStyleRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfBarStyleRowChoices, contentsOfBarStyleRowChoices);

    // RepeatMark buttons on row use the one-flick contents
    final EditorToolBoxChoiceSetInformation setForRepeatMarkRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfRepeatMarkChoicesForOneFlick, contentsOfRepeatMarkChoicesForOneFlick);

    // BARLINE STYLE buttons on row
    final short NumberOfBarlineRowChoices = 8;
    /**
     * The six one-flick barline tags with 214 and 211 swapped, then 212 behind a separator.
     */
    final short[] contentsOfBarlineRowChoices = {215, 225, 216, 214, 211, 219, iWMToolBoxContentsSeparator, 212};

    final EditorToolBoxChoiceSetInformation setForBarlineRowChoices = new EditorToolBoxChoiceSetInformation(NumberOfBarlineRowChoices, contentsOfBarlineRowChoices);


    /**
     * The lookup table, filled once in the constructor. Row order only decides where the linear
     * scan meets a type, and each type appears in a single row.
     */
    private final iWMStyledContentsForTypeOfChoices[] listOfContentInformation;

    /**
     * Field initializers run before this body, so every set referenced below already exists when
     * the table is filled.
     */
    public ToolBoxContentsReferenceHandler() {

        // Length 31 must match the loop bound in contentsOfToolBoxForChoiceType.
        listOfContentInformation = new iWMStyledContentsForTypeOfChoices[31];
        // Landscape without one-flick: a one-flick request logs and falls back to the two-row
        // default.
        listOfContentInformation[0] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfPrimaryToolBox, setForPrimaryToolBox, setForPrimaryToolBoxiPhoneLandscape, null);
        // Default only: any style other than default logs and returns this set.
        listOfContentInformation[1] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfPrimaryToolBoxOnKeyboard, setForPrimaryToolBoxOnKeyboard, null, null);
        // Notes, rests, articulation and octave marks are the rows with all three layouts.
        listOfContentInformation[2] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfNoteChoices, setForNoteChoices, setForNoteChoicesForiPhoneLandscape, setForNoteChoicesForOneFlick);
        listOfContentInformation[3] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfRestChoices, setForRestChoices, setForRestChoicesForiPhoneLandscape, setForRestChoicesForOneFlick);
        listOfContentInformation[4] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfNoteRestPaletteOnLegacyKeyboard, setForNoteRestPaletteOnLegacyKeyboard, null, null);
        // One-flick without landscape, so a landscape request for this row returns the one-flick
        // set. The same holds for rows 6, 7, 9 and 11 to 15.
        listOfContentInformation[5] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfAccidentalChoices, setForAccidentalChoices, null, setForAccidentalChoicesForOneFlick);
        listOfContentInformation[6] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfBarlineStyleChoices, setForBarlineChoices, null, setForBarlineChoicesForOneFlick);
        listOfContentInformation[7] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfRepeatMarkChoices, setForRepeatMarkChoices, null, setForRepeatMarkChoicesForOneFlick);
        listOfContentInformation[8] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfArticulationChoices, setForArticulationChoices, setForArticulationChoicesForiPhoneLandscape, setForArticulationChoicesForOneFlick);
        listOfContentInformation[9] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfDynamicsChoices, setForDynamicsChoices, null, setForDynamicsChoicesForOneFlick);
        listOfContentInformation[10] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfOctaveMarkChoices, setForOctaveMarkChoices, setForOctaveMarkChoicesForiPhoneLandscape, setForOctaveMarkChoicesForOneFlick);
        listOfContentInformation[11] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfTempoMarkChoices, setForTempoTermChoices, null, setForTempoTermChoicesForOneFlick);
        listOfContentInformation[12] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfStringTechniqueChoices, setForStringTechnicalChoices, null, setForStringTechnicalChoicesForOneFlick);
        listOfContentInformation[13] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfPedalMarkChoices, setForPedalChoices, null, setForPedalChoicesForOneFlick);
        listOfContentInformation[14] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfNoteheadChoices, setForNoteheadChoices, null, setForNoteheadChoicesForOneFlick);
        listOfContentInformation[15] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfArpeggioChoices, setForArpeggioChoices, null, setForArpeggiolChoicesForOneFlick);
        // Rows 16 to 30 hold only a default set, so landscape and one-flick requests for them log
        // and return the default.
        listOfContentInformation[16] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfNoteheadRowChoices, setForNoteheadRowChoices, null, null);
        listOfContentInformation[17] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfTrackGroupingRowChoices, setForTrackGroupingRowChoices, null, null);
        listOfContentInformation[18] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfTechnicalRowChoices, setForTechnicalRowChoices, null, null);
        listOfContentInformation[19] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfTempoMarkRowChoices, setForTempoMarkRowChoices, null, null);
        listOfContentInformation[20] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfTextRowChoices, setForTextRowChoices, null, null);
        listOfContentInformation[21] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfMiscOneRowChoices, setForMiscOneRowChoices, null, null);
        listOfContentInformation[22] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfMiscTwoRowChoices, setForMiscTwoRowChoices, null, null);
        listOfContentInformation[23] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfSignatureRowChoices, setForSignatureRowChoices, null, null);
        listOfContentInformation[24] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfRepeatMarkRowChoices, setForRepeatMarkRowChoices, null, null);
        listOfContentInformation[25] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfBarStyleRowChoices, setForBarStyleRowChoices, null, null);
        listOfContentInformation[26] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfBarlineRowChoices, setForBarlineRowChoices, null, null);
        listOfContentInformation[27] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfArticulationRowChoices, setForArticulationRowChoices, null, null);
        listOfContentInformation[28] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfDynamicsRowChoices, setForDynamicsRowChoices, null, null);
        listOfContentInformation[29] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfOctaveMarkRowChoices, setForOctaveMarkRowChoices, null, null);
        // Last row, at index 30, which is the highest index the 31-step scan reaches.
        listOfContentInformation[30] = new iWMStyledContentsForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfFavoriteBoxDefault, setForFavoriteBoxDefault, null, null);

    }
}
