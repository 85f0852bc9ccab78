package com.google.firebase.f;

/**
 * One library entry of the user-agent string: its name and version.
 */
public final class LibraryVersion {

  private final String libraryName;
  private final String version;

  public LibraryVersion(String name, String version) {
    this.libraryName = name;
    this.version = version;
  }

  public String getLibraryName() {
    return libraryName;
  }

  public String getVersion() {
    return version;
  }
}
