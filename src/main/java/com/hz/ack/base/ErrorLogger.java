package com.hz.ack.base;

import android.content.Context;

import com.melvetix.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs errors through Logger and, once init has run, appends them to error.log in the app's files
 * folder.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";
    /**
     * Stays null until init runs. Until then messages only reach Logger.
     */
    private static File logFile;

    public static void init(Context context) {
        logFile = new File(context.getFilesDir(), "error.log");
    }

    public static void log(String message) {
        Logger.infoWithTag(TAG, message);
        append(message);
    }

    public static void logError(String message) {
        Logger.errorWithTag(TAG, message);
        append(message);
    }

    public static void logException(String message, Exception e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        // The stack trace goes on the lines after the message, in the same entry.
        logError(message + "\n" + trace);
    }

    /**
     * Same as logException.
     */
    public static void error(String message, Exception e) {
        logException(message, e);
    }

    /**
     * synchronized so entries from different threads are never mixed inside the file.
     */
    private static synchronized void append(String message) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // true opens the file for appending, so it grows across runs and nothing here trims it.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            Logger.errorWithTag(TAG, "写入错误日志失败：" + e.getMessage());
        }
    }
}
