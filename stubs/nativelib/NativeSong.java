// Stand-in for native-lib: the song values that the score engine would hold, and its archive.
package nativelib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/** A song as values the user sets: title, tracks and score settings. No notes. */
public class NativeSong implements Serializable {
    private static final long serialVersionUID = 1L;
    static final byte[] Magic = {'I', 'W', 'M', 'S'};

    /** One staff. */
    public static class Track implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name = "";
        public int id;
        public int instrument;
        public int clef = 2;
        public int octave = 2;
        public int volume = 100;
        public int keyOfInstrument;
        public boolean muted, hidden, percussion, showAsTransposed, oneLineStaff;
        /** The percussion notation map: per staff position, the sound's and the notehead's row. */
        public int[] mapSounds, mapHeads;
    }

    public String title = "";
    public ArrayList<Track> tracks = new ArrayList<>();
    public int nextTrackID;
    public int numberOfBars = 4;
    /** Notes entered, each {bar, pitch id, note type, dot state, x in the score}; the stand-in lays none out. */
    public ArrayList<int[]> notes = new ArrayList<>();
    /** Rests entered, each {bar, rest type, dot state}. */
    public ArrayList<int[]> rests = new ArrayList<>();

    /** A text item: x in the score, y in its track, the bar that holds it. */
    public static class Text implements Serializable {
        private static final long serialVersionUID = 1L;
        public String text;
        public boolean enclosure;
        public short fontSizeOption;
        public float x, y;
        public int bar;
    }

    public ArrayList<Text> texts = new ArrayList<>();
    /** Hairpins, each {type, start bar, start x, start y, end bar, end x, end y}; x from the bar's barline. */
    public ArrayList<float[]> hairpins = new ArrayList<>();
    /** Tempo changes, each {bar, beat duration, beat type or tempo value}. */
    public ArrayList<long[]> tempoChanges = new ArrayList<>();
    /** Partial transpositions, each {first bar, last bar, semitones, accidental preference}. */
    public ArrayList<int[]> transpositions = new ArrayList<>();
    /** Barline styles by the bar that they open; 0, a plain barline, when not set. */
    public java.util.HashMap<Integer, Integer> barlineStyles = new java.util.HashMap<>();
    /** Lyrics by "note index:line number". */
    public java.util.HashMap<String, String> lyrics = new java.util.HashMap<>();
    /** Chord symbols, each {bar, duration time in the bar, root, accidental, detail, bass, bass accidental}. */
    public ArrayList<int[]> chords = new ArrayList<>();
    /** Time changes, each {bar, numerator, denominator, hidden 0 or 1}. */
    public ArrayList<int[]> timeChanges = new ArrayList<>();
    /**
     * Repetition marks by bar: origins 2 D.S., 3 D.C., 4 To Coda, 7 Fine, 8 and 9 D.C. al Fine and
     * al Coda, 10 and 11 D.S. al Fine and al Coda; targets 5 Coda, 6 Segno.
     */
    public java.util.HashMap<Integer, Integer> repetitionOrigins = new java.util.HashMap<>(), repetitionTargets = new java.util.HashMap<>();
    /** Ending tags of repeats by bar. */
    public java.util.HashMap<Integer, String> endingTags = new java.util.HashMap<>();
    /** Key changes, each {bar, key row}; rows 0 to 14 are 7 flats to 7 sharps. */
    public ArrayList<int[]> keyChanges = new ArrayList<>();
    /** Dynamics, each {note index, value}: -40 ppp to 40 fff, 50 fp, 55 sf, 90 sfz. */
    public ArrayList<int[]> dynamics = new ArrayList<>();
    /** Ties, each {first note index, second note index}. */
    public ArrayList<int[]> ties = new ArrayList<>();
    /** Grace notes, each {index of the note they lead to, pitch id}. */
    public ArrayList<int[]> graceNotes = new ArrayList<>();
    /** Chord notes added to a note or to a grace note, each {note or grace note index, pitch id}. */
    public ArrayList<int[]> harmonies = new ArrayList<>(), graceHarmonies = new ArrayList<>();
    /** Clef changes, each {bar, clef row}. */
    public ArrayList<int[]> clefChanges = new ArrayList<>();
    /** Beams, each {first note index, last note index}. */
    public ArrayList<int[]> beams = new ArrayList<>();
    /** Accidentals, each {note index, value}: 1 sharp, 0 natural, -1 flat, 10 courtesy. */
    public ArrayList<int[]> accidentals = new ArrayList<>();
    /** Marks on notes, each {note index, value}: articulations, tempo terms and technical guides. */
    public ArrayList<int[]> articulations = new ArrayList<>(), tempoTerms = new ArrayList<>(), techGuides = new ArrayList<>();
    /** Break marks, each {bar, x, value}: 1 breath mark, 2 caesura. */
    public ArrayList<int[]> breakMarks = new ArrayList<>();
    /** The bars that open with a rehearsal mark. */
    public ArrayList<Integer> rehearsalMarks = new ArrayList<>();
    /** Slurs, tuplets and rhythmic notation, each {first note index, last note index}. */
    public ArrayList<int[]> slurs = new ArrayList<>(), tuplets = new ArrayList<>(), rhythmicNotations = new ArrayList<>();
    /** Octave marks, each {first note index, last note index, semitones}. */
    public ArrayList<int[]> octaveMarks = new ArrayList<>();
    /** Multi-bar rests, each {first bar, last bar}. */
    public ArrayList<int[]> multiBarRests = new ArrayList<>();
    /** Notehead styles, each {note index, pitch, style}. */
    public ArrayList<int[]> noteheads = new ArrayList<>();
    /** The indexes of the rests that are hidden. */
    public java.util.HashSet<Integer> hiddenRests = new java.util.HashSet<>();
    /** Bar styles by bar: 1 one-bar repeat, 2 two-bar repeat, 3 slash notation. */
    public java.util.HashMap<Integer, Integer> barStyles = new java.util.HashMap<>();
    /** Track groups, each {style, first track, last track}: 0 bracket, 1 brace. */
    public ArrayList<int[]> trackGroups = new ArrayList<>();
    /** The clipboard, kept with the open song: notes {pitch, type, dot, x from the first}, or chords with bars from the first. */
    public transient ArrayList<int[]> copiedNotes, copiedChords;
    public int tempoBeatIndex = 2, tempoValue = 120;
    public int keySignatureIndex = 7;
    public int timeNumerator = 4, timeDenominator = 4;
    public int pickupBeats;
    public int swingIndex;
    public boolean autoVolumeLevel = true;
    public int songFormOption;
    public ArrayList<short[]> customForms = new ArrayList<>();
    public short[] loop = {1, 1, 1};
    public boolean showTrackName = true, showDefaultTempoMark = true, use64thOnGraceNote;
    public int chordSymbolFontSizeIndex = 2, chordSymbolLocation, lyricsFontSizeIndex = 2, minimumChordDurationIndex;

    /** A view of the score for the page view: the score itself (type 0) or a custom part (type 2). */
    public static class Part implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public int type;
        public boolean visibleInMenu = true;
        public short[] members = new short[0];
    }

    public ArrayList<Part> parts = new ArrayList<>();
    public int selectedPart;
    /** Page layout choices by the layout screen's data type, as row indexes. */
    public java.util.HashMap<Integer, Integer> layout = new java.util.HashMap<>();
    public int barsPerLine = 4;
    /** Lines given their own number of bars on the Layout screen, each {page, line, bars}; none in the fixed mode. */
    public ArrayList<int[]> barsOfLines = new ArrayList<>();
    public boolean partNameOnTopOfPage = true, partNameOnTheSideOfStaff;
    public String creditOne = "", creditTwo = "", creditThree = "", footer = "";

    public NativeSong() {
        addTrack();
        Part score = new Part();
        score.name = "Score";
        parts.add(score);
    }

    public Track addTrack() {
        Track track = new Track();
        track.id = nextTrackID++;
        tracks.add(track);
        return track;
    }

    public Track track(int index) {
        return tracks.get(Math.max(0, Math.min(index, tracks.size() - 1)));
    }

    public byte[] archive() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write(Magic);
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field added since the archive was written is read as null: it takes a new song's value. */
    private Object readResolve() throws ReflectiveOperationException {
        NativeSong fresh = new NativeSong();
        for (java.lang.reflect.Field field : NativeSong.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isTransient(modifiers)) continue;
            if (field.get(this) == null) field.set(this, field.get(fresh));
        }
        return this;
    }

    /** The song in the archive, or null when the bytes are not one. */
    public static NativeSong fromArchive(byte[] data) {
        if (data == null || data.length < Magic.length) return null;
        for (int i = 0; i < Magic.length; i++) if (data[i] != Magic[i]) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data, Magic.length, data.length - Magic.length))) {
            return (NativeSong) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
