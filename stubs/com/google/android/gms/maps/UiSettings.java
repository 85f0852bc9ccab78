// Stand-in for Google Play services maps' UiSettings (not served). The app calls these switches
// by short names whose real ones can't be told apart; the stand-in keeps those names.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean a, b, c;

    public void a(boolean enabled) { a = enabled; }
    public void b(boolean enabled) { b = enabled; }
    public void c(boolean enabled) { c = enabled; }
    public boolean a() { return a; }
}
