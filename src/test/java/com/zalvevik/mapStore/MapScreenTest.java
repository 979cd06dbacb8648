/*
 * Runs the map store against a stub server started once for the class, seeding maps through its
 * saveMap URL and reading its search and fetch URLs back. Tests build worlds from map JSON and
 * check the update prompt for unknown piece ids. They also list, open and play a map, keep a late
 * fetch answer with its own row, count one play after a box breaks, upload a map and fetch it
 * whole, limit delete to the player's own maps, and load the next page on scrolling. Rows are
 * found by the name prefix "map_id=<id>&", and buttons by number among the stage's top-level
 * actors.
 */
package com.zalvevik.mapStore;

import static com.zalvevik.GdxTestSupport.click;
import static com.zalvevik.GdxTestSupport.waitFor;
import static com.zalvevik.mapStore.MapEditorTest.gameWorldOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zalvevik.GameObjects.Box;
import com.zalvevik.GameObjects.Stone;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.GameObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubServer;

/** The map store lists the server's maps, plays a selected one and deletes the player's own. */
public class MapScreenTest {

    /**
     * Two pieces given as [id, x, y]: 14 builds a Stone and 24 a Box, as the first test shows.
     */
    private static final String TOWER = "{list:[[14,2.4,3.0],[24,1.0,3.0]]}";
    /**
     * Started once for the class, so maps saved by one test are still on the server for the tests
     * after it.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        GdxTestSupport.start();
        server = StubServer.start(80, 443, Files.createTempDirectory("stub-server").toFile());
        server.trustInThisJvm();
    }

    @AfterClass
    public static void stop() {
        server.stop();
        // Leaves the game on a fresh menu for later test classes.
        GdxTestSupport.run(() -> Constants.goToScreen(new MainScreen()));
    }

    @Test
    public void mapJsonBuildsItsPiecesAndSkipsUnknownOnes() {
        GdxTestSupport.run(() -> {
            Constants.goToScreen(MapConstants.mapScreen);
            Data data = new Data();
            // Id 99 is unknown to this game, so only the Stone and the Box are built, in list
            // order.
            data.data = "{list:[[14,2.4,3.0],[99,1.5,3.0],[24,1.0,3.0]]}";
            List<GameObject> objects = new GameWorld(240, 400, GameWorld.GameMode.MAP_PLAY, data).getObjectsManager()
                    .getObjects();
            assertEquals(2, objects.size());
            assertTrue(objects.get(0) instanceof Stone);
            assertTrue(objects.get(1) instanceof Box);
        });
    }

    @Test
    public void playAsksForAnUpdateWhenAMapHasPiecesThisGameLacks() {
        GdxTestSupport.run(() -> {
            MapScreen screen = MapConstants.mapScreen;
            Constants.goToScreen(screen);
            Data data = new Data();
            data.data = "{list:[[14,2.4,3.0],[99,1.5,3.0]]}";
            // A bare Table carrying the map data as its user object acts as the selected row
            // without a fetch.
            screen.currentListActor = new Table();
            screen.currentListActor.setUserObject(data);
            // Button 9 is play; a map with an unknown piece keeps the store open and shows the
            // "Update Required" dialog instead of starting a game.
            click(button(screen, 9));
            assertSame(screen, GdxTestSupport.game().getScreen());
            Dialog dialog = dialog(screen);
            assertEquals("Update Required", dialog.getTitleLabel().getText().toString());
            // Removed so that the dialog lookups in later tests don't find it.
            dialog.remove();
        });
    }

    @Test
    public void storeListsASavedMapAndPlaysIt() throws Exception {
        saveMap("Tower", "someone@example.com", TOWER);
        MapScreen screen = openNewTab();
        Actor row = waitForRow(screen, "Tower");
        Button play = GdxTestSupport.call(() -> {
            // Tapping the row fetches its map, and play becomes visible only once the map has
            // arrived, hence the wait.
            click(row);
            return button(screen, 9);
        });
        waitFor(() -> GdxTestSupport.call(play::isVisible));
        GdxTestSupport.call(() -> {
            click(play);
            try {
                GameWorld world = gameWorldOf((GameScreen) GdxTestSupport.game().getScreen());
                assertEquals(GameWorld.GameMode.MAP_PLAY, world.currentMode);
                assertEquals("Tower", world.mapData.map_id);
                assertEquals(2, world.getObjectsManager().getObjects().size());
                GdxTestSupport.game().getScreen().render(1 / 60f);
            } finally {
                // Done in finally so a failure doesn't leave a GameScreen running.
                Constants.goToScreen(screen);
            }
            return null;
        });
    }

    @Test
    public void aMapArrivingAfterAnotherRowIsTappedStaysWithItsOwnRow() throws Exception {
        saveMap("First", "someone@example.com", TOWER);
        saveMap("Second", "someone@example.com", TOWER);
        MapScreen screen = openNewTab();
        Actor first = waitForRow(screen, "First");
        Actor second = waitForRow(screen, "Second");
        List<Net.HttpResponseListener> fetches = new ArrayList<>();
        // Both rows are tapped while their fetches are held, so the first map's answer arrives
        // after the second row has been selected.
        GdxTestSupport.run(() -> GdxTestSupport.holdingRequests("/fetchMap?", fetches::add, () -> {
            click(first);
            click(second);
        }));
        GdxTestSupport.run(() -> fetches.get(0).handleHttpResponse(GdxTestSupport.answer("first map")));
        GdxTestSupport.run(() -> {
            // The late answer goes to the first row's own Data, and play stays hidden because the
            // selected second row has no map yet.
            assertEquals("first map", ((Data) first.getUserObject()).data);
            assertFalse(button(screen, 9).isVisible());
        });
        GdxTestSupport.run(() -> fetches.get(1).handleHttpResponse(GdxTestSupport.answer("second map")));
        GdxTestSupport.run(() -> {
            assertEquals("second map", ((Data) second.getUserObject()).data);
            // Play shows once the second row's own answer has arrived.
            assertTrue(button(screen, 9).isVisible());
        });
    }

    @Test
    public void tappingABoxInAPlayedMapSetsItOffAndCountsOnePlay() throws Exception {
        Data data = new Data();
        data.map_id = "Boxed";
        data.user_id = "someone@example.com";
        data.data = "{list:[[24,2.4,3.0]]}";
        saveMap(data.map_id, data.user_id, data.data);
        GameWorld world = GdxTestSupport.call(() -> {
            Constants.goToScreen(new GameScreen(GameWorld.GameMode.MAP_PLAY, data));
            return gameWorldOf((GameScreen) GdxTestSupport.game().getScreen());
        });
        GameObject box = world.getObjectsManager().getObjects().get(0);
        Actor root = world.getInputStage().getStage().getRoot();
        try {
            // The finger stays down until the box breaks: on lifting, the ball leaves within 0.1 s, which one
            // slow frame can take before the world steps.
            Vector2 centre = GdxTestSupport.call(() -> box.getBody().getWorldCenter().cpy().scl(100 / 2f));
            GdxTestSupport.run(() -> GdxTestSupport.fire(root, InputEvent.Type.touchDown, centre.x, centre.y));
            waitFor(() -> GdxTestSupport.call(box::isDestroyed));
            GdxTestSupport.run(() -> GdxTestSupport.fire(root, InputEvent.Type.touchUp, centre.x, centre.y));
            // The single touch counts as exactly one try.
            assertEquals(1, world.tries);
            // The map was saved with tries=2, so one saveMapPlay lifts its listed plays from 2 to
            // 3.
            waitFor(() -> plays("Boxed") == 3);
            // Exactly one saveMapPlay request was made, so the play was not reported twice.
            assertEquals(1, GdxTestSupport.requestedUrls().stream().filter(url -> url.contains("saveMapPlay?map_id=Boxed&")).count());
        } finally {
            GdxTestSupport.run(() -> Constants.goToScreen(MapConstants.mapScreen));
        }
    }

    @Test
    public void anUploadedMapKeepsItsDataWhole() throws Exception {
        // Quotes, spaces and an ampersand fail the final equality if the uploaded data reaches the
        // server changed in any way.
        String json = "{\"list\": [[24, 2.4, 3.0]], \"by\": \"A & B\"}";
        GdxTestSupport.typing("Upload", () -> GdxTestSupport.call(() -> {   // the name the player types
            Data data = new Data();
            data.data = json;
            Constants.goToScreen(new GameScreen(GameWorld.GameMode.MAP_TEST, data));
            click(gameWorldOf((GameScreen) GdxTestSupport.game().getScreen()).getInputStage().getStage().getRoot()
                    .findActor("22"));                          // upload
            return null;
        }));
        // The fetch waits until the upload has switched the game back to the store screen.
        waitFor(() -> GdxTestSupport.call(() -> GdxTestSupport.game().getScreen() == MapConstants.mapScreen));
        // Fetched under the typed name and the launcher's user id.
        assertEquals(json, GdxTestSupport.fetch("http://mapstore.example/destroyboxes/rest/fetchMap?map_id=Upload&user_id="
                + GdxTestSupport.USER_ID));
    }

    @Test
    public void onlyTheOwnMapOffersDeleteAndDeletingRemovesIt() throws Exception {
        saveMap("Mine", GdxTestSupport.USER_ID, TOWER);
        saveMap("Theirs", "someone@example.com", TOWER);
        MapScreen screen = openNewTab();
        Actor theirs = waitForRow(screen, "Theirs");
        Actor mine = waitForRow(screen, "Mine");
        GdxTestSupport.run(() -> {
            click(theirs);
            // Delete shows only for a map whose user id is the player's own.
            assertFalse(screen.deleteButton.isVisible());
            click(mine);
            assertTrue(screen.deleteButton.isVisible());
            click(screen.deleteButton);
            // Yes is found by its label and fired with a change event, as a click on it would do.
            for (Actor actor : dialog(screen).getButtonTable().getChildren())
                if (((TextButton) actor).getText().toString().equals("Yes"))
                    actor.fire(new ChangeListener.ChangeEvent());
        });
        waitFor(() -> GdxTestSupport.call(() -> row(screen, "Mine") == null));
        // The server's search for the player's maps no longer lists Mine.
        assertFalse(GdxTestSupport.fetch("http://mapstore.example/destroyboxes/rest/searchMapsNew?player_id="
                + GdxTestSupport.USER_ID + "&search_term=" + GdxTestSupport.USER_ID + "&page_no=1").contains("\"Mine\""));
    }

    @Test
    public void scrollingToTheEndOfTheListLoadsTheNextPage() throws Exception {
        // 21 maps, one more than the 20 rows the first page shows.
        for (int i = 1; i <= 21; i++)
            saveMap("Page" + i, "someone@example.com", TOWER);
        MapScreen screen = openNewTab();
        // The first page holds Page2 but not Page1, which only the next page brings.
        waitForRow(screen, "Page2");
        assertEquals(20, (int) GdxTestSupport.call(() -> screen.innerContainer.getChildren().size));
        GdxTestSupport.run(() -> {
            // validate lays out the pane so that its scroll range is known before it is set to
            // 100%.
            screen.scrollPane.validate();
            screen.scrollPane.setScrollPercentY(1);
            // The change event reaches the pane's listeners, which load the next page once the
            // list is scrolled to its end.
            screen.scrollPane.fire(new ChangeListener.ChangeEvent());
        });
        waitForRow(screen, "Page1");
    }

    /** The plays the store lists for a map: the uploaded tries, then one per saveMapPlay. */
    private static int plays(String mapId) {
        // Takes the first "plays" value in the search answer; -1 when there is none, so a wait on
        // a count keeps polling.
        Matcher plays = Pattern.compile("\"plays\":(\\d+)").matcher(GdxTestSupport.fetch(
                "http://mapstore.example/destroyboxes/rest/searchMapsNew?player_id=x&search_term=" + mapId + "&page_no=1"));
        return plays.find() ? Integer.parseInt(plays.group(1)) : -1;
    }

    private static void saveMap(String name, String user, String data) throws Exception {
        // Each map is saved with tries=2, which seeds its plays, and with its data URL-encoded.
        assertEquals("OK", GdxTestSupport.fetch("http://api.example/destroyboxes/rest/saveMap?tries=2&map_id=" + name
                + "&user_id=" + user + "&fbid=" + user + "&data=" + URLEncoder.encode(data, "UTF-8")));
    }

    /** Opens the store on its "new" tab, which asks the server for the newest maps. */
    private static MapScreen openNewTab() {
        return GdxTestSupport.call(() -> {
            MapScreen screen = MapConstants.mapScreen;
            Constants.goToScreen(screen);
            click(button(screen, 6));
            return screen;
        });
    }

    private static Actor row(MapScreen screen, String mapId) {
        // The "&" after the id keeps "Page1" from matching Page10 to Page19.
        for (Actor row : screen.innerContainer.getChildren())
            if (row.getName().startsWith("map_id=" + mapId + "&"))
                return row;
        return null;
    }

    private static Actor waitForRow(MapScreen screen, String mapId) throws InterruptedException {
        // Each check runs on the game thread while the wait polls from the test thread; the row is
        // looked up again once it is found.
        waitFor(() -> GdxTestSupport.call(() -> row(screen, mapId) != null));
        return GdxTestSupport.call(() -> row(screen, mapId));
    }

    private static Button button(MapScreen screen, int name) {
        // Searches the stage that holds the list, which is where the play button and dialogs are
        // added.
        for (Actor actor : screen.innerContainer.getStage().getActors())
            if (actor instanceof Button && ("" + name).equals(actor.getName()))
                return (Button) actor;
        throw new AssertionError("no button " + name);
    }

    private static Dialog dialog(MapScreen screen) {
        for (Actor actor : screen.innerContainer.getStage().getActors())
            if (actor instanceof Dialog)
                return (Dialog) actor;
        throw new AssertionError("no dialog");
    }
}
