/*
 * Checks PrefsLoader's keep-the-best rules for a throwaway player prefix. Level, stars, high score
 * and run time each ignore a worse later value, and reads of unsaved keys give their defaults.
 */
package com.zalvevik.ZBHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvevik.GdxTestSupport;

import org.junit.Test;

/** What a player has reached is kept at its best. */
public class PrefsLoaderTest {

    @Test
    public void levelsStarsScoresAndTimesKeepTheBest() {
        GdxTestSupport.start();
        GdxTestSupport.run(PrefsLoaderTest::keepTheBest);
    }

    private static void keepTheBest() {
        // nanoTime gives a prefix that no earlier run used, so the defaults asserted next are
        // those of keys that were never set.
        String player = "best" + System.nanoTime() + "_";

        assertEquals(1, PrefsLoader.getCurrentLevel(player));
        PrefsLoader.saveCurrentLevel(player, 5);
        // The lower level 3 does not replace 5.
        PrefsLoader.saveCurrentLevel(player, 3);
        assertEquals(5, PrefsLoader.getCurrentLevel(player));
        PrefsLoader.saveCurrentLevel(player, 80);
        // Saving 80 reads back as 72, so stored levels are capped there.
        assertEquals(72, PrefsLoader.getCurrentLevel(player));

        // -1 marks a level with no stars saved, which is kept apart from the 0 stars saved next.
        assertEquals(-1, PrefsLoader.getLevelStars(player, "Level1"));
        PrefsLoader.saveLevelStars(player, "Level1", 0);
        assertEquals(0, PrefsLoader.getLevelStars(player, "Level1"));
        PrefsLoader.saveLevelStars(player, "Level1", 2);
        PrefsLoader.saveLevelStars(player, "Level1", 1);
        assertEquals(2, PrefsLoader.getLevelStars(player, "Level1"));

        PrefsLoader.setHighScore(player, "CLASSIC", 40);
        PrefsLoader.setHighScore(player, "CLASSIC", 30);
        assertEquals(40, PrefsLoader.getHighScore(player, "CLASSIC"));
        assertEquals(0, PrefsLoader.getHighScore(player, "FREEPLAY"));

        PrefsLoader.saveRunTime(player, "Level1", 50);
        PrefsLoader.saveRunTime(player, "Level1", 70);
        // For run times the smaller one is kept: 50 stays after 70.
        assertEquals(50, PrefsLoader.getRunTime(player, "Level1"), 0);

        assertTrue(PrefsLoader.getReplay(player, "Level1").isEmpty());
    }
}
