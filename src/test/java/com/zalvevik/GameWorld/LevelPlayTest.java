/*
 * End-to-end tests that play through GameScreen, Levels and GameWorld, stepping render at fixed
 * deltas and checking game state, saved preferences and the score URLs requested. startGame runs
 * before each test and gives it a new player prefix in MainScreen.gtype, so progress saved under
 * that prefix starts empty. The helpers read private fields by reflection and fire touch events at
 * whatever the stage hits. tap, drop and startLevel build on them, and each test runs its body
 * through GdxTestSupport.run or call.
 */
package com.zalvevik.GameWorld;

import static com.zalvevik.GdxTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.Levels;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.mapStore.Data;
import com.zalvevik.models.LevelData;
import com.zalvevik.superclasses.PagedScrollPane;
import com.zalvevik.superclasses.GameObject;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays the game through its own input paths: the level buttons, InputStage's buttons and GameWorld's listener
 * on the play stage (stage coordinates; the scroll view maps them to the world as x*2, y*2).
 */
public class LevelPlayTest {

    @Before
    public void startGame() {
        GdxTestSupport.start();
        GdxTestSupport.run(() -> {
            MainScreen.gameType = MainScreen.GAME_STONES;
            MainScreen.gtype = "play" + System.nanoTime() + "_";   // a fresh player for each test
            PrefsLoader.setZoom(false);                                   // scroll view
            PrefsLoader.setHintShown();
        });
    }

    /**
     * Reads a declared field of type from owner even when it is private; reflection failures
     * become an AssertionError, so the test fails without declaring checked exceptions.
     */
    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static GameWorld world() {
        // The GameWorld is a private field of the shown GameScreen, so this works only while a
        // GameScreen is the current screen.
        return (GameWorld) field(GameScreen.class, GdxTestSupport.game().getScreen(), "gameWorld");
    }

    private static Stage stage() {
        return world().getInputStage().getStage();
    }

    private static void step(int frames, float delta) {
        // Each iteration renders one frame with the given delta, so frame counts, not wall time,
        // set how far the game runs.
        for (int i = 0; i < frames; i++)
            GdxTestSupport.game().getScreen().render(delta);
    }

    /** Touches the stage at (x, y) as Stage.touchDown delivers it. */
    private static void press(Stage stage, float x, float y, InputEvent.Type type) {
        // Only touchDown is hit-tested; a touchDown on empty space, and every drag, is fired at
        // the stage root.
        Actor target = type == InputEvent.Type.touchDown ? stage.hit(x, y, true) : null;
        GdxTestSupport.fire(target == null ? stage.getRoot() : target, type, x, y);
    }

    /** Lifts the finger: the stage hands touchUp to the listeners that took the touch. */
    private static void release(Stage stage) {
        stage.cancelTouchFocus();
    }

    /** Taps the visible actor of that name at its centre, which nothing may cover. */
    private static void tap(String name) {
        Stage stage = stage();
        Actor actor = null;
        // Only the stage's direct children are searched; if several visible actors share the name,
        // the last one, drawn on top, is taken.
        for (Actor a : stage.getActors())
            if (name.equals(a.getName()) && a.isVisible())
                actor = a;
        assertNotNull("visible button " + name, actor);
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Failing here means another actor covers the button, so a real tap would not reach it.
        assertEquals(actor, stage.hit(centre.x, centre.y, true));
        press(stage, centre.x, centre.y, InputEvent.Type.touchDown);
        release(stage);
    }

    /** Drops the next piece at stage x and waits until it lands or the game stops. */
    private static void drop(float x) {
        GameWorld world = world();
        // Stage y 300 maps to world y 600 in the scroll view.
        press(stage(), x, 300, InputEvent.Type.touchDown);
        release(stage());
        // At most 600 frames, ten seconds at 60 per second, waiting for the piece to touch
        // something or the game to stop; then 30 more frames, half a second, run before the next
        // drop.
        for (int i = 0; i < 600 && world.isRunning() && !world.currentObject.isTouched(); i++)
            step(1, 1 / 60f);
        step(30, 1 / 60f);
    }

    private static void startLevel(String level, GameWorld.GameMode mode) {
        GdxTestSupport.game().setScreen(new GameScreen(level, mode));
        // A level may open with its hint shown; the button named 4 closes it before play.
        if (world().isShowingHint())
            tap("4");
        assertTrue(world().isRunning());
    }

    @Test
    public void levelsScreenLocksPastTheCurrentLevelShowsStarsAndOpensALevel() {
        GdxTestSupport.run(() -> {
            // Level 12 becomes the player's current level, and Level1 gets two saved stars.
            PrefsLoader.saveCurrentLevel(MainScreen.gtype, 12);
            PrefsLoader.saveLevelStars(MainScreen.gtype, "Level1", 2);
            Levels levels = new Levels();
            GdxTestSupport.game().setScreen(levels);
            levels.render(1 / 60f);
            Group root = ((Stage) field(Levels.class, levels, "stage")).getRoot();
            assertNotNull(root.findActor("Level12"));
            // Levels past the current one get no actor at all.
            assertNull(root.findActor("Level13"));
            assertEquals(0, ((PagedScrollPane) field(Levels.class, levels, "scroll")).getScrollX(), 0);  // on level 12's page
            int lit = 0;
            // A breadth-first walk: the children of each Group are appended to the array the loop
            // is still reading, so nested images are reached too.
            Array<Actor> actors = new Array<Actor>(((Group) root.findActor("Level1")).getChildren());
            for (int i = 0; i < actors.size; i++) {
                if (actors.get(i) instanceof Group)
                    actors.addAll(((Group) actors.get(i)).getChildren());
                // The == test works because the skin returns the same Drawable instance for a name
                // each time.
                if (actors.get(i) instanceof Image
                        && ((Image) actors.get(i)).getDrawable() == AssetLoader.skin.getDrawable("star_on"))
                    lit++;
            }
            assertEquals(2, lit);

            // Clicking a level replaces the Levels screen with a GameScreen, which world() then
            // reads.
            GdxTestSupport.click(root.findActor("Level3"));
            assertEquals("Level3", world().getCurrentLevel());
            assertTrue(world().isLevelMode() && world().isShowingHint());
            assertEquals("Reach Height 55", world().getHint());
        });
    }

    @Test
    public void aLevelIsClearedByStackingItsStonesThenTheNextOneOpens() throws InterruptedException {
        // Cleared first so the later wait matches only requests made by this test.
        GdxTestSupport.requestedUrls().clear();
        GdxTestSupport.run(() -> {
            startLevel("Level1", GameWorld.GameMode.LEVEL);
            GameWorld world = world();

            // the ghost follows the finger, static and half see-through, and falls once let go
            press(stage(), 100, 300, InputEvent.Type.touchDown);
            GameObject ghost = world.currentObject;
            // After the drag the ghost's body sits at the dragged point, asserted here in Box2D
            // metres.
            press(stage(), 130, 290, InputEvent.Type.touchDragged);
            assertEquals(2.6f, ghost.getBody().getPosition().x, 0.01f);
            assertEquals(6.8f, ghost.getBody().getPosition().y, 0.01f);
            assertEquals(0.5f, ghost.getColor().a, 0.01f);
            release(stage());
            // 120 frames, two seconds at 60 per second, for the released ghost to fall and touch
            // down.
            step(120, 1 / 60f);
            assertTrue(ghost.isTouched());
            assertEquals(1, world.stones);

            // At most 20 drops; the loop ends as soon as the level stops running.
            for (int i = 0; i < 20 && world.isRunning(); i++)
                drop(120);
            assertTrue(world.isLevelClearedState());
            // Clearing Level1 with 15 stones earns three stars, saved for the player, and raises
            // the current level to 2.
            assertEquals(15, world.stones);
            assertEquals(3, world.levelStars);
            assertEquals(3, PrefsLoader.getLevelStars(MainScreen.gtype, "Level1"));
            assertEquals(2, PrefsLoader.getCurrentLevel(MainScreen.gtype));

            tap("4");                                   // next level
            assertEquals("Level2", world.getCurrentLevel());
            assertTrue(world.isShowingHint());
            // Moving on leaves no pieces from Level1 in the objects manager.
            assertEquals(0, world.getObjectsManager().getObjects().size());
        });
        // The score upload is asynchronous, so it is awaited outside the run block, as a saveScore
        // request whose query has mode=level.
        waitFor(() -> GdxTestSupport.requestedUrls().stream().anyMatch(
                url -> url.startsWith("http://game-server.example/rest/saveScore?") && url.contains("&mode=level&")));
    }

    @Test
    public void aPieceOnTheGroundEndsTheLevelAndRestartPlaysItAgain() {
        GdxTestSupport.run(() -> {
            startLevel("Level1", GameWorld.GameMode.LEVEL);
            GameWorld world = world();
            tap("6");                                   // rotate the next piece
            // itemSampleAngle holds the next piece's angle in degrees.
            assertEquals(90, world.itemSampleAngle, 0);
            press(stage(), 10, 300, InputEvent.Type.touchDown);   // beside the platform
            GameObject piece = world.currentObject;
            assertEquals(90, piece.getBody().getAngle() * MathUtils.radDeg, 0.1f);   // the body turns, not just its picture
            release(stage());
            // Up to 300 frames, five seconds, for the piece beside the platform to reach the
            // ground.
            for (int i = 0; i < 300 && world.isRunning(); i++)
                step(1, 1 / 60f);
            assertTrue(world.isGameOver());
            assertEquals("Try Again", LevelData.gameOverReason);
            assertTrue(piece.isTouched());              // whichever fixture the contact lists first

            // The name 6 belongs to the rotate button during play and to the restart button on the
            // game-over panel; tap takes whichever is visible.
            tap("6");                                   // restart
            step(1, 1 / 60f);
            assertTrue(world.isRunning());
            assertEquals(0, world.getObjectsManager().getObjects().size());
            // A restart clears the pieces and resets the rotation to 0.
            assertEquals(0, world.itemSampleAngle, 0);

            tap("3");                                   // pause, then back to the menu
            tap("5");
            assertTrue(GdxTestSupport.game().getScreen() instanceof MainScreen);
        });
    }

    @Test
    public void aNewPlayerIsAskedTheirNameAndItIsKeptAsTyped() {
        // typing supplies the text for the name prompt that the empty saved name brings up when
        // the level starts.
        GdxTestSupport.typing("Ada Lovelace", () -> GdxTestSupport.run(() -> {
            PrefsLoader.saveUserName("");
            startLevel("Level1", GameWorld.GameMode.FREEPLAY);
            assertEquals("Ada Lovelace", PrefsLoader.getUserName());
        }));
    }

    @Test
    public void aBrokenPieceCountsNoHeightForTheNextOne() {
        GdxTestSupport.run(() -> {
            startLevel("Level1", GameWorld.GameMode.FREEPLAY);
            GameWorld world = world();
            press(stage(), 10, 300, InputEvent.Type.touchDown);   // beside the platform: it breaks on the ground
            release(stage());
            GameObject broken = world.currentObject;
            // World.destroyBody clears the body's user data, so the loop waits until the broken
            // piece's body has been destroyed.
            for (int i = 0; i < 300 && broken.getBody().getUserData() == broken; i++)
                step(1, 1 / 60f);
            press(stage(), 120, 300, InputEvent.Type.touchDown);  // the next piece, let go high up
            release(stage());
            step(1, 1 / 60f);
            // height stays 0: the broken piece adds nothing to it.
            assertEquals(0, world.height);
        });
    }

    @Test
    public void theHudKeepsTheDefaultViewWhileTheCameraScrolls() {
        GdxTestSupport.run(() -> {
            Data data = new Data();
            // A one-piece map in BodyDataList's [itemId, x, y] form, positions in metres.
            data.data = "{list:[[24,2.4,3.0]]}";
            GdxTestSupport.game().setScreen(new GameScreen(GameWorld.GameMode.MAP_PLAY, data));
            OrthographicCamera view = new OrthographicCamera();
            // The expected matrix is a plain 480x800 view.
            view.setToOrtho(false, 480, 800);
            for (int i = 0; i < 3; i++)
                world().getRenderer().scrollUpCamera();
            step(1, 1 / 60f);
            // After three camera scrolls the renderer's HUD matrix must still equal that
            // unscrolled view.
            assertArrayEquals(view.combined.val,
                    ((Matrix4) field(GameRenderer.class, world().getRenderer(), "defaultCameraMatrix")).val, 0.0001f);
        });
    }

    @Test
    public void aTimedLevelEndsWhenItsTimeIsUp() {
        GdxTestSupport.run(() -> {
            startLevel("Level9", GameWorld.GameMode.LEVEL);   // 30 stones in 65 seconds
            // 420 frames of 0.15 s make 63 s, still within the limit; 20 more make 66 s, past 65,
            // so the level ends.
            step(420, 0.15f);
            assertTrue(world().isRunning());
            step(20, 0.15f);
            assertTrue(world().isGameOver());
            assertEquals("You are too slow", LevelData.gameOverReason);
        });
    }

    @Test
    public void classicKeepsTheHighScoreAndUploadsIt() throws InterruptedException {
        GdxTestSupport.requestedUrls().clear();
        // call returns the block's result, so the score can be checked against the upload after
        // the block finishes.
        int score = GdxTestSupport.call(() -> {
            startLevel("Level1", GameWorld.GameMode.CLASSIC);
            GameWorld world = world();
            // A first drop at x 120 puts a piece on the platform, so the score ends above zero.
            drop(120);
            for (int i = 0; i < 10 && world.isRunning(); i++)
                drop(10);                               // a mine that goes off beside the platform ends nothing
            assertTrue(world.isGameOver());
            assertTrue(world.getScore() > 0);
            assertEquals(world.getScore(), PrefsLoader.getHighScore(MainScreen.gtype, "CLASSIC"));
            return world.getScore();
        });
        // The URL carries the high score as an int and the score as a float: a score of 12 gives
        // highscore=12&score=12.0&.
        waitFor(() -> GdxTestSupport.requestedUrls().stream().anyMatch(url -> url.startsWith(
                "http://game-server.example/rest/saveScore?highscore=" + score + "&score=" + (float) score + "&")
                && url.contains("&mode=classic&")));
    }

    @Test
    public void practiceChoosesItsItemAndNeverEnds() {
        GdxTestSupport.run(() -> {
            startLevel("Level1", GameWorld.GameMode.PRACTICE);
            GameWorld world = world();
            step(1, 1 / 60f);                            // lays out the item chooser
            Actor chooser = world.getInputStage().scrollPane.findActor("16");   // stone_v in the item chooser
            Vector2 centre = chooser.localToStageCoordinates(new Vector2(chooser.getWidth() / 2, chooser.getHeight() / 2));
            press(stage(), centre.x, centre.y, InputEvent.Type.touchDown);
            release(stage());
            assertEquals(16, world.choiceItem);
            assertNull(world.currentObject);            // the chooser is no play area

            // A practice piece dropped beside the platform is removed while the game keeps
            // running, so no objects remain.
            drop(10);
            step(60, 1 / 60f);
            assertTrue(world.isRunning());
            assertEquals(0, world.getObjectsManager().getObjects().size());
            drop(120);
            // The second drop uses the chosen item 16, which MapConstants names stone_v.
            assertEquals("stone_v", com.zalvevik.mapStore.MapConstants.itemsNameHash.get(world.currentItem));
            assertEquals(1, world.stones);
        });
    }

    @Test
    public void pauseSoundMusicZoomAndCameraAreKept() {
        GdxTestSupport.run(() -> {
            startLevel("Level1", GameWorld.GameMode.FREEPLAY);
            GameWorld world = world();
            // Freeplay starts in choice mode, with the item chooser shown.
            assertTrue(world.isChoiceMode);
            tap("3");
            assertTrue(world.isPaused());
            tap("17");                                  // sound off
            tap("16");                                  // music off
            assertFalse(PrefsLoader.getSound() || PrefsLoader.getMusic() || Constants.isSoundOn);
            tap("14");
            tap("15");
            // Buttons 14 and 15 turn sound and music back on, checked both in prefs and in
            // Constants.isSoundOn.
            assertTrue(PrefsLoader.getSound() && PrefsLoader.getMusic() && Constants.isSoundOn);
            tap("4");
            assertTrue(world.isRunning());
            tap("8");                                   // hint, above the item chooser
            assertTrue(world.isShowingHint());
            tap("4");
            assertTrue(world.isRunning());

            tap("27");                                  // zoom in: the whole tower on screen
            assertTrue(PrefsLoader.getZoom());
            // Zoom and GameWorld.isSCROLL_VIEW flip together, with zoom on meaning no scroll view.
            assertFalse(GameWorld.isSCROLL_VIEW);
            tap("28");
            assertFalse(PrefsLoader.getZoom());
            assertTrue(GameWorld.isSCROLL_VIEW);

            tap("10");                                  // camera
            assertTrue(world.isScreenshotState());
            assertTrue(GameWorld.screenShot.hasParent());
            assertTrue(GameWorld.screenshot_fh.exists());
            // Deleting the screenshot directory keeps the saved file from outliving the test.
            GameWorld.screenshot_fh.parent().deleteDirectory();
            tap("26");                                  // close
            assertTrue(world.isRunning());
            // Closing the screenshot removes its actor from the stage and resumes play.
            assertFalse(GameWorld.screenShot.hasParent());
        });
    }

    @Test
    public void starsFollowTheScoreAgainstTheLevelsBestScore() {
        GdxTestSupport.run(() -> {
            // Each pair is a score and the stars it should earn; 24 and 23, and 15 and 14, are
            // neighbouring scores that earn different counts.
            int[][] scoreStars = {{30, 3}, {24, 2}, {23, 1}, {15, 1}, {14, 0}};
            for (int[] expected : scoreStars) {
                startLevel("Level1", GameWorld.GameMode.LEVEL);
                GameWorld world = world();
                world.maxStones = expected[0];
                // With maxHeight at the base height, the score equals maxStones, as the next
                // assertion checks.
                world.maxHeight = LevelData.baseHeight;
                world.setLevelCleared();
                step(1, 1 / 60f);
                assertEquals(expected[0], world.getScore());
                assertEquals("score " + expected[0], expected[1], world.levelStars);
            }
            // The saved stars stay at the best result, 3, after the later clears with fewer stars.
            assertEquals(3, PrefsLoader.getLevelStars(MainScreen.gtype, "Level1"));
            tap("6");                                   // restart from the cleared panel
            step(1, 1 / 60f);
            assertTrue(world().isRunning());

            // Level72 is cleared directly through setLevelCleared, without placing any piece.
            startLevel("Level72", GameWorld.GameMode.LEVEL);
            world().setLevelCleared();
            step(1, 1 / 60f);
            assertTrue(world().isLevelClearedState());
            assertFalse(stage().getRoot().findActor("4").isVisible());   // no level after the last
        });
    }
}
