/*
 * Stand-in for Play Games Services' saved games: each snapshot is a file named after it in the app's
 * files dir. open reads it (creating it empty when asked), and commitAndClose replaces it with the
 * snapshot's contents. A snapshot stays open until commitAndClose or discardAndClose, and opening
 * it again before that fails. With one device there are no conflicts to resolve.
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
import java.util.HashSet;
import java.util.Set;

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

    /** Paths of the snapshots that are open now, for every client. */
    private static final Set<String> open = new HashSet<>();

    private final File folder;

    SnapshotsClient(Context context) {
        folder = new File(context.getFilesDir(), "snapshots");
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        File file = new File(folder, fileName);
        try {
            if (open.contains(file.getPath())) {
                throw new IOException("Snapshot " + fileName + " is already open");
            }
            if (!file.exists()) {
                if (!createIfNotFound) {
                    throw new FileNotFoundException("No snapshot named " + fileName);
                }
                folder.mkdirs();
                file.createNewFile();
            }
            Snapshot snapshot = new Snapshot(fileName, Files.readAllBytes(file.toPath()));
            open.add(file.getPath());
            return Tasks.forResult(new DataOrConflict<>(snapshot));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        try {
            Files.write(new File(folder, snapshot.getName()).toPath(), snapshot.getSnapshotContents().readFully());
            return discardAndClose(snapshot);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        open.remove(new File(folder, snapshot.getName()).getPath());
        return Tasks.forResult(null);
    }
}
