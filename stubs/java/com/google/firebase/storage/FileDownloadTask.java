// Stand-in for com.google.firebase:firebase-storage's FileDownloadTask (see FirebaseStorage): the
// download runs on its own thread, and its listeners run on the main thread once it has ended.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {

    /** The state of a finished download. */
    public static final class TaskSnapshot {
        /**
         * Snapshots here carry no data, unlike Firebase's, which report bytes transferred and the
         * total byte count.
         */
        private TaskSnapshot() {
        }
    }

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private Exception error;

    FileDownloadTask(String url, File destinationFile, int connectTimeoutMillis, int readTimeoutMillis) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Exception failure = null;
            try {
                if (url == null) {
                    throw new IOException("no storage host: set " + FirebaseStorage.HOST_SETTING);
                }
                // The download is tried once and any error fails the task, unlike Firebase, which
                // retries failed requests until its retry time runs out.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(connectTimeoutMillis);
                connection.setReadTimeout(readTimeoutMillis);
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                failure = e;
            }
            Exception result = failure;
            mainHandler.post(() -> {
                complete = true;
                error = result;
                for (Runnable action : waiting) {
                    action.run();
                }
            });
        }, "FileDownloadTask").start();
    }

    /** Runs on the main thread when the download succeeds; at once if it already has. */
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        return whenComplete(() -> {
            if (error == null) {
                listener.onSuccess(new TaskSnapshot());
            }
        });
    }

    /** Runs on the main thread when the download fails; at once if it already has. */
    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (error != null) {
                listener.onFailure(error);
            }
        });
    }

    private FileDownloadTask whenComplete(Runnable action) {
        if (complete) {
            action.run();
        } else {
            waiting.add(action);
        }
        return this;
    }
}
