package com.google.firebase.f;

/**
 * Component factory that builds {@link c_2} from the registered library entries
 * and the global library dependencies.
 */
final class b_2 implements com.google.firebase.components.g {

  /**
   * Single shared instance; the factory holds no state, so every caller can reuse it.
   */
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.g a() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    return new c_2(container.b(e_2.class), d_2.b());
  }
}
