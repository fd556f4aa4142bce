package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for a Cloud Storage reference: a path in the local bucket folder (see FirebaseStorage).
 * Its download URL is the file's file:// Uri.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/");
        return new StorageReference(joined.startsWith("/") ? joined.substring(1) : joined);
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask(file(), destination);
        new Thread(task).start();
        return task;
    }

    /**
     * The task is settled before it is returned, unlike Cloud Storage, which answers after a
     * server round trip.
     */
    public StorageTask<Uri> getDownloadUrl() {
        StorageTask<Uri> task = new StorageTask<>();
        File file = file();
        if (file != null && file.isFile()) {
            task.succeed(Uri.fromFile(file));
        } else {
            task.fail(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return task;
    }

    private File file() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir == null ? null : new File(dir, path);
    }
}
