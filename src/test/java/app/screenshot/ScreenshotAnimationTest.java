/*
 * Checks DelayedInterpolator's singleton at three inputs. The output stays flat at zero while the
 * flash plays and reaches 1 at the end of the phase.
 */
package app.screenshot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotAnimationTest {
    /** While the flash plays (first 0.6 of the enter phase) the screenshot keeps its size, then it shrinks smoothly. */
    @Test
    public void shrinkWaitsForTheFlashThenRisesSmoothly() {
        DelayedInterpolator shrink = DelayedInterpolator.INSTANCE;
        assertEquals(0f, shrink.getInterpolation(0.45f), 0f);
        // At this input the output must still be within 1e-6 of zero, so the curve leaves zero
        // without a step.
        assertEquals(0f, shrink.getInterpolation(0.60465115f), 1e-6f);
        assertEquals(1f, shrink.getInterpolation(1f), 1e-6f);
    }
}
