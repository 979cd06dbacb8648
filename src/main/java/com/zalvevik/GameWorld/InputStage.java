/*
 * Builds the in-game HUD on a scene2d Stage and routes its input back into the GameWorld. The
 * constructor makes the Stage the input processor and creates every button with a numeric actor
 * name. One shared listener parses that name on release to pick the action. The state methods
 * (pause, resume, setPreGameOver, showHint, gameover, screenshotMode, levelCleared, readyLevel)
 * each hide or show and reposition sets of buttons for one game state, and GameWorld and the
 * listener call them as play moves between states. In map play or test modes a stage-wide touch
 * listener wakes physics bodies under the finger; practice and free-play modes add a scrolling
 * item selector.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameObjects.Hammer;
import com.zalvevik.Screens.MainLeaderboardScreen;
import com.zalvevik.Screens.Levels;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.Data;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.mapStore.MapEditor;
import com.zalvevik.mapStore.MapItem;
import com.zalvevik.superclasses.CrystalObject;
import com.zalvevik.superclasses.GameObject;
import com.spells.spellgame.managers.ListenerManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InputStage {

	/**
	 * Each id is written into a button with setName(Integer.toString(id)) and parsed back in the
	 * listeners, so ids must stay distinct per action. BUTTON_RESTART is given to both
	 * button_restart and button_newRotate, so both reach the same switch case. Ids with no case in
	 * buttonTouchListener, such as LEFT, RIGHT, FORWARD and BACKWARD, do nothing when touched.
	 */
	private static final int BUTTON_JUMP = 0;
	private static final int BUTTON_RIGHT = 1;
	private static final int BUTTON_LEFT = 2;
	private static final int BUTTON_PAUSE = 3;
	private static final int BUTTON_RESUME = 4;
	private static final int BUTTON_MENU = 5;
	private static final int BUTTON_RESTART = 6;
	private static final int BUTTON_SHARE_MAP = 7;
	private static final int BUTTON_HINT = 8;
	private static final int BUTTON_FBCONNECT = 9;
	private static final int BUTTON_CAMERA = 10;
	private static final int BUTTON_FORWARD = 11;
	private static final int BUTTON_BACKWARD = 12;
	private static final int BUTTON_PLAY_LEVEL = 13;
	private static final int BUTTON_SOUNDOFF = 14;
	private static final int BUTTON_MUSICOFF = 15;
	private static final int BUTTON_MUSIC = 16;
	private static final int BUTTON_SOUND = 17;
	private static final int BUTTON_SHARE = 18;
	private static final int BUTTON_BACK = 19;
	private static final int BUTTON_LIKE = 20;
	private static final int BUTTON_SKIP = 21;
	private static final int BUTTON_UPLOAD = 22;
	private static final int BUTTON_RATE = 23;
	private static final int BUTTON_DISLIKE = 24;
	private static final int BUTTON_LEADER = 25;
	private static final int BUTTON_CLOSE = 26;
	private static final int BUTTON_ZOOMIN = 27;
	private static final int BUTTON_ZOOMOUT = 28;
	private static final int BUTTON_VIDEO = 29;

	/**
	 * Virtual size of the StretchViewport; every hard-coded button position below is in these
	 * units, not screen pixels.
	 */
	private float gameWidth, gameHeight;
	protected Stage stage;
	private GameWorld gameWorld;
	/**
	 * Read from AssetLoader when the object is built, so the skin must already be loaded; each
	 * Button style name below must exist in it.
	 */
	private Skin skin = AssetLoader.skin;

	protected Button shareButton, leaderButton;
	private Button likeButton, rateButton, skipButton, videoButton;
	private Button uploadButton, backButton, dislikeButton, closeButton,
			zoominButton, zoomoutButton;

	protected Button resumeButton;
	protected Button button_pause;
	protected Button button_playLevel;
	protected Button button_forward;
	protected Button button_backward;
	protected Button button_newRotate;
	protected Button button_camera;
	protected Button button_share_text;
	protected Button button_fbconnect;
	protected Button button_restart;
	protected Button button_menu;
	protected Button button_left;
	protected Button button_right;
	protected Button button_hint;

	protected Button button_sound;
	protected Button button_soundOff;
	protected Button button_music;
	protected Button button_musicOff;

	long days;
	long hours;
	long minutes;
	long seconds;
	private String remainingSkipTime;

	/**
	 * Every button made in createButtons is appended here, which is what lets setAllVisibility
	 * hide or show all of them in one pass.
	 */
	private List<Button> buttons = new ArrayList<Button>();

	/**
	 * Item ids offered by the selector when MainScreen.gameType is GAME_STONES; each id is turned
	 * into an atlas region "map_" + MapConstants.itemsNameHash.get(id).
	 */
	Integer[] stoneItems = { 47, 15, 22, 16, 14, 20, 27 };

	/**
	 * Item ids offered by the selector for any other game type.
	 */
	private Integer[] tetrisItems = { 47, 15, 50, 53, 52, 51, 56, 57, 54 };

	/**
	 * Points at stoneItems or tetrisItems once createStonesSelector has run; it stays null
	 * otherwise.
	 */
	Integer[] items;

	/**
	 * Added to the whole stage only in map play and map test modes, so it sees every touch,
	 * including touches that land on buttons.
	 */
	ClickListener stageClickListener = new ClickListener() {

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// The hammer may be null; it is read on each event and checked before moveTo.
			Hammer tball = gameWorld.getObjectsManager().touchBall;
			List<GameObject> objects = gameWorld.getObjectsManager()
					.getObjects();

			if (objects != null) {
				for (final GameObject object : objects) {

					// Queries a zero-size box at the touch point, scaled by 2 / PPM into world
					// units; a touch at (50, 20) queries the point (100 / PPM, 40 / PPM). The same
					// query runs once for each object in the list.
					gameWorld.getWorld().QueryAABB(new QueryCallback() {

						@Override
						public boolean reportFixture(Fixture fixture) {

							// Any non-crystal GameObject body touched is switched to dynamic and
							// woken, so it starts falling under the physics step; crystal bodies
							// keep their type.
							if (fixture.getBody().getUserData() instanceof GameObject
									&& !(fixture.getBody().getUserData() instanceof CrystalObject)) {
								fixture.getBody().setType(
										BodyDef.BodyType.DynamicBody);

								fixture.getBody().setAwake(true);

							}
							// Returning false ends the Box2D query after the first fixture
							// reported, so at most one body is changed per query.
							return false;
						}
					}, 2 * x / Box2dVars.PPM, 2 * y / Box2dVars.PPM, 2 * x / Box2dVars.PPM,
							2 * y / Box2dVars.PPM);
				}

			}
			if (tball != null)
				tball.moveTo(x, y);
			// Delegating to ClickListener keeps its pressed tracking; its return value decides
			// whether touchUp is delivered here.
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);
			// On release the hammer, if any, is reset, which ends the drag that touchDown began.
			Hammer tball = gameWorld.getObjectsManager().touchBall;
			if (tball != null)
				tball.reset();
		}

	};

	private InputListener stageKeyListener = new InputListener() {

		@Override
		public boolean keyUp(InputEvent event, int keycode) {

			// Integer.parseInt throws NumberFormatException if the actor's name is not numeric, so
			// this listener may only sit on actors named with a BUTTON_* id.
			int button_name = Integer.parseInt(event.getListenerActor()
					.getName());

			switch (button_name) {
			case BUTTON_PAUSE:
				pause();

				break;
			}

			return super.keyUp(event, keycode);
		}

	};

	/**
	 * Shared by every HUD button; actions fire on touchUp, which the button's own name selects.
	 */
	public InputListener buttonTouchListener = new InputListener() {

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// Returning true claims the touch, which is what makes scene2d deliver the matching
			// touchUp to this listener.
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {

			// the button's name holds its BUTTON_* id
			switch (Integer.parseInt(event.getListenerActor().getName())) {
			// Skip only rebuilds the running HUD through resume(); no GameWorld state is changed
			// here.
			case BUTTON_SKIP:
				resume();
				break;
			case BUTTON_MENU:
				menu();
				break;

			// The way back depends on mode: level mode goes to a new MainScreen, map test to a new
			// MapEditor, and any other mode to the shared MapConstants.mapScreen instance.
			case BUTTON_BACK:
				if (gameWorld.isLevelMode())
					Constants.goToScreen(new MainScreen());
				else if (gameWorld.isMapTestMode())
					Constants.goToScreen(new MapEditor());
				else
					Constants.goToScreen(MapConstants.mapScreen);
				break;

			case BUTTON_SHARE:
				MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE);
				break;

			case BUTTON_SHARE_MAP:
				MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE_IMAGE);
				break;
			case BUTTON_CAMERA:
				screenshotMode();
				break;
			case BUTTON_PAUSE:
				pause();
				break;
			// resume() rebuilds the running HUD first; a cleared level then advances with
			// nextLevel, otherwise play simply continues with setRunning.
			case BUTTON_RESUME:
				resume();
				if (gameWorld.isLevelCleared()) {
					gameWorld.nextLevel();
				} else {
					gameWorld.setRunning();
				}
				break;
			case BUTTON_HINT:
				gameWorld.showHint();
				break;
			// The game is paused and allowedTimer set to 10 before the ad request, so the world
			// stays frozen while the ad plays.
			case BUTTON_VIDEO:
				pause();
				gameWorld.allowedTimer = 10;
				MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_VIDEO_AD);
				break;
			// setZoom(true) enables zoom and hides the zoom-in button in favour of zoom-out;
			// zoom-out does the reverse.
			case BUTTON_ZOOMIN:
				setZoom(true);
				break;
			case BUTTON_ZOOMOUT:
				setZoom(false);
				break;
			// Login is handed to the platform listener; update() later hides this button once
			// PrefsLoader.isLoggedIn is true.
			case BUTTON_FBCONNECT:
				System.out.println("fbconnect");
				MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);

				break;
			// The visible button shows the current state, so touching "sound" turns sound off and
			// touching "sound_off" turns it on; the music pair works the same way.
			case BUTTON_SOUND:
				setSound(false);
				break;
			case BUTTON_MUSIC:
				setMusic(false);
				break;
			case BUTTON_MUSICOFF:
				setMusic(true);
				break;
			case BUTTON_SOUNDOFF:
				setSound(true);
				break;
			// In map play mode the like is recorded as liked = 1 before the request; a failed
			// request puts it back to 0. Outside map play mode the button only opens an external
			// page.
			case BUTTON_LIKE:
				System.out.println("like page!");
				if (gameWorld.isMapPlayMode()) {
					gameWorld.mapData.liked = 1;
					Constants.requestURL(
							"http://api.example/destroyboxes/rest/likeMap?map_id="
									+ gameWorld.mapData.map_id + "&user_id="
									+ gameWorld.mapData.user_id + "&player_id="
									+ Constants.user_id, new Net.HttpResponseListener() {

								@Override
								public void handleHttpResponse(
										Net.HttpResponse httpResponse) {
									System.out.println(httpResponse
											.getResultAsString());
									// HTTP callbacks arrive off the render thread, so the actor
									// change is posted to run on the render thread.
									Gdx.app.postRunnable(new Runnable() {
										@Override
										public void run() {
											likeButton.setVisible(false);
										}
									});

								}

								@Override
								public void failed(Throwable t) {
									gameWorld.mapData.liked = 0;
								}

								@Override
								public void cancelled() {
								}
							});
				} else {
					Gdx.net.openURI("https://www.facebook.com/examplestudio");
				}
				break;
			// The page opened depends on whether the app runs on iOS or elsewhere.
			case BUTTON_RATE:
				if (Gdx.app.getType() == Application.ApplicationType.iOS) {
					Gdx.net.openURI("http://onelink.to/YOUR_APP_LINK");
				} else {
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
				}
				System.out.println("Rate");
				break;
			// After game over or in the cleared state this restarts; otherwise it rotates the
			// picked object. itemSampleAngle grows by 90 on each press whether or not an object is
			// picked, with no wrap: 0, 90, 180, 270, 360, and so on. Any exception from rotate is
			// swallowed.
			case BUTTON_RESTART:
				if (gameWorld.isGameOver() || gameWorld.isLevelClearedState()) {
					restart();
				} else {
					gameWorld.itemSampleAngle += 90;
					if (gameWorld.currentObject != null) {
						try {
							if (gameWorld.isObjectPicked)
								gameWorld.currentObject
										.rotate(gameWorld.itemSampleAngle);
						} catch (Exception e) {

						}
					}
				}
				break;
			// Starts the level held by getCurrentLevel, then switches the HUD to its running
			// layout.
			case BUTTON_PLAY_LEVEL:
				gameWorld.startLevel(gameWorld.getCurrentLevel());
				resume();
				break;
			case BUTTON_LEADER:
				Constants.goToScreen(new MainLeaderboardScreen());
				break;
			case BUTTON_UPLOAD:

				// The map JSON is captured now, at the touch, and used later by the asynchronous
				// text-input callback.
				final String data = gameWorld.getObjectsManager().mapJsonString;

				Input.TextInputListener listener = new Input.TextInputListener() {

					@Override
					public void input(String text) {
						// A name of 0 or 1 characters shows an error and nothing is sent; 2 or
						// more characters go on to upload.
						if (text.length() < 2) {
							Constants
									.showDialog(skin, stage, "Upload Error\n",
											"Length of the name must be > 2");
						} else {
							// encodedData starts as the raw JSON, so if encoding fails the raw
							// string is sent; text also stays raw if its encoding throws.
							String encodedData = data;
							try {
								text = URLEncoder.encode(text, "UTF-8");
								encodedData = URLEncoder.encode(data, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							// The chosen name is sent as map_id, together with the try count, the
							// player's user id, the stored login id and the encoded map data.
							String url = "http://api.example/destroyboxes/rest/saveMap?tries="
									+ gameWorld.tries + "&map_id=" + text
									+ "&user_id=" + Constants.user_id + "&fbid="
									+ PrefsLoader.getFBId() + "&data=" + encodedData;

							Constants.requestURL(url,
									new Net.HttpResponseListener() {

										@Override
										public void handleHttpResponse(
												Net.HttpResponse httpResponse) {
											final String result = httpResponse
													.getResultAsString();
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													// A body of "OK", in any letter case, counts as
													// success: the map list is refreshed and shown. Any
													// other body is appended to the error text in a
													// dialog.
													if (result
															.equalsIgnoreCase("OK")) {
														MapConstants.mapScreen
																.refreshList();
														Constants
																.goToScreen(MapConstants.mapScreen);
													} else {
														Constants
																.showDialog(
																		skin,
																		stage,
																		"Upload Error\n",
																		"This map name already exists."
																				+ result);
													}
												}
											});

										}

										// Transport failures also report on the render thread
										// through a dialog.
										@Override
										public void failed(Throwable t) {
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													Constants.showDialog(skin, stage,
															"Upload Error\n",
															"The map was not uploaded.");
												}
											});
										}

										@Override
										public void cancelled() {

										}
									});

						}
					}

					@Override
					public void canceled() {

					}
				};
				// Opens the platform text prompt with an empty default and "Name" as hint; the
				// listener runs later, once the user confirms.
				Gdx.input.getTextInput(listener, "Upload Map", "", "Name");
				break;

			case BUTTON_DISLIKE:
				// Captured as final so the dialog's result callback can reach it after this switch
				// has returned.
				final Data mapData = gameWorld.mapData;
				Dialog dialog = new Dialog("Dislike Map", skin, "dialog") {
					@Override
					protected void result(Object object) {

						// Only a result whose string reads "true" (any case) sends the dislike;
						// disliked is set to 1 first and is not reset if the request fails.
						if (Boolean.parseBoolean(object.toString())) {
							mapData.disliked = 1;

							Constants
									.requestURL(
											"http://api.example/destroyboxes/rest/dislikeMap?map_id="
													+ mapData.map_id
													+ "&user_id="
													+ mapData.user_id
													+ "&player_id="
													+ Constants.user_id,
											new Net.HttpResponseListener() {

												@Override
												public void handleHttpResponse(
														Net.HttpResponse httpResponse) {
													System.out
															.println("Respose:"
																	+ httpResponse
																			.getResultAsString());
													Gdx.app.postRunnable(new Runnable() {

														@Override
														public void run() {
															// Hidden on the render thread after any server
															// reply, whatever its content.
															dislikeButton
																	.setVisible(false);
														}
													});

												}

												@Override
												public void failed(
														Throwable t) {

												}

												@Override
												public void cancelled() {

												}
											});

						}
					}
				};

				Constants.ShowOptionsDialog(stage,
						"Are you sure this is a bad map?", dialog);
				break;
			// In the pre-game-over state close ends the game; otherwise it returns to play, as
			// after a screenshot.
			case BUTTON_CLOSE:
				if (gameWorld.isPreGameOver()) {
					gameWorld.setGameOver(true);

				} else {
					resume();
					gameWorld.setRunning();
				}

				break;
			}

		}

		// Resumes, then hides the rotate button and leaves only pause touchable, dimming left and
		// right to alpha 0.3 where resume uses 0.7.
		private void replay() {
			resume();
			button_newRotate.setVisible(false);
			button_hint.setTouchable(Touchable.disabled);
			button_left.setTouchable(Touchable.disabled);
			button_right.setTouchable(Touchable.disabled);
			button_pause.setTouchable(Touchable.enabled);
			button_left.setColor(1.f, 1.f, 1.f, 0.3f);
			button_right.setColor(1.f, 1.f, 1.f, 0.3f);
		}
	};

	/**
	 * resume re-enables music only when this is true and a hint is showing; it starts false.
	 */
	boolean musicEnabled = false;
	/**
	 * Null unless createStonesSelector has run, so each use is guarded by a null check.
	 */
	ScrollPane scrollPane;

	/**
	 * Order matters: the stage exists before it becomes the input processor, replacing any earlier
	 * one, and buttons exist before resume() positions them. Level mode skips resume here and
	 * keeps the layout createButtons leaves.
	 */
	public InputStage(GameWorld world, float gameWidth, float gameHeight) {
		gameWorld = world;
		this.gameWidth = gameWidth;
		this.gameHeight = gameHeight;

		stage = new Stage(new StretchViewport(gameWidth, gameHeight));

		Gdx.input.setInputProcessor(stage);

		createButtons();
		if (!world.isLevelMode())
			resume();
		if (world.isMapPlayMode() || world.isMapTestMode())
			stage.addListener(stageClickListener);
		if (gameWorld.isPracticeMode() || gameWorld.isFreePlayMode()) {
			createStonesSelector();
			gameWorld.isChoiceMode = true;
		}

	}

	/**
	 * Wraps one selectable item; its listener parses the actor name, so MapItem must name itself
	 * with the numeric item id.
	 */
	private MapItem getItemImage(String atlasRegion, final int itemId) {
		MapItem image = new MapItem(atlasRegion, itemId);
		image.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				int name = Integer.parseInt(event.getListenerActor().getName());

				// the random item cycles to the next item instead of choosing one
				if (name == MapConstants.BUTTON_RANDOM) {
					gameWorld.choiceItem = -1;
					gameWorld.nextItem();
				} else {
					gameWorld.choiceItem = name;
					gameWorld.currentItem = name;
				}

				return super.touchDown(event, x, y, pointer, button);
			}

		});
		return image;
	}

	/**
	 * Lays out one row of 50 by 50 item cells inside a ScrollPane that scrolls horizontally only,
	 * since setScrollingDisabled(false, true) disables the y axis.
	 */
	private void createStonesSelector() {
		Table innerContainer = new Table();
		Table rowLayout = new Table(skin);
		if (MainScreen.gameType == MainScreen.GAME_STONES)
			items = stoneItems;
		else
			items = tetrisItems;
		for (int i = 0; i < items.length; i++) {
			System.out.println("CURRENT ITEM NAME: " + items[i]);

			MapItem image = getItemImage(
					"map_" + MapConstants.itemsNameHash.get(items[i]),
					items[i]);
			rowLayout.add(image).fill().height(50).width(50);
		}
		innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
		innerContainer.row();

		scrollPane = new ScrollPane(innerContainer);
		scrollPane.setBounds(0, 0, 580, 51);

		scrollPane.setScrollingDisabled(false, true);

		// Pinned near the top: with gameHeight 480 and SCALE 1 the pane sits at y = 480 - 51 - 50
		// = 379, and x = -30 pushes it slightly off the left edge.
		scrollPane.setPosition(-30,
				gameHeight - (scrollPane.getHeight()) * Constants.SCALE - 50);
		// setTransform is needed for setScale to take effect when a group like ScrollPane is
		// drawn.
		scrollPane.setTransform(true);
		scrollPane.setScale(Constants.SCALE);
		stage.addActor(scrollPane);

	}

	public void reset(GameWorld world) {

	}

	/**
	 * When a level is cleared or the game is over, a panel and text are drawn around rateButton in
	 * a separate begin/end before stage.draw, so the buttons paint on top of the panel.
	 */
	public void draw(SpriteBatch batch, ShapeRenderer shapeRenderer) {

		if (gameWorld.isLevelCleared() || gameWorld.isGameOver()) {
			stage.getBatch().begin();
			// The panel size uses a quarter of the unscaled button size plus padding; a 200 by 100
			// button gives a 130 by 85 panel.
			stage.getBatch()
					.draw(AssetLoader.dialog_background,
							rateButton.getX() - 20,
							rateButton.getY() - 10,
							rateButton.getWidth() / 4 + 80,
							rateButton.getHeight() / 4 + 60);
			// This scale is set on the shared font's data, so it stays in effect for any later
			// user of font_black.
			AssetLoader.font_black.getData().setScale(0.48f);
			// The text is wrapped to 100 units and centered, align 1 being center alignment.
			AssetLoader.font_black.draw(stage.getBatch(), "Love StonePillar?",
					rateButton.getX() - 13, rateButton.getY() + 56, 100, 1,
					true);
			stage.getBatch().end();
		}
		stage.draw();

	}

	/**
	 * Must run each frame before draw so actor actions advance.
	 */
	public void update(float delta) {

		stage.act(delta);

		if (PrefsLoader.isLoggedIn) {
			// Checked every frame, so the login button disappears as soon as the login flag turns
			// true.
			button_fbconnect.setVisible(false);
		}

	}

	/**
	 * Each button gets a skin style, a numeric BUTTON_* name, the shared listener, and
	 * setTransform(true) so its scale applies when drawn. Positions use the unscaled getWidth and
	 * getHeight, which is why halves and quarters appear, and many of them are overwritten later
	 * by the state methods.
	 */
	private void createButtons() {

		videoButton = new Button(skin, "video_play");
		videoButton.setName(Integer.toString(BUTTON_VIDEO));
		videoButton.setTransform(true);
		videoButton.setScale(0.5f);
		videoButton.addListener(buttonTouchListener);
		videoButton.setVisible(false);
		stage.addActor(videoButton);
		buttons.add(videoButton);

		zoominButton = new Button(skin, "zoomin");
		zoominButton.setName(Integer.toString(BUTTON_ZOOMIN));
		zoominButton.setTransform(true);
		zoominButton.setScale(0.5f);
		zoominButton.addListener(buttonTouchListener);
		zoominButton.setVisible(false);
		stage.addActor(zoominButton);
		buttons.add(zoominButton);

		zoomoutButton = new Button(skin, "zoomout");
		zoomoutButton.setName(Integer.toString(BUTTON_ZOOMOUT));
		zoomoutButton.setTransform(true);
		zoomoutButton.setScale(0.5f);
		zoomoutButton.addListener(buttonTouchListener);
		zoomoutButton.setVisible(false);
		stage.addActor(zoomoutButton);
		buttons.add(zoomoutButton);

		leaderButton = new Button(skin, "leaderboards");
		leaderButton.setName(Integer.toString(BUTTON_LEADER));
		leaderButton.setTransform(true);
		leaderButton.setScale(0.5f);
		leaderButton.addListener(buttonTouchListener);
		leaderButton.setVisible(false);
		stage.addActor(leaderButton);
		buttons.add(leaderButton);

		closeButton = new Button(skin, "close");
		closeButton.setName(Integer.toString(BUTTON_CLOSE));
		closeButton.setTransform(true);
		closeButton.setScale(0.5f);
		closeButton.addListener(buttonTouchListener);
		closeButton.setVisible(true);
		stage.addActor(closeButton);
		buttons.add(closeButton);

		dislikeButton = new Button(skin, "dislike");
		dislikeButton.setName(Integer.toString(BUTTON_DISLIKE));
		dislikeButton.setTransform(true);
		dislikeButton.setScale(0.5f);
		dislikeButton.addListener(buttonTouchListener);
		dislikeButton.setVisible(false);
		stage.addActor(dislikeButton);
		buttons.add(dislikeButton);

		uploadButton = new Button(skin, "share");
		uploadButton.setName(Integer.toString(BUTTON_UPLOAD));
		uploadButton.setTransform(true);
		uploadButton.setScale(0.5f);
		uploadButton.addListener(buttonTouchListener);

		stage.addActor(uploadButton);
		// Centering uses the unscaled size; scaling 0.5 around the default 0,0 origin draws the
		// button in the lower-left part of that centred box.
		uploadButton.setPosition(gameWidth / 2 - uploadButton.getWidth() / 2,
				gameHeight / 2 - uploadButton.getHeight() / 2);

		buttons.add(uploadButton);

		backButton = new Button(skin, "back");
		backButton.setName(Integer.toString(BUTTON_BACK));
		backButton.setTransform(true);
		backButton.setScale(0.5f);
		// Top-left corner: the height is multiplied by Constants.SCALE and lowered by 10 more
		// units.
		backButton.setPosition(20, gameHeight
				- (backButton.getHeight()) * Constants.SCALE - 10);
		backButton.addListener(buttonTouchListener);
		stage.addActor(backButton);
		buttons.add(backButton);

		rateButton = new Button(skin, "rate_text");
		rateButton.setName(Integer.toString(BUTTON_RATE));
		rateButton.setTransform(true);
		rateButton.setScale(0.5f);
		rateButton.addListener(buttonTouchListener);
		stage.addActor(rateButton);
		buttons.add(rateButton);

		skipButton = new Button(skin, "skip_level");
		skipButton.setName(Integer.toString(BUTTON_SKIP));
		skipButton.setTransform(true);
		skipButton.setScale(0.5f);
		skipButton.addListener(buttonTouchListener);
		stage.addActor(skipButton);
		buttons.add(skipButton);
		skipButton.setVisible(false);

		likeButton = new Button(skin, "like");

		button_pause = new Button(skin, "pause");
		shareButton = new Button(skin, "share");
		button_playLevel = new Button(skin, "play");
		button_forward = new Button(skin, "play");
		button_backward = new Button(skin, "play");
		button_newRotate = new Button(skin, "restart_small");
		button_camera = new Button(skin, "camera");
		button_left = new Button(skin, "play");
		button_right = new Button(skin, "play");
		button_hint = new Button(skin, "hint");

		resumeButton = new Button(skin, "resume");

		button_menu = new Button(skin, "menu");

		button_restart = new Button(skin, "restart");
		button_share_text = new Button(skin, "share_text");

		button_fbconnect = new Button(skin, "fbconnect");
		button_sound = new Button(skin, "sound");
		button_music = new Button(skin, "music");
		button_soundOff = new Button(skin, "sound_off");
		button_musicOff = new Button(skin, "music_off");

		button_sound.setName(Integer.toString(BUTTON_SOUND));
		shareButton.setName(Integer.toString(BUTTON_SHARE));
		button_soundOff.setName(Integer.toString(BUTTON_SOUNDOFF));
		button_music.setName(Integer.toString(BUTTON_MUSIC));
		button_musicOff.setName(Integer.toString(BUTTON_MUSICOFF));
		likeButton.setName(Integer.toString(BUTTON_LIKE));
		button_forward.setName(Integer.toString(BUTTON_FORWARD));
		button_playLevel.setName(Integer.toString(BUTTON_PLAY_LEVEL));
		button_backward.setName(Integer.toString(BUTTON_BACKWARD));
		button_newRotate.setName(Integer.toString(BUTTON_RESTART));
		button_camera.setName(Integer.toString(BUTTON_CAMERA));
		button_fbconnect.setName(Integer.toString(BUTTON_FBCONNECT));
		button_restart.setName(Integer.toString(BUTTON_RESTART));
		button_share_text.setName(Integer.toString(BUTTON_SHARE_MAP));

		button_menu.setName(Integer.toString(BUTTON_MENU));
		button_pause.setName(Integer.toString(BUTTON_PAUSE));
		button_left.setName(Integer.toString(BUTTON_LEFT));
		button_right.setName(Integer.toString(BUTTON_RIGHT));
		button_hint.setName(Integer.toString(BUTTON_HINT));
		resumeButton.setName(Integer.toString(BUTTON_RESUME));

		shareButton.addListener(buttonTouchListener);
		button_sound.addListener(buttonTouchListener);
		button_soundOff.addListener(buttonTouchListener);
		button_music.addListener(buttonTouchListener);
		button_musicOff.addListener(buttonTouchListener);
		likeButton.addListener(buttonTouchListener);
		button_playLevel.addListener(buttonTouchListener);
		button_forward.addListener(buttonTouchListener);
		button_backward.addListener(buttonTouchListener);
		button_fbconnect.addListener(buttonTouchListener);
		button_camera.addListener(buttonTouchListener);
		button_newRotate.addListener(buttonTouchListener);
		button_share_text.addListener(buttonTouchListener);
		button_restart.addListener(buttonTouchListener);
		button_menu.addListener(buttonTouchListener);
		button_pause.addListener(buttonTouchListener);
		button_left.addListener(buttonTouchListener);
		button_right.addListener(buttonTouchListener);
		button_hint.addListener(buttonTouchListener);
		resumeButton.addListener(buttonTouchListener);

		button_sound.setTransform(true);
		button_sound.setScale(0.5f);
		button_sound.setPosition(gameWidth / 2 - 20, 5);
		shareButton.setTransform(true);
		shareButton.setScale(0.5f);
		likeButton.setTransform(true);
		likeButton.setScale(0.5f);
		button_soundOff.setTransform(true);
		button_soundOff.setScale(0.5f);
		button_soundOff.setPosition(gameWidth / 2 - 20, 5);
		button_music.setTransform(true);
		button_music.setScale(0.5f);
		button_music.setPosition(gameWidth / 2 - 20, 5);
		button_musicOff.setTransform(true);
		button_musicOff.setScale(0.5f);
		button_musicOff.setPosition(gameWidth / 2 - 20, 5);
		button_menu.setTransform(true);
		button_menu.setScale(0.5f);

		// Top-right corner, left of the pause button; pause() and gameover() move it later.
		button_menu.setPosition(gameWidth - 1.5f * button_menu.getWidth() - 50,
				gameHeight - 10 - button_menu.getHeight() / 2);
		button_fbconnect.setTransform(true);
		button_fbconnect.setScale(0.35f);
		button_fbconnect.setPosition(gameWidth / 2
				- button_fbconnect.getWidth() * 0.35f / 2, gameHeight / 2
				- button_fbconnect.getWidth() * 0.35f / 2 + 20);

		button_camera.setTransform(true);
		button_camera.setScale(0.51f);
		button_newRotate.setTransform(true);
		button_newRotate.setScale(0.7f);
		button_newRotate.setPosition(10, gameHeight - 10
				- button_newRotate.getHeight() / 2);
		button_restart.setTransform(true);
		button_restart.setScale(0.5f);
		button_restart.setPosition(gameWidth / 2 - 20, 5);
		button_forward.setTransform(true);
		button_forward.setScale(0.4f);
		button_forward.setPosition(gameWidth / 2 - 80, 5);
		button_backward.setTransform(true);
		button_backward.setScale(0.4f);
		button_backward.setPosition(gameWidth / 2 + 40, 5);
		button_pause.setTransform(true);
		button_pause.setScale(0.5f);
		button_pause.setPosition(
				gameWidth - button_pause.getWidth() / 2 - 18, gameHeight - 10
						- button_pause.getHeight() / 2);
		resumeButton.setTransform(true);
		resumeButton.setScale(0.5f);
		resumeButton.setPosition(gameWidth - resumeButton.getWidth() / 2 - 18,
				gameHeight - 10 - resumeButton.getHeight() / 2);
		button_left.setTransform(true);
		button_left.setScale(0.6f);
		// Bottom-left controls, at y = -5 so they touch the lower edge.
		button_left.setPosition(button_left.getWidth() / 2.6f - 65, -5);
		button_right.setTransform(true);
		button_right.setScale(0.6f);
		button_right.setPosition(
				(60 + button_left.getWidth() / 2.6f) - 55, -5);
		button_hint.setTransform(true);
		button_hint.setScale(0.5f);
		button_hint.setPosition(gameWidth - button_hint.getWidth() / 2 - 0, -10);
		button_share_text.setTransform(true);
		button_share_text.setScale(0.5f);
		button_share_text.setPosition(
				gameWidth - button_hint.getWidth() / 2.66f - 70, +0);
		button_playLevel.setTransform(true);
		button_playLevel.setScale(0.5f);
		button_playLevel.setPosition(gameWidth - 60 - button_playLevel.getWidth()
				* 0.5f, (gameHeight / 1.5f) - 100);

		// Only play-level is shown at first, and the list below hides the other extras; buttons
		// not named here stay visible until a state method changes them.
		button_playLevel.setVisible(true);
		likeButton.setVisible(false);
		shareButton.setVisible(false);
		resumeButton.setVisible(false);
		button_menu.setVisible(false);
		button_forward.setVisible(false);
		button_backward.setVisible(false);
		button_restart.setVisible(false);
		button_fbconnect.setVisible(false);
		button_sound.setVisible(false);
		button_soundOff.setVisible(false);
		button_music.setVisible(false);
		button_musicOff.setVisible(false);

		// Add order sets draw and hit order: later actors draw on top and get touches first, so
		// button_menu, added last, wins any overlap.
		stage.addActor(button_hint);

		stage.addActor(button_musicOff);
		stage.addActor(shareButton);
		stage.addActor(button_sound);
		stage.addActor(button_soundOff);
		stage.addActor(button_music);
		stage.addActor(likeButton);
		stage.addActor(button_share_text);
		stage.addActor(button_restart);
		stage.addActor(button_camera);
		stage.addActor(button_forward);
		stage.addActor(button_backward);
		stage.addActor(button_playLevel);
		stage.addActor(button_newRotate);
		stage.addActor(button_fbconnect);
		stage.addActor(button_pause);
		stage.addActor(resumeButton);
		stage.addActor(button_menu);

		buttons.add(shareButton);
		buttons.add(button_share_text);
		buttons.add(button_camera);
		buttons.add(button_forward);
		buttons.add(button_backward);
		buttons.add(likeButton);
		buttons.add(button_playLevel);
		buttons.add(button_newRotate);
		buttons.add(button_fbconnect);
		buttons.add(button_left);
		buttons.add(button_right);
		buttons.add(button_hint);
		buttons.add(button_pause);
		buttons.add(resumeButton);
		buttons.add(button_menu);
		buttons.add(button_restart);
		buttons.add(button_music);
		buttons.add(button_musicOff);
		buttons.add(button_soundOff);
		buttons.add(button_sound);
	}

	/**
	 * Each call adds another listener; while GameWorld.comingSoon is set and the world runs, any
	 * stage touch opens a review page chosen by platform.
	 */
	public void addListenerstoStage() {
		stage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (GameWorld.comingSoon && gameWorld.isRunning()) {
					if (Gdx.app.getType() == Application.ApplicationType.iOS) {
						Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=YOUR_APP_STORE_ID&type=Purple+Software");
					} else {
						Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
					}
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});

	}

	/**
	 * isSCROLL_VIEW is the inverse of the zoom flag. A failing camera reset is ignored so
	 * preferences, buttons and the banner ad still update. With zoom off the banner is shown; with
	 * zoom on it is hidden.
	 */
	private void setZoom(boolean setZoom) {
		GameWorld.isSCROLL_VIEW = !setZoom;
		try {
			gameWorld.getRenderer().resetCamera();
		} catch (Exception e) {
		}
		PrefsLoader.setZoom(setZoom);
		if (setZoom) {
			zoominButton.setVisible(false);
			zoomoutButton.setVisible(true);
		} else {
			zoominButton.setVisible(true);
			zoomoutButton.setVisible(false);
		}
		if (!setZoom)
			MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
		else
			MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
	}

	/**
	 * Updates the global flag and the saved preference, and shows only the button matching the new
	 * state.
	 */
	private void setSound(boolean isOn) {
		Constants.isSoundOn = isOn;
		PrefsLoader.setSound(isOn);
		if (isOn) {
			button_sound.setVisible(true);
			button_soundOff.setVisible(false);
		} else {
			button_sound.setVisible(false);
			button_soundOff.setVisible(true);
		}
	}

	/**
	 * Besides the flag, preference and buttons, turning music off stops menuMusic if it is
	 * playing, and turning it on starts it through Constants.playMusic.
	 */
	private void setMusic(boolean isOn) {
		Constants.isMusicOn = isOn;
		PrefsLoader.setMusic(isOn);
		if (isOn) {
			button_music.setVisible(true);
			button_musicOff.setVisible(false);
		} else {
			button_music.setVisible(false);
			button_musicOff.setVisible(true);
		}
		if (!isOn) {
			if (AssetLoader.menuMusic.isPlaying())
				AssetLoader.menuMusic.stop();
		} else {
			Constants.playMusic(AssetLoader.menuMusic);
		}
	}

	/**
	 * The stage, world and renderer are disposed before the screen change, so nothing in this
	 * object may be used afterwards; gameWorld.dispose must leave getRenderer callable.
	 */
	private void menu() {
		dispose();
		gameWorld.dispose();
		gameWorld.getRenderer().dispose();
		if (gameWorld.isMapTestMode())
			Constants.goToScreen(new MapEditor());
		else if (gameWorld.isMapPlayMode())
			Constants.goToScreen(MapConstants.mapScreen);
		else
			Constants.goToScreen(new MainScreen());

	}

	public Stage getStage() {

		return stage;
	}

	/**
	 * The Stage was built without a batch, so it owns the batch it made and disposes it here.
	 */
	public void dispose() {
		stage.dispose();
	}

	/**
	 * Freezes the world, shows the banner ad, hides the selector and lays the pause menu out
	 * around the centre. khushiShift raises every item by 10: with gameHeight 480 and a resume
	 * height of 100, resume sits at y = 320 - 40 - 50 + 10 = 240.
	 */
	private void pause() {
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);

		gameWorld.pause();
		if (scrollPane != null)
			scrollPane.setVisible(false);
		int khushiShift = 10;
		resumeButton.setPosition(
				gameWidth / 2 - resumeButton.getWidth() / 4,
				(gameHeight / 1.5f) - 40 - resumeButton.getHeight() / 2
						+ khushiShift);
		button_sound.setPosition(
				gameWidth / 2 - button_sound.getWidth() - 10,
				(gameHeight / 2) - button_sound.getHeight() / 2 - 20
						+ khushiShift);
		button_soundOff.setPosition(gameWidth / 2 - button_soundOff.getWidth()
				- 10,
				(gameHeight / 2) - button_soundOff.getHeight() / 2 - 20
						+ khushiShift);
		button_menu.setPosition(
				gameWidth / 2 - button_menu.getWidth() / 4,
				(gameHeight / 2) - button_musicOff.getHeight() / 2 - 20
						+ khushiShift);
		button_musicOff.setPosition(
				gameWidth / 2 + button_musicOff.getWidth() * 0.5f + 10,
				(gameHeight / 2) - button_musicOff.getHeight() / 2 - 20
						+ khushiShift);
		// Both music buttons share one position, and setSound and setMusic below use the saved
		// preferences to decide which of each pair is visible.
		button_music.setPosition(
				gameWidth / 2 + button_musicOff.getWidth() * 0.5f + 10,
				(gameHeight / 2) - button_musicOff.getHeight() / 2 - 20
						+ khushiShift);
		setSound(PrefsLoader.getSound());
		setMusic(PrefsLoader.getMusic());
		closeButton.setVisible(false);
		button_pause.setVisible(false);
		resumeButton.setVisible(true);
		button_menu.setVisible(true);
		button_restart.setVisible(false);
		button_newRotate.setVisible(true);
		videoButton.setVisible(false);
		button_hint.setVisible(false);
		button_share_text.setVisible(false);
		button_left.setVisible(false);
		button_right.setVisible(false);
	}

	/**
	 * GameWorld resets its own state first; resume then restores the running HUD.
	 */
	private void restart() {
		gameWorld.setRestart();
		resume();
	}

	/**
	 * Builds on the pause layout, then swaps the pause menu for a video offer and a close button
	 * fixed near the top-right (gameWidth - 57, gameHeight - 131).
	 */
	public void setPreGameOver() {
		pause();
		if (scrollPane != null)
			scrollPane.setVisible(false);
		videoButton.setPosition(gameWidth / 2 - videoButton.getWidth() / 4,
				gameHeight / 2 - 55);
		closeButton.setPosition(gameWidth - 57, gameHeight - 131);
		videoButton.setVisible(true);
		resumeButton.setVisible(false);
		closeButton.setVisible(true);
		button_camera.setVisible(false);
		button_menu.setVisible(false);
		button_pause.setVisible(false);
		skipButton.setVisible(false);
		button_restart.setVisible(false);
		button_newRotate.setVisible(false);
		button_sound.setVisible(false);
		button_music.setVisible(false);
		button_musicOff.setVisible(false);
		button_soundOff.setVisible(false);
	}

	/**
	 * Reuses the pause layout but leaves resume as the only control, moved to the lower centre.
	 */
	public void showHint() {
		pause();

		resumeButton.setPosition(gameWidth / 2 - 15, gameHeight / 2 - 65);
		resumeButton.setVisible(true);
		button_menu.setVisible(false);
		button_pause.setVisible(false);
		skipButton.setVisible(false);
		button_restart.setVisible(false);
		button_newRotate.setVisible(false);
		button_sound.setVisible(false);
		button_music.setVisible(false);
		button_musicOff.setVisible(false);
		button_soundOff.setVisible(false);
	}

	/**
	 * Hides every button, then shows the end-of-game row. Each x is base + offset - 1.5 *
	 * menuWidth - 50, with offsets 20, 60, 100 and 140 giving 40-unit spacing; with gameWidth 320
	 * and a menu width of 80, menu lands at 73.3, restart at 113.3, share at 153.3 and leaderboard
	 * at 193.3.
	 */
	public void gameover() {
		setAllVisibility(false);

		if (scrollPane != null)
			scrollPane.setVisible(false);

		button_camera.setVisible(true);
		button_menu.setVisible(true);
		button_restart.setVisible(true);
		shareButton.setVisible(true);
		leaderButton.setVisible(true);
		rateButton.setVisible(true);
		rateButton.setPosition(gameWidth / 2 - rateButton.getWidth() / 4,
				gameHeight / 2 - 50);
		if (gameWorld.isUnlimitedMode()) {
			button_menu.setPosition(10 + (gameWidth / 1.5f) + 20 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
			button_restart.setPosition(10 + (gameWidth / 1.5f) + 60 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
			shareButton.setPosition(10 + (gameWidth / 1.5f) + 100 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
			leaderButton.setPosition(10 + (gameWidth / 1.5f) + 140 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
		} else {
			leaderButton.setVisible(false);
			button_menu.setPosition(30 + (gameWidth / 1.5f) + 20 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
			button_restart.setPosition(30 + (gameWidth / 1.5f) + 60 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
			shareButton.setPosition(30 + (gameWidth / 1.5f) + 100 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
		}

	}

	/**
	 * The screenshot is requested before pause() rearranges the HUD. The captured image actor is
	 * then added to the stage, and resume removes it. Close here leads back to play through
	 * BUTTON_CLOSE, since the world is not in pre-game-over.
	 */
	public void screenshotMode() {
		if (scrollPane != null)
			scrollPane.setVisible(false);
		gameWorld.getRenderer().takeScreenshot();
		pause();
		button_menu.setVisible(false);
		shareButton.setVisible(true);
		button_menu.setVisible(false);
		resumeButton.setVisible(false);
		leaderButton.setVisible(false);
		closeButton.setVisible(true);
		button_camera.setVisible(false);
		button_sound.setVisible(false);
		button_soundOff.setVisible(false);
		button_music.setVisible(false);
		button_musicOff.setVisible(false);
		button_newRotate.setVisible(false);
		button_share_text.setVisible(true);
		button_share_text.setPosition(95, 75);

		closeButton.setPosition(195, 355);

		if (GameWorld.screenShot != null)
			stage.addActor(GameWorld.screenShot);
		gameWorld.setScreenshotMode();

	}

	/**
	 * Starts from the pause layout, then shows a rate panel and camera and picks one of two
	 * layouts by mode.
	 */
	public void levelCleared() {
		pause();
		if (scrollPane != null)
			scrollPane.setVisible(false);

		rateButton.setVisible(true);

		rateButton.setPosition(gameWidth / 2 - rateButton.getWidth() / 4,
				gameHeight / 2 - 50);
		button_camera.setVisible(true);

		if (gameWorld.isLevelMode()) {
			dislikeButton.setVisible(false);
			skipButton.setVisible(false);
			button_newRotate.setVisible(false);
			button_fbconnect.setVisible(false);
			button_sound.setVisible(false);
			button_soundOff.setVisible(false);
			button_music.setVisible(false);
			button_musicOff.setVisible(false);
			button_restart.setScale(0.5f);
			button_menu.setVisible(false);
			likeButton.setVisible(false);
			backButton.setVisible(false);
			// The next-level button shows only while current_levelNo is below Levels.TOTAL_LEVELS,
			// so the last level offers no way forward.
			resumeButton.setVisible(gameWorld.current_levelNo < Levels.TOTAL_LEVELS);
			button_menu.setVisible(true);
			shareButton.setVisible(true);
			button_restart.setVisible(true);

			// Same row formula as gameover(), with 40-unit spacing for menu, restart, share and
			// next.
			button_menu.setPosition(gameWidth / 1.5f + 10 + 20 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
			button_restart.setPosition(gameWidth / 1.5f + 10 + 60 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
			shareButton.setPosition(gameWidth / 1.5f + 10 + 100 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
			resumeButton.setPosition(gameWidth / 1.5f + 10 + 140 + -1.5f
					* button_menu.getWidth() - 50,
					(gameHeight / 1.5f) - button_menu.getHeight() / 2 - 5);
		} else {
			skipButton.setVisible(false);
			button_restart.setVisible(true);
			button_newRotate.setVisible(false);
			button_fbconnect.setVisible(false);
			button_sound.setVisible(false);
			button_soundOff.setVisible(false);
			button_music.setVisible(false);
			button_musicOff.setVisible(false);
			button_restart.setScale(0.5f);
			button_menu.setVisible(false);
			resumeButton.setVisible(false);
			uploadButton.setVisible(false);
			backButton.setVisible(true);
			shareButton.setVisible(true);

			// A flag of 0 means the player has not voted yet, so the vote button is offered; the
			// like and dislike handlers set these flags to 1.
			if (gameWorld.mapData.liked == 0) {
				likeButton.setVisible(true);
			} else {
				likeButton.setVisible(false);
			}

			if (gameWorld.mapData.disliked == 0) {
				dislikeButton.setVisible(true);
			} else {
				dislikeButton.setVisible(false);
			}

			dislikeButton.setPosition(-50 + gameWidth / 2 - 17,
					(gameHeight / 1.5f) - 10 - resumeButton.getHeight() / 2);

			button_restart.setPosition(gameWidth / 2 + -12,
					(gameHeight / 1.5f) - 10 - resumeButton.getHeight() / 2);

			likeButton.setPosition(60 + gameWidth / 2 - 17,
					(gameHeight / 1.5f) - 10 - resumeButton.getHeight() / 2);

			shareButton.setPosition(
					20,
					dislikeButton.getHeight() * Constants.SCALE + 10);
		}
	}

	/**
	 * Touches only the buttons in the list; the selector and screenshot actor are handled by the
	 * callers.
	 */
	public void setAllVisibility(boolean visibility) {
		for (Button b : buttons)
			b.setVisible(visibility);

	}

	/**
	 * Restores the running HUD: hides every button, then shows play controls anchored to the
	 * top-right. It also removes any screenshot actor and clears Constants.videoAdShown.
	 */
	public void resume() {

		if (musicEnabled && gameWorld.isShowingHint()) {
			setMusic(true);
		}

		if (scrollPane != null)
			scrollPane.setVisible(true);
		// Identity search; if screenShot is null or not on this stage, nothing is removed.
		if (stage.getActors().contains(GameWorld.screenShot,
				true))
			GameWorld.screenShot.remove();
		Constants.videoAdShown = false;

		setAllVisibility(false);
		// Called after setAllVisibility so that exactly one of the two zoom buttons ends up
		// visible, following the saved preference; it also shows or hides the banner ad.
		setZoom(PrefsLoader.getZoom());
		button_hint.setVisible(true);
		button_camera.setVisible(true);
		button_restart.setScale(0.5f);
		leaderButton.setVisible(false);
		button_pause.setVisible(true);
		button_newRotate.setVisible(true);
		button_restart.setVisible(false);
		button_left.setVisible(true);
		button_right.setVisible(true);
		backButton.setVisible(false);

		button_hint.setVisible(true);
		button_hint.setTouchable(Touchable.enabled);
		button_left.setTouchable(Touchable.enabled);
		button_right.setTouchable(Touchable.enabled);
		button_pause.setTouchable(Touchable.enabled);
		button_left.setColor(1.f, 1.f, 1.f, 0.7f);
		button_right.setColor(1.f, 1.f, 1.f, 0.7f);

		// The top-right controls are placed from the pause button's unscaled size, shifted right
		// by shiftX = 10.
		float shiftX = 10;
		button_newRotate.setPosition(gameWidth + shiftX
				- button_pause.getWidth() / 2 - 124, gameHeight - (3)
				- button_pause.getHeight() / 2 - 15);
		button_pause.setPosition(gameWidth + shiftX - button_pause.getWidth()
				/ 2 - 20,
				gameHeight - 10 - button_pause.getHeight() + 5);
		button_camera.setPosition(gameWidth + shiftX - button_pause.getWidth()
				/ 2 - 50,
				gameHeight - (5) - button_pause.getHeight() / 2 + 2);
		button_hint.setPosition(gameWidth + shiftX - button_pause.getWidth() / 2
				- 50,
				gameHeight - 10 - button_pause.getHeight() + 5);
		zoominButton.setPosition(gameWidth + shiftX - button_pause.getWidth()
				/ 2 - 20,
				gameHeight - (3)
						- button_pause.getHeight() / 2);
		zoomoutButton.setPosition(gameWidth + shiftX - button_pause.getWidth()
				/ 2 - 20,
				gameHeight - (3) - button_pause.getHeight() / 2);

		// In coming-soon mode only the pause button stays visible, overriding the layout above.
		if (GameWorld.comingSoon) {
			setAllVisibility(false);
			button_pause.setVisible(true);
			return;
		}

	}

	/**
	 * Pre-level screen: only the play-level and back buttons stay visible.
	 */
	public void readyLevel() {
		setAllVisibility(false);
		button_playLevel.setVisible(true);
		backButton.setVisible(true);

	}
}
