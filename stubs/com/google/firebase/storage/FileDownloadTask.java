package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for a Cloud Storage download: copies the object's file from the local bucket folder to
 * the destination, telling progress as it goes. A pause stops the copy and keeps what was
 * written; a cancel deletes it and fails the task.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> implements Runnable {
    private final File source;
    private final File destination;

    FileDownloadTask(File source, File destination) {
        this.source = source;
        this.destination = destination;
    }

    @Override
    public void run() {
        if (source == null || !source.isFile()) {
            fail(new FileNotFoundException("Object does not exist at location: " + source));
            return;
        }
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (cancelRequested) {
                    // A plain IOException here, where Cloud Storage fails a cancelled task with a
                    // StorageException.
                    throw new IOException("The operation was cancelled.");
                }
                // A pause ends this copy thread for good with no way to resume, unlike Cloud
                // Storage, whose paused task resumes later.
                if (pauseRequested) {
                    paused(new TaskSnapshot(done, total));
                    return;
                }
                out.write(buffer, 0, len);
                done += len;
                progress(new TaskSnapshot(done, total));
            }
        } catch (IOException e) {
            destination.delete();
            fail(e);
            return;
        }
        succeed(new TaskSnapshot(done, total));
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
