/*
 * Holds the current display language and serves localized text for it: menu strings from bundled
 * raw resources, quick-help items downloaded from a remote directory and cached in the app's local
 * data path, and what's-new notes. The constructor builds a fixed table of seven language units,
 * loads the menu items and refreshes the help cache, and setLanguageToSelectedValue repeats those
 * two steps after a switch. Help items are parsed only when loadLocalizedHelpContents is called,
 * so helpItems stays null until then and helpItemForID depends on that call. The table position
 * used by the picker differs from the enum ordinal used by the what's-new files.
 */
package com.fentavia.iwritemusic.LanguageSupport;

import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.QuickHelp.QuickHelpView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.Predicate;

public class iWMLanguageSupport {
    private static final String TAG = "[iWMLanguageSupport]";

    /**
     * Selectors for getWhatsNewContents, each mapped to one raw resource there; any other value
     * makes that method return null.
     */
    public static final int WhatsNewFor333 = 0;
    public static final int WhatsNewFor350 = 1;
    public static final int WhatsNewFor353 = 2;
    public static final int WhatsNewFor354 = 3;
    public static final int WhatsNewFor357 = 4;

    iWriteMusicAppDelegate appDelegate;
    /**
     * Indexed by picker position, which is not the enum ordinal: Spanish is index 1 here but
     * ordinal 4.
     */
    iWMLanguageUnit[] listOfSupportedLanguage;
    iWMLanguageID currentLanguageID;
    ArrayList<iWMMenuItem> menuItems;
    ArrayList<QuickHelpView.iWMHelpItem> helpItems;

    /**
     * The help file name and ".txt" are appended directly to this base, so any path separator must
     * already be part of it.
     */
    final String urlOfQuickHelpFileDirectory;

    public iWMLanguageSupport(iWriteMusicAppDelegate delegate, iWMLanguageID languageID) {
        // Native call, so its library must be loaded before this constructor runs or the call
        // fails.
        urlOfQuickHelpFileDirectory = urlOfQuickHelpFileDirectory();

        appDelegate = delegate;
        currentLanguageID = languageID;

        // Must match iWMLanguageUnit.NumberOfSupportedLanguages, because every lookup loop below
        // uses that constant as its bound over this array.
        int count = 7;
        listOfSupportedLanguage = new iWMLanguageUnit[count];
        listOfSupportedLanguage[0] = new iWMLanguageUnit(iWMLanguageID.English, "English", "menu_english", "help_english");
        listOfSupportedLanguage[1] = new iWMLanguageUnit(iWMLanguageID.Spanish, "Español", "menu_spanish", "help_spanish");
        listOfSupportedLanguage[2] = new iWMLanguageUnit(iWMLanguageID.French, "Français", "menu_french", "help_french");
        listOfSupportedLanguage[3] = new iWMLanguageUnit(iWMLanguageID.Italian, "Italiano", "menu_italian", "help_italian");
        listOfSupportedLanguage[4] = new iWMLanguageUnit(iWMLanguageID.Japanese, "日本語", "menu_japanese", "help_japanese");
        listOfSupportedLanguage[5] = new iWMLanguageUnit(iWMLanguageID.Portuguese, "Português", "menu_portuguese", "help_portuguese");
        listOfSupportedLanguage[6] = new iWMLanguageUnit(iWMLanguageID.Korean, "한국의", "menu_korean", "help_korean");

        // The list must exist before loading, since loadLocalizedMenuContents starts by clearing
        // it.
        menuItems = new ArrayList<>();
        loadLocalizedMenuContents();

        helpItems = null;
        // Downloads synchronously on the caller's thread; an I/O failure is only logged and leaves
        // any earlier cached copy in place.
        updateLocalHelpFile();
    }

    /**
     * Each non-comment line of the raw menu resource has the form "ID; field; field...", and the
     * first field after the ID is the base text that textForMenu extends.
     */
    public void loadLocalizedMenuContents() {
        menuItems.clear();
        String fileName = null;
        for (int i = 0; i < iWMLanguageUnit.NumberOfSupportedLanguages; i++) {
            if (listOfSupportedLanguage[i].languageID == currentLanguageID) {
                fileName = listOfSupportedLanguage[i].menuFilename;
                break;
            }
        }

        int resID = appDelegate.getResources().getIdentifier(fileName, "raw", appDelegate.getPackageName());
        InputStream is = appDelegate.getResources().openRawResource(resID);
        Scanner scanner = new Scanner(is);

        while (scanner.hasNext()) {
            String oneLine = scanner.nextLine();
            String separator = "; ";
            String[] eachItem = oneLine.split(separator);

            // A line whose first field begins with "//" is skipped, e.g. "// section".
            boolean isCommentLine = eachItem[0].regionMatches(0, "//", 0, 2);
            if (isCommentLine) continue;

            iWMMenuItem menuItem = new iWMMenuItem();
            // Any other line must start with an integer, or parseInt throws NumberFormatException.
            menuItem.menuID = Integer.parseInt(eachItem[0]);
            menuItem.contents = new ArrayList<>();

            for (int j = 1; j < eachItem.length; j++) {
                menuItem.contents.add(eachItem[j]);
            }

            menuItems.add(menuItem);
        }
    }

    public String textForMenu(int menuID) {
        iWMMenuItem foundItem = menuItems.stream().filter(new Predicate<iWMMenuItem>() {
            @Override
            public boolean test(iWMMenuItem aMenuItem) {
                return (aMenuItem.menuID == menuID);
            }
        }).findAny().orElse(null);

        String contentsString = foundItem.contents.get(0);

        int count = foundItem.contents.size();
        for (int i = 1; i < count; i++) {
            String aString = foundItem.contents.get(i);

            if (aString.matches("@#")) {
                contentsString += "\u266F";
            } else if (aString.matches("@b")) {
                contentsString += "\u266D";
            } else {
                contentsString += "\n" + aString;
            }
        }

        return contentsString;
    }

    /**
     * Italian and French put the text for ID 4030 first, joined with a space; every other
     * language, Korean included through default, puts it after the item text with no space.
     */
    public String messageTitleForTargetItemEntry(int itemEntryID) {
        String title;

        switch (currentLanguageID) {
            case Italian:
            case French:
                title = textForMenu(4030) + " " + textForMenu(itemEntryID);
                break;

            case English:
            case Japanese:
            case Portuguese:
            case Spanish:
            default:
                title = textForMenu(itemEntryID) + textForMenu(4030);
                break;
        }

        return title;
    }


    /**
     * Returns the table position, or 0 (the first row) after logging when the ID is not in the
     * table.
     */
    public int indexNumberOfLanguageID(iWMLanguageID languageID) {
        for (int i = 0; i < iWMLanguageUnit.NumberOfSupportedLanguages; i++) {
            if (listOfSupportedLanguage[i].languageID == languageID) {
                return i;
            }
        }

        Log.e("iWMLanguageSupport", "!! Invalid LanguageID Found !!");
        return 0;
    }

    /**
     * The index must lie in 0 to 6, or the array access throws.
     */
    public iWMLanguageID languageIDAtIndex(int index) {
        return listOfSupportedLanguage[index].languageID;
    }

    public String textForLanguageNameAtIndex(int index) {
        return listOfSupportedLanguage[index].name;
    }

    public String textForLanguageID(iWMLanguageID languageID) {
        int index = indexNumberOfLanguageID(languageID);
        return textForLanguageNameAtIndex(index);
    }

    /**
     * Takes a table position, not an ordinal, then reloads menus and refreshes the help cache;
     * parsed help items keep the old language until loadLocalizedHelpContents runs again.
     */
    public void setLanguageToSelectedValue(int index) {
        currentLanguageID = languageIDAtIndex(index);
        loadLocalizedMenuContents();
        updateLocalHelpFile();
    }

    public int indexNumberOfCurrentLanguage() {
        return indexNumberOfLanguageID(currentLanguageID);
    }

    public String currentLanguageName() {
        return textForLanguageID(currentLanguageID);
    }

    /**
     * Falls back to the first table row when the current ID has no row.
     */
    private String helpFilenameForCurrentLanguage() {
        String helpFilename = null;

        for (int i = 0; i < iWMLanguageUnit.NumberOfSupportedLanguages; i++) {
            if (listOfSupportedLanguage[i].languageID == currentLanguageID) {
                helpFilename = listOfSupportedLanguage[i].helpFilename;
                break;
            }
        }

        if (helpFilename == null) {
            Log.e(TAG, "!! Invalid LanguageID : " + currentLanguageID);
            helpFilename = listOfSupportedLanguage[0].helpFilename; // Mostly, it should be English
        }

        return helpFilename;
    }

    /**
     * Fetches the help text as UTF-8 lines from the remote directory and rewrites the local copy,
     * joining lines with the platform line separator.
     */
    private void updateLocalHelpFile() {
        String fileName = helpFilenameForCurrentLanguage();

        try {
            URL url = new URL(urlOfQuickHelpFileDirectory + fileName + ".txt");

            ArrayList<String> stringArray = new ArrayList<>();

            URLConnection conn = url.openConnection();
            InputStream is = conn.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String inputLine;

            while ((inputLine = br.readLine()) != null) {
                stringArray.add(inputLine);
            }
            is.close();

            // Save the file to local document directory
            String localPath = appDelegate.getiWMLocalDataPath() + "/" + fileName + ".txt";
            // An empty download does not overwrite the cache, so the previous copy survives.
            if (stringArray.size() != 0) {
                FileWriter writer = new FileWriter(localPath);
                for (String str : stringArray) {
                    writer.write(str + System.lineSeparator());
                }
                writer.close();
            }

        } catch (IOException ioEx) {
            Log.e(TAG, "!!! Remote Help file NOT Found !!!");
            ioEx.printStackTrace();
        }
    }


    /**
     * Must not be called while helpItems is null, because clear would throw.
     */
    private void clearHelpContens() {
        helpItems.clear();
        helpItems = null;
    }

    /**
     * Reads the cached help file, falling back to the bundled raw resource of the same name when
     * nothing was read. Each item is an "ID; title" line, then instruction lines, then a "***"
     * line; "//" lines are ignored. If both sources are empty, it returns early and helpItems
     * keeps its previous value.
     */
    public void loadLocalizedHelpContents() {
        String fileName = helpFilenameForCurrentLanguage();
        String localPath = appDelegate.getiWMLocalDataPath() + "/" + fileName + ".txt";

        ArrayList<String> stringArray = new ArrayList<>();

        try {
            BufferedReader reader = new BufferedReader(new FileReader(localPath));

            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                stringArray.add(inputLine);
            }
        } catch (IOException e) {
            // A missing cache file is only logged here; the empty list then selects the bundled
            // fallback below.
            e.printStackTrace();
        }

        Scanner scanner;

        if (stringArray.size() == 0) {
            Log.e(TAG, " !! Couldn't read updated Help file !!");

            int resID = appDelegate.getResources().getIdentifier(fileName, "raw", appDelegate.getPackageName());
            InputStream is = appDelegate.getResources().openRawResource(resID);
            scanner = new Scanner(is);

            // It's better to be simple.
            // True, this doesn't detect the case when only few lines were read.
            while (scanner.hasNext()) {
                stringArray.add(scanner.nextLine());
            }

            if (stringArray.size() == 0) {
                Log.e(TAG, " !! Couldn't read built-in help file !!");
                return;
            }
        }

        // A fresh list replaces the old one on each successful load.
        helpItems = new ArrayList<>();
        QuickHelpView.iWMHelpItem helpItem = null;
        boolean needTitleLine = true;

        for (String str : stringArray) {
            boolean isCommentLine = str.startsWith("//");
            if (isCommentLine) continue;

            // Only a "***" line stores the item, so lines after the last terminator are dropped.
            // For "12; Tempo", "Tap twice.", "***", the result is item 12, titled "Tempo", with
            // one instruction.
            boolean endOfOneHelpItem = str.equals("***");
            if (endOfOneHelpItem) {
                helpItems.add(helpItem);
                needTitleLine = true;
                continue;
            }

            if (needTitleLine) {
                String separator = "; ";
                String[] components = str.split(separator);

                helpItem = new QuickHelpView.iWMHelpItem();
                // The title line needs a numeric ID and a "; " separator, or valueOf throws or
                // components[1] is out of bounds.
                helpItem.helpItemID = Integer.valueOf(components[0]);
                helpItem.title = components[1];
                helpItem.instructions = new ArrayList<>();
                needTitleLine = false;
            } else {
                String instructionLine = str;
                helpItem.instructions.add(instructionLine);
            }
        }
    }

    /**
     * Linear search that returns the first match, or null after logging; loadLocalizedHelpContents
     * must have filled helpItems first.
     */
    public QuickHelpView.iWMHelpItem helpItemForID(int helpItemID) {
        for (QuickHelpView.iWMHelpItem item : helpItems) {
            if (item.helpItemID == helpItemID) return item;
        }
        Log.e(TAG, "!!! Invalid helpItemID(" + helpItemID + ")");
        return null;
    }

    /**
     * Returns {title, message} from the section whose "language; N" line has N equal to the
     * current ordinal; the title is null when that section has no title line.
     */
    public String[] getWhatsNewContents(int contentsType) {
        String resourceName = null;

        switch (contentsType) {
            case WhatsNewFor333:
                resourceName = "whats_new_333";
                break;
            case WhatsNewFor350:
                resourceName = "whats_new_350";
                break;
            case WhatsNewFor353:
                resourceName = "whats_new_353";
                break;
            case WhatsNewFor354:
                resourceName = "whats_new_354";
                break;
            case WhatsNewFor357:
                resourceName = "whats_new_357";
                break;
            default:
                break;
        }

        if (resourceName == null) {
            Log.e(TAG, "(getWhatsNewContents) !! Invalid contentsType (" + contentsType + ") !!");
            return null;
        }

        String title = null;
        StringBuilder message = new StringBuilder();

        int resID = appDelegate.getResources().getIdentifier(resourceName, "raw", appDelegate.getPackageName());
        InputStream is = appDelegate.getResources().openRawResource(resID);
        Scanner scanner = new Scanner(is);

        boolean foundProperContents = false;

        while (scanner.hasNext()) {
            String oneLine = scanner.nextLine();
            String separator = "; ";
            String[] tokens = oneLine.split(separator);

            // Ignore the comment line
            boolean isCommentLine = tokens[0].regionMatches(0, "//", 0, 2);
            if (isCommentLine) continue;

            // The file may contain contents for several languages
            boolean isLanguageLine = tokens[0].equals("language");
            if (isLanguageLine) {
                // The next language line after the matching section ends the scan.
                if (foundProperContents) break;
                int columnNumber = Integer.parseInt(tokens[1]);
                // Compares with the enum ordinal, e.g. Korean needs "language; 6".
                if (columnNumber == currentLanguageID.ordinal()) {
                    foundProperContents = true;
                }
                continue;
            }

            if (!foundProperContents) continue;

            // Keyword for whats_new file is title/message/special
            boolean isTitleLine = tokens[0].equals("title");
            if (isTitleLine) {
                title = tokens[1];
                continue;
            }

            boolean isMessageLine = tokens[0].equals("message");
            if (isMessageLine) {
                // Each message line ends with a newline, so the message usually ends with one.
                message.append(tokens[1]).append("\n");
                continue;
            }

            boolean isSpecialLine = tokens[0].equals("special");
            if (isSpecialLine) {
                // A special line starts on a fresh line, e.g. message "A" then special "B" gives
                // "A\n\nB".
                message.append("\n").append(tokens[1]);
            }
        }

        return new String[]{title, message.toString()};
    }


    public iWMLanguageID currentLanguageID() {
        return currentLanguageID;
    }

    public int numberOfSupportedLanguages() {
        return iWMLanguageUnit.NumberOfSupportedLanguages;
    }

    private native String urlOfQuickHelpFileDirectory();
}
