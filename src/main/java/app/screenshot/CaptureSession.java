/*
 * Empty marker type with no methods, implemented by ScreenshotCapturer.
 */
package app.screenshot;

public interface CaptureSession {
}
