package com.google.firebase.f;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class UserAgentTest {

    private static String userAgent(final e_2... libraries) {
        Component<g> component = c_2.b();
        ComponentContainer container = new ComponentContainer() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Set<T> setOf(Class<T> anInterface) {
                return anInterface == e_2.class ? (Set<T>) new LinkedHashSet<>(Arrays.asList(libraries)) : Collections.<T>emptySet();
            }
        };
        return component.getFactory().create(container).a();
    }

    @Test
    public void joinsTheRegisteredLibraries() {
        assertEquals(g.class, c_2.b().getProvidedInterface());
        assertEquals(e_2.class, c_2.b().getDependencies().get(0).getInterface());
        assertEquals("x/1 y/2", userAgent(new e_2("x", "1"), new e_2("y", "2")));
        assertEquals("", userAgent());
    }
}
