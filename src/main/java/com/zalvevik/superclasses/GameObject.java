package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.ZBHelpers.Box2dVars;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

/**
 * A placeable game piece. It is the user data of its body, so Box2DSprite.draw(batch, world) draws
 * it over the body's fixtures.
 */
public abstract class GameObject extends Box2DSprite {

    public static boolean destroyed;

    public boolean isDestroyed;
    /** Set once the player lets go of the piece; only then do its contacts count as touches. */
    public boolean isReleased;
    /** Touches after release; the hit sound stops once it reaches 3. */
    public int touchCount;

    // Sprite keeps its own size and rotation fields out of reach of subclasses.
    protected float width, height;
    protected float rotation;

    private boolean touched;
    private final Vector2 topEdge = new Vector2();
    private final Vector2 vertex = new Vector2();

    protected GameObject(TextureRegion region) {
        super(region);
    }

    public abstract Body getBody();

    public void update(World world, float delta) {
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public void setAction() {
    }

    /**
     * Destroys the body unless the world has already destroyed it: World.destroyBody clears the
     * body's user data, so a body no longer holding this object is not destroyed twice.
     */
    public void destroyPhysics(World world) {
        Body body = getBody();
        if (body != null && body.getUserData() == this)
            world.destroyBody(body);
    }

    /** Turns the piece, body and all, to the given angle in degrees: the drawing follows the body. */
    @Override
    public void rotate(float degrees) {
        getBody().setTransform(getBody().getPosition(), degrees * MathUtils.degreesToRadians);
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
        if (touched)
            touchCount++;
    }

    /**
     * The highest point of the body's fixtures, in pixels: x is the body's x, y the top edge.
     */
    public Vector2 getTopEdgePosition() {
        Body body = getBody();
        float top = body.getPosition().y;
        for (Fixture fixture : body.getFixtureList()) {
            if (fixture.getShape() instanceof PolygonShape) {
                PolygonShape shape = (PolygonShape) fixture.getShape();
                for (int i = 0; i < shape.getVertexCount(); i++) {
                    shape.getVertex(i, vertex);
                    top = Math.max(top, body.getWorldPoint(vertex).y);
                }
            } else if (fixture.getShape() instanceof CircleShape) {
                CircleShape shape = (CircleShape) fixture.getShape();
                top = Math.max(top, body.getWorldPoint(shape.getPosition()).y + shape.getRadius());
            }
        }
        return topEdge.set(body.getPosition().x * Box2dVars.PPM, top * Box2dVars.PPM);
    }
}
