/*
 * Shows a paged, scrollable list of player-made maps fetched from a web service, with tabs for new
 * maps, maps the player has not won, and search results, including the player's own maps. All
 * buttons share one input listener, which reads each button's numeric name to pick an action.
 * Switching tab resets paging and reloads the list, scrolling to the bottom appends the next page,
 * and selecting a row downloads that map's data before the play button appears. Network callbacks
 * run off the render thread, so list and button changes are posted back with Gdx.app.postRunnable.
 * Play checks every piece type against the known items before starting a game, and delete asks for
 * confirmation and then reloads the current tab.
 */
package com.zalvevik.mapStore;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.hiddenattacks.MainGame;
import com.spells.spellgame.managers.ListenerManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MapScreen implements Screen {

	MapConstants constants = new MapConstants();
	/**
	 * Button ids are stored as each button's actor name and parsed back in the touch listener, so
	 * every id must stay unique among the buttons that carry that listener.
	 */
	private static final int	BUTTON_REFRESH	= 1;
	private static final int	BUTTON_FACEBOOK	= 4;
	private static final int	BUTTON_PLAY		= 9;

	private static final int	BUTTON_NOT_WON	= 10;
	private static final int	BUTTON_DELETE	= 3;
	private static final int	BUTTON_BACK		= 0;

	private static final int	BUTTON_NEW		= 6;
	private static final int	BUTTON_CREATE_MAP	= 2;
	private static final int	BUTTON_SEARCH	= 5;
	private static final int	BUTTON_MYMAPS	= 7;
	/**
	 * Tab ids use their own numbering, separate from the button ids; currentTab selects which URL
	 * refreshList and next-page loading use.
	 */
	private static final int	NEW_TAB			= 0;

	private static final int	NOT_WON_TAB		= 2;

	/**
	 * Static, so the selected tab outlives this instance, and the refreshList call in the
	 * constructor reloads that tab rather than always the new-maps list.
	 */
	private static  int		currentTab		= NEW_TAB;
	private static final int	SEARCH_TAB		= 1;
	Button						backButton;
	private String				NO_INTERNET = "NO INTERNET CONNECTION...";
	protected static final String NO_FACEBOOK = "NOT CONNECTED TO FACEBOOK...";

	private Stage				stage;
	Skin						skin			= AssetLoader.skin;
	Button						facebookButton;
	BitmapFont 					font   		= new BitmapFont();
	private OrthographicCamera	camera;

	Button									refreshButton, deleteButton, createMapButton;
	private Button							playButton;
	Map										maps;
	/**
	 * lastListActor is the row whose brown tint is cleared on the next click; currentListActor is
	 * the selected row, whose Data user object feeds the play and delete actions.
	 */
	Actor			lastListActor, currentListActor;

	/**
	 * One-based page number appended to the list URLs; fetchMaps resets it to 1 on refresh, adds
	 * one for each next-page request, and steps back if that request fails or is cancelled.
	 */
	private int								page			= 1;

	/**
	 * Static like currentTab and already URL-encoded, so refresh and next-page requests on the
	 * search tab repeat the last query.
	 */
	private static String									searchText		= "";
	/**
	 * The list URLs are built once, when the screen is created, with the user id fixed in them and
	 * the page number appended last; the search URL still needs the encoded term plus "&page_no="
	 * before the page.
	 */
	private String							searchMaps_url 	= "http://mapstore.example/destroyboxes/rest/"
															+ "searchMapsNew?player_id=" + Constants.user_id
															+ "&search_term=";

	private String							newMaps_url		= "http://mapstore.example/destroyboxes/rest/"
															+ "fetchNewMapsNew?player_id=" + Constants.user_id
															+ "&page_no=";

	private String							notWonMaps_url		= "http://mapstore.example/destroyboxes/rest/"
																+ "fetchNotWonMaps?player_id=" + Constants.user_id
																+ "&page_no=";

	public static TextureDownload			profile_image;
	/**
	 * False while the loading or error message should be drawn; setupScrollLayout sets it true
	 * once the rows are laid out.
	 */
	private boolean							isLoaded		= false;
	private String							message			= "LOADING MAPS..";
	/**
	 * Guards the bottom-of-list scroll listener, which fires on every scroll event, so that only
	 * one next-page request is sent at a time; fetchMaps clears it when the request ends.
	 */
	private boolean							hasRequestedNextPage = false;

	Table									innerContainer	= new Table();
	/**
	 * Running rank shown in each row; it continues across appended pages and returns to 1 only on
	 * a refresh, so a first page of 10 rows makes the second page start at 11.
	 */
	int mapIndex=1;
	float backgroundX=0;
	
	public static void loadMapEditor() {
	}

	private InputListener						buttonTouchListener		= new InputListener() {

																			@Override
																			public boolean touchDown(	InputEvent event,
																										float x,
																										float y,
																										int pointer,
																										int button) {
																				// Each button's name is its BUTTON_ id as text, so
																				// this parse recovers which button was pressed; a
																				// name that is not a number would throw here.
																				int button_name = Integer.parseInt(event.getListenerActor().getName());

																				// Tab and list actions run on touch down, while
																				// back, login and create-map run in touchUp below.
																				switch (button_name) {
																				case BUTTON_NOT_WON:
																					{
																						// Play and delete are hidden because the selected
																						// row belongs to the list about to be replaced; page
																						// 1 of the tab is then loaded, and only this tab's
																						// button is tinted grey.
																						currentTab = NOT_WON_TAB;
																						deleteButton.setVisible(false);
																						playButton.setVisible(false);
																						fetchMaps(notWonMaps_url, true);
																						notWonButton.setColor(0.8f, 0.8f, 0.8f, 1);
																						newButton.setColor(Color.WHITE);
																						searchButton.setColor(Color.WHITE);
																						myMapsButton.setColor(Color.WHITE);
																					}
																					break;
																				case BUTTON_NEW:
																					{
																					currentTab = NEW_TAB;
																					deleteButton.setVisible(false);
																					playButton.setVisible(false);
																					fetchMaps(newMaps_url,
																									true);
																					newButton.setColor(0.8f, 0.8f, 0.8f, 1);
																					searchButton.setColor(Color.WHITE);
																					myMapsButton.setColor(Color.WHITE);
																					notWonButton.setColor(Color.WHITE);
																					
																					}
																					break;
																				// My maps reuses the search tab by searching for the
																				// player's own user id, so later pages and refreshes
																				// keep listing the player's maps.
																				case BUTTON_MYMAPS:
																					{
																					deleteButton.setVisible(false);
																					playButton.setVisible(false);
																					myMapsButton.setColor(0.8f, 0.8f, 0.8f, 1);
																					searchButton.setColor(Color.WHITE);
																					newButton.setColor(Color.WHITE);
																					notWonButton.setColor(Color.WHITE);
																					currentTab = SEARCH_TAB;
																					searchText = Constants.user_id;
																					fetchMaps(searchMaps_url
																									+ searchText + "&page_no=",
																									true);
																					}
																					break;
																				case BUTTON_SEARCH:
																					{
																					deleteButton.setVisible(false);
																					playButton.setVisible(false);
																					currentTab = SEARCH_TAB;
																					searchButton.setColor(0.8f, 0.8f, 0.8f, 1);
																					newButton.setColor(Color.WHITE);
																					myMapsButton.setColor(Color.WHITE);
																					notWonButton.setColor(Color.WHITE);
																					// The text dialog returns the typed term, which is
																					// URL-encoded as UTF-8; if encoding throws, the raw
																					// text is used as is.
																					Input.TextInputListener listener = new Input.TextInputListener() {

																							@Override
																							public void input(String text) {
																								try {
																									text = URLEncoder.encode(text, "UTF-8");
																								} catch (UnsupportedEncodingException e) {
																									e.printStackTrace();
																								}

																								// Stored so that refreshes and next pages on the
																								// search tab reuse the same term.
																								searchText = text;
																								fetchMaps(searchMaps_url
																										+ text + "&page_no=",
																										true);
																							}

																							@Override
																							public void canceled() {

																							}
																						};
																					Gdx.input.getTextInput(listener,
																							"Upload Map", "", "Name");
																					}
																					break;
																				case BUTTON_REFRESH:
																					{
																					deleteButton.setVisible(false);
																					playButton.setVisible(false);
																					refreshList();
																					}
																					break;
																				case BUTTON_DELETE:
																					{
																				    // The selected row carries its Data as its user
																				    // object; delete only becomes visible through a row
																				    // click, so a row is selected whenever this runs.
																				    final Data data = (Data)currentListActor.getUserObject(); 
																					Constants.ShowOptionsDialog(
																							stage,
																							"Are you sure you want to delete this map?",
																							new Dialog("Delete Map", skin,"dialog"){
																								

																								@Override
																								protected void result(
																										Object object) {
																									// The dialog result is read as a boolean through its
																									// text, so only a "true" result sends the delete
																									// request.
																									if(Boolean.parseBoolean(object.toString())){
																										// The map id in this request was already URL-encoded
																										// when the row was built.
																										Constants.requestURL(
																												"http://mapstore.example/destroyboxes/rest/deleteMap?map_id="+data.map_id+"&user_id="+Constants.user_id, new Net.HttpResponseListener() {
																													
																													@Override
																													public void handleHttpResponse(
																															Net.HttpResponse httpResponse) {

																														// The response arrives off the render thread, so
																														// hiding the buttons and reloading the list are
																														// posted back to it.
																														Gdx.app.postRunnable(new Runnable() {
																															
																															@Override
																															public void run() {

																																deleteButton.setVisible(false);
																																playButton.setVisible(false);
																																refreshList();
																															
																															}
																														});
																														
																													}
																													
																													@Override
																													public void failed(
																															Throwable t) {
																														// On failure the screen falls back to drawing the
																														// connection error message in render.
																														message = NO_INTERNET;
																														isLoaded = false;
																													}
																													
																													@Override
																													public void cancelled() {
																														
																													}
																												});
																									}
																								}
																							
																							
																							});
																					}
																					break;
																				case BUTTON_PLAY:
																					{
																					final Data pdata = (Data) currentListActor.getUserObject();
																					// The map data fetched when the row was clicked is
																					// parsed into a list of pieces; play only appears
																					// after that fetch succeeds, so the data is present
																					// here.
																					BodyDataList mapDataList = json.fromJson(
																							BodyDataList.class, pdata.data);
																					boolean isUpdateRequired = false;
																					// A null parse result skips the check, and the game
																					// starts.
																					if (mapDataList != null)
																						for (int i = 0; i < mapDataList.list.size(); i++) {
																							Float piece[] = mapDataList.list
																									.get(i);
																							// Each piece's first value is an item type id; an id
																							// missing from MapConstants.itemsNameHash blocks
																							// play, so a piece starting with 42.0 is looked up
																							// as key 42, and one unknown piece is enough.
																							if (!MapConstants.itemsNameHash.containsKey((int) piece[0]
																									.floatValue()))
																								isUpdateRequired = true;
																						}

																					if (isUpdateRequired)
																						Constants
																								.showDialog(
																										skin,
																										stage,
																										"Update Required",
																										"You need to update this app to play this level");
																					else
																						Constants.goToScreen(
																								new GameScreen(
																										GameWorld.GameMode.MAP_PLAY, pdata));
																					}
																					break;
																				default:
																					break;
																				}

																				// Returning true makes scene2d send the matching
																				// touchUp to this listener; without it, back, login
																				// and create-map would never fire.
																				return true;
																			}

																			@Override
																			public void touchUp(InputEvent event,
																					float x, float y, int pointer,
																					int button) {
																				super.touchUp(event, x, y, pointer,
																						button);
																				int button_name = Integer.parseInt(event
																						.getListenerActor().getName());
																				// Every button plays the click sound on release,
																				// including those whose action ran on touch down.
																				Constants.playSound(AssetLoader.click_sound);
																				switch (button_name) {
																				case BUTTON_BACK:
																					Constants.goToScreen(new MainScreen());
																					break;
																				case BUTTON_FACEBOOK:
																					// Login is only requested while not logged in;
																					// render also hides this button once the flag is
																					// set.
																					if (PrefsLoader.isLoggedIn == false)
																						MainGame.listenerManager
																								.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
																					break;
																				case BUTTON_CREATE_MAP:
																					Constants.goToScreen(new MapEditor());
																					break;

																				}

																			}
																		};

	Json									json			= new Json();
	float									gameWidth		= Constants.WIDTH;
	float									gameHeight		= Constants.HEIGHT;
	SpriteBatch batcher=new SpriteBatch();

	public MapScreen() {

	    camera = new OrthographicCamera();
        // The camera spans twice the game size, so the background drawn through batcher appears at
        // half scale; the projection is set once, here.
        camera.setToOrtho(false, gameWidth * 2 , gameHeight * 2);
        batcher.setProjectionMatrix(camera.combined);
		
		// The stage stretches the game size to the window, so every button position below is in
		// game units.
		stage = new Stage(new StretchViewport(gameWidth, gameHeight));
		// The picture is downloaded only when logged in, but the object always exists, because
		// render calls it every frame.
		profile_image = new TextureDownload(PrefsLoader.profile_url, null);
		if (PrefsLoader.isLoggedIn) {
			profile_image.downloadImage();
		}

		// Buttons must exist before any list load, since the tab handlers and row clicks show and
		// hide play and delete.
		createButtons();

		scrollPane = new ScrollPane(innerContainer);
		// The pane is sized larger than the game area and then scaled by Constants.SCALE, so its
		// on-screen size is (gameWidth + 120) × SCALE by (gameHeight + 100) × SCALE.
		scrollPane.setBounds(0, 0, gameWidth + 120, gameHeight + 100);
		scrollPane.setSmoothScrolling(true);
		// x is gameWidth / 2 − (gameWidth + 60) / 4, so a gameWidth of 800 gives 400 − 215 = 185;
		// y centres the scaled height on gameHeight / 2 and then lowers it by 10.
		scrollPane.setPosition(gameWidth / 2 - ((gameWidth + 60) / 4), (gameHeight / 2) - scrollPane.getHeight()
				* Constants.SCALE / 2 - 10);
		
		// Transform must be on for setScale to affect the pane's drawing and hit testing.
		scrollPane.setTransform(true);
		// Horizontal scrolling is off and vertical scrolling is on.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setScale(Constants.SCALE);
		// load the next page once the list is scrolled to the bottom
		scrollPane.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				// getScrollPercentY is 1 at the very bottom; the flag stops repeated scroll events
				// from queuing several pages before the first answer arrives.
				if (scrollPane.getScrollPercentY() == 1 && hasRequestedNextPage == false) {
					hasRequestedNextPage = true;
					switch (currentTab) {
					case NOT_WON_TAB:
					{ fetchMaps(notWonMaps_url, false);
					break;
					}
					case NEW_TAB:{
							fetchMaps(newMaps_url, false);
							break;
						}
					case SEARCH_TAB:{
							fetchMaps(searchMaps_url + searchText + "&page_no=", false);
							break;
						}
						}
				}
				// Returning false does not mark the event handled, so other listeners still
				// receive it.
				return false;
			}
		});

		stage.addActor(scrollPane);

		// Loads page 1 of whichever tab is current, which is the static value kept from any
		// earlier instance.
		refreshList();

	}
	
	
	private void fullScroll() {
		scrollPane.setBounds(0, 0, gameWidth + 120, gameHeight + 100);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setPosition(gameWidth / 2 - ((gameWidth + 60) / 4), (gameHeight / 2) - scrollPane.getHeight()
				* Constants.SCALE / 2 - 10);
	}
	private void halfScroll() {
		scrollPane.setBounds(0, 0, gameWidth - 60, gameHeight + 100);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setPosition((gameWidth / 2) , (gameHeight / 2) - scrollPane.getHeight()
				* Constants.SCALE / 2 - 10);
	}
	
	/**
	 * Reloads page 1 of the current tab, replacing the rows; the search tab reuses the stored
	 * searchText.
	 */
	public void refreshList(){
		switch (currentTab) {
		case NOT_WON_TAB:
		{ fetchMaps(notWonMaps_url, true);
		break;
		}
		case NEW_TAB:{
				fetchMaps(newMaps_url, true);
				break;
			}
		case SEARCH_TAB:{
				fetchMaps(searchMaps_url + searchText + "&page_no=", true);
				break;
			}
			}		
	}
	@Override
	public void show() {
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
		// The stage becomes the input processor only here, so the buttons respond only after the
		// screen is shown.
		Gdx.input.setInputProcessor(stage);
	}

	/**
	 * A refresh restarts at page 1 and clears the rows on arrival, while a next-page call moves
	 * the page forward and appends.
	 */
	private void fetchMaps(String URL, final boolean isRefreshed) {
		if (isRefreshed)
			page = 1;
		else
			page++;

		// The page is appended to the given URL, so a second page on the new tab requests
		// newMaps_url + "2".
		Constants.requestURL(URL + page, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// The body is read on the network thread, but parsing and layout are posted to the
				// render thread because they change the scene graph.
				final String result = httpResponse.getResultAsString();
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						jsonparse(result);
						try {
							setupScrollLayout( isRefreshed);
						} catch (Exception e) {
							e.printStackTrace();
							message = NO_INTERNET;
							isLoaded = false;
						}
					}
				});
				// Cleared before the posted layout runs, so the scroll listener can ask again as
				// soon as a response has arrived.
				hasRequestedNextPage = false;
			}

			@Override
			public void failed(Throwable t) {
				// Undoes the increment so a retry asks for the same page; a refresh always starts
				// at 1, so there is nothing to undo.
				if (!isRefreshed)
					page--;
				hasRequestedNextPage = false;
				message=NO_INTERNET;
				System.out.print("getLeaders:faied" + t.getMessage());
			}

			@Override
			public void cancelled() {
				if (!isRefreshed)
					page--;
				hasRequestedNextPage = false;
				message="Cancelled";
				System.out.print("getLeaders:cancelleds");
			}
		});
	}

	/**
	 * Adds one row per Data in maps.maps to innerContainer; a refresh clears the table and the
	 * rank first, and a next page appends after the existing rows.
	 */
	private void setupScrollLayout(final boolean isRefreshed) {

		if (isRefreshed){
			innerContainer.clear();
			mapIndex=1;
		}

		// One empty label is reused as the spacer in several cells of each row.
		Label space = new Label("", skin);
		float fontScale = .8f;
		for (final Data mapRow : maps.maps) {

			final Table rowLayout = new Table(skin);
			Label rank = new Label("" + mapIndex, skin);
			rank.setAlignment(Align.center);
			rank.setFontScale(fontScale);
			// The author's profile picture URL is built from fbid; the row is built before the
			// download finishes.
			final TextureDownload td = new TextureDownload("https://graph.facebook.com/" + mapRow.fbid
					+ "/picture?type=square", null);
			td.downloadImage();
			// picks up the downloaded texture once it is available
			Image image = new Image(td.getTexture()) {
				TextureRegionDrawable tDrawable		= new TextureRegionDrawable(td.getTexture());
				@Override
				public void act(float delta) {
					super.act(delta);
					tDrawable.setRegion(td.getTexture());
					setDrawable(tDrawable);
				}
			};

			Label authorLabel;
			// An fb_name of "0" means no display name, so the author falls back to the user id:
			// ids without "@" show as anonymous, and ids with "@" are shown with three fixed
			// mail-domain suffixes removed.
			if (!mapRow.fb_name.equalsIgnoreCase("0")) {
				authorLabel = new Label("By  " + mapRow.fb_name, skin);
			} else {
				if (!mapRow.user_id.contains("@")) {
					authorLabel = new Label("By Anonymous", skin);
				} else {
					String id = mapRow.user_id.replace("@gmail.com", "").replace("@yahoo.com", "")
							.replace("@yahoo.co.in", "");
					authorLabel = new Label("\nBy  " + id, skin);
				}
			}

			// The text reads "id ( wins / plays )", for example "12 ( 3 / 10 )", followed by a
			// second line with likes, dislikes and difficulty.
			final Label nameLabel = new Label("" + mapRow.map_id+
					" ( "+  mapRow.wins +" / " +mapRow.plays+" )"+"\n" 
							+ "  Likes :  " + mapRow.likes+"      Dislikes :  "+mapRow.dislikes+"      Difficulty:  "+mapRow.getDifficulty(),
							skin);

			nameLabel.setFontScale(fontScale);
			authorLabel.setFontScale(fontScale);

			rowLayout.add(rank).width(50).right();
			rowLayout.add(space).width(10);
			// The encoded id is written back into mapRow, so the fetch and delete URLs and the
			// saved-maps key all use the encoded form.
			String map_id = mapRow.map_id;
			try {
				map_id = URLEncoder.encode(map_id, "UTF-8");
				mapRow.map_id = map_id;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The row name is the query string for the fetchMap request sent when this row is
			// clicked.
			rowLayout.setName("map_id=" + map_id + "&user_id=" + mapRow.user_id);
			rowLayout.setUserObject(mapRow);
			rowLayout.add(space).width(10);
			rowLayout.add(nameLabel).expand().left().padLeft(1);
			rowLayout.add(space).width(10);
			rowLayout.add(authorLabel).expand().right().padRight(5);
			rowLayout.add(image).fill().height(50).width(50);
			// On desktop, rows of saved maps are grey; otherwise rows are brown when won is 0 and
			// blue in every other case.
			if(Gdx.app.getType() == Application.ApplicationType.Desktop && Constants.savedMaps.levels.contains(mapRow.map_id+mapRow.user_id))
				rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("gray_color")));
			else if(mapRow.won==0)
								rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("brown_color")));

			else 		rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("blue_color")));
			
			// The row must be touchable for its ClickListener to receive clicks.
			rowLayout.setTouchable(Touchable.enabled);
			rowLayout.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Only one row is tinted at a time; the previous selection is reset to white
					// first.
					if (lastListActor != null) {
						lastListActor.setColor(Color.WHITE);// set to normal
															// color
					}

					event.getListenerActor().setColor(Color.BROWN);// set selected
																// color
					lastListActor = event.getListenerActor();
					currentListActor = event.getListenerActor();
					// Play stays hidden until this row's map data has downloaded, so BUTTON_PLAY
					// never parses data that has not arrived.
					playButton.setVisible(false);
					// Delete is offered only when the map's author matches the current user id,
					// ignoring case.
					if(mapRow.user_id.equalsIgnoreCase(Constants.user_id))
						deleteButton.setVisible(true);
					else
						deleteButton.setVisible(false);
					String url = "http://mapstore.example/destroyboxes/rest/fetchMap?" + currentListActor.getName();
					Constants.requestURL(url, new Net.HttpResponseListener() {

						@Override
						public void handleHttpResponse(Net.HttpResponse httpResponse) {
							// Stored in the row's Data, where BUTTON_PLAY reads it.
							mapRow.data = httpResponse.getResultAsString();
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									// Play is shown only if this row is still selected, so a late
									// reply for an earlier row cannot enable play for another row.
									if (currentListActor == rowLayout)
										playButton.setVisible(true);
								}
							});
						}

						@Override
						public void failed(Throwable t) {
							message = NO_INTERNET;
							isLoaded = false;
						}

						@Override
						public void cancelled() {
						}
					});
				}
			});

			// Each row gets 2 units of padding above and below and fills the table's width.
			innerContainer.add(rowLayout).pad(2,0,2,0).expandX().fillX();
			innerContainer.row();
			mapIndex++;
		}
		// The loading message is hidden once layout finishes, even when the page added no rows.
		isLoaded = true;
	}

	private Button bestButton;

	ScrollPane	scrollPane;
	private Button myMapsButton;
	private Button notWonButton;
	private Button searchButton;
	private Button newButton;

	/**
	 * Every button uses transform with a 0.5 scale and is named with its BUTTON_ id, so the shared
	 * listener can tell it apart; positions are in stage units.
	 */
	private void createButtons() {

		playButton = new Button(skin,"play");
		playButton.setName(Integer.toString(BUTTON_PLAY));
		playButton.setTransform(true);
		playButton.setScale(.5f);
		// Play sits bottom right, at x = gameWidth − 10 − width × SCALE and y = height × SCALE +
		// 20.
		playButton.setPosition(-10+gameWidth - playButton.getWidth() * Constants.SCALE ,
				playButton.getHeight() * Constants.SCALE +10+10);
		playButton.addListener(buttonTouchListener);
		stage.addActor(playButton);
		// Hidden until a row's map data arrives.
		playButton.setVisible(false);
		
		backButton = new Button(skin,"play");
		backButton.setName(Integer.toString(BUTTON_BACK));
		backButton.setTransform(true);
		backButton.setScale(.5f);
		backButton.setPosition( 15, gameHeight - backButton.getHeight() * Constants.SCALE- 10);
		backButton.addListener(buttonTouchListener);
		stage.addActor(backButton);
		

		newButton = new Button(skin,"play");
		newButton.setName(Integer.toString(BUTTON_NEW));
		newButton.setTransform(true);
		newButton.setScale(.5f);
		newButton.setPosition( 70, gameHeight - newButton.getHeight() * Constants.SCALE - 15);
		// The new-maps tab starts tinted grey as the selected tab.
		newButton.setColor(0.8f, 0.8f, 0.8f, 1);
		newButton.addListener(buttonTouchListener);
		stage.addActor(newButton);

		notWonButton = new Button(skin,"play");
		notWonButton.setName(Integer.toString(BUTTON_NOT_WON));
		notWonButton.setTransform(true);
		notWonButton.setScale(.5f);
		notWonButton.setPosition(220, gameHeight - notWonButton.getHeight() * Constants.SCALE - 15);
		notWonButton.addListener(buttonTouchListener);
		stage.addActor(notWonButton);
		
		
		bestButton = new Button(skin,"play");
		bestButton.setName(Integer.toString(BUTTON_SEARCH));
		bestButton.setTransform(true);
		bestButton.setScale(.5f);
		bestButton.setPosition(120, gameHeight - bestButton.getHeight() * Constants.SCALE - 15);

		searchButton = new Button(skin,"play");
		searchButton.setName(Integer.toString(BUTTON_SEARCH));
		searchButton.setTransform(true);
		searchButton.setScale(.5f);
		searchButton.setPosition(120, gameHeight - searchButton.getHeight() * Constants.SCALE - 15);
		searchButton.addListener(buttonTouchListener);
		stage.addActor(searchButton);
		
		myMapsButton = new Button(skin,"play");
		myMapsButton.setName(Integer.toString(BUTTON_MYMAPS));
		myMapsButton.setTransform(true);
		myMapsButton.setScale(.5f);
		myMapsButton.setPosition(170, gameHeight - myMapsButton.getHeight() * Constants.SCALE - 15);
		myMapsButton.addListener(buttonTouchListener);
		stage.addActor(myMapsButton);		

		refreshButton = new Button(skin,"restart_small");
		refreshButton.setName(Integer.toString(BUTTON_REFRESH));
		refreshButton.setTransform(true);
		refreshButton.setScale(.5f);
		refreshButton.setPosition(40, gameHeight - refreshButton.getHeight() * Constants.SCALE - 10);
		refreshButton.addListener(buttonTouchListener);
		stage.addActor(refreshButton);

		createMapButton = new Button(skin,"play");
		createMapButton.setName(Integer.toString(BUTTON_CREATE_MAP));
		createMapButton.setTransform(true);
		createMapButton.setScale(.5f);
		createMapButton.setPosition(70, gameHeight - createMapButton.getHeight() * Constants.SCALE - 17.5f);
		createMapButton.addListener(buttonTouchListener);
		stage.addActor(createMapButton);
		
		
		
		// Delete sits bottom left and stays hidden until the player selects one of their own maps.
		deleteButton = new Button(skin,"play");
		deleteButton.setName(Integer.toString(BUTTON_DELETE));
		deleteButton.setTransform(true);
		deleteButton.setScale(.5f);
		deleteButton.setPosition( 20,playButton.getHeight() * Constants.SCALE+10);
		deleteButton.setVisible(false);
		deleteButton.addListener(buttonTouchListener);
		stage.addActor(deleteButton);		 


		facebookButton = new Button(skin, "facebook");
		facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
		facebookButton.setTransform(true);
		facebookButton.setScale(.5f);
		// Facebook sits top right; render sets its visibility every frame from the login state.
		facebookButton.setPosition(gameWidth - facebookButton.getWidth() * Constants.SCALE - 20, gameHeight
				- facebookButton.getHeight() * Constants.SCALE - 10);
		facebookButton.addListener(buttonTouchListener);
		stage.addActor(facebookButton);
	}

	@Override
	public void render(float delta) {

		// Clears to white, then draws the scrolling background under the stage.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		

		batcher.begin();

		
		
		//draw
		backgroundX -= 1.5f;
		// The background slides left 1.5 units per frame and jumps back to 0 after moving one full
		// width; a second copy drawn right behind it hides the seam, so a 512-wide image resets
		// after 342 frames.
		if (backgroundX <= -AssetLoader.background.getWidth()) {
			backgroundX = 0;
		}

		batcher.draw(AssetLoader.background, backgroundX, 0);
		batcher.draw(AssetLoader.background, backgroundX + AssetLoader.background.getWidth(), 0);

		
		
		if (isLoaded==false) {
			// Error messages set from NO_INTERNET or NO_FACEBOOK are drawn red with the white
			// font, while any other text, such as the loading message, is drawn black.
			if (message == NO_INTERNET || (message==NO_FACEBOOK )) {
				AssetLoader.font_white.setColor(Color.RED);
				AssetLoader.font_white.getData().setScale(.85f);
				AssetLoader.font_white.draw(batcher, message, gameWidth / 2 - 20, gameHeight );
				AssetLoader.font_white.setColor(Color.WHITE);
			}else{
				AssetLoader.font_black.getData().setScale(.85f);
				AssetLoader.font_black.draw(batcher, message, gameWidth / 2 - 20, gameHeight );
			}
			batcher.setColor(Color.WHITE);
		} else {
			font.getData().setScale(1.5f);
			font.setColor(Color.BLACK);
		}
		if (PrefsLoader.isLoggedIn == false) {
			font.getData().setScale(1.5f);
			font.setColor(Color.ORANGE);
			facebookButton.setVisible(true);
		} else {
			facebookButton.setVisible(false);
		}

		batcher.end();
		// The profile picture is drawn after the batch ends, and the stage is drawn last, so the
		// buttons and list appear on top.
		profile_image.render(batcher);
		stage.act(delta);
		stage.draw();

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

	@Override
	public void dispose() {
		// Frees the stage, sprite batch and default font this screen created; shared AssetLoader
		// resources are left alone.
		stage.dispose();
		batcher.dispose();
		font.dispose();
	}

	/**
	 * Empties the previous list, then replaces maps with the parsed result; on any parse error
	 * maps becomes null, which setupScrollLayout then fails on, and fetchMaps shows the connection
	 * message.
	 */
	public void jsonparse(String result) {
		try {
			if (maps != null)
				maps.maps.clear();
			maps = json.fromJson(Map.class, result);
		} catch (Exception e) {
			e.printStackTrace();
			maps = null;
		}
	}

}
