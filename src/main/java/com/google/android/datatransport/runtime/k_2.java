/*
 * The transport runtime's component: what d_2 builds from a Context. It hands out the shared
 * TransportRuntime and the event store under it.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

abstract class k_2 {

  abstract EventStore d();

  abstract TransportRuntime h();

  interface a_2 {
    a_2 a(Context context);

    k_2 build();
  }
}
