/*
 * Stand-in for Play Games Services' saved games: each snapshot is a file named after it in the app's
 * files dir. open reads it (creating it empty when asked), and commitAndClose replaces it with the
 * snapshot's contents. With one device there are no conflicts to resolve.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    private final File folder;

    SnapshotsClient(Context context) {
        folder = new File(context.getFilesDir(), "snapshots");
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        File file = new File(folder, fileName);
        try {
            if (!file.exists()) {
                if (!createIfNotFound) {
                    throw new FileNotFoundException("No snapshot named " + fileName);
                }
                folder.mkdirs();
                file.createNewFile();
            }
            return Tasks.forResult(new DataOrConflict<>(new Snapshot(fileName, Files.readAllBytes(file.toPath()))));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        try {
            Files.write(new File(folder, snapshot.getName()).toPath(), snapshot.getSnapshotContents().readFully());
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
