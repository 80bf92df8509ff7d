/*
 * Maps command-button identifiers to their image names, command types and values through one
 * fixed, static table of iWMCommandReference entries. An instance method finds a single entry by
 * its tag field. A static method collects the off-state image names of every entry of a given
 * command type. Both scan the table linearly from index 0, bounded by a count taken once when the
 * class is initialized. Lookups therefore depend on the table's order and its length staying
 * fixed.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.util.Log;

import java.util.ArrayList;

/**
 * Holds the table and its two lookups; there is no per-instance state, so any instance gives the
 * same answers as any other.
 */
public class iWMCommandReferenceHandler {
    /**
     * Shared, publicly reachable table that both lookups read in array order; it is not sorted by
     * any field, so each search is a linear scan that stops at the first match where it can.
     * Moving entries changes which entry wins when several share a searched value, and writes
     * through this field by other code are seen by every later lookup. Several rows repeat image
     * names or numeric arguments, so positions, not uniqueness, decide results.
     */
    public static iWMCommandReference[] commandReference = {
            new iWMCommandReference( (short) 0, "jump_to_bar_button", "NOIMAGE", (short) 2, (short) 0),
            new iWMCommandReference( (short) 16, "stop", "stop", (short) 1, (short) 0),
            new iWMCommandReference( (short) 3, "start", "stop", (short) 3, (short) 0),
            new iWMCommandReference( (short) 5, "params", "params", (short) 4, (short) 0),
            new iWMCommandReference( (short) 4, "help", "help", (short) 5, (short) 0),
            new iWMCommandReference( (short) 1, "_magnify", "_magnifyReversed", (short) 6, (short) 0),
            new iWMCommandReference( (short) 6, "music", "music", (short) 7, (short) 0),
            new iWMCommandReference( (short) 7, "_gear", "_gearReversed", (short) 8, (short) 0),
            new iWMCommandReference( (short) 10, "NOIMAGE", "NOIMAGE", (short) 10, (short) 0),
            new iWMCommandReference( (short) 9, "NOIMAGE", "NOIMAGE", (short) 9, (short) 0),
            new iWMCommandReference( (short) 11, "NOIMAGE", "NOIMAGE", (short) 11, (short) 0),
            new iWMCommandReference( (short) 12, "rest_down", "NOIMAGE", (short) 12, (short) 0),
            new iWMCommandReference( (short) 12, "rest_down_locked", "NOIMAGE", (short) 12, (short) 0),
            new iWMCommandReference( (short) 133, "piano_off", "piano_on", (short) 27, (short) 0),
            new iWMCommandReference( (short) 140, "accidentals_up", "accidentals_down", (short) 20, (short) 0),
            new iWMCommandReference( (short) 141, "accidental_sharp_up", "accidental_sharp_down", (short) 20, (short) 1),
            new iWMCommandReference( (short) 142, "accidental_natural_up", "accidental_natural_down", (short) 20, (short) 0),
            new iWMCommandReference( (short) 143, "accidental_flat_up", "accidental_flat_down", (short) 20, (short) -1),
            new iWMCommandReference( (short) 144, "courtesy_up", "courtesy_down", (short) 20, (short) 10),
            new iWMCommandReference( (short) 160, "eraser_up", "eraser_down", (short) 13, (short) 0),
            new iWMCommandReference( (short) 161, "rest_up", "rest_down", (short) 15, (short) 0),
            new iWMCommandReference( (short) 145, "dot_up", "dot_down", (short) 16, (short) 1),
            new iWMCommandReference( (short) 147, "d_dot_up", "d_dot_down", (short) 16, (short) 2),
            new iWMCommandReference( (short) 400, "note_whole_up", "note_whole_down", (short) 14, (short) 1),
            new iWMCommandReference( (short) 401, "note_half_up", "note_half_down", (short) 14, (short) 2),
            new iWMCommandReference( (short) 402, "note_quarter_up", "note_quarter_down", (short) 14, (short) 3),
            new iWMCommandReference( (short) 403, "note_8th_up", "note_8th_down", (short) 14, (short) 4),
            new iWMCommandReference( (short) 404, "note_16th_up", "note_16th_down", (short) 14, (short) 5),
            new iWMCommandReference( (short) 405, "note_32nd_up", "note_32nd_down", (short) 14, (short) 6),
            new iWMCommandReference( (short) 406, "note_64th_up", "note_64th_down", (short) 14, (short) 7),
            new iWMCommandReference( (short) 407, "note_dotted_whole_up", "note_dotted_whole_down", (short) 14, (short) 11),
            new iWMCommandReference( (short) 408, "note_dotted_half_up", "note_dotted_half_down", (short) 14, (short) 12),
            new iWMCommandReference( (short) 409, "note_dotted_quarter_up", "note_dotted_quarter_down", (short) 14, (short) 13),
            new iWMCommandReference( (short) 410, "note_dotted_8th_up", "note_dotted_8th_down", (short) 14, (short) 14),
            new iWMCommandReference( (short) 411, "note_dotted_16th_up", "note_dotted_16th_down", (short) 14, (short) 15),
            new iWMCommandReference( (short) 412, "note_dotted_32nd_up", "note_dotted_32nd_down", (short) 14, (short) 16),
            new iWMCommandReference( (short) 413, "note_double_dotted_whole_up", "note_double_dotted_whole_down", (short) 14, (short) 17),
            new iWMCommandReference( (short) 414, "note_double_dotted_half_up", "note_double_dotted_half_down", (short) 14, (short) 18),
            new iWMCommandReference( (short) 415, "note_double_dotted_quarter_up", "note_double_dotted_quarter_down", (short) 14, (short) 19),
            new iWMCommandReference( (short) 416, "note_double_dotted_8th_up", "note_double_dotted_8th_down", (short) 14, (short) 20),
            new iWMCommandReference( (short) 417, "note_double_dotted_16th_up", "note_double_dotted_16th_down", (short) 14, (short) 21),
            new iWMCommandReference( (short) 430, "rest_whole_up", "rest_whole_down", (short) 15, (short) 9),
            new iWMCommandReference( (short) 431, "rest_half_up", "rest_half_down", (short) 15, (short) 2),
            new iWMCommandReference( (short) 432, "rest_quarter_up", "rest_quarter_down", (short) 15, (short) 3),
            new iWMCommandReference( (short) 433, "rest_8th_up", "rest_8th_down", (short) 15, (short) 4),
            new iWMCommandReference( (short) 434, "rest_16th_up", "rest_16th_down", (short) 15, (short) 5),
            new iWMCommandReference( (short) 435, "rest_32nd_up", "rest_32nd_down", (short) 15, (short) 6),
            new iWMCommandReference( (short) 436, "rest_64th_up", "rest_64th_down", (short) 15, (short) 7),
            new iWMCommandReference( (short) 437, "rest_whole_up", "rest_whole_down", (short) 15, (short) 11),
            new iWMCommandReference( (short) 438, "rest_dotted_half_up", "rest_dotted_half_down", (short) 15, (short) 12),
            new iWMCommandReference( (short) 439, "rest_dotted_quarter_up", "rest_dotted_quarter_down", (short) 15, (short) 13),
            new iWMCommandReference( (short) 440, "rest_dotted_8th_up", "rest_dotted_8th_down", (short) 15, (short) 14),
            new iWMCommandReference( (short) 441, "rest_dotted_16th_up", "rest_dotted_16th_down", (short) 15, (short) 15),
            new iWMCommandReference( (short) 442, "rest_dotted_32nd_up", "rest_dotted_32nd_down", (short) 15, (short) 16),
            new iWMCommandReference( (short) 443, "rest_whole_up", "rest_whole_down", (short) 15, (short) 17),
            new iWMCommandReference( (short) 444, "rest_double_dotted_half_up", "rest_double_dotted_half_down", (short) 15, (short) 18),
            new iWMCommandReference( (short) 445, "rest_double_dotted_quarter_up", "rest_double_dotted_quarter_down", (short) 15, (short) 19),
            new iWMCommandReference( (short) 446, "rest_double_dotted_8th_up", "rest_double_dotted_8th_down", (short) 15, (short) 20),
            new iWMCommandReference( (short) 447, "rest_double_dotted_16th_up", "rest_double_dotted_16th_down", (short) 15, (short) 21),
            new iWMCommandReference( (short) 500, "single_right_arrow", "single_right_arrow", (short) 31, (short) 0),
            new iWMCommandReference( (short) 501, "single_left_arrow", "single_left_arrow", (short) 31, (short) 0),
            new iWMCommandReference( (short) 130, "NOIMAGE", "NOIMAGE", (short) 28, (short) 0),
            new iWMCommandReference( (short) 131, "palette_mover", "palette_mover", (short) 29, (short) 0),
            new iWMCommandReference( (short) 176, "v1_up", "v1_up", (short) 23, (short) 0),
            new iWMCommandReference( (short) 178, "harmony_up", "harmony_down", (short) 25, (short) 0),
            new iWMCommandReference( (short) 179, "no_edit_up", "no_edit_down", (short) 26, (short) 0),
            new iWMCommandReference( (short) 163, "beam_up", "beam_down", (short) 17, (short) 0),
            new iWMCommandReference( (short) 164, "triplets_up", "triplets_down", (short) 18, (short) 0),
            new iWMCommandReference( (short) 165, "tie_up", "tie_down", (short) 19, (short) 0),
            new iWMCommandReference( (short) 210, "bar_up", "bar_down", (short) 32, (short) 0),
            new iWMCommandReference( (short) 150, "edit_up", "edit_down", (short) 43, (short) 0),
            new iWMCommandReference( (short) 151, "copy_up", "copy_down", (short) 44, (short) 0),
            new iWMCommandReference( (short) 152, "paste_up", "paste_down", (short) 45, (short) 0),
            new iWMCommandReference( (short) 153, "undo_up", "undo_down", (short) 46, (short) 0),
            new iWMCommandReference( (short) 154, "redo_up", "redo_down", (short) 47, (short) 0),
            new iWMCommandReference( (short) 212, "remove_bar_up", "remove_bar_down", (short) 36, (short) 0),
            new iWMCommandReference( (short) 227, "key_change_up", "key_change_down", (short) 37, (short) 0),
            new iWMCommandReference( (short) 228, "time_change_up", "time_change_down", (short) 38, (short) 0),
            new iWMCommandReference( (short) 230, "tempo_change_up", "tempo_change_down", (short) 39, (short) 0),
            new iWMCommandReference( (short) 171, "clef_change_up", "clef_change_down", (short) 40, (short) 0),
            new iWMCommandReference( (short) 211, "normal_bar_up", "normal_bar_down", (short) 33, (short) 0),
            new iWMCommandReference( (short) 214, "double_bar_up", "double_bar_down", (short) 33, (short) 1),
            new iWMCommandReference( (short) 219, "endbar_up", "endbar_down", (short) 33, (short) 2),
            new iWMCommandReference( (short) 215, "repeat_begins_up", "repeat_begins_down", (short) 33, (short) 3),
            new iWMCommandReference( (short) 216, "repeat_ends_up", "repeat_ends_down", (short) 33, (short) 4),
            new iWMCommandReference( (short) 225, "repeat_doubleside_up", "repeat_doubleside_down", (short) 33, (short) 5),
            new iWMCommandReference( (short) 223, "volte1_up", "volte1_down", (short) 34, (short) 1),
            new iWMCommandReference( (short) 213, "fine_up", "fine_down", (short) 34, (short) 7),
            new iWMCommandReference( (short) 217, "segno_up", "segno_down", (short) 34, (short) 6),
            new iWMCommandReference( (short) 218, "coda_up", "coda_down", (short) 34, (short) 5),
            new iWMCommandReference( (short) 221, "dc_up", "dc_down", (short) 34, (short) 3),
            new iWMCommandReference( (short) 220, "ds_up", "ds_down", (short) 34, (short) 2),
            new iWMCommandReference( (short) 222, "to_coda_up", "to_coda_down", (short) 34, (short) 4),
            new iWMCommandReference( (short) 224, "simile_up", "simile_down", (short) 35, (short) 1),
            new iWMCommandReference( (short) 229, "simile2_up", "simile2_down", (short) 35, (short) 2),
            new iWMCommandReference( (short) 226, "slash_up", "slash_down", (short) 35, (short) 3),
            new iWMCommandReference( (short) 233, "multibar_rest_up", "multibar_rest_down", (short) 41, (short) 0),
            new iWMCommandReference( (short) 231, "bracket_up", "bracket_down", (short) 42, (short) 0),
            new iWMCommandReference( (short) 232, "brace_up", "brace_down", (short) 42, (short) 1),
            new iWMCommandReference( (short) 166, "more_up", "more_down", (short) 50, (short) 0),
            new iWMCommandReference( (short) 132, "itemmover_up", "itemmover_down", (short) 30, (short) 0),
            new iWMCommandReference( (short) 162, "chord_up", "chord_down", (short) 56, (short) 0),
            new iWMCommandReference( (short) 168, "slur_up", "slur_down", (short) 64, (short) 0),
            new iWMCommandReference( (short) 177, "hide_rest_up", "hide_rest_down", (short) 68, (short) 0),
            new iWMCommandReference( (short) 169, "ptran_up", "ptran_down", (short) 51, (short) 0),
            new iWMCommandReference( (short) 170, "rhythmic_notation_up", "rhythmic_notation_down", (short) 52, (short) 0),
            new iWMCommandReference( (short) 167, "text_up", "text_down", (short) 57, (short) 0),
            new iWMCommandReference( (short) 175, "lyrics_up", "lyrics_down", (short) 53, (short) 0),
            new iWMCommandReference( (short) 180, "rehearsal_mark_up", "rehearsal_mark_down", (short) 69, (short) 0),
            new iWMCommandReference( (short) 174, "gracenote_up", "gracenote_down", (short) 54, (short) 0),
            new iWMCommandReference( (short) 270, "glissando_up", "glissando_down", (short) 55, (short) 7),
            new iWMCommandReference( (short) 199, "dynamics_sf_up", "dynamics_sf_down", (short) 65, (short) 55),
            new iWMCommandReference( (short) 200, "dynamics_fp_up", "dynamics_fp_down", (short) 65, (short) 50),
            new iWMCommandReference( (short) 209, "dynamics_sfz_up", "dynamics_sfz_down", (short) 65, (short) 90),
            new iWMCommandReference( (short) 201, "dynamics_fff_up", "dynamics_fff_down", (short) 65, (short) 40),
            new iWMCommandReference( (short) 202, "dynamics_ff_up", "dynamics_ff_down", (short) 65, (short) 30),
            new iWMCommandReference( (short) 203, "dynamics_f_up", "dynamics_f_down", (short) 65, (short) 20),
            new iWMCommandReference( (short) 204, "dynamics_mf_up", "dynamics_mf_down", (short) 65, (short) 10),
            new iWMCommandReference( (short) 205, "dynamics_mp_up", "dynamics_mp_down", (short) 65, (short) -10),
            new iWMCommandReference( (short) 206, "dynamics_p_up", "dynamics_p_down", (short) 65, (short) -20),
            new iWMCommandReference( (short) 207, "dynamics_pp_up", "dynamics_pp_down", (short) 65, (short) -30),
            new iWMCommandReference( (short) 208, "dynamics_ppp_up", "dynamics_ppp_down", (short) 65, (short) -40),
            new iWMCommandReference( (short) 266, "dynamics_arrows_up", "dynamics_arrows_down", (short) 61, (short) 0),
            new iWMCommandReference( (short) 240, "_8va_up", "_8va_down", (short) 62, (short) 12),
            new iWMCommandReference( (short) 241, "_8vb_up", "_8vb_down", (short) 62, (short) -12),
            new iWMCommandReference( (short) 242, "_15ma_up", "_15ma_down", (short) 62, (short) 24),
            new iWMCommandReference( (short) 243, "_15mb_up", "_15mb_down", (short) 62, (short) -24),
            new iWMCommandReference( (short) 244, "articulation_staccatissimo_up", "articulation_staccatissimo_down", (short) 58, (short) 11),
            new iWMCommandReference( (short) 245, "articulation_staccato_up", "articulation_staccato_down", (short) 58, (short) 1),
            new iWMCommandReference( (short) 246, "articulation_accent_up", "articulation_accent_down", (short) 58, (short) 2),
            new iWMCommandReference( (short) 247, "articulation_tenuto_up", "articulation_tenuto_down", (short) 58, (short) 3),
            new iWMCommandReference( (short) 248, "articulation_marcato_up", "articulation_marcato_down", (short) 58, (short) 5),
            new iWMCommandReference( (short) 249, "articulation_marcato_tenuto_up", "articulation_marcato_tenuto_down", (short) 58, (short) 14),
            new iWMCommandReference( (short) 250, "articulation_marcato_staccato_up", "articulation_marcato_staccato_down", (short) 58, (short) 15),
            new iWMCommandReference( (short) 251, "articulation_staccato_tenuto_up", "articulation_staccato_tenuto_down", (short) 58, (short) 12),
            new iWMCommandReference( (short) 252, "articulation_accent_tenuto_up", "articulation_accent_tenuto_down", (short) 58, (short) 4),
            new iWMCommandReference( (short) 253, "articulation_accent_staccato_up", "articulation_accent_staccato_down", (short) 58, (short) 13),
            new iWMCommandReference( (short) 254, "articulation_trill_up", "articulation_trill_down", (short) 58, (short) 7),
            new iWMCommandReference( (short) 255, "articulation_turn_up", "articulation_turn_down", (short) 58, (short) 8),
            new iWMCommandReference( (short) 256, "articulation_mordent_up", "articulation_mordent_down", (short) 58, (short) 16),
            new iWMCommandReference( (short) 257, "articulation_tremolo_up", "articulation_tremolo_down", (short) 58, (short) 17),
            new iWMCommandReference( (short) 258, "tempo_term_rit_up", "tempo_term_rit_down", (short) 60, (short) 9),
            new iWMCommandReference( (short) 259, "tempo_term_accel_up", "tempo_term_accel_down", (short) 60, (short) 18),
            new iWMCommandReference( (short) 260, "tempo_term_fermata_up", "tempo_term_fermata_down", (short) 60, (short) 6),
            new iWMCommandReference( (short) 261, "tempo_term_atempo_up", "tempo_term_atempo_down", (short) 60, (short) 10),
            new iWMCommandReference( (short) 262, "techguide_natural_harmonics_up", "techguide_natural_harmonics_down", (short) 59, (short) 1),
            new iWMCommandReference( (short) 263, "techguide_left_hand_pizzicato_up", "techguide_left_hand_pizzicato_down", (short) 59, (short) 2),
            new iWMCommandReference( (short) 265, "techguide_upbow_up", "techguide_upbow_down", (short) 59, (short) 4),
            new iWMCommandReference( (short) 264, "techguide_downbow_up", "techguide_downbow_down", (short) 59, (short) 3),
            new iWMCommandReference( (short) 269, "techguide_arppegio_up", "techguide_arppegio_down", (short) 59, (short) 8),
            new iWMCommandReference( (short) 300, "techguide_pedal_on_up", "techguide_pedal_on_down", (short) 59, (short) 5),
            new iWMCommandReference( (short) 301, "techguide_pedal_off_up", "techguide_pedal_off_down", (short) 59, (short) 6),
            new iWMCommandReference( (short) 268, "breakmark_caesura_up", "breakmark_caesura_down", (short) 63, (short) 2),
            new iWMCommandReference( (short) 267, "breakmark_breath_up", "breakmark_breath_down", (short) 63, (short) 1),
            new iWMCommandReference( (short) 271, "head_default_up", "head_default_down", (short) 66, (short) 0),
            new iWMCommandReference( (short) 272, "head_x_up", "head_x_down", (short) 66, (short) 1),
            new iWMCommandReference( (short) 273, "head_circled_x_up", "head_circled_x_down", (short) 66, (short) 2),
            new iWMCommandReference( (short) 274, "head_square_up", "head_square_down", (short) 66, (short) 3),
            new iWMCommandReference( (short) 275, "head_harmonics_up", "head_harmonics_down", (short) 66, (short) 5),
            new iWMCommandReference( (short) 276, "head_triangle_up", "head_triangle_down", (short) 66, (short) 4),
    };
    /**
     * Log tag used only by the constructor's verbose message; the lookup failure path logs under
     * its own literal tag.
     */
    private static final String TAG = "[iWMCommandReferenceHandler]";

    /**
     * Package-private, so only classes in this package can create an instance; the tag lookup is
     * an instance method and needs one, while the image-list method is static and does not.
     */
    iWMCommandReferenceHandler(){
        Log.v(TAG,"Constructor is called.");
    }

    /**
     * Returns the first table entry whose tag equals the given tag, or null after logging when no
     * entry matches. Callers must handle null. For a duplicated tag such as 12, only the earlier
     * entry is ever returned.
     */
    public iWMCommandReference commandReferenceOfCommandButton(short tag){
        // The bound is the table length captured at class initialization, not a fresh read of the
        // array, so the table must keep that length after the class is loaded.
        for (int i=0; i< NumberOfCommandReferences; i++){
            // Plain value comparison of the requested tag against each entry's tag; the first
            // equal entry ends the search, so later entries with the same tag are never reached.
            if (tag == iWMCommandReferenceHandler.commandReference[i].tag){
                // Returns the table's own entry object, so changes a caller makes to its fields
                // are visible to every later lookup.
                return iWMCommandReferenceHandler.commandReference[i];
            }
        }
        // Reached only when no entry matched, after every one of the NumberOfCommandReferences
        // entries was checked. For example, a tag of 999 scans the whole table, logs "!!! Invalid
        // Button Tag (999)" at error level and falls through to the null return.
        Log.e("[CommandButton (commandReferenceOfCommandButton)","!!! Invalid Button Tag (" + tag + ")");
        // Null is the only signal for an unknown tag; no exception is thrown, so a caller that
        // dereferences the result without checking fails later and further from the cause.
        return null;
    }
    
    /**
     * Builds, in table order, the list of off-state image names for all entries whose commandType
     * equals the argument. Three outcomes are possible: a list of names when every matching entry
     * has an image, an empty list when no entry has that command type, and null as soon as any
     * matching entry's offImage is "NOIMAGE". Callers must tell null apart from empty, since the
     * two mean different things.
     */
    public static ArrayList<String> listOfButtonImagesOfCommandType(short commandType){
        // A new list is made on each call, so callers may change it without touching the table or
        // other callers' results.
        ArrayList<String> buttonImages = new ArrayList<>();
        // Unlike the tag lookup, this scan does not stop at the first match; it visits every entry
        // so that all entries of the type are gathered, unless a "NOIMAGE" entry ends it early.
        for (int i=0; i<NumberOfCommandReferences; i++){
            // Entries are selected only by command type; tags and the remaining arguments play no
            // part here, so entries with different tags but the same type all contribute.
            if (iWMCommandReferenceHandler.commandReference[i].commandType == commandType){
                // Only the off-state image is gathered; the other image name of each entry is
                // ignored by this method.
                String offImage = iWMCommandReferenceHandler.commandReference[i].offImage;
                // String content is compared with equals rather than reference identity, so any
                // "NOIMAGE" string matches, however it was built.
                if (offImage.equals("NOIMAGE")){
                    // One image-less entry voids the whole result, even if names were already
                    // gathered. For example, if a type's matches are, in table order, an entry
                    // with image A and then a "NOIMAGE" entry, the list holding A is discarded and
                    // null is returned. If the "NOIMAGE" entry came first, null is returned before
                    // A is ever reached.
                    return null;
                }
                // Names are appended in table order, so the list order follows the array and not
                // tag or value order; duplicate names in matching entries appear more than once.
                buttonImages.add(offImage);
            }
        }
        // Reached only when no matching entry lacked an image; with no entries of the given type
        // at all, this is an empty list rather than null.
        return buttonImages;
    }
    
    /**
     * Java static initializers run in textual order, and commandReference is declared above this
     * field, so the array already exists when its length is read here. Because the value is
     * computed once and kept, both loops use this fixed bound instead of the array's current
     * length.
     */
    private static final int NumberOfCommandReferences = iWMCommandReferenceHandler.commandReference.length;

}
