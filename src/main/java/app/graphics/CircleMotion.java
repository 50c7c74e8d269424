package app.graphics;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class CircleMotion extends CornerTreatment {
    @Override
    public final void getCornerPath(ShapePath path, float angle, float scale, float radius) {
        path.reset(0.0f, scale * radius, 180.0f, 90.0f);
        double radians = Math.toRadians(90.0f);
        // The corner's angle is not used: the cut is always drawn for 90°.
        // With sin(90°) = 1 and sin(0°) = 0 this draws to (radius * scale, 0); radius 2, scale 3
        // gives (6, 0).
        path.lineTo((float)(Math.sin(radians) * radius * scale), (float)(Math.sin(Math.toRadians(0.0f)) * radius * scale));
    }
}
