package com.google.android.datatransport.runtime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class d_2Test {

    @Test
    public void componentGivesOneRuntimeAndItsEventStore() {
        k_2 component = d_2.a().a(RuntimeEnvironment.getApplication()).build();
        assertSame(component.h(), component.h());
        assertNotNull(component.d());
    }

    @Test
    public void builderNeedsAContext() {
        assertThrows(NullPointerException.class, () -> d_2.a().a(null));
        assertThrows(IllegalStateException.class, () -> d_2.a().build());
    }
}
