/*
 * Breakable glass pane built from Tiled map objects; static panes use the "bglass_h" region and
 * dynamic ones use "glass_h". setAction marks the pane. The next update copies the body center,
 * plays the glass break sound at volume 0.3 and destroys the body, and the first draw after that
 * starts the glass particle effect at that point. On the eleventh update, counting the one that
 * breaks the pane, update cleans up particle bodies and flags the pane destroyed. explode can fire
 * small particle bodies that carry a "fire_p" sprite outward from the stored center.
 */
package com.zalvevik.GameObjects;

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
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Glass extends GameObject {
    public static final String userData = "Glass";
    /**
     * Raised by setAction and handled by the next update, which destroys the body.
     */
    boolean isActivated = false;
    Body body;
    boolean exploded;
    /**
     * Blast point in meters, replaced by a copy at break time so it outlives the body.
     */
    private Vector2 center;
    private List<Body> particles = new ArrayList<Body>();
    private int explode_count = 0;
    private float time = 0;
    /**
     * Guards draw so the particle effect starts once, not every frame.
     */
    private boolean setParticlesAndScore = false;


    public Glass(String name) {
        // name selects the atlas region for this pane's sprite.
        super(new Sprite(AssetLoader.menu_atlas.findRegion(name)));
        explode_count = 0;
    }

    @Override
    public void draw(Batch batch) {
        if (exploded && !setParticlesAndScore) {
            // center is in meters; multiplying by PPM gives the pixel position for the effect.
            ParticlesManager.glass_particlesManager.setParticleEffect(center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);
            setParticlesAndScore = true;
        }
    }


    public void setBody(Body newBody) {
        this.body = newBody;
        center = body.getWorldCenter();
    }

    @Override
    public void update(World world, float delta) {
        super.update(world, delta);
        if (isActivated) {
            // Copied before destroyBody so the center survives the body.
            center = body.getWorldCenter().cpy();
            Constants.playSound(AssetLoader.glass_break_sound, 0.3f);
            // body still refers to the destroyed body afterwards; exploded is the flag the other
            // methods use to avoid touching it.
            world.destroyBody(body);
            exploded = true;
            time = 0;
            isActivated = false;
        }

        // Runs before the increment, so with the count starting at 0 the pane is cleaned up on the
        // eleventh update counting the breaking one, and every later update repeats the call on an
        // empty list.
        if (explode_count > 9) {
            destroyParticles(world);
            isDestroyed = true;
        }

        if (exploded) {
            time += delta;
            explode_count++;
        }

    }

    /**
     * Builds one Glass for each object in the "objects" layer whose "type" is "glass", in layer
     * order.
     */
    public static List<Glass> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager) {
        List<Glass> glasses = new ArrayList<Glass>();
        MapLayer layer = tiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();
        Iterator<MapObject> objectIt = objects.iterator();
        while (objectIt.hasNext()) {
            MapObject obj = objectIt.next();
            String type = (String) obj.getProperties().get("type");

            if (null != type && type.equals("glass")) {
                // MapBodyManager supplies the body geometry before the object properties are read.
                Body new_body = mapBodyManager.createPhysicsForObject(world, obj, true);
                float x = (float) obj.getProperties().get("x");
                float y = (float) obj.getProperties().get("y");
                float width = (float) obj.getProperties().get("width");
                float height = (float) obj.getProperties().get("height");
                float rotation = obj.getProperties().get("rotation", 0.0f, Float.class);
                // A missing isStatic defaults to "true", and parseBoolean accepts only "true" in
                // any letter case, so any other value gives a dynamic pane.
                Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", "true", String.class));
                Glass glass;
                // The static flag decides both the sprite region and, below, the body type.
                if (isStatic) {
                     glass = new Glass("bglass_h");
                } else {
                     glass = new Glass("glass_h");
                }
                // User data links the body back to this Glass for code that holds only the body.
                new_body.setUserData(glass);
                // Rotation uses the map rectangle's corner and size and is applied before the body
                // type is set.
                Box2dVars.rotateObject(new_body, x, y, width, height, rotation);
                if (isStatic) {
                    new_body.setType(BodyDef.BodyType.StaticBody);

                } else {
                    new_body.setType(BodyDef.BodyType.DynamicBody);
                }
                // Also stores the body's center as the starting blast point.
                glass.setBody(new_body);
                glasses.add(glass);
            }
        }
        return glasses;
    }

    /**
     * Creates one pane from the template object named glassType in the shared template map,
     * centered on the given pixel point.
     */
    public static Glass generateSingleObject(String glassType, World world, MapBodyManager mapBodyManager, float x, float y) {
        MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();
        MapObject obj = objects.get(glassType);
        float width = (float) obj.getProperties().get("width");
        float height = (float) obj.getProperties().get("height");

        // Half the template size is subtracted because x and y are the center; for example y 300
        // with height 20 puts the corner at 290.
        Body new_body = mapBodyManager.createPhysicsForObject(world, obj, true, x - width / 2, y - height / 2);
        float rotation = obj.getProperties().get("rotation", 0.0f, Float.class);
        Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", "true", String.class));
        Glass glass;
        if (isStatic) {
            glass = new Glass("bglass_h");
        } else {
            glass = new Glass("glass_h");
        }
        new_body.setUserData(glass);
        // rotateOnly takes the given center rather than a map corner.
        Box2dVars.rotateOnly(new_body, x, y, width, height, rotation);
        if (isStatic) {
            new_body.setType(BodyDef.BodyType.StaticBody);

        } else {
            new_body.setType(BodyDef.BodyType.DynamicBody);
        }
        glass.setBody(new_body);
        return glass;
    }


    @Override
    public Body getBody() {
        return body;
    }


    /*
    Explode the object by firing particle bodies outward
    @param int numRays, @param World world
     */
    public void explode(int numRays, World world, float blastPower) {
        BodyDef bd = new BodyDef();
        FixtureDef fd = new FixtureDef();

        //set up the ray direction
        for (int i = 0; i < numRays; i++) {
            // Rays are evenly spaced over 360 degrees, for example 0, 90, 180 and 270 with 4 rays;
            // ray 0 points straight up because x uses sine and y uses cosine.
            float angle = ((float) i / numRays) * 360 * MathUtils.degreesToRadians;
            Vector2 rayDir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));

            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true; // rotation not necessary
            bd.bullet = true; // prevent tunneling at high speed
            bd.linearDamping = 10; // drag due to moving through air
            bd.gravityScale = 0; // ignore gravity
            bd.position.set(center); // start at blast center
            // rayDir is scaled in place, so each particle starts with speed blastPower.
            bd.linearVelocity.set(rayDir.scl(blastPower));
            Body pbody = world.createBody(bd);
            particles.add(pbody);
            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(0.025f);
            fd.shape = circleShape;
            fd.filter.categoryBits = 4;
            // The 100 units of density are split across the rays, for example 25 each with 4 rays.
            fd.density = 100 / (float) numRays;
            fd.friction = 0f;
            fd.restitution = 0.99f;
            fd.filter.groupIndex = -1; // particels should not collid with each othe
            pbody.createFixture(fd);
            // Attaches a Box2DSprite of "fire_p" so each particle can be drawn from its user data.
            pbody.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
            circleShape.dispose();
        }
    }

    public boolean isExploded() {
        return exploded;
    }

    public void setExploded(boolean exploded) {
        this.exploded = exploded;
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
        // A broken pane's body was already destroyed in update, so only an intact pane's body is
        // removed here.
        if (!exploded) {
            world.destroyBody(body);
        }
        // Cleared so a repeat call finds nothing to destroy.
        particles.clear();
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }


}
