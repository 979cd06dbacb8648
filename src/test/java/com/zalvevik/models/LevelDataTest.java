/*
 * Checks LevelData's goal rules through tables of cases built by one helper: isLevelCleared for
 * every mix of goals, isGameOver together with the static reason text each call leaves, and the
 * hint text for each mix. In every case a goal of -1 means the goal is absent. A height played
 * counts from LevelData.baseHeight, so a height goal of 100 is met at baseHeight + 100.
 */
package com.zalvevik.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A level's goals: time is a limit in seconds, height (above the platform) and stones are minimums. */
public class LevelDataTest {

    private static LevelData level(int time, int height, int stones) {
        return new LevelData(time, height, stones, new Integer[]{15});
    }

    @Test
    public void eachGoalCombinationIsClearedOnlyWhenAllItsGoalsHold() {
        // top is the lowest played height that meets a height goal of 100: top clears and top - 1
        // fails.
        int top = LevelData.baseHeight + 100;
        // {time, height, stones} of the level, then {seconds, height, stones} played, then cleared?
        int[][] cases = {
                {-1, 100, -1, 0, top, 0, 1}, {-1, 100, -1, 0, top - 1, 0, 0},
                {-1, -1, 5, 0, 0, 5, 1}, {-1, -1, 5, 0, 0, 4, 0},
                {60, 100, -1, 60, top, 0, 1}, {60, 100, -1, 61, top, 0, 0}, {60, 100, -1, 10, top - 1, 0, 0},
                {60, -1, 5, 60, 0, 5, 1}, {60, -1, 5, 61, 0, 5, 0}, {60, -1, 5, 10, 0, 4, 0},
                {-1, 100, 5, 0, top, 5, 1}, {-1, 100, 5, 0, top - 1, 5, 0}, {-1, 100, 5, 0, top, 4, 0},
                {60, 100, 5, 60, top, 5, 1}, {60, 100, 5, 61, top, 5, 0}, {60, 100, 5, 0, top - 1, 5, 0},
                {60, 100, 5, 0, top, 4, 0},
                {60, -1, -1, 0, 0, 0, 0}, {-1, -1, -1, 0, 0, 0, 0},
        };
        // With no goals, or with a time limit alone, the level is never cleared. The limit is
        // inclusive, so 60 seconds clears a 60-second goal and 61 fails. Arrays.toString of the
        // row names the failing case.
        for (int[] c : cases)
            assertEquals(java.util.Arrays.toString(c), c[6] == 1, level(c[0], c[1], c[2]).isLevelCleared(c[3], c[4], c[5]));
    }

    @Test
    public void theGameIsOverWhenTimeIsUpOrAllStonesAreStackedBelowTheHeight() {
        // The last of 5 stones landing below top ends the game with "Height not achieved", while
        // one stone short only sets "Stack all stones". Reaching exactly the 60-second limit ends
        // the game, even though 60 seconds still counts as cleared above.
        int top = LevelData.baseHeight + 100;
        Object[][] cases = {
                {level(-1, 100, 5), 0, top - 1, 5, true, "Height not achieved"},
                {level(-1, 100, 5), 0, top, 5, false, "Try Again"},
                {level(-1, 100, 5), 0, top - 1, 4, false, "Stack all stones"},
                {level(60, -1, 5), 60, 0, 0, true, "You are too slow"},
                {level(60, 100, 5), 59, 0, 0, false, "Try Again"},
                {level(-1, 100, -1), 999, 0, 0, false, "Try Again"},
                {level(-1, -1, 5), 999, 0, 99, false, "Try Again"},
        };
        for (Object[] c : cases) {
            boolean over = ((LevelData) c[0]).isGameOver((Integer) c[1], (Integer) c[2], (Integer) c[3]);
            // gameOverReason is static and set by each call, so it is read straight after that
            // call, and it also labels the check on the result.
            assertEquals(c[5], LevelData.gameOverReason);
            assertEquals(c[5].toString(), c[4], over);
        }
    }

    @Test
    public void theHintNamesEveryGoal() {
        // The hint shows the height goal as a tenth, so 100 appears as 10. The parts always come
        // in the order height, stones, time, and a default LevelData gives "-1".
        assertEquals("Reach Height 10", level(-1, 100, -1).getHintMessage());
        assertEquals("Stack all the 5 stones", level(-1, -1, 5).getHintMessage());
        assertEquals("Reach Height 10 in 60 seconds", level(60, 100, -1).getHintMessage());
        assertEquals("Stack all the 5 stones in 60 seconds", level(60, -1, 5).getHintMessage());
        assertEquals("Reach Height 10 with 5 stones", level(-1, 100, 5).getHintMessage());
        assertEquals("Reach Height 10 with 5 stones in 60 seconds", level(60, 100, 5).getHintMessage());
        assertEquals("-1", new LevelData().getHintMessage());
    }
}
