/*
 * Octave mark codes: zero for none, with Ottavb and Quindicesimb the negatives of Ottava and
 * Quindicesima, the latter pair twice the former.
 */
package com.fentavia.iwritemusic.Definitions;

public final class OctaveMarks {

    public static final short Ottavb = -12;
    public static final short Quindicesimb = -24;

    public static final short NoOctaveMark = 0;

    public static final short Ottava = 12;
    public static final short Quindicesima = 24;


    }
