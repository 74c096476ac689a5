// Stand-in for com.google.firebase.storage.StreamDownloadTask (firebase-storage is not served).
package com.google.firebase.storage;

import java.io.InputStream;

/**
 * Complete when built, unlike Firebase, which downloads in the background.
 */
public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {

    StreamDownloadTask(InputStream stream, Exception exception) {
        super(stream == null ? null : new TaskSnapshot(stream), exception);
    }

    public static class TaskSnapshot {
        private final InputStream stream;

        TaskSnapshot(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getStream() {
            return stream;
        }
    }
}
