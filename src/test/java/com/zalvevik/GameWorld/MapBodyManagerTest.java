/*
 * Checks how maps and templates become Box2D bodies, with 100 px to a metre, the scale every
 * assertion divides by. Each level map's physics layer must yield one static platform whose top is
 * at LevelData.baseHeight, with a Ground body below it. Object templates must land by their
 * lower-left pixel corner, rotate about their top-left corner, and keep their cell mass. Open-map
 * items and ground contact are checked through GameWorld and Stone. Every test runs its libGDX
 * work on the game thread via GdxTestSupport.run, after startGame has launched the headless game
 * once for the class.
 */
package com.zalvevik.GameWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.GameObjects.Box;
import com.zalvevik.GameObjects.Ground;
import com.zalvevik.GameObjects.Stone;
import com.zalvevik.mapStore.Data;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.models.LevelData;
import com.zalvevik.models.StonesLevelsList;
import com.zalvevik.models.TetrisLevelsList;
import com.zalvevik.superclasses.GameObject;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapBodyManagerTest {

    @BeforeClass
    public static void startGame() {
        GdxTestSupport.start();
    }

    /**
     * Each call builds a fresh manager. The first argument matches the 100 px per metre that the
     * assertions divide by.
     */
    private static MapBodyManager manager() {
        return new MapBodyManager(100, Gdx.files.internal("map/materials.json"), 1);
    }

    /** Highest or lowest vertex y of a body's polygon fixtures, in metres. */
    private static float edge(Body body, boolean top) {
        // Starts at the opposite extreme so the first vertex always replaces it. A body with no
        // fixtures returns ±Float.MAX_VALUE.
        float y = top ? -Float.MAX_VALUE : Float.MAX_VALUE;
        Vector2 vertex = new Vector2();
        for (Fixture fixture : body.getFixtureList()) {
            // Assumes every fixture is a polygon; any other shape throws ClassCastException.
            PolygonShape shape = (PolygonShape) fixture.getShape();
            for (int i = 0; i < shape.getVertexCount(); i++) {
                shape.getVertex(i, vertex);
                // getWorldPoint applies the body's position and angle, so the result is in world
                // metres, not local ones.
                float vy = body.getWorldPoint(vertex).y;
                y = top ? Math.max(y, vy) : Math.min(y, vy);
            }
        }
        return y;
    }

    @Test
    public void everyLevelMapHasThePlatformOnPhysicsObjAndAGroundBelowIt() {
        // The TreeSet drops map files that several levels share and iterates them in name order.
        Set<String> maps = new TreeSet<String>();
        maps.add("level1.tmx");
        maps.add("levelBuilder.tmx");
        for (LevelData level : new StonesLevelsList().levels)
            maps.add(level.map_file);
        for (LevelData level : new TetrisLevelsList().levels)
            maps.add(level.map_file);
        // Counts distinct map files, so adding a level that brings a new file changes this number.
        assertEquals(19, maps.size());

        GdxTestSupport.run(() -> {
            for (String name : maps) {
                TiledMap map = new TmxMapLoader().load("map/" + name);
                World world = new World(new Vector2(0, -8.8f), true);
                // The static GameWorld.world points at this fresh world before any body is built;
                // the counts below read the local world.
                GameWorld.world = world;
                MapBodyManager manager = manager();
                manager.createPhysics(map, "physics_obj");
                assertEquals(name, 1, world.getBodyCount());
                Array<Body> bodies = new Array<Body>();
                world.getBodies(bodies);
                Body platform = bodies.first();
                assertEquals(BodyDef.BodyType.StaticBody, platform.getType());
                // The platform's highest vertex must equal baseHeight pixels divided by 100,
                // within 1 mm.
                assertEquals(name, LevelData.baseHeight / 100f, edge(platform, true), 0.001f);

                // The result is discarded. A missing "lives" property falls back to "1", but a
                // non-numeric value throws NumberFormatException and fails the test.
                Integer.parseInt(map.getLayers().get("objects").getProperties().get("lives", "1", String.class));
                List<Ground> grounds = Ground.generateObjects(world, map, manager);
                assertEquals(name, 1, grounds.size());
                assertTrue(grounds.get(0).getBody().getUserData() instanceof Ground);
                // Checks that the ground lies entirely below the platform: the ground's top is
                // lower than the platform's bottom.
                assertTrue(name, edge(grounds.get(0).getBody(), true) < edge(platform, false));

                manager.destroyPhysics();
                // Two bodies existed (platform and ground), and one remains after destroyPhysics.
                assertEquals(1, world.getBodyCount());
                world.dispose();
                map.dispose();
            }
        });
    }

    @Test
    public void createPhysicsForObjectPutsTheLowerLeftCornerAtTheGivenPixels() {
        GdxTestSupport.run(() -> {
            TiledMap map = new TmxMapLoader().load("map/map_editor.tmx");
            World world = new World(new Vector2(0, -8.8f), true);
            MapObjects templates = map.getLayers().get("objects").getObjects();
            float width = templates.get("stone").getProperties().get("width", Float.class);
            float height = templates.get("stone").getProperties().get("height", Float.class);

            Body body = manager().createPhysicsForObject(world, templates.get("stone"), true, 100, 200);
            assertEquals(BodyDef.BodyType.DynamicBody, body.getType());
            // The body's position is its centre: lower-left pixel plus half the template size,
            // divided by 100.
            assertEquals((100 + width / 2) / 100, body.getPosition().x, 0.001f);
            assertEquals((200 + height / 2) / 100, body.getPosition().y, 0.001f);
            // The bottom edge sits at the requested 200 px, which is 2 m.
            assertEquals(2, edge(body, false), 0.001f);
            assertEquals(BodyDef.BodyType.StaticBody,
                    manager().createPhysicsForObject(world, templates.get("stone"), false, 0, 0).getType());
            world.dispose();
            map.dispose();
        });
    }

    @Test
    public void aRotatedMapPieceTurnsClockwiseAboutItsTopLeftCorner() {
        GdxTestSupport.run(() -> {
            TiledMap map = new TiledMap();
            MapLayer objects = new MapLayer();
            objects.setName("objects");
            map.getLayers().add(objects);
            RectangleMapObject box = new RectangleMapObject(100, 200, 60, 20);
            MapProperties properties = box.getProperties();
            properties.put("type", "box");
            properties.put("x", 100f);
            properties.put("y", 200f);
            properties.put("width", 60f);
            properties.put("height", 20f);
            properties.put("rotation", 90f);
            objects.getObjects().add(box);
            World world = new World(new Vector2(0, -8.8f), true);

            // The top-left corner stays at (100, 220); the box now hangs 60 px down and 20 px to its left.
            Body body = Box.generateObjects(world, map, manager()).get(0).getBody();
            // The rotated box covers x 80..100 and y 160..220 px. Its centre (90, 190) px becomes
            // (0.9, 1.9) m.
            assertEquals(0.9f, body.getPosition().x, 0.001f);
            assertEquals(1.9f, body.getPosition().y, 0.001f);
            // Box2D measures angles counterclockwise, so a 90° clockwise turn is −π/2.
            assertEquals(-Math.PI / 2, body.getAngle(), 0.001f);
            world.dispose();
        });
    }

    @Test
    public void eachTetrisTemplateIsOneBodyOfFourCells() {
        GdxTestSupport.run(() -> {
            TiledMap map = new TmxMapLoader().load("map/map_editor.tmx");
            World world = new World(new Vector2(0, -8.8f), true);
            MapObjects templates = map.getLayers().get("objects").getObjects();
            for (String name : new String[]{"stone__l", "stone__lr", "stone__z", "stone__zr", "stone__k"}) {
                Body body = manager().createPhysicsForObjectWithFixture(world, templates, name, true);
                // Two fixtures hold the four cells, so it is the mass check, 4 × 0.3 × 0.3 = 0.36,
                // that proves all four are there.
                assertEquals(name, 2, body.getFixtureList().size);
                // four 30 px cells of density 1
                assertEquals(name, 4 * 0.3f * 0.3f, body.getMass(), 0.001f);
            }
            world.dispose();
            map.dispose();
        });
    }

    @Test
    public void everyItemIsBuiltFromItsTemplateOnTheOpenMap() {
        // Builds one entry per item. The second field cycles 1, 2, 3 and the third counts up from
        // 3, e.g. [id,1,3],[id,2,4],[id,3,5],[id,1,6].
        StringBuilder list = new StringBuilder("{list:[");
        int items = 0;
        for (Integer id : MapConstants.itemsNameHash.keySet()) {
            // BUTTON_RANDOM gets no entry and is not counted in items.
            if (id == MapConstants.BUTTON_RANDOM)
                continue;
            list.append(items == 0 ? "" : ",").append("[").append(id).append(",").append(1 + items % 3)
                    .append(",").append(3 + items).append("]");
            items++;
        }
        Data data = new Data();
        data.data = list.append("]}").toString();
        // Effectively final copy so the lambda below can read the count.
        int expected = items;

        GdxTestSupport.run(() -> {
            GameWorld gameWorld = new GameWorld(240, 400, GameWorld.GameMode.MAP_PLAY, data);
            List<GameObject> objects = gameWorld.getObjectsManager().getObjects();
            // One game object per list entry, each with at least one fixture.
            assertEquals(expected, objects.size());
            for (GameObject object : objects)
                assertTrue(object.getBody().getFixtureList().size > 0);
            gameWorld.dispose();
        });
    }

    @Test
    public void aPieceOffThePlatformIsSetOffByTheGroundAndOneOnItIsNot() {
        GdxTestSupport.run(() -> {
            // Stone.generateObjects below receives a template name but no map, so the editor
            // templates are placed in this static field first.
            GameWorld.mapObjectsTiledMap = new TmxMapLoader().load("map/map_editor.tmx");
            TiledMap map = new TmxMapLoader().load("map/map_open.tmx");
            World world = new World(new Vector2(0, -8.8f), true);
            // The contact listener is installed before stepping, so ground contacts get recorded.
            world.setContactListener(new MyContactListener(null));
            GameWorld.world = world;
            MapBodyManager manager = manager();
            manager.createPhysics(map, "physics_obj");
            Ground.generateObjects(world, map, manager);

            // Both stones start at 400 px high: x 30 falls beside the platform, x 240 lands on it.
            Stone beside = Stone.generateObjects("stone", world, manager, 30, 400);
            Stone above = Stone.generateObjects("stone", world, manager, 240, 400);
            // The stones are made dynamic only after creation, so gravity moves them.
            beside.getBody().setType(BodyDef.BodyType.DynamicBody);
            above.getBody().setType(BodyDef.BodyType.DynamicBody);
            // 180 steps of 1/60 s simulate 3 s, long enough for both stones to come to rest.
            for (int i = 0; i < 180; i++)
                world.step(1 / 60f, 6, 2);
            // A single update after stepping turns recorded contacts into the isExploded state.
            beside.update(world, 1 / 60f);
            above.update(world, 1 / 60f);

            assertTrue(beside.isExploded());
            assertFalse(above.isExploded());
            world.dispose();
            map.dispose();
            GameWorld.mapObjectsTiledMap.dispose();
        });
    }
}
