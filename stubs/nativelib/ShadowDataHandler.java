// Stand-in for native-lib (see NativeLib): Robolectric shadow of the native methods of
// iWMDataHandler. Score values come from NativeLib.song; the layout is one blank score of fixed
// geometry: bar 0 holds the clefs, bars 1 to numberOfBars are BarWidth wide.
package nativelib;

import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(value = iWMDataHandler.class, isInAndroidSdk = false)
public class ShadowDataHandler {
    public static final float ClefAreaWidth = 120, BarWidth = 300;
    public static final float TrackHeight = 128, TrackMargin = 40;
    /** Instrument names' text ids: 0 to 127, of which MenuTextID names all but 120. */
    static final int[] InstrumentTextIDs = java.util.stream.IntStream.range(0, 128).filter(id -> id != 120).toArray();
    static final int NumberOfClefs = 8, NumberOfOctaves = 5, NumberOfKeys = 15;
    static final int NumberOfSizes = 5, NumberOfTempoValues = 161, MinimumTempo = 40;
    /** Text ids of MenuTextID: keys from 400, octaves 440, clefs 450, sizes 2701. */
    static final int MajorKeyTextID = 400, OctaveTextID = 440, ClefTextID = 450, SizeTextID = 2701;
    static final int[] KeyLetterTextIDs = {510, 509, 507, 506, 504, 501, 500, 519, 518, 516, 515, 513};
    static final int[] PlacementTextIDs = {2670, 2671, 2672};
    static final int[] ChordDivisionTextIDs = {535, 537, 533};
    static final String[] TempoTerms = {"", "Largo", "Adagio", "Andante", "Moderato", "Allegretto", "Allegro", "Vivace", "Presto", "Prestissimo"};

    static int lastEditedBar = 1;
    /** The voice that entries go to: 1, 2, 4 or 8. */
    public static short currentVoice = 1;

    static NativeSong song() {
        return NativeLib.song;
    }

    static NativeSong.Track track(int index) {
        return song().track(index);
    }

    // The library and the objects it keeps
    @Implementation
    protected long loadLibraryAdaptor(Object appDelegate, Object activityController) {
        return 1;
    }

    @Implementation
    protected long loadMusicDrawingAdaptor(MusicDrawingOperator musicDrawing) {
        return 1;
    }

    @Implementation
    protected void setLanguageSupport(Object languageSupport) {
        NativeLib.languageSupport = languageSupport;
    }

    @Implementation
    protected void setDataFileHandler(Object dataFileHandler) {
        NativeLib.dataFileHandler = dataFileHandler;
    }

    /** The engine starts the playback side by calling back the activity controller. */
    @Implementation
    protected void startMIDIPlaybackController() {
        NativeLib.app().appActivityController.startMIDIPlaybackController(0);
    }

    @Implementation
    protected void clearMIDIPlaybackController() {
        NativeLib.app().appActivityController.clearMIDIPlaybackController();
    }

    // Song
    @Implementation
    protected String currentSongTitle() {
        return song().title;
    }

    @Implementation
    protected void setSongTitle(String title) {
        song().title = title == null ? "" : title;
    }

    @Implementation
    protected boolean isBlankScore() {
        return song().notes.isEmpty() && song().rests.isEmpty();
    }

    // Tracks. The setters of instrument, key, clef and playback octave take the value first and
    // the track second, as every caller passes them.
    @Implementation
    protected int numberOfTracks() {
        return song().tracks.size();
    }

    @Implementation
    protected int numberOfVisibleTracks() {
        int count = 0;
        for (NativeSong.Track track : song().tracks) if (!track.hidden) count++;
        return count;
    }

    @Implementation
    protected short trackIDFromTrackNumber(int track) {
        return (short) track(track).id;
    }

    @Implementation
    protected void addNewTrack() {
        song().addTrack();
    }

    @Implementation
    protected String trackNameAtIndex(int track) {
        return track(track).name;
    }

    @Implementation
    protected void setTrackNameOfTrackAtIndex(String name, int track) {
        track(track).name = name == null ? "" : name;
    }

    @Implementation
    protected int currentSoloTrackNumber() {
        return -1;
    }

    @Implementation
    protected void setMutedStateOnTrackAtIndex(int track, boolean muted) {
        track(track).muted = muted;
    }

    @Implementation
    protected boolean isMutedTrackAtIndex(int track) {
        return track(track).muted;
    }

    @Implementation
    protected void setHiddenOnTrackAtIndex(int track, boolean hidden) {
        track(track).hidden = hidden;
    }

    @Implementation
    protected boolean isHiddenTrackAtIndex(int track) {
        return track(track).hidden;
    }

    @Implementation
    protected void setPercussionOnTrackAtIndex(int track, boolean percussion) {
        track(track).percussion = percussion;
    }

    @Implementation
    protected boolean isPercussionTrackAtIndex(int track) {
        return track(track).percussion;
    }

    @Implementation
    protected void setShowAsTransposedOnTrackAtIndex(int track, boolean showAsTransposed) {
        track(track).showAsTransposed = showAsTransposed;
    }

    @Implementation
    protected boolean showAsTransposedTrackAtIndex(int track) {
        return track(track).showAsTransposed;
    }

    @Implementation
    protected void setOneLineStaffOnTrackAtIndex(int track, boolean oneLineStaff) {
        track(track).oneLineStaff = oneLineStaff;
    }

    @Implementation
    protected boolean isOneLineStaffTrackAtIndex(int track) {
        return track(track).oneLineStaff;
    }

    @Implementation
    protected void setCurrentVolumeOnTrackAtIndex(int volume, int track) {
        track(track).volume = volume;
    }

    @Implementation
    protected int currentVolumeOfTrackAtIndex(int track) {
        return track(track).volume;
    }

    @Implementation
    protected int numberOfInstrumentOptions() {
        return InstrumentTextIDs.length;
    }

    @Implementation
    protected int textIDForInstrumentAtIndex(int index) {
        return InstrumentTextIDs[index];
    }

    @Implementation
    protected void setInstrumentOnTrackAtIndex(int instrument, int track) {
        track(track).instrument = instrument;
    }

    @Implementation
    protected int indexOfCurentInstrumentOfTrackAtIndex(int track) {
        return track(track).instrument;
    }

    @Implementation
    protected int textIDOfInstrumentOfTrackAtIndex(int track) {
        return InstrumentTextIDs[track(track).instrument];
    }

    @Implementation
    protected int numberOfKeysForKeyedInstruments() {
        return KeyLetterTextIDs.length;
    }

    @Implementation
    protected int textIDForKeyLetterAtIndex(int index) {
        return KeyLetterTextIDs[index];
    }

    @Implementation
    protected boolean setKeyOfTrackInstrumentOnTrackAtIndex(int key, int track) {
        track(track).keyOfInstrument = key;
        return true;
    }

    @Implementation
    protected int indexOfCurentKeyForKeyedInstrumentOfTrackAtIndex(int track) {
        return track(track).keyOfInstrument;
    }

    @Implementation
    protected int textIDOfKeyOfInstrumentOfTrackAtIndex(int track) {
        return KeyLetterTextIDs[track(track).keyOfInstrument];
    }

    @Implementation
    protected int numberOfClefOptions() {
        return NumberOfClefs;
    }

    @Implementation
    protected int textIDForClefAtIndex(int index) {
        return ClefTextID + index;
    }

    @Implementation
    protected void setPrimaryClefOnTrackAtIndex(int clef, int track) {
        track(track).clef = clef;
    }

    @Implementation
    protected int indexOfCurentClefOfTrackAtIndex(int track) {
        return track(track).clef;
    }

    @Implementation
    protected int textIDOfClefOfTrackAtIndex(int track) {
        return ClefTextID + track(track).clef;
    }

    @Implementation
    protected int numberOfPlaybackOctaveOptions() {
        return NumberOfOctaves;
    }

    @Implementation
    protected int textIDForPlaybackOctaveAtIndex(int index) {
        return OctaveTextID + index;
    }

    @Implementation
    protected void setPlaybackOctaveOnTrackAtIndex(int octave, int track) {
        track(track).octave = octave;
    }

    @Implementation
    protected int indexOfCurentPlaybackOctaveOfTrackAtIndex(int track) {
        return track(track).octave;
    }

    @Implementation
    protected int textIDOfKeyOfPlaybackOctaveOfTrackAtIndex(int track) {
        return OctaveTextID + track(track).octave;
    }

    // Score settings
    @Implementation
    protected void setShowTrackName(boolean show) {
        song().showTrackName = show;
    }

    @Implementation
    protected boolean showTrackName() {
        return song().showTrackName;
    }

    @Implementation
    protected void setShowDefaultTempoMark(boolean show) {
        song().showDefaultTempoMark = show;
    }

    @Implementation
    protected boolean showDefaultTempoMark() {
        return song().showDefaultTempoMark;
    }

    @Implementation
    protected void setUse64thDurationOnGraceNote(boolean use64th) {
        song().use64thOnGraceNote = use64th;
    }

    @Implementation
    protected boolean use64thDurationOnGraceNote() {
        return song().use64thOnGraceNote;
    }

    @Implementation
    protected int numberOfKeySignatureOptions() {
        return NumberOfKeys;
    }

    @Implementation
    protected int textIDForKeySignatureOptionAtRow(int row) {
        return MajorKeyTextID + row;
    }

    @Implementation
    protected void setPrimaryKeySignature(int key) {
        song().keySignatureIndex = key;
    }

    @Implementation
    protected int indexOfCurentKeySignatureOption() {
        return song().keySignatureIndex;
    }

    @Implementation
    protected int textIDForCurrentKeySignature() {
        return MajorKeyTextID + song().keySignatureIndex;
    }

    @Implementation
    protected int[] currentTimeSignature() {
        return new int[]{song().timeNumerator, song().timeDenominator};
    }

    @Implementation
    protected boolean hasNoTimeSignature() {
        return song().timeNumerator == 0;
    }

    @Implementation
    protected void setTimeSignature(int numerator, int denominator) {
        song().timeNumerator = numerator;
        song().timeDenominator = denominator;
    }

    @Implementation
    protected int numberOfTimeSignatureNumerators() {
        return 17;
    }

    @Implementation
    protected String textForTimeSignatureNumeratorAtRow(int row) {
        return String.valueOf(row);
    }

    @Implementation
    protected int indexOfCurrentTimeSignatureNumerator() {
        return Math.abs(song().timeNumerator);
    }

    @Implementation
    protected int numberOfTimeSignatureDividers() {
        return 3;
    }

    @Implementation
    protected int indexOfCurrentTimeSignatureDivider() {
        return 2;
    }

    /** Rows 0 to 4: cut time, 2, 4, 8, 16. */
    @Implementation
    protected int numberOfTimeSignatureDenominators() {
        return 5;
    }

    @Implementation
    protected String textForTimeSignatureDenominatorAtRow(int row) {
        return row == 0 ? "" : String.valueOf(1 << row);
    }

    @Implementation
    protected int indexOfCurrentTimeSignatureDenominator() {
        int denominator = song().timeDenominator;
        return denominator <= 0 ? 0 : Integer.numberOfTrailingZeros(denominator);
    }

    @Implementation
    protected int currentPickupBeats() {
        return song().pickupBeats;
    }

    @Implementation
    protected void setPickupBeats(int beats) {
        song().pickupBeats = beats;
    }

    @Implementation
    protected int indexOfCurrentPickupBeatOption() {
        return song().pickupBeats;
    }

    @Implementation
    protected int primaryTempoValue() {
        return song().tempoValue;
    }

    /** The caller passes the beat row and the tempo value. */
    @Implementation
    protected void setPrimaryTempoValues(int tempoBeatIndex, int tempoValue) {
        song().tempoBeatIndex = tempoBeatIndex;
        song().tempoValue = tempoValue;
    }

    @Implementation
    protected int numberOfTempoBeatOptions() {
        return 6;
    }

    @Implementation
    protected int indexOfCurrentTempoBeatOption() {
        return song().tempoBeatIndex;
    }

    @Implementation
    protected int numberOfTempoValuesWithBeatOptions(boolean hasDottedNote) {
        return NumberOfTempoValues + (hasDottedNote ? 6 : 0);
    }

    /** With the beat options, the first six rows are the beats and the tempo values follow. */
    @Implementation
    protected String textForTempoWithBeatOptionAtRow(int row, boolean hasDottedNote) {
        return String.valueOf(row + MinimumTempo - (hasDottedNote ? 6 : 0));
    }

    @Implementation
    protected int indexOfCurrentTempoWithBeatOption(boolean hasDottedNote) {
        return song().tempoValue - MinimumTempo;
    }

    @Implementation
    protected int numberOfTempoTermOptions() {
        return TempoTerms.length;
    }

    @Implementation
    protected String textForTempoTermOptionAtRow(int row) {
        return TempoTerms[row];
    }

    @Implementation
    protected int indexOfCurrentTempoTermOption() {
        return 0;
    }

    @Implementation
    protected int textIDForOneBeatDurationOfDefaultTempo() {
        return ChordDivisionTextIDs[0];
    }

    @Implementation
    protected int numberOfFontSizeOptions() {
        return NumberOfSizes;
    }

    @Implementation
    protected int textIDForFontSizeOptionAtRow(int row) {
        return SizeTextID + row;
    }

    @Implementation
    protected void setChordSymbolFontSizeOption(int index) {
        song().chordSymbolFontSizeIndex = index;
    }

    @Implementation
    protected int indexOfCurrentChordSymbolFontSizeOption() {
        return song().chordSymbolFontSizeIndex;
    }

    @Implementation
    protected int textIDForCurrentChordSymbolFontSizeOption() {
        return SizeTextID + song().chordSymbolFontSizeIndex;
    }

    @Implementation
    protected void setLyricsFontSizeOption(int index) {
        song().lyricsFontSizeIndex = index;
    }

    @Implementation
    protected int indexOfCurrentLyricsFontSizeOption() {
        return song().lyricsFontSizeIndex;
    }

    @Implementation
    protected int textIDForCurrentLyricsFontSizeOption() {
        return SizeTextID + song().lyricsFontSizeIndex;
    }

    @Implementation
    protected void setChordSymbolLocation(int location) {
        song().chordSymbolLocation = location;
    }

    @Implementation
    protected int textIDForCurrentChordSymbolLocation() {
        return PlacementTextIDs[Math.max(0, Math.min(song().chordSymbolLocation, PlacementTextIDs.length - 1))];
    }

    @Implementation
    protected int numberOfValueOptionsForDataType(int dataType) {
        return PlacementTextIDs.length;
    }

    @Implementation
    protected int indexOfCurrentValueOptionForDataType(int dataType) {
        return Math.max(0, Math.min(song().chordSymbolLocation, PlacementTextIDs.length - 1));
    }

    @Implementation
    protected int numberOfMinimumChordDurationOptions() {
        return ChordDivisionTextIDs.length;
    }

    @Implementation
    protected int indexOfCurrentMinimumChordDurationOption() {
        return song().minimumChordDurationIndex;
    }

    @Implementation
    protected int textIDForCurrentChordSymbolMininumDivision() {
        return ChordDivisionTextIDs[song().minimumChordDurationIndex];
    }

    // Layout of the blank score
    @Implementation
    protected int lastBarlineNumber() {
        return song().numberOfBars;
    }

    @Implementation
    protected float defaultBarlineLocationOfBar(int bar) {
        return bar <= 0 ? 0 : ClefAreaWidth + (bar - 1) * BarWidth;
    }

    @Implementation
    protected float defaultBarWidthOfBar(int bar) {
        return bar <= 0 ? ClefAreaWidth : BarWidth;
    }

    @Implementation
    protected float barWidthOfLastVisibleBar(int bar) {
        return BarWidth;
    }

    /** 0 left of the first barline, then the bar under the location, at most the last one. */
    @Implementation
    protected int barNumberOfLocation(float location) {
        if (location < ClefAreaWidth) return 0;
        return Math.min(song().numberOfBars, 1 + (int) ((location - ClefAreaWidth) / BarWidth));
    }

    /** The barline that closes the bar. */
    @Implementation
    protected float xLocationOfBarline(int bar, int track) {
        return defaultBarlineLocationOfBar(bar + 1);
    }

    @Implementation
    protected int currentBarEditing(int dataHandlerID) {
        return lastEditedBar;
    }

    @Implementation
    protected float upperHalfHeightOfTrack(int track) {
        return TrackHeight / 2;
    }

    @Implementation
    protected float defaultHeightOfTrack(int track) {
        return TrackHeight;
    }

    @Implementation
    protected float trackToTrackMarginForViewType(int viewType) {
        return TrackMargin;
    }

    /** Visible tracks stack from the top, each TrackHeight high with TrackMargin between. */
    @Implementation
    protected float defaultOriginYOfTrackInViewType(int track, int viewType) {
        int visibleAbove = 0;
        for (int i = 0; i < track && i < song().tracks.size(); i++) if (!song().tracks.get(i).hidden) visibleAbove++;
        return visibleAbove * (TrackHeight + TrackMargin);
    }

    @Implementation
    protected float defaultOriginOfTrackInViewType(int track, int viewType, int origin) {
        return defaultOriginYOfTrackInViewType(track, viewType);
    }

    @Implementation
    protected int barStyleOfBarInTrack(int bar, int track, int voice) {
        return song().barStyles.getOrDefault(bar, 0);
    }

    /** One button a beat of the bar's time signature, a quarter being 480; one for the whole bar without one. */
    @Implementation
    protected int numberOfChordButtonsAtBar(int bar, int track) {
        return Math.max(1, timeAtBar(bar)[0]);
    }

    @Implementation
    protected int durationPerChordButtonAtBar(int bar, int chordButton) {
        int[] time = timeAtBar(bar);
        return time[0] > 0 && time[1] > 0 ? 1920 / time[1] : 1920;
    }

    /** The numerator and denominator in force in the bar: the last time change up to it, else the song's. */
    static int[] timeAtBar(int bar) {
        int[] time = {song().timeNumerator, song().timeDenominator};
        int from = 0;
        for (int[] change : song().timeChanges) {
            if (change[0] <= bar && change[0] >= from) {
                time = new int[]{change[1], change[2]};
                from = change[0];
            }
        }
        return time;
    }

    @Implementation
    protected long getSongDataHandler() {
        return 1;
    }

    /** The rest command passes the rest's type and dot state. */
    @Implementation
    protected short barlineStyleOfBar(int bar, int track) {
        return song().barlineStyles.getOrDefault(bar, 0).shortValue();
    }

    /** An entry that gives the last bar content adds a bar after it, so that an empty bar ends the song. */
    @Implementation
    protected boolean addedNewBarlineAfterLastModifiedBar(int bar, int handler) {
        int last = song().numberOfBars;
        boolean filled = song().notes.stream().anyMatch(note -> note[0] == last) || song().rests.stream().anyMatch(rest -> rest[0] == last)
                || song().chords.stream().anyMatch(chord -> chord[0] == last);
        if (filled) song().numberOfBars++;
        return filled;
    }

    /** The bar splits at the editing point: what lies right of it, and the bars after it, move on one bar. */
    @Implementation
    protected void insertBarlineAtBar(short barline, int bar, int track) {
        float at = ShadowCommands.editingX;
        for (int[] note : song().notes) if (note[0] > bar || note[0] == bar && note[4] > at) note[0]++;
        for (int[] rest : song().rests) if (rest[0] > bar || rest[0] == bar && rest[3] > at) rest[0]++;
        java.util.HashMap<Integer, Integer> styles = new java.util.HashMap<>();
        song().barlineStyles.forEach((opened, style) -> styles.put(opened > bar ? opened + 1 : opened, style));
        if (barline != 0) styles.put(bar + 1, (int) barline);
        song().barlineStyles = styles;
        song().numberOfBars++;
    }

    @Implementation
    protected void updateBarlineStyleAtBar(short style, int bar, int track) {
        song().barlineStyles.put(bar, (int) style);
    }

    // Chord symbols: the wheel rows of root, accidental, detail, bass and bass accidental
    static final String[] ChordRoots = {"C", "D", "E", "F", "G", "A", "B"};
    static final String[] ChordAccidentals = {"", "#", "b"};
    static final String[] ChordDetails = {"", "m", "7", "m7", "maj7", "sus4", "dim", "aug"};
    static final String[] ChordBasses = {"", "/C", "/D", "/E", "/F", "/G", "/A", "/B"};

    @Implementation
    protected int numberOfChordRoots() {
        return ChordRoots.length;
    }

    @Implementation
    protected String textForChordRootAtRow(int row) {
        return ChordRoots[row];
    }

    @Implementation
    protected int numberOfChordAccidentals() {
        return ChordAccidentals.length;
    }

    @Implementation
    protected String textForChordAccidentalAtRow(int row) {
        return ChordAccidentals[row];
    }

    @Implementation
    protected int numberOfChordDetailValues() {
        return ChordDetails.length;
    }

    @Implementation
    protected String textForChordDetailAtRow(int row) {
        return ChordDetails[row];
    }

    @Implementation
    protected int numberOfChordBasses() {
        return ChordBasses.length;
    }

    @Implementation
    protected String textForChordBassAtRow(int row) {
        return ChordBasses[row];
    }

    /** The caller passes the wheels' rows, the duration time in the bar and the bar. */
    @Implementation
    protected void updateChordDataAtDurationTimeInBar(int[] chord, int durationTime, short bar, int handler) {
        song().chords.add(new int[]{bar, durationTime, chord[0], chord[1], chord[2], chord[3], chord[4]});
    }

    /** A grace note goes just before a note: one within 40 to the right of the editing point. */
    @Implementation
    protected boolean canEnterGraceNoteAtTouchPoint(int handler) {
        for (int i = 0; i < song().notes.size(); i++) {
            float after = song().notes.get(i)[4] - ShadowCommands.editingX;
            if (after > 0 && after <= 40) {
                currentNote = i;
                return true;
            }
        }
        return false;
    }

    /** The note of the first tap of a two-tap selection. */
    static int leaderNote;

    /** The first and the last note of a two-tap selection, in the song's order. */
    static int[] selectedNotes() {
        return new int[]{Math.min(leaderNote, currentNote), Math.max(leaderNote, currentNote)};
    }

    /** The touched note's dot: none becomes one, a dotted note loses its dots. */
    @Implementation
    protected void updateDotValue(int handler) {
        int[] note = song().notes.get(currentNote);
        note[3] = note[3] == 0 ? 1 : 0;
    }

    /** A tie joins two different notes of the same pitch. */
    @Implementation
    protected boolean canSetTie(int handler) {
        return leaderNote != currentNote && song().notes.get(leaderNote)[1] == song().notes.get(currentNote)[1];
    }

    @Implementation
    protected void updateAccidentalValueWith(short value, int handler) {
        song().accidentals.add(new int[]{currentNote, value});
    }

    /** A beam joins two different notes, eighths or shorter (note type 4 and up). */
    @Implementation
    protected boolean canSetBeam(int handler) {
        return leaderNote != currentNote && song().notes.get(leaderNote)[2] >= 4 && song().notes.get(currentNote)[2] >= 4;
    }

    @Implementation
    protected void setBeamOnSelectedRegion(int handler) {
        song().beams.add(selectedNotes());
    }

    /** Articulation values 1 to 17 and their menu texts 631 to 644. */
    static final int[][] ArticulationTexts = {{1, 631}, {2, 632}, {3, 633}, {4, 634}, {5, 635}, {7, 636}, {8, 637},
            {11, 638}, {12, 639}, {13, 640}, {14, 641}, {15, 642}, {16, 643}, {17, 644}};

    @Implementation
    protected short textIDForArticulation(short value) {
        for (int[] text : ArticulationTexts) if (text[0] == value) return (short) text[1];
        return 630;
    }

    @Implementation
    protected void updateArticulationWith(short value, int handler) {
        song().articulations.add(new int[]{currentNote, value});
    }

    /** 581 breath mark, 582 caesura. */
    @Implementation
    protected int textIDForBreakMark(short value) {
        return 580 + value;
    }

    @Implementation
    protected void updateBreakMarkWith(short value, int handler) {
        song().breakMarks.add(new int[]{lastEditedBar, Math.round(ShadowCommands.editingX), value});
    }

    /** A slur joins two different notes. */
    @Implementation
    protected boolean canSetSlur(int handler) {
        return leaderNote != currentNote;
    }

    @Implementation
    protected void setNewSlur(int handler) {
        song().slurs.add(new int[]{selectedNotes()[0], selectedNotes()[1], 0, 0, 0, 0});
    }

    // Slur attributes, 0 for automatic: end styles 1 to 4, depths 1 to 8, shapes 1 to 6, each at
    // wheel row value - 1; an automatic one shows at row 0.
    @Implementation
    protected short valueOfSlurEndStyleAtIndex(int index) {
        return (short) (index + 1);
    }

    @Implementation
    protected int indexOfSlurEndStyleValue(short value) {
        return Math.max(0, value - 1);
    }

    @Implementation
    protected short valueOfSlurDepthAtIndex(int index) {
        return (short) (index + 1);
    }

    @Implementation
    protected int indexOfSlurDepthValue(short value) {
        return Math.max(0, value - 1);
    }

    @Implementation
    protected short valueOfSlurShapeAtIndex(int index) {
        return (short) (index + 1);
    }

    @Implementation
    protected int indexOfSlurShapeValue(short value) {
        return Math.max(0, value - 1);
    }

    @Implementation
    protected int indexOfSlurEndStyleValueOfTargetSlurLeader(int handler) {
        return indexOfSlurEndStyleValue((short) targetSlur()[2]);
    }

    @Implementation
    protected int indexOfSlurShapeValueOfTargetSlur(int handler) {
        return indexOfSlurShapeValue((short) targetSlur()[3]);
    }

    @Implementation
    protected int indexOfSlurDepthValueOfTargetSlur(int handler) {
        return indexOfSlurDepthValue((short) targetSlur()[4]);
    }

    @Implementation
    protected int indexOfSlurEndStyleValueOfTargetSlurAnchor(int handler) {
        return indexOfSlurEndStyleValue((short) targetSlur()[5]);
    }

    /** The slurs' attributes: from-end style, shape, depth, to-end style. */
    @Implementation
    protected void updateSlurAttrib(short fromEnd, short shape, short depth, short toEnd, int handler) {
        int[] slur = targetSlur();
        slur[2] = fromEnd;
        slur[3] = shape;
        slur[4] = depth;
        slur[5] = toEnd;
    }

    /** The slur that starts or ends at the note touched. */
    static int[] targetSlur() {
        for (int[] slur : song().slurs) if (slur[0] == currentNote || slur[1] == currentNote) return slur;
        return null;
    }

    /** A triplet: three notes of one type, from the first tap to the last. */
    @Implementation
    protected boolean canSetRegularTuplet(int handler) {
        int first = selectedNotes()[0], last = selectedNotes()[1];
        if (last - first != 2) return false;
        for (int i = first; i <= last; i++) if (song().notes.get(i)[2] != song().notes.get(first)[2]) return false;
        return true;
    }

    @Implementation
    protected void setTupletOnSelectedRegion(int handler) {
        song().tuplets.add(selectedNotes());
    }

    /** A triplet of mixed values: notes not all of one value that together last three of one note value. */
    @Implementation
    protected boolean canSetMixedTriplet(int handler) {
        int first = selectedNotes()[0], last = selectedNotes()[1], total = 0;
        boolean mixed = false;
        for (int i = first; i <= last; i++) {
            int[] note = song().notes.get(i);
            int length = 256 >> note[2];
            total += note[3] == 0 ? length : note[3] == 1 ? length * 3 / 2 : length * 7 / 4;
            mixed |= note[2] != song().notes.get(first)[2] || note[3] != song().notes.get(first)[3];
        }
        return mixed && total % 3 == 0 && Integer.bitCount(total / 3) == 1;
    }

    @Implementation
    protected void setMixedTripletOnSelectedRegion(int handler) {
        song().tuplets.add(selectedNotes());
    }

    @Implementation
    protected boolean hasDataToTranspose() {
        return !song().notes.isEmpty();
    }

    /** The note that the last hit test found. */
    @Implementation
    protected void removeTargetNotationData(int track) {
        song().notes.remove(currentNote);
    }

    @Implementation
    protected int pitchIDOfSelectedNotehead(int handler) {
        return song().notes.get(currentNote)[1];
    }

    /** Every bar of the song is closed by a barline. */
    @Implementation
    protected boolean hasBarlineAtTheEndOfBar(int bar, int handler) {
        return bar >= 1 && bar <= song().numberOfBars;
    }

    @Implementation
    protected boolean multiBarRestIsSetOnBar(int bar, int handler) {
        for (int[] rest : song().multiBarRests) if (bar >= rest[0] && bar <= rest[1]) return true;
        return false;
    }

    /** 420 one-bar repeat, 421 two-bar repeat, 422 slash notation. */
    @Implementation
    protected int textIDForBarStyle(short style) {
        return 419 + style;
    }

    @Implementation
    protected void updateBarStyleOfBar(short style, int bar, int handler) {
        song().barStyles.put(bar, (int) style);
    }

    @Implementation
    protected boolean hasCopiedNotationData() {
        return song().copiedNotes != null || song().copiedChords != null;
    }

    @Implementation
    protected boolean hasCopiedChordData() {
        return song().copiedChords != null;
    }

    /** The notes from the first tap to the second, each {pitch, type, dot, x from the first}. */
    @Implementation
    protected void createCopiedNotationDataFromSelectedRegion(int handler) {
        float from = Math.min(ShadowCommands.leaderX, ShadowCommands.editingX) - 15, to = Math.max(ShadowCommands.leaderX, ShadowCommands.editingX) + 15;
        song().copiedNotes = new ArrayList<>();
        song().copiedChords = null;
        for (int[] note : song().notes) {
            if (note[4] >= from && note[4] <= to) song().copiedNotes.add(new int[]{note[1], note[2], note[3], note[4]});
        }
        int first = song().copiedNotes.stream().mapToInt(note -> note[3]).min().orElse(0);
        for (int[] note : song().copiedNotes) note[3] -= first;
    }

    /** The copied notes go in from the editing point. */
    @Implementation
    protected int[] pasteCopiedNotationDataAndGetUpdatedBarRegion(int handler) {
        for (int[] note : song().copiedNotes) {
            song().notes.add(new int[]{lastEditedBar, note[0], note[1], note[2], Math.round(ShadowCommands.editingX) + note[3]});
        }
        return new int[]{lastEditedBar, lastEditedBar};
    }

    @Implementation
    protected boolean createCopiedChordDataFromBarToBar(int from, int to, int handler) {
        ArrayList<int[]> copied = new ArrayList<>();
        for (int[] chord : song().chords) {
            if (chord[0] >= from && chord[0] <= to) {
                int[] copy = chord.clone();
                copy[0] -= from;
                copied.add(copy);
            }
        }
        if (copied.isEmpty()) return false;
        song().copiedChords = copied;
        song().copiedNotes = null;
        return true;
    }

    @Implementation
    protected int[] pasteCopiedChordDataFromBar(int bar, int handler) {
        int last = bar;
        for (int[] chord : song().copiedChords) {
            int[] pasted = chord.clone();
            pasted[0] += bar;
            last = Math.max(last, pasted[0]);
            song().chords.add(pasted);
        }
        return new int[]{bar, last};
    }

    @Implementation
    protected void setTieOnSelectedRegion(int handler) {
        song().ties.add(selectedNotes());
    }

    // Lyrics: written under the note that was touched, then under the notes after it in order.
    /** The index in the song's notes of the note that lyrics go to. */
    static int currentNote;

    static float locationOfNote(int index) {
        return song().notes.get(index)[4];
    }

    @Implementation
    protected String lyricsOfCurrentNoteAtLineNumber(int line, int handler) {
        return song().lyrics.get(currentNote + ":" + line);
    }

    @Implementation
    protected void setLyricsOnCurrentNoteAtLineNumber(String lyrics, int line, int handler) {
        song().lyrics.put(currentNote + ":" + line, lyrics);
    }

    @Implementation
    protected int numberOfLyricsLines(int handler) {
        java.util.HashSet<String> lines = new java.util.HashSet<>();
        for (String key : song().lyrics.keySet()) lines.add(key.substring(key.indexOf(':')));
        return lines.size();
    }

    @Implementation
    protected float gotoNextLyricsWritingLocation(int handler) {
        if (currentNote + 1 >= song().notes.size()) return -1;
        return locationOfNote(++currentNote);
    }

    @Implementation
    protected float backToPreviousLyricsWritingLocation(int handler) {
        if (currentNote <= 0) return -1;
        return locationOfNote(--currentNote);
    }

    @Implementation
    protected float writingLocationOfTargetNote(int handler) {
        return locationOfNote(currentNote);
    }

    static final String[] RepetitionMarks = {"", "Ending", "D.S.", "D.C.", "To Coda", "Coda", "Segno", "Fine", "D.C. al Fine", "D.C. al Coda", "D.S. al Fine", "D.S. al Coda"};

    @Implementation
    protected String textForRepetitionMarkValue(int mark) {
        return mark >= 0 && mark < RepetitionMarks.length ? RepetitionMarks[mark] : "";
    }

    @Implementation
    protected void setRepetitionMarkOriginAtBar(int mark, int bar, int track) {
        song().repetitionOrigins.put(bar, mark);
    }

    @Implementation
    protected void setRepetitionMarkTargetAtBar(int mark, int bar, int track) {
        song().repetitionTargets.put(bar, mark);
    }

    @Implementation
    protected String repeatEndingTagAtBar(int bar, int handler) {
        return song().endingTags.getOrDefault(bar, "");
    }

    @Implementation
    protected void setRepeatEndingTagAtBar(String tag, int bar, int handler) {
        song().endingTags.put(bar, tag);
    }

    @Implementation
    protected void setCurrentVoice(short voice) {
        currentVoice = voice;
    }

    @Implementation
    protected void addRestData(short restType, short dotState, int handler) {
        song().rests.add(new int[]{lastEditedBar, restType, dotState, Math.round(ShadowCommands.editingX)});
    }

    // Percussion notation map (ShadowNotationMap holds it)
    @Implementation
    protected String noteValueForNotationMapAtIndex(int index) {
        return ShadowNotationMap.noteValueAt(index);
    }

    @Implementation
    protected int textIDOfPercussionNameForNotationMapAtIndexOnTrack(int index, int track) {
        return ShadowNotationMap.percussionNameAt(index, track);
    }

    // Playback options
    @Implementation
    protected int currentNoteToNoteMargin() {
        return 10;
    }
}
