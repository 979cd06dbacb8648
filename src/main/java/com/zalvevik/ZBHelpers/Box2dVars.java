/*
 * Holds Box2D collision category bits, the pixels-per-metre scale, and helpers that place or turn
 * a body. rotateObject and rotateOnly take a rectangle in pixels and a rotation in degrees, and
 * convert them to metres and radians. rotateAt turns a body about a pivot given in world units and
 * writes into the shared static vector.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Box2dVars {

    /**
     * Each category is a distinct single bit (2, 4, 8, 16), so several can be combined into one
     * filter mask with bitwise OR.
     */
    public static final short BIT_GROUND = 4;
    public static final short BIT_PLAYER = 2;

    /**
     * Divide pixel values by this scale to get metres. For example, 250 pixels becomes 2.5.
     */
    public static final float PPM = 100f;

    static Vector2 vector = new Vector2();
    static Vector2 temp;

    public static final short BIT_BALLOON = 8;
    public static final short BIT_BULLET = 16;

    public static void rotateObject(Body body, float posX, float posY, float width, float height, float rotation) {
        Vector2 vector = new Vector2(posX / Box2dVars.PPM, (posY + height) / Box2dVars.PPM);
        float _rotation = MathUtils.degRad * rotation;
        float halfDiagonal = (float) ((Math.sqrt((width * width) + (height * height))) / 2) / Box2dVars.PPM;
        // From the top-left corner (the map's rotation origin), half the diagonal up and to the right,
        // then a whole height down, both turned by the rotation, reach the centre.
        double diagonalAngle = Math.atan(height / width);
        // Worked with rotation 0 on a 200 by 100 rectangle at (0, 0): the start is (0, 1), this
        // step adds (1, 0.5), and the next step adds (0, -1), ending at the centre (1, 0.5).
        vector = vector.add((float) (halfDiagonal * Math.cos(-_rotation + diagonalAngle)), (float) (halfDiagonal * Math.sin(-_rotation + diagonalAngle)));
        vector = vector.add((float) ((height / Box2dVars.PPM) * Math.cos(MathUtils.degRad * 90 + _rotation)), (float) (-(height / Box2dVars.PPM) * Math.sin(90 * MathUtils.degRad + _rotation)));
        // The body's angle is the negated rotation in radians, so a rotation of 90 becomes -π/2.
        body.setTransform(vector, -_rotation);

    }

    // Rotates the body around the point (cx, cy) and sets its angle
    static public void rotateAt(Body body, float cx, float cy, float angle) {
        float x = body.getPosition().x;
        float y = body.getPosition().y;
        // Position turns by angle from wherever the body currently is, while its angle is set
        // outright. So two calls with π/2 move a body at (2, 0) with pivot (0, 0) to (-2, 0), yet
        // leave its angle at π/2.
        vector.x = (float) (cx + (x - cx) * Math.cos(angle) - (y - cy) * Math.sin(angle));
        vector.y = (float) (cy + (x - cx) * Math.sin(angle) + (y - cy) * Math.cos(angle));
        body.setTransform(vector.x, vector.y, angle);
    }

    public static void rotateOnly(Body body, float posX, float posY, float width, float height, float rotation) {
        Vector2 vector = new Vector2(posX / Box2dVars.PPM, (posY + height) / Box2dVars.PPM);
        float _rotation = MathUtils.degRad * rotation;
        float halfDiagonal = (float) ((Math.sqrt((width * width) + (height * height))) / 2) / Box2dVars.PPM;
        double diagonalAngle = Math.tanh(height / width) * MathUtils.degRad;
        vector.add((float) (halfDiagonal * Math.cos(-_rotation + diagonalAngle)), (float) (halfDiagonal * Math.sin(-_rotation + diagonalAngle)));
        vector.add((float) ((height / Box2dVars.PPM / 2) * Math.cos(MathUtils.degRad * 90 + _rotation)), (float) (-(height / Box2dVars.PPM / 2) * Math.sin(90 * MathUtils.degRad + _rotation)));
        // The body is placed at its current world centre and turned to the negated rotation in
        // radians.
        body.setTransform(body.getWorldCenter(), -_rotation);

    }


}
