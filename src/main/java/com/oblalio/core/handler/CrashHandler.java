/*
 * Installs itself as the process-wide handler for uncaught exceptions. It logs the stack trace,
 * appends it to crash.log in the app's files directory, and then passes the exception to the
 * handler that was in place before init, if there was one.
 */
package com.oblalio.core.handler;

import android.content.Context;
import android.util.Log;

import com.oblalio.core.utils.LogUtil;

import java.io.*;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sInstance = new CrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() { return sInstance; }

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String trace = Log.getStackTraceString(ex);
        LogUtil.e(trace);
        try (FileWriter writer = new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true)) {
            writer.write(trace);
        } catch (IOException e) {
            LogUtil.e(e.toString());
        }
        if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, ex);
    }
}
