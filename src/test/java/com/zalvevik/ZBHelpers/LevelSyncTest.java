/*
 * Uploads two LEVEL scores for one player to a local stub server, one for each game type, then has
 * the level sync read them back and waits for the stored current levels to reach 12 and 5. The
 * player's earlier levels are captured on the game thread first and written back in the finally
 * block, so the raised levels don't leak into later tests.
 */
package com.zalvevik.ZBHelpers;

import static com.zalvevik.GdxTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.zalvevik.GdxTestSupport;
import com.zalvevik.Screens.MainScreen;

import org.junit.Test;

import java.nio.file.Files;

import stubs.StubServer;

/** The main menu's level sync unlocks the highest levels the game server knows for the player. */
public class LevelSyncTest {

    @Test
    public void syncUnlocksTheLevelsTheServerReports() throws Exception {
        GdxTestSupport.start();
        // The stub listens on the HTTP and HTTPS ports and keeps its data in a new temporary
        // directory, so scores from earlier runs are not there.
        StubServer server = StubServer.start(80, 443, Files.createTempDirectory("stub-server").toFile());
        int[] before = GdxTestSupport.call(() -> new int[] {PrefsLoader.getCurrentLevel(""),
                PrefsLoader.getCurrentLevel(MainScreen.TETRIS_GTYPE)});
        try {
            // The player's scores from another device: stones up to level 12, tetris up to level 5.
            Constants.uploadScore("", "synced-player", "Sync", "", 50, 50, 12, "LEVEL");
            Constants.uploadScore(MainScreen.TETRIS_GTYPE, "synced-player", "Sync", "", 50, 50, 5, "LEVEL");
            // Uploads finish asynchronously, and a sync started before both arrived could find
            // only one of them.
            waitFor(() -> server.scoreCount() == 2);

            // The sync also completes asynchronously, so each stored level is polled for rather
            // than asserted at once.
            Constants.syncCurrentLevel("synced-player");
            waitFor(() -> PrefsLoader.getCurrentLevel("") == 12);
            waitFor(() -> PrefsLoader.getCurrentLevel(MainScreen.TETRIS_GTYPE) == 5);
        } finally {
            server.stop();
            GdxTestSupport.run(() -> {
                PrefsLoader.prefs.putInteger("currentLevel", before[0]);
                PrefsLoader.prefs.putInteger(MainScreen.TETRIS_GTYPE + "currentLevel", before[1]);
                PrefsLoader.prefs.flush();
            });
        }
    }
}
