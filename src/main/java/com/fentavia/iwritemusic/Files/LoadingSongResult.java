/*
 * Integer codes for the outcome of loading a song; 0 means success, 1 to 4 name the failure kinds.
 */
package com.fentavia.iwritemusic.Files;

public final class LoadingSongResult {
public final static int wasSuccessful = 0;
public final static int wasIncompatible = 1;
public final static int NoNetwork = 2;
public final static int iCloudIssue = 3;
public final static int UnknownError = 4;

}
