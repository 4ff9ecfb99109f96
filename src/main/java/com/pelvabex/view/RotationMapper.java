/*
 * Rotates points about the centre of a width-by-height area with one reused Android Matrix and
 * truncates the results to integer coordinates. The no-argument constructor leaves the centre at
 * (0,0).
 */
package com.pelvabex.view;

import android.graphics.Matrix;
import android.graphics.Point;

/**
 * Maps points at certain radii, at a certain rotation angle.
 */
class RotationMapper {

    private Matrix matrix;
    private float halfWidth;
    private float halfHeight;
    private float radius;

    /**
     * Creates a standard Rotation Mapper.
     */
    public RotationMapper() {
        matrix = new Matrix();
    }

    public RotationMapper(float width, float height) {
        this();
        this.halfWidth = width/2;
        this.halfHeight = height/2;
        // The radius is that of the inscribed circle; for example, 200x100 gives centre (100,50)
        // and radius 50.
        this.radius = Math.min(halfWidth, halfHeight);
    }


    public float getHalfWidth() { return halfWidth; }
    public float getHalfHeight() { return halfHeight; }
    public float getRadius() { return radius; }

    /**
     * Positive degrees turn clockwise on screen: with centre (100,50), rotating (200,50) by 90
     * gives (100,150).
     */
    public Point rotatePoint(float degree, float x0, float y0) {
        matrix.setRotate(degree, halfWidth, halfHeight); // rotate around the center
        float[] g = {x0,y0};
        matrix.mapPoints(g);

        Point p = new Point();
        p.set((int)g[0], (int)g[1]);
        return p;
    }
}
