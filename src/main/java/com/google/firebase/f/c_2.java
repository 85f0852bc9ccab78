/*
 * Publishes a user-agent string that lists libraries as name/version pairs. The constructor
 * formats the injected library set once and keeps the result. The global registrar's set is read
 * and formatted again on every getUserAgent call, so entries added there after construction still
 * appear. component() declares the set dependency and hands construction to b_2's factory.
 */
package com.google.firebase.f;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins the name and version of every registered library into a single string.
 */
public class c_2 implements UserAgentPublisher {

  private final String registeredLibraries;
  private final GlobalLibraryVersionRegistrar globalRegistrar;

  c_2(
      Set<LibraryVersion> librariesWithVersions,
      GlobalLibraryVersionRegistrar libraryDependencies) {
    this.registeredLibraries = toUserAgent(librariesWithVersions);
    this.globalRegistrar = libraryDependencies;
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder<UserAgentPublisher> builder =
        Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(b_2.instance());
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    // With no global entries, the cached string is returned alone. For example, {a/1} gives "a/1",
    // and adding global {g/2} gives "a/1 g/2".
    if (globalRegistrar.getRegisteredVersions().isEmpty()) {
      return registeredLibraries;
    }

    return registeredLibraries + " " + toUserAgent(globalRegistrar.getRegisteredVersions());
  }

  // Builds "name/version" pairs separated by spaces.
  private static String toUserAgent(Set<LibraryVersion> libraries) {
    final StringBuilder versionBuilder = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      LibraryVersion info = iterator.next();
      versionBuilder.append(info.getLibraryName());
      versionBuilder.append('/');
      versionBuilder.append(info.getVersion());
      // The separator is added only when another entry follows, so one entry yields "x/1" and an
      // empty set yields an empty string.
      if (iterator.hasNext()) {
        versionBuilder.append(' ');
      }
    }
    return versionBuilder.toString();
  }
}
