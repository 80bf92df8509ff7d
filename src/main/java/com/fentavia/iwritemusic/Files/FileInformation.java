/*
 * Holds metadata for one file: its name, size, modification time in milliseconds, location code,
 * and writability. It also keeps a directory level defaulting to "/" and flags for selection and
 * directories. Instances come from the public constructor or from the builder, whose chainable
 * setters override the defaults before build() copies them. Neither path sets isDirectory, so it
 * stays false.
 */
package com.fentavia.iwritemusic.Files;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FileInformation {
	public String filename;
	public long fileSize;
	public long lastModifiedTime;
	public int fileLocation;
	public boolean isWritable;
	/**
	 * Root directory level, used as the default by both construction paths.
	 */
	public static final String DirectoryLevelRoot = String.valueOf('/');
	public String directoryLevel; // where the file resides
	public boolean isSelected; // used for selecting the appropriate cell in tableview
	public boolean isDirectory; // identifies a directory
	
	public FileInformation(String fileName, long fileSize, long lastModifiedTime, int fileLocation, boolean isWriteable) {
		this.fileLocation = fileLocation;
		directoryLevel = DirectoryLevelRoot;
		this.filename = fileName;
		this.fileSize = fileSize;
		this.lastModifiedTime = lastModifiedTime;
		this.isWritable = isWriteable;
		isSelected = false;
		isDirectory = false;
	}
	
	/**
	 * DateFormat.format with a Long treats it as epoch milliseconds and formats it in the default
	 * time zone and locale; a new formatter is made on each call.
	 */
	public String lastModifiedDate() {
	DateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd");
    String dateString = dateFormatter.format(Long.valueOf(lastModifiedTime));
    return dateString;
	}
	
	
//*****************************************************************************//
	//**                               Builder Class                             **//
    //***************************************************************************//
    
    public static class FileInformationBuilder {
   	 
	    // required
	    private final String filename;
	    private final long fileSize;
	    private final long lastModifiedTime;
	    private final int fileLocation;
	    
	    // optional
	    private boolean isWritable;
	    private String directoryLevel; // where the file resides
	    private boolean isSelected; // used for selecting the appropriate cell in tableview
	 
	    /**
	     * Defaults to writable, in the root "/" level, and unselected.
	     */
	    public FileInformationBuilder(String fileName, long fSize, long lmTime, int fLoc) {
	        this.filename = fileName;
	        this.fileSize = fSize;
	        this.lastModifiedTime = lmTime;
	        this.fileLocation = fLoc;
	        this.isWritable = true;	// default settings
	        this.directoryLevel = String.valueOf('/');
	        this.isSelected = false;
	    }
	 
	    public FileInformation build() {
	        return new FileInformation(this);
	    }
	    
	    /**
	     * Returns the builder so setters can be chained before build().
	     */
	    public FileInformationBuilder directoryLevel(String dLevel) {
	    	this.directoryLevel = dLevel;
	        return this;
	    }
	    
	    public FileInformationBuilder isWritable(boolean isWrit) {
	    	this.isWritable = isWrit;
	        return this;
	    }
    }
    
    /**
     * Reached only through build(); isDirectory is not copied and stays at its default false.
     */
    private FileInformation(FileInformationBuilder builder) {
        this.filename = builder.filename;
        this.fileSize = builder.fileSize;
        this.lastModifiedTime = builder.lastModifiedTime;
        this.fileLocation = builder.fileLocation;
        this.isWritable = builder.isWritable;
        this.directoryLevel = builder.directoryLevel;
        this.isSelected = builder.isSelected;
    }
    
    
}
