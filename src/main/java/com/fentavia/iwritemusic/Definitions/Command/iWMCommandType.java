/*
 * Holds the numeric codes that identify editor commands as public static short constants, with no
 * methods or state of its own. Commands take consecutive values from 0 to 69, and -1 marks the
 * absence of a command. Blank lines split the codes into groups, and the numbering carries on from
 * one group to the next without restarting. Nothing here checks that values are unique, so a
 * duplicate would make two commands indistinguishable.
 */
package com.fentavia.iwritemusic.Definitions.Command;

@SuppressWarnings("unused")
public class iWMCommandType {

    /**
     * -1 lies below the range of real codes, so it can never equal a defined command.
     */
    public static final short CommandUndefined = -1;

    /**
     * Codes 0 to 5; the next group continues at 6 with no gap.
     */
    public static final short HomeCommand = 0;
    public static final short JumpToBarCommand = 1;
    public static final short JumpToBarForQuickHelpCommand = 2;
    public static final short PlaybackCommand = 3;
    public static final short PlaybackOptionCommand = 4;
    public static final short QuickHelpCommand = 5;


    /**
     * Codes 6 to 13.
     */
    public static final short PageViewCommand = 6;
    public static final short ScoreSettingCommand = 7;
    public static final short EditorSettingCommand = 8;
    public static final short FAQCommand = 9;
    public static final short WhatsNewCommand = 10;
    public static final short BugReportCommand = 11;
    public static final short CommandLockCommand = 12;
    public static final short EraseCommand = 13;


    /**
     * The largest group, codes 14 to 31.
     */
    public static final short NoteCommand = 14;
    public static final short RestCommand = 15;
    public static final short DotCommand = 16;
    public static final short BeamCommand = 17;
    public static final short TupletCommand = 18;
    public static final short TieCommand = 19;
    public static final short AccidentalCommand = 20;
    public static final short NoteReplaceCommand = 21;
    public static final short MoveNoteheadCommand = 22;
    public static final short VoiceChangeCommand = 23;
    public static final short KeyboardEntryCommand = 24;
    public static final short HarmonyEntryCommand = 25;
    public static final short NoEntryCommand = 26;
    public static final short ShowHideKeyboardCommand = 27;
    public static final short InputMethodCommand = 28;
    public static final short MovePaletteCommand = 29;
    public static final short ItemMoverCommand = 30;
    public static final short ShowNextItemsCommand = 31;


    /**
     * Codes 32 to 41.
     */
    public static final short BarCommand = 32;
    public static final short BarlineStyleCommand = 33;
    public static final short RepetitionMarkCommand = 34;
    public static final short BarStyleCommand = 35;
    public static final short DeleteBarCommand = 36;
    public static final short KeyChangeCommand = 37;
    public static final short TimeChangeCommand = 38;
    public static final short TempoChangeCommand = 39;
    public static final short ClefChangeCommand = 40;
    public static final short MultiBarRestCommand = 41;


    /**
     * Codes 42 to 50.
     */
    public static final short TrackGroupingCommand = 42;
    public static final short EditCommand = 43;
    public static final short CopyCommand = 44;
    public static final short PasteCommand = 45;
    public static final short UndoCommand = 46;
    public static final short RedoCommand = 47;
    public static final short ChordCopyCommand = 48;
    public static final short ChordPasteCommand = 49;
    public static final short MoreCommand = 50;


    /**
     * Codes 51 to 58; after a single blank line the run continues with 59 to 64.
     */
    public static final short PartialTransposeCommand = 51;
    public static final short RhythmicNotationCommand = 52;
    public static final short LyricsCommand = 53;
    public static final short GraceNoteCommand = 54;
    public static final short GlissandoCommand = 55;
    public static final short ChordCommand = 56;
    public static final short TextCommand = 57;
    public static final short ArticulationCommand = 58;

    public static final short TechGuideCommand = 59;
    public static final short TempoTermCommand = 60;
    public static final short DynamicArrowCommand = 61;
    public static final short OctaveMarkCommand = 62;
    public static final short BreakMarkCommand = 63;
    public static final short SlurCommand = 64;


    /**
     * Codes 65 to 68 are split by a blank line but stay consecutive.
     */
    public static final short DynamicsCommand = 65;
    public static final short NoteheadChangeCommand = 66;

    public static final short StemChangeCommand = 67;
    public static final short HideRestCommand = 68;




    /**
     * 69 is the highest code, so the next free value is 70.
     */
    public static final short RehearsalMarkCommand = 69;


}
