/*
 * Fixed version code 700; every screen comes from AutostartBase.
 */
package app.autostart;

/**
 * HTC policy. Only the version code differs from AutostartBase.
 */
public final class HtcAutostart extends AutostartBase {

    @Override
    public int getVersionCode() {
        return 700;
    }
}
