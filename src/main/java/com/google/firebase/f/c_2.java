package com.google.firebase.f;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins the name and version of every registered library into a single string.
 */
public class c_2 implements g {

  private final String a;
  private final d_2 b;

  c_2(
      Set<e_2> librariesWithVersions,
      d_2 libraryDependencies) {
    // The registered set is joined once here, and later calls reuse that string.
    this.a = a(librariesWithVersions);
    this.b = libraryDependencies;
  }

  public static Component<g> b() {
    Component.Builder<g> builder =
        Component.builder(g.class);
    builder.add(Dependency.setOf(e_2.class));
    builder.factory(b_2.a());
    return builder.build();
  }

  @Override
  public String a() {
    // With no dependency entries, the result has no trailing space.
    if (b.a().isEmpty()) {
      return a;
    }

    // Example: entries x/1 and y/2 with dependency z/3 give "x/1 y/2 z/3".
    return a + " " + a(b.a());
  }

  // Builds "name/version" pairs separated by spaces.
  private static String a(Set<e_2> libraries) {
    final StringBuilder versionBuilder = new StringBuilder();
    Iterator<e_2> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      e_2 info = iterator.next();
      versionBuilder.append(info.a());
      versionBuilder.append('/');
      versionBuilder.append(info.b());
      // The separator goes only between pairs, so an empty set yields an empty string.
      if (iterator.hasNext()) {
        versionBuilder.append(' ');
      }
    }
    return versionBuilder.toString();
  }
}
