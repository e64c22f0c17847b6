/*
 * Stand-in for Play Asset Delivery's AssetPackManager. The store is the folder asset_pack_store in
 * the app's files dir, one folder per pack; an installed pack is a copy of it under assetpacks.
 * fetch copies a pack file by file on the main looper, telling registered listeners DOWNLOADING with
 * the bytes copied so far, then COMPLETED once the copy is in place.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPackManager {
    final Context app;
    private final File store;
    private final File installed;
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();

    AssetPackManager(Context context) {
        app = context;
        store = new File(context.getFilesDir(), "asset_pack_store");
        installed = new File(context.getFilesDir(), "assetpacks");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    /** The pack's folder right inside folder, or null when folder holds no pack folder of that name. */
    private static File packFolder(File folder, String packName) {
        Path pack = folder.toPath().resolve(packName).normalize();
        return folder.toPath().equals(pack.getParent()) && Files.isDirectory(pack) ? pack.toFile() : null;
    }

    public AssetPackLocation getPackLocation(String packName) {
        File pack = packFolder(installed, packName);
        return pack == null ? null : new AssetPackLocation(pack.getPath());
    }

    private static long size(File folder) {
        long bytes = 0;
        for (File file : folder.listFiles()) {
            bytes += file.isDirectory() ? size(file) : file.length();
        }
        return bytes;
    }

    private AssetPackState stateOf(String packName) throws FileNotFoundException {
        File source = packFolder(store, packName);
        if (source == null) {
            throw new FileNotFoundException("Asset pack not in store: " + packName);
        }
        long total = size(source);
        return getPackLocation(packName) == null
                ? new AssetPackState(packName, AssetPackStatus.NOT_INSTALLED, 0, total)
                : new AssetPackState(packName, AssetPackStatus.COMPLETED, total, total);
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        try {
            for (String packName : packNames) {
                states.put(packName, stateOf(packName));
            }
        } catch (FileNotFoundException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        Task<AssetPackStates> states = getPackStates(packNames);
        if (states.isSuccessful()) {
            for (String packName : packNames) {
                new Handler(Looper.getMainLooper()).post(() -> install(packName));
            }
        }
        return states;
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    private void install(String packName) {
        File source = new File(store, packName);
        File partial = new File(installed, packName + ".part");
        long total = size(source);
        long[] copied = {0};
        try {
            copy(source, partial, packName, total, copied);
            if (!partial.renameTo(new File(installed, packName))) {
                throw new IOException("Cannot install " + packName);
            }
            notifyListeners(new AssetPackState(packName, AssetPackStatus.COMPLETED, total, total));
        } catch (IOException e) {
            notifyListeners(new AssetPackState(packName, AssetPackStatus.FAILED, copied[0], total));
        }
    }

    private void copy(File from, File to, String packName, long total, long[] copied) throws IOException {
        to.mkdirs();
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copy(file, target, packName, total, copied);
            } else {
                Files.copy(file.toPath(), target.toPath());
                copied[0] += file.length();
                // Play reports TRANSFERRING after the download while it moves the files into
                // place; this stub never does, and goes from DOWNLOADING straight to COMPLETED or
                // FAILED.
                notifyListeners(new AssetPackState(packName, AssetPackStatus.DOWNLOADING, copied[0], total));
            }
        }
    }

    /** There is no cellular network to ask about, so the user's answer is always yes. */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return Tasks.forResult(Activity.RESULT_OK);
    }
}
