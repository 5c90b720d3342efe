// Stand-in for com.google.firebase:firebase-storage, which no registry serves here. Only the
// members the app calls. The object named by gs://BUCKET/PATH is downloaded over HTTP from
// http://HOST/BUCKET/PATH, where HOST (host:port) is the FIREBASE_STORAGE_EMULATOR_HOST setting:
// a Java system property, else the environment variable. Unset or unreachable, downloads fail.
package com.google.firebase.storage;

public class FirebaseStorage {
    static final String HOST_SETTING = "FIREBASE_STORAGE_EMULATOR_HOST";

    private static final FirebaseStorage instance = new FirebaseStorage();

    private long maxDownloadRetryTimeMillis = 600000;
    private long maxOperationRetryTimeMillis = 120000;

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** Used as the read timeout of a download. */
    public void setMaxDownloadRetryTimeMillis(long maxDownloadRetryTimeMillis) {
        // In Firebase this bounds the total time spent retrying, not a single read.
        this.maxDownloadRetryTimeMillis = maxDownloadRetryTimeMillis;
    }

    /** Used as the connect timeout of a download. */
    public void setMaxOperationRetryTimeMillis(long maxOperationRetryTimeMillis) {
        this.maxOperationRetryTimeMillis = maxOperationRetryTimeMillis;
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("not a gs:// URL: " + url);
        }
        return new StorageReference(url.substring("gs://".length()),
                (int) maxOperationRetryTimeMillis, (int) maxDownloadRetryTimeMillis);
    }

    static String host() {
        String host = System.getProperty(HOST_SETTING);
        return host != null ? host : System.getenv(HOST_SETTING);
    }
}
