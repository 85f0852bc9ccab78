package com.google.firebase.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class UserAgentTest {

    /** The user-agent string as Firebase's component runtime builds it from the given library entries. */
    private static String userAgent(LibraryVersion... libraries) {
        List<Component<?>> entries = new ArrayList<>();
        for (LibraryVersion library : libraries) {
            entries.add(Component.intoSet(library, LibraryVersion.class));
        }
        ComponentRegistrar registrar = () -> Collections.<Component<?>>singletonList(c_2.component());
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.singletonList(registrar), entries.toArray(new Component<?>[0]));
        return runtime.get(UserAgentPublisher.class).getUserAgent();
    }

    @Test
    public void joinsTheRegisteredLibraries() {
        // The runtime hands the entries over as a set, in no fixed order.
        assertTrue(Arrays.asList("x/1 y/2", "y/2 x/1").contains(userAgent(new LibraryVersion("x", "1"), new LibraryVersion("y", "2"))));
        assertEquals("", userAgent());
    }
}
