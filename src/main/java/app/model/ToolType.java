/*
 * Three tool kinds: camera, clock and calculator.
 */
package app.model;

public enum ToolType {
    CAMERA_TYPE,
    CLOCK_TYPE,
    CALCULATOR_TYPE
}
