/*
 * Saves and loads one game-state string through Play Games snapshots under a fixed snapshot name,
 * driven by script events. Each request first checks that a sign-in client exists and that the
 * player is authenticated. It then opens the snapshot with most-recently-modified conflict
 * resolution. Loads send the decoded text or a failure event back to the script on the game
 * thread, while saves write the bytes and commit without replying. init must run first: it stores
 * the activity, obtains the sign-in client, and registers the script listeners.
 */
package com.cocos.game;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class GamesServices {
    private static final String saveGameName = "ScavengerHuntSave";
    private static final String cocosOnGameLoaded = "GamesServices:onSaveDataLoaded";
    private static final String cocosOnGameFailedToLoad = "GamesServices:onSaveDataLoadFailed";
    /**
     * The code reads getData directly after open and never handles a conflict result.
     */
    private static final int conflictResolutionPolicy = SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED;

    private AppActivity activity = null;
    private static GamesServices instance = null;
    /**
     * Stays null when PlayGames threw during init; save and load then refuse to run.
     */
    private GamesSignInClient gamesSignInClient = null;

    private void setCocosListeners(){
        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
        // The script argument is the save data for saveGame and is ignored for loadGame.
        jsbBridgeWrapper.addScriptEventListener("GamesServices:saveGame", data -> {
            saveGame(data);
        });
        jsbBridgeWrapper.addScriptEventListener("GamesServices:loadGame", data -> {
            loadGame();
        });
    }

    public void init(AppActivity _activity) {
        activity = _activity;
        // Catching IllegalStateException lets init continue, so the script listeners are still
        // registered while the client stays null.
        try {
            gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        } catch (IllegalStateException e) {
            AppActivity.log("PlayGamesSdk not initialized yet: " + e.getMessage());
        }
        setCocosListeners();

        AppActivity.log("Game services inited");
    }

    public static GamesServices getInstance() {
        if (instance == null) {
            instance = new GamesServices();
        }
        return instance;
    }

    /**
     * Checks only that the client exists; it does not sign the player in.
     */
    private boolean ensureGamesSignInClient() {
        return gamesSignInClient != null;
    }

    /**
     * Sends the failure event only when there is no client; if the authentication check fails or
     * the player is not signed in, the script receives no event.
     */
    private void loadGame()
    {
        if (!ensureGamesSignInClient()) {
            AppActivity.log("GamesSignInClient is null, cannot load game");
            executeInCocos(cocosOnGameFailedToLoad, "");
            return;
        }

        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() &&
                    task.getResult().isAuthenticated());

            if(isAuthenticated){
                loadSnapshot();
            }
        });
    }

    /**
     * Opens the snapshot with create set to true, turns it into bytes in continueWith, and sends
     * the text to the script; a null byte result is treated as a failure.
     */
    private void loadSnapshot()
    {
        AppActivity.log("Try to load snapshot");

        Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = PlayGames.getSnapshotsClient(activity)
                .open(saveGameName, true, conflictResolutionPolicy)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppActivity.log("Error while opening Snapshot. " + e.getMessage());
                    }
                });
        openTask.continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        // Returning null instead of throwing makes the next step see a successful
                        // task with a null result, which becomes the failure event.
                        if(!task.isSuccessful()){
                            return null;
                        }
                        Snapshot snapshot = task.getResult().getData();
                        try {
                            return snapshot.getSnapshotContents().readFully();
                        } catch (IOException e) {
                            AppActivity.log("Error while reading Snapshot. " + e.getMessage());
                        } finally {
                            PlayGames.getSnapshotsClient(activity).discardAndClose(snapshot);
                        }
                        return null;
                    }
        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(@NonNull Task<byte[]> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    // Decodes with the platform default charset, the same one saveSnapshot uses in
                    // getBytes, so the text round-trips.
                    executeInCocos(cocosOnGameLoaded, new String(task.getResult()));
                } else {
                    executeInCocos(cocosOnGameFailedToLoad, "");
                }
            }
        });
    }

    /**
     * Returns silently when there is no client or the player is not authenticated; no event
     * reports the result.
     */
    private void saveGame(String data)
    {
        if (!ensureGamesSignInClient()) {
            AppActivity.log("GamesSignInClient is null, cannot save game");
            return;
        }

        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() &&
                    task.getResult().isAuthenticated());

            if(isAuthenticated){
                saveSnapshot(data);
            }
        });
    }

    private void saveSnapshot(String data)
    {
        AppActivity.log("Try to save snapshot");

        final SnapshotsClient client = PlayGames.getSnapshotsClient(activity);

        // Create is true, so the first save makes the snapshot if it does not exist.
        client.open(saveGameName, true, conflictResolutionPolicy)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        if (task.isSuccessful()) {
                            Snapshot snapshot = task.getResult().getData();
                            // The new bytes replace the snapshot contents, and the empty metadata
                            // change leaves the existing metadata as it was.
                            snapshot.getSnapshotContents().writeBytes(data.getBytes());

                            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                    .build();

                            // The commit task is not observed, so the script gets no confirmation
                            // that the save was stored.
                            client.commitAndClose(snapshot, metadataChange);
                        }
                        else{
                            AppActivity.log("Error while saving Snapshot. " + task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Also writes the event and its parameters to the crash log before dispatching on the game
     * thread; an event name equal to "" is skipped.
     */
    private void executeInCocos(String eventName, String params) {
        if (eventName == "") {
            return;
        }
        Analytics.getInstance().logCrashlytics("GameServices try to dispatchEventToScript "+eventName+" with params "+params);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                JsbBridgeWrapper.getInstance().dispatchEventToScript(eventName, params);
            }
        });
    }
}
