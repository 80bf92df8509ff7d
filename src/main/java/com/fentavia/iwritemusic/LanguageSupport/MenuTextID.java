/*
 * Holds integer IDs as public static final int fields and nothing else: there are no methods and
 * no state, so each use elsewhere is a plain field read and no call order applies. The numbers
 * fall into bands whose field names share a theme: 0 to 127 for instrument names, 201 to 259 for
 * percussion sounds, the 400s to 700s for keys, clefs, pitches, durations and marks, the 1000s for
 * buttons, settings and layout, the 2000s for transposition, curves and sizes, the 3000s and 4000s
 * for file and editor messages, and the 5000s for start-up and song-form text. Declaration order
 * does not follow value, so a field's number, not its position, places it in a band.
 */
package com.fentavia.iwritemusic.LanguageSupport;

/**
 * Every field is a constant variable in the Java sense (static, final, primitive, set from a
 * literal), so the compiler copies its number into each class that reads it. After changing a
 * value here, recompile those readers or they keep the old number. The same property lets these
 * fields serve as switch case labels, and two labels with equal values in one switch would not
 * compile. Nothing checks that two fields differ, so before adding one, search the class for its
 * number to avoid silently sharing an ID.
 */
public class MenuTextID {


    /**
     * General button and status words take 1000 through 1023 in declaration order, one value each,
     * and the run goes on at 1024 with LSReadOnlyFile after a blank gap in the source.
     */
    public static final int LSYes = 1000;
    public static final int LSNo = 1001;
    public static final int LSCancel = 1002;
    public static final int LSDelete = 1003;
    public static final int LSOK = 1004;
    public static final int LSAccept = 1005;
    public static final int LSDone = 1006;
    public static final int LSApply = 1007;
    public static final int LSNone = 1008;
    public static final int LSNotUpdated = 1009;
    public static final int LSDefault = 1010;
    public static final int LSClear = 1011;
    public static final int LSWarning = 1012;
    public static final int LSEdit = 1013;
    public static final int LSLocal = 1014;
    public static final int LSiCloud = 1015;
    public static final int LSBack = 1016;
    public static final int LSName = 1017;
    public static final int LSNotAvailableNow = 1018;
    public static final int LSSelectAll = 1019;
    public static final int LSDeselectAll = 1020;
    public static final int LSLearnMore = 1021;
    public static final int LSShowHide = 1022;
    public static final int LSReset = 1023;


    /**
     * Although it is set apart, this field takes 1024 and closes the general-word run. No field in
     * the class uses 1025, so that is the next free value in this band.
     */
    public static final int LSReadOnlyFile = 1024;


    /**
     * Help-menu IDs fill 1100 through 1107, and all eight values are used. They are not declared
     * in value order.
     */
    public static final int LSQuickHelp = 1100;
    public static final int LSJumpTo = 1102;
    public static final int LSCurrentCommand = 1103;
    public static final int LSFAQ = 1104;
    public static final int LSWhatsNew = 1105;
    public static final int LSiWriteMusicHomePage = 1106;
    public static final int LSEmailToiWriteMusic = 1107;
    /**
     * Takes 1101 although it is declared after 1107. Reading the group from top to bottom would
     * suggest 1101 is free, but it is not.
     */
    public static final int LSBackToTop = 1101;


    /**
     * Application-settings IDs run from 1750 up to 1796. The only value in that span that no field
     * uses is 1754, between LSLanguageSupport at 1753 and LSShakeToUndo at 1755.
     */
    public static final int LSApplicationSettings = 1750;
    public static final int LSAutoSave = 1751;
    public static final int LSInputMethods = 1752;
    public static final int LSLanguageSupport = 1753;
    public static final int LSShakeToUndo = 1755;
    public static final int LSTwoFingersDoubleTap = 1756;
    public static final int LSEnable = 1757;
    public static final int LSAutoScroll = 1758;
    public static final int LSInputNoteSound = 1759;
    public static final int LSCurrentLanguage = 1760;
    public static final int LSShowWarning = 1761;
    public static final int LSSetZoomScaleTo = 1762;
    public static final int LSRevertDataAsWasLoaded = 1763;
    public static final int LSRevert = 1764;
    public static final int LSFilesToEmailViaPageView = 1765;
    public static final int LSFreeVersionCanExportiWriteMusicFile = 1766;
    public static final int LSPurchase = 1767;
    public static final int LSFreeVersionCantExportStandardMidiFile = 1768;
    public static final int LSSheetMusicFormat = 1769;
    public static final int LSiWriteMusicFile = 1770;
    public static final int LSStandardMIDIFile = 1771;
    public static final int LSYouAreAboutToDiscardAllTheChanges = 1772;
    public static final int LSHoldingTimeForMoveNoteMode = 1773;

    /**
     * These six fields cover 1774 to 1779 but alternate in declaration order. LSShort 1774 and
     * LSLong 1775 sit one field apart with LSMaximumZoomOutScaleOfEditor 1776 between them, and
     * LSMoreRISKOfInstability 1777 falls between the two grace-note fields at 1778 and 1779. Match
     * fields by value, not by neighbouring lines.
     */
    public static final int LSShort = 1774;
    public static final int LSMaximumZoomOutScaleOfEditor = 1776;
    public static final int LSLong = 1775;
    public static final int LSGraceNote = 1778;
    public static final int LSMoreRISKOfInstability = 1777;
    public static final int LSGraceNoteDuration = 1779;

    /**
     * From 1780 through 1796 the values rise by one per field in declaration order, ending the
     * settings band. Together with the lines above, every number from 1750 to 1796 except 1754 is
     * taken.
     */
    public static final int LSFreeVersionCantSaveMoreThan5Songs = 1780;
    public static final int LSBuiltInKeyboardType = 1781;
    public static final int LSDoubleTapKeyboardButton = 1782;
    public static final int LSDoNotShowThisAgain = 1783;
    public static final int LSOnlineHelp = 1784;
    public static final int LSAutoSaveActivation = 1785;
    public static final int LSToChangeAutoSaveSetting = 1786;
    public static final int LSFailedToRevert = 1787;
    public static final int LSMaximum = 1788;
    public static final int LSFreeVersionCantPlayMoreThan30Seconds = 1789;
    public static final int LSPurchased = 1790;
    public static final int LSUpgradeAndExtensions = 1791;
    public static final int LSPleaseCheckYourEmailSettings = 1792;
    public static final int LSCantSendEmail = 1793;
    public static final int LSMIDIFileExport = 1794;
    public static final int LSExportMIDIFileAsWritten = 1795;
    public static final int LSSensitivityForOnKeyAccidentalSelection = 1796;

    /**
     * From here to the end, fields draw on many bands in no numeric order. This one takes 535 from
     * the duration run declared much lower, where its dotted partner LSDottedQuarter is 534. A few
     * lines on, LSCantHandleBarlineWithoutTime takes 4071 from the editor-message range. To see
     * what a band holds, search for its numbers rather than reading nearby lines.
     */
    public static final int LSQuarter = 535;
    /**
     * The layout band uses every value from 1399 to 1463, sixty-five IDs in all. They are spread
     * across this block, the score-settings lines further down and the sorted stretch at the end.
     * A new layout ID has no free slot inside that span; the first unused value above it is 1464.
     */
    public static final int LSBarNumbers = 1407;
    public static final int LSEachTrackHeight = 1409;
    public static final int LSAllLines = 1422;
    public static final int LSGroup = 1423;
    public static final int LSLine = 1424;
    public static final int LSLower = 1425;
    public static final int LSLowest = 1426;
    public static final int LSLeft = 1427;
    public static final int LSCenter = 1428;
    public static final int LSRight = 1429;
    public static final int LSCloser = 1430;
    public static final int LSClosest = 1431;
    public static final int LSSkipPickupBar = 1432;
    public static final int LSShow = 1433;
    public static final int LSDefaultLocation = 1434;
    public static final int LSPrintDirection = 1435;
    public static final int LSPortraitMode = 1436;
    public static final int LSLandscapeMode = 1437;
    /**
     * Paper-size IDs sit in two runs: LSLetterType 1439 and LSA4Type 1440 here, then LSA3Type
     * 1461, LSLegalType 1462 and LSTabloidType 1463 in the sorted stretch. No single numeric
     * interval picks out exactly the paper types.
     */
    public static final int LSPaperType = 1438;
    public static final int LSLetterType = 1439;
    public static final int LSA4Type = 1440;
    public static final int LSStaff = 1441;
    public static final int LSShowOnNextToTitle = 1442;
    public static final int LSTrackPartName = 1443;
    public static final int LSCustom = 1444;
    public static final int LSShowOnNextToStaff = 1445;
    public static final int LSScoreAndPartToShowInMenu = 1448;
    public static final int LSAddCustomParts = 1449;
    public static final int LSCantApply = 1447;
    /**
     * Track-list IDs fill 1301 through 1310 with no gap. Other members of that run, such as
     * LSAddNewTrack 1307, LSHidden 1309 and LSMuted 1310, are declared in the sorted stretch.
     */
    public static final int LSAtLeastOneTrackRequired = 1301;
    public static final int LSCantHandleBarlineWithoutTime = 4071;
    public static final int LSTrack = 1305;
    public static final int LSPercussion = 1308;
    /**
     * The two stem-direction IDs are declared with the higher value first, LSNotesGoDOWN 1264 and
     * then LSWNotesGoUP 1263. Both sit inside the 1200s song-settings run, next to LSTranspose
     * 1265.
     */
    public static final int LSNotesGoDOWN = 1264;
    public static final int LSWNotesGoUP = 1263;
    public static final int LSBeats = 1238;
    public static final int LSTitle = 1244;
    public static final int LSNotationMap = 1320;
    /**
     * This pair is declared in reverse value order, 5004 before 5003. Both belong to the start-up
     * run 5000 through 5016, in which every value is used.
     */
    public static final int LSAllNotationToolsAreHere = 5004;
    public static final int LSToolBox = 5003;
    public static final int LSAllTracks = 4098;
    public static final int LSSelectEmptySpaceWherePasteBegins = 4149;
    public static final int LSChordSymbols = 4058;
    public static final int LSCopyChordSymbols = 4081;
    public static final int LSSelectChordEditButton = 4260;
    /**
     * Song-form IDs use every value from 5200 through 5227, twenty-eight in all. This block holds
     * some of them, the error messages 5216 to 5224 follow below, and LSFailedToDetectSongForm
     * 5202 sits in the sorted stretch. The next unused number above the run is 5228.
     */
    public static final int LSAddSection = 5212;
    public static final int LSAutoForm = 5207;
    public static final int LSSection = 5209;
    public static final int LSAutoFormDescription = 5213;
    public static final int LSCustomForm = 5208;
    public static final int LSCustomFormDescription = 5214;
    public static final int LSAutoSongForm = 5201;
    /**
     * LSActivateAutoSave 5008 and LSYouCanChangeThisLater_Menu 5009 share the start-up run with
     * LSYouCanChangeThisLater_More at 5011. The two suffixed fields are distinct IDs, 5009 and
     * 5011, and are not interchangeable.
     */
    public static final int LSActivateAutoSave = 5008;
    public static final int LSYouCanChangeThisLater_Menu = 5009;

    /**
     * Voice selection uses adjacent numbers in the editor band: LSVoice 4101 here and LSAllVoices
     * 4100 in the sorted stretch.
     */
    public static final int LSVoice = 4101;
    /**
     * Octave IDs run from 440 to 444 in falling pitch, centred on LSSameOctave 442, so 442 minus a
     * field's value gives its shift in octaves. LSTwoOctavesHigher gives 442 - 440 = +2, and
     * LSOctaveLower gives 442 - 443 = -1. The declarations list 441 to 443 first, then 440 and
     * 444.
     */
    public static final int LSOctaveHigher = 441;
    public static final int LSSameOctave = 442;
    public static final int LSOctaveLower = 443;
    public static final int LSTwoOctavesHigher = 440;
    public static final int LSTwoOctavesLower = 444;
    /**
     * Free-version and keyboard notices here take 4002 to 4004 and 4009.
     * LSPlaybackOptionOnFreeVersion 4001 and LSDays 4000 appear in the sorted stretch, so the run
     * that starts at 4000 is spread across the file.
     */
    public static final int LSKeyboardIsDisabled = 4004;
    public static final int LSKeyboardOnFreeVersion = 4003;
    public static final int LSPlaybackOptionIsDisabled = 4002;
    public static final int LSWriteProtectedFile = 4009;

    /**
     * Song-settings IDs from the 1200s continue here in mixed order. LSTimeSignature 1245 and
     * LSKey 1246 are adjacent to LSPickupMeasure 1247, which is declared in the sorted stretch.
     */
    public static final int LSShowTracknames = 1251;
    public static final int LSKey = 1246;
    public static final int LSTimeSignature = 1245;
    public static final int LSInternalError = 4262;
    public static final int LSSetting = 1248;
    public static final int LSPlaybackForm = 5206;
    public static final int LSImportAutoForm = 5211;
    public static final int LSSongForm = 5200;
    public static final int LSInvalidRepeatMarking = 5203;
    public static final int LSInvalidSections = 5204;
    public static final int LSJumpRightToCoda = 5205;


    /**
     * Song-form error IDs form two runs: the LSInvalid fields take 5216 to 5220 and the LSFoundNo
     * fields take 5221 to 5224. They are declared alphabetically by name rather than by value, so
     * LSFoundNoCoda 5224 comes first and LSInvalidDCDS 5216 comes near the end of the group.
     */
    public static final int LSFoundNoCoda = 5224;
    public static final int LSFoundNoFine = 5221;
    public static final int LSFoundNoSegno = 5223;
    public static final int LSFoundNoToCoda = 5222;
    public static final int LSInvalidCoda = 5220;
    public static final int LSInvalidDCDS = 5216;
    public static final int LSInvalidFine = 5217;
    public static final int LSInvalidSegno = 5219;
    public static final int LSInvalidToCoda = 5218;
    /**
     * The song-form LSAbout fields use 5210 and 5225 to 5227. LSImportAutoFormFirst at 5215 fills
     * the slot just below the error run.
     */
    public static final int LSAboutPlaybackForm = 5210;
    public static final int LSAboutLimitationOfAutoDetection = 5225;
    public static final int LSAboutEndings = 5226;
    public static final int LSAboutDSSegnoMarks = 5227;
    public static final int LSImportAutoFormFirst = 5215;
    /**
     * Data-conversion IDs use every value from 5100 to 5112. LSSongDataConversionDescription 5107,
     * declared in the sorted stretch, fills the one slot this block leaves between 5106 and 5108.
     */
    public static final int LSSongDataConversion = 5106;
    public static final int LSAboutSavedData = 5108;
    /**
     * The four numbered content fields take consecutive IDs 5109 to 5112. The next value after
     * them, 5113, is not used by any field.
     */
    public static final int LSAboutSavedDataContents1 = 5109;
    public static final int LSAboutSavedDataContents2 = 5110;
    public static final int LSAboutSavedDataContents3 = 5111;
    public static final int LSAboutSavedDataContents4 = 5112;
    public static final int LSAction = 5105;
    /**
     * Five keep choices run from 5100 to 5104 in the order the names list them, from LSAlwaysKeep
     * to LSAskEverytime. LSAction at 5105 is declared just above them.
     */
    public static final int LSAlwaysKeep = 5100;
    public static final int LSKeepThisOnly = 5101;
    public static final int LSDontKeepThis = 5102;
    public static final int LSNeverKeep = 5103;
    public static final int LSAskEverytime = 5104;
    /**
     * LSPurchaseExplanation at 5060 stands apart from the other start-up IDs, since no field uses
     * any value from 5017 to 5059.
     */
    public static final int LSPurchaseExplanation = 5060;
    public static final int LSWelcomeToiWriteMusic = 5000;
    public static final int LSHowWouldYouLikeToStart = 5002;
    /**
     * Time-signature choices take 1235 to 1238 in falling declaration order: LS1Beat 1237,
     * LSCommonTime 1236 and LSCutTime 1235. LSBeats 1238 is declared earlier in the file.
     */
    public static final int LS1Beat = 1237;
    public static final int LSCommonTime = 1236;
    public static final int LSCutTime = 1235;
    /**
     * Score IDs here take 1229 and 1230. Related score and part fields take 1453 to 1457 in the
     * layout band, so a search for score entries by number needs both ranges.
     */
    public static final int LSScore = 1229;
    public static final int LSShowScoreInMenu = 1456;
    public static final int LSShowThisPartInMenu = 1457;
    public static final int LSTracksToShowInThisScore = 1454;
    public static final int LSScoreSettings = 1230;
    public static final int LSTrackSectionIsForScoreOrCustomPartsOnly = 1453;
    public static final int LSTrackSettings = 1250;
    public static final int LSTracksToShowInThisPart = 1455;
    public static final int LSLyricsLocation = 1413;
    public static final int LSChordLocation = 1412;
    public static final int LSLineToLineMargin = 1411;
    public static final int LSGroupToGroupMargin = 1410;
    public static final int LSStaffSize = 1408;
    public static final int LSBarsPerLine = 1406;
    public static final int LSTitleAlignment = 1405;
    public static final int LSTitleSpace = 1404;
    public static final int LSLayout = 1402;
    public static final int LSView = 1400;
    public static final int LSViewOptions = 1399;
    public static final int LSPageSettings = 1401;
    /**
     * Instrument-name IDs fill 0 through 127, and no other field in the class uses a number below
     * 200, so each value in that range belongs to exactly one instrument name. Declaration order
     * mostly follows value but not always: LSXylophone 13 comes before LSMarimba 12, and from 81
     * upward the fields appear mostly in falling order. LSWoodblock, value 107, is declared in the
     * sorted stretch rather than here.
     */
    public static final int LSAcousticGrand = 0;
    public static final int LSBrightAcoustic = 1;
    public static final int LSElectricGrand = 2;
    public static final int LSHonkyTonk = 3;
    public static final int LSElectricPiano1 = 4;
    public static final int LSElectricPiano2 = 5;
    public static final int LSHarpsichord = 6;
    public static final int LSClavinet = 7;
    public static final int LSCelesta = 8;
    public static final int LSGlockenspiel = 9;
    public static final int LSMusicBox = 10;
    public static final int LSVibraphone = 11;
    public static final int LSXylophone = 13;
    public static final int LSMarimba = 12;
    public static final int LSTubularBell = 14;
    public static final int LSDulcimer = 15;
    public static final int LSOrgan = 16;
    public static final int LSPercussiveOrgan = 17;
    public static final int LSRockOrgan = 18;
    public static final int LSChurchOrgan = 19;
    public static final int LSReedOrgan = 20;
    public static final int LSAccordion = 21;
    public static final int LSHarmonica = 22;
    public static final int LSTangoAccordion = 23;
    /**
     * The guitar pair reads in reverse of its values: LSAcousticGuitar is 25 and LSNylonGuitar is
     * 24.
     */
    public static final int LSAcousticGuitar = 25;
    public static final int LSNylonGuitar = 24;
    public static final int LSJazzGuitar = 26;
    public static final int LSCleanGuitar = 27;
    public static final int LSMutedGuitar = 28;
    public static final int LSOverdrivenGuitar = 29;
    public static final int LSDistortionGuitar = 30;
    public static final int LSGuitarHarmonics = 31;
    public static final int LSUprightBass = 32;
    public static final int LSFingerBass = 33;
    public static final int LSPickBass = 34;
    public static final int LSFletlessBass = 35;
    public static final int LSSlapBass1 = 36;
    public static final int LSSlapBass2 = 37;
    public static final int LSSynthBass1 = 38;
    public static final int LSSynthBass2 = 39;
    public static final int LSViolin = 40;
    public static final int LSViola = 41;
    public static final int LSCello = 42;
    public static final int LSContraBass = 43;
    public static final int LSTremolo = 44;
    public static final int LSPizzicato = 45;
    public static final int LSOrchestralHarp = 46;
    public static final int LSTimpani = 47;
    public static final int LSStrings1 = 48;
    public static final int LSStrings2 = 49;
    public static final int LSSynthStrings1 = 50;
    public static final int LSSynthStrings2 = 51;
    public static final int LSChoirAahs = 52;
    /**
     * The choir group covers 52 to 55 but is declared in the order 55, 54, 53 after LSChoirAahs at
     * 52: LSOrchestraHit, LSSynthChoir, then LSChoirOohs.
     */
    public static final int LSOrchestraHit = 55;
    public static final int LSSynthChoir = 54;
    public static final int LSChoirOohs = 53;
    public static final int LSTrumpet = 56;
    public static final int LSTrombone = 57;
    public static final int LSTuba = 58;
    public static final int LSMutedTrumpet = 59;
    public static final int LSFrenchHorn = 60;
    public static final int LSBrassSection = 61;
    public static final int LSSynthBrass1 = 62;
    public static final int LSSynthBrass2 = 63;
    public static final int LSSopranoSax = 64;
    public static final int LSAltoSax = 65;
    public static final int LSTenorSax = 66;
    public static final int LSBaritoneSax = 67;
    public static final int LSOboe = 68;
    public static final int LSEnglishHorn = 69;
    public static final int LSBassoon = 70;
    public static final int LSClarinet = 71;
    public static final int LSPiccolo = 72;
    public static final int LSFlute = 73;
    public static final int LSRecorder = 74;
    public static final int LSPanFlute = 75;
    public static final int LSBlownBottle = 76;
    public static final int LSShakuhachi = 77;
    public static final int LSWhistle = 78;
    public static final int LSOcarina = 79;
    /**
     * After LSSitar at 80, the declarations jump to 123 and then work mostly downward to LSBanjo
     * at 81, with small swaps such as LSGunshot 127 before LSApplause 126. Every number from 81 to
     * 127 appears in this run except 107, which is LSWoodblock further down.
     */
    public static final int LSSitar = 80;
    public static final int LSBirdTweet = 123;
    public static final int LSSeashore = 122;
    public static final int LSTelephoneRing = 124;
    public static final int LSHelicopter = 125;
    public static final int LSGunshot = 127;
    public static final int LSApplause = 126;
    public static final int LSBreathNoise = 121;
    public static final int LSReverseCymbal = 111;
    public static final int LSGuitarFretNoise = 120;
    public static final int LSFxCrystal = 114;
    public static final int LSFxRain = 112;
    public static final int LSFxSoundtrack = 113;
    public static final int LSFxEchoes = 118;
    public static final int LSFxGoblins = 117;
    public static final int LSFxBrightness = 116;
    public static final int LSFxAtmosphere = 115;
    public static final int LSFxSci_Fi = 119;
    public static final int LSSynthDrum = 110;
    public static final int LSTaikoDrum = 108;
    public static final int LSMelodicTom = 109;
    public static final int LSSteelDrums = 106;
    public static final int LSAgogo = 105;
    public static final int LSTinkleBell = 104;
    public static final int LSPadSweep = 103;
    public static final int LSPadHalo = 102;
    public static final int LSPadMetallic = 101;
    public static final int LSPadBowed = 100;
    public static final int LSPadChoir = 99;
    public static final int LSPadPolySynth = 98;
    public static final int LSPadWarm = 97;
    public static final int LSPadNewAge = 96;
    public static final int LSLeadAndBass = 95;
    public static final int LSLeadFifths = 94;
    public static final int LSLeadVoice = 93;
    public static final int LSLeadCharang = 92;
    public static final int LSLeadChiff = 91;
    public static final int LSLeadCalliope = 90;
    public static final int LSLeadSawtooth = 89;
    public static final int LSLeadSquare = 88;
    public static final int LSShanai = 87;
    public static final int LSFiddle = 86;
    public static final int LSKalimba = 84;
    public static final int LSBanPipe = 85;
    public static final int LSKoto = 83;
    public static final int LSShamisen = 82;
    public static final int LSBanjo = 81;
    /**
     * Track-settings IDs fill 1600 through 1615, and all sixteen values are used. LSOneLineStaff
     * at 1615 sits in the sorted stretch.
     */
    public static final int LSPercussionNotation = 1606;
    public static final int LSPercussionNotationWill = 1600;
    public static final int LSPercussionNotationSettings = 1614;
    public static final int LSEnterNewTrackName = 1613;
    public static final int LSShowAsTransposed = 1609;
    public static final int LSNotationSettings = 1601;
    public static final int LSChangeNotationMap = 1612;
    public static final int LSPlaybackIn = 1611;
    public static final int LSInstrument = 1610;
    public static final int LSPlaybackSettings = 1602;
    /**
     * Clef-name IDs use every value from 450 to 459. The treble forms take 450 to 452 and the bass
     * forms 453 to 455, followed by alto 456, tenor 457, percussion 458 and LSClefChange 459. The
     * plain clef is not at the same place in each group: LSTrebleClef is 452, last of its group,
     * while LSBassClef is 453, first of its group.
     */
    public static final int LSPercussionClef = 458;
    public static final int LSClefChange = 459;
    public static final int LSTenorClef = 457;
    public static final int LSBassClef = 453;
    public static final int LSAltoClef = 456;
    public static final int LSTreble8vaClef = 450;
    /**
     * LSClef takes 1607 from the track-settings run. It is not part of the 450 to 459 clef-name
     * run it is declared among.
     */
    public static final int LSClef = 1607;
    public static final int LSBass8vbClef = 455;
    public static final int LSBass8vaClef = 454;
    public static final int LSTreble8vbClef = 451;
    public static final int LSTrebleClef = 452;
    public static final int LSKeyOfInstrument = 1608;
    public static final int LSTrackName = 1603;
    public static final int LSNoName = 1604;
    public static final int LSHideThisTrack = 1605;
    /**
     * Track-grouping IDs here and in the sorted stretch use 4249 through 4258 without a gap.
     * LSTuplet 4255, declared further down, sits in the middle of that run.
     */
    public static final int LSBraceBracket = 4249;
    /**
     * Tempo-term IDs cover 680 to 684: LSTempoTerm 680 as the group word, LSFermata 681,
     * LSRitardando 682, LSATempo 683 in the sorted stretch, and LSAccelerando 684.
     */
    public static final int LSTempoTerm = 680;
    public static final int LSAccelerando = 684;
    public static final int LSRitardando = 682;
    public static final int LSFermata = 681;
    /**
     * Technical-term IDs use 700 to 708, with LSTechnicalTerms 700 as the group word and
     * LSArpeggio 706 here. The bow, harmonic, pizzicato, glissando and pedal entries fill the rest
     * of the run in the sorted stretch.
     */
    public static final int LSTechnicalTerms = 700;
    public static final int LSArpeggio = 706;
    /**
     * Curve IDs in the 2660s pair up around the centre. Upward shapes take 2660 left, 2661 right
     * and 2662 centre, and downward shapes mirror them as 2663 centre, 2664 right and 2665 left.
     * As a result, each up form and its matching down form sum to 5325, for example 2660 + 2665.
     */
    public static final int LSDownCenterCurve = 2663;
    public static final int LSUpCenterCurve = 2662;
    /**
     * Depth IDs from 2680 to 2687 alternate direction. Even values are the up forms and the next
     * odd value is the matching down form, with depth rising every two steps from shallower to
     * deeper. For example, LSUpDeep is 2684 and LSDownDeep is 2685.
     */
    public static final int LSDownDeep = 2685;
    public static final int LSUpDeep = 2684;
    public static final int LSDownDeeper = 2687;
    public static final int LSUpDeeper = 2686;
    public static final int LSDownShallow = 2683;
    public static final int LSUpShallow = 2682;
    public static final int LSDownShallower = 2681;
    public static final int LSUpShallower = 2680;
    public static final int LSDownRightCurve = 2664;
    public static final int LSUpRightCurve = 2661;
    public static final int LSDownLeftCurve = 2665;
    public static final int LSUpLeftCurve = 2660;
    /**
     * Placement IDs run from 2670 to 2676, starting with LSAuto 2670, LSOnTop 2671 and LSOnBottom
     * 2672. The stem and head positions then nest: stem top 2673, head top 2674, head bottom 2675
     * and stem bottom 2676.
     */
    public static final int LSHeadBottom = 2675;
    public static final int LSHeadTop = 2674;
    public static final int LSStemBottom = 2676;
    public static final int LSStemTop = 2673;
    public static final int LSOnBottom = 2672;
    public static final int LSOnTop = 2671;
    public static final int LSAuto = 2670;
    /**
     * Size IDs rise with size, from LSExtraSmall 2700 to LSExtraLarge 2706, with LSMedium 2703 in
     * the middle. The fields are declared out of that order.
     */
    public static final int LSExtraLarge = 2706;
    public static final int LSExtraSmall = 2700;
    public static final int LSSmall = 2701;
    public static final int LSMediumSmall = 2702;
    public static final int LSLarge = 2705;
    public static final int LSMedium = 2703;
    public static final int LSMediumLarge = 2704;
    /**
     * LSClick takes 209, inside the 201 to 259 percussion-sound run whose other members are
     * declared in the sorted stretch.
     */
    public static final int LSClick = 209;
    /**
     * Double-accidental IDs take 490 to 499. Double sharps on C, D, F, G and A take 490 to 494,
     * then double flats on D, B, A, G and E take 495 to 499.
     */
    public static final int LSCDoubleSharp = 490;
    /**
     * LSTransposeTo 2000 and LSSetKeyTo 2001 form a run of their own. No other field uses a value
     * from 2002 up to 2659.
     */
    public static final int LSSetKeyTo = 2001;
    public static final int LSTransposeTo = 2000;
    public static final int LSDDoubleFlat = 495;
    public static final int LSDDoubleSharp = 491;
    public static final int LSBDoubleFlat = 496;
    public static final int LSAflat = 517;
    public static final int LSGDoubleSharp = 493;
    public static final int LSGDoubleFlat = 498;
    public static final int LSGsharp = 518;
    public static final int LSGnatural = 519;
    public static final int LSGflat = 520;
    public static final int LSADoubleFlat = 497;
    public static final int LSADoubleSharp = 494;
    public static final int LSAsharp = 515;
    /**
     * Major-key IDs run from LSCbMajor 400 to LSCsMajor 414 in fifths, so a value minus 407 gives
     * the count of sharps, negative for flats. LSEbMajor 404 gives -3, three flats, and LSAMajor
     * 410 gives +3. LSCsMajor is declared in the sorted stretch.
     */
    public static final int LSAbMajor = 403;
    public static final int LSAMajor = 410;
    public static final int LSAnatural = 516;
    public static final int LSBbMajor = 405;
    public static final int LSBMajor = 412;
    public static final int LSCbMajor = 400;
    public static final int LSGbMajor = 401;
    public static final int LSFsMajor = 413;
    public static final int LSFMajor = 406;
    public static final int LSEbMajor = 404;
    public static final int LSDbMajor = 402;
    public static final int LSGMajor = 408;
    /**
     * Single-accidental pitch IDs fill 500 to 520 in threes: sharp, then natural, then flat. The
     * letters come in the order F, E, D, C, B, A, G, so a letter's sharp is 500 plus three times
     * its place in that list. C is in place 3, which gives 509 for LSCsharp, 510 for LSCnatural
     * and 511 for LSCflat.
     */
    public static final int LSEsharp = 503;
    public static final int LSEnatural = 504;
    public static final int LSEflat = 505;
    public static final int LSDMajor = 409;
    public static final int LSDflat = 508;
    public static final int LSDnatural = 507;
    public static final int LSDsharp = 506;
    public static final int LSFflat = 502;
    public static final int LSFnatural = 501;
    public static final int LSEMajor = 411;
    public static final int LSFsharp = 500;
    public static final int LSFDoubleSharp = 492;
    public static final int LSCMajor = 407;
    public static final int LSCsharp = 509;
    public static final int LSCnatural = 510;
    public static final int LSCflat = 511;
    public static final int LSBnatural = 513;
    public static final int LSBsharp = 512;
    public static final int LSBflat = 514;
    /**
     * Repeat-style IDs take 420 for one bar, 421 for two bars and 422 for slash notation, but the
     * fields are declared in the order 420, 422, 421.
     */
    public static final int LSOneBarRepeatStyle = 420;
    public static final int LSSlashNotationStyle = 422;
    public static final int LSTwoBarsRepeatStyle = 421;
    /**
     * Swing IDs run 470 for none, 471 for eighths and 472 for sixteenths, and are declared in
     * reverse.
     */
    public static final int LSSwingOn16th = 472;
    public static final int LSSwingOn8th = 471;
    public static final int LSNoSwing = 470;
    /**
     * Duration IDs fill 530 to 541 from longest to shortest in pairs: the dotted form takes the
     * even value and the plain form the next odd one. Counting lengths from whole as k = 0, the
     * dotted form is 530 + 2k and the plain form is 531 + 2k. The quarter, k = 2, gives
     * LSDottedQuarter 534 and LSQuarter 535, the latter declared near the top of the file.
     */
    public static final int LSHalf = 533;
    public static final int LSDotted16th = 538;
    public static final int LSDotted8th = 536;
    public static final int LSDottedHalf = 532;
    public static final int LSDottedQuarter = 534;
    public static final int LSDottedWhole = 530;
    public static final int LSWhole = 531;
    public static final int LS32nd = 541;
    public static final int LS16th = 539;
    public static final int LSDotted32nd = 540;
    public static final int LS8th = 537;
    /**
     * LSTuplet takes 4255 from the 4249 to 4258 track-grouping run, not from the 530s duration run
     * declared just above.
     */
    public static final int LSTuplet = 4255;
    /**
     * Playback-option IDs use every value from 1500 to 1511. LSPlaybackOptions 1500, the group
     * word, is declared in the sorted stretch, and the rest are split between this field and the
     * lines just below.
     */
    public static final int LSAllMutesOff = 1506;
    /**
     * Import IDs fill 3080 to 3086 between this field and the next few lines, with LSImportFailed
     * 3085 declared first and LSCloseEditorFirst 3086 last.
     */
    public static final int LSImportFailed = 3085;
    public static final int LSUseMoveToolInsteadOfUploadDownload = 3620;
    /**
     * Entry-method IDs use 5010 to 5016 out of order. The question LSWhichDataEntryMethod is 5010,
     * and each method's what-is and explanation pair sits at 5012/5013 and 5014/5015.
     * LSTapHereAndLetsGetStarted at 5016 closes the start-up run.
     */
    public static final int LSTapHereAndLetsGetStarted = 5016;
    public static final int LSWhatIsOneFlickEntryMethod = 5014;
    public static final int LSExplanationOfTraditionalEntryMethod = 5013;
    public static final int LSWhatIsTraditionalEntryMethod = 5012;
    public static final int LSExplanationOfOneFlickMethod = 5015;
    public static final int LSWhichDataEntryMethod = 5010;
    public static final int LSYouCanChangeThisLater_More = 5011;
    public static final int LSEditingSong = 3081;
    public static final int LSSongImport = 3080;
    public static final int LSTemplateImport = 3083;
    public static final int LSSuccessfullyImported = 3084;
    public static final int LSWillBeClosed = 3082;
    /**
     * LSCloseEditor 4022 and LSSaved 4010 come from the 4000s editor run. LSCloseEditorFirst 3086,
     * just below, comes from the import run instead, despite its similar name.
     */
    public static final int LSCloseEditor = 4022;
    public static final int LSSaved = 4010;
    public static final int LSCloseEditorFirst = 3086;
    public static final int LSPartialTranspose = 4160;
    /**
     * LSAdvancedFileManagement 3621 belongs to the 3600s file run, beside
     * LSUseMoveToolInsteadOfUploadDownload 3620 above and LSAboutAdvancedFileManagement 3622 in
     * the sorted stretch.
     */
    public static final int LSAdvancedFileManagement = 3621;
    public static final int LSShowVoiceSelect = 1504;
    public static final int LSBar = 1509;
    public static final int LSMustHaveOneClosedBarToUseThisOption = 1508;
    public static final int LSVoiceSelect = 1507;
    public static final int LSHideKeyboardWhilePlayback = 1510;
    public static final int LSFollowVolumeMarks = 1511;
    public static final int LSStopSmoothScrolling = 1501;
    public static final int LSWillReducePlaybackLagging = 1502;
    public static final int LSSwingOption = 1503;
    public static final int LSLoop = 1505;
    /**
     * LSHide 1481 and LSHideTrack 1480 form a two-value run of their own between the layout and
     * playback bands.
     */
    public static final int LSHide = 1481;
    public static final int LSTrackGrouping = 4251;
    public static final int LSNoteValuesAreShownInTrebleClef = 1321;
    public static final int LSAtLeastOneTrack = 1446;
    /**
     * LSFrom 1266 and LSTo 1267 are adjacent in the song-settings run, while LSFromBar 4082 and
     * LSToBar 4083 are adjacent in the editor run. The two pairs are separate IDs.
     */
    public static final int LSTo = 1267;
    public static final int LSToBar = 4083;
    public static final int LSFromBar = 4082;
    public static final int LSFontSize = 1252;
    public static final int LSFileViewSettings = 3561;
    public static final int LSUseKeyTool = 4118;
    /**
     * From this field to the end, declarations are sorted by field name in character-code order,
     * capitals before lower case, so LSiWMSchoolingAssistanceProgram comes last, after the Z
     * fields. The values in this stretch come from every band, so the sort helps find a name but
     * says nothing about which numbers are free.
     */
    public static final int LSA3Type = 1461;
    public static final int LSATempo = 683;
    public static final int LSAboutAdvancedFileManagement = 3622;
    public static final int LSAboutSchoolingAssistanceProgram = 3588;
    public static final int LSAboutiWriteMusic = 3604;
    public static final int LSAccent = 632;
    public static final int LSAccentStaccato = 640;
    public static final int LSAccentTenuto = 634;
    /**
     * Percussion-sound IDs fill 201 through 259 with no gap, from LSAcousticBassDrum 201 to
     * LSScratch 259. All of them except LSClick 209 are declared in this sorted stretch, scattered
     * by name.
     */
    public static final int LSAcousticBassDrum = 201;
    public static final int LSAcousticSnare = 203;
    public static final int LSAddNewTrack = 1307;
    public static final int LSAddTracksFirstToMakeGroups = 4252;
    public static final int LSAllBarlinesAndChordsWillBeRemoved = 1261;
    public static final int LSAllOtherNotesWillBeIgnored = 1322;
    public static final int LSAllTracksMuted = 4060;
    public static final int LSAllVoices = 4100;
    public static final int LSAlreadyEnrolled = 3598;
    public static final int LSAlreadyEnrolledAndMayCauseProblem = 3596;
    public static final int LSAlreadyEnrolledBySomeoneElse = 3599;
    public static final int LSAlreadyExists = 4038;
    public static final int LSApplication = 4019;
    public static final int LSApplicationPreferences = 1243;
    public static final int LSApplyNewArpeggioStyle = 5130;
    /**
     * Articulation IDs use every value from 630 to 644, with LSArticulation 630 as the group word.
     * Combined marks such as LSAccentTenuto 634 and LSMarcatoStaccato 642 have their own values
     * rather than being built from the single marks.
     */
    public static final int LSArticulation = 630;
    public static final int LSAuthorizationCode = 3584;
    public static final int LSAuthorizationCodeFromSchool = 3593;
    public static final int LSBackToEditor = 3467;
    public static final int LSBackToParentFolder = 3608;
    public static final int LSBassDrum = 202;
    public static final int LSBeamBeyondBarlineIsNotSupported = 4085;
    public static final int LSBellTree = 257;
    /**
     * Break marks take 580 to 582: LSBreakMark, LSBreathMark and LSCaesura.
     */
    public static final int LSBreakMark = 580;
    public static final int LSBreathMark = 581;
    public static final int LSBrushHitHard = 207;
    public static final int LSBrushHitSoft = 208;
    public static final int LSByDate = 3550;
    public static final int LSByName = 3551;
    public static final int LSBySize = 3552;
    public static final int LSCabasa = 247;
    public static final int LSCaesura = 582;
    public static final int LSCanNotDeleteNonEmptyFolder = 3614;
    public static final int LSCanNotDuplicateFolders = 3611;
    public static final int LSCanNotIncludeFolderInEmailAttachment = 3618;
    public static final int LSCanNotLockFoldersOrTemplates = 3610;
    public static final int LSCanNotMoveTemplates = 3609;
    public static final int LSCanNotShareFolder = 3619;
    public static final int LSCanNotShareFolders = 3612;
    public static final int LSCancelSaving = 4037;
    public static final int LSCantCopyMultipleFilesAtOnce = 3582;
    public static final int LSCantDelete = 1450;
    public static final int LSCantDelete1stBarline = 4124;
    public static final int LSCantDeleteAllTracks = 1306;
    public static final int LSCantHandleMultiTracks = 4093;
    public static final int LSCantModifyScoresPrimaryAttributes = 1452;
    public static final int LSCantMove = 4065;
    public static final int LSCantMoveKeySignature = 4063;
    public static final int LSCantMovePrimaryClef = 4064;
    public static final int LSCantMoveTimeSignature = 4062;
    public static final int LSCantPasteBefore1stBarline = 4148;
    /**
     * LSCantPlaceTheNote 4300 opens the short 4300 to 4302 run, together with
     * LSKeyboardEntryForPercussionTrack 4301 and LSInternalErrorFound 4302.
     */
    public static final int LSCantPlaceTheNote = 4300;
    public static final int LSCantRemovePrimaryClef = 4122;
    public static final int LSCantRemovePrimaryTempo = 4117;
    public static final int LSCantRenameMultipleFilesAtOnce = 3566;
    public static final int LSCantShareMultipleFilesAtOnce = 3581;
    public static final int LSCastanets = 234;
    public static final int LSCheckFreeDiscSpace = 4048;
    public static final int LSCheckiCloudSetting = 3571;
    public static final int LSChineseCymbal = 227;
    public static final int LSClaves = 233;
    public static final int LSClearBar = 4099;
    public static final int LSClearBeam = 4126;
    public static final int LSClearPercussionSettingFirst = 4089;
    public static final int LSClearRhythmicNotationThenSelectSamePitchValues = 4180;
    public static final int LSClearSlashNotationToEditThisBar = 4261;
    public static final int LSClearSlur = 4128;
    public static final int LSClearTie = 4127;
    public static final int LSClearTuplet = 4125;
    public static final int LSClefChangeIsNotAvailableOnPercussionTrack = 4090;
    public static final int LSClose = 4034;
    public static final int LSClosedHiHat = 219;
    public static final int LSCombine = 4074;
    public static final int LSCopySelectedData = 4092;
    public static final int LSCouldNotReachServer = 3600;
    public static final int LSCouldntFindAnyAppsToOpenPDF = 3461;
    public static final int LSCouldntFindAnyAppsToStoreiWMData = 4603;
    public static final int LSCouldntReadTheFile = 3562;
    public static final int LSCouldntSaveIniCloud = 4028;
    public static final int LSCowbell = 232;
    public static final int LSCrashCymbal1 = 225;
    public static final int LSCrashCymbal2 = 226;
    public static final int LSCreateFolderIn = 3638;
    public static final int LSCreateTemplate = 4029;
    public static final int LSCreditTitle1 = 1414;
    public static final int LSCreditTitle2 = 1415;
    public static final int LSCreditTitle3 = 1416;
    public static final int LSCsMajor = 414;
    public static final int LSDays = 4000;
    public static final int LSDefaultScale = 2860;
    public static final int LSDeleteActionCanceledDueToUnknownError = 3632;
    public static final int LSDeleteAutoSavedTempFile = 4017;
    public static final int LSDeleteBar = 4097;
    public static final int LSDeleteTrack = 1303;
    public static final int LSDeviceResetSuccessfully = 3603;
    public static final int LSDontSave = 4033;
    public static final int LSDottedTupletIsNotSupported = 4096;
    public static final int LSDownBow = 702;
    public static final int LSDownloadToLocalDeviceFirst = 3574;
    public static final int LSDrumsticks = 210;
    /**
     * Dynamics IDs use 600 to 608. LSDynamics 600 is the group word, 601 pianissimo up to 606
     * fortissimo follow in rising loudness, and LSDynamicsFortePiano 607 and LSDynamicsSforzando
     * 608 close the run. LSDynamicsArrows 4111 and LSDynamicsMarks 4115 come from the editor run
     * instead.
     */
    public static final int LSDynamics = 600;
    public static final int LSDynamicsArrows = 4111;
    public static final int LSDynamicsForte = 605;
    public static final int LSDynamicsFortePiano = 607;
    public static final int LSDynamicsFortissimo = 606;
    public static final int LSDynamicsMarks = 4115;
    public static final int LSDynamicsMezzoForte = 604;
    public static final int LSDynamicsMezzoPiano = 603;
    public static final int LSDynamicsPianissimo = 601;
    public static final int LSDynamicsPiano = 602;
    public static final int LSDynamicsSforzando = 608;
    public static final int LSEDoubleFlat = 499;
    public static final int LSElectricSnare = 205;
    public static final int LSEmailDataFileToYourself = 4047;
    public static final int LSEndingTag = 4161;
    public static final int LSEnroll = 3591;
    public static final int LSEnrolled = 3586;
    public static final int LSEnrollment = 3590;
    public static final int LSEnterAgain = 4039;
    public static final int LSEnterCreditTitle1 = 1419;
    public static final int LSEnterCreditTitle2 = 1420;
    public static final int LSEnterCreditTitle3 = 1421;
    public static final int LSEnterFilename = 4036;
    public static final int LSEnterFooter = 1458;
    public static final int LSEnterNewText = 4187;
    public static final int LSEnterNewTitle = 1257;
    public static final int LSEnterSongTitle = 1418;
    public static final int LSEntry = 4030;
    public static final int LSEraseTheText = 4188;
    public static final int LSExport = 4026;
    public static final int LSExportoptions = 4016;
    public static final int LSExtra = 4023;
    public static final int LSFAQandInstructions = 3554;
    public static final int LSFailedDownloading = 3625;
    public static final int LSFailedToDelete = 3630;
    public static final int LSFailedToDetectSongForm = 5202;
    public static final int LSFailedToEnroll = 3601;
    public static final int LSFailedToOpen = 3572;
    /**
     * File-operation result IDs in the 3600s are spread through this stretch by name.
     * LSFailedUploading 3624 and LSFailedDownloading 3625 are adjacent, as are the folder-creation
     * and duplication failures at 3628 and 3629.
     */
    public static final int LSFailedUploading = 3624;
    public static final int LSFile = 4024;
    public static final int LSFileDuplicationFailed = 3629;
    public static final int LSFolderCreationFailed = 3628;
    public static final int LSFooter = 1459;
    public static final int LSForBetterPerformance = 4264;
    public static final int LSFoundLockedFile = 3631;
    public static final int LSFreeVersionDoesntSupportiCloud = 3570;
    public static final int LSFreeVersionLimitation = 4013;
    public static final int LSFrom = 1266;
    public static final int LSGlissando = 705;
    public static final int LSGoAppStore = 4042;
    public static final int LSHandClap = 212;
    public static final int LSHiBongo = 240;
    public static final int LSHiMidTom = 217;
    public static final int LSHiWoodBlock = 236;
    public static final int LSHidden = 1309;
    public static final int LSHideTrack = 1480;
    public static final int LSHighAgogo = 245;
    public static final int LSHighFloorTom = 214;
    public static final int LSHighTimbale = 238;
    public static final int LSHighTom = 218;
    public static final int LSHomePage = 3555;
    public static final int LSInAppPurchaseIsNotAllowed = 3636;
    public static final int LSInAppPurchaseItems = 3633;
    public static final int LSInformation = 1403;
    public static final int LSInternalErrorFound = 4302;
    public static final int LSItemsCanNotBeMovedIntoTheSelectedFolder = 3615;
    public static final int LSKeyChange = 4130;
    public static final int LSKeyboardEntryForPercussionTrack = 4301;
    public static final int LSLSAdvancedFileManagementNotAvailableInFreeVersion = 3623;
    public static final int LSLeftHandPizzicato = 704;
    public static final int LSLegalType = 1462;
    public static final int LSLimShot = 204;
    public static final int LSListOfSamples = 3577;
    public static final int LSListOfSavedSongs = 3558;
    public static final int LSListOfSavedTemplates = 3569;
    public static final int LSListOfTemplates = 3578;
    public static final int LSLongGuiro = 251;
    public static final int LSLongWhistle = 249;
    public static final int LSLowAgogo = 246;
    public static final int LSLowBongo = 241;
    public static final int LSLowConga = 244;
    public static final int LSLowFloorTom = 213;
    public static final int LSLowMidTom = 216;
    public static final int LSLowTimbale = 239;
    public static final int LSLowTom = 215;
    public static final int LSLowWoodBlock = 237;
    public static final int LSLyrics = 1241;
    public static final int LSLyricsWriting = 4142;
    public static final int LSMaracas = 230;
    public static final int LSMarcato = 635;
    public static final int LSMarcatoStaccato = 642;
    public static final int LSMarcatoTenuto = 641;
    public static final int LSMayWantToSaveFirst = 4601;
    public static final int LSMenu = 5006;
    public static final int LSMinDivision = 1254;
    public static final int LSMordent = 643;
    public static final int LSMore = 3579;
    public static final int LSMove = 3616;
    public static final int LSMoveDown = 1270;
    public static final int LSMoveFileToAnotherFolder = 3613;
    public static final int LSMoveUp = 1269;
    public static final int LSMovingFilesCouldNotBeCompleted = 3617;
    public static final int LSMultiBarRest = 4143;
    public static final int LSMustEnterFilename = 4059;
    public static final int LSMustEnterFolderName = 3626;
    public static final int LSMustSelectPDF = 3460;
    public static final int LSMustSetTimeSignatureToUseChordCommand = 4054;
    public static final int LSMuteCuica = 252;
    public static final int LSMuteHiConga = 242;
    public static final int LSMuteTriangle = 254;
    public static final int LSMuted = 1310;
    public static final int LSNameCanNotContainSlash = 4050;
    public static final int LSNaturalHarmonics = 703;
    public static final int LSNeedNetworkConnection = 3564;
    public static final int LSNewEnterFolderName = 3627;
    public static final int LSNewSlur = 4168;
    public static final int LSNewTrackWillBeCreated = 1302;
    public static final int LSNoChordSymbolsFoundInTheSelectedBars = 4084;
    public static final int LSNoContentsIniCloud = 3573;
    public static final int LSNoDataToPaste = 4147;
    public static final int LSNoDataToTranspose = 1268;
    public static final int LSNoMoreUndoAvailable = 4052;
    public static final int LSNoRestorablePurchases = 3637;
    public static final int LSNoTimeSignatureIsFound = 3565;
    public static final int LSNoiseSlap = 258;
    public static final int LSNotEnrolled = 3587;
    public static final int LSNotNow = 4041;
    /**
     * LSNotUpToDate 4600 opens the 4600 to 4603 run. LSMayWantToSaveFirst 4601, LSProceed 4602 and
     * LSCouldntFindAnyAppsToStoreiWMData 4603 are declared elsewhere in this stretch.
     */
    public static final int LSNotUpToDate = 4600;
    public static final int LSNoteheadChange = 4145;
    public static final int LSNotesRestsBarlines = 4057;
    public static final int LSNothingToPlay = 4061;
    public static final int LSNothingToRedo = 4053;
    public static final int LSNothingToUndo = 4051;
    public static final int LSOneLineStaff = 1615;
    public static final int LSOpenCuica = 253;
    public static final int LSOpenHiConga = 243;
    public static final int LSOpenHiHat = 220;
    public static final int LSOpenMenu = 5007;
    public static final int LSOpenPDFWith = 3464;
    public static final int LSOpenPageView = 5005;
    public static final int LSOpenTriangle = 255;
    public static final int LSOpenVideoPage = 3576;
    public static final int LSOpenWith = 4015;
    public static final int LSOrchestraSnare = 206;
    public static final int LSOtherThanCustomParts = 1451;
    public static final int LSPDFExportIsAvailableInPageView = 4018;
    public static final int LSPageView = 3466;
    public static final int LSPassword = 3585;
    public static final int LSPasswordFromSchool = 3594;
    public static final int LSPaste = 4146;
    public static final int LSPedalHiHat = 221;
    public static final int LSPedalOff = 708;
    public static final int LSPedalOn = 707;
    public static final int LSPerformUndo = 4043;
    public static final int LSPickupMeasure = 1247;
    public static final int LSPlayback = 4021;
    public static final int LSPlaybackOptionOnFreeVersion = 4001;
    public static final int LSPlaybackOptions = 1500;
    public static final int LSPleaseReportThisToiWriteMusic = 4263;
    public static final int LSPossibleSolutions = 4045;
    public static final int LSPrint = 3463;
    public static final int LSProceed = 4602;
    public static final int LSPurchaseFullVersion = 4040;
    public static final int LSRehearsalMark = 4140;
    public static final int LSRemoveInvalidCharacters = 4049;
    public static final int LSRemoveWaterMark = 3468;
    public static final int LSRename = 3567;
    public static final int LSRenameFailed = 3575;
    public static final int LSReplace = 4073;
    public static final int LSRestore = 3634;
    public static final int LSRestorePurchasedItems = 3635;
    public static final int LSRhythmicNotation = 4163;
    public static final int LSRideBell = 224;
    public static final int LSRideCymbal = 222;
    public static final int LSRideCymbal2 = 223;
    public static final int LSRootFolder = 3607;
    public static final int LSSave = 4031;
    public static final int LSSaveAs = 4032;
    public static final int LSSaveBeforeClosing = 4035;
    public static final int LSSaveBeforeExporting = 4012;
    public static final int LSSaveSongFirst = 4011;
    public static final int LSSaveToLocal = 4027;
    public static final int LSSaveTransactionFailed = 4044;
    public static final int LSScratch = 259;
    /**
     * Selection-prompt IDs come from across the 4000s up to the 4250s, and the sort by name puts
     * numbers such as 4075, 4066 and 4144 side by side. When looking for a free slot, scan the
     * values, not the order.
     */
    public static final int LSSelectABarline = 4075;
    public static final int LSSelectANote = 4066;
    public static final int LSSelectANoteHeadToReplace = 4144;
    public static final int LSSelectANoteOrARest = 4183;
    public static final int LSSelectANoteToAddHarmony = 4006;
    public static final int LSSelectANoteToAddLyrics = 4141;
    public static final int LSSelectATask = 4072;
    public static final int LSSelectClefOrEmptySpace = 4091;
    public static final int LSSelectCopyItems = 4056;
    public static final int LSSelectEmptySpace = 4077;
    public static final int LSSelectInputLocation = 4005;
    public static final int LSSelectItems = 3568;
    public static final int LSSelectKeySignatureOrBarline = 4129;
    public static final int LSSelectNoteOrDynamicsArrow = 4270;
    public static final int LSSelectOKToProceed = 1304;
    public static final int LSSelectStaffsOfTheFirstAndTheLastTracks = 4250;
    public static final int LSSelectThe1stAndTheLastItem = 4094;
    public static final int LSSelectTheFirstAndTheLastNotes = 4070;
    public static final int LSSelectTheFirstAndTheLastNotesInTheSameTrack = 4069;
    public static final int LSSelectTheFirstAndTheLastNotesOrRests = 4256;
    public static final int LSSelectTheFirstAndTheLastNotesOrRestsInTheSameTrack = 4257;
    public static final int LSSelectTheFirstandTheLastNotesWithoutIncludingRests = 4166;
    public static final int LSSelectTimeSignatureOrBarline = 4190;
    public static final int LSSelectTwoBarsFromTheSameTrack = 4079;
    public static final int LSSelectTwoDifferentTracksToSetAGroup = 4254;
    public static final int LSSelectTwoNotesWithSamePitchValue = 4181;
    public static final int LSSelectType = 4114;
    public static final int LSSendEmail = 3462;
    public static final int LSSetTracksVisibleToMakeGroups = 4253;
    public static final int LSSettings = 4025;
    public static final int LSShaker = 229;
    public static final int LSShortGuiro = 250;
    public static final int LSShortWhistle = 248;
    public static final int LSShowDefaultLocation = 1253;
    public static final int LSShowFileDetails = 3560;
    public static final int LSShowFilesIn = 3580;
    public static final int LSShowPageNumber = 1460;
    public static final int LSShowPrimaryTempo = 1249;
    public static final int LSSideStick = 211;
    public static final int LSSleighBells = 256;
    public static final int LSSlur = 4165;
    public static final int LSSongDataConversionDescription = 5107;
    public static final int LSSortOrder = 3549;
    public static final int LSSpecifiedBeamIsNotSupported = 4068;
    public static final int LSSpecifiedTupletIsNotSupported = 4258;
    public static final int LSSplashCymbal = 228;
    public static final int LSStaccatissimo = 638;
    public static final int LSStaccato = 631;
    public static final int LSStaccatoTenuto = 639;
    public static final int LSStartAndEndPointMustBeInTheSameTrack = 4112;
    public static final int LSStartNewSong = 3559;
    public static final int LSStatus = 3589;
    public static final int LSSuccessfullyEnrolled = 3597;
    public static final int LSSureToDelete = 3556;
    public static final int LSSwipeAnAppToTerminateIt = 4265;
    public static final int LSTabloidType = 1463;
    public static final int LSTambourine = 231;
    public static final int LSTemplatesAndSamples = 3553;
    public static final int LSTempo = 1239;
    public static final int LSTempoChange = 4184;
    public static final int LSTenuto = 633;
    public static final int LSThereWillBeBarsThatAreNotDivisible = 1231;
    public static final int LSThereWillBeLimitations = 1258;
    public static final int LSThisCommandCantHandleUnclosedBar = 4078;
    public static final int LSThisCommandCantUndo = 3557;
    public static final int LSTie = 4169;
    public static final int LSTimeChange = 4189;
    public static final int LSToAddModifyTempoMark = 4186;
    public static final int LSToChangePrimaryKey = 4119;
    public static final int LSToChangePrimaryTempo = 4185;
    public static final int LSToChangePrimaryTime = 4121;
    public static final int LSToCopyChordSymbols = 4080;
    public static final int LSToResetBarlineToNormal = 4123;
    public static final int LSToSelectCopyRegion = 4095;
    public static final int LSToSetBeam = 4067;
    public static final int LSToSetChordSymbol = 4259;
    public static final int LSToShowHidePrimaryTempo = 4116;
    public static final int LSTooCloseToDraw = 4113;
    public static final int LSTracknameSpace = 1417;
    public static final int LSTracks = 1240;
    public static final int LSTranspose = 1265;
    public static final int LSTremoloMark = 644;
    public static final int LSTrill = 636;
    public static final int LSTrySaveAs = 4046;
    public static final int LSTupletBeyondBarlineIsNotSupported = 4086;
    public static final int LSTurn = 637;
    public static final int LSUnderstanding3BasicsOfEditorView = 5001;
    public static final int LSUpBow = 701;
    public static final int LSUpdateSlurShape = 4167;
    public static final int LSUseTimeTool = 4120;
    public static final int LSUsername = 3592;
    public static final int LSUsernameOfYourChoice = 3595;
    public static final int LSVibraslap = 235;
    public static final int LSVisibleTracksInEditor = 4020;
    public static final int LSVisitHomePage = 3605;
    public static final int LSVisitVideoPage = 3606;
    public static final int LSWasCreatedByNewerVersion = 3563;
    public static final int LSWoodblock = 107;
    public static final int LSYouAreAboutToDisableThisFeature = 3602;
    public static final int LSYouHaveUnsavedChanges = 4014;
    /**
     * LSZoomIn 2861 and LSZoomOut 2862 follow LSDefaultScale 2860, forming a three-value run; no
     * other field uses a number in the 2800s.
     */
    public static final int LSZoomIn = 2861;
    public static final int LSZoomOut = 2862;
    /**
     * This field comes last because the sort places a lower-case i after every capital. Its value,
     * 3583, belongs to the 3580s to 3600s run shared with LSAboutSchoolingAssistanceProgram 3588
     * and the enrolment fields.
     */
    public static final int LSiWMSchoolingAssistanceProgram = 3583;
}
