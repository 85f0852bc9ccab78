// Stand-in for Firebase's ComponentFactory (not served): builds a component's instance.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
