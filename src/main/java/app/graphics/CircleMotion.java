package app.graphics;

import shape.PathTransform;

public final class CircleMotion extends PathTransform {
    @Override // shape.PathTransform
    public final void transform(PathBuilder path, float scale, float radius) {
        path.resetAt(scale * radius, 180.0f, 90.0f);
        double radians = Math.toRadians(90.0f);
        double radiusValue = (double)radius;
        double scaleValue = (double)scale;
        // With sin(90°) = 1 and sin(0°) = 0 this draws to (radius * scale, 0); radius 2, scale 3
        // gives (6, 0).
        path.lineTo((float)(Math.sin(radians) * radiusValue * scaleValue), (float)(Math.sin(Math.toRadians(0.0f)) * radiusValue * scaleValue));
    }
}
