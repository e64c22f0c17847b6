/*
 * Wires the transport runtime's object graph by hand with Dagger's internal factory helpers.
 * builder() returns a Builder that takes a Context and builds a Component, which creates one
 * provider per field in dependency order, and each factory receives the providers made before it.
 * Providers wrapped in DoubleCheck.provider create their object once and share it, while the
 * others build a new object on every get(). The Component exposes the SQLite event store and the
 * TransportRuntime through getEventStore() and getTransportRuntime().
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

abstract class ManualTransportRuntimeComponent {

  public static TransportRuntimeComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements TransportRuntimeComponent.Builder {
    private Context applicationContext;

    @Override
    public Builder setApplicationContext(Context context) {
      // A null Context is rejected at once; a later call replaces the stored one.
      this.applicationContext = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public TransportRuntimeComponent build() {
      // Throws if setApplicationContext was never called, so no Component is built without a
      // Context.
      Preconditions.checkBuilderRequirement(applicationContext, Context.class);
      return new Component(applicationContext);
    }
  }

  private static final class Component extends TransportRuntimeComponent {
    private Provider executorProvider;

    private Provider contextProvider;

    private Provider creationContextFactoryProvider;

    private Provider backendRegistryProvider;

    private Provider schemaManagerProvider;

    private Provider packageNameProvider;

    private Provider eventStoreProvider;

    private Provider schedulerConfigProvider;

    private Provider workSchedulerProvider;

    private Provider schedulerProvider;

    private Provider uploaderProvider;

    private Provider workInitializerProvider;

    private Provider transportRuntimeProvider;

    private Component(Context context) {
      initialize(context);
    }

    @SuppressWarnings("unchecked")
    private void initialize(Context context) {
      // Fields are assigned in this order because each factory captures the providers already set;
      // moving a line below one of its users would pass null into that user's factory.
      this.executorProvider = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
      // InstanceFactory returns this same Context on every get().
      this.contextProvider = InstanceFactory.create(context);
      this.creationContextFactoryProvider =
          CreationContextFactory_Factory.create(
              contextProvider, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
      // A single backend registry, shared by the scheduler and the uploader.
      this.backendRegistryProvider =
          DoubleCheck.provider(
              MetadataBackendRegistry_Factory.create(contextProvider, creationContextFactoryProvider));
      this.schemaManagerProvider =
          SchemaManager_Factory.create(
              contextProvider, EventStoreModule_DbNameFactory.create(), EventStoreModule_SchemaVersionFactory.create());
      this.packageNameProvider =
          DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(contextProvider));
      // The SQLite event store is DoubleCheck-wrapped, so the scheduler, uploader and work
      // initializer all share one store; it is passed several times because their factories take
      // it under separate parameters.
      this.eventStoreProvider =
          DoubleCheck.provider(
              SQLiteEventStore_Factory.create(
                  TimeModule_EventClockFactory.create(),
                  TimeModule_UptimeClockFactory.create(),
                  EventStoreModule_StoreConfigFactory.create(),
                  schemaManagerProvider,
                  packageNameProvider));
      this.schedulerConfigProvider =
          SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
      // The work scheduler, scheduler, uploader and work initializer are plain factories, so each
      // get() builds a new instance over the shared executor, registry and store.
      this.workSchedulerProvider =
          SchedulingModule_WorkSchedulerFactory.create(
              contextProvider,
              eventStoreProvider,
              schedulerConfigProvider,
              TimeModule_UptimeClockFactory.create());
      this.schedulerProvider =
          DefaultScheduler_Factory.create(
              executorProvider, backendRegistryProvider, workSchedulerProvider,
              eventStoreProvider, eventStoreProvider);
      this.uploaderProvider =
          Uploader_Factory.create(
              contextProvider,
              backendRegistryProvider,
              eventStoreProvider,
              workSchedulerProvider,
              executorProvider,
              eventStoreProvider,
              TimeModule_EventClockFactory.create(),
              TimeModule_UptimeClockFactory.create(),
              eventStoreProvider);
      this.workInitializerProvider =
          WorkInitializer_Factory.create(
              executorProvider, eventStoreProvider, workSchedulerProvider,
              eventStoreProvider);
      // TransportRuntime is memoized, so getTransportRuntime() returns one runtime per Component;
      // the scheduler, uploader and initializer under it are created when it is first requested.
      this.transportRuntimeProvider =
          DoubleCheck.provider(
              TransportRuntime_Factory.create(
                  TimeModule_EventClockFactory.create(),
                  TimeModule_UptimeClockFactory.create(),
                  schedulerProvider,
                  uploaderProvider,
                  workInitializerProvider));
    }

    @Override
    EventStore getEventStore() {
      // The cast is needed because the field is not typed as EventStore; the first get() creates
      // the store, and later calls return the same one.
      return (EventStore) eventStoreProvider.get();
    }

    @Override
    TransportRuntime getTransportRuntime() {
      return (TransportRuntime) transportRuntimeProvider.get();
    }
  }
}
