/*
 * Builds slingshots from Tiled map objects and runs their load, drag, release and reload cycle on
 * a Box2D world. generateObjects reads size and tuning properties, creates the frame body with a
 * sensor fixture, and loads the first stone through addStone, which ties a pooled GulelStone to
 * two spring joints. Input then goes through dragStone, which creates a mouse joint via holdStone
 * on its first call, and then release, which drops the joints and fires the stone along the pull
 * vector. update returns finished stones to the shared pool and reloads once per release until the
 * stone count runs out, while draw renders the bands, the stones and a badge with the remaining
 * count.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Gulel extends GameObject {

    /**
     * Body user data set by both generateObjects overloads on each frame body they build, so
     * contact code can recognise slingshot bodies.
     */
    public static final String userData = "Gulel";
    public static final String inactiveUserData = "inactiveGulel";
    /**
     * Numbering used by the single-object generateObjects; it starts at 1 and rises after each
     * slingshot built there, while the map-wide overload numbers with its own local counter.
     */
    public static int count = 1;
    public int name;
    float x, y, width, height;
    boolean isActivated = false;
    boolean isShot = false;
    boolean needUpdate = true;
    String stones_type;
    MouseJoint stoneJointMouse;
    private Boolean destroyStone;
    private GulelStone currentBomb;
    private Body gulel_body, static_body;
    private Joint stoneJointLeft, stoneJointRight;
    private List<GulelStone> bombs = new ArrayList<GulelStone>();
    /**
     * maxStones counts the loaded stone plus the spares: the badge shows maxStones - 1, so a value
     * of 3 gives three shots with the badge reading 2, 1, then 0. gulelSpeed scales the pull
     * vector in shoot.
     */
    private int maxStones = 1, gulelSpeed = 20;
    public boolean isEmpty = false;
    float ball_density = 20F;
    float radius = 9f;

    /**
     * One pool for all slingshots; update frees retired stones into it and addStone takes them
     * back out, so a GulelStone object may be reused by a different slingshot.
     */
    private static final Pool<GulelStone> bulletPool = new Pool<GulelStone>() {
        @Override
        protected GulelStone newObject() {
            return new GulelStone();
        }
    };

    private boolean isReleased = false;

    /**
     * Reused by holdStone for every grab; Box2D reads a joint definition only when the joint is
     * created, so overwriting its fields later does not change joints already made.
     */
    MouseJointDef jd = new MouseJointDef();
    BodyDef bdef = new BodyDef();


    public Gulel(String gulelType) {

        super(AssetLoader.menu_atlas.findRegion(gulelType));

    }

    @Override
    public void update(World world,float delta) {
        for (int i = 0; i < bombs.size(); i++) {
            // A stone is retired once its explosion or smoke animation has finished, or, for the
            // plain "stone" type, as soon as its body is destroyed; other types stay until their
            // animation finishes.
            if (!bombs.get(i).isAnimationfinished() && !(bombs.get(i).isDestroyed && stones_type.equalsIgnoreCase("stone"))) {
                bombs.get(i).update(world,delta);
            } else {
                bulletPool.free(bombs.get(i));
                // Decrementing i after removal keeps the loop from skipping the element that
                // slides into this slot.
                bombs.remove(i--);
            }

        }


        // The reload happens on the update after a release, because addStone clears isReleased;
        // with maxStones 3, the first release reloads and leaves 2, the second reloads and leaves
        // 1, and the third finds no spare.
        if (isReleased && maxStones > 1) {
            addStone(world);

            maxStones--;

        }

        // After the last stone is fired isReleased stays true, so draw shows no bands and
        // dragStone ignores input from then on.
        if(maxStones<=1 && isReleased)
            isEmpty=true;


    }

    /**
     * Expects the batch to be begun on entry and leaves it begun; each ShapeRenderer pass ends the
     * batch first, because the two cannot draw at the same time.
     */
    public void draw(Batch batcher, ShapeRenderer shapeRenderer) {

        // The left band is drawn before the stones and the right one after, so the loaded stone
        // appears between them; both run from the stone's center, converted from meters to pixels
        // by PPM, to points at 28% and 71.2% of the frame width and 80.6% of its height.
        if (!isReleased) {
            batcher.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.BLACK);
            shapeRenderer.rectLine(currentBomb.getBody().getWorldCenter().x * Box2dVars.PPM,
                    currentBomb.getBody().getWorldCenter().y * Box2dVars.PPM, x + width * 0.28f, y + height * 0.806f,
                    3);
            shapeRenderer.end();
            batcher.begin();

        }

        for (GulelStone bomb : bombs
                ) {
            bomb.draw(batcher);

        }

        if (!isReleased) {

            batcher.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.rectLine(currentBomb.getBody().getWorldCenter().x * Box2dVars.PPM,
                    currentBomb.getBody().getWorldCenter().y * Box2dVars.PPM, x + width * 0.712f, y + height * 0.806f,
                    3);
            shapeRenderer.end();

            batcher.begin();
        }

        batcher.end();
        // Blending is enabled so the 0.3 alpha of the badge circle lets the scene show through.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, 0.3f);
        shapeRenderer.circle(this.x + this.width, this.y + 7, 14);
        shapeRenderer.end();
        batcher.begin();
        // The scale is set on the shared font and stays in effect after this call.
        AssetLoader.font_white.getData().setScale(0.5f);
        AssetLoader.font_white.draw(batcher, "" + (maxStones - 1), this.x + this.width * 0.742f, this.y + 10);

    }

    /**
     * Looks the map object up by name in the objects layer of GameWorld.mapObjectsTiledMap and
     * centers it on (x1, y1); missing properties fall back to defaults given as strings, such as 1
     * stone, speed 20, radius 9 and density 20.
     */
    public static Gulel generateObjects(String gulelType, World world, MapBodyManager mapBodyManager, float x1, float y1) {
        MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();
        MapObject gulel_object = objects.get(gulelType);
        float width = (Float) gulel_object.getProperties().get("width");
        float height = (Float) gulel_object.getProperties().get("height");

        // the given position is the centre of the gulel
        float left = x1 - width / 2;
        float bottom = y1 - height / 2;
        Integer stones_count = Integer.parseInt(gulel_object.getProperties().get("stones", "1", String.class));
        Integer gulel_speed = Integer.parseInt(gulel_object.getProperties().get("speed", "20", String.class));
        float radius = Float.parseFloat(gulel_object.getProperties().get("radius", "9", String.class));
        Boolean destroyStone = Boolean.parseBoolean(gulel_object.getProperties().get("destroyStone", "false", String.class));
        Boolean isStatic = Boolean.valueOf(Boolean.parseBoolean(gulel_object.getProperties().get("isStatic", "true", String.class)));
        Integer ball_density = Integer.parseInt(gulel_object.getProperties().get("ballDensity", "20", String.class));

        String stones_type = gulel_object.getProperties().get("stone_type", "stone", String.class);
        Gulel gulel;
        // A stone type equal to "stone", ignoring case, uses the gulel atlas region; any other
        // type uses bomb_gulel.
        if (stones_type.equalsIgnoreCase("stone"))
            gulel = new Gulel("gulel");
        else
            gulel = new Gulel("bomb_gulel");

        gulel.radius = radius;
        gulel.ball_density = ball_density;
        gulel.name = count;

        gulel.gulelSpeed = gulel_speed;

        gulel.destroyStone = destroyStone;


        gulel.setGulelBounds(left, bottom, width, height);

        Body body = mapBodyManager.createPhysicsForObject(world, gulel_object, false, left, bottom);

        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.StaticBody;
        bdef.position.x = (left + (width / 2)) / Box2dVars.PPM;
        bdef.position.y = (bottom + (height / 2)) / Box2dVars.PPM;
        FixtureDef fdef = new FixtureDef();
        fdef.isSensor = true;
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the sensor covers 4 * width by 2 * height around the
        // body origin.
        shape.setAsBox(2 * width / Box2dVars.PPM, height / Box2dVars.PPM);
        fdef.shape = shape;

        // The new sensor fixture is tagged with the number, then the first fixture in the body's
        // list is tagged with the Gulel itself, so contact code can reach the slingshot from that
        // fixture.
        body.createFixture(fdef).setUserData(count);

        shape.dispose();

        body.getFixtureList().get(0).setUserData(gulel);
        body.setUserData(Gulel.userData);
        // stones_type and the body must be set before addStone: the stone's sprite is chosen from
        // stones_type and its joints attach to gulel_body.
        gulel.maxStones = stones_count;
        gulel.stones_type = stones_type;
        gulel.setGulelBody(body);
        gulel.addStone(world);
        count++;

        return gulel;
    }


    /**
     * Builds a slingshot for every object in the objects layer whose type property equals "gulel"
     * exactly; unlike the single-object overload, x and y are taken as the bottom-left corner, and
     * names restart at 1 on each call without touching the static count.
     */
    public static List<Gulel> generateObjects(GameWorld gameWorld, TiledMap tiledMap, MapBodyManager mapBodyManager) {

        List<Gulel> gulels = new ArrayList<Gulel>();

        MapLayer layer = tiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();
        Iterator<MapObject> objectIt = objects.iterator();
        int count = 1;
        while (objectIt.hasNext()) {

            MapObject gulel_object = objectIt.next();
            String type = (String) gulel_object.getProperties().get("type");
            if (type == null || !type.equals("gulel"))
                continue;

            float x1 = (Float) gulel_object.getProperties().get("x");
            float y1 = (Float) gulel_object.getProperties().get("y");
            float width = (Float) gulel_object.getProperties().get("width");
            float height = (Float) gulel_object.getProperties().get("height");

            Integer stones_count = Integer.parseInt(gulel_object.getProperties().get("stones", "1", String.class));
            Integer gulel_speed = Integer.parseInt(gulel_object.getProperties().get("speed", "20", String.class));
            float radius = Float.parseFloat(gulel_object.getProperties().get("radius", "9", String.class));
            Boolean destroyStone = Boolean.parseBoolean(gulel_object.getProperties().get("destroyStone", "false", String.class));
            Boolean isStatic = Boolean.valueOf(Boolean.parseBoolean(gulel_object.getProperties().get("isStatic", "true", String.class)));
            Integer ball_density = Integer.parseInt(gulel_object.getProperties().get("ballDensity", "20", String.class));

            String stones_type = gulel_object.getProperties().get("stone_type", "stone", String.class);
            Gulel gulel;
            if (stones_type.equalsIgnoreCase("stone"))
                gulel = new Gulel("gulel");
            else
                gulel = new Gulel("bomb_gulel");

            gulel.radius = radius;
            gulel.ball_density = ball_density;
            gulel.name = count;

            gulel.gulelSpeed = gulel_speed;

            gulel.destroyStone = destroyStone;


            gulel.setGulelBounds(x1, y1, width, height);

            Body body = mapBodyManager.createPhysicsForObject(gameWorld.getWorld(), gulel_object, false);

            BodyDef bdef = new BodyDef();
            bdef.type = BodyDef.BodyType.StaticBody;
            bdef.position.x = (x1 + (width / 2)) / Box2dVars.PPM;
            bdef.position.y = (y1 + (height / 2)) / Box2dVars.PPM;
            FixtureDef fdef = new FixtureDef();
            fdef.isSensor = true;
            PolygonShape shape = new PolygonShape();
            shape.setAsBox(2 * width / Box2dVars.PPM, height / Box2dVars.PPM);
            fdef.shape = shape;

            body.createFixture(fdef).setUserData(count);

            shape.dispose();

            body.getFixtureList().get(0).setUserData(gulel);
            body.setUserData(Gulel.userData);
            gulel.maxStones = stones_count;
            gulel.stones_type = stones_type;
            gulel.setGulelBody(body);
            gulel.addStone(gameWorld.getWorld());
            gulels.add(gulel);
            count++;
        }
        return gulels;

    }

    public void setGulelBody(Body body) {
        this.gulel_body = body;
    }

    @Override
    public void setAction() {

        this.isActivated = true;
    }

    /**
     * Destroys the grab anchor body and the bodies of stones not yet destroyed; in Box2D
     * destroying a body also destroys its joints, so only the mouse joint reference is dropped
     * here.
     */
    @Override
    public void destroyPhysics(World world) {
        if (static_body != null)
            world.destroyBody(static_body);

        for (int i = 0; i < bombs.size(); i++) {
            if (!bombs.get(i).isDestroyed)
                bombs.get(i).destroyParticles();
        }
        bombs.clear();


        stoneJointMouse = null;
    }


    private void setGulelBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Loads a stone at the frame's horizontal center and 80% of its height, in meters; init clears
     * flags left over from the pooled object's earlier use.
     */
    private void addStone(World world) {

        currentBomb = bulletPool.obtain();
        currentBomb.init();

        float x1 = (this.x + this.width / 2) / Box2dVars.PPM;
        float y1 = (this.y + height * .8f) / Box2dVars.PPM;

        // Must precede createBomb, which picks the stone sprite from stone_type.
        currentBomb.stone_type = this.stones_type;
        currentBomb.createBomb(world,
                x1,
                y1, this.width / Box2dVars.PPM, height / Box2dVars.PPM, 7f, ball_density);

        currentBomb.destroyStone = destroyStone;

        // two elastic joints hold the stone between the arms of the gulel
        Body bomb_body = currentBomb.getBody();

        DistanceJointDef jd = new DistanceJointDef();
        jd.bodyA = bomb_body;
        jd.bodyB = gulel_body;
        // A 0.05 m length with a 2.5 Hz spring and 0.5 damping makes each joint act as an elastic
        // band that pulls the stone back toward its anchor after a drag.
        jd.length = 0.05f;
        jd.localAnchorB.set(new Vector2(-width * 0.212f / Box2dVars.PPM, height * 0.306f / Box2dVars.PPM));

        jd.frequencyHz = 2.5f;
        jd.dampingRatio = 0.5f;

        stoneJointLeft = world.createJoint(jd);
        // The same definition serves the right band with the anchor mirrored in x; the left joint
        // already holds its own copy of the settings.
        jd.localAnchorB.set(new Vector2(width * 0.212f / Box2dVars.PPM, height * 0.306f / Box2dVars.PPM));
        stoneJointRight = world.createJoint(jd);


        bombs.add(currentBomb);

        // Clearing isReleased re-enables the bands in draw and dragging in dragStone.
        isReleased = false;


    }

    /**
     * The velocity is the vector from the stone to a point 0.3 m above the frame's center, scaled
     * by gulelSpeed, so a longer pull gives a faster shot in the opposite direction: a stone 1 m
     * left of and 0.5 m below that point gets (1, 0.5) * 20 = (20, 10) m/s at the default speed.
     */
    private void shoot(World world, float x2, float y2) {
        Vector2 velocity = gulel_body.getWorldCenter().add(0, 0.3f).sub(currentBomb.getBody().getWorldCenter());
        velocity.x *= gulelSpeed;
        velocity.y *= gulelSpeed;

        currentBomb.shoot(velocity);

        Constants.playSound(AssetLoader.gulel_shoot_sound, 0.2f);
        this.isShot = true;
    }

    /**
     * Does nothing once the stone is released; the first call creates the mouse joint, and later
     * calls only move its target, which is twice the given coordinates divided by PPM.
     */
    public void dragStone(World world, float x2, float y2) {

        if (!isReleased && bombs.size() > 0) {
            if (stoneJointMouse == null)
                holdStone(world, x2, y2);
            else
                stoneJointMouse.setTarget(new Vector2(x2 * 2 / Box2dVars.PPM, 2 * y2 / Box2dVars.PPM));
        }

    }

    /**
     * A mouse joint needs a second body, so one static body at the origin is created on first use
     * and kept for later grabs. The first target is the stone's own center, so the stone does not
     * jump when grabbed; maxForce 180 caps how hard the joint can pull it.
     */
    public void holdStone(World world, float x2, float y2) {
        if (static_body == null) {

            bdef.position.set(0, 0);
            bdef.type = BodyDef.BodyType.StaticBody;
            static_body = world.createBody(bdef);
        }
        jd.bodyA = static_body;
        jd.bodyB = currentBomb.getBody();
        jd.collideConnected = true;
        jd.target.set(currentBomb.getBody().getWorldCenter());
        jd.maxForce = 180f;
        jd.dampingRatio = 1f;
        stoneJointMouse = (MouseJoint) world.createJoint(jd);
    }

    /**
     * Joints are removed before shooting so neither the bands nor the mouse joint act against the
     * new velocity; marking the stone released starts its trail and timer, and marking the
     * slingshot released makes the next update reload.
     */
    public void release(World world, float screenX, float screenY) {
        destroyStoneJoints(world);
        shoot(world, screenX, screenY);
        currentBomb.isReleased = true;
        isReleased = true;
        GameWorld.firstShoot = false;

    }

    public void destroyStoneJoints(World world) {
        // Each reference is nulled after its joint is destroyed, so a repeated call skips joints
        // already gone rather than destroying them twice.
        if (stoneJointMouse != null) {
            stoneJointMouse.getBodyA().getWorld().destroyJoint(stoneJointMouse);
            stoneJointMouse = null;

        }
        if (stoneJointLeft != null) {
            world.destroyJoint(stoneJointLeft);
            stoneJointLeft = null;

        }

        if (stoneJointRight != null) {
            world.destroyJoint(stoneJointRight);
            stoneJointRight = null;
        }
    }

    /*
     * return true while the stone is held by the mouse joint
     */
    public boolean isStoneHeld() {
        return (stoneJointMouse != null);
    }

    /**
     * Returns the live list, so callers see stones added by addStone and removed by update.
     */
    public List<GulelStone> getBombs() {

        return bombs;
    }


    @Override
    public Body getBody() {
        return gulel_body;
    }


}
