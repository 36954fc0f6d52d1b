/*
 * One boolean check, and what it tests is left to implementers.
 */
package app.controlcenter.panel;

public interface Validator {
    boolean check();
}
