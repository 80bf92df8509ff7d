/*
 * Short voice numbers as bit flags, one bit per voice, so a set of voices fits in one value.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMVoiceNumber {
    public static final short iwmVoiceNone = 0;
    public static final short iwmVoice1 = 1;
    public static final short iwmVoice2 = 2;
    public static final short iwmVoice3 = 4;
    public static final short iwmVoice4 = 8;
    /**
     * 15 has all four bits set; voices combine by OR, for example iwmVoice1 | iwmVoice3 = 5.
     */
    public static final short iwmVoiceAll =15;
}
