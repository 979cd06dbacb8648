/*
 * Runs a libGDX map editor screen that uses Box2D and scene2d. A scrollable item bar and its
 * drop-downs set the current item id. A touch on the full-screen map table creates a body for that
 * id through MapBody, dragging moves the body, and release keeps or destroys it after an overlap
 * or height check fed by the contact listener. Each body's item id and position are written as
 * JSON to a local file when leaving or testing, and the constructor rebuilds the bodies from that
 * file. render draws the background, tiled map, body sprites and stage in that order.
 */
package com.zalvevik.mapStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class MapEditor implements Screen {

    /**
     * buttonTouchListener parses these ids back from each button's name and switches on them, so
     * they must stay distinct from one another.
     */
    public static final int BUTTON_BACK = 0;
    public static final int BUTTON_UP = 1;
    public static final int BUTTON_DOWN = 2;
    public static final int BUTTON_RESET = 42;
    public static final int BUTTON_TEST = 43;

    Button backButton, upButton, downButton;
    private Skin skin = AssetLoader.skin;
    Json json = new Json();
    boolean isDropDownOpen = false;
    /**
     * Holds the top-level bar items keyed by item id; getItemImage fills it, and drop-down entries
     * are never added.
     */
    HashMap<Integer, MapItem> itemsHash = new HashMap<Integer, MapItem>();
    /**
     * Holds the same top-level items in bar order; the click listener walks this list to open one
     * drop-down and close the rest.
     */
    List<MapItem> itemsList = new ArrayList<MapItem>();
    /**
     * Starts as the erase tool, so a touch made before any item is chosen removes the body under
     * the finger instead of creating one.
     */
    int currentItem = MapConstants.BUTTON_ERASE;
    /**
     * Holds the body made by the current touch; it is null after erasing, and render sets it back
     * to null after removing an overlapping placement.
     */
    private MapBody currentObject = null;
    /**
     * The contact listener sets this when the body being placed touches another body, and any
     * ending contact clears it; touchUp and render read it.
     */
    private boolean isOverlapping = false;
    /**
     * Allows one placement per touch: touchDown creates a body only while this is false, and
     * touchUp resets it.
     */
    private boolean isObjectPicked = false;
    BodyDataList mapDataList = new BodyDataList();
    /**
     * The saved layout lives in local storage; saveMap writes it, and the constructor and the test
     * button read it back.
     */
    FileHandle file = Gdx.files.local("editor.txt");
    /**
     * These offsets are added to the touch point when placing and dragging, so a new body sits 70
     * units above the finger. For example, a touch at (100, 40) puts the body at (100, 110) before
     * the division by PPM.
     */
    int xSpace = 0;
    int ySpace = 70;
    private Button resetButton;
    private Button testButton;

    /**
     * ITEMS_DOWN shows the full toolbar; ITEMS_UP hides everything except the map table and the
     * down button.
     */
    public enum MapState {
        ITEMS_UP, ITEMS_DOWN
    }
    private MapState currentState = MapState.ITEMS_DOWN;


    float backgroundX = 0;
    /**
     * Holds the last clicked bar or drop item; it is tinted grey to mark the selection and reset
     * to white when another item is clicked.
     */
    Actor lastActor;

    //scene2d ui Items
    ScrollPane scrollPane;

    /**
     * Static so the anonymous callbacks and createObject can reach it as MapEditor.world; each
     * constructor replaces it with a new zero-gravity world.
     */
    public static World world;

    private ClickListener itemClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            Constants.playSound(AssetLoader.click_sound);
            // Restores the previous selection's tint before the new one is marked.
            if (lastActor != null)
                lastActor.setColor( 1,1,1,1);
            lastActor = event.getListenerActor();
            lastActor.setColor(0.8F,0.8F,0.8F,1);
            // Converts the clicked item's position to stage units for its drop-down. The pane is
            // scaled by SCALE, so the item's x and the pane's scroll offset are scaled before the
            // pane's own x is added; y is taken unscaled.
            float image_x=event.getListenerActor().getX() * Constants.SCALE + scrollPane.getX() - scrollPane.getScrollX() * Constants.SCALE;
            float image_y= event.getListenerActor().getY() + scrollPane.getY();
            // The item id is read from the actor's name, so every item actor needs a numeric name
            // or parseInt throws.
            currentItem = Integer.parseInt(event.getListenerActor().getName());
            // The wheel item is selected without opening or closing any drop-down.
            if (currentItem == MapConstants.BUTTON_WHEEL)
                return;
            // Drop-down entries share this listener but are not in itemsList. Clicking one selects
            // its id and closes every open drop-down, unless a top-level item has the same id.
            for (MapItem item: itemsList) { //toggle the clicked item's drop-down and close the others
                if (item.id == Integer.parseInt (event.getListenerActor().getName()) )
                   item.toggleDropDown(image_x, image_y);
                else item.setDropDown(false);
            }
        };
    };
    private InputListener mapAreaListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only the first touchDown of a press creates a body; further downs are ignored until
            // touchUp clears the flag.
            if (!isObjectPicked) {
                isObjectPicked = true;
                // Passes the stored offsets so the body appears above the finger. Returning true
                // below makes scene2d send the drag and up events of this touch to this listener.
                createObject(x,y, xSpace, ySpace, false);
            }
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (isObjectPicked) {
                if ( currentObject != null) {
                    // A release keeps the body only if no overlap was reported and the body is not
                    // above the map area, which is twice gameHeight tall. For example, with
                    // gameHeight 480, a body whose y times PPM is 1000 is destroyed.
                    if ( isOverlapping || currentObject.getBody().getPosition().y *Box2dVars.PPM > 2 * gameHeight)
                        world.destroyBody(currentObject.getBody());
                    else
                        currentObject.setColor(1,1,1,1);
                    // A step with zero time lets Box2D update contacts, which fires the listener,
                    // without moving any body; render removes any overlap found here on the next
                    // frame.
                    world.step(0, 6, 2);
                }
                isObjectPicked = false;
            }
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // Moves the body directly with setTransform so it follows the finger at the same
            // offset used at creation, keeping its current angle.
            if (isObjectPicked && currentObject != null  ) {
                currentObject.getBody().setTransform((xSpace + x) / Box2dVars.PPM, (ySpace + y) / Box2dVars.PPM, currentObject.getBody().getAngle());
            }
        }
    };

    private InputListener buttonTouchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Constants.playSound(AssetLoader.click_sound);
            // The id comes from the actor name set in createButtons.
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            switch(button_name) {
                case BUTTON_DOWN:
                    // Restores the full toolbar and swaps which of the up and down buttons is
                    // shown.
                    currentState = MapState.ITEMS_DOWN;
                    upButton.setVisible(true);
                    downButton.setVisible(false);
                    backButton.setVisible(true);
                    mapArea.setVisible(true);
                    testButton.setVisible(true);
                    resetButton.setVisible(true);
                    scrollPane.setVisible(true);
                    break;
                case BUTTON_UP:
                    currentState = MapState.ITEMS_UP;
                    // Hides every stage actor, drop-down items included, then shows only the down
                    // button and the map table again, so placement still works.
                    for (Actor actor : stage.getActors())
                        actor.setVisible(false);
                    downButton.setVisible(true);
                    mapArea.setVisible(true);
                    break;
                case BUTTON_RESET:
                    // The bodies are copied into an array first, so the world's own body list is
                    // not walked while bodies are being destroyed.
                    Array<Body> bodies = new Array<Body>();
                    world.getBodies(bodies);
                    for(Body body : bodies) {
                         world.destroyBody(body);
                    }
                    break;
                case BUTTON_BACK:
                    // Saves before leaving so the next editor session can rebuild this layout from
                    // the file.
                    saveMap();
                    Constants.goToScreen(MapConstants.mapScreen);
                    break;
                case BUTTON_TEST:
                    // The test game reads the freshly written JSON text from the file, so the save
                    // must come first.
                    saveMap();
                    Data testData = new Data();
                    testData.data = file.readString();
                    Constants.goToScreen(new GameScreen(GameWorld.GameMode.MAP_TEST, testData));
                    break;
            }
            return true;
        }
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            Integer.parseInt(event.getListenerActor().getName());
        }
    };

    /**
     * Creates a drop-down entry that gets the shared click listener and goes straight onto the
     * stage. It is not in itemsHash or itemsList, so it is reachable only through its parent's
     * drop-down.
     */
    private MapItem createDropItem(String filename, int id) {
        MapItem image = new MapItem(filename, id);
        image.addListener(itemClickListener);
        stage.addActor(image);
        return image;
    }

    /**
     * Each button is scaled to half size about its bottom-left corner, so subtracting half its
     * width places its right edge. For example, width 100 at gameWidth 800 gives x 722 and a right
     * edge at 772, which is 28 units from the edge.
     */
    private void createButtons() {
        upButton = new Button(skin, "map_up");
        upButton.setName( Integer.toString(BUTTON_UP) );
        upButton.setTransform(true);
        upButton.setScale(0.5f);
        upButton.setPosition(gameWidth - upButton.getWidth()/2  - 28, gameHeight - 10 - upButton.getHeight()/2);
        upButton.addListener(buttonTouchListener);
        stage.addActor(upButton);

        // Sits exactly where upButton is; the two swap visibility in buttonTouchListener.
        downButton = new Button(skin, "map_down");
        downButton.setName( Integer.toString(BUTTON_DOWN) );
        downButton.setTransform(true);
        downButton.setScale(0.5f);
        downButton.setPosition(gameWidth  - downButton.getWidth() /2 - 28, gameHeight - 10 - downButton.getHeight() /2);
        downButton.addListener(buttonTouchListener);
        stage.addActor(downButton);
        /* initially invisible */
        downButton.setVisible(false);

        testButton = new Button(skin, "test");
        testButton.setName( Integer.toString(BUTTON_TEST) );
        testButton.setTransform(true);
        testButton.setScale(0.5f);
        // Placed using downButton's size rather than its own.
        testButton.setPosition(gameWidth  - downButton.getWidth() /2 - 5, gameHeight - 10 - downButton.getHeight() /2);
        testButton.addListener(buttonTouchListener);
        stage.addActor(testButton);

        backButton = new Button(skin, "map_back");
        backButton.setName( Integer.toString(BUTTON_BACK) );
        backButton.setTransform(true);
        backButton.setScale(0.5f);
        backButton.setPosition(30,   gameHeight - backButton.getHeight() * Constants.SCALE - 10);
        backButton.addListener(buttonTouchListener);
        stage.addActor(backButton);


        resetButton = new Button(skin, "restart_small");
        resetButton.setName( Integer.toString(BUTTON_RESET) );
        resetButton.setTransform(true);
        resetButton.setScale(0.5f);
        // Shares the back button's row and uses the back button's height for its y.
        resetButton.setPosition(5,   gameHeight - backButton.getHeight() * Constants.SCALE - 10);
        resetButton.addListener(buttonTouchListener);
        stage.addActor(resetButton);

        /* scrollable row of map items */
        createMapItemsLayout();
    }

    /**
     * Creates a top-level bar item and registers it in itemsHash and itemsList, so the click
     * listener can toggle its drop-down.
     */
    private MapItem getItemImage(String filename, int id) {
        MapItem image = new MapItem(filename, id);
        image.addListener(itemClickListener);
        itemsHash.put(id, image);
        itemsList.add(image);
        return image;
    }
    /**
     * Builds one horizontal row of 50x50 top-level items inside a scroll pane, each with its
     * variants attached as drop-down entries.
     */
    private void createMapItemsLayout() {
        Table innerContainer = new Table();
        Table rowLayout = new Table( skin);
        MapItem image = getItemImage("map_erase" , MapConstants.BUTTON_ERASE);
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_glass" , MapConstants.BUTTON_GLASS);
        image.addDropItem(createDropItem("map_glass_v" , MapConstants.BUTTON_GLASS_V) );
        image.addDropItem(createDropItem("map_glass_h" , MapConstants.BUTTON_GLASS_H) );
        image.addDropItem(createDropItem("map_glass_s" , MapConstants.BUTTON_GLASS_S) );
        image.addDropItem(createDropItem("map_glass_left" , MapConstants.BUTTON_GLASS_LEFT) );
        image.addDropItem(createDropItem("map_glass_right" , MapConstants.BUTTON_GLASS_RIGHT) );
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_bglass" , MapConstants.BUTTON_BGLASS);
        image.addDropItem(createDropItem("map_bglass_v" , MapConstants.BUTTON_BGLASS_V) );
        image.addDropItem(createDropItem("map_bglass_h" , MapConstants.BUTTON_BGLASS_H) );
        image.addDropItem(createDropItem("map_bglass_s" , MapConstants.BUTTON_BGLASS_S) );
        image.addDropItem(createDropItem("map_bglass_left" , MapConstants.BUTTON_BGLASS_LEFT) );
        image.addDropItem(createDropItem("map_bglass_right" , MapConstants.BUTTON_BGLASS_RIGHT) );
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_box_l" , MapConstants.BUTTON_BOX_L);
        image.addDropItem(createDropItem("map_box_s" , MapConstants.BUTTON_BOX_S) );
        image.addDropItem(createDropItem("map_box_m" , MapConstants.BUTTON_BOX_M) );
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_stone" , MapConstants.BUTTON_STONE);
        image.addDropItem(createDropItem("map_stone_m" , MapConstants.BUTTON_STONE_M) );
        image.addDropItem(createDropItem("map_stone_h" , MapConstants.BUTTON_STONE_H) );
        image.addDropItem(createDropItem("map_stone_v" , MapConstants.BUTTON_STONE_V) );
        image.addDropItem(createDropItem("map_stone_left" , MapConstants.BUTTON_STONE_LEFT) );
        image.addDropItem(createDropItem("map_stone_right" , MapConstants.BUTTON_STONE_RIGHT) );
        image.addDropItem(createDropItem("map_stone_s" , MapConstants.BUTTON_STONE_S) );
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_ball_l" , MapConstants.BUTTON_BALL_L);
        image.addDropItem(createDropItem("map_ball_s" , MapConstants.BUTTON_BALL_S) );
        image.addDropItem(createDropItem("map_ball_m" , MapConstants.BUTTON_BALL_M) );
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_tile" , MapConstants.BUTTON_TILE);
        image.addDropItem(createDropItem("map_tile_h" , MapConstants.BUTTON_TILE_H) );
        image.addDropItem(createDropItem("map_tile_v" , MapConstants.BUTTON_TILE_V) );
        image.addDropItem(createDropItem("map_tile_right" , MapConstants.BUTTON_TILE_RIGHT) );
        image.addDropItem(createDropItem("map_tile_left" , MapConstants.BUTTON_TILE_LEFT) );
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_ytile" , MapConstants.BUTTON_YTILE);
        image.addDropItem(createDropItem("map_ytile_h" , MapConstants.BUTTON_YTILE_H) );
        image.addDropItem(createDropItem("map_ytile_v" , MapConstants.BUTTON_YTILE_V) );
        image.addDropItem(createDropItem("map_ytile_right" , MapConstants.BUTTON_YTILE_RIGHT) );
        image.addDropItem(createDropItem("map_ytile_left" , MapConstants.BUTTON_YTILE_LEFT) );
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_egg" , MapConstants.BUTTON_EGG);
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_mine_h" , MapConstants.BUTTON_MINE_H);
        image.addDropItem(createDropItem("map_mine_v" , MapConstants.BUTTON_MINE_V) );
        rowLayout.add(image).fill().height(50).width(50);
        image= getItemImage("map_balloon" , MapConstants.BUTTON_BALLOON);
        rowLayout.add(image).fill().height(50).width(50);
        innerContainer.add(rowLayout).pad(2,0, 2, 0).expandX().fillX();
        innerContainer.row();
        scrollPane = new ScrollPane(innerContainer);
        scrollPane.setBounds(0, 0, 580, 51);
        // Allows horizontal scrolling only.
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.setPosition(  55, gameHeight - scrollPane.getHeight() * Constants.SCALE - 5 );
        // Transform must be on for the scale to affect drawing and hit tests; this scale is why
        // the click listener multiplies x by SCALE.
        scrollPane.setTransform(true);
        scrollPane.setScale(Constants.SCALE);
        stage.addActor(scrollPane);
    }

    @Override
    public void render(float delta) {
        // Handles an overlap reported by the zero-time step in touchUp. A body that was kept but
        // turns out to overlap is destroyed here, and the placement state is cleared.
        if (isOverlapping && currentObject != null && currentObject.getBody().getPosition().y *Box2dVars.PPM <= 2 * gameHeight) {
            world.destroyBody(currentObject.getBody());
            currentObject = null;
            isOverlapping = false;
        }

        // Clear the screen
        Gdx.gl.glClearColor(1,1,1,1);
        // Uses standard alpha blending for the sprite and stage draws.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Render the map
        batcher.begin();
        // Draws the background first, using the camera projection restored at the end of the
        // previous frame or set in the constructor.
        batcher.draw(AssetLoader.background, 0, 0);
        batcher.end();

        // Draws the tiled map layer with blending switched off, then switches blending back on for
        // the sprites.
        batcher.disableBlending();
        tiledMapRenderer.render();
        batcher.enableBlending();

        // render Box2D WORLD
        batcher.begin();
        // debugMatrix maps body positions in meters to pixels, so Box2DSprite draws the sprite
        // user data of the world's bodies where those bodies are.
        batcher.setProjectionMatrix(debugMatrix);
        Box2DSprite.draw(batcher, world);
        // Resets the batch tint to white before ending the batch.
        batcher.setColor(Color.WHITE);
        batcher.end();

        // Restores the camera projection for the next frame's background draw.
        batcher.setProjectionMatrix(camera.combined);

        stage.act( delta );
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Everything is freed on hide, so each visit to the editor needs a new MapEditor.
        dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * An invisible full-size table that catches touches on the map for mapAreaListener.
     */
    Table mapArea;
    @Override
    public void dispose() {
        stage.dispose();
        // Removes MapBodyManager's physics first, then destroys any bodies left in the world
        // before the world itself is disposed.
        mapBodyManager.destroyPhysics();
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        for(Body body : bodies) {
            world.destroyBody(body);
        }
        tiledMapRenderer.dispose();
        tiledMap.dispose();
        world.dispose();
        b2dr.dispose();
        shapeRenderer.dispose();

    }
    /**
     * Order matters here: the stage must exist before createButtons adds to it, and mapBodyManager
     * must exist before the saved layout is rebuilt, because createObject uses both.
     */
    public MapEditor() {

        // Create a camera
        camera = new OrthographicCamera();
        // The camera covers twice the game size, which matches mapArea's bounds and the 2 *
        // gameHeight limit used when placing.
        camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);

        // Create a Box2D World with no gravity
        world = new World( new Vector2(0,0), true);
        // The objects map is loaded once and reused for as long as it is set on GameWorld.
        if (GameWorld.mapObjectsTiledMap == null)
            GameWorld.mapObjectsTiledMap = new TmxMapLoader().load("map/map_editor.tmx");

        // Load the TMX map
        tiledMap = new TmxMapLoader().load("map/map_open.tmx");
        tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap);
        tiledMapRenderer.setView(camera);
        // Sprite drawing reuses the tiled renderer's batch, so one projection setup serves both.
        batcher = ((SpriteBatch) tiledMapRenderer.getBatch());
        batcher.setProjectionMatrix(camera.combined);

        // A copy of the camera projection scaled by PPM, so a body at 2 meters is drawn at 2 * PPM
        // pixels.
        debugMatrix = batcher.getProjectionMatrix().cpy().scale(Box2dVars.PPM, Box2dVars.PPM, 0);

        stage = new Stage(new StretchViewport(gameWidth, gameHeight));

        mapArea = new Table(); //receives touches on the map area
        mapArea.setScale(Constants.SCALE);
        mapArea.setBounds(0, 0, gameWidth * 2, gameHeight * 2);
        mapArea.addListener(mapAreaListener);
        mapArea.setTouchable(Touchable.enabled);
        stage.addActor(mapArea);

        // The stage receives all input, so map touches reach mapAreaListener through mapArea.
        Gdx.input.setInputProcessor(stage);

        Constants.playMusic(AssetLoader.menuMusic, 1);

        createButtons();

        mapBodyManager = new MapBodyManager(Box2dVars.PPM, Gdx.files.internal("map/materials.json"), 1);

        b2dr = new Box2DDebugRenderer();

        world.setContactListener( new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                // Only contacts that involve the body being placed set the flag; contacts between
                // bodies already placed leave it alone.
                if ( (contact.getFixtureA().getBody().getUserData() instanceof MapBody && contact.getFixtureA().getBody().getUserData() == currentObject) || (contact.getFixtureB().getBody().getUserData() instanceof MapBody && contact.getFixtureB().getBody().getUserData() == currentObject))
                    isOverlapping = true;
            }

            @Override
            public void endContact(Contact contact) {
                // Clears the flag on any ending contact, including contacts that do not involve
                // currentObject.
                isOverlapping = false;
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }
        });

        // Rebuilds the saved layout. Each entry is [item id, x, y] with x and y in meters, so they
        // are scaled back to pixels and placed with zero offsets, which also makes the bodies
        // opaque at once.
        if (file.exists()) {
            mapDataList = json.fromJson(BodyDataList.class, file);
            if ( mapDataList != null) {
                for (int i = 0; i < mapDataList.list.size(); i++) {
                    Float[] data = mapDataList.list.get(i);
                    // The id is stored as a Float, so it is unboxed to float and then cast to int;
                    // for example, 7.0f becomes 7. After the loop, currentItem stays at the last
                    // loaded id.
                    currentItem = (int)(float)data[0];
                    createObject(data[1] * Box2dVars.PPM, data[2] * Box2dVars.PPM, 0, 0, true);
                }
            }
        }
    }

    /**
     * Creates a body for currentItem at (x + xSpace, y + ySpace) in pixels, or with the erase tool
     * removes the body under (x, y); isReDraw is passed through to MapBody.
     */
    private void createObject(float x, float y, float xSpace, float ySpace, boolean isReDraw) {
        System.out.println( "Current Item Selected: " + MapConstants.itemsNameHash.get(currentItem) );
        System.out.println( "World Properties: bodyCount=" + world.getBodyCount() + ", contactCount=" + world.getContactCount() +
                ", fixtureCount=" + world.getFixtureCount() + ", jointCount=" + world.getJointCount() +
                ", proxyCount=" + world.getProxyCount() + ", veloctyThreshold=" + World.getVelocityThreshold() + ", Gravity=" + world.getGravity());

        currentObject = null;
        try {
            switch (currentItem) {
                // Erase queries a zero-size box at the touch point in meters. The first fixture
                // reported has its body destroyed, and returning false stops the query, so at most
                // one body is removed per touch.
                case MapConstants.BUTTON_ERASE:
                    currentObject = null;
                    MapEditor.world.QueryAABB(new QueryCallback() {
                        @Override
                        public boolean reportFixture(Fixture fixture) {
                            // destroy body
                            MapEditor.world.destroyBody(fixture.getBody());
                            return false;
                        }
                    }, x / Box2dVars.PPM, y / Box2dVars.PPM, x / Box2dVars.PPM, y / Box2dVars.PPM);
                    // Returns before the shared setup below and leaves currentObject null, so
                    // touchUp does nothing for an erase.
                    return;
                case MapConstants.BUTTON_EGG:
                    currentObject = MapBody.generateCircleObjects(MapConstants.itemsNameHash.get(currentItem), "apple", currentItem,
                            MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
                    break;
                case MapConstants.BUTTON_BALLOON:
                    currentObject = MapBody.generateCircleObjects(MapConstants.itemsNameHash.get(currentItem), "balloon", currentItem,
                            MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
                    break;
            }
            // The remaining items are matched by substrings of their names, so the order of tests
            // matters. "bgulel" is tested before "gulel", "bglass" before "glass" and "ytile"
            // before "tile", because each longer name contains the shorter one.
            if (MapConstants.itemsNameHash.get(currentItem).contains("box")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "box", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("bgulel")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "bomb_gulel", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("gulel")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "gulel", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("ball_")) {
                currentObject = MapBody.generateCircleObjects(MapConstants.itemsNameHash.get(currentItem), "stone_ball", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            }else if (MapConstants.itemsNameHash.get(currentItem).contains("mine")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "mine", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("stone")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "stone_v", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("bglass")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "bglass_h", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("glass")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "glass_h", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("ytile")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "ytile_h", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("tile")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash.get(currentItem), "tile_h", currentItem,
                        MapEditor.world, mapBodyManager, x + xSpace, y + ySpace, isReDraw);
            }
            // Half transparency marks a body that is still being placed; touchUp makes it opaque
            // when it is kept. If no branch set currentObject, this line throws and the catch
            // block only prints the trace.
            currentObject.setColor(1, 1, 1, 0.5f);

            // Placed bodies are made dynamic; with zero gravity they stay where they are put.
            currentObject.getBody().setType(BodyDef.BodyType.DynamicBody);
            Fixture fixture = currentObject.getBody().getFixtureList().get(0);
            // The item id is stored on the first fixture, and saveMap reads it back from there.
            fixture.setUserData(currentItem);
            // Zero offsets mean a reload from the file, so the body is shown opaque straight away.
            if (xSpace + ySpace == 0)
                currentObject.setColor(1,1,1,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Serializes every body as [item id, x, y] with positions in meters and overwrites the file.
     * For example, id 5 at (1.2, 3.4) becomes [5.0, 1.2, 3.4].
     */
    private void saveMap() {
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        // Clears the previous entries so each save holds exactly the bodies now in the world.
        if ( mapDataList != null && mapDataList.list != null) mapDataList.list.clear();
        for(Body body : bodies) {
            Float []f = new Float[3];
            // Expects each body's first fixture to carry an Integer id, as set in createObject.
            f[0] = (float)(int)body.getFixtureList().get(0).getUserData();
            f[1] = body.getPosition().x;
            f[2] = body.getPosition().y;
            mapDataList.list.add(f);
        }
        file.writeString(json.toJson(mapDataList), false);
    }

    /**
     * Tells callers whether the full toolbar is showing.
     */
    public boolean isDown() {
        return currentState == MapState.ITEMS_DOWN;
    }

    public boolean isUp() {
        return currentState == MapState.ITEMS_UP;
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Although these are declared here, field initializers run before the constructor body, so the
     * constructor and createButtons read the sizes from Constants.
     */
    float gameWidth = Constants.WIDTH;
    float gameHeight = Constants.HEIGHT;
    int midPointY = (int) (gameHeight / 2);
    private OrthographicCamera camera;

    // Box2d Renderer
    private Box2DDebugRenderer b2dr;

    ShapeRenderer shapeRenderer;
    SpriteBatch batcher;
    private Matrix4 debugMatrix;

    private Stage stage;

    MapBodyManager mapBodyManager;

    // Create a Tiled Map
    private TiledMap tiledMap;
    private OrthogonalTiledMapRenderer tiledMapRenderer;

}
