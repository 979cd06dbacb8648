/*
 * Shows one level's leaderboard. show builds a 480x800 batch for text and a stage for the buttons,
 * then requests the global ranks for the current level. loadScores sets loading and hands the URL
 * to LeaderboardRequestTask; jsonparse turns the JSON reply into ScoreboardEntry objects, and
 * refreshList rebuilds the scrolling list of rows from them. render draws the background, heading
 * and status through the batch, then the stage on top. hide disposes the stage and batch, so show
 * must run again before the next render.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.leaderboard.LeaderboardJSONModel;
import com.zalvevik.leaderboard.ScoreboardEntry;
import com.zalvevik.leaderboard.SingleEntry;

import java.util.ArrayList;

/**
 * The scores of one level, global or among Facebook friends. Buttons (named for
 * LeaderboardButtonListener): 1 refresh, 2 friends, 3 global, 4 Facebook sign-in; back goes to the
 * main menu. The helpers append the level number to baseUrl/friendsUrl.
 */
public class LevelLeaderboardScreen implements Screen {

    /**
     * These ids become the buttons' actor names as strings, "1" to "4", through addButton.
     */
    static final int BUTTON_REFRESH = 1;
    static final int BUTTON_FRIENDS = 2;
    static final int BUTTON_GLOBAL = 3;
    static final int BUTTON_FACEBOOK = 4;

    /**
     * Drawn under the heading; refreshList replaces it with "" once scores exist, or with "NO
     * HIGHSCORES YET".
     */
    String statusMessage = "LOADING HIGHSCORES...";
    String errorMessage = "NO INTERNET CONNECTION...";
    boolean loading;
    String heading = "TOP 101 OF WEEK";
    /**
     * Built once when the screen is constructed, so the user id read here is the one set at that
     * time; the level number is appended later.
     */
    String baseUrl = "https://scores.example/stonepillar/rest/fetchLevelGlobalRanks?player_id=" + Constants.user_id + "&level=";
    String friendsUrl = "https://scores.example/stonepillar/rest/fetchLevelFriendsRanks?fbid=" + PrefsLoader.getFBId()
            + "&player_id=" + Constants.user_id + "&level=";
    final GameWorld gameworld;
    /** Holds the buttons and the score list, a ScrollPane. */
    Stage contentGroup;

    private final Skin skin = AssetLoader.skin;
    private SpriteBatch batcher;
    private Button facebookButton;
    private ArrayList<ScoreboardEntry> entries = new ArrayList<ScoreboardEntry>();

    public LevelLeaderboardScreen(GameWorld gameworld) {
        this.gameworld = gameworld;
    }

    @Override
    public void show() {
        batcher = new SpriteBatch();
        OrthographicCamera camera = new OrthographicCamera();
        // Text is drawn in a 480x800 view, twice the stage's 240x400.
        camera.setToOrtho(false, 480, 800);
        batcher.setProjectionMatrix(camera.combined);
        // The positions below treat the stage as 400 high and 240 wide, matching this viewport.
        contentGroup = new Stage(new StretchViewport(Constants.WIDTH, Constants.HEIGHT));
        // The stage takes input so its buttons receive clicks.
        Gdx.input.setInputProcessor(contentGroup);
        createButtons();
        // The "Level" prefix is stripped, so "Level12" requests level 12. contentGroup must exist
        // first, since refreshList adds the list to it.
        loadScores(baseUrl + gameworld.getCurrentLevel().replace("Level", ""));
    }

    private void createButtons() {
        Button backButton = new Button(skin, "back");
        backButton.setTransform(true);
        backButton.setScale(Constants.SCALE);
        // Top-left corner: y is 400 minus the scaled height minus 10, leaving a 10 px margin.
        backButton.setPosition(10, 400 - backButton.getHeight() * Constants.SCALE - 10);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Constants.playSound(AssetLoader.click_sound);
                Constants.goToScreen(new MainScreen());
            }
        });
        contentGroup.addActor(backButton);

        addButton(new Button(skin, "restart"), BUTTON_REFRESH, 157, 10);
        addButton(new Button(skin, "friends"), BUTTON_FRIENDS, 105, 5);
        addButton(new Button(skin, "global"), BUTTON_GLOBAL, 105, 30);
        facebookButton = new Button(skin, "facebook");
        // Right-aligned: x is 240 minus the scaled width minus 10, so its right edge sits 10 px
        // from the stage edge.
        addButton(facebookButton, BUTTON_FACEBOOK, 240 - facebookButton.getWidth() * Constants.SCALE - 10, 10);
    }

    /** Half-size button whose top edge sits fromTop below the top of the stage. */
    private void addButton(Button button, int name, float x, float fromTop) {
        button.setName(Integer.toString(name));
        button.setTransform(true);
        button.setScale(Constants.SCALE);
        // The scaled height is subtracted so fromTop measures down to the button's top edge, not
        // its bottom.
        button.setPosition(x, 400 - button.getHeight() * Constants.SCALE - fromTop);
        button.addListener(new LeaderboardButtonListener(this));
        contentGroup.addActor(button);
    }

    void loadScores(String url) {
        // Stays true until refreshList shows the result.
        loading = true;
        new LeaderboardRequestTask(this, url).run();
    }

    /** Runs on the network thread; refreshList then shows the result on the render thread. */
    void jsonparse(String result) {
        ArrayList<ScoreboardEntry> parsed = new ArrayList<ScoreboardEntry>();
        try {
            LeaderboardJSONModel model = new Json().fromJson(LeaderboardJSONModel.class, result);
            for (SingleEntry entry : model.getScores())
                parsed.add(new ScoreboardEntry(entry.fbid, entry.name, entry.score));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is replaced whole, not refilled. If parsing throws, it holds only the entries
        // added before the failure, none when fromJson itself fails.
        entries = parsed;
    }

    /** Replaces the score list with the last parsed one. */
    void refreshList() {
        // Drops the previous list so a refresh does not stack a second ScrollPane.
        for (Actor actor : contentGroup.getActors())
            if (actor instanceof ScrollPane)
                actor.remove();
        loading = false;
        statusMessage = entries.isEmpty() ? "NO HIGHSCORES YET" : "";

        Table innerContainer = new Table();
        // Ranks count from 1 in the order the reply listed the scores.
        int rankIndex = 1;
        for (ScoreboardEntry entry : entries) {
            Table rowLayout = new Table(skin);
            Label rank = new Label("" + rankIndex, skin);
            rank.setAlignment(Align.center);
            // Each row starts its own avatar download; the image gets the placeholder region first
            // and the download to follow.
            TextureDownload download = new TextureDownload(batcher,
                    "https://graph.facebook.com/" + entry.getId() + "/picture?type=square");
            download.downloadImage();
            Label name = new Label(entry.getName(), skin);
            Label score = new Label(entry.getScore() + " ", skin);
            rowLayout.add(rank).width(50).right();
            rowLayout.add(new TextureDownloadImage(this, download.getTexture(), download)).fill().height(50).width(50).padLeft(10);
            rowLayout.add(name).expand().left().padLeft(10);
            rowLayout.add(score).expand().right().padRight(5);
            rowLayout.setBackground(new TextureRegionDrawable(
                    AssetLoader.menu_atlas.findRegion(rankIndex % 2 == 0 ? "blue_color" : "gray_color")));
            innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
            innerContainer.row();
            rankIndex++;
        }
        innerContainer.top();

        ScrollPane scrollPane = new ScrollPane(innerContainer);
        // Laid out at 360x500, then scaled by Constants.SCALE and placed at (30, 40).
        scrollPane.setBounds(0, 0, 360, 500);
        scrollPane.setTransform(true);
        scrollPane.setScale(Constants.SCALE);
        scrollPane.setPosition(30, 40);
        contentGroup.addActor(scrollPane);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(249 / 255f, 237 / 255f, 221 / 255f, 1f);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Checked every frame, so the sign-in button disappears as soon as the login flag is set.
        facebookButton.setVisible(!PrefsLoader.isLoggedIn);

        batcher.begin();
        batcher.draw(AssetLoader.background, 0, 0);
        // The font is shared through AssetLoader, so its scale and colour are reset before each
        // use.
        AssetLoader.font_black.getData().setScale(1f);
        AssetLoader.font_black.setColor(Color.BLACK);
        // Heading at y 700 and status at y 660, in the 480x800 batch view.
        AssetLoader.font_black.draw(batcher, heading + "  " + gameworld.getCurrentLevel(), 20, 700);
        AssetLoader.font_black.draw(batcher, statusMessage, 20, 660);
        batcher.end();

        // The stage is drawn after the batch, so the buttons and list sit above the background and
        // text.
        contentGroup.act(delta);
        contentGroup.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Leaving the screen frees its stage and batch; show builds new ones.
        dispose();
    }

    @Override
    public void dispose() {
        contentGroup.dispose();
        batcher.dispose();
    }
}
