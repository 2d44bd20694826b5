/*
 * The shared instance holds the application context and a weak reference to the activity last
 * created or resumed, which the lifecycle callbacks registered in initialize() keep up to date.
 * Both stay empty until initialize() runs. The static methods work on files and streams: a
 * recursive delete, a copy that first creates parent folders, and reading a stream into a string.
 */
package com.cylelix.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

/**
 * File helpers. initialize() is the framework's start-up call: it keeps the application context
 * and follows the resumed activity, which the dialogs and alerts of the framework are shown on.
 */
public final class FileUtils
{
    private static FileUtils sharedInstance;

    private Context applicationContext;
    /**
     * The reference is weak so that this singleton does not keep alive a screen the system
     * destroys. It starts as an empty reference rather than null, so get() can always be called.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private FileUtils() {}

    public static synchronized FileUtils sharedInstance()
    {
        if (sharedInstance == null) sharedInstance = new FileUtils();
        return sharedInstance;
    }

    public void initialize(Context context)
    {
        // The application context outlives every activity, so holding it here keeps no screen in
        // memory.
        applicationContext = context.getApplicationContext();
        // Callbacks are registered only when the cast is possible. Otherwise only the context is
        // kept and getCurrentActivity() stays null.
        if (applicationContext instanceof Application)
        {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
            {
                @Override public void onActivityCreated(Activity activity, Bundle state) { currentActivity = new WeakReference<>(activity); }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityResumed(Activity activity) { currentActivity = new WeakReference<>(activity); }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                @Override public void onActivityDestroyed(Activity activity)
                {
                    // The reference is cleared only when the destroyed activity is the one held,
                    // because a newer screen may already have replaced it.
                    if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
                }
            });
        }
    }

    Context getApplicationContext()
    {
        return applicationContext;
    }

    /** The activity last created or resumed, while it is alive. */
    Activity getCurrentActivity()
    {
        final Activity activity = currentActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file)
    {
        if (file == null || !file.exists()) return false;
        // Children are deleted first because File.delete() removes only empty folders. listFiles()
        // gives null on an I/O error, and the folder's own delete then fails if it still has
        // content. The return value reports only the top-level delete.
        final File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null)
        {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }

    public static void copyFile(InputStream inputStream, File destination) throws IOException
    {
        final File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // The try-with-resources also closes the stream passed in, even when the copy fails. The
        // destination is overwritten, not appended to.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(destination))
        {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        }
    }

    public static void copyFile(File source, File destination) throws IOException
    {
        copyFile(new FileInputStream(source), destination);
    }

    /** Reads a whole UTF-8 stream and closes it. */
    public static String stringContent(InputStream inputStream) throws IOException
    {
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream())
        {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            // All bytes are collected before decoding, so a multi-byte character split across two
            // reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
