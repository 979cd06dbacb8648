/*
 * Drives MapEditor by firing touch events at its map area and reading its static Box2D world.
 * Pieces are compared as {item, x, y} triples turned into sorted text, because body order is not
 * fixed. Saved maps are read back from the local editor.txt, which each test starts without and
 * deletes afterwards. The tests place, drag and erase pieces, save with Back and reload, start a
 * MAP_TEST game with Test, check the tile-left choice, and check that a piece the editor drops
 * during a touch is not placed again.
 */
package com.zalvevik.mapStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.GameObjects.Box;
import com.zalvevik.GameObjects.Stone;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.GameObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map editor places, erases, saves (Back) and tests (Test) a map. */
public class MapEditorTest {

    private FileHandle file;

    @Before
    public void openEditor() {
        GdxTestSupport.start();
        // Deleted before each test so that the editor opens empty rather than loading an earlier
        // map.
        file = Gdx.files.local("editor.txt");
        file.delete();
    }

    @After
    public void removeEditorFile() {
        file.delete();
    }

    @AfterClass
    public static void backToMenu() {
        // The class ends on a fresh menu so that later test classes don't start inside the editor.
        GdxTestSupport.run(() -> Constants.goToScreen(new MainScreen()));
    }

    @Test
    public void backSavesThePlacedPiecesAndTheEditorReloadsThem() {
        List<Float[]> placed = GdxTestSupport.call(() -> {
            MapEditor editor = open();
            editor.currentItem = MapConstants.BUTTON_STONE;
            touch(editor.mapArea, 20, 60, 40, 100);
            // A dragged piece follows the finger, held 70 px (0.7 m) above it; the map area is 2 px a stage unit.
            assertEquals(0.8f, body(MapConstants.BUTTON_STONE).getPosition().x, 0.01f);
            // Worked: lifted at (40, 100), x = 40·2/100 = 0.8 m and y = (100·2 + 70)/100 = 2.7 m.
            assertEquals(2.7f, body(MapConstants.BUTTON_STONE).getPosition().y, 0.01f);
            place(editor, MapConstants.BUTTON_BOX_L, 150, 100);
            // A tapped piece's lower-left corner is at the finger, 70 px up: the 70 px box is centred 35 px beyond.
            assertEquals(3.35f, body(MapConstants.BUTTON_BOX_L).getPosition().x, 0.01f);
            // Worked: x = (150·2 + 35)/100 = 3.35 m and y = (100·2 + 70 + 35)/100 = 3.05 m.
            assertEquals(3.05f, body(MapConstants.BUTTON_BOX_L).getPosition().y, 0.01f);
            place(editor, MapConstants.BUTTON_GLASS, 60, 250);
            Body glass = body(MapConstants.BUTTON_GLASS);
            editor.currentItem = MapConstants.BUTTON_ERASE;
            // The centre is in metres; times 100 px/m and halved for 2 px per unit, that is ×50,
            // which puts the erase touch on the glass.
            touch(editor.mapArea, glass.getWorldCenter().x * 50, glass.getWorldCenter().y * 50);
            // Read before Back so that the list matches the live world that saveMap writes.
            List<Float[]> left = pieces();
            GdxTestSupport.click(editor.backButton);
            // Back saves and returns to the shared map store screen.
            assertSame(MapConstants.mapScreen, GdxTestSupport.game().getScreen());
            return left;
        });
        // The stone and the box remain, because the glass was erased.
        assertEquals(2, placed.size());

        // Read on the test thread after the call has returned, from the file that Back wrote.
        BodyDataList saved = new Json().fromJson(BodyDataList.class, file);
        assertEquals(toString(placed), toString(saved.list));

        List<Float[]> reloaded = GdxTestSupport.call(() -> {
            MapEditor editor = open();
            List<Float[]> pieces = pieces();
            GdxTestSupport.click(editor.backButton);
            return pieces;
        });
        assertEquals(toString(placed), toString(reloaded));
    }

    @Test
    public void testButtonPlaysThePlacedPiecesInMapTestMode() {
        GdxTestSupport.call(() -> {
            MapEditor editor = open();
            place(editor, MapConstants.BUTTON_STONE, 40, 100);
            place(editor, MapConstants.BUTTON_BOX_L, 150, 100);
            GdxTestSupport.click(buttonNamed(editor, MapEditor.BUTTON_TEST));
            try {
                GameWorld world = gameWorldOf((GameScreen) GdxTestSupport.game().getScreen());
                assertEquals(GameWorld.GameMode.MAP_TEST, world.currentMode);
                List<GameObject> objects = world.getObjectsManager().getObjects();
                assertEquals(2, objects.size());
                assertTrue(objects.get(0) instanceof Stone || objects.get(1) instanceof Stone);
                assertTrue(objects.get(0) instanceof Box || objects.get(1) instanceof Box);
                // One frame is rendered to step and draw the new world in map-test mode.
                GdxTestSupport.game().getScreen().render(1 / 60f);
            } finally {
                // Done in finally so a failed assertion still leaves the test on the store screen
                // and not inside a GameScreen.
                Constants.goToScreen(MapConstants.mapScreen);
            }
            return null;
        });
    }

    @Test
    public void theTileLeftItemIsNotTakenForTheRandomItem() {
        GdxTestSupport.run(() -> {
            MapEditor editor = open();
            GdxTestSupport.click(editor.getStage().getRoot().findActor("" + MapConstants.BUTTON_TILE));
            GdxTestSupport.click(editor.getStage().getRoot().findActor("" + MapConstants.BUTTON_TILE_LEFT));
            // Picking tile-left must leave currentItem on some item other than the random one.
            assertNotEquals(MapConstants.BUTTON_RANDOM, editor.currentItem);
            GdxTestSupport.click(editor.backButton);
        });
    }

    @Test
    public void aHeldPieceTheEditorDropsIsLeftAloneByTheRestOfTheTouch() {
        int bodies = GdxTestSupport.call(() -> {
            MapEditor editor = open();
            place(editor, MapConstants.BUTTON_STONE, 40, 100);
            place(editor, MapConstants.BUTTON_STONE, 40, 100);   // on the first one
            editor.currentItem = MapConstants.BUTTON_BOX_L;
            // touchDown on its own starts holding a box without lifting the finger.
            GdxTestSupport.fire(editor.mapArea, InputEvent.Type.touchDown, 150, 100);
            editor.render(1 / 60f);                               // the frame drops the box still held
            touch(editor.mapArea, 150, 100, 160, 120);           // the finger moves on and lifts
            int count = MapEditor.world.getBodyCount();
            GdxTestSupport.click(editor.backButton);
            return count;
        });
        // Only the two stones remain; a box placed again by the drag or the lift would make three.
        assertEquals(2, bodies);
    }

    private static MapEditor open() {
        MapEditor editor = new MapEditor();
        Constants.goToScreen(editor);
        return editor;
    }

    /** Picks an item and taps the map area at stage coordinates (x, y). */
    private static void place(MapEditor editor, int item, float x, float y) {
        editor.currentItem = item;
        touch(editor.mapArea, x, y);
    }

    private static Body body(int item) {
        Array<Body> bodies = new Array<Body>();
        MapEditor.world.getBodies(bodies);
        // The match is on the first fixture's user data, which holds the item id; the first such
        // body wins, and a missing one fails the test.
        for (Body body : bodies)
            if (body.getFixtureList().get(0).getUserData().equals(item))
                return body;
        throw new AssertionError("no piece " + item);
    }

    /** The editor's pieces in the order saveMap writes them: {item id, x, y}. */
    private static List<Float[]> pieces() {
        Array<Body> bodies = new Array<Body>();
        MapEditor.world.getBodies(bodies);
        List<Float[]> list = new ArrayList<Float[]>();
        // The user data is cast to int, unboxing the Integer before it widens to float.
        for (Body body : bodies)
            list.add(new Float[] {(float) (int) body.getFixtureList().get(0).getUserData(), body.getPosition().x,
                    body.getPosition().y});
        return list;
    }

    /** The pieces as sorted text, since the world lists its bodies in no fixed order. */
    private static String toString(List<Float[]> pieces) {
        List<String> text = new ArrayList<String>();
        // The id is formatted with no decimals and positions with two, so tiny float drift through
        // save and load does not break equality.
        for (Float[] piece : pieces)
            text.add(String.format("[%.0f %.2f %.2f]", piece[0], piece[1], piece[2]));
        Collections.sort(text);
        return text.toString();
    }

    static Actor buttonNamed(MapEditor editor, int name) {
        // Only top-level stage actors are scanned, so a button nested inside a table is not found.
        for (Actor actor : editor.getStage().getActors())
            if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Button && actor.getName().equals("" + name))
                return actor;
        throw new AssertionError("no button " + name);
    }

    static GameWorld gameWorldOf(GameScreen screen) throws Exception {
        // gameWorld is read by reflection; MapScreenTest uses this helper too.
        Field field = GameScreen.class.getDeclaredField("gameWorld");
        field.setAccessible(true);
        return (GameWorld) field.get(screen);
    }

    /**
     * A finger delivered to the actor's listeners: down at the first stage point (x, y), dragged through the
     * others, up at the last.
     */
    static void touch(Actor actor, float... xy) {
        // Worked: for {20, 60, 40, 100}, i = 0 fires down at (20, 60), i = 2 a drag at (40, 100),
        // and i = 4 equals the length, so up fires at min(4, 2) = index 2, again (40, 100).
        for (int i = 0; i <= xy.length; i += 2) {
            GdxTestSupport.fire(actor, i == 0 ? InputEvent.Type.touchDown
                    : i < xy.length ? InputEvent.Type.touchDragged : InputEvent.Type.touchUp,
                    xy[Math.min(i, xy.length - 2)], xy[Math.min(i, xy.length - 2) + 1]);
        }
    }
}
