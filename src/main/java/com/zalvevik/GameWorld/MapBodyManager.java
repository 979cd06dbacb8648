package com.zalvevik.GameWorld;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.Map;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvevik.ZBHelpers.Box2dVars;

/**
 * Builds Box2D bodies from Tiled map objects. Rectangles, ellipses/circles (a circle as wide as the object) and
 * convex polygons (up to 8 vertices) are supported. Every body's origin is the centre of its object's
 * bounding box, so a body made from an object at (x, y) with size (w, h) px sits at ((x + w/2) / 100,
 * (y + h/2) / 100) m. Map rotation is not applied here; callers rotate bodies themselves.
 *
 * Each fixture takes density, friction and restitution from the material named by the object's
 * "material" property ("default" when absent), as listed in the materials file:
 * [{"name": "default", "density": 1, "friction": 0.8, "restitution": 0}, ...]. Fixtures get category
 * Box2dVars.BIT_PLAYER, the bit every collision mask in the game includes.
 */
public class MapBodyManager {

    private final float units;
    private final Logger logger;
    private final ObjectMap<String, FixtureDef> materials = new ObjectMap<String, FixtureDef>();
    private final Array<Body> bodies = new Array<Body>();

    /**
     * @param pixelsPerMetre pixels per metre (100)
     * @param materialsFile JSON list of materials; may be null or missing
     * @param logLevel      a {@link Logger} level
     */
    public MapBodyManager(float pixelsPerMetre, FileHandle materialsFile, int logLevel) {
        units = pixelsPerMetre;
        logger = new Logger("MapBodyManager", logLevel);

        FixtureDef defaultMaterial = new FixtureDef();
        defaultMaterial.density = 1f;
        defaultMaterial.friction = 0.8f;
        defaultMaterial.restitution = 0f;
        materials.put("default", defaultMaterial);

        if (materialsFile != null && materialsFile.exists()) {
            JsonValue root = new JsonReader().parse(materialsFile);
            for (JsonValue material = root.child; material != null; material = material.next) {
                FixtureDef fixtureDef = new FixtureDef();
                fixtureDef.density = material.getFloat("density", 1f);
                fixtureDef.friction = material.getFloat("friction", 0.8f);
                fixtureDef.restitution = material.getFloat("restitution", 0f);
                materials.put(material.getString("name"), fixtureDef);
            }
        } else {
            logger.error("materials file not found: " + materialsFile);
        }
    }

    /**
     * Builds one static body for every object of the named layer in GameWorld.world. The bodies are kept
     * until destroyPhysics.
     */
    public void createPhysics(Map map, String layerName) {
        MapLayer layer = map.getLayers().get(layerName);
        if (layer == null) {
            logger.error("layer " + layerName + " does not exist");
            return;
        }
        for (MapObject object : layer.getObjects()) {
            Body body = createPhysicsForObject(GameWorld.world, object, false);
            if (body != null)
                bodies.add(body);
        }
    }

    /**
     * Destroys the bodies createPhysics made.
     */
    public void destroyPhysics() {
        for (Body body : bodies)
            body.getWorld().destroyBody(body);
        bodies.clear();
    }

    /**
     * A body for the object at its own map position; dynamic when isDynamic, else static. Null for an
     * unsupported object.
     */
    public Body createPhysicsForObject(World world, MapObject object, boolean isDynamic) {
        Rectangle bounds = getBounds(object);
        if (bounds == null) {
            logger.error("unsupported map object: " + object.getName());
            return null;
        }
        return createPhysicsForObject(world, object, isDynamic, bounds.x, bounds.y);
    }

    /**
     * Like createPhysicsForObject(World, MapObject, boolean), with the object's bounding box moved so
     * its lower-left corner is at (x, y) pixels.
     */
    public Body createPhysicsForObject(World world, MapObject object, boolean isDynamic, float x, float y) {
        Rectangle bounds = getBounds(object);
        if (bounds == null) {
            logger.error("unsupported map object: " + object.getName());
            return null;
        }
        Body body = createBody(world, isDynamic, x + bounds.width / 2, y + bounds.height / 2);
        addFixture(body, object, bounds, 0, 0);
        return body;
    }

    /**
     * One body from every object named objectName, each object becoming one fixture. The body sits
     * at the centre of the objects' joint bounding box, at their map position. Null when no object has
     * that name.
     */
    public Body createPhysicsForObjectWithFixture(World world, MapObjects objects, String objectName, boolean isDynamic) {
        Array<MapObject> parts = new Array<MapObject>();
        Rectangle union = null;
        for (MapObject object : objects) {
            Rectangle bounds = getBounds(object);
            if (!objectName.equals(object.getName()) || bounds == null)
                continue;
            parts.add(object);
            if (union == null)
                union = new Rectangle(bounds);
            else
                union.merge(bounds);
        }
        if (union == null) {
            logger.error("no map object named " + objectName);
            return null;
        }
        Vector2 center = union.getCenter(new Vector2());
        Body body = createBody(world, isDynamic, center.x, center.y);
        for (MapObject part : parts) {
            Rectangle bounds = getBounds(part);
            addFixture(body, part, bounds, bounds.x + bounds.width / 2 - center.x, bounds.y + bounds.height / 2 - center.y);
        }
        return body;
    }

    private Body createBody(World world, boolean isDynamic, float centerX, float centerY) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = isDynamic ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
        bodyDef.position.set(centerX / units, centerY / units);
        return world.createBody(bodyDef);
    }

    /**
     * Adds the object's shape to the body, its bounding-box centre offset by (offsetX, offsetY) pixels
     * from the body origin.
     */
    private void addFixture(Body body, MapObject object, Rectangle bounds, float offsetX, float offsetY) {
        Shape shape;
        if (object instanceof PolygonMapObject) {
            float[] vertices = ((PolygonMapObject) object).getPolygon().getTransformedVertices();
            float[] local = new float[vertices.length];
            for (int i = 0; i < vertices.length; i += 2) {
                local[i] = (vertices[i] - bounds.x - bounds.width / 2 + offsetX) / units;
                local[i + 1] = (vertices[i + 1] - bounds.y - bounds.height / 2 + offsetY) / units;
            }
            PolygonShape polygon = new PolygonShape();
            polygon.set(local);
            shape = polygon;
        } else if (object instanceof RectangleMapObject) {
            PolygonShape polygon = new PolygonShape();
            polygon.setAsBox(bounds.width / 2 / units, bounds.height / 2 / units, new Vector2(offsetX / units, offsetY / units), 0);
            shape = polygon;
        } else {
            CircleShape circle = new CircleShape();
            circle.setRadius(bounds.width / 2 / units);
            circle.setPosition(new Vector2(offsetX / units, offsetY / units));
            shape = circle;
        }

        String materialName = object.getProperties().get("material", "default", String.class);
        FixtureDef material = materials.get(materialName);
        if (material == null) {
            logger.error("material " + materialName + " does not exist, using default");
            material = materials.get("default");
        }
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = material.density;
        fixtureDef.friction = material.friction;
        fixtureDef.restitution = material.restitution;
        fixtureDef.filter.categoryBits = Box2dVars.BIT_PLAYER;
        body.createFixture(fixtureDef);
        shape.dispose();
    }

    /**
     * Pixel bounding box of a supported object, null for any other.
     */
    private Rectangle getBounds(MapObject object) {
        if (object instanceof RectangleMapObject) {
            return ((RectangleMapObject) object).getRectangle();
        } else if (object instanceof EllipseMapObject) {
            Ellipse ellipse = ((EllipseMapObject) object).getEllipse();
            return new Rectangle(ellipse.x, ellipse.y, ellipse.width, ellipse.height);
        } else if (object instanceof CircleMapObject) {
            Circle circle = ((CircleMapObject) object).getCircle();
            return new Rectangle(circle.x - circle.radius, circle.y - circle.radius, 2 * circle.radius, 2 * circle.radius);
        } else if (object instanceof PolygonMapObject) {
            return ((PolygonMapObject) object).getPolygon().getBoundingRectangle();
        }
        return null;
    }
}
