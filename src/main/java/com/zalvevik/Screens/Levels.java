/*
 * Level-select screen on a 240×400 stretched stage. show builds a paged scroll pane of 4×3 level
 * grids, where unlocked levels are numbered buttons with up to three stars and the rest are lock
 * buttons, plus a back button and left/right page arrows. render clears to white, draws the
 * background through its own 480×800 camera batch, draws the stage, and on the first frame scrolls
 * to the page of the player's current level. A level button click opens a GameScreen in LEVEL
 * mode, and hide disposes the screen.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.superclasses.PagedScrollPane;

public class Levels implements Screen {

    private Stage stage;
    private Table container;
    private Skin skin;
    PagedScrollPane scroll;
    /**
     * With 12 levels a page, 72 levels give 72 / 12 + 1 = 7 pages in show.
     */
    public static final int TOTAL_LEVELS = 72;
    Button page_button_left;
    Button page_button_right;
    float backgroundY = 0;
    boolean scrolled = false;
    /**
     * Shared by every level button; the actor name, e.g. "Level5", becomes the GameScreen level.
     */
    public ClickListener levelClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            Constants.playSound(AssetLoader.click_sound);
            System.out.println("Click: " + event.getListenerActor().getName());
            Constants.goToScreen(new GameScreen(event.getListenerActor().getName(), GameWorld.GameMode.LEVEL));
        }
    };
    int levelsInOnePage = 12;
    float screenWidth = Gdx.graphics.getWidth()* Constants.SCALE;
    float screenHeight = Gdx.graphics.getHeight()* Constants.SCALE;


    float gameWIDTH = 240;
    float gameHEIGHT = 400;

    private OrthographicCamera camera = new OrthographicCamera();
    private SpriteBatch batcher;
    public Levels() {
        // The background batch uses twice the stage size, 480×800, independent of the stage
        // viewport.
        camera.setToOrtho(false, gameWIDTH * 2, gameHEIGHT * 2);
        batcher = new SpriteBatch();
        batcher.setProjectionMatrix(camera.combined);
    }
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();
        batcher.draw(AssetLoader.background, 0, backgroundY);
        batcher.end();

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        // Runs once on the first render, after show has built the pages. It steps one 240-wide
        // page per 12 levels before the current one, e.g. level 25 gives 24/12 = 2, so scrollX grows by 480.
        if(!scrolled) {
            int level = PrefsLoader.getCurrentLevel(MainScreen.gtype);
            int scrollCount = (level - 1) / levelsInOnePage;
            for (int i = 0; i < scrollCount; i++) {
                scroll.setScrollX(scroll.getScrollX() + gameWIDTH);
                System.out.println("SCROLLLLL COUNT____:" + scrollCount);
                // The left arrow appears once at least one page step was taken.
                page_button_left.setVisible(true);

            }

            // Set even when scrollCount is 0, so the jump is tried only once per show.
            scrolled = true;
        }



    }

    @Override
    public void resize(int width, int height) {

        System.out.println("width:" + width + ", height:" + height);

    }


    @Override
    public void dispose() {
        stage.dispose();
        batcher.dispose();

    }

    @Override
    public void show() {

        // All positions and sizes below are in these 240×400 stage units, stretched to the window.
        stage = new Stage(new StretchViewport(gameWIDTH, gameHEIGHT));

        skin = AssetLoader.skin;
        Gdx.input.setInputProcessor(stage);

        container = new Table();

        Button back_button = new Button(skin, "back");
        back_button.setTransform(true);
        // Placed 5 units plus half the scaled width from the left and 10 units below the top.
        back_button.setPosition(5 + back_button.getWidth() * Constants.SCALE / 2, gameHEIGHT - back_button.getHeight() * Constants.SCALE -10);
        back_button.setScale(Constants.SCALE);
        back_button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                System.out.println("Click: " + event.getListenerActor().getName());
                Constants.goToScreen(new MainScreen());
            }
        });

        container.setBounds(0, 0, gameWIDTH, gameHEIGHT);


        Group topLayer = new Group();
        Group pageLayer = new Group();

        // pageLayer is added first, so topLayer and its back button draw on top of the level pages.
        stage.addActor(pageLayer);
        stage.addActor(topLayer);

        scroll = new PagedScrollPane();
        scroll.setTransform(true);
        scroll.setScrollingDisabled(false, true);
        scroll.setFlingTime(0.1f);
        scroll.setPageSpacing(0);

        int levelNumber = 1;
        levelsInOnePage = 12;

        int pageNumber = TOTAL_LEVELS / levelsInOnePage + 1;

        for (int i = 1; i <= pageNumber; i++) {

            // Each page is one table; every cell gets 10×SCALE padding.
            Table levels = new Table().pad(30);
            levels.defaults().pad(10*Constants.SCALE);

            for (int y = 0; y < 4; y++) {

                levels.row();

                // Checked once per row, so a page stops early at the first row past the last
                // level, e.g. page 7 holds only the coming-soon image when all 72 are unlocked.
                if (levelNumber > TOTAL_LEVELS) {
                    Image image = new Image(AssetLoader.coming_soon);
                    image.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Opens the store review page for the running platform.
                            if(Gdx.app.getType() == Application.ApplicationType.iOS)
                                Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=APP_STORE_ID&type=Purple+Software");
                            else
                                Gdx.net.openURI("https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID");
                            System.out.println("Rate");
                        }
                    });
                    levels.add(image).width(240).height(120);
                    break;
                }


                for (int x = 0; x < 3; x++) {

                    // levelNumber advances only on unlocked cells, so past the current level every
                    // later cell on every page is a lock and the coming-soon row is never reached;
                    // e.g. current level 5 gives levels 1–5 and seven locks on page 1, and locks
                    // on pages 2–7.
                    if(PrefsLoader.getCurrentLevel(MainScreen.gtype) >= levelNumber) {
                        levels.add(getLevelButton(levelNumber)).width(50).height(50);
                        ++levelNumber;
                    } else {
                        levels.add(new Button(skin, "level_lock")).width(50).height(50);
                    }

                }
            }

            scroll.addPage(levels);
        }

        container.add(scroll).expand().fill();

        page_button_left = new Button(skin, "page");
        page_button_left.setScale(Constants.SCALE);
        page_button_left.setVisible(false);
        page_button_left.setTransform(true);
        page_button_left.setRotation(-90);
        page_button_left.setPosition(-5 + page_button_left.getWidth() * Constants.SCALE, page_button_left.getHeight() * Constants.SCALE*2 + 10);
        page_button_left.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // One page back; at scrollX 240 newpos is 0, so it scrolls and then hides the left
                // arrow.
                float newpos = scroll.getScrollX() - gameWIDTH;
                // The move happens only while scrollX is above 0, which also re-shows the right
                // arrow.
                if(scroll.getScrollX()>0) {
                    scroll.setScrollX(newpos);
                    page_button_right.setVisible(true);
                }
                if(newpos<=0){
                    page_button_left.setVisible(false);
                }


            }
        });
        page_button_right = new Button(skin, "page");
        page_button_right.setScale(Constants.SCALE);
        // The right arrow is hidden only for a single page; with 7 pages it starts visible.
        if(1 == scroll.getPageCount()) {
            page_button_right.setVisible(false);
        }
        else {
            page_button_right.setVisible(true);
        }

        page_button_right.setTransform(true);
        page_button_right.setRotation(90);
        page_button_right.setPosition(gameWIDTH - 5 - page_button_right.getWidth() * Constants.SCALE, page_button_left.getHeight() * Constants.SCALE + 10);
        page_button_right.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // One page forward; the arrow hides itself once scrollX equals the pane's maximum.
                scroll.setScrollX(scroll.getScrollX() + gameWIDTH);
                page_button_left.setVisible(true);
                if(scroll.getScrollX() == scroll.getMaxX()) { page_button_right.setVisible(false); }
            }
        });


        topLayer.addActor(back_button);

        pageLayer.addActor(container);
        pageLayer.addActor(page_button_left);
        pageLayer.addActor(page_button_right);

    }

    /**
     * Builds a level button: the number label stacked on top, a row of star images below, and the
     * name "LevelN" that levelClickListener reads.
     */
    public Button getLevelButton(int level) {
        Button button = new Button(skin);

        Label label = new Label(Integer.toString(level), skin, "level");
        label.setFontScale(1);
        label.setAlignment(Align.center);

        button.stack(label);

        int stars = PrefsLoader.getLevelStars(MainScreen.gtype, "Level" + Integer.toString(level));

        Table starTable = new Table();
        starTable.defaults().pad(5*Constants.SCALE);

        // A negative stored star count shows no star images; otherwise there are always three, the
        // first `stars` lit, e.g. 2 gives on, on, off.
        if(stars>=0) {
            for (int star = 0; star < 3; star++) {
                if (stars > star) {
                    starTable.add(new Image(skin.getDrawable("star_on"))).width(20 * Constants.SCALE).height(20 * Constants.SCALE);
                } else {
                    starTable.add(new Image(skin.getDrawable("star_off"))).width(20 * Constants.SCALE).height(20 * Constants.SCALE);
                }

            }
        }

        button.row();
        button.add(starTable).height(10 * Constants.SCALE).width(10 * Constants.SCALE);
        button.setName("Level" + Integer.toString(level));

        button.addListener(levelClickListener);

        return button;
    }

    public boolean needsGL20() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Leaving the screen releases its stage and batch through dispose.
        dispose();
    }
}
