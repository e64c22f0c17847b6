/*
 * Re-runs onConnected with the original callback, which starts a new connection attempt with a new
 * listener.
 */
package com.cocos.game;

class RetryConnectionTask implements Runnable {

    final BillingConnectionListener connectionListener;

    RetryConnectionTask(final BillingConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void run() {
        connectionListener.wrapper.onConnected(connectionListener.callback);
    }
}
