/*
 * Pairs a language with its display name and the base names of its menu and help raw resources;
 * the count bounds lookups over iWMLanguageSupport's table.
 */
package com.fentavia.iwritemusic.LanguageSupport;

class iWMLanguageUnit {
    static final int NumberOfSupportedLanguages = 7;

    iWMLanguageID languageID;
    String name;
    String menuFilename;
    String helpFilename;

    iWMLanguageUnit(iWMLanguageID languageID, String name, String menuFilename, String helpFilename) {
        this.languageID = languageID;
        this.name = name;
        this.menuFilename = menuFilename;
        this.helpFilename = helpFilename;
    }
}
