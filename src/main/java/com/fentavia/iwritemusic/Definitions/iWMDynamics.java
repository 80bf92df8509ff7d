/*
 * Short volume levels for dynamic marks, signed around NormalVolume at zero: piano-family marks
 * are negative and forte-family marks positive.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMDynamics {
    /**
     * At -100 it lies below every real level, so it cannot collide with any mark.
     */
    public static final short AutoVolumeLevel = -100;
    public static final short NormalVolume = 0;
    public static final short MezzoPiano = -10;
    public static final short Piano = -20;
    public static final short Pianissimo = -30;
    public static final short Pianississimo = -40;
    public static final short FourPs = -45;
    public static final short SubitoPiano = -55;
    public static final short MezzoForte = 10;
    public static final short Forte = 20;
    public static final short Fortissimo = 30;
    public static final short Fortississimo = 40;
    public static final short FourFs = 45;
    public static final short SubitoForte = 55;
    public static final short FortePiano = 50;
    public static final short Forzando = 60;
    public static final short Sforzando = 90;
}
