/*
 * Empty interface in the devicestate package; it declares no methods.
 */
package app.devicestate;

public interface AutostartPolicy {
}
