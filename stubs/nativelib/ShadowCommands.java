// Stand-in for native-lib (see NativeLib): Robolectric shadows of the editor commands' native
// methods. The blank score holds no items, so a touch finds nothing under it; the values the Java
// side hands over (the bar touched, the note chosen, its pitch) are kept in NativeLib.song.
package nativelib;

import com.fentavia.iwritemusic.EditorCommandControllers.EditorCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.ClefChangeCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.DeleteBarCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.DynamicsArrowCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.DynamicsCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.EraseCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.GraceNoteCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.ItemMoverCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.KeyChangeCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.KeyboardEntryCommandController;
import com.fentavia.iwritemusic.SceneEditorView.ItemMover;
import com.fentavia.iwritemusic.EditorCommandControllers.MoveNoteheadCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.NoteCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.HideRestCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.MultiBarRestCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.NoteheadChangeCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.OctaveMarkCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.RhythmicNotationCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.PartialTransposeCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.RehearsalMarkCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.TechGuideCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.TempoTermCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.TrackGroupingCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.TempoChangeCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.TimeChangeCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.TextCommandController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowCommands {
    @Implements(value = EditorCommandController.class, isInAndroidSdk = false)
    public static class Command {
        @Implementation
        protected void setEditingPointAtTouchLocationInBarForCommand(float x, int bar, int commandType, int handler) {
            ShadowDataHandler.lastEditedBar = bar;
            editingX = x - 50;
        }

        /** A note within 15 of the editing point is touched. */
        @Implementation
        protected boolean foundTouchOnNote(int handler) {
            for (int i = 0; i < NativeLib.song.notes.size(); i++) {
                if (Math.abs(NativeLib.song.notes.get(i)[4] - editingX) <= 15) {
                    ShadowDataHandler.currentNote = i;
                    return true;
                }
            }
            return false;
        }

        @Implementation
        protected boolean foundTouchOnNoteWithSameNoteTypeAndDotState(short noteType, short dotState, int handler) {
            int[] note = NativeLib.song.notes.get(ShadowDataHandler.currentNote);
            return note[2] == noteType && note[3] == dotState;
        }

        /** A grace note that leads to the note just right of the editing point; it becomes the target. */
        @Implementation
        protected boolean foundTouchOnGraceNote(int handler) {
            targetGrace = -1;
            for (int i = 0; i < NativeLib.song.graceNotes.size(); i++) {
                float after = NativeLib.song.notes.get(NativeLib.song.graceNotes.get(i)[0])[4] - editingX;
                if (after > 0 && after <= 40) targetGrace = i;
            }
            return targetGrace >= 0;
        }

        /** Only notes: the stand-in keeps no rest positions. */
        @Implementation
        protected boolean foundTouchOnNoteOrRest(int handler) {
            return foundTouchOnNote(handler);
        }

        @Implementation
        protected boolean foundSlurEndOnTouchedNote(int handler) {
            return ShadowDataHandler.targetSlur() != null;
        }

        @Implementation
        protected void setCurrentTargetAsGroupingLeader(int handler) {
            leaderBar = ShadowDataHandler.lastEditedBar;
            leaderX = editingX;
            ShadowDataHandler.leaderNote = ShadowDataHandler.currentNote;
        }

        /** The selection from the first tap to the editing point, in notation view x. */
        @Implementation
        protected float[] xLocationsOfSelectedRegion(int handler) {
            return new float[]{Math.min(leaderX, editingX) + 50, Math.max(leaderX, editingX) + 50};
        }

        /** Within 12 of a barline: the one before bar 1 or one that closes a bar. */
        @Implementation
        protected boolean foundTouchOnBarline(int handler) {
            for (int bar = 0; bar <= NativeLib.song.numberOfBars; bar++) {
                if (Math.abs(editingX - (ShadowDataHandler.ClefAreaWidth + bar * ShadowDataHandler.BarWidth)) <= 12) return true;
            }
            return false;
        }

        /** No note within 15 of the editing point. */
        @Implementation
        protected boolean foundTouchOnNoneOfNotationCoreItems(int handler) {
            for (int[] note : NativeLib.song.notes) if (Math.abs(note[4] - editingX) <= 15) return false;
            return true;
        }

        /**
         * A note or rest button's value: 1 to 7 whole to 64th (9: the whole-bar rest), 11 to 16
         * dotted whole to 32nd, 17 to 21 double-dotted whole to 16th.
         */
        @Implementation
        protected short noteTypeOfSelectedValue(short value) {
            if (value >= 1 && value <= 7) return value;
            if (value == 9) return 1;
            if (value >= 11 && value <= 16) return (short) (value - 10);
            if (value >= 17 && value <= 21) return (short) (value - 16);
            return 0;
        }

        @Implementation
        protected short dotStateOfSelectedValue(short value) {
            if (value >= 11 && value <= 16) return 1;
            if (value >= 17 && value <= 21) return 2;
            return 0;
        }

        @Implementation
        protected int[] getBarRegionToUpdate(int handler) {
            return new int[]{ShadowDataHandler.lastEditedBar, ShadowDataHandler.lastEditedBar};
        }

        /**
         * The kind of item at the point: 19 on a text, 0 on a note, 1 on a rest, 10 elsewhere in a
         * bar with a bar style, -1 on nothing. A text becomes the target when registered.
         */
        @Implementation
        protected short foundItemAtPoint(float x, float y, int handler, boolean registerItem) {
            NativeSong.Text text = textAt(x);
            if (registerItem) target = text;
            if (text != null) return 19;
            editingX = x - 50;
            targetRest = -1;
            if (foundTouchOnNote(handler)) return 0;
            for (int i = 0; i < NativeLib.song.rests.size(); i++) {
                if (Math.abs(NativeLib.song.rests.get(i)[3] - editingX) <= 15) {
                    targetRest = i;
                    return 1;
                }
            }
            targetStyledBar = (int) Math.floor((editingX - ShadowDataHandler.ClefAreaWidth) / ShadowDataHandler.BarWidth) + 1;
            return NativeLib.song.barStyles.containsKey(targetStyledBar) ? (short) 10 : (short) -1;
        }

        /** The barline that opens the bar, at the top of the track. */
        @Implementation
        protected float[] drawnLocationOfBarline(int bar, int track) {
            return new float[]{ShadowDataHandler.ClefAreaWidth + (bar - 1) * ShadowDataHandler.BarWidth, 0};
        }

        /** Staff rows 0 (top) to 22, a half line space (4) apart. */
        @Implementation
        protected float yLocationInTrackOfPitchID(int pitchID) {
            return pitchID * 4f;
        }

        /** The middle of the target text, in notation view x. */
        @Implementation
        protected float[] targetItemCenter(int handler) {
            return target == null ? new float[]{0, 0} : new float[]{target.x + 67 + 50, target.y};
        }

        @Implementation
        protected float[] targetItemRect(int handler) {
            return new float[]{0, 0, 0, 0};
        }
    }

    /** The editing point in the score, left of the notation view's 50 margin. */
    static float editingX;
    /** The grace note that the last hit test found. */
    static int targetGrace;

    @Implements(value = TempoChangeCommandController.class, isInAndroidSdk = false)
    public static class TempoChange extends Command {
        static final long[] BeatDurations = {240, 360, 480, 720, 960, 1440};

        @Implementation
        protected long beatDurationAtIndex(int index) {
            return BeatDurations[index];
        }

        @Implementation
        protected int tempoBeatTypeAtIndex(int index) {
            return index;
        }

        @Implementation
        protected int indexOfCurrentTempoBeatOptionAtBar(int bar, int handler) {
            return NativeLib.song.tempoBeatIndex;
        }

        /** The value rows follow the six beat rows, from tempo 40. */
        @Implementation
        protected int indexOfCurrentTempoValueOptionAtBar(int bar, int handler) {
            return NativeLib.song.tempoValue - 40 + 6;
        }

        @Implementation
        protected void addTempoChangeAtBar(int bar, long beatDuration, int beatType, int handler) {
            NativeLib.song.tempoChanges.add(new long[]{bar, beatDuration, beatType});
        }
    }

    @Implements(value = DeleteBarCommandController.class, isInAndroidSdk = false)
    public static class DeleteBar extends Command {
        /** Takes the notes and rests out of the bars. */
        @Implementation
        protected void clearBarContentsFromBarToBar(int from, int to, boolean currentVoiceOnly, int handler) {
            NativeLib.song.notes.removeIf(note -> note[0] >= from && note[0] <= to);
            NativeLib.song.rests.removeIf(rest -> rest[0] >= from && rest[0] <= to);
        }

        /** Takes the bars out; the bars after them move up. */
        @Implementation
        protected void deleteBarsFromAllTracksFromBarToBar(int from, int to, int handler) {
            clearBarContentsFromBarToBar(from, to, false, handler);
            int deleted = to - from + 1;
            for (int[] note : NativeLib.song.notes) if (note[0] > to) note[0] -= deleted;
            for (int[] rest : NativeLib.song.rests) if (rest[0] > to) rest[0] -= deleted;
            NativeLib.song.numberOfBars = Math.max(1, NativeLib.song.numberOfBars - deleted);
        }
    }

    @Implements(value = DynamicsCommandController.class, isInAndroidSdk = false)
    public static class Dynamics extends Command {
        /** Menu texts 601 to 608: pianissimo, piano, mezzo piano, mezzo forte, forte, fortissimo, forte piano, sforzando. */
        @Implementation
        protected int textIDForDynamics(short value) {
            switch (value) {
                case -40: case -30: return 601;
                case -20: return 602;
                case -10: return 603;
                case 10: return 604;
                case 20: return 605;
                case 30: case 40: return 606;
                case 50: return 607;
                case 55: case 90: return 608;
                default: return 600;
            }
        }

        @Implementation
        protected void updateDynamicsWith(short value, int handler) {
            NativeLib.song.dynamics.add(new int[]{ShadowDataHandler.currentNote, value});
        }
    }

    /** Clef rows: treble 8va, treble 8vb, treble, bass, bass 8va, bass 8vb, alto, tenor; 4 stands for percussion here. */
    @Implements(value = ClefChangeCommandController.class, isInAndroidSdk = false)
    public static class ClefChange extends Command {
        @Implementation
        protected float[] primaryClefRectOfTrack(int track, int handler) {
            return new float[]{10, 0, 50, ShadowDataHandler.TrackHeight};
        }

        @Implementation
        protected short primaryClefOfTrack(int track, int handler) {
            return (short) (NativeLib.song.track(track).percussion ? 4 : NativeLib.song.track(track).clef);
        }

        @Implementation
        protected int indexOfClefAtTouchPoint(int handler) {
            return NativeLib.song.track(0).clef;
        }

        @Implementation
        protected void setClefChange(int clef, int handler) {
            NativeLib.song.clefChanges.add(new int[]{ShadowDataHandler.lastEditedBar, clef});
        }
    }

    @Implements(value = GraceNoteCommandController.class, isInAndroidSdk = false)
    public static class GraceNote extends Command {
        @Implementation
        protected void addGraceNoteDataAtPitchID(int pitchID, int handler) {
            NativeLib.song.graceNotes.add(new int[]{ShadowDataHandler.currentNote, pitchID});
        }

        @Implementation
        protected void addGraceNoteHarmonyAtPitchID(int pitchID, int handler) {
            NativeLib.song.graceHarmonies.add(new int[]{targetGrace, pitchID});
        }
    }

    /** The item mover nudges the target text one unit: 0 left, 1 up, 2 right, 3 down. */
    @Implements(value = ItemMoverCommandController.class, isInAndroidSdk = false)
    public static class ItemMoverCommand extends Command {
        @Implementation
        protected short barStyleOfBarInTrack(int bar, int track, int handler) {
            return NativeLib.song.barStyles.getOrDefault(bar, 0).shortValue();
        }

        @Implementation
        protected void moveItemToDirection(short direction, int handler) {
            if (target == null) return;
            if (direction == 0) target.x--;
            if (direction == 2) target.x++;
            if (direction == 1) target.y--;
            if (direction == 3) target.y++;
        }
    }

    @Implements(value = ItemMover.class, isInAndroidSdk = false)
    public static class ItemMoverView extends org.robolectric.shadows.ShadowViewGroup {
        @Implementation
        protected float[] sizeOfTargetItem(int handler) {
            return new float[]{80, 24};
        }

        @Implementation
        protected String textFromTargetItem(int handler) {
            return target == null ? "" : target.text;
        }
    }

    @Implements(value = MoveNoteheadCommandController.class, isInAndroidSdk = false)
    public static class MoveNotehead extends Command {
        /** 0, a notehead, for a note within 15 of the point, which becomes the target; -1 when there is none. */
        @Implementation
        protected int foundNoteheadAtPoint(float x, float y, int handler) {
            editingX = x - 50;
            return foundTouchOnNote(handler) ? 0 : -1;
        }

        @Implementation
        protected int pitchIDOfSelectedNotehead(int handler) {
            return NativeLib.song.notes.get(ShadowDataHandler.currentNote)[1];
        }

        @Implementation
        protected void moveTargetNoteForMovingValueInBar(int value, int bar, int handler) {
            NativeLib.song.notes.get(ShadowDataHandler.currentNote)[1] += value;
        }
    }

    @Implements(value = KeyChangeCommandController.class, isInAndroidSdk = false)
    public static class KeyChange extends Command {
        /** The primary key sits in the clef area, left of the first barline. */
        @Implementation
        protected float[] primaryKeyRectOfTrack(int track, int handler) {
            return new float[]{ShadowDataHandler.ClefAreaWidth - 60, 0, 50, ShadowDataHandler.TrackHeight};
        }

        @Implementation
        protected int currentIndexOfLocalKeyAtBarInTrack(int bar, int track, int handler) {
            return NativeLib.song.keySignatureIndex;
        }

        @Implementation
        protected void addKeyChangeAtBar(short key, int bar, int handler) {
            NativeLib.song.keyChanges.add(new int[]{bar, key});
        }

        @Implementation
        protected void changePrimaryKeySignatureOfTargetTrack(short key) {
            NativeLib.song.keySignatureIndex = key;
        }

        /**
         * The song takes the key, and its notes move by the interval between the keys: a fifth for
         * each sharp more, as staff steps; direction 1 up, 3 down.
         */
        @Implementation
        protected void transposeToMatchNewTrackKey(short key, short direction) {
            int steps = Math.floorMod((key - NativeLib.song.keySignatureIndex) * 4, 7);
            if (direction == 3 && steps > 0) steps -= 7;
            for (int[] note : NativeLib.song.notes) note[1] -= steps;
            NativeLib.song.keySignatureIndex = key;
        }
    }

    /** A time change reads the song's time signature as its wheels' rows. */
    @Implements(value = TimeChangeCommandController.class, isInAndroidSdk = false)
    public static class TimeChange extends Command {
        /** The song's time signature sits in the clef area, right of the key. */
        @Implementation
        protected float[] primaryTimeRectOfTrack(int track, int handler) {
            return new float[]{ShadowDataHandler.ClefAreaWidth - 10, 0, 10, ShadowDataHandler.TrackHeight};
        }

        @Implementation
        protected int indexOfCurrentTimeChangeNumeratorAtBar(int bar, int handler) {
            return Math.abs(NativeLib.song.timeNumerator);
        }

        @Implementation
        protected int indexOfCurrentTimeChangeDividerAtBar(int bar, int handler) {
            return 2;
        }

        @Implementation
        protected int indexOfCurrentTimeChangeDenominatorAtBar(int bar, int handler) {
            int denominator = NativeLib.song.timeDenominator;
            return denominator <= 0 ? 0 : Integer.numberOfTrailingZeros(denominator);
        }

        @Implementation
        protected void setTimeChangeAtBar(short numerator, short denominator, boolean hidden, int bar, int handler) {
            NativeLib.song.timeChanges.add(new int[]{bar, numerator, denominator, hidden ? 1 : 0});
        }
    }

    /** The bar of the first of a two-tap selection. */
    static int leaderBar;
    static float leaderX;

    @Implements(value = PartialTransposeCommandController.class, isInAndroidSdk = false)
    public static class PartialTranspose extends Command {
        @Implementation
        protected void partialTransposeForPitchValue(short semitones, short preference, int handler) {
            int last = ShadowDataHandler.lastEditedBar;
            NativeLib.song.transpositions.add(new int[]{Math.min(leaderBar, last), Math.max(leaderBar, last), semitones, preference});
        }
    }

    /** The item that the last registering hit test found. */
    static NativeSong.Text target;

    /** The bar of the last hit test's point. */
    static int targetStyledBar;

    @Implements(value = EraseCommandController.class, isInAndroidSdk = false)
    public static class Erase extends Command {
        /** The rest that the hit test found, else the note. */
        @Implementation
        protected void removeTargetNotationData(int handler) {
            if (targetRest >= 0) NativeLib.song.rests.remove(targetRest);
            else NativeLib.song.notes.remove(ShadowDataHandler.currentNote);
        }

        @Implementation
        protected void clearBarStyle(int handler) {
            NativeLib.song.barStyles.remove(targetStyledBar);
        }

        @Implementation
        protected void deleteSelectedText(int handler) {
            NativeLib.song.texts.remove(target);
        }
    }

    /** A text is placed 67 left of its touch; a later touch within 40 of that touch finds it. */
    static NativeSong.Text textAt(float x) {
        for (NativeSong.Text text : NativeLib.song.texts) if (Math.abs(text.x + 67 - x) <= 40) return text;
        return null;
    }

    @Implements(value = TextCommandController.class, isInAndroidSdk = false)
    public static class Text extends Command {
        private NativeSong.Text found;

        @Implementation
        protected boolean findTargetTextAtPoint(float x, float y, int handler) {
            found = textAt(x);
            return found != null;
        }

        @Implementation
        protected String textOfFoundText(int handler) {
            return found.text;
        }

        @Implementation
        protected boolean enclosureOfFoundText(int handler) {
            return found.enclosure;
        }

        @Implementation
        protected short fontSizeOptionOfFoundText(int handler) {
            return found.fontSizeOption;
        }

        @Implementation
        protected void addText(String text, boolean enclosure, short fontSizeOption, float x, float y, int bar, int handler) {
            NativeSong.Text added = new NativeSong.Text();
            added.text = text;
            added.enclosure = enclosure;
            added.fontSizeOption = fontSizeOption;
            added.x = x;
            added.y = y;
            added.bar = bar;
            NativeLib.song.texts.add(added);
        }

        /** An empty text with font size option -1 deletes the found one. */
        @Implementation
        protected void updateText(String text, boolean enclosure, short fontSizeOption, long attributes, int handler) {
            if (text.isEmpty() && fontSizeOption == -1) {
                NativeLib.song.texts.remove(found);
                return;
            }
            found.text = text;
            found.enclosure = enclosure;
            found.fontSizeOption = fontSizeOption;
        }
    }

    @Implements(value = DynamicsArrowCommandController.class, isInAndroidSdk = false)
    public static class DynamicsArrow extends Command {
        @Implementation
        protected void addDynamicsArrow(short type, int startBar, float startX, float startY, int endBar, float endX, float endY, int handler) {
            NativeLib.song.hairpins.add(new float[]{type, startBar, startX, startY, endBar, endX, endY});
        }
    }

    /** Keyboard entry starts 30 into bar 1 of a blank sheet. */
    @Implements(value = KeyboardEntryCommandController.class, isInAndroidSdk = false)
    public static class KeyboardEntry extends Command {
        @Implementation
        protected void setKeyboardEntryLocationForBlankSheet() {
            ShadowDataHandler.lastEditedBar = 1;
            editingX = ShadowDataHandler.ClefAreaWidth + 30;
        }

        @Implementation
        protected float nextEntryLocation() {
            return editingX + 50;
        }
    }

    @Implements(value = NoteCommandController.class, isInAndroidSdk = false)
    public static class Note extends Command {
        /**
         * A key's note goes at the entry point with the key's pitch value as its pitch, and the
         * entry point moves on 40. The keyboard hands its accidental preference (1, -1, -10) in the
         * place of the base octave.
         */
        @Implementation
        protected boolean addNoteDataFromKeyboard(int noteType, short dotState, short key, short accidentalPreference, int handler) {
            NativeLib.song.notes.add(new int[]{ShadowDataHandler.lastEditedBar, key, noteType, dotState, Math.round(editingX)});
            editingX += 40;
            return true;
        }

        /** A pitch tapped onto a note of the same value joins it as a chord note. */
        @Implementation
        protected void addHarmonyAtPitchID(int pitchID, int handler) {
            NativeLib.song.harmonies.add(new int[]{ShadowDataHandler.currentNote, pitchID});
        }

        @Implementation
        protected void changeTheNoteTo(short noteType, short dotState, int handler) {
            int[] note = NativeLib.song.notes.get(ShadowDataHandler.currentNote);
            note[2] = noteType;
            note[3] = dotState;
        }

        @Implementation
        protected void addNoteData(short noteType, short dotState, int pitchID, int handler) {
            NativeLib.song.notes.add(new int[]{ShadowDataHandler.lastEditedBar, pitchID, noteType, dotState, Math.round(editingX)});
        }
    }

    /** Tempo term values 6 fermata, 9 ritardando, 10 a tempo, 18 accelerando; menu texts 681 to 684. */
    @Implements(value = TempoTermCommandController.class, isInAndroidSdk = false)
    public static class TempoTerm extends Command {
        @Implementation
        protected int textIDForTempoTermValue(int value) {
            switch (value) {
                case 6: return 681;
                case 9: return 682;
                case 10: return 683;
                case 18: return 684;
                default: return 680;
            }
        }

        @Implementation
        protected void updateTempoTermWith(int value, int handler) {
            NativeLib.song.tempoTerms.add(new int[]{ShadowDataHandler.currentNote, value});
        }
    }

    /** Technical guide values 1 to 8 and their menu texts 701 to 708. */
    @Implements(value = TechGuideCommandController.class, isInAndroidSdk = false)
    public static class TechGuide extends Command {
        static final int[] Texts = {700, 703, 704, 702, 701, 707, 708, 705, 706};

        @Implementation
        protected int textIDForTechGuide(int value) {
            return value >= 1 && value <= 8 ? Texts[value] : 700;
        }

        @Implementation
        protected void updateTechGuideWith(int value, int handler) {
            NativeLib.song.techGuides.add(new int[]{ShadowDataHandler.currentNote, value});
        }
    }

    @Implements(value = RehearsalMarkCommandController.class, isInAndroidSdk = false)
    public static class RehearsalMark extends Command {
        @Implementation
        protected void setRehearsalMark(int bar, int handler) {
            NativeLib.song.rehearsalMarks.add(bar);
        }
    }

    /** The rest that the last hit test found. */
    static int targetRest;

    @Implements(value = HideRestCommandController.class, isInAndroidSdk = false)
    public static class HideRest extends Command {
        @Implementation
        protected void updateShowHideStatusOfSelectedRest(int handler) {
            if (!NativeLib.song.hiddenRests.remove(targetRest)) NativeLib.song.hiddenRests.add(targetRest);
        }
    }

    @Implements(value = OctaveMarkCommandController.class, isInAndroidSdk = false)
    public static class OctaveMark extends Command {
        @Implementation
        protected void setOctaveMark(int value, int handler) {
            int[] notes = ShadowDataHandler.selectedNotes();
            NativeLib.song.octaveMarks.add(new int[]{notes[0], notes[1], value});
        }
    }

    @Implements(value = MultiBarRestCommandController.class, isInAndroidSdk = false)
    public static class MultiBarRest extends Command {
        @Implementation
        protected void setMultiBarRestFromBarToBar(int from, int to, int handler) {
            NativeLib.song.multiBarRests.add(new int[]{from, to});
        }
    }

    @Implements(value = NoteheadChangeCommandController.class, isInAndroidSdk = false)
    public static class NoteheadChange extends Command {
        @Implementation
        protected void applyNoteheadStyleToPitchID(int style, int pitchID, int handler) {
            NativeLib.song.noteheads.add(new int[]{ShadowDataHandler.currentNote, pitchID, style});
        }
    }

    /** Rhythmic notation over the notes from the first tap to the last; clearing takes it off them. */
    @Implements(value = RhythmicNotationCommandController.class, isInAndroidSdk = false)
    public static class RhythmicNotation extends Command {
        @Implementation
        protected void applyRhythmicNotation(int handler) {
            NativeLib.song.rhythmicNotations.add(ShadowDataHandler.selectedNotes());
        }

        @Implementation
        protected void clearRhythmicNotation(int handler) {
            int[] notes = ShadowDataHandler.selectedNotes();
            NativeLib.song.rhythmicNotations.removeIf(range -> range[1] >= notes[0] && range[0] <= notes[1]);
        }
    }

    @Implements(value = TrackGroupingCommandController.class, isInAndroidSdk = false)
    public static class TrackGrouping extends Command {
        @Implementation
        protected void addTrackGroupOfStyleFromTrackToTrack(int style, int first, int last, int handler) {
            NativeLib.song.trackGroups.add(new int[]{style, first, last});
        }
    }
}
