package com.google.firebase.f;

/**
 * One library entry of the user-agent string: its name and version.
 */
public final class e_2 {

  private final String a;
  private final String b;

  public e_2(String name, String version) {
    this.a = name;
    this.b = version;
  }

  public String a() {
    return a;
  }

  public String b() {
    return b;
  }
}
