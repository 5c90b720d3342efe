// Stand-in for com.google.firebase:firebase-storage's StorageReference (see FirebaseStorage): an
// object path in a bucket, downloaded from the storage host over HTTP.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String bucketPath;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;

    StorageReference(String bucketPath, int connectTimeoutMillis, int readTimeoutMillis) {
        this.bucketPath = bucketPath;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }

    /** Starts downloading the object into destinationFile, replacing what it held. */
    public FileDownloadTask getFile(File destinationFile) {
        String host = FirebaseStorage.host();
        // Without a host the task fails, where Firebase would download from its own servers.
        String url = host == null || host.isEmpty() ? null : "http://" + host + "/" + bucketPath;
        return new FileDownloadTask(url, destinationFile, connectTimeoutMillis, readTimeoutMillis);
    }
}
