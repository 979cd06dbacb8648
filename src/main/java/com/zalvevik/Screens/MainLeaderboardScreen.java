/*
 * Shows a paged online high-score table built with libGDX scene2d, and lets the player switch
 * between global and friends rankings, game modes, and daily or all-time periods. Button presses
 * and the scroll listener change the mode, type and period fields, then call refreshList or
 * fetchLeaderboard. Those calls append the fields through getLink and request one page over HTTP.
 * Each response is handed to the render thread, where jsonparse fills scoreboardEntriesList and
 * setupScrollLayout turns it into table rows inside the scroll pane. render draws the scrolling
 * background, status text and the player's own rank with a SpriteBatch, then the stage on top;
 * show must run before render because it creates the batch, stage and buttons.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.leaderboard.LeaderboardJSONModel;
import com.zalvevik.leaderboard.Rank;
import com.zalvevik.leaderboard.ScoreboardEntry;
import com.zalvevik.leaderboard.SingleEntry;
import com.zalvevik.superclasses.ImageButton;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements Screen so the game can switch to it; all work happens in show, the input callbacks,
 * the HTTP callbacks and render.
 */
public class MainLeaderboardScreen implements Screen {
    private static final String TITLE_GLOBAL = "GLOBAL RANKS";
    private static final String TITLE_FRIENDS = "FRIENDS RANKS";
    /**
     * Tab ids are written to preferences and compared against currentTab, so their values must
     * stay the same between runs.
     */
    private static final int GLOBAL_TAB = 0;
    private static final int FRIENDS_TAB = 1;
    /**
     * Button ids are stored in each actor's name as text and parsed back in buttonTouchListener,
     * so they must be unique; each id here has its own case in that listener's switch.
     */
    private static final int BUTTON_BACK = 0;
    private static final int BUTTON_REFRESH = 1;
    private static final int BUTTON_FRIENDS = 2;
    private static final int BUTTON_GLOBAL = 3;
    private static final int BUTTON_FACEBOOK = 4;
    private static final int BUTTON_CLASSIC = 5;
    private static final int BUTTON_FREEPLAY = 6;
    private static final int BUTTON_ALLTIME = 7;
    private static final int BUTTON_DAILY = 8;
    private static final int BUTTON_TETRIS_CLASSIC = 9;
    private static final int BUTTON_TETRIS_FREEPLAY = 10;

    private OrthographicCamera camera;
    SpriteBatch batcher;
    private Stage stage;
    /**
     * Static, so the player's picture loader can be reached from outside this screen; show
     * replaces it each time the screen opens.
     */
    public static TextureDownload profile_image;

    float gameWidth, gameHeight;

    Skin skin = AssetLoader.skin;
    Button backButton, refreshButton, friendsButton, globalButton, facebookButton;
    private ImageButton classicButton, freeplayButton, tetrisClassicButton,tetrisFreeplayButton, allTimeButton,dailyButton;
    ScrollPane scrollPane;
    List<Table> list;
    ArrayList<ScoreboardEntry> scoreboardEntriesList;
    /**
     * These query values are appended to every request by getLink; they start as classic mode,
     * empty gtype, global type and daily period, matching the buttons that show highlights.
     */
    private String currentMode = "classic",currentGType ="",currentType = "global",currentPeriod = "daily", NO_INTERNET = "NO INTERNET CONNECTION...";
    protected static final String NO_FACEBOOK = "NOT CONNECTED TO FACEBOOK...";
    BitmapFont font = new BitmapFont();
    /**
     * Static, so the chosen tab outlives this instance; it is read from preferences here and again
     * in show.
     */
    private static int currentTab = PrefsLoader.getlastLeaderBoardTab();
    /**
     * Built once at construction from the fbid and user id known then; refreshList rebuilds it
     * with the access token added.
     */
    private String friends_url = "https://scores.example/stonepillar/rest/fetchFriendsRanks?fbid=" + PrefsLoader.getFBId() + "&player_id=" + Constants.user_id;
    private String global_url = "https://scores.example/stonepillar/rest/fetchGlobalRanks?player_id=" + Constants.user_id;
    private String rank_url = "https://scores.example/stonepillar/rest/fetchRank?fbid=" + PrefsLoader.getFBId() + "&fbtoken=" + PrefsLoader.getAccessToken();
    Rank myRank = new Rank();
    /**
     * False while a request is pending or has failed; render draws message only while this is
     * false, and setupScrollLayout sets it true once rows are built.
     */
    private boolean isLoaded = false;
    private String message = "LOADING HIGHSCORES";
    private String title = TITLE_GLOBAL;
    /**
     * One-based page number appended to each request; a refresh resets it to 1 and scrolling to
     * the bottom advances it.
     */
    private int page = 1;
    /**
     * Stops the scroll listener from starting many requests while the pane stays at the bottom;
     * set when a next-page request starts and cleared on response, failure or cancel.
     */
    private boolean hasRequestedNextPage = false;
    Table innerContainer = new Table();
    /**
     * Rank shown in the next row; it keeps counting across appended pages and returns to 1 only on
     * a refreshed load.
     */
    int rankIndex = 1;
    /**
     * Vertical offset of the scrolling background in batch coordinates, kept between minus the
     * background height and 0.
     */
    private float backgroundY = 0;

    /**
     * Appends the current mode, gtype, period and type, ending with an empty page_no so callers
     * add the page number. For example, classic mode, empty gtype, daily period and global type
     * add mode=classic&gtype=&period=daily&type=global&page_no=, and fetchLeaderboard then adds 1.
     */
    private String getLink(String url){
        return url+ "&mode=" + currentMode + "&gtype=" + currentGType +
                "&period=" + currentPeriod+ "&type=" + currentType + "&page_no=";
    }
    @Override
    public void show() {
        // Asks the platform layer through the listener manager to show a banner ad while this
        // screen is open.
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        this.gameWidth = Constants.WIDTH;
        this.gameHeight = Constants.HEIGHT;
        batcher = new SpriteBatch();

        camera = new OrthographicCamera();
        // The batch camera covers twice the game size, so everything batcher draws in render uses
        // doubled coordinates, while the stage below uses a plain gameWidth by gameHeight
        // viewport.
        camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);

        batcher.setProjectionMatrix(camera.combined);

        // The stage must exist before createButtons, which adds every button to it.
        stage = new Stage(new StretchViewport(gameWidth, gameHeight));

        // Make LibGDX receive all input from the stage
        Gdx.input.setInputProcessor(stage);


        // The picture loader is always created so render can draw it, but the download starts only
        // for a logged-in player.
        profile_image = new TextureDownload(batcher, PrefsLoader.profile_url);
        if (PrefsLoader.isLoggedIn) {
            profile_image.downloadImage();
        }


        createButtons();
        // The pane wraps innerContainer, which setupScrollLayout fills with rows and the refresh
        // paths clear.
        scrollPane = new ScrollPane(innerContainer);
        scrollPane.setBounds(0, 0, gameWidth + 120, gameHeight + 150);
        scrollPane.setSmoothScrolling(true);


        // Transform and scale are enabled just below, so the vertical position uses the pane's
        // height multiplied by Constants.SCALE.
        scrollPane.setPosition((gameWidth / 2) - (gameWidth + 60) / 4 + 5, (gameHeight / 2) - scrollPane.getHeight() * Constants.SCALE / 2 - 20);
        scrollPane.setTransform(true);
        scrollPane.setScale(Constants.SCALE);

        // Load the next page once the list is scrolled to the bottom
        scrollPane.addListener(new EventListener() {

            @Override
            public boolean handle(Event event) {

                // The listener sees every event on the pane, so this check runs often. Only a pane
                // scrolled fully down with no request pending asks for the next page, and
                // fetchLeaderboard with false increments page before sending.
                if (scrollPane.getScrollPercentY() == 1 && !hasRequestedNextPage) {
                    hasRequestedNextPage = true;
                    switch (currentTab) {

                        case GLOBAL_TAB:
                            currentType = "global";
                            fetchLeaderboard(getLink(global_url), false);
                            break;
                        case FRIENDS_TAB:
                            currentType = "friends";
                            fetchLeaderboard(getLink(friends_url), false);
                            break;
                    }

                }
                // Returning false leaves the event unhandled, so scrolling and other listeners
                // still receive it.
                return false;
            }
        });
        stage.addActor(scrollPane);

        // Read again so the tab matches the stored preference each time the screen is shown, not
        // only when the class was first loaded.
        currentTab = PrefsLoader.getlastLeaderBoardTab();

        if(currentTab == GLOBAL_TAB ) {
            title = TITLE_GLOBAL;
            currentType = "global";
            globalButton.setColor(Color.LIGHT_GRAY);
        }else {
            title = TITLE_FRIENDS;
            currentType = "friends";
            friendsButton.setColor(Color.LIGHT_GRAY);
        }
        // Daily and classic are highlighted to match the starting currentPeriod and currentMode;
        // these buttons exist only after createButtons above.
        dailyButton.setColor(Color.LIGHT_GRAY);
        classicButton.setColor(Color.LIGHT_GRAY);

        // The first load is a refresh, so it also fetches the player's rank.
        refreshList();

    }

    /**
     * Requests the player's rank with page as the last query value. On success the parsed Rank
     * replaces myRank, which render shows under RANK; on failure or cancel the previous value
     * stays.
     */
    private void fetchRank(String URL) {
        Constants.requestURL(URL + page, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Json json = new Json();
                myRank = json.fromJson(Rank.class, httpResponse.getResultAsString());
            }

            @Override
            public void failed(Throwable t) {
                System.out.print("Ranks Result FAILED\n" + t.getMessage());
            }

            @Override
            public void cancelled() {
                System.out.print("Ranks Result: CALCNELD");
            }
        });
    }

    /**
     * Loads one page of rankings for URL. A refresh resets page to 1 and also fetches the rank;
     * otherwise page goes up by one. A screen on page 2 requests page 3, and a failed or cancelled
     * request puts page back to 2.
     */
    private void fetchLeaderboard(String URL, final boolean isRefreshed) {
        if(isRefreshed) {
            page = 1;
            fetchRank(getLink(rank_url));
        }else
            page++;


        // URL already ends with page_no= from getLink, so the page number completes the query.
        Constants.requestURL(URL + page, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                final String result = httpResponse.getResultAsString();

                // The HTTP callback does not run on the render thread, so the answer is parsed
                // and the scene2d rows are built through postRunnable; jsonparse fills
                // scoreboardEntriesList, which setupScrollLayout then reads.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        jsonparse(result);
                        setupScrollLayout(isRefreshed);
                    }
                });
                // Cleared as soon as the response arrives, before the posted runnable has built
                // the rows.
                hasRequestedNextPage = false;

                System.out.print("getLeaders:" + httpResponse.getResultAsString());
            }

            @Override
            public void failed(Throwable t) {
                // Undoes the increment for a next-page request so the next scroll asks for the
                // same page again; a refreshed request already set page to 1 and needs no undo.
                if (!isRefreshed)
                    page--;
                // render shows this text in red while isLoaded is false.
                message = NO_INTERNET;
                System.out.print("getLeaders:faied" + t.getMessage());
                hasRequestedNextPage = false;
            }

            @Override
            public void cancelled() {
                if (!isRefreshed)
                    page--;
                message = "Cancelled";
                System.out.print("getLeaders:cancelleds");
                hasRequestedNextPage = false;

            }

        });

    }

    /**
     * Turns scoreboardEntriesList into rows appended to innerContainer. With isRefreshed the old
     * rows are removed and numbering restarts at 1; otherwise the new rows follow the existing
     * ones. It builds actors, so it runs on the render thread through fetchLeaderboard's
     * postRunnable.
     */
    private void setupScrollLayout(boolean isRefreshed) {
        if (isRefreshed) {
            rankIndex = 1;
            innerContainer.clear();
        }
        list = new List<Table>(AssetLoader.skin);
        Label space = new Label("", skin);
        float fontScale = 0.8f;
        // Each entry becomes one row of rank, picture, name and score; an empty list adds no rows
        // but still marks the screen loaded.
        for (Iterator<ScoreboardEntry> scoreboardEntriesIterator = scoreboardEntriesList.iterator(); scoreboardEntriesIterator.hasNext(); ) {
            ScoreboardEntry currentScoreboardEntry = scoreboardEntriesIterator.next();
            Table rowLayout = new Table(skin);
            Label rank = new Label("" + rankIndex, skin);
            rank.setAlignment(Align.center);
            rank.setFontScale(fontScale);

            // A separate picture download starts for every row, keyed by the entry's id.
            final TextureDownload td = new TextureDownload(batcher, "https://graph.facebook.com/" + currentScoreboardEntry.getId() + "/picture?type=square");
            td.downloadImage();
            // The Image reapplies td.getTexture() on every act, so the row shows whatever texture
            // td holds that frame, including one that arrives after the row was built.
            Image image = new Image(td.getTexture()) {
                TextureRegionDrawable tDrawable = new TextureRegionDrawable(td.getTexture());

                @Override
                public void act(float delta) {
                    super.act(delta);
                    tDrawable.setRegion(td.getTexture());
                    setDrawable(tDrawable);
                }
            };
            Label score = new Label((int) currentScoreboardEntry.getScore() + " ", skin);
            Label nameLabel = new Label((currentScoreboardEntry.getName()), skin);
            nameLabel.setFontScale(fontScale);
            score.setFontScale(fontScale);

            // Fixed widths of 50 for rank and picture and 10 for each spacer keep the columns
            // lined up between rows, while name and score expand to fill the rest.
            rowLayout.add(rank).width(50).right();
            rowLayout.add(space).width(10);
            rowLayout.add(image).fill().height(50).width(50);
            rowLayout.add(space).width(10);
            rowLayout.add(nameLabel).expand().left().padLeft(1);
            rowLayout.add(space).width(10);
            rowLayout.add(score).expand().right().padRight(5);
            // Even ranks get the blue region and odd ranks the gray one, so rank 1 is gray and
            // rank 2 blue; because rankIndex continues across pages, the stripes keep alternating
            // after an append.
            if (rankIndex % 2 == 0)
                rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("blue_color")));
            else
                rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("gray_color")));

            innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
            innerContainer.row();
            rankIndex++;
        }
        // From now on render stops drawing the status message.
        isLoaded = true;
    }

    /**
     * Creates and places every button on the stage. Transformed buttons are scaled by 0.5, and the
     * top buttons subtract their height times Constants.SCALE from gameHeight so they hang from
     * the top edge.
     */
    private void createButtons() {

        backButton = new Button(skin, "back");
        backButton.setName(Integer.toString(BUTTON_BACK));
        backButton.setTransform(true);
        backButton.setScale(0.5f);
        backButton.setPosition(10, gameHeight - backButton.getHeight() * Constants.SCALE - 10);
        backButton.addListener(buttonTouchListener);
        stage.addActor(backButton);

        refreshButton = new Button(skin, "restart");
        refreshButton.setName(Integer.toString(BUTTON_REFRESH));
        refreshButton.setTransform(true);
        refreshButton.setScale(0.5f);
        refreshButton.setPosition(157, gameHeight - refreshButton.getHeight() * Constants.SCALE - 10);
        refreshButton.addListener(buttonTouchListener);
        stage.addActor(refreshButton);

        allTimeButton = new ImageButton(skin,"alltime");
        allTimeButton.setWidth(90);
        allTimeButton.setHeight(40);
        addButton(allTimeButton,BUTTON_ALLTIME);
        allTimeButton.setPosition(55, gameHeight - allTimeButton.getHeight()*Constants.SCALE - 5);

        dailyButton = new ImageButton(skin,"daily");
        dailyButton.setWidth(90);
        dailyButton.setHeight(40);
        addButton(dailyButton,BUTTON_DAILY);
        dailyButton.setPosition(55, gameHeight - dailyButton.getHeight()*Constants.SCALE - 30);

        friendsButton = new Button(skin, "friends");
        addButton(friendsButton,BUTTON_FRIENDS);
        friendsButton.setPosition(105, gameHeight - friendsButton.getHeight() * Constants.SCALE - 5);

        globalButton = new Button(skin ,"global");
        addButton(globalButton,BUTTON_GLOBAL);
        globalButton.setPosition(105, gameHeight - globalButton.getHeight() * Constants.SCALE - 30);



        facebookButton = new Button(skin, "facebook");
        facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
        facebookButton.setTransform(true);
        facebookButton.setScale(0.5f);
        facebookButton.setPosition(gameWidth - facebookButton.getWidth()*Constants.SCALE - 10, gameHeight - facebookButton.getHeight()*Constants.SCALE - 10);
        facebookButton.addListener(buttonTouchListener);
        stage.addActor(facebookButton);

        classicButton = new ImageButton(skin ,"classic");
        classicButton.setWidth(80);
        classicButton.setHeight(40);
        addButton(classicButton,BUTTON_CLASSIC);
        classicButton.setPosition(4, 325);

        freeplayButton = new ImageButton(skin ,"freeplay");
        freeplayButton.setWidth(80);
        freeplayButton.setHeight(40);
        freeplayButton.setPosition(4, 300);
        addButton(freeplayButton,BUTTON_FREEPLAY);


        tetrisClassicButton = new ImageButton(skin ,"classic");
        tetrisClassicButton.setWidth(80);
        tetrisClassicButton.setHeight(40);
        addButton(tetrisClassicButton,BUTTON_TETRIS_CLASSIC);
        tetrisClassicButton.setPosition(4, 265);

        tetrisFreeplayButton = new ImageButton(skin ,"freeplay");
        tetrisFreeplayButton.setWidth(80);
        tetrisFreeplayButton.setHeight(40);
        tetrisFreeplayButton.setPosition(4, 240);
        addButton(tetrisFreeplayButton,BUTTON_TETRIS_FREEPLAY);

    }

    /**
     * Common setup: stores the id as the actor name for buttonTouchListener, scales the button by
     * 0.5 through a transform and adds it to the stage.
     */
    private void addButton(Button bt,int name){
        bt.setName(Integer.toString(name));
        bt.setTransform(true);
        bt.setScale(0.5f);
        bt.addListener(buttonTouchListener);
        stage.addActor(bt);
        bt.setVisible(true);
    }

    /**
     * One listener serves all buttons and picks the action by parsing the pressed actor's name
     * back to its id.
     */
    private InputListener buttonTouchListener = new InputListener() {

        @Override
        public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
            Integer.parseInt(event.getListenerActor().getName());


            // Returning true claims the touch, which scene2d requires before it delivers touchUp
            // to this listener.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            super.touchUp(event, x, y, pointer, button);
            int button_name = Integer.parseInt(event.getListenerActor()
                    .getName());
            // The click sound plays for every button before its action.
            Constants.playSound(AssetLoader.click_sound);
            switch (button_name) {
                case BUTTON_BACK:
                    Constants.goToScreen(new MainScreen());
                    break;
                // Clears the rows and sets the loading text before refreshList starts a fresh
                // page-1 load for the current tab.
                case BUTTON_REFRESH:
                    message = "LOADING RANKS...";
                    innerContainer.clear();
                    isLoaded = false;
                    refreshList();
                    break;
                case BUTTON_FACEBOOK:
                    System.out.println("IsLoggedin:"+PrefsLoader.isLoggedIn);
                    if (!PrefsLoader.isLoggedIn)
                        MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
                    break;

                // Mode buttons set currentMode and currentGType together, so classic with an empty
                // gtype and Tetris classic with MainScreen.TETRIS_GTYPE differ only in gtype; each
                // then reloads from page 1 through refreshList.
                case BUTTON_CLASSIC:
                    clearTypeButtonsColors();
                    classicButton.setColor(Color.LIGHT_GRAY);
                    currentMode = "classic";
                    currentGType = "";
                    isLoaded = false;
                    refreshList();
                    break;
                case BUTTON_FREEPLAY:
                    clearTypeButtonsColors();
                    freeplayButton.setColor(Color.LIGHT_GRAY);
                    currentMode = "freeplay";
                    innerContainer.clear();
                    currentGType = "";
                    isLoaded = false;
                    refreshList();
                    break;

                case BUTTON_TETRIS_CLASSIC:
                    clearTypeButtonsColors();
                    tetrisClassicButton.setColor(Color.LIGHT_GRAY);
                    currentMode = "classic";
                    currentGType = MainScreen.TETRIS_GTYPE;
                    isLoaded = false;
                    refreshList();
                    break;
                case BUTTON_TETRIS_FREEPLAY:
                    clearTypeButtonsColors();
                    tetrisFreeplayButton.setColor(Color.LIGHT_GRAY);
                    currentMode = "freeplay";
                    currentGType = MainScreen.TETRIS_GTYPE;
                    innerContainer.clear();
                    isLoaded = false;
                    refreshList();
                    break;


                // Switching to friends stores the tab in preferences so the next show opens it
                // again; rows are cleared only when the tab actually changes.
                case BUTTON_FRIENDS:
                    currentType = "friends";
                    globalButton.setColor(Color.WHITE);
                    friendsButton.setColor(Color.LIGHT_GRAY);
                    message = "LOADING FRIENDS RANKS...";
                    title = TITLE_FRIENDS;
                    if (currentTab != FRIENDS_TAB)
                        innerContainer.clear();
                    currentTab = FRIENDS_TAB;
                    PrefsLoader.setlastLeaderBoardTab(FRIENDS_TAB);
                    isLoaded = false;
                    // Friends ranks need a logged-in player; otherwise no request is made and
                    // render shows NO_FACEBOOK in red.
                    if (PrefsLoader.isLoggedIn)
                        fetchLeaderboard(getLink(friends_url), true);
                    else
                        message = NO_FACEBOOK;
                    break;
                case BUTTON_GLOBAL:
                    currentType = "global";
                    globalButton.setColor(Color.LIGHT_GRAY);
                    friendsButton.setColor(Color.WHITE);
                    if (currentTab != GLOBAL_TAB)
                        innerContainer.clear();
                    currentTab = GLOBAL_TAB;
                    PrefsLoader.setlastLeaderBoardTab(GLOBAL_TAB);
                    title = TITLE_GLOBAL;
                    message = "LOADING GLOBAL RANKS...";
                    isLoaded = false;
                    fetchLeaderboard(getLink(global_url), true);
                    break;
                // Period buttons swap the highlight and currentPeriod, then refreshList reloads
                // the current tab with the new period.
                case BUTTON_ALLTIME:
                    allTimeButton.setColor(Color.LIGHT_GRAY);
                    dailyButton.setColor(Color.WHITE);
                    currentPeriod = "all";
                    isLoaded = false;
                    refreshList();
                    break;
                case BUTTON_DAILY:
                    dailyButton.setColor(Color.LIGHT_GRAY);
                    allTimeButton.setColor(Color.WHITE);
                    currentPeriod = "daily";
                    isLoaded = false;
                    refreshList();
                    break;

            }
        }
    };

    /**
     * Draws in three layers: the batch with background and text in doubled coordinates, then the
     * profile picture, then the stage with buttons and rows.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(249 / 255f, 237 / 255f, 221 / 255f, 1f);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();
        // Moves the background down half a unit per frame, not per second, and wraps to 0 after a
        // full image height. The second copy drawn one height above fills the gap: with a height
        // of 800 and backgroundY at -100, the copies sit at -100 and 700.
        backgroundY -= .5;
        if (backgroundY <= -AssetLoader.background.getHeight())
            backgroundY = 0;
        batcher.draw(AssetLoader.background, 0, backgroundY);
        batcher.draw(AssetLoader.background, 0, backgroundY + AssetLoader.background.getHeight());

        // Status text is drawn only until rows load; message is compared by reference, which
        // matches because the error paths assign these same String objects.
        if (!isLoaded) {
            if(message == NO_INTERNET  || message == NO_FACEBOOK ) {
                AssetLoader.font_white.setColor(Color.RED);
                AssetLoader.font_white.getData().setScale(0.85f);
                AssetLoader.font_white.draw(batcher, message, gameWidth / 2 - 60, gameHeight);
                AssetLoader.font_white.setColor(Color.WHITE);
            }
            else {
                AssetLoader.font_black.getData().setScale(0.85f);
                AssetLoader.font_black.draw(batcher, message, gameWidth / 2 - 20, gameHeight);
            }
            batcher.setColor(Color.WHITE);
        }

        font.getData().setScale(1.5f);

        font.setColor(Color.BLACK);
        font.getData().setScale(0.95f);
        font.setColor(Color.BLACK);
        font.draw(batcher, "HIGHSCORE", gameWidth * 2 - 130, gameHeight + 255);
        font.draw(batcher, "STONES", 25, 710);
        // Batch coordinates are doubled, so the stage y of freeplayButton is multiplied by 2: at y
        // 300 the TETRIS label goes to 590, between the freeplay and Tetris buttons.
        font.draw(batcher, "TETRIS", 25, freeplayButton.getY()*2 - 10, 50, Align.center, true);
        font.draw(batcher, "RANK", 25, 470, 40, Align.center, true);
        // The rank number is drawn only when myRank is not null, since fetchRank replaces it with
        // whatever the parser returns.
        if(myRank !=null)
            font.draw(batcher, ""+myRank.rank, 25, 450, 40, Align.center, true);

        // The prompt and the Facebook button appear only for a player who is not logged in; the
        // check runs every frame, so a later login hides them without reopening the screen.
        if (!PrefsLoader.isLoggedIn) {
            font.getData().setScale(1.5f);
            font.setColor(Color.ORANGE);
            font.draw(batcher, "Connect to facebook to upload score", 110, gameHeight * 2 - 109);
            facebookButton.setVisible(true);
        } else {
            facebookButton.setVisible(false);
        }
        batcher.end();
        // Drawn after the batch ends and before the stage, so buttons and rows appear over the
        // profile picture.
        profile_image.render(batcher);

        // act runs before draw, so each row's Image picks up its latest texture before it is
        // drawn.
        stage.act(delta);
        stage.draw();
    }
    /**
     * Rebuilds the friends and rank URLs with the current fbid and access token, so a login after
     * construction reaches those requests, then reloads page 1 of the current tab; global_url
     * stays as built at construction.
     */
    public void refreshList() {
        friends_url = "https://scores.example/stonepillar/rest/fetchFriendsRanks?fbid=" + PrefsLoader.getFBId() + "&player_id=" + Constants.user_id + "&fbtoken=" + PrefsLoader.getAccessToken();
        rank_url = "https://scores.example/stonepillar/rest/fetchRank?fbid=" + PrefsLoader.getFBId() + "&fbtoken=" + PrefsLoader.getAccessToken();

        switch (currentTab) {
            case GLOBAL_TAB:
                fetchLeaderboard(getLink(global_url), true);
                break;
            case FRIENDS_TAB:
                fetchLeaderboard(getLink(friends_url), true);
                break;
        }
    }

    /**
     * Resets all four mode buttons to white so the caller can highlight only the chosen one.
     */
    private void clearTypeButtonsColors(){
        freeplayButton.setColor(Color.WHITE);
        tetrisFreeplayButton.setColor(Color.WHITE);
        classicButton.setColor(Color.WHITE);
        tetrisClassicButton.setColor(Color.WHITE);

    }

    /**
     * Parses one page of JSON into a new scoreboardEntriesList; null entries are skipped, and a
     * name containing @ is cut before it, so sam@mail becomes sam.
     */
    public void jsonparse(String result) {
        try {
            scoreboardEntriesList = new ArrayList<ScoreboardEntry>();
            Json json = new Json();
            LeaderboardJSONModel entries = json.fromJson(LeaderboardJSONModel.class, result);
            // A null model leaves the list empty, so setupScrollLayout adds no rows.
            if (entries != null) {
                ArrayList<SingleEntry> scores = entries.getScores();
                for (int i = 0; i < scores.size(); i++) {

                    SingleEntry singleEntry = scores.get(i);
                    if (singleEntry != null) {
                        ScoreboardEntry scoreboardEntry = new ScoreboardEntry(singleEntry.fbid, singleEntry.name.contains("@") ? singleEntry.name.substring(0, singleEntry.name.indexOf("@")) : singleEntry.name, singleEntry.score);
                        scoreboardEntriesList.add(scoreboardEntry);
                    }
                }

            }
        } catch (Exception e) {
            // Any parse error is printed and swallowed; the list keeps the entries added before
            // the error, possibly none.
            e.printStackTrace();
        }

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

    }

    /**
     * Frees the stage, the batch and this screen's own font; the shared AssetLoader skin and fonts
     * and the profile picture loader are not touched here.
     */
    @Override
    public void dispose() {
        stage.dispose();
        batcher.dispose();
        font.dispose();

    }
}
