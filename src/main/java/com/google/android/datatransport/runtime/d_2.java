/*
 * Wires the transport runtime's object graph by hand with Dagger's internal factory helpers. a()
 * returns the builder b_2, which takes a Context and builds c_2. c_2's constructor creates one
 * provider per field in dependency order, and each factory receives the providers made before it.
 * Providers wrapped in DoubleCheck.provider create their object once and share it, while the
 * others build a new object on every get(). c_2 exposes the SQLite event store and the
 * TransportRuntime through d() and h().
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import javax.inject.Provider;

abstract class d_2 {

  public static k_2.a_2 a() {
    return new b_2();
  }

  private static final class b_2 implements k_2.a_2 {
    private Context a;

    @Override
    public b_2 a(Context context) {
      // A null Context is rejected at once; a later call replaces the stored one.
      this.a = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public k_2 build() {
      // Throws if a(Context) was never called, so c_2 is never built without a Context.
      Preconditions.checkBuilderRequirement(a, Context.class);
      return new c_2(a);
    }
  }

  private static final class c_2 extends k_2 {
    private Provider c;

    private Provider d;

    private Provider e;

    private Provider f;

    private Provider g;

    private Provider h;

    private Provider i;

    private Provider j;

    private Provider k;

    private Provider l;

    private Provider m;

    private Provider n;

    private Provider o;

    private final c_2 b = this;

    private c_2(Context context) {
      i(context);
    }

    @SuppressWarnings("unchecked")
    private void i(Context context) {
      // Fields are assigned in this order because each factory captures the providers already set;
      // moving a line below one of its users would pass null into that user's factory.
      this.c = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
      // InstanceFactory returns this same Context on every get().
      this.d = InstanceFactory.create(context);
      this.e =
          CreationContextFactory_Factory.create(
              d, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
      // A single backend registry, shared by the scheduler and the uploader.
      this.f =
          DoubleCheck.provider(
              MetadataBackendRegistry_Factory.create(d, e));
      this.g =
          SchemaManager_Factory.create(
              d, EventStoreModule_DbNameFactory.create(), EventStoreModule_SchemaVersionFactory.create());
      this.h =
          DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(d));
      // The SQLite event store is DoubleCheck-wrapped, so the scheduler, uploader and work
      // initializer all share one store; it is passed several times because their factories take
      // it under separate parameters.
      this.i =
          DoubleCheck.provider(
              SQLiteEventStore_Factory.create(
                  TimeModule_EventClockFactory.create(),
                  TimeModule_UptimeClockFactory.create(),
                  EventStoreModule_StoreConfigFactory.create(),
                  g,
                  h));
      this.j =
          SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
      // k, l, m and n are plain factories, so each get() builds a new instance over the shared
      // executor, registry and store.
      this.k =
          SchedulingModule_WorkSchedulerFactory.create(
              d,
              this.i,
              j,
              TimeModule_UptimeClockFactory.create());
      this.l =
          DefaultScheduler_Factory.create(
              c, f, k,
              this.i, this.i);
      this.m =
          Uploader_Factory.create(
              d,
              f,
              this.i,
              k,
              c,
              this.i,
              TimeModule_EventClockFactory.create(),
              TimeModule_UptimeClockFactory.create(),
              this.i);
      this.n =
          WorkInitializer_Factory.create(
              c, this.i, k,
              this.i);
      // TransportRuntime is memoized, so h() returns one runtime per c_2; the scheduler, uploader
      // and initializer under it are created when it is first requested.
      this.o =
          DoubleCheck.provider(
              TransportRuntime_Factory.create(
                  TimeModule_EventClockFactory.create(),
                  TimeModule_UptimeClockFactory.create(),
                  l,
                  m,
                  n));
    }

    @Override
    EventStore d() {
      // The cast is needed because the field is not typed as EventStore; the first get() creates
      // the store, and later calls return the same one.
      return (EventStore) i.get();
    }

    @Override
    TransportRuntime h() {
      return (TransportRuntime) o.get();
    }
  }
}
