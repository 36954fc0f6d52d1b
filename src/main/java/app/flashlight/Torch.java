/*
 * Common contract for the flashlight backends: report whether the torch is lit, and request a
 * state, answering whether the request was handled.
 */
package app.flashlight;

public interface Torch {

    boolean isOn();

    boolean setOn(boolean turnOn);
}
