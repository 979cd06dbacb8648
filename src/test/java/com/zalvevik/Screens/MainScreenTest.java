/*
 * Drives the main menu on the game thread and finds its buttons by the number each is named with
 * on MainScreen's static stage. Each test first reopens the menu as on a first start, so the
 * results don't depend on what ran before. The checks cover which panel's buttons are visible
 * after each click, the game-type static fields that a choice sets, the pages that rate and like
 * open, and that visiting Levels and coming back leaves the managed mesh status as it was.
 */
package com.zalvevik.Screens;

import static com.zalvevik.GdxTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Test;

public class MainScreenTest {

    /**
     * Looks the button up by name under the stage root, so it yields null if no actor carries that
     * number; a MainScreen must have built the stage first.
     */
    private static Actor button(int id) {
        return MainScreen.stage.getRoot().findActor(Integer.toString(id));
    }

    /** A fresh main menu, as on a first start (call on the game thread). */
    private static void openFirstStart() {
        // Clearing the screen first means the new MainScreen below is built only after the old
        // one's hide has run.
        GdxTestSupport.game().setScreen(null);   // MainScreen.hide disposes the static stage
        // Without the howtoplay key the menu opens on the how-to-play panel, which the first test
        // expects.
        PrefsLoader.prefs.remove("howtoplay");
        GdxTestSupport.game().setScreen(new MainScreen());
    }

    @Test
    public void firstStartShowsHowToPlayUntilResumeThenGameTypesLeadToModesAndBack() {
        GdxTestSupport.start();
        GdxTestSupport.run(() -> {
            openFirstStart();
            assertTrue(button(8).isVisible());        // resume, on the how-to-play panel
            assertFalse(button(18).isVisible());      // stones

            // Resume records how-to-play as shown in the preferences and swaps the panel for the
            // two game-type buttons.
            click(button(8));
            assertTrue(PrefsLoader.isHowToPlayShown());
            assertFalse(button(8).isVisible());
            assertTrue(button(18).isVisible() && button(19).isVisible());
            assertFalse(button(7).isVisible());       // levels

            click(button(19));                        // tetris
            assertEquals(MainScreen.GAME_TETRIS, MainScreen.gameType);
            assertEquals("tetris_", MainScreen.gtype);
            assertTrue(button(7).isVisible() && button(10).isVisible() && button(13).isVisible() && button(17).isVisible());
            assertFalse(button(18).isVisible());

            // Back returns from the mode buttons to the game-type buttons without resetting the
            // chosen game type.
            click(button(20));                        // back
            assertTrue(button(18).isVisible());
            assertFalse(button(7).isVisible());

            click(button(18));                        // stones
            assertEquals(MainScreen.GAME_STONES, MainScreen.gameType);
            assertEquals("", MainScreen.gtype);

            click(button(16));                        // hint shows how to play again
            assertTrue(button(8).isVisible());
            assertFalse(button(7).isVisible());
        });
    }

    @Test
    public void rateAndLikeOpenTheirPages() {
        GdxTestSupport.start();
        // Cleared before the run so that the assertion below sees only this test's two URIs, in
        // click order.
        GdxTestSupport.openedUris().clear();
        GdxTestSupport.run(() -> {
            openFirstStart();
            click(button(0));                         // rate
            click(button(9));                         // like
        });
        assertEquals("[https://play.google.com/store/apps/details?id=com.example.puzzlegame, "
                + "https://www.facebook.com/example-studio]", GdxTestSupport.openedUris().toString());
    }

    @Test
    public void levelsAndBackLeaveNoBatchBehind() {
        GdxTestSupport.start();
        GdxTestSupport.run(() -> {
            openFirstStart();
            // The status is taken before Levels opens; a mesh that Levels makes and never disposes
            // would make the string differ after returning.
            String meshes = Mesh.getManagedStatus();
            click(button(7));                         // levels
            assertTrue(GdxTestSupport.game().getScreen() instanceof Levels);
            Constants.goToScreen(new MainScreen());   // as its back button does
            assertEquals(meshes, Mesh.getManagedStatus());
        });
    }
}
