/*
 * Autostart policy keeping all base behavior but reporting version code 900.
 */
package app.autostart;

/*************
 *vivo策略
 */
public final class VivoAutostart extends AutostartBase {

    @Override
    public int getVersionCode() {
        return 900;
    }
}
