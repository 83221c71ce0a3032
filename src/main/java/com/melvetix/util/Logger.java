package com.melvetix.util;

import android.util.Log;

/**
 * write log in logcat
 *
 */
public class Logger {

    /**
     * Off by default; while false every method here logs nothing.
     */
    public static boolean enabled;

    private static final String DEFAULT_TAG = "DefaultTag";


    /**
     * Cannot be instantiated.
     */
    private Logger(){
        // Static helpers only.
        throw new UnsupportedOperationException("Cannot be instantiated!");
    }

    /**
     * Log debug information with default tag.
     * @param debugText The debug information to be logged.
     */
    public static void debug(String debugText){
        if(enabled) {
           Log.d(DEFAULT_TAG, debugText);
        }
    }


    /**
     * Log information with specified tag.
     * @param tag the information tag.
     * @param infoText The information to be logged
     */
    public static void info(String tag, String infoText){
        if(enabled){
            Log.i(tag, infoText);
        }
    }

    /**
     * Log error information with default tag.
     * @param errorText the error information to be logged.
     */
    public static void error(String errorText){
        if(enabled){
            Log.e(DEFAULT_TAG, errorText);
        }
    }


    /**
     * Log error information with specified tag
     * @param tag the error tag.
     * @param errorText the error information.
     */
    public static void errorWithTag(String tag, String errorText){
        if(enabled){
            Log.e(tag, errorText);
        }
    }


    /**
     * Log information with default tag.
     * @param infoText the information to be logged to the logcat
     */
    public static void infoDefault(String infoText){
        if(enabled){
            Log.i(DEFAULT_TAG, infoText);
        }
    }


    /**
     * Log information with specified tag
     * @param tag The information tag
     * @param infoText The information to be logged.
     */
    public static void infoWithTag(String tag, String infoText){
        if(enabled){
            Log.i(tag, infoText);
        }
    }


    /**
     * Verbose information with default tag.
     * @param verboseInfo The verbose information.
     */
    public static void verbose(String verboseInfo){
        if(enabled){
            Log.v(DEFAULT_TAG, verboseInfo);
        }
    }


    /**
     * Verbose information with specified tag.
     * @param tag The verbose information tag.
     * @param verboseInfo the verbose information.
     */
    public static void verboseWithTag(String tag, String verboseInfo){
        if(enabled){
            Log.v(tag, verboseInfo);
        }
    }

}
