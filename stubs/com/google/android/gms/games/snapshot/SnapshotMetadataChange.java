/*
 * Stand-in for Play Games Services' SnapshotMetadataChange: the description and cover of a saved
 * game, of which the game changes nothing.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
