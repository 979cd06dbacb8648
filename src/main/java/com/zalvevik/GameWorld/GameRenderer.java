/*
 * Draws each frame of the game from the state held in GameWorld: a sky-and-cloud background first,
 * then the tiled map, physics objects and particles, and on top whichever status bar, dialog or
 * footer the current state calls for. render picks what to draw by querying GameWorld's state
 * flags in two separate if-else chains. All drawing shares one SpriteBatch, taken from the tiled
 * map renderer. Its projection is swapped between the scrolling camera and a fixed copy for
 * screen-anchored UI, and is always put back to the camera. Camera scrolling, full-map zoom and
 * screenshots are driven from outside through the public camera methods.
 */
package com.zalvevik.GameWorld;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.zalvevik.TweenAccessors.Value;
import com.zalvevik.TweenAccessors.ValueAccessor;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.models.Cloud;
import com.zalvevik.models.LevelData;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.List;

public class GameRenderer {
	/* for scrolling the camera */
    public static float topY = 800 + GameRenderer.cameraShift - 300; 
    /**
     * Total vertical distance the camera has been scrolled up from its start. topY is recomputed
     * from it in drawRunning as 500 plus this shift, so a shift of 40 gives 540. Both fields are
     * static and shared by every renderer.
     */
    public static float cameraShift=0;
    /* */
    
    ObjectsManager objectsManager;
    public OrthographicCamera camera;
    private OrthogonalTiledMapRenderer tiledMapRenderer;
    private SpriteBatch batcher; // we use this batcher to draw the images
    private Matrix4 defaultCameraMatrix; // to reset the batcher or the spriteBatcher projection matrix to its default
    private Matrix4 defaultDebugMatrix; // to draw debug info according to the projection matrix of box2d objects since it is incompatible with 2d images
    private Box2DDebugRenderer b2dr;
    private ShapeRenderer shapeRenderer;
    
    List<Cloud> clouds = new ArrayList<Cloud>();
	private float midPointY; // main button midPoint
	private float itemX;
	private float itemY;
	/**
	 * Opacity of the fade overlay, tweened from 1 down to 0 by prepareTransition and read by
	 * drawTransition.
	 */
	private Value alpha = new Value();
	/**
	 * Replaced on every prepareTransition call, so only the most recent fade is advanced.
	 */
	private TweenManager manager;
	private Color transitionColor;
	private Vector3 testv = new Vector3();
	/**
	 * Shared loop counter for the star row on the level-cleared screen; the second loop continues
	 * from where the first stopped.
	 */
	int i;
	/* Store the game width and game height globally for general usage */
	int gameHeight;
	int gameWidth;
	
	public GameRenderer(GameWorld world, int gameWidth, float gameHeight){
		// Must be assigned before initGameObjects, which reads the objects manager from gameWorld.
		gameWorld = world;
		initGameObjects();// get all the game objects needed in GameWorld
		initAssets();
		
		// Six clouds created once with fixed arguments; drawDefault renders every one of them each
		// frame.
		clouds.add(new Cloud(550, 850, -1.7f));
		clouds.add(new Cloud(50, 1050, 1.7f));
		clouds.add(new Cloud(50, 1200, -1.3f));
		clouds.add(new Cloud(50, 1400, 1.3f));
		clouds.add(new Cloud(50, 1800, 1f));
		clouds.add(new Cloud(50, 2000, 1f));
		
		// The viewport is twice gameWidth by twice gameHeight, so coordinates in this class live
		// in that doubled space; isItemRegionTouched doubles screen coordinates to match.
		camera = new OrthographicCamera(); // camera to be used by the batcher in
											// the game
		camera.setToOrtho(false, gameWidth*2, 2*gameHeight);

		// Built after the camera because setView reads it; the batch is taken from this renderer
		// so the map and all sprites share one SpriteBatch.
		tiledMapRenderer = new OrthogonalTiledMapRenderer(
				world.getTiledMap());

		tiledMapRenderer.setView(camera); // set the camera to be used

		batcher = (SpriteBatch) tiledMapRenderer.getBatch();
		
		batcher.setProjectionMatrix(camera.combined); // to adjust the projection matrix of the batch according to the camera viewport

		// cpy keeps this snapshot unchanged when the batch's matrix is later replaced or scaled.
		defaultCameraMatrix = batcher.getProjectionMatrix().cpy(); // used to reset the batcher or the spriteBatcher projection matrix to its default after box2d alteration for uniformity 

		// a matrix to render the objects created with Box2d to match the size of the 2d sprites
		defaultDebugMatrix = batcher.getProjectionMatrix().cpy().scale(Box2dVars.PPM, Box2dVars.PPM, 0);

		b2dr = new Box2DDebugRenderer(); // for rendering physics obj in debug mode
		
		shapeRenderer = new ShapeRenderer(); // for rendering shapes
		// Shapes use the camera projection until a draw method replaces it.
		shapeRenderer.setProjectionMatrix(camera.combined);
		
	    transitionColor = new Color();
		// Starts a half-second fade from white, since 255 scales to 1 on each channel, down to
		// transparent.
		prepareTransition(255, 255, 255, .5f);
	}
	
	private void initGameObjects() {
		
		// Refreshed again in reset after the tiled map is rebuilt.
		objectsManager = gameWorld.getObjectsManager();
	}

	private void initAssets() {
	}

	private void drawMenuUI() {
		batcher.begin();

		// We work with the coordinate system of resolution 480x800 here because we draw images in their actual size from assets according to resolution 480x800
		batcher.end();
	}

	private void drawRetry() {
	}
	
	/**
	 * Draws remaining counts below midPointY: in unlimited mode the body count, otherwise stones
	 * left and height left divided by 10. length shifts text left by 2 per digit, e.g. a 3-digit
	 * count starts at 114 - 6 = 108.
	 */
	private void drawScoreboard(){
		batcher.begin();
		
		int length = ("" + gameWorld.getBodyCount()).length();
		if (gameWorld.isUnlimitedMode()){
			AssetLoader.whiteFont.draw(batcher, "" +gameWorld.getBodyCount(), 114 - length *2, midPointY - 60 );   
			System.out.println("UNLIMITED mode");
		}
		else {
			System.out.println("Level mode");
			AssetLoader.whiteFont.draw(batcher, "" +(gameWorld.currentLevelData.stones -  gameWorld.stones), 114 - length *2, midPointY - 60 );   
			AssetLoader.whiteFont.draw(batcher, "" +(gameWorld.currentLevelData.height -  gameWorld.height)/10, 114 - length *2, midPointY - 95 );   
			int length2 = "".length();
			AssetLoader.whiteFont.draw(batcher, "", 104 - 2.5f * length2, midPointY - 3);
		}
		batcher.end();
	}

	private void drawGameOver() {
	}
	
	/**
	 * Top status panel: a translucent white band 480 wide and 150 tall at y 700, the item preview,
	 * then either free-play stats or the level's remaining goals, and a mode-dependent score line.
	 * color is applied only to the panel text. Font scale and colour are restored at the end
	 * because AssetLoader.font_white is shared by every draw method.
	 */
	private void drawStatusBar(Color color){
		// Blending is enabled so the band's 0.5 alpha lets the scene show through.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		
		shapeRenderer.setColor(1, 1, 1, .5f);
		shapeRenderer.rect(0, 700, 480, 150);

		shapeRenderer.setColor(1, 1, 1, 1);// white
		shapeRenderer.rectLine(0, 700, 480, 700, 4);
		// The brown line overdraws the white one from the left in proportion to allowedTimer over
		// 10: a timer of 5 gives 480 * 0.5 = 240 units. At 0 or below only the white line shows.
		if (gameWorld.allowedTimer > 0){
			shapeRenderer.setColor(Color.BROWN);
			float time_bar_sX = 480 * (gameWorld.allowedTimer/10f);
			shapeRenderer.rectLine(0, 700, time_bar_sX, 700, 4);
		}
		
		shapeRenderer.setColor(1, 1, 1, 1);// back to white
		shapeRenderer.end();
		batcher.begin();
		
		// UI here is placed with the fixed copy of the initial camera projection, so it stays in
		// place however far the camera has scrolled or zoomed.
		batcher.setProjectionMatrix(defaultCameraMatrix);
		
		 itemX = 270;
	     itemY = 720;
	     
	     // The item preview is a 65 by 65 region rotated by itemSampleAngle about its centre
	     // (origin 32.5, 32.5). The region name is built from the current item's entry in
	     // MapConstants.itemsNameHash.
	     batcher.draw(AssetLoader.menu_atlas.findRegion("map_"+MapConstants.itemsNameHash.get(gameWorld.currentItem)), itemX, itemY, 32.5f, 32.5f, 65f, 65f, 1, 1, gameWorld.itemSampleAngle);
		AssetLoader.font_white.getData().setScale(1f);
		AssetLoader.font_white.setColor(color);
		
		// Free-play stats are shown when there are no level goals to display, either in unlimited
		// mode or when no level is loaded.
		if(gameWorld.isUnlimitedMode() || gameWorld.currentLevelData == null){
			drawStats(10, 715);	
		}
		else {
			// -1 marks a goal the level does not have, so its icon and counter are skipped.
			// Otherwise the counter shows what is left, e.g. a 20-stone limit with 7 placed shows
			// 13.
			if (gameWorld.currentLevelData.stones != -1){
				batcher.draw(AssetLoader.menu_atlas.findRegion("stones"), 80, 710);
				AssetLoader.font_white.draw(batcher, "" +(gameWorld.currentLevelData.stones -  gameWorld.stones), 130, 735);
			}
			
			if (gameWorld.currentLevelData.height != -1){
				batcher.draw(AssetLoader.menu_atlas.findRegion("height"), 80, 755 );
				// Remaining height in tenths: the target's climb above baseHeight minus the climb
				// so far, with any height below baseHeight counted as 0. A target 600 above base
				// with the world 250 above gives (600 - 250) / 10 = 35 by integer division, and
				// the result is clamped to 0 once the target is passed.
				heightDisplay = (gameWorld.currentLevelData.height -  LevelData.baseHeight - (gameWorld.height - LevelData.baseHeight < 0 ? 0 : gameWorld.height- LevelData.baseHeight))/10;
				if (heightDisplay < 0) heightDisplay = 0;
				AssetLoader.font_white.draw(batcher, "" +heightDisplay , 130, 780);
			}
			
			if (gameWorld.currentLevelData.time != -1){
				batcher.draw(AssetLoader.menu_atlas.findRegion("clock"), 10, 715);
				// The time counter is drawn at 0.78 scale, centred in a 40-wide box, and the scale
				// goes back to 1 right after.
				AssetLoader.font_white.getData().setScale(0.78f);
				AssetLoader.font_white.draw(batcher, "" +(gameWorld.currentLevelData.time -  gameWorld.time), 23, 757, 40, 1, true);
				AssetLoader.font_white.getData().setScale(1f);
			}
			AssetLoader.font_white.getData().setScale(0.78f); 
			// The level number is the position of currentLevelData in the level list plus one; if
			// the level is not in the list, indexOf gives -1 and the label reads Level 0.
			AssetLoader.font_white.draw(batcher, "Level " + (gameWorld.levels.levels.indexOf(gameWorld.currentLevelData)+1), 23, 660);
		}
		AssetLoader.font_white.getData().setScale(0.88f);
		// Practice mode shows no score. Classic and free play show score and best at different
		// heights, and other modes show only the score.
		if(!gameWorld.isPracticeMode()){
			if(gameWorld.isClassicMode()){
				AssetLoader.font_white.draw(batcher, "Score" +gameWorld.getScore(), 20, 690, 80, 1, true);	
				AssetLoader.font_white.draw(batcher, "Best " +gameWorld.getHighScore(), 380, 690, 80, 1, true);		
			}
			else if (gameWorld.isFreePlayMode()){
				AssetLoader.font_white.draw(batcher, "Score" +gameWorld.getScore(), 20, 630, 80, 1, true);	
				AssetLoader.font_white.draw(batcher, "Best " +gameWorld.getHighScore(), 380, 630, 80, 1, true);			
			}
			else {
				AssetLoader.font_white.draw(batcher, "Score: " +gameWorld.getScore(), 23, 690);	
			}
		}
		AssetLoader.font_white.getData().setScale(1f);
		AssetLoader.font_white.setColor(Color.WHITE);
		// The projection goes back to the camera so later batch users in the frame draw in world
		// space.
		batcher.setProjectionMatrix(camera.combined);

		// End
		
		batcher.end();
	}
	
	/**
	 * Draws free-play stats as an icon cluster anchored at (x, y): the clock at the anchor with
	 * the elapsed time inside it, and the stone count and best height to its right. Must be called
	 * between batcher.begin and end. Height is maxHeight above baseHeight in tenths, clamped at 0,
	 * e.g. 125 above base shows 12.
	 */
	private void drawStats(float x, float y){
		
		batcher.draw(AssetLoader.menu_atlas.findRegion("clock"), x, y);
        batcher.draw(AssetLoader.menu_atlas.findRegion("height"),x+70, y+40);
        batcher.draw(AssetLoader.menu_atlas.findRegion("stones"),x+70, y-5);
		
        AssetLoader.font_white.draw(batcher, "" +gameWorld.maxStones , 120+x, 20+y);
        heightDisplay = (gameWorld.maxHeight - LevelData.baseHeight)/10;
		if (heightDisplay < 0) heightDisplay = 0;
        AssetLoader.font_white.draw(batcher, "" + heightDisplay, 120+x, 65+y);
        AssetLoader.font_white.getData().setScale(0.78f);
        AssetLoader.font_white.draw(batcher, "" + gameWorld.time, 13+x, 42+y, 40, 1, true);
        AssetLoader.font_white.getData().setScale(1f);
	}
	
	/**
	 * Hint dialog drawn over the dimmed running scene. Level mode shows the level number and
	 * remaining goals by the same -1 and remaining-amount rules as drawStatusBar; other modes show
	 * a fixed map picture. The hint text follows, wrapped to 240 units and centred. The input
	 * stage is drawn after batcher.end so its widgets sit on top.
	 */
	private void drawHint
	() {
		drawRunning();
		drawPaused();
		float x = 170, y = 480 ;
	
		batcher.begin();

		batcher.setProjectionMatrix(defaultCameraMatrix);
		batcher.setColor(1, 1, 1,0.8f);
		
		batcher.draw(AssetLoader.dialog_background, 50, 250, 380, 350);
		batcher.setColor(1, 1, 1, 1);
		
		AssetLoader.font_white.getData().setScale(1f);		
		AssetLoader.font_white.setColor(Color.BLACK);
		if (gameWorld.isLevelMode()){
			AssetLoader.font_white.draw(batcher, "LEVEL-" +gameWorld.current_levelNo, x + 20, 150 + y);

			if (gameWorld.currentLevelData.stones != -1){
				batcher.draw(AssetLoader.menu_atlas.findRegion("stones"), x + 70,  y - 5 );
				AssetLoader.font_white.draw(batcher, "" +(gameWorld.currentLevelData.stones -  gameWorld.stones), x + 120, 20 + y);
			}
			
			if (gameWorld.currentLevelData.height != -1){
				batcher.draw(AssetLoader.menu_atlas.findRegion("height"), x + 70, 40 + y );
				heightDisplay = (gameWorld.currentLevelData.height -  LevelData.baseHeight - (gameWorld.height - LevelData.baseHeight < 0 ? 0 : gameWorld.height- LevelData.baseHeight))/10;
				if (heightDisplay < 0) heightDisplay = 0;
				AssetLoader.font_white.draw(batcher, "" +heightDisplay , x + 120, 65 + y);
			}
			
			if (gameWorld.currentLevelData.time != -1){
				batcher.draw(AssetLoader.menu_atlas.findRegion("clock"), x , y );
				AssetLoader.font_white.getData().setScale(0.78f);
				AssetLoader.font_white.draw(batcher, "" +(gameWorld.currentLevelData.time -  gameWorld.time), x + 13, 42+ y, 40, 1, true);
				AssetLoader.font_white.getData().setScale(1f);
			}
		}else {
			batcher.draw(AssetLoader.menu_atlas.findRegion("map_mine_h"), x+40, y);
		}
		
		if (gameWorld.getHint() != null){
			AssetLoader.font_white.draw(batcher, gameWorld.getHint(),x-50, y -30, 240, 1, true);
		}
		AssetLoader.font_white.setColor(Color.WHITE);
		batcher.setProjectionMatrix(camera.combined); // reset to camera
		batcher.end();
		gameWorld.getInputStage().draw(batcher, shapeRenderer);
	}
	
	/**
	 * Clears to white and draws the world-space background: vertically stacked sky images, the
	 * ground background at backgroundY, then the clouds. When zoom exceeds 3 the view is wider, so
	 * the column is drawn twice, at x -1200 and 240, instead of once at -480.
	 */
	private void drawDefault(){
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batcher.setProjectionMatrix(camera.combined);
        //draw the background
		batcher.begin();
	
		if(camera.zoom > 3 ){
			batcher.draw(AssetLoader.background_sky, 240, backgroundY);
			batcher.draw(AssetLoader.background_sky, 240, 800);
			batcher.draw(AssetLoader.background_sky, 240, 1600);
			batcher.draw(AssetLoader.background_sky, 240, 2400);
			batcher.draw(AssetLoader.background_sky, 240, 3200);
			batcher.draw(AssetLoader.background_sky, 240, 4800);
			batcher.draw(AssetLoader.background, 240, backgroundY);

			batcher.draw(AssetLoader.background_sky, -1200, backgroundY);
			batcher.draw(AssetLoader.background_sky, -1200, 800);
			batcher.draw(AssetLoader.background_sky, -1200, 1600);
			batcher.draw(AssetLoader.background_sky, -1200, 2400);
			batcher.draw(AssetLoader.background_sky, -1200, 3200);
			batcher.draw(AssetLoader.background_sky, -1200, 4800);
			batcher.draw(AssetLoader.background, -1200, backgroundY);
		}else {
			batcher.draw(AssetLoader.background_sky, -480, backgroundY);
			batcher.draw(AssetLoader.background_sky, -480, 800);
			batcher.draw(AssetLoader.background_sky, -480, 1600);
			batcher.draw(AssetLoader.background_sky, -480, 2400);
			batcher.draw(AssetLoader.background_sky, -480, 3200);
			batcher.draw(AssetLoader.background_sky, -480, 4800);
			batcher.draw(AssetLoader.background, -480, backgroundY);
		}
		
		for (Cloud c : clouds) {
			c.render(batcher);
		}

		batcher.end();

	}

	float backgroundX = 0;
	private float backgroundY = 0;

	int heightDisplay = 0;

	/**
	 * Draws one frame. The first chain picks the play layer (running, ready or paused). The second
	 * picks an overlay (screenshot, game over, hint, pre-game-over, menu, level cleared or high
	 * score), so a state from each chain can draw in the same frame. The input stage is drawn only
	 * after the batch has ended.
	 */
	public void render(float delta, float runTime) {
		drawDefault();

		if (gameWorld.isRunning()) {
			drawRunning();
			drawStatusBar(Color.BLACK);
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
		}
        else if (gameWorld.isReady()){
        	// Ready screen: the background scrolls left 1.5 units per call, and two copies side by
        	// side hide the seam. Once it has moved a full image width it wraps to 0; with a width
        	// of 480 that happens after 320 calls.
        	batcher.begin();
        	// scroll the background horizontally
        	backgroundX -= 1.5f;
    		if(backgroundX <= -AssetLoader.background.getWidth()) backgroundX = 0;
    		// Draw background
    		batcher.draw(AssetLoader.background, backgroundX, 0);
    		batcher.draw(AssetLoader.background, backgroundX+AssetLoader.background.getWidth(), 0);
    		batcher.end();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			drawStatusBar(Color.BLACK);
			drawDefaultFooter();
        } 
        else if (gameWorld.isPaused()){
        	// Paused: dims the scene and shows a dialog with the game name, switching to the fixed
        	// matrix for the dialog and back before end.
        	drawRunning();
        	drawPaused();
    		batcher.begin();
    		batcher.setProjectionMatrix(defaultCameraMatrix);
    		batcher.setColor(1, 1, 1,0.8f);
    		
    		batcher.draw(AssetLoader.dialog_background, 50, 250, 380, 350);
    		batcher.setColor(1, 1, 1, 1);
    		
    		batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 99, 510);

    		batcher.setProjectionMatrix(camera.combined); // reset to camera
    		batcher.end();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			drawDefaultFooter();
        }
        
        // Because this test opens the second chain, the screenshot overlay takes priority over
        // every overlay below it while active.
        if (gameWorld.isScreenshotState()){
        	batcher.begin();
        	// Set the projection matrix to default, then draw the button based on that
        	batcher.setProjectionMatrix(defaultCameraMatrix);
        	batcher.setColor(1, 1, 1,1f);
        	
        	batcher.draw(AssetLoader.dialog_background, 50, 100, 380, 650);
        	batcher.setColor(Color.WHITE);
        	
        	batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 99, 680);
        	
        	batcher.setProjectionMatrix(camera.combined); // reset to camera
        	batcher.end();
        	gameWorld.getInputStage().draw(batcher, shapeRenderer);
        } else if (gameWorld.isGameOver()) {
        	drawRunning();
        	drawPaused();
    		batcher.begin();
    		batcher.setProjectionMatrix(defaultCameraMatrix);
    		batcher.setColor(1, 1, 1,0.9f);
    		
    		batcher.draw(AssetLoader.dialog_background, 67, 435, 350, 300);
    		batcher.setColor(Color.WHITE);
    		
    		batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 99, 670);
	    	AssetLoader.font_white.getData().setScale(1f);		
    		AssetLoader.font_white.setColor(Color.BLACK);
    		// Unlimited mode shows the run's stats and scores. Other modes show the reason from
    		// LevelData.gameOverReason, wrapped and centred in 180 units.
    		if (gameWorld.isUnlimitedMode()){
    			drawStats(100, 575);
    			
    			AssetLoader.font_white.draw(batcher, " " +gameWorld.getScore(), 303, 622);
    			AssetLoader.font_white.draw(batcher, "HIGHSCORE: " +gameWorld.getHighScore(), 125, 552);
    		}
    		else{
    			AssetLoader.font_white.draw(batcher, "GAME OVER", 160, 633, 180, 1, true);
    			AssetLoader.font_white.draw(batcher, LevelData.gameOverReason + "!", 160, 585, 180, 1, true);
    		}
    		AssetLoader.font_white.setColor(Color.WHITE);
    		
    		batcher.end();
    		gameWorld.getInputStage().draw(batcher, shapeRenderer);
    		drawDefaultFooter();
		} else if (gameWorld.isShowingHint()) {
			drawHint();
			drawDefaultFooter();
		} else if (gameWorld.isPreGameOver()) {
			drawPreGameOver();
			drawDefaultFooter();
		} else if (gameWorld.isMenu()) {
			drawMenuUI();
		} else if (gameWorld.isLevelClearedState()){
			drawRunning();
			batcher.begin();
			batcher.setProjectionMatrix(defaultCameraMatrix);
			
			batcher.setColor(1, 1, 1,0.8f);
			batcher.draw(AssetLoader.dialog_background, 67, 435, 350, 300);
			batcher.setColor(Color.WHITE);
			
			batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 99, 670);
		
	    	AssetLoader.font_white.getData().setScale(1f);		
			AssetLoader.font_white.setColor(Color.BLACK);
			AssetLoader.font_white.draw(batcher, "LEVEL CLEARED!", 160, 653, 180, 1, true);
		
			AssetLoader.font_white.setColor(Color.WHITE);
			
			batcher.setProjectionMatrix(camera.combined);
			batcher.end();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			
			batcher.begin();
			batcher.setProjectionMatrix(defaultCameraMatrix);

			// Three star slots 30 units apart: with levelStars 2, star_on is drawn at x 202 and
			// 232 and star_off at 262. A count above 3 draws only lit stars.
			for (i=0;i < gameWorld.levelStars;i++){
				batcher.draw(AssetLoader.menu_atlas.findRegion("star_on"), 202 + i * 30, 560);
			}
			for (;i < 3;i++){
				batcher.draw(AssetLoader.menu_atlas.findRegion("star_off"), 202 + i * 30, 560);
			}
			
			batcher.end();
			
		} else if (gameWorld.isHighScore()) {
			drawScoreboard();
			drawRetry();
		}
	}
	
	/**
	 * Dims the running scene and asks in a dialog whether to continue; the answer buttons come
	 * from the input stage, drawn after the batch ends.
	 */
	private void drawPreGameOver() {
		drawRunning();
		drawPaused();

		batcher.begin();

		batcher.setProjectionMatrix(defaultCameraMatrix);
		batcher.setColor(1, 1, 1,0.8f);
		
		batcher.draw(AssetLoader.dialog_background, 50, 250, 380, 350);
		batcher.setColor(1, 1, 1, 1);
		
		AssetLoader.font_white.getData().setScale(1f);		
		AssetLoader.font_white.setColor(Color.BLACK);
		AssetLoader.font_white.draw(batcher, "Watch a Video to continue playing?", 120, 480 + 10, 240, 1, true);
		AssetLoader.font_white.setColor(Color.WHITE);
		batcher.setProjectionMatrix(camera.combined); // reset to camera
		batcher.end();
		gameWorld.getInputStage().draw(batcher, shapeRenderer);
	}

	/**
	 * Dark translucent strip across the bottom 100 units of the fixed UI space, with a white rule
	 * along its top. The batch begin/end pair only leaves the batch projection set to the camera.
	 */
	private void drawDefaultFooter() {
		batcher.begin();
		batcher.setProjectionMatrix(defaultCameraMatrix);
		batcher.setProjectionMatrix(camera.combined); // reset to camera
		batcher.end();
		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(defaultCameraMatrix);
		shapeRenderer.setColor(0.2f,0.2f, 0.2f, 0.8f);
		shapeRenderer.rect(0f, 0f, 480, 100);
		
		shapeRenderer.setColor(1, 1, 1, 1);// white
		shapeRenderer.rectLine(0, 100, 480, 100, 4);
		shapeRenderer.end();
	}

	/**
	 * Dims part of the view with black at half alpha. The rectangle is set in the PPM-scaled
	 * matrix, so its coordinates are multiplied by Box2dVars.PPM on screen. The shape renderer is
	 * then set back to the fixed UI matrix for later shapes.
	 */
	private void drawPaused() {
	// Draw a translucent black filled rectangle.
	 Gdx.gl.glEnable(GL20.GL_BLEND);
	 Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

	 shapeRenderer.setProjectionMatrix(defaultDebugMatrix);
	 shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
	 shapeRenderer.setColor(0, 0, 0, 0.5f);
	 shapeRenderer.rect(0, 400, 240, 400);
	 
	 shapeRenderer.setProjectionMatrix(defaultCameraMatrix);
	 shapeRenderer.end();
	}

	/**
	 * Draws the play field in world space: the tile map, physics objects, the level's target line,
	 * particles and the banner background at the bottom. When GameWorld.comingSoon is set, it
	 * draws only a centred coming-soon image instead. topY is refreshed first so it follows
	 * cameraShift.
	 */
	private void drawRunning() {
		
		topY = 800 + cameraShift - 300; // for scrolling the camera with the stone
		
		if (GameWorld.comingSoon){
			batcher.begin();
			batcher.draw(AssetLoader.coming_soon, 240f - AssetLoader.coming_soon.getWidth()/2, 400f - AssetLoader.coming_soon.getHeight()/2);
			batcher.end();
		}else {
		  // render the tile map
		  batcher.disableBlending();
		 tiledMapRenderer.render();
		  batcher.enableBlending(); // to enable transparent images
		 
		 // The physics matrix is derived from the batch's current projection each frame rather
		 // than taken from defaultDebugMatrix, so it follows camera moves and zoom.
		 objectsManager.draw(batcher, shapeRenderer, batcher.getProjectionMatrix().cpy().scale(Box2dVars.PPM, Box2dVars.PPM, 0), camera.combined);
		 
		 // Begin a batch and draw the sprites
		 batcher.begin();
		 if (gameWorld.currentLevelData != null){
			 // The goal line is placed at the level's target height in world units.
			 batcher.draw(AssetLoader.menu_atlas.findRegion("line"), 0, gameWorld.currentLevelData.height);
		 }
		 gameWorld.getParticlesManager().draw(batcher);
		
		if(camera.zoom > 3 ) {
			batcher.draw(AssetLoader.banner_background, -1200, 0);
			batcher.draw(AssetLoader.banner_background, 240, 0);
			
		}else {
			batcher.draw(AssetLoader.banner_background, -480, 0);
		}
		batcher.end();
		// In scroll view the bottom footer is drawn over the play field as well.
		if(GameWorld.isSCROLL_VIEW){
			drawDefaultFooter();
		}
		
		}
	}
	
	/**
	 * Moves the camera down one step only while the shift is positive. As long as scrollStep keeps
	 * its value, the shift stays a non-negative multiple of it, e.g. 15 reaches 0 after three
	 * calls.
	 */
	public void scrollDownCamera(){
		if (cameraShift > 0){			
			cameraShift-=scrollStep;
			camera.position.set(camera.position.x, camera.position.y - scrollStep, 0);
			camera.update();
		}
	}
	
	/**
	 * Units moved per scroll call, in camera space.
	 */
	public int scrollStep = 5;
	
	/**
	 * Zoom is reset to 1 first, so scrolling up always leaves any full-screen zoom. It then raises
	 * the camera and cameraShift by one step, with no upper limit.
	 */
	public void scrollUpCamera(){
		camera.zoom = 1;
		cameraShift+=scrollStep;
		camera.position.set(camera.position.x, camera.position.y + scrollStep, 0);
		camera.update();
	}

	/**
	 * Sets up a fade: r, g and b run from 0 to 255 and are scaled to 0..1. Alpha starts at 1 and
	 * eases out to 0 over duration, measured in the units of the delta later given to
	 * drawTransition. -1 is the tween type handed to ValueAccessor.
	 */
	public void prepareTransition(int r, int g, int b, float duration){
	    transitionColor.set(r / 255.0f, g / 255.0f, b / 255.0f, 1f);
	    alpha.setValue(1);
	    Tween.registerAccessor(Value.class, new ValueAccessor());
	    manager = new TweenManager();

	    Tween.to(alpha, -1, duration).target(0).ease(TweenEquations.easeOutQuad).start(manager);
	}
	
	/**
	 * Advances the fade by delta and draws the colour at the current alpha over a 240 by 400
	 * rectangle. Does nothing once alpha has reached 0.
	 */
	private void drawTransition(float delta) {
	    if (alpha.getValue() > 0) {
	        manager.update(delta);
	        Gdx.gl.glEnable(GL20.GL_BLEND);
	        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
	        shapeRenderer.setColor(transitionColor.r, transitionColor.g, transitionColor.b, alpha.getValue());
	        shapeRenderer.rect(0, 0, 240, 400);
	        shapeRenderer.end();
	        Gdx.gl.glDisable(GL20.GL_BLEND);
	    }

	}
	
	public void dispose(){
		batcher.dispose();
		shapeRenderer.dispose();
		b2dr.dispose();
	}

	private GameWorld gameWorld; // Reference to GameWorld
	
	/**
	 * Resets the camera position and zoom and clears the camera shift.
	 */
	public void resetCamera() {
		camera.position.set(Constants.HALF_WIDTH, Constants.HALF_HEIGHT, 0);
		camera.zoom = 1;
		camera.update();
		// Clearing the shift here makes topY fall back to 500 on the next drawRunning.
		cameraShift = 0;
	}
	
	/**
	 * Resets the camera and recreates the tiled map renderer, its batch and the
	 * matrices derived from it for the current tiled map.
	 */
	public void reset(boolean isReset){
		resetCamera();
		// The old renderer is disposed before being replaced so its resources are released.
		if (tiledMapRenderer != null)
			tiledMapRenderer.dispose();
		tiledMapRenderer = new OrthogonalTiledMapRenderer(
				gameWorld.getTiledMap());

		tiledMapRenderer.setView(camera); // set the camera to be used

		// batcher must be re-read because the new renderer supplies its own batch, and every draw
		// method uses this field.
		batcher = (SpriteBatch) tiledMapRenderer.getBatch();
		
		batcher.setProjectionMatrix(camera.combined); // to adjust the projection matrix of the batch according to the camera viewport

		// a matrix to render the objects created with Box2d to match the size of the 2d sprites
		defaultDebugMatrix = batcher.getProjectionMatrix().cpy().scale(Box2dVars.PPM, Box2dVars.PPM, 0);
		
		// Re-read so drawing uses the world's current objects manager after the map change.
		objectsManager = gameWorld.getObjectsManager();
	}
	
	/**
	 * Reused by isItemRegionTouched so no rectangle is allocated per touch.
	 */
	Rectangle rect = new Rectangle();
	/**
	 * Tests a touch against the item panel. Screen coordinates are doubled to match the doubled
	 * camera space. Choice mode uses a taller band from y 630 to 1000, otherwise 700 to 1000; e.g.
	 * (100, 360) becomes (200, 720), inside either band.
	 */
	public boolean isItemRegionTouched(float screenX, float screenY) {	
		if (gameWorld.isChoiceMode) {
			rect.x = 0;
			rect.y = 630;
			rect.height = 370;
			rect.width = 480;
		} else {
			rect.x = 0;
			rect.y = 700;
			rect.height = 300;
			rect.width = 480;
		}
		return (rect.contains(screenX * 2, 2 * screenY));
	}
	
	/**
	 * Zooms out so the height built so far fits: zoom is height over 600 in choice mode or over
	 * 650 otherwise, never below 1. Height 1300 outside choice mode gives zoom 2, and the camera
	 * centre, reset to HALF_HEIGHT, is moved up by the same factor.
	 */
	public void showFullScreen() {
		resetCamera();
		if (gameWorld.isChoiceMode) {
			camera.zoom = gameWorld.height / 600f <= 1 ? 1
					: (gameWorld.height / 600f);
		} else {
			camera.zoom = gameWorld.height / 650f <= 1 ? 1
					: (gameWorld.height / 650f);
		}
		camera.update();
		camera.position.set(camera.position.x, camera.position.y * camera.zoom, 0);
		camera.update();
	}
	
	/**
	 * Renders one full-screen frame directly and saves it. It zooms out, draws the scene and
	 * status bar, then the game name and "By" plus the stored user name along the bottom. The HIDE
	 * and SHOW banner listener calls bracket saveScreenshot. In scroll view the camera is reset
	 * afterwards; otherwise the zoom stays.
	 */
	public void takeScreenshot() {
		showFullScreen();
		drawDefault();
		drawRunning();
		drawStatusBar(Color.BLACK);
		batcher.begin();
		batcher.setProjectionMatrix(defaultCameraMatrix);
		batcher.setProjectionMatrix(camera.combined);
		
		//name of the app
		
		batcher.draw(AssetLoader.banner_background, -480, 0);
		batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 240f - AssetLoader.menu_atlas.findRegion("name").getRegionWidth()/2, 5);
		AssetLoader.font_white.getData().setScale(1f);
		AssetLoader.font_white.setColor(Color.WHITE);
		AssetLoader.font_white.draw(batcher, "By " + PrefsLoader.getUserName(), 20, 80);
		batcher.end();
		//hide banner before taking screenshot
		MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
		gameWorld.saveScreenshot();
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
		if (GameWorld.isSCROLL_VIEW){
			resetCamera();
		}
	}
}
