package com.google.firebase.f;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The one global registrar of library entries that are not components of their own.
 */
public class d_2 {

  private static final d_2 b = new d_2();

  private final Set<e_2> a = new HashSet<>();

  public static d_2 b() {
    return b;
  }

  public Set<e_2> a() {
    synchronized (a) {
      return Collections.unmodifiableSet(new HashSet<>(a));
    }
  }
}
