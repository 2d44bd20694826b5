/*
 * Keeps one process-wide instance, created by initialize and returned by sharedInstance, which
 * returns null until initialize has run. initialize also calls get on both Retrofit providers and
 * does not keep the results. A download fetches the URL on an io thread with a lazily built OkHttp
 * client and writes the body into a downloads folder under the cache directory. Back on the main
 * thread, open wraps the file in a content URI and starts a chooser of apps that can view it.
 */
package com.cylelix.lom.serverConnection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.wsTom.OkHttpProvider;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.RetrofitProviderGson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Connection to the learning server: builds the web-service clients at start and downloads files
 * the learner opens.
 */
public class ServerConnection
{
    private static final String TAG = ServerConnection.class.getSimpleName();
    private static final String TEMP_FOLDER = "downloads";

    private static ServerConnection instance;

    private final Context context;
    private OkHttpClient client;

    private ServerConnection(Context context)
    {
        // The application context outlives any activity, so the singleton never holds a screen;
        // each call passes its own activity context for startActivity.
        this.context = context.getApplicationContext();
    }

    /**
     * The web-service objects get their Retrofit proxies here, before any request is made.
     */
    public static void initialize(Context context)
    {
        instance = new ServerConnection(context);
        RetrofitProvider.INSTANCE.get();
        RetrofitProviderGson.INSTANCE.get();
    }

    public static ServerConnection sharedInstance()
    {
        return instance;
    }

    /**
     * Downloads the file into the cache, then offers it to the apps that can show its type. A
     * failure only shows an alert.
     */
    public void downloadFileToTempFolderAndOpenIt(final Context activityContext, final String url)
    {
        // download blocks on the network, so it runs on an io thread, while open starts an
        // activity, so it is observed on the main thread. An IOException from download, such as a
        // non-2xx reply, ends in the error handler.
        Observable.fromCallable(() -> download(url))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(file -> open(activityContext, file), error -> {
                      LogUtils.e(TAG, "Unable to download " + url + ": " + error);
                      AlertsUtils.networkError();
                  });
    }

    private File download(String url) throws IOException
    {
        if (client == null)
        {
            // Built on the first download and reused by every later one.
            client = OkHttpProvider.INSTANCE.configureForRetrofit(OkHttpProvider.INSTANCE.safeOkHttpClientBuilder());
        }
        File folder = new File(context.getCacheDir(), TEMP_FOLDER);
        folder.mkdirs();
        // Only the last path segment is kept, and getName drops anything before its last
        // separator: a URL ending in /docs/a%2Fb.pdf decodes to a/b.pdf and is saved as b.pdf.
        File file = new File(folder, new File(Uri.parse(url).getLastPathSegment()).getName());
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute())
        {
            if (!response.isSuccessful())
            {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream body = response.body().byteStream())
            {
                FileUtils.copyFile(body, file);
            }
        }
        return file;
    }

    private void open(Context activityContext, File file)
    {
        // For report.pdf the extension is pdf, which the platform map turns into application/pdf;
        // an extension it doesn't know gives a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // FileProvider throws unless the manifest declares this authority with a path that covers
        // the cache downloads folder.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileproviderlegacy", file);
        // The read grant lets the chosen app open the content URI without storage access of its
        // own.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activityContext.startActivity(Intent.createChooser(intent, null));
    }
}
