/*
 * Checks that a transport runtime component, built by hand from an application context, returns
 * the same TransportRuntime on every call and a non-null event store. It also checks that the
 * builder rejects a null context at once with NullPointerException, and that build() without any
 * context throws IllegalStateException.
 */
package com.google.android.datatransport.runtime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManualTransportRuntimeComponentTest {

    @Test
    public void componentGivesOneRuntimeAndItsEventStore() {
        TransportRuntimeComponent component = ManualTransportRuntimeComponent.builder()
                .setApplicationContext(RuntimeEnvironment.getApplication()).build();
        assertSame(component.getTransportRuntime(), component.getTransportRuntime());
        assertNotNull(component.getEventStore());
    }

    @Test
    public void builderNeedsAContext() {
        assertThrows(NullPointerException.class,
                () -> ManualTransportRuntimeComponent.builder().setApplicationContext(null));
        assertThrows(IllegalStateException.class, () -> ManualTransportRuntimeComponent.builder().build());
    }
}
