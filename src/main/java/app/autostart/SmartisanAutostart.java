/*
 * Autostart policy keeping all base behavior but reporting version code 800.
 */
package app.autostart;

public final class SmartisanAutostart extends AutostartBase {

    @Override
    public int getVersionCode() {
        return 800;
    }
}
