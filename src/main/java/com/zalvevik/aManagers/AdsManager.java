/*
 * Shows a carousel of downloaded ad images over the main menu screen. The static requestAd builds
 * a query URL for the running platform, parses the JSON reply into adsList and starts downloading
 * the first entry's image. showNews opens the overlay. checkAndLoadAd does nothing until that
 * image exists; then it hides the menu buttons and adds the image, plus close, left and right
 * buttons, to the menu screen's stage. While the overlay is open, draw dims the screen and frames
 * the image. One shared touch listener handles every control.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class AdsManager {
	private Stage stage;
	private float gameWidth, gameHeight;
	private MainScreen menuScreen;
	private String message = "";

	private final int BUTTON_CLOSE = 0;
	private final int BUTTON_PLAY = 1;
	private final int BUTTON_RIGHT = 2;
	private final int BUTTON_LEFT = 3;
	private Button closeButton;
	private Button leftButton;
	private Button rightButton;
	/**
	 * Starts true, so neither checkAndLoadAd nor draw does anything until showNews clears it.
	 */
	private boolean isAdClosed = true;
	/**
	 * Static, so it is shared by every instance and can be read by the static requestAd; it is set
	 * once the overlay actors are on the stage.
	 */
	private static boolean isAdLoaded = false;

	/**
	 * Set at the start of a request and cleared only on failure or cancellation, so after one
	 * successful reply requestAd sends nothing more.
	 */
	private static boolean isAdRequested = false;

	public static AdsDataList adsList;
	static TextureDownload ad_image = new TextureDownload();
	/**
	 * Index into adsList.adList of the ad being shown; the left and right buttons keep it within 0
	 * and size - 1.
	 */
	int currentAdIndex = 0;
	static String URL;
	Image currentImage;

	public AdsManager(MainScreen menuScreen) {
		this.menuScreen = menuScreen;
		gameHeight = Constants.HEIGHT;
		gameWidth = Constants.WIDTH;
		initStage();
	}

	/**
	 * Re-arms checkAndLoadAd, which rebuilds the overlay from whatever image ad_image holds when
	 * it next runs.
	 */
	public void showNews() {
		isAdLoaded = false;
		isAdClosed = false;
	}

	public void checkAndLoadAd() {
		// isAdLoaded makes the body run once per showNews; a missing image makes it wait for the
		// download.
		if (ad_image.getImage() != null && !isAdLoaded && !isAdClosed) {
			menuScreen.setAllButtonsVisibility(false);
			isAdLoaded = true;
			final Image image = adsList.adList.get(currentAdIndex).image;
			Image adView = new Image(ad_image.getImage());
			// The name "1" equals BUTTON_PLAY, so a touch on the ad image opens that ad's link in
			// the shared listener.
			adView.setName("1");
			// The image is drawn at half scale, so its quarter-width offset centres it: with
			// gameWidth 480 and a 400-wide region, the 200-wide image sits at x = 240 - 100 = 140.
			adView.setPosition(gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4,
					gameHeight / 2 - ad_image.getImage().getRegionHeight() / 4);
			adView.setScale(0.5f);
			currentImage = adView;
			adView.addListener(buttonTouchListener);
			stage.addActor(adView);
			// Works out to the image's right edge minus half the button width and 2.5, 30 below
			// the image's top, placing the close button in the top-right corner.
			closeButton.setPosition(
					(gameWidth) - (closeButton.getWidth() / 2 + 2.5f + gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4),
					gameHeight / 2 + (ad_image.getImage().getRegionHeight() / 4) - 30);

			// 35 units left of the image's left edge and 2.5 above its bottom edge.
			leftButton.setPosition(-35 + gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4,
					(gameHeight / 2) + 2.5f - ad_image.getImage().getRegionHeight() / 4);

			// Same x as the close button plus 35, so just past the image's right edge, at the left
			// button's height.
			rightButton.setPosition(
					35 + (gameWidth) - (closeButton.getWidth() / 2 + 2.5f + gameWidth / 2 - ad_image.getImage()
							.getRegionWidth() / 4),
					(gameHeight / 2) + 2.5f - ad_image.getImage().getRegionHeight() / 4);
			// scene2d's addActor detaches an actor from its old parent first, so re-adding the
			// buttons on each rebuild does not duplicate them.
			stage.addActor(closeButton);
			stage.addActor(leftButton);
			stage.addActor(rightButton);
			closeButton.setVisible(true);
			rightButton.setVisible(true);
			leftButton.setVisible(true);
		}

	}

	/**
	 * Must run before any touch: the listener and checkAndLoadAd use these buttons, and they
	 * attach to the menu screen's stage. All three start hidden at half scale, with transform on
	 * so the scale applies.
	 */
	public void initStage() {
		stage = menuScreen.getStage();
		closeButton = new Button(AssetLoader.skin, "close");
		closeButton.setName(Integer.toString(BUTTON_CLOSE));
		closeButton.setTransform(true);
		closeButton.setScale(0.5f);
		closeButton.setPosition(20, 10);
		closeButton.setVisible(false);
		closeButton.addListener(buttonTouchListener);

		leftButton = new Button(AssetLoader.skin, "ad_left");
		leftButton.setName(Integer.toString(BUTTON_LEFT));
		leftButton.setTransform(true);
		leftButton.setScale(0.5f);

		leftButton.setVisible(false);
		leftButton.addListener(buttonTouchListener);

		rightButton = new Button(AssetLoader.skin, "ad_right");
		rightButton.setName(Integer.toString(BUTTON_RIGHT));

		rightButton.setTransform(true);

		rightButton.setScale(0.5f);

		rightButton.setVisible(false);
		rightButton.addListener(buttonTouchListener);

	}

	public void initRenderer() {

	}

	/**
	 * This does nothing until a response with at least one ad has been parsed. The index must be
	 * within adList.
	 */
	private static void loadAd(int index) {
		if (adsList != null && !adsList.adList.isEmpty()) {
			{
				System.out.println("-------------IMAGE_URL: " + adsList.adList.get(index).image_url);
				ad_image.setURL(adsList.adList.get(index).image_url);
				ad_image.downloadImage();
			}
		}
	}

	/**
	 * The dim rectangle is twice the game size so it covers the whole view. The white rectangle is
	 * the region size plus 20 in each direction, centred on (gameWidth, gameHeight). Blending must
	 * be on for the 0.6 alpha to show.
	 */
	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {
		if (isAdLoaded && !isAdClosed) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

			shapeRenderer.setColor(0, 0, 0, 0.6f);
			shapeRenderer.rect(0, 0, gameWidth * 2, gameHeight * 2);

			shapeRenderer.setColor(1f, 1f, 1f, 1f);
			shapeRenderer.rect(gameWidth - ad_image.getImage().getRegionWidth() / 2 - 8,
					-10 + gameHeight - ad_image.getImage().getRegionHeight() / 2, ad_image.getImage().getRegionWidth()
							+ 20, ad_image.getImage().getRegionHeight() + 20);
			shapeRenderer.end();
		}
	}

	public static void requestAd() {

		// Orientation is always "portrait". Platforms other than Android and iOS keep the
		// "android" default.
		String orientation = "portrait";
		String platform = "android";
		switch (Gdx.app.getType()) {
		case Android:
			platform = "android";
			break;
		case Desktop:
			break;
		case HeadlessDesktop:
			break;
		case WebGL:
			break;
		case iOS:
			platform = "ios";
			break;
		default:
			break;
		}

		URL = "https://ads.example/Advertisements/rest/ads_data?platform=" + platform + "&orientation="
				+ orientation + "&game=stonepillar";

		// -------------------get news data-------------------------
		if (!isAdLoaded && !isAdRequested) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Set inside the Runnable, so only a call that reaches this point blocks later
					// requests.
					isAdRequested = true;
					System.out.println("HTTP Tread Running");
					HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
					Net.HttpRequest httpRequest = httpRequestBuilder.newRequest().timeout(0).method(Net.HttpMethods.GET)
							.url(URL).build();
					Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
						@Override
						public void handleHttpResponse(Net.HttpResponse httpResponse) {
							// The parse happens on the response thread. loadAd is posted to the
							// render thread, where it starts the texture download. If the reply
							// did not parse, loadAd finds no list and does nothing.
							jsonparse(httpResponse.getResultAsString());
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									loadAd(0);
								}
							});

							System.out.print("URL: " + URL + "\n\n httpResponse as String:"
									+ httpResponse.getResultAsString());
						}

						// On a parse exception, adsList keeps its earlier value, because the
						// assignment never happens.
						private void jsonparse(String readByteStr) {
							try {
								Json json = new Json();

								adsList = json.fromJson(AdsDataList.class, readByteStr);

							} catch (Exception e) {
								e.printStackTrace();
								System.out.print("AdsManager:Exception" + e.getMessage());
							}
						}

						@Override
						public void failed(Throwable t) {
							System.out.print("AdsManager:faied" + t.getMessage());
							isAdRequested = false;

						}

						@Override
						public void cancelled() {
							System.out.print("AdsManager:Cancelleds");
							isAdRequested = false;

						}

					});
				}
			}).run();
		}

	}

	/**
	 * One listener serves the image and all three buttons. It tells them apart by parsing each
	 * actor's name as a BUTTON_ constant.
	 */
	private InputListener buttonTouchListener = new InputListener() {

		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			Actor actor = event.getListenerActor();
			int button_name = Integer.parseInt(actor.getName());

			switch (button_name) {
			case BUTTON_PLAY:
				Gdx.net.openURI(adsList.adList.get(currentAdIndex).url);
				break;
			}

			// Returning true claims the touch, which is what makes scene2d deliver touchUp to this
			// listener.
			return true;
		}

		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);

			Actor actor = event.getListenerActor();
			int button_name = Integer.parseInt(actor.getName());
			// The click sound plays for every release, including a release on the ad image.
			Constants.playSound(AssetLoader.click_sound);
			final Image image = currentImage;
			switch (button_name) {
			// Restores the menu, hides the controls and removes the image; isAdClosed then stops
			// both draw and checkAndLoadAd.
			case BUTTON_CLOSE:
				menuScreen.showOnlyMenuButtons();
				closeButton.setVisible(false);
				leftButton.setVisible(false);
				rightButton.setVisible(false);
				if (image != null) {
					image.remove();
					image.setVisible(false);
				}
				isAdClosed = true;
				break;
			case BUTTON_RIGHT:
				if (image != null) {
					image.remove();
				}
				// The index stops at the last ad: with 3 ads and index 2, it stays 2 and the same
				// ad is loaded again.
				if (currentAdIndex < adsList.adList.size() - 1)
					currentAdIndex++;
				loadAd(currentAdIndex);
				// The stage keeps the buttons, since the next overlay build only moves them.
				showNews();
				break;
			case BUTTON_LEFT:
				if (image != null) {
					image.remove();
				}
				// The index stops at 0, so a left press on the first ad reloads that ad.
				if (currentAdIndex >= 1) {
					currentAdIndex--;
				}
				loadAd(currentAdIndex);
				showNews();
				break;
			}

		}

	};
}
