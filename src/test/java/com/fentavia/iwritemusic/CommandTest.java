package com.fentavia.iwritemusic;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nativelib.NativeLib;
import nativelib.NativeSong;

/** Editor commands chosen from the tool boxes and run by touches on the track, as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CommandTest {
    static final int More = 166, Chord = 162, Text = 167, Hairpin = 266, Eraser = 160, Copy = 151, Paste = 152, TempoChange = 230, PartialTranspose = 169, Rest = 161, PlainBarline = 211, DoubleBar = 214, RepeatBegins = 215, Lyrics = 175;
    static final int TrackOneChordBar = 2000, TimeChange = 228, Ending = 223, KeyChange = 227, MezzoForte = 204, DeleteBar = 212, ItemMover = 132, Dot = 145, Tie = 165, GraceNote = 174, Clef = 171, Beam = 163, Quarter = 402, Eighth = 403, Accidental = 140, Sharp = 141;
    static final int Staccato = 245, Fermata = 260, LeftHandPizzicato = 263, BreathMark = 267, RehearsalMark = 180;
    static final int Slur = 168, Tuplet = 164, Ottava = 240, MultiBarRest = 233, HideRest = 177, XHead = 272, RhythmicNotation = 170;
    static final int Slash = 226, TwoBarRepeat = 229, Brace = 232, Keyboard = 133, OneBarRepeat = 224, Segno = 217, DalSegno = 220, Fine = 213;
    AppRun run;

    void openEditor() {
        run = AppRun.startPastNotice();
        run.openNewSong();
    }

    /** Chooses the tool from the additional tool box. */
    void choose(int tool) {
        run.tapButton(More);
        run.tapButton(tool);
    }

    /** A tap on the first track, x in the score (the editor scrolls after an entry). */
    void touchTrack(float x) {
        touchTrack(x, 0);
    }

    /** A tap on the track, tracks stacked 168 apart. */
    void touchTrack(float x, int track) {
        touchAt(x, 153 + 168 * track);
    }

    /** A tap at x in the score and y in the notation view (a tap at 153 reaches the first track). */
    void touchAt(float x, float y) {
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        float scrolled = run.app.editorViewSceneController().notationView.pointInNotationView(new android.graphics.PointF(0, 0)).x;
        run.touch(at[0] + x - scrolled, at[1] + y);
    }

    /** A finger held still on the first track for 1.5 s, x in the score, then lifted. */
    void holdOnTrack(float x) {
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        float scrolled = run.app.editorViewSceneController().notationView.pointInNotationView(new android.graphics.PointF(0, 0)).x;
        android.view.View window = run.activity.getWindow().getDecorView();
        long start = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, at[0] + x - scrolled, at[1] + 153, 0));
        run.idle(1500);
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, at[0] + x - scrolled, at[1] + 153, 0));
        run.idle(500);
    }

    /** The playback option button's tag finds its own reference, not the playback button's. */
    @Test
    public void playbackOptionButtonHasItsOwnReference() {
        run = AppRun.startPastNotice();
        com.fentavia.iwritemusic.SceneEditorView.CommandButton options = new com.fentavia.iwritemusic.SceneEditorView.CommandButton(run.app, com.fentavia.iwritemusic.Definitions.ObjectTagList.PlaybackOptionButtonTag, null, null, null);
        assertEquals("params", options.currentImageName());
    }

    /** A note written into the last bar adds a bar after it; one in an earlier bar adds none. */
    @Test
    public void songGrowsAsTheLastBarIsWritten() {
        openEditor();
        touchTrack(200);
        assertEquals(4, NativeLib.song.numberOfBars);
        run.dragOnScore(400);
        run.dragOnScore(400);
        run.dragOnScore(400);
        touchTrack(1100);
        assertEquals(4, NativeLib.song.notes.get(1)[0]);
        assertEquals(5, NativeLib.song.numberOfBars);
    }

    /** Without a time signature, Chord only says so and note entry comes back. */
    @Test
    public void chordNeedsATimeSignature() {
        openEditor();
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Score");
        run.tap("Time signature");
        run.turn(R.id.PickerView_picker1, -3);
        run.turn(R.id.PickerView_picker1, -1);
        run.willAnswer(1);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(1000);
        run.app.editorViewSceneController().menuController.closeMenu();
        run.idle(500);
        choose(Chord);
        assertTrue(run.screenTexts().contains("Must set time signature to use chord command"));
        touchTrack(200);
        assertEquals(1, NativeLib.song.notes.size());
    }

    /**
     * Two taps in a bar of the track make a hairpin between them, x from the bar's barline, at
     * the height of the first tap's line; a tap left of the first bar starts none.
     */
    @Test
    public void hairpinBetweenTwoTaps() {
        openEditor();
        choose(Hairpin);
        run.willAnswer(1);
        touchTrack(60);
        touchTrack(220);
        touchTrack(330);
        assertEquals(1, NativeLib.song.hairpins.size());
        float[] hairpin = NativeLib.song.hairpins.get(0);
        assertArrayEquals(new float[]{1, 1, 100, hairpin[3], 1, 210, hairpin[3]}, hairpin, 0);
        assertTrue(run.app.appDataHandler.dataFileHandler.canUndo());
    }

    @Test
    public void hairpinEndsTooCloseAreRefused() {
        openEditor();
        choose(Hairpin);
        touchTrack(220);
        touchTrack(223);
        assertTrue(run.screenTexts().contains("Too close to draw"));
        assertTrue(NativeLib.song.hairpins.isEmpty());
    }

    /** Text goes where the track is tapped; a tap on it edits it, and an emptied text is erased once confirmed. */
    @Test
    public void textAddedEditedAndErased() {
        openEditor();
        choose(Text);
        touchTrack(300);
        run.type("Allegro");
        assertEquals(1, NativeLib.song.texts.size());
        NativeSong.Text text = NativeLib.song.texts.get(0);
        assertEquals("Allegro", text.text);
        assertEquals(233, text.x, 0);
        assertEquals(1, text.bar);
        choose(Text);
        touchTrack(300);
        run.type("Presto");
        assertEquals("Presto", NativeLib.song.texts.get(0).text);
        choose(Text);
        touchTrack(300);
        run.willAnswer(1);
        run.type("");
        assertTrue(NativeLib.song.texts.isEmpty());
    }

    /** The eraser takes away the text tapped; a tap on an empty spot erases nothing and keeps the eraser. */
    @Test
    public void eraserRemovesTheTappedText() {
        openEditor();
        choose(Text);
        touchTrack(300);
        run.type("Allegro");
        run.tapButton(Eraser);
        touchTrack(200);
        assertEquals(1, NativeLib.song.texts.size());
        touchTrack(300);
        assertTrue(NativeLib.song.texts.isEmpty());
    }

    /** The eraser takes away the note, the rest and the bar style tapped. */
    @Test
    public void eraserRemovesNotesRestsAndBarStyles() {
        openEditor();
        touchTrack(200);
        run.tapButton(Rest);
        touchTrack(300);
        run.tapButton(Eraser);
        touchTrack(200);
        assertTrue(NativeLib.song.notes.isEmpty());
        run.tapButton(Eraser);
        touchTrack(300);
        assertTrue(NativeLib.song.rests.isEmpty());
        choose(OneBarRepeat);
        touchTrack(250);
        run.tapButton(Eraser);
        touchTrack(250);
        assertTrue(NativeLib.song.barStyles.isEmpty());
    }

    /** Copy asks which copy: cancel goes back to notes, and a copy with no start on the staff says so. */
    @Test
    public void copyAsksForTheKindOfCopy() {
        openEditor();
        run.willAnswer(0);
        run.tapButton(Copy);
        assertEquals("NoteCommandController", current());
        run.willAnswer(1);
        run.tapButton(Copy);
        assertEquals("CopyCommandController", current());
        run.willAnswer(2);
        run.tapButton(Copy);
        run.tapButton(Copy);
        assertEquals("ChordCopyCommandController", current());
    }

    @Test
    public void pasteWithNothingCopiedSaysSo() {
        openEditor();
        run.tapButton(Paste);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("No data to paste"));
        assertEquals("NoteCommandController", current());
    }

    String current() {
        return run.app.editorViewSceneController().editorActivityController.currentCommandController().getClass().getSimpleName();
    }

    /**
     * A tempo change on the barline of bar 1 takes the tempo turned to on the wheel (the rows
     * after the six beat images count from 40); off a barline the tool says where it goes.
     */
    @Test
    public void tempoChangeOnABarline() {
        openEditor();
        choose(TempoChange);
        touchTrack(300);
        assertTrue(run.screenTexts().contains("To add modify tempo mark"));
        run.tap("OK");
        touchTrack(170);
        run.turn(R.id.PickerView_picker2, 3);
        run.tap("Apply");
        assertEquals(1, NativeLib.song.tempoChanges.size());
        assertArrayEquals(new long[]{1, 480, 123}, NativeLib.song.tempoChanges.get(0));
    }

    /**
     * Partial transpose between two taps on notes takes the interval from the wheels: a fifth
     * (7 semitones) down, preferring flats. A tap where there is no note says what to select.
     */
    @Test
    public void partialTransposeAFifthDown() {
        openEditor();
        choose(PartialTranspose);
        touchTrack(200);
        assertTrue(run.screenTexts().contains("Select the first and the last notes in the same track"));
        run.tap("OK");
        run.tapButton(Rest);
        run.tapButton(Rest);
        touchTrack(200);
        touchTrack(300);
        choose(PartialTranspose);
        touchTrack(200);
        touchTrack(300);
        run.turn(R.id.PickerView_picker1, 1);
        run.turn(R.id.PickerView_picker2, 5);
        run.turn(R.id.PickerView_picker3, 1);
        run.tap("Apply");
        assertEquals(1, NativeLib.song.transpositions.size());
        assertArrayEquals(new int[]{1, 1, -7, -1}, NativeLib.song.transpositions.get(0));
    }

    /**
     * A double bar chosen for a barline that begins a repeat asks whether to replace it or
     * combine the two; combined, they make the double-sided style 6.
     */
    @Test
    public void barlineStylesReplaceOrCombine() {
        openEditor();
        choose(RepeatBegins);
        touchTrack(170);
        assertEquals(Integer.valueOf(3), NativeLib.song.barlineStyles.get(1));
        run.willAnswer(0);
        choose(DoubleBar);
        touchTrack(170);
        assertEquals(Integer.valueOf(1), NativeLib.song.barlineStyles.get(1));
        run.willAnswer(0, 1);
        choose(RepeatBegins);
        touchTrack(170);
        assertEquals(Integer.valueOf(3), NativeLib.song.barlineStyles.get(1));
        choose(DoubleBar);
        touchTrack(170);
        assertEquals(Integer.valueOf(6), NativeLib.song.barlineStyles.get(1));
        // A plain barline in an empty spot of bar 1 splits it there, and the song gains a bar.
        touchTrack(200);
        touchTrack(350);
        choose(PlainBarline);
        touchTrack(280);
        assertEquals(5, NativeLib.song.numberOfBars);
        assertEquals(1, NativeLib.song.notes.get(0)[0]);
        assertEquals(2, NativeLib.song.notes.get(1)[0]);
    }

    /** Lyrics typed under a note go to it, Done moves on to the next note, and the done button closes the field. */
    @Test
    public void lyricsUnderTwoNotes() {
        openEditor();
        touchTrack(200);
        touchTrack(300);
        assertEquals(2, NativeLib.song.notes.size());
        choose(Lyrics);
        touchTrack(200);
        android.widget.EditText field = run.activity.findViewById(R.id.LyricsWritingView_EntryField);
        field.setText("La");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        run.idle(500);
        field.setText("Di");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        run.idle(500);
        assertEquals("La", NativeLib.song.lyrics.get("0:1"));
        assertEquals("Di", NativeLib.song.lyrics.get("1:1"));
        run.activity.findViewById(R.id.LyricsWritingViewButtonRight).performClick();
        run.idle(500);
        assertNull(run.activity.findViewById(R.id.LyricsWritingView_EntryField));
        assertEquals("NoteCommandController", current());
    }

    /** A tap on the chord bar over bar 1's second beat opens the chord wheels; G7 applied is written at that beat. */
    @Test
    public void chordSymbolFromTheChordBar() {
        openEditor();
        applyG7AtBarOne();
        assertEquals(1, NativeLib.song.chords.size());
        assertArrayEquals(new int[]{1, 480, 4, 0, 2, 0, 0}, NativeLib.song.chords.get(0));
    }

    /** With the chord tool, a tap on the chord bar over bar 1 and G7 turned to on the wheels. */
    void applyG7AtBarOne() {
        choose(Chord);
        com.fentavia.iwritemusic.SceneEditorView.NotationView notation = run.app.editorViewSceneController().notationView;
        com.fentavia.iwritemusic.SceneEditorView.ChordBarView chordBar = null;
        for (int i = 0; i < notation.getChildCount(); i++) {
            if (notation.getChildAt(i) instanceof com.fentavia.iwritemusic.SceneEditorView.ChordBarView
                    && ((com.fentavia.iwritemusic.SceneEditorView.ChordBarView) notation.getChildAt(i)).tag == TrackOneChordBar) {
                chordBar = (com.fentavia.iwritemusic.SceneEditorView.ChordBarView) notation.getChildAt(i);
            }
        }
        android.graphics.PointF scrolled = notation.pointInNotationView(new android.graphics.PointF(0, 0));
        run.touch(notation, chordBar.left + 250 - scrolled.x, (chordBar.top + chordBar.bottom) / 2 - scrolled.y);
        run.turn(R.id.PickerView_picker1, 3);
        run.turn(R.id.PickerView_picker1, 1);
        run.turn(R.id.PickerView_picker3, 2);
        run.tap("Apply");
    }

    /** A time change on the barline of bar 1 takes the wheels' 3 / 8; off a barline the tool says where it goes. */
    @Test
    public void timeChangeOnABarline() {
        openEditor();
        choose(TimeChange);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select time signature or barline"));
        run.tap("OK");
        touchTrack(170);
        run.turn(R.id.PickerView_picker1, -1);
        run.turn(R.id.PickerView_picker3, 1);
        run.tap("Apply");
        assertEquals(1, NativeLib.song.timeChanges.size());
        assertArrayEquals(new int[]{1, 3, 8, 0}, NativeLib.song.timeChanges.get(0));
        // Left of bar 1: the song's own time signature.
        choose(TimeChange);
        touchTrack(100);
        run.turn(R.id.PickerView_picker1, -2);
        run.tap("Apply");
        assertEquals(2, NativeLib.song.timeNumerator);
        // With a note in the song, taking the time signature away asks a second time.
        run.tapButton(More);
        touchTrack(250);
        choose(TimeChange);
        touchTrack(100);
        run.turn(R.id.PickerView_picker1, -1);
        run.turn(R.id.PickerView_picker1, -1);
        run.willAnswer(1, 0);
        run.tap("Apply");
        assertEquals(2, NativeLib.song.timeNumerator);
    }

    /** Segno and D.S. al Fine go on the barlines tapped; off a barline, the message names the mark. */
    @Test
    public void repetitionMarksOnBarlines() {
        openEditor();
        choose(Segno);
        touchTrack(170);
        run.dragOnScore(400);
        run.willAnswer(1);
        choose(DalSegno);
        touchTrack(470);
        assertEquals(Integer.valueOf(6), NativeLib.song.repetitionTargets.get(1));
        assertEquals(Integer.valueOf(10), NativeLib.song.repetitionOrigins.get(2));
        choose(Fine);
        touchTrack(600);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Fine entry"));
    }

    /** An ending on a barline takes the typed tag, and shows it back for editing; an emptied tag is not taken. */
    @Test
    public void repeatEndingTag() {
        openEditor();
        choose(Ending);
        touchTrack(170);
        assertEquals("1. 2. X Times, etc.", run.app.textInputPrompt.entryField.getText().toString());
        run.type("1.");
        assertEquals("1.", NativeLib.song.endingTags.get(1));
        choose(Ending);
        touchTrack(170);
        assertEquals("1.", run.app.textInputPrompt.entryField.getText().toString());
        run.type("");
        assertTrue(run.screenTexts().contains("Not updated"));
        assertEquals("1.", NativeLib.song.endingTags.get(1));
    }

    /** Left of the first bar the key tool sets the track's key; on a barline it adds a key change there. */
    @Test
    public void keyChangeAndPrimaryKey() {
        openEditor();
        choose(KeyChange);
        touchTrack(80);
        run.turn(R.id.PickerView_picker1, 1);
        run.tap("Set key to");
        assertEquals(8, NativeLib.song.keySignatureIndex);
        choose(KeyChange);
        touchTrack(170);
        run.turn(R.id.PickerView_picker1, 2);
        run.tap("Apply");
        assertEquals(1, NativeLib.song.keyChanges.size());
        assertArrayEquals(new int[]{1, 10}, NativeLib.song.keyChanges.get(0));
        // Transpose to one sharp more, moved up: the note goes a fifth (four staff steps) up.
        touchTrack(250);
        int pitch = NativeLib.song.notes.get(0)[1];
        choose(KeyChange);
        touchTrack(80);
        run.turn(R.id.PickerView_picker1, 1);
        run.willAnswer(1);
        run.tap("Transpose to");
        assertEquals(9, NativeLib.song.keySignatureIndex);
        assertEquals(pitch - 4, NativeLib.song.notes.get(0)[1]);
        // Transpose to the song's own key changes nothing and goes back to note entry.
        choose(KeyChange);
        touchTrack(80);
        run.tap("Transpose to");
        assertEquals(pitch - 4, NativeLib.song.notes.get(0)[1]);
        assertEquals("NoteCommandController", current());
    }

    /** The chosen dynamics go under the note tapped; a tap away from notes says what to tap. */
    @Test
    public void dynamicsUnderANote() {
        openEditor();
        touchTrack(200);
        choose(MezzoForte);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select note or dynamics arrow"));
        run.tap("OK");
        touchTrack(200);
        assertEquals(1, NativeLib.song.dynamics.size());
        assertArrayEquals(new int[]{0, 10}, NativeLib.song.dynamics.get(0));
    }

    /** Two taps on bar 1 offer to delete or clear it: clear empties the bar, delete takes it out of the song. */
    @Test
    public void clearAndDeleteABar() {
        openEditor();
        touchTrack(200);
        choose(DeleteBar);
        touchTrack(200);
        run.willAnswer(2);
        touchTrack(300);
        assertTrue(NativeLib.song.notes.isEmpty());
        assertEquals(4, NativeLib.song.numberOfBars);
        choose(DeleteBar);
        touchTrack(200);
        run.willAnswer(1);
        touchTrack(300);
        assertEquals(3, NativeLib.song.numberOfBars);
    }

    /** A long press on a text with the item mover shows its arrows; the right arrow nudges the text right. */
    @Test
    public void itemMoverNudgesAText() {
        openEditor();
        choose(Text);
        touchTrack(300);
        run.type("Allegro");
        choose(ItemMover);
        holdOnTrack(300);
        com.fentavia.iwritemusic.SceneEditorView.NotationView notation = run.app.editorViewSceneController().notationView;
        com.fentavia.iwritemusic.SceneEditorView.ItemMover mover = null;
        for (int i = 0; i < notation.getChildCount(); i++) {
            if (notation.getChildAt(i) instanceof com.fentavia.iwritemusic.SceneEditorView.ItemMover) mover = (com.fentavia.iwritemusic.SceneEditorView.ItemMover) notation.getChildAt(i);
        }
        assertNotNull(mover);
        android.graphics.RectF frame = mover.getRect();
        android.graphics.PointF scrolled = notation.pointInNotationView(new android.graphics.PointF(0, 0));
        run.touch(notation, frame.right - 10 - scrolled.x, frame.centerY() - scrolled.y);
        assertEquals(234, NativeLib.song.texts.get(0).x, 0);
    }

    /** The dot tool dots the note tapped, and a second tap takes the dot off. */
    @Test
    public void dotOnANote() {
        openEditor();
        touchTrack(200);
        run.tapButton(Dot);
        touchTrack(200);
        assertEquals(1, NativeLib.song.notes.get(0)[3]);
        run.tapButton(Dot);
        touchTrack(200);
        assertEquals(0, NativeLib.song.notes.get(0)[3]);
    }

    /** A tie joins the two notes tapped; the same note tapped twice is refused with a message. */
    @Test
    public void tieBetweenTwoNotes() {
        openEditor();
        touchTrack(200);
        touchTrack(300);
        run.tapButton(Tie);
        touchTrack(200);
        touchTrack(200);
        assertTrue(run.screenTexts().contains("Select two notes with same pitch value"));
        run.tap("OK");
        touchTrack(200);
        touchTrack(300);
        assertEquals(1, NativeLib.song.ties.size());
        assertArrayEquals(new int[]{0, 1}, NativeLib.song.ties.get(0));
    }

    /** A grace note goes on the touched line just before a note; a touch with no note after it adds none. */
    @Test
    public void graceNoteBeforeANote() {
        openEditor();
        touchTrack(200);
        choose(GraceNote);
        touchTrack(300);
        assertTrue(NativeLib.song.graceNotes.isEmpty());
        touchTrack(180);
        assertEquals(1, NativeLib.song.graceNotes.size());
        assertArrayEquals(new int[]{0, NativeLib.song.notes.get(0)[1]}, NativeLib.song.graceNotes.get(0));
        // On the grace note, another line adds a chord note to it.
        choose(GraceNote);
        touchAt(180, 161);
        assertEquals(1, NativeLib.song.graceNotes.size());
        assertEquals(0, NativeLib.song.graceHarmonies.get(0)[0]);
        assertNotEquals(NativeLib.song.graceNotes.get(0)[1], NativeLib.song.graceHarmonies.get(0)[1]);
    }

    /** A note of the same value tapped onto a note on another line joins it as a chord note; another value changes the note. */
    @Test
    public void noteOnANoteMakesAChordOrChangesItsValue() {
        openEditor();
        touchTrack(200);
        touchAt(200, 161);
        assertEquals(1, NativeLib.song.notes.size());
        assertEquals(0, NativeLib.song.harmonies.get(0)[0]);
        assertNotEquals(NativeLib.song.notes.get(0)[1], NativeLib.song.harmonies.get(0)[1]);
        run.tapButton(Eighth);
        touchTrack(200);
        assertEquals(1, NativeLib.song.notes.size());
        assertEquals(4, NativeLib.song.notes.get(0)[2]);
    }

    /** Left of the first bar the clef tool sets the track's clef; in a bar it adds a clef change there. */
    @Test
    public void clefAndClefChange() {
        openEditor();
        choose(Clef);
        touchTrack(80);
        run.turn(R.id.PickerView_picker1, 1);
        run.tap("Apply");
        assertEquals(3, NativeLib.song.track(0).clef);
        choose(Clef);
        touchTrack(300);
        run.turn(R.id.PickerView_picker1, 2);
        run.tap("Apply");
        assertEquals(1, NativeLib.song.clefChanges.size());
        assertArrayEquals(new int[]{1, 5}, NativeLib.song.clefChanges.get(0));
    }

    /** A beam joins two eighths tapped in one bar; a tap beside the notes is refused with a message. */
    @Test
    public void beamTwoEighths() {
        openEditor();
        run.tapButton(Eighth);
        touchTrack(200);
        touchTrack(300);
        run.tapButton(Beam);
        touchTrack(250);
        assertTrue(run.screenTexts().contains("Select the first and the last notes"));
        run.tap("OK");
        touchTrack(200);
        touchTrack(300);
        assertEquals(1, NativeLib.song.beams.size());
        assertArrayEquals(new int[]{0, 1}, NativeLib.song.beams.get(0));
    }

    /** The sharp chosen in the accidental choices goes to the note tapped; a tap beside it changes nothing. */
    @Test
    public void sharpOnANote() {
        openEditor();
        touchTrack(200);
        run.tapButton(Accidental);
        run.tapButton(Sharp);
        touchTrack(300);
        assertTrue(NativeLib.song.accidentals.isEmpty());
        touchTrack(200);
        assertEquals(1, NativeLib.song.accidentals.size());
        assertArrayEquals(new int[]{0, 1}, NativeLib.song.accidentals.get(0));
    }

    /** Staccato goes on the note tapped; a tap beside it names the articulation and says to select a note. */
    @Test
    public void staccatoOnANote() {
        openEditor();
        touchTrack(200);
        choose(Staccato);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Staccato entry"));
        run.tap("OK");
        touchTrack(200);
        assertEquals(1, NativeLib.song.articulations.size());
        assertArrayEquals(new int[]{0, 1}, NativeLib.song.articulations.get(0));
    }

    /** A fermata goes on the note tapped; a tap beside it asks for a note or a rest. */
    @Test
    public void fermataOnANote() {
        openEditor();
        touchTrack(200);
        choose(Fermata);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Fermata entry"));
        run.tap("OK");
        touchTrack(200);
        assertArrayEquals(new int[]{0, 6}, NativeLib.song.tempoTerms.get(0));
    }

    /** Left hand pizzicato goes on the note tapped; a tap beside it says to select a note. */
    @Test
    public void pizzicatoOnANote() {
        openEditor();
        touchTrack(200);
        choose(LeftHandPizzicato);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Left hand pizzicato entry"));
        run.tap("OK");
        touchTrack(200);
        assertArrayEquals(new int[]{0, 2}, NativeLib.song.techGuides.get(0));
    }

    /** A breath mark goes in an empty spot of the bar; a tap on a note asks for empty space. */
    @Test
    public void breathMarkInAnEmptySpot() {
        openEditor();
        touchTrack(200);
        choose(BreathMark);
        touchTrack(200);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select empty space"));
        run.tap("OK");
        touchTrack(300);
        assertEquals(1, NativeLib.song.breakMarks.size());
        assertArrayEquals(new int[]{1, 250, 1}, NativeLib.song.breakMarks.get(0));
    }

    /** A rehearsal mark goes on the barline tapped; a tap inside the bar asks for a barline. */
    @Test
    public void rehearsalMarkOnABarline() {
        openEditor();
        choose(RehearsalMark);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select a barline"));
        run.tap("OK");
        touchTrack(170);
        assertEquals(java.util.List.of(1), NativeLib.song.rehearsalMarks);
    }

    /** A slur joins the two notes tapped; a first tap beside the notes says what to select. */
    @Test
    public void slurBetweenTwoNotes() {
        openEditor();
        touchTrack(200);
        touchTrack(300);
        choose(Slur);
        touchTrack(250);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select the firstand the last notes without including rests"));
        run.tap("OK");
        touchTrack(200);
        touchTrack(300);
        assertEquals(1, NativeLib.song.slurs.size());
        assertArrayEquals(new int[]{0, 1, 0, 0, 0, 0}, NativeLib.song.slurs.get(0));
    }

    /**
     * A tap on a slur's end offers to update its shape. A from-end style turned to the lower side
     * brings the other wheels to the lower side too.
     */
    @Test
    public void slurShapeUpdatedAtItsEnd() {
        openEditor();
        touchTrack(200);
        touchTrack(300);
        choose(Slur);
        touchTrack(200);
        touchTrack(300);
        choose(Slur);
        run.willAnswer(1);
        touchTrack(300);
        run.turn(R.id.PickerView_picker1, 2);
        run.tap("Apply");
        assertArrayEquals(new int[]{0, 1, 3, 4, 6, 3}, NativeLib.song.slurs.get(0));
    }

    /** Three eighths make a triplet, an eighth and a quarter a mixed one; two eighths are refused as a tuplet that is not supported. */
    @Test
    public void tripletOverThreeEighths() {
        openEditor();
        run.tapButton(Eighth);
        touchTrack(200);
        touchTrack(250);
        touchTrack(300);
        run.tapButton(Tuplet);
        touchTrack(200);
        touchTrack(250);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Specified tuplet is not supported"));
        run.tap("OK");
        assertTrue(NativeLib.song.tuplets.isEmpty());
        touchTrack(200);
        touchTrack(300);
        assertArrayEquals(new int[]{0, 2}, NativeLib.song.tuplets.get(0));
        // An eighth and a quarter make a mixed triplet.
        run.tapButton(Quarter);
        touchTrack(300);
        run.tapButton(Tuplet);
        touchTrack(250);
        touchTrack(300);
        assertArrayEquals(new int[]{1, 2}, NativeLib.song.tuplets.get(1));
    }

    /** 8va spans the two notes tapped; a tap beside the notes starts nothing. */
    @Test
    public void ottavaOverTwoNotes() {
        openEditor();
        touchTrack(200);
        touchTrack(300);
        choose(Ottava);
        touchTrack(250);
        touchTrack(200);
        touchTrack(300);
        assertEquals(1, NativeLib.song.octaveMarks.size());
        assertArrayEquals(new int[]{0, 1, 12}, NativeLib.song.octaveMarks.get(0));
    }

    /** A multi-bar rest spans the bars of the two taps, the later bar tapped first. */
    @Test
    public void multiBarRestOverTwoBars() {
        openEditor();
        run.dragOnScore(400);
        choose(MultiBarRest);
        touchTrack(600);
        touchTrack(400);
        assertEquals(1, NativeLib.song.multiBarRests.size());
        assertArrayEquals(new int[]{1, 2}, NativeLib.song.multiBarRests.get(0));
    }

    /** The rest tapped is hidden; a tap beside it hides nothing and ends the tool. */
    @Test
    public void hideTheRestTapped() {
        openEditor();
        run.tapButton(Rest);
        touchTrack(250);
        choose(HideRest);
        touchTrack(350);
        assertTrue(NativeLib.song.hiddenRests.isEmpty());
        choose(HideRest);
        touchTrack(250);
        assertEquals(java.util.Set.of(0), NativeLib.song.hiddenRests);
    }

    /** The x notehead goes on the note tapped at its pitch; a tap beside it asks for a note head. */
    @Test
    public void xNoteheadOnANote() {
        openEditor();
        touchTrack(200);
        choose(XHead);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select a note head to replace"));
        run.tap("OK");
        touchTrack(200);
        assertArrayEquals(new int[]{0, NativeLib.song.notes.get(0)[1], 1}, NativeLib.song.noteheads.get(0));
    }

    /** Rhythmic notation asks whether to apply or clear it over the two notes tapped. */
    @Test
    public void rhythmicNotationAppliedAndCleared() {
        openEditor();
        touchTrack(200);
        touchTrack(300);
        choose(RhythmicNotation);
        touchTrack(250);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select the first and the last notes"));
        run.tap("OK");
        run.willAnswer(0);
        touchTrack(200);
        touchTrack(300);
        assertArrayEquals(new int[]{0, 1}, NativeLib.song.rhythmicNotations.get(0));
        choose(RhythmicNotation);
        run.willAnswer(1);
        touchTrack(200);
        touchTrack(300);
        assertTrue(NativeLib.song.rhythmicNotations.isEmpty());
    }

    /**
     * Slash notation on a bar stops note entry there with a message; a two-bar repeat needs a
     * barline and says so inside the bar, and stays chosen until More is tapped again.
     */
    @Test
    public void barStylesOfABar() {
        openEditor();
        choose(TwoBarRepeat);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Two bars repeat style entry"));
        run.tap("OK");
        assertTrue(NativeLib.song.barStyles.isEmpty());
        run.tapButton(More);
        assertEquals("NoteCommandController", current());
        choose(Slash);
        touchTrack(300);
        assertEquals(java.util.Map.of(1, 3), NativeLib.song.barStyles);
        touchTrack(300);
        assertTrue(NativeLib.song.notes.isEmpty());
    }

    /** A brace groups the two tracks tapped; with one track the tool says to add tracks first. */
    @Test
    public void braceGroupsTwoTracks() {
        openEditor();
        choose(Brace);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Add tracks first to make groups"));
        run.tap("OK");
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Score");
        run.tap("Track settings");
        run.tap("Add new track");
        run.app.editorViewSceneController().menuController.closeMenu();
        run.idle(500);
        choose(Brace);
        touchTrack(300, 1);
        touchTrack(300, 0);
        assertEquals(1, NativeLib.song.trackGroups.size());
        assertArrayEquals(new int[]{1, 0, 1}, NativeLib.song.trackGroups.get(0));
    }

    /**
     * Two notes copied go in again from an empty spot; a copy that starts off the notes, and a
     * paste on a note, say where to tap.
     */
    @Test
    public void copiedNotesArePasted() {
        openEditor();
        touchTrack(200);
        touchTrack(300);
        run.willAnswer(1);
        run.tapButton(Copy);
        touchTrack(250);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select the 1st and the last item"));
        run.tap("OK");
        touchTrack(200);
        touchTrack(300);
        run.idle(1000);
        run.tapButton(Paste);
        touchTrack(200);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Select empty space where paste begins"));
        run.tap("OK");
        touchTrack(350);
        assertEquals(4, NativeLib.song.notes.size());
        assertArrayEquals(new int[]{1, NativeLib.song.notes.get(0)[1], 3, 0, 300}, NativeLib.song.notes.get(2));
        assertArrayEquals(new int[]{1, NativeLib.song.notes.get(1)[1], 3, 0, 400}, NativeLib.song.notes.get(3));
    }

    /** The chord of bar 1 copied goes to bar 2; bars with no chord copy nothing and say so. */
    @Test
    public void chordCopiedToTheNextBar() {
        openEditor();
        run.willAnswer(2);
        run.tapButton(Copy);
        touchTrack(300);
        touchTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("No chord symbols found in the selected bars"));
        run.idle(1000);
        applyG7AtBarOne();
        run.willAnswer(2);
        run.tapButton(Copy);
        touchTrack(300);
        touchTrack(300);
        run.idle(1000);
        run.dragOnScore(400);
        run.tapButton(Paste);
        assertEquals("ChordPasteCommandController", current());
        touchTrack(600);
        assertEquals(2, NativeLib.song.chords.size());
        assertArrayEquals(new int[]{2, 480, 4, 0, 2, 0, 0}, NativeLib.song.chords.get(1));
    }

    /**
     * A note held still for the hold time, then dragged down, moves to the line where the finger
     * is let go: the pitch that a note entered there gets.
     */
    @Test
    public void noteHeldAndDraggedMovesItsPitch() {
        openEditor();
        touchTrack(200);
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        float scrolled = run.app.editorViewSceneController().notationView.pointInNotationView(new android.graphics.PointF(0, 0)).x;
        run.touch(at[0] + 250 - scrolled, at[1] + 173);
        int lower = NativeLib.song.notes.get(1)[1];
        assertNotEquals(lower, NativeLib.song.notes.get(0)[1]);
        android.view.View window = run.activity.getWindow().getDecorView();
        scrolled = run.app.editorViewSceneController().notationView.pointInNotationView(new android.graphics.PointF(0, 0)).x;
        float x = at[0] + 200 - scrolled;
        long start = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, at[1] + 153, 0));
        run.idle(2000);
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, at[1] + 173, 0));
        run.idle(100);
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, at[1] + 173, 0));
        run.idle(1000);
        assertEquals(2, NativeLib.song.notes.size());
        assertEquals(lower, NativeLib.song.notes.get(0)[1]);
    }

    /** On a blank sheet, keys pressed on the keyboard go into bar 1 one after the other; the button turns it off. */
    @Test
    public void keysPressedEnterNotes() {
        openEditor();
        run.tapButton(Keyboard);
        run.idle(1000);
        android.view.View keyboard = run.app.editorViewSceneController().editorActivityController.keyboardController.keyboard;
        int[] at = new int[2];
        keyboard.getLocationInWindow(at);
        // The keys' upper part, which lies inside the editor view.
        float y = at[1] + keyboard.getHeight() * 0.3f;
        run.touch(at[0] + 15, y);
        run.touch(at[0] + keyboard.getWidth() / 2f, y);
        assertEquals(2, NativeLib.song.notes.size());
        int[] first = NativeLib.song.notes.get(0), second = NativeLib.song.notes.get(1);
        assertArrayEquals(new int[]{1, 3, 0, 150}, new int[]{first[0], first[2], first[3], first[4]});
        assertEquals(190, second[4]);
        assertTrue(second[1] > first[1]);
        run.tapButton(Keyboard);
        assertFalse(run.app.editorViewSceneController().editorActivityController.isKeyboardEntry());
    }

    /** A long press with the item mover on a bar with a bar style says the bar style can't move. */
    @Test
    public void itemMoverCantMoveABarStyle() {
        openEditor();
        choose(OneBarRepeat);
        touchTrack(300);
        choose(ItemMover);
        holdOnTrack(300);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Can't move One bar repeat style"));
    }
}
