/*
 * Short constants that name the tags of on-screen controls, palettes and views, plus a set of note
 * value codes. Values fall into numeric ranges by kind: 0 to 18 for top-level controls, 198 to 276
 * for notation mark buttons, 400 to 447 for note and rest buttons and 1400 to 1421 for palettes
 * and tool boxes. Within this class no two constants share a value, and the largest, 2000, fits in
 * a short. Indentation has no effect on the values, and declaration order often differs from
 * numeric order.
 */
package com.fentavia.iwritemusic.Definitions;

public final class ObjectTagList {

    // The homeButton is a Static Object..
    public static final short HomeButtonTag = 0;
    /**
     * Top-level controls use each value from 0 to 18 once, spread over this block and the settings
     * buttons 6 to 9 further down; PlaybackButtonTag 3 is declared before SelectedNoteViewTag 2.
     */
    public static final short GoToPageViewButtonTag = 1;
    public static final short PlaybackButtonTag = 3;

    public static final short SelectedNoteViewTag = 2;
    public static final short QuickHelpButtonTag = 4;

        public static final short WhatsNewButtonTag = 10;
        public static final short BugReportButtonTag = 11;

    public static final short MenuButtonTag = 18;
        public static final short CommandLockButtonTag = 12;
        public static final short MenuBackgroundViewTag = 13;
        public static final short MenuNavigationBarTag = 14;
        public static final short MenuTableViewTag = 15;

    public static final short JumpToBarButtonTag = 16;

    public static final short BarNumberLabelTag = 17;

    public static final short PlaybackOptionButtonTag = 5;

    // Barline Styles
        public static final short BARBUTTONTAG = 210;
        /**
         * Bar and barline buttons run 211 to 233 directly after BARBUTTONTAG 210 with no gaps, and
         * the dynamic buttons end at 209 just below.
         */
        public static final short NormalBarButtonTag = 211;
        public static final short DeleteBarButtonTag = 212;
        public static final short FineButtonTag = 213;
        public static final short DoubleBarButtonTag = 214;
        public static final short RepeatBeginsButtonTag = 215;
        public static final short RepeatEndsButtonTag = 216;
        public static final short SegnoButtonTag = 217;
        public static final short CodaButtonTag = 218;
        public static final short EndBarButtonTag = 219;
        public static final short DSButtonTag = 220;
        public static final short DCButtonTag = 221;
        public static final short ToCodaButtonTag = 222;
        public static final short EndingButtonTag = 223;
        public static final short OneBarRepeatButtonTag = 224;
        public static final short RepeatEndsBeginsButtonTag = 225;
        public static final short SlashNotationButtonTag = 226;
        public static final short KeyChangeButtonTag = 227;
        public static final short TimeChangeButtonTag = 228;
        public static final short TwoBarsRepeatButtonTag = 229;
        public static final short TempoChangeButtonTag = 230;
        public static final short BracketButtonTag = 231;
        public static final short BraceButtonTag = 232;
        public static final short MultiBarRestButtonTag = 233;


        // --- Sub Top row Buttons
        public static final short CHORDSBUTTONTAG = 162;
        /**
         * The sub top row uses 162 to 169, with erase 160 and rest 161 below it; Tuplet 164 is
         * declared before Beam 163.
         */
        public static final short TUPLETBUTTONTAG = 164;
        public static final short BEAMBUTTONTAG = 163;
        public static final short TIEBUTTONTAG = 165;
        public static final short SLURBUTTONTAG = 168;
        public static final short PARTIALTRANSPOSEBUTTONTAG = 169;

        // Note and Rests
        public static final short ERASEBUTTONTAG = 160;

        //Rest Rhythmic Value
        public static final short RESTBUTTONTAG = 161;

        // Rhythmic Value
        public static final short QuarterNoteButtonTag = 402;

        /**
         * Plain note value buttons rise as the value halves: whole 400, half 401, quarter 402,
         * eighth 403, sixteenth 404, thirty-second 405 and sixty-fourth 406. The whole, half and
         * sixty-fourth tags are declared in the keyboard block further down.
         */
        public static final short EighthNoteButtonTag = 403;
        public static final short SixteenthNoteButtonTag = 404;
        public static final short ThirtySecondNoteButtonTag = 405;


        // Note Head
        public static final short xHeadButtonTag = 272;
        /**
         * Note head buttons occupy 271 to 276, where 271 is DefaultHeadButtonTag declared with the
         * choice box, so this range follows glissando at 270.
         */
        public static final short xCircledHeadButtonTag = 273;
        public static final short squareHeadButtonTag = 274;
        public static final short squareFrameHeadButtonTag = 275;
        public static final short triangleHeadButtonTag = 276;


        public static final short MOREBUTTONTAG = 166;
        public static final short TEXTBUTTONTAG = 167;



            // Second Row/Column items.
            // Stem
            public static final short StemChangeButtonTag = 173;

            // Note head
            public static final short NoteheadChangeButtonTag = 172;

            // ClefChange
            public static final short ClefChangeButtonTag = 171;
            // Rhythmic Notation
            public static final short RHYTHMICNOTATIONBUTTONTAG = 170;

            // aligned to first row
            public static final short MovePaletteButtonTag = 131;
            /**
             * Together with ENTRYMODEBUTTONTag 130, declared further down, these fill 130 to 133.
             */
            public static final short ItemMoverButtonTag = 132;
            public static final short KeyboardButtonTag = 133;

            public static final short HideRestButtonTag = 177;

            // for Text
            public static final short LyricsButtonTag = 175;
            /**
             * Second-row buttons take every value from 170 to 180, split across the stem, note
             * head, clef, rhythmic notation, hide rest, text and below-first-row groups.
             */
            public static final short SingleHarmonyButtonTag = 178;
            public static final short RehearsalMarkButtonTag = 180;

            // show  after first row bottom.
            public static final short GraceNoteButtonTag = 174;
            public static final short NoEntryButtonTag = 179;
            public static final short VoiceChangeButtonTag = 176;
            /**
             * Edit commands take 151 to 154, and EDITBUTTONTAG 150, declared later, completes the
             * run from 150.
             */
            public static final short CopyButtonTag = 151;
            public static final short PasteButtonTag = 152; // Like Paste
            public static final short UndoButtonTag = 153;
            public static final short RedoButtonTag = 154;


        public static final short CourtesyButtonTag = 144;
        /**
         * Accidental and dot buttons fill 140 to 147: AccidentalButtonTag 140, sharp 141, natural
         * 142, flat 143, courtesy 144, then the dot buttons 145 to 147 declared with the keyboard
         * values.
         */
        public static final short FLATBUTTONTAG = 143;
        public static final short SHARPBUTTONTAG = 141;
        public static final short NATURALBUTTONTAG = 142;

            public static final short ShowLeftItemsButtonTag = 501;
            public static final short ShowRightItemsButtonTag = 500;

            // Transpose Keys
            public static final short SetKeyToButtonTag = 535;
            /**
             * These continue the value selector range 530 to 534 up to 536.
             */
            public static final short TransposeButtonTag = 536;


        public static final short ENTRYMODEBUTTONTag = 130;

        // ToolBoxTAg
        public static final short AdditionalToolBoxTag = 1420;



            public static final short EditorSettingButtonTag = 7;
            public static final short ScoreSettingButtonTag = 6;
            public static final short SongTitleButtonTag = 8;

            public static final short FAQButtonTag = 9;

        // Dynamic Section Buttons
        public static final short PianissimoButtonTag = 207;
        /**
         * Dynamic buttons run from TripleForteButtonTag 201 to TriplePianoButtonTag 208, so the
         * tag rises as the marking gets softer, e.g. forte 203 and piano 206. Subito, forte-piano
         * and sforzando take 198, 199, 200 and 209 around them.
         */
        public static final short PianoButtonTag = 206;
        public static final short MezzoPianoButtonTag = 205;
        public static final short MezzoForteButtonTag = 204;
        public static final short ForteButtonTag = 203;
        public static final short FortissimoButtonTag = 202;
        public static final short TripleForteButtonTag = 201;
        public static final short FortePianoButtonTag = 200;
        public static final short SubitoPianoButtonTag = 198;
        public static final short SubitoForteButtonTag = 199;
        public static final short TriplePianoButtonTag = 208;
        public static final short SforzandoButtonTag = 209;

            // Articulation ...

            public static final short AccentButtonTag = 246;
            /**
             * Articulation buttons take 244 to 253, between the octave mark buttons 240 to 243 and
             * the ornament and tempo buttons 254 to 261.
             */
            public static final short StaccatoButtonTag = 245;
            public static final short StaccatissimoButtonTag = 244;
            public static final short TenutoButonTag = 247;
            public static final short MarcatoButtonTag = 248;
            public static final short AccentTenutoButtonTag = 252;
            public static final short StaccatoTenutoButtonTag = 251;
            public static final short AccentStaccatoButtonTag = 253;

            public static final short MarcatoTenutoButtonTag = 249;
            public static final short MarcatoStaccatoButtonTag = 250;

            public static final short OttavaButtonTag= 240;
            public static final short OttavbButtonTag= 241;
            public static final short QuindicesimaButtonTag= 242;
            public static final short QuindicesimbButtonTag= 243;

            public static final short TrillButtonTag= 254;
            public static final short TurnButtonTag= 255;
            public static final short MordentButtonTag= 256;
            public static final short TremoloButtonTag= 257;
            public static final short RitButtonTag= 258;
            public static final short AccelerandoButtonTag= 259;
            public static final short aTempoButtonTag= 261;
            /**
             * Fermata is 260 and a tempo is 261, the reverse of their declaration order.
             */
            public static final short FermataButtonTag= 260;

            // striking sections items
            public static final short NaturalHarmonicsButtonTag = 262;
            /**
             * Striking buttons run 262 to 270 without gaps, so notation buttons use every value
             * from 198 to 276.
             */
            public static final short LeftHandPizzicatoButtonTag = 263;

            public static final short DownBowButtonTag = 264;
            public static final short UpBowButtonTag = 265;
            public static final short DynamicsArrowsButtonTag = 266;
            public static final short BreathMarkButtonTag= 267;
            public static final short CaesuraButtonTag= 268;
            public static final short ArpeggioButtonTag = 269;
            public static final short GlissandoButtonTag= 270;


            //playerButtonsTag
            public static final short StopButtonTag = 380;
            /**
             * Player controls sit at 380 to 382 and pedal buttons at 300 and 301, apart from every
             * other range.
             */
            public static final short PlayButtonTag = 381;
            public static final short VolumeButtonTag = 382;
            // next button is the pedal for piano
            public static final short PedalOnButtonTag = 300;
            public static final short PedalOffButtonTag = 301;

        public static final short QUARTER = 1203 ;
        /**
         * Note value codes run from NONE 1200 through THIRTYSECOND 1206 in halving order. From
         * whole to thirty-second each equals its note button tag plus 801, e.g.
         * QuarterNoteButtonTag 402 plus 801 gives QUARTER 1203.
         */
        public static final short HALF = 1202 ;
        public static final short WHOLE = 1201 ;
        public static final short NONE = 1200 ;
        public static final short EIGHTH = 1204 ;
        public static final short SIXTEENTH = 1205 ;
        public static final short THIRTYSECOND= 1206;

        public static final short OneFlickRightSelectionViewTag  = 1551;
        public static final short OneFlickLeftSelectionViewTag = 1550;
        public static final short OneFlickSelectedItemViewTag  = 1552;

        public static final short PrimaryPalettePortrait = 1409;
        /**
         * Palette tags fill 1400 to 1415, with portrait and landscape forms of one palette on
         * adjacent values, such as 1409 and 1410.
         */
        public static final short PrimaryPaletteLandscape = 1410;
        public static final short EditCommandPaletteLandscape = 1412;
        public static final short EditCommandPalettePortrait = 1411;
        public static final short AccidentalCommandPalettePortrait = 1414;
        public static final short AccidentalCommandPaletteLandscape = 1415 ;
        public static final short UndockedRestPalette = 1401;
        public static final short UndockedNotePalette = 1400;
        public static final short BarCommandPalette = 1403;


        public static final short MoreCommandPalette = 1402 ;
        public static final short PrimaryPaletteOnKeyboard = 1407;
        public static final short KeyboardNoteRestPalette = 1408;
        public static final short MoreCommandPaletteRightAligned = 1406;

        // Tag List of All iWMCommandPalette
        public static final short PrimaryCommandPalette = 1405;
        public static final short DockedNoteRestPaletteBase = 1413;
        public static final short DockedNoteRestPalette = 1404;

        // for choice box
         public static final short ChoiceBoxTag = 1418;
         /**
          * DefaultHeadButtonTag belongs to the note head range 271 to 276 despite being declared
          * here; ChoiceBoxTag sits in the 1416 to 1421 block.
          */
         public static final short DefaultHeadButtonTag= 271;

         public static final short WritingLocationIndicatorTag = 1300;

        // ObjectIDs for ValueSelectorView
        public static final short ValueSelectorViewTag = 530;
        /**
         * Value selector tags run 530 to 534, followed by 535 and 536 for the transpose key
         * buttons declared above.
         */
        public static final short CancelButtonTAg  = 532;
        public static final short DoneButtonTag  = 531;
        public static final short ApplyButtonTag = 533;
        public static final short AutoButtonTag  = 534;

        public static final short SelectedLocationIndicatorTag  = 1301;
        /**
         * Page view tags take 1500 to 1503, and the two location indicators take 1300 and 1301.
         */
        public static final short PageViewTag  = 1500;
        public static final short pScrollViewTag  = 1501;
        public static final short PageControlViewTag  = 1503;
        public static final short DoneButtonOfListOfScoreAndPartsViewControllerTag  = 1502;
        public static final short AccidentalButtonTag  = 140;          // Keyboard
        /**
         * Dotted note buttons take 407 to 412 in the same order as the plain ones, so each is its
         * plain tag plus 7, e.g. dotted quarter 409 is 402 plus 7.
         */
        public static final short DottedWholeNoteButtonTag = 407 ;    // Keyboard
        public static final short DottedHalfNoteButtonTag = 408;       // Keyboard
        public static final short DottedQuarterNoteButtonTag= 409;     // Keyboard
        public static final short DottedEighthNoteButtonTag= 410;      // Keyboard
        public static final short DottedSixteenthNoteButtonTag= 411;   // Keyboard
        public static final short  SixtyFourthNoteButtonTag= 406;      // Keyboard

        public static final short DoubleDotButtonTag = 147;            // keyboard
        public static final short DottedThirtySecondNoteButtonTag  = 412; // keyboard
        /**
         * Double dotted note buttons take 413 to 417, each its plain tag plus 13, e.g. double
         * dotted half 414 is 401 plus 13; there is no double dotted thirty-second.
         */
        public static final short DoubleDottedWholeNoteButtonTag  = 413 ; // keyboard
        public static final short DoubleDottedHalfNoteButtonTag   = 414  ; // keyboard
        public static final short DoubleDottedQuarterNoteButtonTag  = 415; // keyboard
        public static final short DoubleDottedEighthNoteButtonTag   = 416; // keyboard
        public static final short DoubleDottedSixteenthNoteButtonTag  = 417; // keyboard
        public static final short  SingleDotButtonTag = 146;           // Keyboard


        public static final short FavoriteSettingViewTag = 1421;
        public static final short WebViewTag = 1700;
        // ObjectIDs for ImageView
        public static final short ImageViewTag = 1701;
        /**
         * The notation, item mover and note entry views take 900 to 902, while this palette tag
         * 1419 lies in the 1416 to 1421 block.
         */
        public static final short NoteRestPaletteOnLegacyKeyboardTag  = 1419;
        public static final short ItemMoverTag = 901;
        public static final short NotationViewTag = 900;
        public static final short NoteEntryViewTag = 902;
        public static final short OneFlickViewTag = 1416;
        public static final short PriamaryToolBoxTag = 1417;

        public static final short ChordBarViewTagDefault = 2000;
        /**
         * 1000 and 2000 lie outside every other range in this class.
         */
        public static final short TrackEditorViewTagDefault = 1000;
        public static final short DOTBUTTONTAG = 145;
        public static final short EDITBUTTONTAG = 150;


        public static final short PickerViewTag =  1600;
        /**
         * The loading indicator 800 stands alone, and the picker and recycle tags take 1600 and
         * 1601.
         */
        public static final short LoadingIndicatorTag =  800;
        public static final short RecycleTag =  1601;

        public static final short HalfNoteButtonTag = 401;       // N Keyboard
        /**
         * Every rest button tag is its note button tag plus 30, e.g. quarter note 402 and quarter
         * rest 432, dotted eighth note 410 and dotted eighth rest 440.
         */
        public static final short QuarterRestButtonTag = 432;
        public static final short WholeNoteButtonTag = 400;       // N Keyboard

        public static final short DottedWholeRestButtonTag = 437;    // R Keyboard
        public static final short DottedHalfRestButtonTag = 438;       // R Keyboard
        public static final short DottedQuarterRestButtonTag= 439;     // R Keyboard
        public static final short DottedEighthRestButtonTag= 440;      // R Keyboard
        public static final short DottedSixteenthRestButtonTag= 441;   // R Keyboard
        public static final short SixtyFourthRestButtonTag= 436;      // R Keyboard


        public static final short DottedThirtySecondRestButtonTag  = 442; // R keyboard
        public static final short DoubleDottedHalfRestButtonTag   = 444  ; // R keyboard
        public static final short DoubleDottedQuarterRestButtonTag  = 445; // R keyboard
        public static final short DoubleDottedEighthRestButtonTag   = 446; // R keyboard
        public static final short DoubleDottedSixteenthRestButtonTag  = 447; // R keyboard
        /**
         * 443 is the double dotted whole note tag 413 plus 30, the same shift used by every other
         * rest tag.
         */
        public static final short  DoubleDottedWholeRestButtonTag  = 443 ; // R keyboard

        public static final short WholeRestButtonTag = 430;
        public static final short HalfRestButtonTag = 431;
        public static final short SixteenthRestButtonTag = 434;
        public static final short ThirtySecondRestButtonTag = 435;
        /**
         * With this eighth rest at 433, plain rests fill 430 to 436 in halving order.
         */
        public static final short EighthRestButtonTag = 433;     // R Keyboard
}
