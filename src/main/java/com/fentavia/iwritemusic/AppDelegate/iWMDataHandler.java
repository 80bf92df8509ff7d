/*
 * Connects the app's Java side to a native music-notation engine that holds and edits the score.
 * The constructor hands the app delegate and its activity controller to native loadLibraryAdaptor
 * and keeps the returned long. It then creates a MusicDrawingOperator and registers it through
 * loadMusicDrawingAdaptor. startDataFileHandler is a separate step that creates an
 * iWMDataFileHandler and registers it with the native side through setDataFileHandler. Every other
 * member is a native declaration with no Java body, so the Java side only passes indices and
 * values in and gets plain results back.
 */
package com.fentavia.iwritemusic.AppDelegate;

import com.fentavia.iwritemusic.Files.iWMDataFileHandler;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;

/**
 * Keeps the Java objects this class creates or receives and hands to the native layer, so those
 * objects can be reached from Java as well.
 */
public class iWMDataHandler {

    private static final String TAG = "[iWMDataHandler]";

    /**
     * Set once in the constructor and reused for the native load call, the drawing operator and
     * each data file handler created later.
     */
    iWriteMusicAppDelegate appDelegate;

    /**
     * Holds the long returned by loadLibraryAdaptor during construction; Java code here treats it
     * only as an opaque number.
     */
    public long libraryAdaptor;
    /**
     * Stays null until startDataFileHandler runs, and is replaced on every later call.
     */
    public iWMDataFileHandler dataFileHandler;
    public UserDefaultSettings userDefaultSettings;
    /**
     * Created in the constructor and passed straight to loadMusicDrawingAdaptor, so the native
     * side and Java callers share this same instance.
     */
    public MusicDrawingOperator musicDrawingOperator;

    /**
     * appDelegate is assigned first because the next three steps all read it.
     * appActivityController is read from the delegate at this moment, so whatever that field holds
     * at construction time is what the native side receives. The long returned by
     * loadMusicDrawingAdaptor is discarded.
     */
    public iWMDataHandler(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate;
        libraryAdaptor = loadLibraryAdaptor(this.appDelegate,
                this.appDelegate.appActivityController);
        musicDrawingOperator = new MusicDrawingOperator(this.appDelegate);
        loadMusicDrawingAdaptor(musicDrawingOperator);
    }

    /**
     * Each call builds a fresh iWMDataFileHandler and registers that new instance with the native
     * side, replacing the field and the earlier registration. It is kept out of the constructor,
     * so callers decide when file handling begins.
     */
    public void startDataFileHandler() {
        dataFileHandler = new iWMDataFileHandler(appDelegate);
        setDataFileHandler(dataFileHandler);
    }

    /*
    JNI Functions
     */

    public native long loadLibraryAdaptor(Object appDataHandler, Object application);
    public native void unloadLibraryAdaptor();

    public native long loadMusicDrawingAdaptor(MusicDrawingOperator musicDrawing);
    /**
     * Track counts come back as ints. The many other methods that take a track or bar use int
     * indices, while the trackID lookup returns a short.
     */
    public native int numberOfTracks();
    public native int numberOfVisibleTracks();

    /**
     * Passed as a plain Object, so the native side receives the language-support instance without
     * any type checking in Java.
     */
    public native void setLanguageSupport(Object languageSupport);
    public native String textForRepetitionMarkValue(int mark);
    public native void setRepetitionMarkOriginAtBar(int mark, int bar, int track);
    public native void setRepetitionMarkTargetAtBar(int mark, int bar, int track);

    /**
     * Most editing calls identify their target by an int touchPoint or by a bar and track pair.
     * Float results are returned directly, with no Java-side scaling.
     */
    public native int currentBarEditing(int touchPoint);
    public native short trackIDFromTrackNumber(int touchPoint);
    public native float upperHalfHeightOfTrack(int track);
    public native float defaultHeightOfTrack(int track);
    public native boolean multiBarRestIsSetOnBar(int bar, int track);
    public native void updateDrawingLocationsForChangesInBar(int bar, int track);
    public native boolean hasNoTimeSignature();
    public native void updateEntireDrawingLocations();

    public native boolean isBlankScore();

    public native void checkOverBarLimitInBar(int bar, int track);
    /**
     * Returns an int array whose contents are set entirely by native code; Java callers receive it
     * as is.
     */
    public native int[] pasteCopiedNotationDataAndGetUpdatedBarRegion(int touchPoint);
    public native boolean addedNewBarlineAfterLastModifiedBar(int bar, int touchPoint);
    public native void avoidAfterGraceNotePositioning(int touchPoint);
    public native float backToPreviousLyricsWritingLocation(int touchPoint);
    public native float gotoNextLyricsWritingLocation(int touchPoint);
    public native float xLocationOfBarline(int bar, int track);
    public native void insertBarlineAtBar(short barline, int bar, int track);
    public native boolean hasCopiedNotationData();
    public native void clearIndexesOfGroupingLeaderOfAllTracks(int bar);
    public native float writingLocationOfTargetNote(int track);
    public native boolean hasBarlineAtTheEndOfBar(int bar, int track);
    public native void updateArchivedContentsOfBar(int bar, int track);

    /**
     * The chord data is passed as an int array together with the chord button index, a short x
     * offset and the bar.
     */
    public native void updateChordDataAtDurationTimeInBar(int[] chordData, int chordButton, short xOffset, int bar);
    public native void updateTrackDefaultOriginsForEditorView();
    public native float defaultOriginYOfTrackInViewType(int dataSlotLeader, int viewType);
    public native int numberOfChordButtonsAtBar(int bar, int track);

    public native void updateBarlineStyleAtBar(short barline, int bar, int track);
    public native void updateBarStyleOfBar(short style, int bar, int track);
    public native int barStyleOfBarInTrack(int bar, int track, int voice);
    public native short barlineStyleOfBar(int bar, int track);

    public native int lastBarlineNumber();
    public native float defaultBarlineLocationOfBar(int bar);
    public native float defaultBarWidthOfBar(int bar);
    public native void transposeToNewKeySignature(short originalKey, short targetKey);
    public native float barWidthOfLastVisibleBar(int track);
    public native int barNumberOfLocation(float location);
    public native int currentSoloTrackNumber();
    public native void addNewTrack();
    public native void setCurrentVoice(short voice);
    public native int primaryTempoValue();
    public native String currentSongTitle();
    public native void setSongTitle(String title);
    /**
     * The count methods and the text-at-row methods come in pairs. Each count is returned
     * separately from the per-row String lookups for tempo terms, beat options and time signature
     * parts.
     */
    public native int numberOfTempoTermOptions();
    public native String textForTempoTermOptionAtRow(int index);

    public native int numberOfTempoBeatOptions();
    /**
     * The hasDottedNote flag is passed to both the count call and the index call, so callers must
     * use the same flag value for both.
     */
    public native int numberOfTempoValuesWithBeatOptions(boolean hasDottedNote);
    public native int indexOfCurrentTempoWithBeatOption(boolean hasDottedNote);
    public native String textForTimeSignatureNumeratorAtRow(int index);
    public native String textForTimeSignatureDenominatorAtRow(int index);
    public native String textForTempoWithBeatOptionAtRow(int beatIndex, boolean hasDottedNote);
    public native float trackToTrackMarginForViewType(int viewType);
    public native boolean notationDataExistOnTrack(int track);
    public native float defaultOriginOfTrackInViewType(int track, int viewType, int origin);
    public native void updateDotValue(int value);
    public native void setPrimaryTempoValues(int tempoTermIndex, int tempoBeatIndex);
    public native int indexOfCurrentTempoBeatOption();
    public native int indexOfCurrentTempoTermOption();

    /**
     * The key signature is set by an int, but it is read back as an index and as a text ID, not as
     * the value that was set.
     */
    public native void setPrimaryKeySignature(int keyEnum);
    public native int indexOfCurentKeySignatureOption();
    public native int textIDForCurrentKeySignature();
    public native int numberOfTimeSignatureNumerators();
    public native int numberOfTimeSignatureDenominators();
    public native int numberOfTimeSignatureDividers();
    public native int indexOfCurrentTimeSignatureNumerator();
    public native int indexOfCurrentTimeSignatureDenominator();
    public native int indexOfCurrentTimeSignatureDivider();

    public native void setTrackNameOfTrackAtIndex(String name, int track);
    public native String trackNameAtIndex(int track);

    /**
     * xLocation and rowAndIndex are shorts, while the selected rest is an int.
     */
    public native void addRestData(short xLocation, short rowAndIndex, int selectedRestData);
    public native int numberOfChordDetailValues();
    public native String textForChordRootAtRow(int index);
    public native String textForChordAccidentalAtRow(int index);
    public native String textForChordDetailAtRow(int index);
    public native String textForChordBassAtRow(int index);
    public native int numberOfChordRoots();
    public native int numberOfChordAccidentals();
    public native int numberOfChordBasses();

    /**
     * Five values go in together: three shorts, a short slur key and an int slur value.
     */
    public native void updateSlurAttrib(short value, short slurKey, short value1, short value2, int slurValue);
    /**
     * The time signature comes back as an int array. setTimeSignature takes the numerator and
     * denominator as two separate ints.
     */
    public native int[] currentTimeSignature();
    public native String noteValueForNotationMapAtIndex(int index);
    public native int textIDOfPercussionNameForNotationMapAtIndexOnTrack(int index, int track);
    public native int durationPerChordButtonAtBar(int bar, int chordButton);
    public native short textIDForArticulation(short touchPoint);
    public native int textIDForBreakMark(short touchPoint);
    public native void clearAllRegionSelection(int track);

    /**
     * Combines duration, column, dot value, row and track into one int result.
     */
    public native int currentComponentValueOfSelectedChordButton(int noteDuration,
        short indexOfColumn, short dotValue, int selectedRow, int currentTrack);

    /**
     * These editing calls act on the current selection of the given track. The matching canSet
     * checks further down take a touchPoint instead.
     */
    public native void setBeamOnSelectedRegion(int track);
    public native void setNewSlur(int track);
    public native void removeTargetNotationData(int track);
    public native void setTieOnSelectedRegion(int track);
    public native void setTupletOnSelectedRegion(int track);
    public native void clearCommandDataHandlers();
    public native int getCommandDataHandlerForCommandType(int commandType);
    public native void setMixedTripletOnSelectedRegion(int track);
    public native int textIDForBarStyle(short bar);
    public native void updateAccidentalValueWith(short value, int track);
    public native void createCopiedNotationDataFromSelectedRegion(int track);
    public native int[] pasteCopiedChordDataFromBar(int bar, int track);
    public native int pitchIDOfSelectedNotehead(int track);
    public native int currentNoteToNoteMargin();

    public native String repeatEndingTagAtBar(int bar, int track);
    public native void setRepeatEndingTagAtBar(String tag, int touchPoint, int track);

    /**
     * Playback control comes as a clear call and a start call, each with no arguments.
     */
    public native void clearMIDIPlaybackController();
    public native void startMIDIPlaybackController();

    public native void setTimeSignature(int numerator, int denominator);
    public native int indexOfCurrentValueOptionForDataType(int receivedValue);

    /**
     * Slur depth, shape and end style each use the same three-way pattern: a value at an index,
     * the index of a value, and the index for the slur at a touch point. End style has separate
     * leader and anchor lookups.
     */
    public native short valueOfSlurDepthAtIndex(int index);
    public native int indexOfSlurDepthValue(short value);
    public native int indexOfSlurDepthValueOfTargetSlur(int touchPoint);

    public native short valueOfSlurShapeAtIndex(int index);
    public native int indexOfSlurShapeValue(short value);
    public native int indexOfSlurShapeValueOfTargetSlur(int touchPoint);

    public native short valueOfSlurEndStyleAtIndex(int index);
    public native int indexOfSlurEndStyleValue(short value);
    public native int indexOfSlurEndStyleValueOfTargetSlurLeader(int touchPoint);
    public native int indexOfSlurEndStyleValueOfTargetSlurAnchor(int touchPoint);

    public native int currentPickupBeats();
    public native void setPickupBeats(int optionIndex);
    public native int indexOfCurrentPickupBeatOption();

    /**
     * Per-track settings come as setter and getter pairs keyed by track index. Text IDs are
     * returned as ints, leaving the text lookup to the caller.
     */
    public native int numberOfPlaybackOctaveOptions();
    public native void setPlaybackOctaveOnTrackAtIndex(int track, int octaveIndex);
    public native int indexOfCurentPlaybackOctaveOfTrackAtIndex(int track);
    public native int textIDOfKeyOfPlaybackOctaveOfTrackAtIndex(int track);
    public native void setMutedStateOnTrackAtIndex(int track, boolean muted);
    public native boolean isMutedTrackAtIndex(int track);
    public native void setPrimaryClefOnTrackAtIndex(int track, int clef);
    public native int indexOfCurentClefOfTrackAtIndex(int track);
    public native int textIDOfClefOfTrackAtIndex(int track);

    public native int textIDForKeyLetterAtIndex(int index);
    public native int textIDForKeySignatureOptionAtRow(int index);
    public native int textIDForPlaybackOctaveAtIndex(int index);
    public native int textIDForClefAtIndex(int index);
    public native int textIDForInstrumentAtIndex(int index);

    /**
     * Note the argument order: the volume setter takes volume first and index second, while the
     * hidden setter takes index first.
     */
    public native void setCurrentVolumeOnTrackAtIndex(int volume, int index);
    public native int currentVolumeOfTrackAtIndex(int index);
    public native void setHiddenOnTrackAtIndex(int index, boolean hidden);
    public native boolean isHiddenTrackAtIndex(int index);

    public native void updateBreakMarkWith(short value, int breakIndex);
    public native void updateArticulationWith(short value, int touchPoint);

    public native void setPercussionOnTrackAtIndex(int track, boolean percussion);
    public native boolean isPercussionTrackAtIndex(int track);

    public native void setShowAsTransposedOnTrackAtIndex(int index, boolean showAsTransposed);
    public native boolean showAsTransposedTrackAtIndex(int index);

    public native void setUse64thDurationOnGraceNote(boolean use64thDuration);
    public native boolean use64thDurationOnGraceNote();

    /**
     * These boolean checks take a touchPoint and change nothing themselves.
     */
    public native boolean canSetSlur(int touchPoint);
    public native boolean canSetTie(int touchPoint);
    public native boolean canSetMixedTriplet(int touchPoint);
    public native boolean canSetRegularTuplet(int touchPoint);

    public native boolean canEditGraceNoteSlur(int touchPoint);
    public native boolean canEnterGraceNoteAtTouchPoint(int touchPoint);

    public native boolean canSetBeam(int touchPoint);

    public native int textIDForCurrentChordSymbolMininumDivision();
    public native int indexOfCurrentMinimumChordDurationOption();
    public native int numberOfMinimumChordDurationOptions();

    public native void setShowTrackName(boolean showTrackName);
    public native boolean showTrackName();

    /**
     * Returns a long handle, like the value loadLibraryAdaptor returns in the constructor.
     */
    public native long getSongDataHandler();
    public native int numberOfClefOptions();
    public native int indexOfCurentInstrumentOfTrackAtIndex(int index);

    /**
     * The percussion map comes back as a short array for one track.
     */
    public native short[] getPercussionMapOfTrackAtIndex(int index);
    public native int textIDOfInstrumentOfTrackAtIndex(int index);


    public native int indexOfCurrentChordSymbolFontSizeOption();
    public native int numberOfFontSizeOptions();
    public native int textIDForFontSizeOptionAtRow(int index);
    public native int textIDForCurrentChordSymbolFontSizeOption();
    public native void setChordSymbolFontSizeOption(int index);

    public native int textIDForCurrentChordSymbolLocation();
    public native void setChordSymbolLocation(int location);

    public native int numberOfInstrumentOptions();
    public native int textIDOfKeyOfInstrumentOfTrackAtIndex(int index);
    public native void setInstrumentOnTrackAtIndex(int index, int instrument);
    /**
     * This is the only per-track setter here that returns a boolean, so the caller learns the
     * outcome of the call.
     */
    public native boolean setKeyOfTrackInstrumentOnTrackAtIndex(int index, int key);
    public native int indexOfCurentKeyForKeyedInstrumentOfTrackAtIndex(int index);
    public native int numberOfKeysForKeyedInstruments();
    public native int numberOfKeySignatureOptions();

    /**
     * Called by startDataFileHandler with each newly created handler, typed as Object.
     */
    public native void setDataFileHandler(Object dataFileHandler);


    public native void setOneLineStaffOnTrackAtIndex(int track, boolean oneLineStaffOn);

    public native boolean hasDataToTranspose();
    public native boolean isOneLineStaffTrackAtIndex(int track);

    public native boolean hasCopiedChordData();
    /**
     * addedWithStaff is passed as an int, not a boolean.
     */
    public native boolean createCopiedChordDataFromBarToBar(int bar, int barTo, int addedWithStaff);
    public native int numberOfLyricsLines(int track);
    /**
     * lyricsIncluded is an int passed where other lookups take a touchPoint, together with the
     * lyrics line number.
     */
    public native String lyricsOfCurrentNoteAtLineNumber(int lyricsIncluded, int lineNumber);
    public native void setLyricsOnCurrentNoteAtLineNumber(String lyrics, int touchPoint, int lineNumber);

    public native void assignTargetTrackDataOnTrack(int targetTrack, int track);
    public native int textIDForOneBeatDurationOfDefaultTempo();
    public native boolean showDefaultTempoMark();
    public native void setShowDefaultTempoMark(boolean showDefaultTempoMark);

    public native void setLyricsFontSizeOption(int sizeOption);
    public native int indexOfCurrentLyricsFontSizeOption();
    public native int textIDForCurrentLyricsFontSizeOption();

    /**
     * Pairs with indexOfCurrentValueOptionForDataType, which takes a received value instead of a
     * data type.
     */
    public native int numberOfValueOptionsForDataType(int dataType);
}
