package com.zalvevik.Screens;

import static com.zalvevik.GdxTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Test;

public class MainScreenTest {

    private static Actor button(int id) {
        return MainScreen.stage.getRoot().findActor(Integer.toString(id));
    }

    @Test
    public void firstStartShowsHowToPlayUntilResumeThenGameTypesLeadToModesAndBack() {
        GdxTestSupport.start();
        GdxTestSupport.run(() -> {
            GdxTestSupport.game().setScreen(null);   // MainScreen.hide disposes the static stage
            PrefsLoader.prefs.remove("howtoplay");
            GdxTestSupport.game().setScreen(new MainScreen());
            assertTrue(button(8).isVisible());        // resume, on the how-to-play panel
            assertFalse(button(18).isVisible());      // stones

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
}
