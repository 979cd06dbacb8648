/*
 * Starts a stub server on ports 80 and 443 whose keys live in a temporary directory, uploads
 * scores through Constants, and opens the leaderboard on the game thread. It reads each table
 * row's rank, name and score cells back as text. The screen fills 20 rows first and adds the rest
 * once the pane is scrolled to the bottom. Without a server, the screen's private message field
 * must report no connection.
 */
package com.zalvevik.Screens;

import static com.zalvevik.GdxTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/** Scores the game uploads come back on the leaderboard, highest first, a page at a time. */
public class MainLeaderboardScreenTest {
    private static File keys;
    private StubServer server;

    @BeforeClass
    public static void startGame() throws Exception {
        // One key directory serves every server started in this class.
        keys = Files.createTempDirectory("stub-server").toFile();
        GdxTestSupport.start();
    }

    @After
    public void stopServer() {
        // Only the scroll test starts a server, so this check is needed.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void uploadedScoresShowHighestFirstAndTheNextPageOnScroll() throws Exception {
        server = StubServer.start(80, 443, keys);
        server.trustInThisJvm();
        // Twenty-two classic scores: Player1 has 10, up to Player22 with 220.
        for (int i = 1; i <= 22; i++) {
            Constants.uploadScore("", "player" + i, "Player" + i, "", i * 10, i * 10, 1, "CLASSIC");
        }
        Constants.uploadScore("", "player5", "Player5", "", 500, 500, 1, "CLASSIC");
        // This score is uploaded under the Tetris game type, so it never shows on tab 0. That is
        // why 900 is absent from the ranks below.
        Constants.uploadScore(MainScreen.TETRIS_GTYPE, "player1", "Player1", "", 900, 900, 1, "CLASSIC");
        // Waits until all 24 uploads have reached the server, so the screen sees them all.
        waitFor(() -> server.scoreCount() == 24);

        MainLeaderboardScreen screen = open();
        waitFor(() -> rows(screen).size() == 20);
        assertEquals("[1 Player5 500 , 2 Player22 220 , 3 Player21 210 ]", rows(screen).subList(0, 3).toString());

        GdxTestSupport.run(() -> {
            // The pane is laid out before being scrolled to the bottom; the change event is what
            // asks for the next page.
            screen.scrollPane.validate();
            screen.scrollPane.setScrollPercentY(1);
            screen.scrollPane.fire(new ChangeListener.ChangeEvent());
        });
        waitFor(() -> rows(screen).size() == 23);   // Player5's first score too
        assertEquals("[21 Player3 30 , 22 Player2 20 , 23 Player1 10 ]", rows(screen).subList(20, 23).toString());
    }

    @Test
    public void withoutTheServerTheScreenSaysNoInternet() throws Exception {
        MainLeaderboardScreen screen = open();
        Field message = MainLeaderboardScreen.class.getDeclaredField("message");
        message.setAccessible(true);
        // Reads the private field on the game thread until the message appears or 15 s pass.
        waitFor(() -> "NO INTERNET CONNECTION...".equals(GdxTestSupport.call(() -> message.get(screen))));
    }

    private static MainLeaderboardScreen open() {
        return GdxTestSupport.call(() -> {
            // Tab 0 is chosen before construction, so the screen opens on the classic list.
            PrefsLoader.setlastLeaderBoardTab(0);
            MainLeaderboardScreen screen = new MainLeaderboardScreen();
            GdxTestSupport.game().setScreen(screen);
            return screen;
        });
    }

    /** Each shown row as "rank name score". */
    private static List<String> rows(MainLeaderboardScreen screen) {
        return GdxTestSupport.call(() -> {
            List<String> rows = new ArrayList<>();
            for (Actor row : screen.innerContainer.getChildren()) {
                StringBuilder text = new StringBuilder();
                // Cells 0, 4 and 6 hold rank, name and score; the other cells are skipped. The
                // expected strings keep whatever the labels hold, including the space after each
                // score.
                for (int cell : new int[] {0, 4, 6}) {
                    Actor label = ((Table) row).getCells().get(cell).getActor();
                    text.append(cell > 0 ? " " : "").append(((Label) label).getText());
                }
                rows.add(text.toString());
            }
            return rows;
        });
    }
}
