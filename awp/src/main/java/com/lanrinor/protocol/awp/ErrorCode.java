package com.lanrinor.protocol.awp;

/**
 * The ErrorCode class provides pre-defined error codes for the PackageProcessor
 * to use in handling the DeploymentStatus.
 */

public class ErrorCode {

    /**
     * Constant that corresponds to the Global 'OK' error code
     */
    public static final int ERROR_OK = -1;
	
    /**
     * Constant that corresponds to the Global 'general error' error code
     */
    public static final int ERROR_GENERAL = 0;
    
    /**
     * Constant that corresponds to the Global 'bad format' error code
     */
    public static final int ERROR_BAD_FORMAT = 2;
    
    /**
     * Constant that corresponds to the Group 'missing files' error code
     */
    public static final int ERROR_NO_FILES = 9;
    
    /**
     * Constant that corresponds to the Group 'expand files' error code
     */
    public static final int ERROR_ARCHIVE = 12;

    /**
     * Constant that corresponds to the Download 'read error' error code
     */
    public static final int ERROR_READ = 13;
    
    /**
     * Constant that corresponds to the Download 'status error' error code
     */
    public static final int ERROR_STATUS = 14;
    
    /**
     * Constant that corresponds to the Download 'chunk checksum' error code
     */
    public static final int ERROR_CHUNK_CHECKSUM = 15;
    
    /**
     * Constant that corresponds to the Download 'connection refused' error code
     */
    public static final int ERROR_CONNECTION = 16;

}
