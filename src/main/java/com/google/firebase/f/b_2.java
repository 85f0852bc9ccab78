package com.google.firebase.f;

/**
 * Component factory that builds {@link c_2} from the registered library entries
 * and the global library dependencies.
 */
final class b_2 implements com.google.firebase.components.ComponentFactory {

  /**
   * Single shared instance; the factory holds no state, so every caller can reuse it.
   */
  private static final b_2 INSTANCE = new b_2();

  private b_2() {}

  public static com.google.firebase.components.ComponentFactory instance() {
    return INSTANCE;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    return new c_2(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
