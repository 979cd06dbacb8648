/*
 * Runs one play session of a stacking game: it owns the static Box2D world, the loaded tiled map,
 * and the managers that build map physics, placed items and particles, and it switches among
 * GameState values that update() dispatches on every frame. Touch input on the stage spawns the
 * next item as a half-transparent static sensor at the finger, drags it, and on release turns it
 * into a solid body. Each running frame advances time, turns height and body count into a score,
 * scrolls or fits the camera, steps physics and, in level mode, checks the level's clear and
 * game-over rules. The renderer and input stage are used directly by startLevel, the touch
 * handlers and the end-of-game paths, so setRenderer and setInputStage must be called before them.
 * Game-over and level-clear save progress and scores through PrefsLoader, upload scores and call
 * the ad listeners.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.Data;
import com.zalvevik.models.LevelData;
import com.zalvevik.models.LevelsList;
import com.zalvevik.models.StonesLevelsList;
import com.zalvevik.models.TetrisLevelsList;
import com.zalvevik.superclasses.GameObject;
import com.spells.spellgame.managers.ListenerManager;

import java.io.File;

public class GameWorld {
    /**
     * Shared map loaded by both constructors and released in dispose().
     */
    public static TiledMap mapObjectsTiledMap;
    public static com.badlogic.gdx.scenes.scene2d.ui.Image screenShot;
    public static com.badlogic.gdx.files.FileHandle screenshot_fh;
    /**
     * Counts restarts since construction; on the fifth restart it passes 4, an interstitial is
     * requested and the count returns to 0.
     */
    private static int restartCount = 0;

    /**
     * CLASSIC, PRACTICE and FREEPLAY make up the unlimited modes (see isUnlimitedMode), which draw
     * items from fixed pools instead of level data.
     */
    public enum GameMode {
        MAP_TEST,LEVEL,MAP_LEVEL, CLASSIC,MAP_PLAY,PRACTICE,FREEPLAY
    }

    /**
     * update() only acts on READY, MENU, RUNNING and RESTART, so every other state freezes the
     * simulation until something calls setRunning.
     */
    public enum GameState {
        MENU, READY, RUNNING, HINT, GAMEOVER, LEVEL_CLEARED, HIGHSCORE, PAUSE, RESTART, SCREENSHOT, PRE_GAMEOVER
    }

    /**
     * Static and replaced on every startLevel and restart, so any holder of an old reference
     * points at a disposed world afterwards.
     */
    public static World world;
    public static float startTime = System.currentTimeMillis();
    public static boolean comingSoon = false;
    public static boolean firstShoot = true;
    /**
     * Height threshold, in the same units as height and cameraShift, past which the scroll view
     * moves its camera up.
     */
    public static float BORDER = 630;
    /**
     * Read once from preferences when the class loads; it picks between doubling stage coordinates
     * and unprojecting screen coordinates, between camera scrolling and full-screen view, and
     * which banner-ad call is made.
     */
    public static boolean isSCROLL_VIEW =  PrefsLoader.getZoom();
    private GameState currentState;
    public GameMode currentMode;
    private String level_path = "map/test.tmx";
    /**
     * Both handles are derived from level_path in startLevel; isMapLevelMode reads map_file, so
     * that check needs startLevel to have run first.
     */
    FileHandle tiled_file;
    FileHandle map_file;
    /**
     * Fallback map used when the level's .tmx file does not exist; comingSoon is then set, which
     * makes updateRunning return before doing anything.
     */
    private String TEST_MAP ="levelBuilder.tmx";

    private String currentLevel = "";

    private boolean levelCleared = false;
    private MyContactListener contactListener;
    private com.badlogic.gdx.maps.tiled.TiledMap tiledMap;
    /**
     * Taken from the "lives" property of the map's objects layer (default "1"), or fixed at 1 for
     * map-level play.
     */
    int lives = 1;


    MapBodyManager mapBodyManager;
    private ParticlesManager particlesManager = new ParticlesManager();
    private ObjectsManager objectsManager = new ObjectsManager(this);
    private int score = 0;
    public boolean isOverlapping = false;

    private String levelHint = null;
    public Data mapData;
    public GameObject currentObject = null;
    LevelData currentLevelData;
    LevelsList levels;
    public int current_levelNo;
    public float itemSampleAngle;
    public int tries = 0;
    public boolean isObjectPicked = false;
    /**
     * Item id that the next createObject builds; nextItem replaces it after each spawn.
     */
    int currentItem = 15;
    /**
     * Offsets added to the touch point, both scaled by camera zoom, so the held item sits above
     * the finger: at zoom 1 with cameraShift 0 it is placed 100 units above the touch.
     */
    int xSpace = 0;
    int ySpace = 100;
    public int time;
    public int maxHeight = 0;
    public int maxStones = 0;
    /**
     * Seconds of running play, built from frame deltas clamped to 0.15; time is its rounded value.
     */
    private float runTime = 0;
    public int height = 0;
    public int stones = 0;
    /**
     * Registered by the level constructor when the saved name is shorter than 2 characters; an
     * accepted name is stored and then pushed to the cloud with the stored id and token.
     */
    Input.TextInputListener listener = new Input.TextInputListener() {
        @Override
        public void input(final String text) {

            // Names shorter than 2 characters are rejected. Accepted names are stored as typed;
            // each upload encodes them.
            if (text.length() < 2) {
                Constants.showDialog(AssetLoader.skin, inputStage.getStage(), "Name Error\n", "Length of the name must be > 2");

            } else {
                PrefsLoader.saveUserName(text);
                Constants.updateUserOnCloud(PrefsLoader.fbid,PrefsLoader.getUserName(),PrefsLoader.token);
            }
        }

        // Cancelling keeps no name, so the prompt appears again the next time the level
        // constructor runs.
        @Override
        public void canceled() {

        }
    };
    /**
     * Item-id pools for unlimited mode, one per game type; Constants.getRandom picks one entry per
     * spawn.
     */
    private Integer[] stoneItems = new Integer[]{15, 14, 22, 16, 27};
    private Integer[] tetrisItems = new Integer[]{50, 15, 53, 52, 51, 56, 57, 54};

    private GameRenderer renderer;
    private InputStage inputStage;
    /**
     * With isChoiceMode on, this id overrides the random pick unless it is -1.
     */
    public int choiceItem = 15;
    public boolean isChoiceMode = false;
    /**
     * Seconds since the last countdown tick sound in level mode.
     */
    float tick_span = 0;
    public int levelStars = 0;
    /**
     * Counts down each running frame; while it is above 0, setGameOver(false) does nothing.
     */
    public float allowedTimer = 0;
    /**
     * Marks whether firstObject has been captured since the last clear; touch handlers and
     * startLevel set both once.
     */
    private boolean isFirstAdded = false;
    /**
     * Scratch vector reused by every touch handler for the converted touch position.
     */
    Vector3 v= new Vector3();
    public GameObject firstObject;
    // Touching the play area spawns the next item as a ghost that follows the finger until release
    private InputListener stageInputListener = new InputListener() {
        // Returning true makes the stage route the following drag and up events of this touch to
        // this listener.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

            // In scroll view the stage coordinates are doubled (x 100 becomes 200); otherwise the
            // raw screen position is unprojected through the renderer camera.
            if (isSCROLL_VIEW) {
                v.x = x * 2;
                v.y = y * 2;
            } else {
                v.x = Gdx.input.getX();
                v.y = Gdx.input.getY();
                renderer.camera.unproject(v);
            }
            if (!isObjectPicked)
                if (isRunning())
                    if (!renderer.isItemRegionTouched(x, y)) {
                        // A new item spawns only when none is held, the game is running, the touch
                        // is outside the item region, and there is no previous item or it reports
                        // isTouched() or is destroyed.
                        if ((currentObject != null && (currentObject.isTouched() || currentObject.isDestroyed)) || currentObject == null) {
                            isObjectPicked = true;
                            // Offsets scale with zoom: zoom 2, cameraShift 50 and ySpace 100 give
                            // a vertical offset of 300.
                            createObject(v.x, v.y, xSpace * renderer.camera.zoom, (renderer.cameraShift + ySpace) * renderer.camera.zoom, false);
                            nextItem();
                            if (!isFirstAdded) {
                                isFirstAdded = true;
                                firstObject = currentObject;
                            }
                        }
                    }
            // Calling the drag handler right away puts a freshly spawned item at its offset
            // position on the first touch.
            touchDragged(event, x, y, pointer);
            return true;
        }

        // Releasing over the item region leaves isObjectPicked true, so the item stays held until
        // a release happens elsewhere.
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (isObjectPicked) {
                if (!renderer.isItemRegionTouched(x, y)) {
                    if (currentObject != null) {
                        itemSampleAngle = 0;
                        // A clear drop becomes opaque and dynamic; an overlapping drop instead
                        // gets setAction and keeps its static type.
                        if (!isOverlapping) {
                            currentObject.setColor(1, 1, 1, 1);
                            currentObject.getBody().setType(BodyDef.BodyType.DynamicBody);

                        } else {
                            currentObject.setAction();
                        }
                        // A zero-length step lets Box2D update contacts without moving anything
                        // before the sensors are switched off.
                        world.step(0, 6, 2);
                        for (Fixture f : currentObject.getBody().getFixtureList())
                            f.setSensor(false);
                        currentObject.isReleased = true;
                    }
                    isObjectPicked = false;
                }
            }
        }

        // While an item is held, it follows the finger with its angle kept, converted to physics
        // units by dividing by PPM; otherwise the same spawn checks as touchDown run, so sliding
        // into the play area also spawns an item.
        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (isObjectPicked) {
                if (currentObject != null) {
                    if (isSCROLL_VIEW) {
                        v.x = x * 2;
                        v.y = y * 2;
                    } else {
                        v.x = Gdx.input.getX();
                        v.y = Gdx.input.getY();
                        renderer.camera.unproject(v);
                    }
                    Body body = currentObject.getBody();
                    body.setTransform((v.x + xSpace * renderer.camera.zoom) / Box2dVars.PPM,
                            (v.y + (renderer.cameraShift + ySpace) * renderer.camera.zoom) / Box2dVars.PPM,
                            currentObject.getBody().getAngle());
                }
            } else {
                System.out.println("CALEED OBJECT FROM DRAG");
                if (isSCROLL_VIEW) {
                    v.x = x * 2;
                    v.y = y * 2;
                } else {
                    v.x = Gdx.input.getX();
                    v.y = Gdx.input.getY();
                    renderer.camera.unproject(v);
                }
                if (!isObjectPicked)
                    if (isRunning())
                        if (!renderer.isItemRegionTouched(x, y)) {
                            if ((currentObject != null && (currentObject.isTouched() || currentObject.isDestroyed)) || currentObject == null) {
                                System.out.println("CALEED OBJECT CREATE FROM DRAG");
                                isObjectPicked = true;
                                createObject(v.x, v.y, xSpace * renderer.camera.zoom, (renderer.cameraShift + ySpace) * renderer.camera.zoom, false);
                                nextItem();
                                if (!isFirstAdded) {
                                    isFirstAdded = true;
                                    firstObject = currentObject;
                                }
                            }
                        }
            }
        }
    };
    /**
     * Picks the next item id: the chosen item in choice mode, a random pool entry in unlimited
     * mode, or else a random entry from the current level's item list, which needs
     * currentLevelData set by startLevel.
     */
    void nextItem() {
        if (isChoiceMode && choiceItem!=-1) currentItem = choiceItem;
        else if (isUnlimitedMode()) {
            if (MainScreen.gameType == MainScreen.GAME_STONES)
                currentItem =Constants.getRandom(stoneItems);
            else
                currentItem =Constants.getRandom(tetrisItems);
        } else
            currentItem = (Integer) Constants.getRandom(currentLevelData.items.toArray());
    }
    /**
     * Builds a session from saved map data: it creates the world at once, loads the open map,
     * hands the JSON to the objects manager and starts in RUNNING without calling startLevel.
     */
    public GameWorld(float gameWidth, float gameHeight, GameMode mode,Data mapData)

    {
        mapObjectsTiledMap = new TmxMapLoader().load("map/map_editor.tmx");
        firstShoot = true;
        Constants.initColors();
        restartCount = 0;
        comingSoon=false;
        currentMode = mode;
        this.mapData = mapData;
        contactListener = new MyContactListener(this);
        world = new World(new Vector2(0, Constants.GRAVITY), true);
        world.setContactListener(contactListener);
        tiledMap = new com.badlogic.gdx.maps.tiled.TmxMapLoader().load("map/map_open.tmx");
        mapBodyManager = new MapBodyManager(Box2dVars.PPM, Gdx.files.internal("map/materials.json"), 1);
        objectsManager.mapJsonString = mapData.data;
        resetObjects();
        currentState = GameState.RUNNING;
        if (isSCROLL_VIEW) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        }
        else  MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
    }

    /**
     * Builds a level session; no world or map is created here, so startLevel must follow before
     * updates or rendering.
     */
    public GameWorld(final String level, float gameWidth, float gameHeight, GameMode mode)

    {
        mapObjectsTiledMap = new TmxMapLoader().load("map/map_editor.tmx");
        firstShoot = true;
        Constants.initColors();
        restartCount = 0;
        comingSoon=false;
        currentMode = mode;
        currentLevel = level;
        contactListener = new MyContactListener(this);
        if (isSCROLL_VIEW) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        }
        else  MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);

        // Ask for a player name when none has been saved yet
        if (PrefsLoader.getUserName().length()<2)
             Gdx.input.getTextInput(listener, "Enter Your Name", "", "Name");

    }


    /**
     * Sets up a level in a fixed order: level data and first item, map path, a new world, map and
     * map data loading, objects, input listeners, then running state and the hint. In level mode
     * "Level3" parses to 3 and selects entry 2 of the list for the game type; in other modes
     * current_levelNo keeps its earlier value and is still saved.
     */
    public void startLevel(String level){

        if (!isFirstAdded) {
            isFirstAdded = true;
            firstObject = currentObject;
        }

        if (isLevelMode()) {

            current_levelNo = Integer.parseInt(level.replace("Level", ""));
            if (MainScreen.gameType == MainScreen.GAME_STONES)
                levels = new StonesLevelsList();
            else
                levels = new TetrisLevelsList();
            currentLevelData = levels.levels.get(current_levelNo - 1);
        }
        nextItem();
        PrefsLoader.saveCurrentLevel(MainScreen.gtype, current_levelNo);

        currentLevel = level;
        // Testing mode loads level0.tmx from local storage instead of the bundled maps.
        if (Constants.isTestingLevels) {
            File imagePath = new File(Gdx.files.getLocalStoragePath(), "map");
            File newFile = new File(imagePath, "level0.tmx");
            level_path = newFile.getAbsolutePath();
        }
        else {
            if (isUnlimitedMode()){
                level_path ="map/level1.tmx";
            }
            else level_path ="map/"+currentLevelData.map_file;
        }


        world = new World(new Vector2(0, Constants.GRAVITY), true);
        world.setContactListener(contactListener);

        tiled_file = Gdx.files.internal(level_path);

        // Map-level play is chosen by a .txt file beside the .tmx: "map/level1.tmx" looks for
        // "map/level1.txt".
        map_file = Gdx.files.internal(level_path.replace(".tmx",".txt"));




        // A map-level game uses the fixed open map and reads its objects as JSON Data from the
        // .txt file.
        if (isMapLevelMode()) {
            tiledMap = new com.badlogic.gdx.maps.tiled.TmxMapLoader().load("map/map_open.tmx");
            mapData = Constants.json.fromJson(Data.class,map_file);
        }
        else if (tiled_file.exists()) {
            tiledMap = new com.badlogic.gdx.maps.tiled.TmxMapLoader().load(level_path);
        } else {
            System.out.println("Coming soon-------!");
            tiledMap = new com.badlogic.gdx.maps.tiled.TmxMapLoader().load("map/"+TEST_MAP);
            comingSoon=true;
        }
        // loadMap must come before resetObjects, which uses the MapBodyManager and JSON string
        // that loadMap sets up.
        loadMap();
        resetObjects();
        inputStage.getStage().addListener(stageInputListener);
        inputStage.addListenerstoStage();
        setRunning();
        renderer.reset(true);
        inputStage.resume();
        // Unlimited modes show the hint only once ever, tracked in preferences; other modes show
        // it on every start, and showHint leaves the state at HINT rather than RUNNING.
        if (isUnlimitedMode()){
            if(!PrefsLoader.isHintShown()){
                showHint();
                PrefsLoader.setHintShown();
            }
        }else showHint();

    }

    /**
     * Reads the hint and lives from the objects layer properties, and a non-numeric "lives" value
     * throws NumberFormatException; map-level play with data uses a blank hint and one life.
     */
    private void loadMap() {
        mapBodyManager = new MapBodyManager(Box2dVars.PPM, Gdx.files.internal("map/materials.json"), 1);
        if (isMapLevelMode() && mapData !=null) {
            objectsManager.mapJsonString = mapData.data;
            lives =1;
            levelHint ="";
        } else {
            levelHint = tiledMap.getLayers().get("objects").getProperties().get("hint", null, String.class);
            lives = Integer.parseInt(tiledMap.getLayers().get("objects").getProperties().get("lives", "1", String.class));
        }
    }

    public void showHint() {
        inputStage.showHint();
        currentState = GameState.HINT;
    }

    /**
     * The input stage updates in every state, so its UI stays live while play is paused or over.
     */
    public void update(float delta) {
        inputStage.update(delta);

        switch (currentState) {
            case READY:
            case MENU:
                updateReady(delta);
                break;
            case RUNNING:
                updateRunning(delta);
                break;
            case RESTART:
                restart();
                break;
            default:

        }

    }

    private void updateReady(float delta) {
    }

    public void updateRunning(float delta) {
        // A long frame, such as 0.3 s after a stall, is cut to 0.15 s for timers; the physics step
        // below is fixed regardless.
        if (delta > .15f) {
            delta = .15f;
        }
        if (comingSoon) return;

        runTime += delta;
        allowedTimer-=delta;
        time = Math.round(runTime);

        maxHeight = height > maxHeight ? height : maxHeight;

        stones = this.objectsManager.bodyCount;
        maxStones = stones > maxStones ? stones : maxStones;

        // Score is the most bodies seen plus a tenth of the best height above the base, using
        // integer division: 12 bodies and a height of 455 over a base of 300 give 12 + 15 = 27;
        // heights below the base add 0.
        score = (maxStones +  (maxHeight - LevelData.baseHeight < 0 ? 0 : maxHeight - LevelData.baseHeight) / 10) ;

        if (isSCROLL_VIEW) {

            // The camera moves up once height passes BORDER plus the current shift and down only
            // below that minus scrollStep, so heights inside that band leave it still.
            if (height > (BORDER + renderer.cameraShift)) {
                renderer.scrollUpCamera();
            } else if (height < (BORDER + renderer.cameraShift - renderer.scrollStep))
                renderer.scrollDownCamera();
        } else{
            renderer.showFullScreen();
        }

        objectsManager.update(delta);
        particlesManager.update(delta);
        // Fixed 0.0167 s step with 20 velocity and 30 position iterations, independent of the
        // frame delta.
        world.step(0.0167f, 20, 30);

        if (!isPracticeMode()) {
            tick_span += delta;
            if (isLevelMode()) {

                // A time of -1 means no limit; otherwise ticks repeat every 0.2 s with 5 or fewer
                // seconds left, every 0.5 s with 10 or fewer, else every second.
                if (currentLevelData.time != -1) {
                    if ((currentLevelData.time - (int) runTime) <= 5 && tick_span > .2f) {
                        Constants.playSound(AssetLoader.tick_sound);
                        tick_span = 0;
                    } else if ((currentLevelData.time - (int) runTime) <= 10 && tick_span > .5f) {
                        Constants.playSound(AssetLoader.tick_sound);
                        tick_span = 0;
                    } else if (tick_span > 1) {
                        Constants.playSound(AssetLoader.tick_sound);
                        tick_span = 0;
                    }
                }

                // Clearing is only checked once the current item is released, because its first
                // fixture stays a sensor while it is held.
                if (currentObject != null && currentObject.isTouched()) {
                    if (currentObject.getBody().getFixtureList().size > 0 && !currentObject.getBody().getFixtureList().get(0).isSensor())
                        if (currentLevelData.isLevelCleared((int) runTime, height, stones)) {
                            levelCleared = true;
                        }
                }

                // If both rules fire in one frame, the cleared handling runs last and sets the
                // final state.
                if (currentLevelData.isGameOver((int) runTime, height, stones)) {
                    setGameOver(true);

                }
                if (levelCleared) {
                    setLevelClearedState();
                }

            }

        }
    }

    public int getBodyCount(){
        return objectsManager.bodyCount;
    }
    /**
     * Sets RUNNING, makes the banner call that fits the view mode, and logs world counts.
     */
    public void setRunning() {
        if (isSCROLL_VIEW) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        }
        else  MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
                currentState = GameState.RUNNING;
                System.out.println("World Properties: bodyCount=" + world.getBodyCount() +
                ", contactCount=" + world.getContactCount() +
                ", fixtureCount=" + world.getFixtureCount() +
                ", jointCount=" + world.getJointCount()+", proxyCount="+world.getProxyCount()+", veloctyThreshold="+World.getVelocityThreshold()+", Gravity=" + world.getGravity());
    }

    public void ready() {
        currentState = GameState.READY;
        renderer.prepareTransition(0, 0, 0, 1f);
    }

    public void setRestart() {
        currentState = GameState.RESTART;
    }

    /**
     * Non-forced calls are ignored in practice mode or while allowedTimer is positive, and go to
     * PRE_GAMEOVER when a video ad is reported available; forced calls, as updateRunning makes,
     * skip both checks. It then shows the game-over UI, passes the score to setHighScore, uploads
     * it, and requests the banner, interstitial and score-post calls.
     */
    public void setGameOver(boolean force) {

        System.out.println("Allowed Timer:"+allowedTimer);
        if (!force && (isPracticeMode() || allowedTimer >0))
        {
            return;
        }
        if(!force) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.IS_VIDEO_AD_AVAILABLE);
            if (Constants.isVideoAdAvailable) {
                setPreGameOver();
                return;
            }
        }
        renderer.showFullScreen();
        currentState = GameState.GAMEOVER;
        inputStage.gameover();
        Constants.playSound(AssetLoader.level_lost_sound);
        setHighScore();
        Constants.uploadScore(MainScreen.gtype, PrefsLoader.getFBId(), PrefsLoader.getUserName(), PrefsLoader.getAccessToken(),getHighScore(), score, PrefsLoader.getCurrentLevel(MainScreen.gtype), currentMode.toString());
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
        MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_POST_SCORE);

    }

    public boolean isGameOver() {
        return currentState == GameState.GAMEOVER;
    }

    /**
     * Needs currentLevel in "LevelN" form; it saves N+1 as the current level, the run time and a
     * star rating, then uploads the score. With a best score of 40, a score of 40 or more gives 3
     * stars, 32 or more 2, 20 or more 1, otherwise 0.
     */
    private void setLevelClearedState() {
        renderer.showFullScreen();
        Constants.playSound(AssetLoader.level_cleared_sound);
        inputStage.levelCleared();
        String levelNumber = currentLevel.replace("Level", "");
        // The banner call here is the opposite of the one made in setRunning.
        if (isSCROLL_VIEW) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        }
        else  MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        currentState = GameState.LEVEL_CLEARED;

        PrefsLoader.saveCurrentLevel(MainScreen.gtype, Integer.parseInt(levelNumber) + 1);

        PrefsLoader.saveRunTime(MainScreen.gtype, currentLevel, this.runTime);
        if (score >= currentLevelData.bestScore){
            levelStars =3;
            PrefsLoader.saveLevelStars(MainScreen.gtype, currentLevel,3);
        }
        else if(score >= 0.8f * currentLevelData.bestScore){
            PrefsLoader.saveLevelStars(MainScreen.gtype, currentLevel,2);
            levelStars =2;
        }
        else if (score >=0.5f*currentLevelData.bestScore){
            levelStars =1;
            PrefsLoader.saveLevelStars(MainScreen.gtype, currentLevel,1);
        }else {
            levelStars =0;
            PrefsLoader.saveLevelStars(MainScreen.gtype, currentLevel,0);
        }



        Constants.uploadScore(MainScreen.gtype, PrefsLoader.getFBId(), PrefsLoader.getUserName(), PrefsLoader.getAccessToken(), getHighScore(), score, PrefsLoader.getCurrentLevel(MainScreen.gtype), currentMode.toString());
        // Interstitials after a clear start from level 4.
        if (Integer.parseInt(levelNumber) >= 4) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
        }

        MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_POST_SCORE);

    }

    public boolean isShowingHint() {
        return currentState == GameState.HINT;
    }

    public void setHintMode() {
        currentState = GameState.HINT;
    }

    /**
     * Releases the world, the shared editor map, the particles and the level map; nextLevel calls
     * this before startLevel reloads the world and level map.
     */
    public void dispose() {
        world.dispose();
        mapObjectsTiledMap.dispose();
        particlesManager.dispose();
        tiledMap.dispose();
    }

    /**
     * Removes map physics and placed objects and zeroes every per-run counter, keeping the current
     * world and map.
     */
    public void clearAll() {

        mapBodyManager.destroyPhysics();
        objectsManager.clearAll();
        firstShoot = true;
        isFirstAdded = false;
        currentObject = null;
        runTime = 0;
        time = 0;
        height = 0;
        maxHeight = 0;
        maxStones = 0;
        stones = 0;
        allowedTimer = 0;
        tick_span =0;
        levelCleared = false;
    }

    /**
     * Restarts the same map: clearAll runs while the old world still exists, then a fresh world
     * with the same contact listener gets rebuilt objects. Lives are read again from the objects
     * layer property.
     */
    public void restart() {
        firstShoot = true;
        isFirstAdded = false;
        currentObject = null;
        runTime = 0;
        height = 0;
        maxHeight = 0;
        maxStones = 0;
        stones = 0;
        levelCleared = false;
        clearAll();
        world.dispose();
        world = new World(new Vector2(0, Constants.GRAVITY), true);
        world.setContactListener(contactListener);
        resetObjects();
        lives = Integer.parseInt(tiledMap.getLayers().get("objects").getProperties().get("lives", "1", String.class));
        renderer.reset(true);
        restartCount++;
        if ((restartCount > 4)){
            restartCount = 0;
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
        }
        // Sets RUNNING last, after objects, renderer and ad checks are done.
        world.clearForces();
        setRunning();
    }
    /**
     * Rebuilds map physics from the "physics_obj" layer, then places objects: from map data in
     * non-level modes and in map-level play, from createObjects otherwise. isMapLevelMode is only
     * evaluated in LEVEL mode.
     */
    private void resetObjects() {
        objectsManager.reset(this);
        mapBodyManager.createPhysics(tiledMap, "physics_obj");

        if (!isLevelMode()) objectsManager.createMapObjects();
        else if (isMapLevelMode()) objectsManager.createMapObjects();
        else objectsManager.createObjects();

        startTime = System.currentTimeMillis();
        particlesManager.reset();
        score = 0;
    }

    /**
     * Advances "Level3" to "Level4" and starts it; the renderer reset with false runs after the
     * reset with true inside startLevel.
     */
    public void nextLevel() {
        clearAll();
        dispose();
        String levelNumber = currentLevel.replace("Level", "");
        currentLevel = "Level" + (Integer.parseInt(levelNumber) + 1);
        startLevel(currentLevel);
        renderer.reset(false);
    }

    public boolean isReady() {
        return currentState == GameState.READY;
    }

    public boolean isLevelClearedState() {
        return currentState == GameState.LEVEL_CLEARED;
    }

    public boolean isHighScore() {
        return currentState == GameState.HIGHSCORE;
    }

    public boolean isMenu() {
        return currentState == GameState.MENU;
    }

    public boolean isRunning() {
        return currentState == GameState.RUNNING;
    }

    public boolean isPaused() {
        return currentState == GameState.PAUSE;
    }

    public void setRenderer(GameRenderer renderer) {
        this.renderer = renderer;
    }

    public TiledMap getTiledMap() {
        return tiledMap;
    }

    public World getWorld() {
        return world;
    }

    public InputStage getInputStage() {
        return inputStage;
    }

    public void setInputStage(InputStage inputStage) {
        this.inputStage = inputStage;
    }

    public void pause() {
        currentState = GameState.PAUSE;
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public String getHint() {
        // Outside level mode a fixed hint text is returned.
        return isLevelMode() ? currentLevelData.getHintMessage() : "TNT(optional) \n\n Play for Highscore";
    }

    public MapBodyManager getMapBodyManager() {
        return mapBodyManager;
    }

    public int getLives() {
        return lives;
    }

    public ObjectsManager getObjectsManager() {
        return objectsManager;
    }

    public GameState getCurrentState() {
        return currentState;
    }

    public int getScore() {
        return score;
    }

    public ParticlesManager getParticlesManager() {
        return particlesManager;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public GameMode getCurrentMode() {
        return currentMode;
    }

    public void setLevelMode() {
        currentMode = GameMode.LEVEL;
    }

    public void setMapTestMode() {
        currentMode = GameMode.MAP_TEST;
    }

    public boolean isMapTestMode() {
        return currentMode == GameMode.MAP_TEST;
    }
    public boolean isLevelMode() {
        return currentMode == GameMode.LEVEL;
    }
    public void setMapPlayMode() {
        currentMode = GameMode.MAP_PLAY;
    }
    public void setMapLevelMode() {
        currentMode = GameMode.MAP_LEVEL;
    }
    public boolean isMapPlayMode() {
        return currentMode == GameMode.MAP_PLAY;
    }

    public void setPracticeMode() {
        currentMode = GameMode.PRACTICE;
    }
    public boolean isPracticeMode() {
        return currentMode == GameMode.PRACTICE;
    }
    public void setClassicMode() {
        currentMode = GameMode.CLASSIC;
    }

    public void setFreePlayMode() {
        currentMode = GameMode.FREEPLAY;
    }
    public boolean isFreePlayMode() {
        return currentMode == GameMode.FREEPLAY;
    }

    public boolean isClassicMode() {
        return currentMode == GameMode.CLASSIC;
    }
    public boolean isUnlimitedMode() { return (currentMode == GameMode.CLASSIC || currentMode == GameMode.PRACTICE || currentMode == GameMode.FREEPLAY); }
    /**
     * Map-level play means the .txt sibling of the current level file exists.
     */
    public boolean isMapLevelMode() { return (map_file.exists()); }

    /**
     * Captures the frame buffer into a 125 by 208 image placed at (57.5, 121), centred on (120,
     * 225), and writes a PNG to screenshots/screenshot.png in local storage.
     */
    void saveScreenshot() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                screenShot = new com.badlogic.gdx.scenes.scene2d.ui.Image(ScreenUtils.getFrameBufferTexture());
                screenShot.setSize(125f, 208f);
                screenShot.setPosition(
                        120f - screenShot.getWidth() / 2,
                        200f - screenShot.getHeight() / 2 +25);
                File imagePath = new File(Gdx.files.getLocalStoragePath(), "screenshots");
                File newFile = new File(imagePath, "screenshot.png");
                screenshot_fh = Gdx.files.getFileHandle(newFile.getAbsolutePath(), com.badlogic.gdx.Files.FileType.Absolute);
                com.badlogic.gdx.graphics.Pixmap screenPixmap =  Constants.getScreenshot();
                com.badlogic.gdx.graphics.PixmapIO.writePNG(screenshot_fh, screenPixmap);
                screenPixmap.dispose();
            }
        }).run();
    }

    /**
     * Builds the held item: half transparent, static and with its first fixture as a sensor so it
     * passes through other bodies while dragged, rotated by itemSampleAngle. Exceptions are
     * swallowed, so a failed creation can leave currentObject as before while isObjectPicked is
     * already true.
     */
    private void createObject(float x, float y, float xSpace, float ySpace, boolean isReDraw) {
        try {
                currentObject = objectsManager.createStoneObject(currentItem, x + xSpace, y + ySpace);
                currentObject.setColor(1, 1, 1, .5f);
                currentObject.getBody().setType(BodyDef.BodyType.StaticBody);

                currentObject.getBody().getFixtureList().get(0).setSensor(true);
                currentObject.rotate(itemSampleAngle);

                // With no offset the item is drawn fully opaque at once.
                if ((xSpace + ySpace) == 0) {
                    currentObject.setColor(1, 1, 1, 1);
                }

        } catch (Exception e) {
        }
    }

    public void setLevelCleared() {
        levelCleared = true;
    }

    public boolean isPreGameOver() {
        return currentState == GameState.PRE_GAMEOVER;
    }

    /**
     * Hands the UI its pre-game-over display and holds the simulation, since update() ignores this
     * state.
     */
    public void setPreGameOver() {
        inputStage.setPreGameOver();
        currentState = GameState.PRE_GAMEOVER;
    }

    public boolean isLevelCleared() {
        return levelCleared;
    }

    public void setScreenshotMode() {
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        currentState = GameState.SCREENSHOT;
    }

    public boolean isScreenshotState() {
        return currentState == GameState.SCREENSHOT;
    }

    /**
     * High scores are kept per game type and mode name, so each mode has its own record.
     */
    public int getHighScore() {
        return PrefsLoader.getHighScore(MainScreen.gtype, currentMode.toString());
    }

    public void setHighScore() {
        PrefsLoader.setHighScore(MainScreen.gtype, currentMode.toString(), score);
    }

}
