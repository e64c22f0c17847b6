/*
 * Connects the game script to Play Asset Delivery: script events ask whether an asset pack is on
 * the device or request a download, and results go back as script events on the game thread.
 * loadAssetPack first queries the pack state through getPackStates, then either reports the pack
 * as loaded at once or starts a fetch and registers the shared update listener. That listener
 * turns download, completion, failure and cancel updates into progress, loaded and failed events.
 * assetPackDownloading records packs in flight so the listener is unregistered only after the last
 * one finishes. init must run first: it stores the activity that every AssetPackManager lookup
 * uses and registers the script listeners.
 */
package com.cocos.game;

import android.app.Activity;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadManager {

    //SINGLETON
    private static DownloadManager instance = null;
    /**
     * Event names sent back to the script; failure events carry the bare pack name, and the others
     * carry a small JSON object.
     */
    private static final String cocosOnAssetPackStatusReceived = "DownloadManager:onAssetPackStatusReceived";
    private static final String cocosOnAssetPackLoaded = "DownloadManager:onAssetPackLoaded";
    private static final String cocosOnAssetPackLoading = "DownloadManager:onAssetPackLoading";
    private static final String cocosOnAssetPackFailedToLoad = "DownloadManager:onAssetPackFailedToLoad";

    /**
     * Static so that the static getPathToAssetPack can reach the manager; it is set by init.
     */
    private static AppActivity activity = null;
    /**
     * Set after the first cellular-data confirmation is posted and never cleared here, so the
     * prompt appears at most once for this instance.
     */
    private boolean waitForWifiConfirmationShown = false;
    /**
     * Names of packs whose fetch was started; a pack requested twice before it finishes is added
     * twice, and each terminal update removes one entry.
     */
    private List<String> assetPackDownloading = new ArrayList<>();

    /**
     * The string the script sends with each event is used as the asset pack name.
     */
    private void setCocosListeners(){
        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
        jsbBridgeWrapper.addScriptEventListener("DownloadManager:getAssetPackStatus", assetPackName -> {
            getAssetPackStatus(assetPackName);
        });
        jsbBridgeWrapper.addScriptEventListener("DownloadManager:loadAssetPack", assetPackName -> {
            loadAssetPack(assetPackName);
        });
    }


    /**
     * The activity is stored before the listeners are registered, so handlers triggered by the
     * script always find it set.
     */
    public void init(AppActivity _activity) {
        activity = _activity;
        setCocosListeners();
    }
    public static DownloadManager getInstance()
    {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Queries the pack state first; the decision between loaded and fetch is then made from the
     * on-device location inside the callback.
     */
    public void loadAssetPack(String assetPackName)
    {
        Analytics.getInstance().logCrashlytics("DownloadManager loadAssetPack()");
        AppActivity.log("start downloading asset pack");
        this.getPackStates(assetPackName, new PackStateCallback() {
            @Override
            public void onStateReceived(AssetPackState packState) {
                AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(activity);
                // A null location means the pack is not yet on the device.
                AssetPackLocation assetPackPath = assetPackManager.getPackLocation(assetPackName);

                if (assetPackPath == null) {
                    AppActivity.log("assetPack not ready");
                    // The name is added and the listener registered before fetch starts, so an
                    // early COMPLETED update finds both in place.
                    assetPackDownloading.add(assetPackName);
                    assetPackManager.registerListener(assetPackStateUpdateListener);
                    assetPackManager.fetch(Collections.singletonList(assetPackName));
                } else {
                    // Already on the device, so the loaded event is sent at once without fetching.
                    initAssetPack(assetPackName);
                }
            }

            @Override
            public void onFailure(String error) {
                // Reports the error and sends the failure event with the bare pack name as its
                // parameter.
                Analytics.getInstance().reportYAMetricaError("PAD", error);
                executeInCocos(cocosOnAssetPackFailedToLoad, assetPackName);
            }
        });
    }

    /**
     * Unregisters the shared listener only when no fetch is in flight. Example: with A and B
     * downloading, A completing leaves [B], so the listener stays; B completing empties the list
     * and the listener is removed.
     */
    private void initAssetPack(String assetPackName){
        Analytics.getInstance().logCrashlytics("DownloadManager initAssetPack()");

        if (assetPackDownloading.size()==0){
            AssetPackManagerFactory.getInstance(activity).unregisterListener(assetPackStateUpdateListener);
        }
        executeInCocos(cocosOnAssetPackLoaded, assetPackName);
    }

    /**
     * A single listener object is kept in a field so that registerListener and unregisterListener
     * refer to the same instance.
     */
    AssetPackStateUpdateListener assetPackStateUpdateListener = new AssetPackStateUpdateListener(
    ) {
        @Override
        public void onStateUpdate(AssetPackState assetPackState) {
           switch (assetPackState.status()) {
                case AssetPackStatus.DOWNLOADING:
                    // Progress is a percentage: 2,500,000 of 10,000,000 bytes gives 25.0, sent as
                    // {"assetPackName":"x","progress":25.0}.
                    double progress = (assetPackState.bytesDownloaded() * 100.0 /
                            assetPackState.totalBytesToDownload());
                    String params = String.format("{\"assetPackName\":\"%s\",\"progress\":%s}",
                            assetPackState.name(), Double.toString(progress));
                    executeInCocos(cocosOnAssetPackLoading, params);
                    break;

                case AssetPackStatus.COMPLETED:
                    // Removed before initAssetPack runs, so its empty-list check already sees this
                    // pack as finished.
                    assetPackDownloading.remove(assetPackState.name());
                    initAssetPack(assetPackState.name());
                    break;

                // Failed and canceled packs leave the in-flight list, and the listener is
                // unregistered once nothing is in flight.
                case AssetPackStatus.FAILED:
                    assetPackDownloading.remove(assetPackState.name());
                    if (assetPackDownloading.size()==0)
                        AssetPackManagerFactory.getInstance(activity).unregisterListener(this);
                    AppActivity.log("Download error "+ String.valueOf(assetPackState.errorCode()));
                    Analytics.getInstance().reportYAMetricaError("PAD", "Download error "+ String.valueOf(assetPackState.errorCode()));
                    executeInCocos(cocosOnAssetPackFailedToLoad, assetPackState.name());
                    break;

                case AssetPackStatus.CANCELED:
                    assetPackDownloading.remove(assetPackState.name());
                    if (assetPackDownloading.size()==0)
                        AssetPackManagerFactory.getInstance(activity).unregisterListener(this);
                    Analytics.getInstance().reportYAMetricaError("PAD", "Download canceled");
                    executeInCocos(cocosOnAssetPackFailedToLoad, assetPackState.name());
                    break;

                // The confirmation call needs an activity and runs on the UI thread. The flag is
                // set right after posting, so later WAITING_FOR_WIFI updates do not post it again.
                case AssetPackStatus.WAITING_FOR_WIFI:
                    if (!waitForWifiConfirmationShown) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(activity);
                                assetPackManager
                                        .showCellularDataConfirmation(activity)
                                        .addOnSuccessListener(
                                                new OnSuccessListener<Integer>() {
                                                    @Override
                                                    public void onSuccess(Integer resultCode) {
                                                        // The dialog result is only logged; nothing is sent
                                                        // to the script.
                                                        if (resultCode == Activity.RESULT_OK) {
                                                            AppActivity.log(
                                                                    "Confirmation dialog has been accepted.");
                                                        } else if (resultCode == Activity.RESULT_CANCELED) {
                                                            AppActivity.log(
                                                                    "Confirmation dialog has been denied by the user.");
                                                        }
                                                    }
                                                });
                            }
                        });
                        waitForWifiConfirmationShown = true;
                    }
                    break;

                // PENDING is only logged, and statuses with no case here are ignored.
                case AssetPackStatus.PENDING:
                    AppActivity.log("Pending");
                    break;
            }
        }
    };

    /**
     * Dereferences the location directly, so it should be called only after the pack has been
     * reported as loaded.
     */
    public static String getPathToAssetPack(String assetPackName) {
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(activity);
        AssetPackLocation assetPackPath = assetPackManager.getPackLocation(assetPackName);
        return assetPackPath.assetsPath();
    }

    /**
     * Answers at once with status true when the pack is already on the device; otherwise it
     * queries the pack state and checks the location again in the callback, sending for example
     * {"assetPackName":"x","status":false}.
     */
    private void getAssetPackStatus(String assetPackName){
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(activity);
        AssetPackLocation assetPackPath = assetPackManager.getPackLocation(assetPackName);
        boolean status = true;
        if (assetPackPath==null) {
            this.getPackStates(assetPackName, new PackStateCallback() {
                @Override
                public void onStateReceived(AssetPackState packState) {
                    AssetPackLocation assetPackPath = assetPackManager.getPackLocation(assetPackName);
                    boolean status = true;
                    if (assetPackPath==null) {
                        status = false;
                    }
                    String params = String.format("{\"assetPackName\":\"%s\",\"status\":%b}",
                            assetPackName, status);
                    executeInCocos(cocosOnAssetPackStatusReceived, params);
                }

                @Override
                public void onFailure(String error) {
                    boolean status = false;
                    String params = String.format("{\"assetPackName\":\"%s\",\"status\":%b}",
                            assetPackName, status);
                    executeInCocos(cocosOnAssetPackStatusReceived, params);
                }
            });
        } else {
            String params = String.format("{\"assetPackName\":\"%s\",\"status\":%b}",
                    assetPackName, status);
            executeInCocos(cocosOnAssetPackStatusReceived, params);
        }
    }

    /**
     * Dispatch is moved to the game thread with runOnGameThread, where the script bridge is
     * driven; an event name equal to "" is skipped.
     */
    private void executeInCocos(String eventName, String params) {
        if (eventName == "") {
            return;
        }
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                JsbBridgeWrapper.getInstance().dispatchEventToScript(eventName, params);
            }
        });
    }

    /**
     * A getPackStates query calls at most one of these methods.
     */
    interface PackStateCallback {
        void onStateReceived(AssetPackState packState);
        void onFailure(String error);
    }

    /**
     * Looks up the state of one pack asynchronously and passes it to the callback from the task's
     * completion listener.
     */
    private void getPackStates(String assetPackName, PackStateCallback callback) {
        Analytics.getInstance().logCrashlytics("DownloadManager getPackStates()");
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(activity);
         Task<AssetPackStates> assetPackStatesTask =
                assetPackManager.getPackStates(Collections.singletonList(assetPackName));

        assetPackStatesTask.addOnCompleteListener(
                new OnCompleteListener<AssetPackStates>() {
                    @Override
                    public void onComplete(Task<AssetPackStates> assetPackStatesTask) {
                        // getResult throws when the task failed, and that exception is routed to
                        // onFailure with its message. An exception thrown inside onStateReceived
                        // lands in the same catch.
                        try {
                             AssetPackState assetPackState =
                                    assetPackStatesTask.getResult().packStates().get(assetPackName);
                            // When the result has no state for this name, neither callback runs,
                            // so the caller sends no event.
                            if (assetPackState!=null) {
                                AppActivity.log("assetPack status: " + assetPackState.status() +
                                        ", name: " + assetPackState.name() +
                                        ", errorCode: " + assetPackState.errorCode() +
                                        ", bytesDownloaded: " + assetPackState.bytesDownloaded() +
                                        ", totalBytesToDownload: " + assetPackState.totalBytesToDownload() +
                                        ", transferProgressPercentage: " + assetPackState.transferProgressPercentage());
                                callback.onStateReceived(assetPackState);
                            }
                        } catch (Exception e) {
                            String errMsg = e.getMessage();
                            AppActivity.log("PAD error: "+errMsg);
                            Analytics.getInstance().reportYAMetricaError("PAD", errMsg);
                            callback.onFailure(errMsg);
                        }
                    }
                });
    }
}
