package app.graphics;

import android.graphics.Path;

/**
 * A path that a transform starts afresh and then extends with lineTo.
 */
public class PathBuilder extends Path {

    // Starts a new path at (0, startY). The angles tell where a shadow would start and how far it
    // sweeps; the path itself does not use them.
    public void resetAt(float startY, float shadowStartAngle, float shadowSweepAngle) {
        reset();
        moveTo(0.0f, startY);
    }
}
