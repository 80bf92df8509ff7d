/*
 * Short codes for a note's written type: 1 to 7 run from whole to sixty-fourth, 8 to 10 are
 * special kinds, and 11 onward are dotted forms.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMNoteType {
    public static final short NoTypeAvailable = 0;
    public static final short WholeNoteType = 1;
    public static final short HalfNoteType = 2;
    public static final short QuarterNoteType = 3;
    public static final short EighthNoteType = 4;
    public static final short SixteenthNoteType = 5;
    public static final short ThirtySecondNoteType = 6;
    public static final short SixtyFourthNoteType = 7;
    public static final short SlashNoteType = 8;
    public static final short WholeBarRestType = 9;
    public static final short GraceNoteType = 10;
    /**
     * A dotted type is its plain type plus 10: WholeNoteType 1 becomes 11, ThirtySecondNoteType 6
     * becomes 16.
     */
    public static final short DottedWholeNoteType = 11;
    public static final short DottedHalfNoteType = 12;
    public static final short DottedQuarterNoteType = 13;
    public static final short DottedEighthNoteType = 14;
    public static final short DottedSixteenthNoteType = 15;
    public static final short DottedThirtySecondNoteType = 16;
    /**
     * A double-dotted type is its plain type plus 16: HalfNoteType 2 becomes 18, SixteenthNoteType
     * 5 becomes 21.
     */
    public static final short DoubleDottedWholeNoteType = 17;
    public static final short DoubleDottedHalfNoteType = 18;
    public static final short DoubleDottedQuarterNoteType = 19;
    public static final short DoubleDottedEighthNoteType = 20;
    public static final short DoubleDottedSixteenthNoteType = 21;
}
