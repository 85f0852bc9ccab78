// Stand-in for Firebase's Component (not served): what a component provides, needs, and is built by.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Component<T> {
    private final Class<T> providedInterface;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;

    private Component(Class<T> providedInterface, List<Dependency> dependencies, ComponentFactory<T> factory) {
        this.providedInterface = providedInterface;
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> anInterface) { return new Builder<>(anInterface); }

    public Class<T> getProvidedInterface() { return providedInterface; }

    public List<Dependency> getDependencies() { return dependencies; }

    public ComponentFactory<T> getFactory() { return factory; }

    public static final class Builder<T> {
        private final Class<T> providedInterface;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> providedInterface) { this.providedInterface = providedInterface; }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> factory(ComponentFactory<? extends T> factory) {
            this.factory = (ComponentFactory<T>) factory;
            return this;
        }

        public Component<T> build() {
            if (factory == null) throw new IllegalStateException("Missing required property: factory.");
            return new Component<>(providedInterface, new ArrayList<>(dependencies), factory);
        }
    }
}
