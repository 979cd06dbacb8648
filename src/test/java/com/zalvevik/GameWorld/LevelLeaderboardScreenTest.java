/*
 * Uploads scores to a local stub server, opens the Level7 leaderboard and reads its rows back from
 * the screen's actors. It then checks the friends view with the player signed out.
 */
package com.zalvevik.GameWorld;

import static com.zalvevik.GdxTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/** A level's leaderboard lists the scores saved for that level; friends need a Facebook sign-in. */
public class LevelLeaderboardScreenTest {

    @Test
    public void listsTheLevelsScoresAndFriendsNeedFacebook() throws Exception {
        GdxTestSupport.start();
        // The stub listens on ports 80 and 443 and keeps its data in a fresh temporary directory.
        StubServer server = StubServer.start(80, 443, Files.createTempDirectory("stub-server").toFile());
        // Saved so the finally block can restore the static sign-in flag for later tests.
        boolean loggedIn = PrefsLoader.isLoggedIn;
        try {
            server.trustInThisJvm();
            Constants.uploadScore("", "level-a", "Ann", "", 40, 40, 7, "LEVEL");
            Constants.uploadScore("", "level-b", "Bob", "", 90, 90, 7, "LEVEL");
            Constants.uploadScore("", "level-c", "Cid", "", 99, 99, 8, "LEVEL");
            // Uploads are asynchronous, so the screen is opened only after the stub holds all
            // three.
            waitFor(() -> server.scoreCount() == 3);

            LevelLeaderboardScreen screen = GdxTestSupport.call(() -> {
                LevelLeaderboardScreen opened = new LevelLeaderboardScreen(
                        new GameWorld("Level7", 240, 400, GameWorld.GameMode.LEVEL));
                GdxTestSupport.game().setScreen(opened);
                return opened;
            });
            waitFor(() -> rows(screen).size() == 2);
            // Only the two uploads carrying 7 are listed, ranked by score; Cid's upload with 8 is
            // not. Each row ends in a space, so the score label's own text carries one.
            assertEquals("[1 Bob 90 , 2 Ann 40 ]", rows(screen).toString());

            GdxTestSupport.run(() -> {
                PrefsLoader.isLoggedIn = false;
                // With isLoggedIn false, clicking the button named 2 must show the status message
                // rather than a list.
                GdxTestSupport.click(screen.contentGroup.getRoot().findActor("2"));
            });
            assertEquals("NOT CONNECTED TO FACEBOOK...", GdxTestSupport.call(() -> screen.statusMessage));
            assertEquals(0, rows(screen).size());
        } finally {
            PrefsLoader.isLoggedIn = loggedIn;
            server.stop();
        }
    }

    /** Each listed row as "rank name score". */
    private static List<String> rows(LevelLeaderboardScreen screen) {
        return GdxTestSupport.call(() -> {
            List<String> rows = new ArrayList<>();
            for (Actor actor : screen.contentGroup.getActors()) {
                // Rows live in the table of each ScrollPane among contentGroup's direct children.
                if (actor instanceof ScrollPane) {
                    for (Actor row : ((Table) ((ScrollPane) actor).getActor()).getChildren()) {
                        StringBuilder text = new StringBuilder();
                        // Cells 0, 2 and 3 hold the rank, name and score labels; cell 1 is left
                        // out of the text.
                        for (int cell : new int[] {0, 2, 3}) {
                            Label label = (Label) ((Table) row).getCells().get(cell).getActor();
                            text.append(cell > 0 ? " " : "").append(label.getText());
                        }
                        rows.add(text.toString());
                    }
                }
            }
            return rows;
        });
    }
}
