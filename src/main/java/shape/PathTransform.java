package shape;

import app.graphics.PathBuilder;

/**
 * Draws a motion into a path, sized by scale and radius.
 */
public abstract class PathTransform {
    public abstract void transform(PathBuilder path, float scale, float radius);
}
