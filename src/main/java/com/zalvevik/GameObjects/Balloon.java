/*
 * Represents a rising balloon that is a circular dynamic Box2D body until something calls
 * setAction, and then pops. Each update pushes the body upward at a fixed velocity. The update
 * after setAction copies the body's center, destroys the body, fires five small particle bodies
 * outward from that point, plays a sound and starts the pop animation. draw renders nothing until
 * the pop, then shows the animation frame for the elapsed time. When the animation finishes,
 * update destroys the particles and marks the balloon destroyed.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Balloon extends GameObject {
    public static final String userData = "Balloon";
    /**
     * Set by setAction and acted on by the next update, so the body is destroyed inside update
     * rather than where the action was triggered.
     */
    boolean isActivated = false;
    private Body body;
    /**
     * Blast origin in meters; after the pop it holds a copy of the last body center, because the
     * body no longer exists.
     */
    private Vector2 center;
    private boolean exploded = false;
    private boolean isFree = false;
    /**
     * Tint chosen once per balloon from Constants.getColor and applied to the pop animation in
     * draw.
     */
    private Color color = Constants.getColor();
    /**
     * Bodies created by explode; destroyParticles removes them from the world and empties the
     * list.
     */
    private List<Body> particles = new ArrayList<Body>();
    private int explode_count = 0;
    /**
     * Seconds since the pop, used as the animation's state time.
     */
    private float time = 0;
    private Animation<TextureRegion> animation;
    GameWorld gameWorld;

    public Balloon(GameWorld myWorld, Vector2 pos) {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("balloon")));
        explode_count = 0;
        // Each frame of balloon_regions lasts 0.05 seconds.
        animation = new Animation(0.05f, AssetLoader.balloon_regions);
        gameWorld = myWorld;
        // pos is the body position in meters, not pixels; generateObjects divides by PPM before
        // passing it.
        createPhysics(myWorld.getWorld(), pos);
    }

    @Override
    public void draw(Batch batch) {
        if (exploded) {
            batch.setColor(color);
            // center is in meters, so it is scaled by PPM and the frame corner is placed 32 pixels
            // left of and below it; the origin is a quarter of the sprite size and the drawn size
            // is the sprite size divided by 2.5.
            batch.draw(animation.getKeyFrame(time, false), center.x * Box2dVars.PPM - 32, center.y * Box2dVars.PPM - 32,
                    getWidth() / 4f, getHeight() / 4f, getWidth() / 2.5f, getHeight() / 2.5f, getScaleX(), getScaleY(), getRotation());
            // Resets the tint so later draws on the same batch are not colored.
            batch.setColor(Color.WHITE);
        }
    }


    public void setBody(Body newBody) {
        this.body = newBody;
        // Stores the body's own center vector, which update replaces with a copy once the balloon
        // pops.
        center = body.getWorldCenter();
        // Forces dynamic type whatever the body definition gave, so the velocity set in update
        // actually moves it.
        body.setType(BodyDef.BodyType.DynamicBody);
        body.setUserData(this);
        setColor(color);
    }

    @Override
    public void update(World world, float delta) {
        if (body != null) {
            // Because this is set every frame, whatever gravity or contacts did during the last
            // step, each step starts with the balloon rising straight up at 2 meters per second.
            body.setLinearVelocity(0, 2.00f);//move the baloon upwards
        }

        if (isActivated) {
            // The copy must be taken before destroyPhysics nulls the body, and it keeps the blast
            // point fixed afterwards.
            center = body.getWorldCenter().cpy();
            /*create particles on explosion of the object*/
            destroyPhysics(world);
            // Five rays at blast power 5 give particle speeds of 5, the first aimed straight up
            // and the others 72 degrees apart.
            explode(5, world, 5.0f);
            Constants.playSound(AssetLoader.balloon_hit_sound);
            exploded = true;
            // Restarts the animation clock so the pop plays from its first frame.
            time = 0;
            isActivated = false;
        }

        if (exploded) {
            time += delta;
            explode_count++;
        }

        // Before the pop, time stays 0 and the animation is not finished, so this cleanup follows
        // the pop; the isDestroyed check limits it to one run.
        if (animation.isAnimationFinished(time) && !isDestroyed) {
            destroyParticles(world);
            isDestroyed = true;
            System.out.println("Baloon is destroyeddd!!!!!");
        }
    }


    @Override
    public Body getBody() {
        return body;
    }

    public void createPhysics(World world, Vector2 pos) {
        BodyDef bd = new BodyDef();
        bd.position.set(pos);
        FixtureDef fd = new FixtureDef();
        // Created with default definition values at pos; setBody switches it to dynamic.
        body = world.createBody(bd);
        CircleShape circleShape = new CircleShape();
        // Radius in meters, so the drawn size in pixels is 0.20 times PPM.
        circleShape.setRadius(0.20f);
        fd.shape = circleShape;
        fd.filter.categoryBits = Box2dVars.BIT_BALLOON;
        fd.filter.maskBits = 30;
        fd.density = 1.0f;
        fd.friction = 0.1f;
        body.createFixture(fd);
        // Box2D copies the shape into the fixture, so the native shape can be freed here.
        circleShape.dispose();
        // Goes through setBody so center, type, user data and tint are set the same way as for any
        // other body.
        setBody(body);
    }


    /*
    Explode the object by firing particle bodies outward
    @param int numRays, @param World world
     */
    public void explode(int numRays, World world, float blastPower) {
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.gravityScale = -1f;
        FixtureDef fd = new FixtureDef();

        //set up the ray direction
        for (int i = 0; i < numRays; i++) {
            // Spreads the rays evenly over a full turn: with numRays 5, i from 0 to 4 gives 0, 72,
            // 144, 216 and 288 degrees.
            float angle = ((float) i / numRays) * 360 * MathUtils.degreesToRadians;
            // Sine for x and cosine for y measure the angle clockwise from straight up, so i = 0
            // fires along (0, 1).
            Vector2 rayDir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));

            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true; // rotation not necessary
            bd.bullet = true; // prevent tunneling at high speed
            bd.linearDamping = 10; // drag due to moving through air
            bd.gravityScale = 0; // ignore gravity
            bd.position.set(center); // start at blast center
            // scl changes rayDir in place; the velocity is rayDir times blastPower, for example
            // (0, 5) for the first ray at power 5.
            bd.linearVelocity.set(rayDir.scl(blastPower));
            Body pbody = world.createBody(bd);
            // Kept so destroyParticles can remove every particle later.
            particles.add(pbody);
            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(0.05f);
            fd.shape = circleShape;
            fd.filter.categoryBits = 4;
            // The total density stays 70 however many rays are used, for example 14 per particle
            // with 5 rays.
            fd.density = 70 / (float) numRays;
            fd.friction = 0f;
            fd.restitution = 0.99f;
            fd.filter.groupIndex = -1; // particels should not collid with each othe
            pbody.createFixture(fd);
            circleShape.dispose();
        }
    }


    public int getExplode_count() {
        return explode_count;
    }

    public void setExplode_count(int explode_count) {
        this.explode_count = explode_count;
    }

    @Override
    public void setAction() {
        if (!exploded) {
            isActivated = true;
        }
    }

    public void destroyParticles(World world) {
        for (Body bd : particles) {
            world.destroyBody(bd);
        }
        // A popped balloon already lost its body in update, so only an unpopped one has its main
        // body destroyed here.
        if (body != null && !exploded) {
            world.destroyBody(body);
            body = null;
        }
        // Emptied so a later call does not destroy the same bodies twice.
        particles.clear();
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    public boolean isFree() {
        return isFree;
    }

    public static List<Balloon> generateObjects(GameWorld gameWorld, TiledMap tiledMap) {
        List<Balloon> balloons = new ArrayList<Balloon>();
        // Expects a layer named "objects"; objects without a "type" property are skipped before
        // any size is read.
        MapLayer layer = tiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();


        Iterator<MapObject> objectIt = objects.iterator();
        while (objectIt.hasNext()) {
            MapObject obj = objectIt.next();
            String type = (String) obj.getProperties().get("type");
            if (null == type) {
                continue;
            }
            float x = (float) obj.getProperties().get("x");
            float y = (float) obj.getProperties().get("y");
            float width = (float) obj.getProperties().get("width");
            float height = (float) obj.getProperties().get("height");
            if (type.equals("balloon")) {
                // Tiled gives the rectangle's corner in pixels; adding half the size and dividing
                // by PPM gives the center in meters, for example x 100 and width 40 give (100 +
                // 20) / PPM.
                Balloon balloon = new Balloon(gameWorld, new Vector2((width / 2 + x) / Box2dVars.PPM, (height / 2 + y) / Box2dVars.PPM));
                System.out.println("x:" + x + "y:" + y);
                balloons.add(balloon);
            }
        }
        return balloons;
    }

    public static Balloon generateObjects(GameWorld gameWorld, float x, float y) {
        // Reads the "balloon" template object from the shared template map; x and y are taken as
        // the pixel center and converted to meters.
        MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
        MapObject obj = layer.getObjects().get("balloon");
        float width = (float) obj.getProperties().get("width");
        float height = (float) obj.getProperties().get("height");
        return new Balloon(gameWorld, new Vector2(x / Box2dVars.PPM, y / Box2dVars.PPM));
    }


    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    @Override
    public void destroyPhysics(World world) {
        if (body != null) {
            world.destroyBody(body);
        }
        // Set to null even when it already is, so the null checks in update and destroyParticles
        // skip it afterwards.
        body = null;
    }
}
