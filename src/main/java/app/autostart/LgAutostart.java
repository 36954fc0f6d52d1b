/*
 * Fixed version code 1000; every screen comes from AutostartBase.
 */
package app.autostart;

/**
 * LG policy. Only the version code differs from AutostartBase.
 */
public final class LgAutostart extends AutostartBase {

    @Override
    public int getVersionCode() {
        return 1000;
    }
}
