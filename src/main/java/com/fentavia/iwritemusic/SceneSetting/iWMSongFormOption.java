/*
 * Two integer constants for the song form choice: automatic (0) and custom (1).
 */
package com.fentavia.iwritemusic.SceneSetting;

//MARK: - iWMSongFormOption
class iWMSongFormOption {
    final static int Auto = 0;
    final static int Custom = 1;
}
