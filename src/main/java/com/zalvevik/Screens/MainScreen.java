/*
 * Builds and drives the game's main menu. The constructor loads the tutorial animation, fires
 * platform listener calls and cloud sync, and sets up a double-size camera for sprite drawing and
 * a stage for the buttons. It then creates every button and shows either the tutorial or the
 * game-type picker. All buttons share one touch listener, which reads a numeric id back from each
 * actor's name and then swaps which buttons are visible, toggles sound or music, or moves to
 * another screen. render draws the background, title, tutorial frames and ads beneath the stage,
 * and a news badge above it.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameWorld.GameWorld.GameMode;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.AdsManager;
import com.zalvevik.dialogs.AdsDialog;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.listeners.ImageDownloadedListener;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.superclasses.ImageButton;
import com.spells.spellgame.managers.ListenerManager.ListenerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one menu's GL resources. hide disposes them, so returning to the menu means constructing a
 * new instance.
 */
public class MainScreen implements Screen {

	/**
	 * Values stored in the static gameType. GAME_STONES is the default, and the choice stays in
	 * the static field after this screen is left.
	 */
	public final static int GAME_STONES = 1;
	public final static int GAME_TETRIS = 2;

	/**
	 * Button ids. Each is written into its button's actor name as a decimal string and parsed back
	 * in buttonTouchListener, so every id must be distinct.
	 */
	private static final int BUTTON_SOUND = 1;
	private static final int BUTTON_SOUNDOFF = 2;
	private static final int BUTTON_MUSICOFF = 3;
	private static final int BUTTON_RATE = 0;
	private static final int BUTTON_SHARE = 4;

	private static final int BUTTON_REMOVE_ADS = 5;

	private static final int BUTTON_MUSIC = 6;
	private static final int BUTTON_LEVELS = 7;
	private static final int BUTTON_RESUME = 8;
	private static final int BUTTON_LIKE = 9;
	private static final int BUTTON_CLASSIC = 10;
	private static final int BUTTON_LEADER = 11;

	private static final int BUTTON_NEWS = 12;
	private static final int BUTTON_PRACTICE = 13;
	private static final int BUTTON_GAME_CENTER = 14;
	private static final int BUTTON_FACEBOOK = 15;
	private static final int BUTTON_HINT = 16;
	private static final int BUTTON_FREEPLAY = 17;
	private static final int BUTTON_STONES = 18;
	private static final int BUTTON_TETRIS = 19;
	private static final int BUTTON_BACK = 20;
	private static final int BUTTON_MAPS = 21;
	/**
	 * Static, so getStage and other classes see the stage of the most recently built menu; each
	 * constructor replaces it.
	 */
	public static Stage stage;
	public static boolean isVisible = false;
	public static int gameType = GAME_STONES;
	/**
	 * Set to TETRIS_GTYPE when tetris is picked, and cleared when stones is picked and in show.
	 */
	public static String gtype = "";
	public static String TETRIS_GTYPE = "tetris_";
	Button rateButton;
	Button shareButton;
	Button soundButton;
	Button likeButton;
	Button musicButton;
	Button soundOffButton;
	Button musicOffButton;
	Button removeAdsButton;
	Button classicButton;

	Button practiceButton, levelButton;
	Button gameCenterButton;
	private Button facebookButton;
	Button leaderButton;
	Button newsButton;

	private Skin skin = AssetLoader.skin;
	/**
	 * Every button that setAllButtonsVisibility touches. A button left out of this list keeps its
	 * visibility when the menu hides everything.
	 */
	List<Button> buttons = new ArrayList<Button>();
	private boolean isMapUnclicked = true;
	private boolean gameChoosen = false;
	float backgroundY = 0;
	/**
	 * Cleared once news is tapped, which stops render drawing the new-ads count badge for the rest
	 * of this screen's life.
	 */
	private boolean isNewsUnClicked = true;
	/**
	 * True until the tutorial's resume button records it as shown. While true, render draws the
	 * tutorial and hides the login button.
	 */
	private boolean isShowingHowToPlay = !PrefsLoader.isHowToPlayShown();

	ShapeRenderer shapeRenderer;
	SpriteBatch batcher;
	AdsManager adsManager;
	private Animation<TextureRegion> animation;
	/**
	 * Seconds since the tutorial started. render advances it and resets it to 0 when the animation
	 * ends, so the tutorial loops.
	 */
	float time = 0;
	float gameWidth, gameHeight;
	/**
	 * Spans twice the game size, so batcher coordinates are doubled compared with the stage
	 * viewport. render therefore multiplies stage positions by 2 to place sprites next to buttons.
	 */
	private OrthographicCamera camera;
	private ImageButton freePlayButton;
	private Button stonesButton;

	private Button tetrisButton;

	private Button backButton;

	private Button resumeButton;

	private Button hintButton;

	private Button mapsButton;

	public MainScreen() {

		// Sixteen frames, named play1 to play16. At 0.5 s per frame the tutorial runs 8 seconds
		// before render restarts it.
		TextureRegion[] howToPlay = new TextureRegion[16];
		for (int i = 1; i <= 16; i++) {
			howToPlay[i - 1] = AssetLoader.howtoplay_atlas
					.findRegion("play" + i);
		}

		animation = new Animation(0.5f, howToPlay);
		// Entering the menu hides the banner ad, logs out of the social account and starts a
		// leaderboard-service login, all through the shared listener manager.
		MainGame.listenerManager.call(ListenerType.HIDE_BANNER_AD);
		MainGame.listenerManager.call(ListenerType.FACEBOOK_LOGOUT);
		MainGame.listenerManager.call(ListenerType.GAMECENTER_LOGIN);
		// Logged-in players sync by their social id and, when ads are disabled, report the stored
		// purchase payload to the server. Otherwise the level sync uses the local user id.
		if (PrefsLoader.isLoggedIn) {
			Constants.updateUserOnCloud(PrefsLoader.fbid,
					PrefsLoader.getUserName(), PrefsLoader.token);
			Constants.syncCurrentLevel(PrefsLoader.fbid);

			if (Constants.isAdsDisabled)
				Constants.requestURL("http://game-server.example/stonepillar/rest/removeAds?fbid="
						+ PrefsLoader.getFBId() + "&payload="
						+ PrefsLoader.getPayLoad(), null);
		} else {

			Constants.syncCurrentLevel(Constants.user_id);
		}

		float windowWidth = Gdx.graphics.getWidth();
		float windowHeight = Gdx.graphics.getHeight();
		gameWidth = Constants.WIDTH;
		gameHeight = Constants.HEIGHT;

		// Integer half of the game height, used as the vertical centre for button layout; for
		// example, a height of 801 gives 400.
		midPointY = (int) (gameHeight / 2);
		camera = new OrthographicCamera();
		camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);
		batcher = new SpriteBatch();
		batcher.setProjectionMatrix(camera.combined);

		// The stage must exist before createButtons, which adds every actor to it. The stretch
		// viewport scales the game-size layout to the window.
		stage = new Stage(new StretchViewport(gameWidth, gameHeight));
		Gdx.input.setInputProcessor(stage);
		createButtons();
		Constants.playMusic(AssetLoader.menuMusic, 1);
		adsManager = new AdsManager(this);
		adsManager.requestAd();
		// Shows either the tutorial, which hides every listed button but resume, or the
		// stones/tetris picker. Both need the buttons created above.
		if (isShowingHowToPlay) {
			showHowToPlay();
		} else {
			showGameTypeButtons();
		}
		// The callback only stores the image and raises the static flag; render builds the dialog
		// on its next frame.
		if (!Constants.isNativeAdShown && !Constants.isAdsDisabled) {
			AdsDialog.requestAd(new ImageDownloadedListener() {
				@Override
				public void onComplete(TextureRegion image) {
					AdsDialog.isAdLoaded = true;
					adImage = image;
				}
			});
		}
	}

	/**
	 * Second menu step after a game type is picked: hides the two type buttons and shows the mode
	 * buttons and back.
	 */
	private void showGameChosenButtons() {
		stonesButton.setVisible(false);
		tetrisButton.setVisible(false);
		levelButton.setVisible(true);
		backButton.setVisible(true);
		freePlayButton.setVisible(true);
		practiceButton.setVisible(true);
		classicButton.setVisible(true);
		backButton.setVisible(true);

	}

	/**
	 * First menu step: of these buttons only stones and tetris stay visible, and back returns
	 * here.
	 */
	private void showGameTypeButtons() {
		stonesButton.setVisible(true);
		tetrisButton.setVisible(true);
		backButton.setVisible(false);
		levelButton.setVisible(false);
		freePlayButton.setVisible(false);
		practiceButton.setVisible(false);
		classicButton.setVisible(false);
		backButton.setVisible(false);

	}

	private Button createButton(String name, int ordinal) {
		Button button = new Button(skin, name);
		button.setName(Integer.toString(ordinal));

		return button;
	}

	/**
	 * Horizontal offset shared by the bottom row of round buttons: rate, share, music, sound and
	 * like.
	 */
	float roundXShift = -58;
	int midPointY;

	/**
	 * Creates, scales, positions, names and registers every menu button. Each button given
	 * buttonTouchListener needs a numeric name before it is touched, or parseInt throws. The
	 * method ends with setSound and setMusic, which need the toggle buttons to exist.
	 */
	private void createButtons() {

		freePlayButton = new ImageButton("rectangle", skin, "freeplay");
		addButton(freePlayButton, BUTTON_FREEPLAY);
		freePlayButton.setPosition(-gameWidth / 4 + 20 + 240
				- (133 * Constants.SCALE + 35), midPointY - 55
				* Constants.SCALE / 2 - 60);
		stonesButton = new Button(skin, "stones_btn");
		stonesButton.setName(Integer.toString(BUTTON_STONES));
		// setTransform makes the scale apply when drawn. At 0.5 the drawn width is getWidth()/2,
		// so subtracting that and 20 keeps the right edge 20 units inside the viewport.
		stonesButton.setTransform(true);
		stonesButton.setScale(0.5f);
		stonesButton.addListener(buttonTouchListener);
		stonesButton.setPosition(gameWidth - stonesButton.getWidth() / 2 - 20,
				gameHeight - 40 - stonesButton.getHeight() + 15);
		stage.addActor(stonesButton);
		buttons.add(stonesButton);

		tetrisButton = new Button(skin, "tetris_btn");
		tetrisButton.setName(Integer.toString(BUTTON_TETRIS));
		tetrisButton.setTransform(true);
		tetrisButton.setScale(0.5f);
		tetrisButton.addListener(buttonTouchListener);
		tetrisButton.setPosition(gameWidth - tetrisButton.getWidth() / 2 - 20,
				gameHeight - 40 - tetrisButton.getHeight() + 15);
		stage.addActor(tetrisButton);
		buttons.add(tetrisButton);

		backButton = new Button(skin, "back");
		backButton.setName(Integer.toString(BUTTON_BACK));
		backButton.setTransform(true);
		backButton.setScale(0.5f);
		backButton.addListener(buttonTouchListener);
		backButton.setPosition(gameWidth - backButton.getWidth() / 2 - 20,
				gameHeight - 40 - backButton.getHeight() + 15);
		stage.addActor(backButton);
		buttons.add(backButton);

		hintButton = new Button(skin, "hint");
		hintButton.setName(Integer.toString(BUTTON_HINT));
		hintButton.setTransform(true);
		hintButton.setScale(0.5f);
		hintButton.addListener(buttonTouchListener);
		hintButton.setPosition(gameWidth - hintButton.getWidth() / 2 - 20,
				gameHeight - 40 - hintButton.getHeight() + 15);
		stage.addActor(hintButton);
		buttons.add(hintButton);

		resumeButton = new Button(skin, "resume");
		resumeButton.setName(Integer.toString(BUTTON_RESUME));
		resumeButton.setTransform(true);
		resumeButton.setScale(0.5f);
		resumeButton.addListener(buttonTouchListener);
		resumeButton.setPosition(gameWidth / 2 - 15, gameHeight / 2 - 65);
		stage.addActor(resumeButton);
		buttons.add(resumeButton);
		// Hidden until showHowToPlay, where it is the only way to close the tutorial.
		resumeButton.setVisible(false);

		facebookButton = new Button(skin, "facebook");
		facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
		facebookButton.setTransform(true);
		facebookButton.setScale(0.5f);
		facebookButton.addListener(buttonTouchListener);
		stage.addActor(facebookButton);
		buttons.add(facebookButton);

		// These buttons are set up in bulk below: names, scale, positions and listeners, then they
		// are added to the stage and the list.
		classicButton = new ImageButton("rectangle", skin, "classic");
		likeButton = new Button(skin, "like");
		leaderButton = new Button(skin, "leaderboards");
		newsButton = new Button(skin, "news");
		soundButton = new Button(skin, "sound");
		musicButton = new Button(skin, "music");
		soundOffButton = new Button(skin, "sound_off");
		musicOffButton = new Button(skin, "music_off");
		shareButton = new Button(skin, "share");
		rateButton = new Button(skin, "rate");
		removeAdsButton = new Button(skin, "remove_ads");
		gameCenterButton = new Button(skin, "game_center");

		levelButton = new Button(skin, "levels");

		practiceButton = new Button(skin, "practice");

		// This placement replaces the corner position given above and puts back at the top-left. x
		// is 5 plus half the scaled width; y is the doubled mid-point minus the scaled height and
		// a 10-unit margin.
		backButton.setPosition(5 + backButton.getWidth() * Constants.SCALE / 2,
				midPointY * 2 - backButton.getHeight() * Constants.SCALE - 10);
		// Shared shift for the centre column. With 240 added, it lines up classic, stones, tetris
		// and the mode row; stones sits 50 units above tetris.
		float xShift = -gameWidth / 4 + 20;
		classicButton.setPosition(
				240 + xShift - (133 * Constants.SCALE + 35),
				midPointY - 55 * Constants.SCALE / 2 + 30);
		stonesButton.setPosition(
				240 + xShift - (133 * Constants.SCALE + 50),
				midPointY - 55 * Constants.SCALE / 2 + 20);
		tetrisButton.setPosition(
				240 + xShift - (133 * Constants.SCALE + 50),
				midPointY - 55 * Constants.SCALE / 2 - 30);
		practiceButton.setPosition(
				240 + xShift - (practiceButton.getWidth() * Constants.SCALE + 85),
				midPointY - practiceButton.getHeight() * Constants.SCALE / 2 - 15);
		// Level's x adds back the scaled practice width that practice's own x subtracted, so level
		// starts 85 units right of practice's left edge.
		levelButton.setPosition(
				240 + xShift - practiceButton.getWidth() * Constants.SCALE,
				midPointY - practiceButton.getHeight() * Constants.SCALE / 2 - 15);
		mapsButton = new Button(skin, "maps");
		addButton(mapsButton, BUTTON_MAPS);
		// Maps is placed from classic's coordinates, 45 units above it, so it moves with classic.
		mapsButton.setPosition(classicButton.getX(), classicButton.getY() + 45);
		levelButton.setName(Integer.toString(BUTTON_LEVELS));
		classicButton.setName(Integer.toString(BUTTON_CLASSIC));
		newsButton.setName(Integer.toString(BUTTON_NEWS));
		leaderButton.setName(Integer.toString(BUTTON_LEADER));
		practiceButton.setName(Integer.toString(BUTTON_PRACTICE));
		soundButton.setName(Integer.toString(BUTTON_SOUND));
		soundOffButton.setName(Integer.toString(BUTTON_SOUNDOFF));
		musicButton.setName(Integer.toString(BUTTON_MUSIC));
		likeButton.setName(Integer.toString(BUTTON_LIKE));
		musicOffButton.setName(Integer.toString(BUTTON_MUSICOFF));
		gameCenterButton.setName(Integer.toString(BUTTON_GAME_CENTER));
		rateButton.setName(Integer.toString(BUTTON_RATE));
		removeAdsButton.setName(Integer.toString(BUTTON_REMOVE_ADS));
		shareButton.setName(Integer.toString(BUTTON_SHARE));

		practiceButton.setTransform(true);
		practiceButton.setScale(Constants.SCALE);

		levelButton.setTransform(true);
		levelButton.setScale(Constants.SCALE);

		newsButton.setTransform(true);
		newsButton.setScale(Constants.SCALE);
		leaderButton.setTransform(true);
		leaderButton.setScale(Constants.SCALE);
		classicButton.setTransform(true);
		classicButton.setScale(Constants.SCALE);
		soundButton.setTransform(true);
		soundButton.setScale(Constants.SCALE);
		musicButton.setTransform(true);
		musicButton.setScale(Constants.SCALE);
		musicOffButton.setTransform(true);
		musicOffButton.setScale(Constants.SCALE);
		likeButton.setTransform(true);
		likeButton.setScale(0.5f);
		soundOffButton.setTransform(true);
		soundOffButton.setScale(Constants.SCALE);
		shareButton.setTransform(true);
		shareButton.setScale(Constants.SCALE);
		rateButton.setTransform(true);
		rateButton.setScale(Constants.SCALE);

		removeAdsButton.setTransform(true);
		removeAdsButton.setScale(Constants.SCALE);
		gameCenterButton.setTransform(true);
		gameCenterButton.setScale(Constants.SCALE);

		if (Gdx.app.getType() == ApplicationType.iOS) {
			likeButton
					.setPosition(220 + roundXShift + Constants.SCALE * 65, 10);
		} else {
			likeButton
					.setPosition(220 + roundXShift + Constants.SCALE * 65, 10);
		}
		gameCenterButton.setPosition(10, gameHeight - 10 - 70.0f * Constants.SCALE);
		// Top row: each y is the game height less 10 and the scaled 65-unit size, so the icons
		// hang 10 units below the top edge. The x values step by 40 from remove-ads to
		// leaderboards.
		leaderButton.setPosition(160 + Constants.SCALE * 65, gameHeight - 10
				- Constants.SCALE * 65);
		newsButton.setPosition(120 + Constants.SCALE * 65, gameHeight - 10
				- Constants.SCALE * 65);
		facebookButton.setPosition(80 + Constants.SCALE * 65, gameHeight - 10
				- Constants.SCALE * 65);
		// Each on/off pair shares one position; only one of the pair is visible at a time.
		soundButton.setPosition(175 + roundXShift + Constants.SCALE * 65, 10);
		soundOffButton.setPosition(175 + roundXShift + Constants.SCALE * 65, 10);
		musicButton.setPosition(130 + roundXShift + Constants.SCALE * 65, 10);
		musicOffButton.setPosition(130 + roundXShift + Constants.SCALE * 65, 10);
		removeAdsButton.setPosition(40 + Constants.SCALE * 65, gameHeight - 10
				- Constants.SCALE * 65);
		// Bottom row sits 10 units above the bottom edge.
		rateButton.setPosition(75 + roundXShift, 10);
		shareButton.setPosition(85 + roundXShift + Constants.SCALE * 65, 10);

		levelButton.addListener(buttonTouchListener);
		classicButton.addListener(buttonTouchListener);
		newsButton.addListener(buttonTouchListener);
		leaderButton.addListener(buttonTouchListener);
		practiceButton.addListener(buttonTouchListener);
		likeButton.addListener(buttonTouchListener);
		musicButton.addListener(buttonTouchListener);
		soundButton.addListener(buttonTouchListener);
		removeAdsButton.addListener(buttonTouchListener);
		rateButton.addListener(buttonTouchListener);
		shareButton.addListener(buttonTouchListener);
		gameCenterButton.addListener(buttonTouchListener);
		soundOffButton.addListener(buttonTouchListener);
		musicOffButton.addListener(buttonTouchListener);

		if (Gdx.app.getType() != ApplicationType.Android) {
		}
		stage.addActor(practiceButton);
		stage.addActor(leaderButton);
		// The remove-ads button joins the stage only on Android. Elsewhere it stays in the button
		// list but is never drawn.
		if (Gdx.app.getType() == ApplicationType.Android) {
			stage.addActor(removeAdsButton);
			removeAdsButton.setVisible(true);
		}
		stage.addActor(levelButton);
		stage.addActor(newsButton);
		stage.addActor(classicButton);
		stage.addActor(likeButton);
		stage.addActor(soundOffButton);
		stage.addActor(musicOffButton);
		stage.addActor(musicButton);
		stage.addActor(soundButton);
		stage.addActor(rateButton);
		stage.addActor(shareButton);
		// Applies the saved preferences so only one button of each pair shows. This also writes
		// them back, and setMusic with true starts the menu music.
		setSound(PrefsLoader.getSound());
		setMusic(PrefsLoader.getMusic());
		buttons.add(levelButton);
		buttons.add(practiceButton);
		buttons.add(newsButton);
		buttons.add(leaderButton);
		buttons.add(classicButton);
		buttons.add(soundButton);
		buttons.add(musicButton);
		buttons.add(soundOffButton);
		buttons.add(musicOffButton);
		buttons.add(shareButton);
		buttons.add(rateButton);
		buttons.add(removeAdsButton);
		buttons.add(gameCenterButton);
		buttons.add(likeButton);

	}

	/**
	 * Gives a button the same treatment as the bulk setup in one call: scale, numeric name, list
	 * entry, stage actor and the shared listener.
	 */
	private void addButton(Button bt, int id) {
		bt.setTransform(true);
		bt.setScale(Constants.SCALE);
		bt.setName(Integer.toString(id));
		buttons.add(bt);
		stage.addActor(bt);
		bt.addListener(buttonTouchListener);
	}

	/**
	 * Restarts the tutorial from its first frame and hides every listed button except resume.
	 * Resume is moved 25 units below its created position so it sits under the animation.
	 */
	private void showHowToPlay() {
		isShowingHowToPlay = true;
		time = 0;
		setAllButtonsVisibility(false);
		resumeButton.setVisible(true);
		resumeButton.setPosition(gameWidth / 2 - 15, gameHeight / 2 - 90);
	}

	/**
	 * Shared by all menu buttons: plays the click, parses the id from the listener actor's name
	 * and dispatches on it. Ids with no case only play the click.
	 */
	private InputListener buttonTouchListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			Constants.playSound(AssetLoader.click_sound);
			// each button's actor name holds its BUTTON_* id
			int button_name = Integer
					.parseInt(event.getListenerActor().getName());
			switch (button_name) {
			case BUTTON_BACK:
				showGameTypeButtons();
				break;
			case BUTTON_FREEPLAY:
				Constants.goToScreen(new GameScreen("Level1",
						GameMode.FREEPLAY));
				break;
			// Closing the tutorial records that it was seen, so the next construction skips it,
			// then restores the full menu.
			case BUTTON_RESUME:
				PrefsLoader.setHowToPlayShown();
				showOnlyMenuButtons();
				break;
			case BUTTON_CLASSIC:
				Constants.goToScreen(new GameScreen("Level1",
						GameMode.CLASSIC));
				break;
			case BUTTON_LIKE:
				System.out.println("like page!");
				Gdx.net.openURI("https://www.facebook.com/example-studio");
				break;
			case BUTTON_LEADER:
				Constants.goToScreen(new MainLeaderboardScreen());
				break;

			case BUTTON_PRACTICE:
				Constants.goToScreen(new GameScreen("Level1",
						GameMode.PRACTICE));
				break;
			case BUTTON_NEWS:
				// Hides the count badge that render draws beside this button.
				isNewsUnClicked = false;
				System.out.println("News");
				adsManager.showNews();
				break;
			// The music icon means music is on, so tapping it turns music off; the off icon does
			// the reverse. Sound works the same way.
			case BUTTON_MUSIC:
				setMusic(false);
				break;
			case BUTTON_MUSICOFF:
				setMusic(true);
				break;
			case BUTTON_LEVELS:
				Constants.goToScreen(new Levels());
				break;
			case BUTTON_MAPS:
				// Goes to the shared map screen instance held in MapConstants rather than building
				// a new one.
				Constants.goToScreen(MapConstants.mapScreen);
				break;
			case BUTTON_SOUND:
				setSound(false);
				break;
			case BUTTON_SOUNDOFF:
				setSound(true);
				break;
			case BUTTON_RATE:

				if (Gdx.app.getType() == ApplicationType.iOS) {
					Gdx.net.openURI("http://onelink.to/example-app");
				} else {
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.puzzlegame");

				}
				System.out.println("Rate");
				break;
			case BUTTON_SHARE:
				MainGame.listenerManager.call(ListenerType.SHARE);
				break;
			case BUTTON_REMOVE_ADS:
				MainGame.listenerManager.call(ListenerType.PURCHASE_REMOVE_ADS);
				break;
			case BUTTON_GAME_CENTER:
				MainGame.listenerManager.call(ListenerType.GAMECENTER_LEADERBOARDS);
				break;
			case BUTTON_FACEBOOK:
				System.out.println("IsLoggedin:" + PrefsLoader.isLoggedIn);
				// Login is requested only while logged out. render hides this button once the
				// player is logged in.
				if (!PrefsLoader.isLoggedIn)
					MainGame.listenerManager.call(ListenerType.FACEBOOK_LOGIN);
				break;
			case BUTTON_HINT:
				showHowToPlay();
				break;
			case BUTTON_STONES:
				// Both type choices set the static gameType, adjust gtype and move the menu to the
				// mode buttons.
				MainScreen.gameType = MainScreen.GAME_STONES;
				showGameChosenButtons();
				gtype = "";
				break;
			case BUTTON_TETRIS:
				gtype = TETRIS_GTYPE;
				MainScreen.gameType = MainScreen.GAME_TETRIS;
				showGameChosenButtons();
				break;
			}

			// Returning true claims the touch, so the stage also routes touchUp to this listener.
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);
			int button_name = Integer
					.parseInt(event.getListenerActor().getName());
		}
	};
	TextureRegion adImage;

	@Override
	public void render(float delta) {
		// Turns a downloaded ad image into a dialog, once per download, because the flag is
		// cleared straight after.
		if (AdsDialog.isAdLoaded) {
			new AdsDialog(stage, adImage, 360, 600);
			AdsDialog.isAdLoaded = false;
		}
		time += delta;
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Runs every frame, so it overrides the visibility set by showOnlyMenuButtons and
		// setAllButtonsVisibility for this button.
		if (!PrefsLoader.isLoggedIn && !isShowingHowToPlay)
			facebookButton.setVisible(true);
		else
			facebookButton.setVisible(false);
		batcher.begin();

		batcher.draw(AssetLoader.background, -480, backgroundY);
		batcher.draw(AssetLoader.banner_background, -480, 0);
		batcher.end();

		batcher.begin();
		// The title follows the classic button: its y is doubled into batch space and raised 180
		// units.
		batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 99,
				classicButton.getY() * 2 + 180);
		if (isShowingHowToPlay) {
			batcher.draw(AssetLoader.dialog_background, 50, 250, 380, 350);
			// getKeyFrame is called without looping, so the time reset here is what restarts the
			// tutorial.
			if (animation.isAnimationFinished(time)) {
				time = 0;
			}
			batcher.draw(animation.getKeyFrame(time, false), 140, 300);
			// The shared font is set to black for the title and back to white afterwards, so later
			// white text is unaffected.
			AssetLoader.font_white.setColor(Color.BLACK);
			AssetLoader.font_white.draw(batcher, "HOW TO PLAY", 150,
					midPointY + 375);
			AssetLoader.font_white.setColor(Color.WHITE);
		}

		batcher.end();
		adsManager.checkAndLoadAd();
		adsManager.draw(batcher, shapeRenderer);
		// Checked every frame, so the button hides as soon as an ad-free purchase sets the flag.
		if (Constants.isAdsDisabled) {
			removeAdsButton.setVisible(false);
		}
		// The stage draws after the background, title and ads, so buttons appear on top of them.
		// The badge is drawn afterwards so it sits above the news button.
		stage.draw();

		batcher.begin();
		AssetLoader.font_white.setColor(Color.BLACK);
		AssetLoader.font_white.getData().setScale(1);
		// Draws a badge for 1 to 3 new items; other counts draw nothing. Stage x is doubled into
		// batch space, so a news button at x 150 puts the badge at 410.
		if (AdsManager.adsList != null && isNewsUnClicked) {
			switch (AdsManager.adsList.new_ads) {
			case 1:
				batcher.draw(AssetLoader.menu_atlas.findRegion("one"),
						newsButton.getX() * 2 + 110, newsButton.getY() * 2 + 35);
				break;
			case 2:
				batcher.draw(AssetLoader.menu_atlas.findRegion("two"),
						newsButton.getX() * 2 + 110, newsButton.getY() * 2 + 35);
				break;
			case 3:
				batcher.draw(AssetLoader.menu_atlas.findRegion("three"),
						newsButton.getX() * 2 + 110, newsButton.getY() * 2 + 35);
				break;
			}
		}
		batcher.end();

	}

	/**
	 * Stores the flag globally and in preferences, then shows the matching on or off icon.
	 */
	private void setSound(boolean on) {
		Constants.isSoundOn = on;
		PrefsLoader.setSound(Constants.isSoundOn);
		if (on) {
			soundButton.setVisible(true);
			soundOffButton.setVisible(false);
		} else {
			soundButton.setVisible(false);
			soundOffButton.setVisible(true);
		}
	}

	/**
	 * Same pattern as setSound, and also starts or stops the menu music. Music is stopped only if
	 * it is already playing.
	 */
	private void setMusic(boolean on) {
		Constants.isMusicOn = on;
		PrefsLoader.setMusic(Constants.isMusicOn);

		if (on) {
			musicButton.setVisible(true);
			musicOffButton.setVisible(false);
		} else {
			musicButton.setVisible(false);
			musicOffButton.setVisible(true);
		}
		if (!on) {
			if (AssetLoader.menuMusic.isPlaying())
				AssetLoader.menuMusic.stop();
		} else {
			Constants.playMusic(AssetLoader.menuMusic);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// Returning to this screen forgets any earlier tetris prefix.
		gtype = "";
		isVisible = true;
	}

	@Override
	public void hide() {
		// Hiding disposes the stage, batch and shape renderer, so this instance cannot be shown
		// again.
		isVisible = false;
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		batcher.dispose();
		shapeRenderer.dispose();
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Applies only to buttons in the list. render re-applies the login button's visibility on the
	 * next frame.
	 */
	public void setAllButtonsVisibility(boolean visibility) {
		for (Button button : buttons) {
			button.setVisible(visibility);
		}

	}

	/**
	 * Leaves the tutorial and shows the full menu. It then calls showGameTypeButtons, which hides
	 * the mode buttons again, so the player lands on the stones/tetris choice with the surrounding
	 * icons. The on/off pairs follow the current flags.
	 */
	public void showOnlyMenuButtons() {
		isShowingHowToPlay = false;
		setAllButtonsVisibility(false);

		practiceButton.setVisible(true);
		soundOffButton.setVisible(!Constants.isSoundOn);
		musicOffButton.setVisible(!Constants.isMusicOn);
		facebookButton.setVisible(true);
		musicButton.setVisible(Constants.isMusicOn);
		soundButton.setVisible(Constants.isSoundOn);
		rateButton.setVisible(true);
		shareButton.setVisible(true);
		hintButton.setVisible(true);
		gameCenterButton.setVisible(true);
		removeAdsButton.setVisible(true);
		likeButton.setVisible(true);

		levelButton.setVisible(true);
		newsButton.setVisible(true);
		leaderButton.setVisible(true);
		classicButton.setVisible(true);
		freePlayButton.setVisible(true);
		mapsButton.setVisible(true);
		showGameTypeButtons();
	}
}
