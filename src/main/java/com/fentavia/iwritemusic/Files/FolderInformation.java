/*
 * Groups a directory level with an initially empty list of saved song files; fileLocation starts
 * at 1.
 */
package com.fentavia.iwritemusic.Files;

import java.util.ArrayList;

   public class FolderInformation {
		String directoryLevel;
		ArrayList<FileInformation> listOfSavedSongs;
		int fileLocation = 1;
		
		FolderInformation(String dLevel) {
			directoryLevel = dLevel;
			listOfSavedSongs = new ArrayList<FileInformation>();
		}
	}
