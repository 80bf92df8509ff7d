/*
 * One parsed menu line: numeric ID plus its remaining semicolon-separated fields.
 */
package com.fentavia.iwritemusic.LanguageSupport;

import java.util.ArrayList;

class iWMMenuItem {
    public int menuID;
    public ArrayList<String> contents;
}
