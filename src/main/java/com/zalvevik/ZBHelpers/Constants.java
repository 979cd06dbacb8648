/*
 * Static helpers shared by the game: time formatting, random picks, a cycling color palette, sound
 * and music gated by the isSoundOn and isMusicOn flags, screen switching, texture bleed trimming,
 * dialogs, screenshots and GET requests to a game server. Network helpers put URL-encoded query
 * values from encodeParam into the URL and hand responses to listeners; syncCurrentLevel writes
 * server results into PrefsLoader, while updateUserOnCloud reads the stored level from it. Most
 * state is public static fields that other classes read and set directly, and COLORLIST must be
 * filled by initColors before getColor is called.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.mapStore.SavedMaps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Constants {

	/**
	 * Id of the current user; PrefsLoader.getFBId falls back to it when no id is stored, and
	 * updateUserOnCloud sends it to the server.
	 */
	public static String user_id ;
	public static final float WIDTH= 240;
	public static final float HEIGHT= 400;
	public static final float HALF_WIDTH= 240;
	public static final float HALF_HEIGHT= 400;
	public static float SCALE = 0.5f;
	public static boolean isSoundOn=true,isMusicOn=true;
	
	/**
	 * Formats seconds as "MM:SS", dropping the fraction: 125.9 gives 2 minutes and 125 % 60 = 5
	 * seconds, so "02:05".
	 */
	public static String getTime(float runTime){	
		int minutes = (int) ((int) runTime/60f);
		String SS = String.format("%02d", minutes);
		SS+= ":"+String.format("%02d",((int) runTime%60));			
		return SS;
	}
	
	/**
	 * Adds hundredths as a third field: 125.37 gives "02:05:37", though float rounding of the
	 * fraction can show one less before the cast truncates it.
	 */
	public static String getTimeWithMicro(float runTime){	
		int minutes = (int) ((int) runTime/60f);
		String SS = String.format("%02d", minutes);
		SS+= ":"+String.format("%02d",((int) runTime%60));
		SS+= ":"+String.format("%02d",(int)((runTime-(int)runTime)%100*100));
		return SS;
	}
	
	/**
	 * Picks a uniformly random element; an empty array makes nextInt(0) throw
	 * IllegalArgumentException.
	 */
	public static <T> T getRandom(T[] t){
		Random rnd = new Random();
		return t[rnd.nextInt(t.length)];
		
	}
	/**
	 * Same as the array version, but bounded by the Array's size field rather than its backing
	 * capacity.
	 */
	public static <T> T getRandom(Array<T> t){
		Random rnd = new Random();
		return t.get(rnd.nextInt(t.size));
		
	}
	
	public static List<Color> COLORLIST = new ArrayList<Color>();
	
	/**
	 * Appends 16 colors, so calling it twice fills the list with each color twice.
	 */
	public static void initColors(){
		COLORLIST.add(Color.MAGENTA);
		COLORLIST.add(Color.ORANGE);
		COLORLIST.add(Color.RED);
		COLORLIST.add(Color.GREEN);
		COLORLIST.add(Color.CYAN);
		COLORLIST.add(Color.YELLOW);
		COLORLIST.add(Color.PINK);
		COLORLIST.add(Color.TEAL);
		COLORLIST.add(Color.WHITE);
		COLORLIST.add(Color.MAROON);
		COLORLIST.add(Color.NAVY);
		COLORLIST.add(Color.PURPLE);
		COLORLIST.add(new Color(1,0, 0,1));
		COLORLIST.add(new Color(0.7f,0.5f,0,1));
		COLORLIST.add(new Color(1,1,0.5f,1));
		COLORLIST.add(new Color(1,0.5f,0.5f,1));
	}
	public static int color_count = 0;
	
	/**
	 * Returns the palette colors in order and wraps to the start after the last one; if initColors
	 * was never called, the reset to 0 is followed by get(0) on an empty list, which throws.
	 */
	public static Color getColor(){
		if(color_count>= COLORLIST.size()){
			color_count=0;
		}
		return COLORLIST.get(color_count++);
	}
	
	public static final float GRAVITY = -8.8f;
	
	/**
	 * Casting requires the application listener to be a libGDX Game; any other listener throws
	 * ClassCastException.
	 */
	public static void goToScreen(Screen screen){
		System.gc();		
		((Game)Gdx.app.getApplicationListener()).setScreen(screen);
	}
	
	/**
	 * Trims every region of a sprite-sheet grid, such as the result of TextureRegion.split, in
	 * place.
	 */
	public static void fixBleeding(TextureRegion[][] region) {
		for(TextureRegion[] array:region)
			for(TextureRegion texture:array)
				fixBleeding(texture);
	}
	
	public static void playSound(Sound sound , float volume){
		if(isSoundOn){
			sound.play(volume);			
		}
	}
	
	
	public static void playSound(Sound sound){
		if(isSoundOn)
			sound.play();
	}
	
	/**
	 * Only starts music that is not already playing, so repeated calls keep a playing track going
	 * and leave its volume as it is.
	 */
	public static void playMusic(Music music){
		if(isMusicOn){
			if(!music.isPlaying()){
				music.setVolume(1);
				music.play();
			}
		}
	}
	
	public static void playMusic(Music music,float volume){
		if(isMusicOn){
			if(!music.isPlaying()){
				music.setVolume(volume);
				music.play();
			}
		}
	}

	public static final float DEGTORAD = (float) (Math.PI/180);
	public static final float RADTODEG = (float) (180/Math.PI);
	
	/**
	 * Shared by requestURL; uploadScore builds its own builder on its own thread.
	 */
	static HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
	
	/**
	 * URLEncoder turns spaces into "+", which is replaced with "%20"; String.valueOf makes a null
	 * value encode as the text "null".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * run() is called directly, so the request is built and sent on the calling thread, and the
	 * response arrives through the handler with a 7000 ms timeout.
	 */
	public static void requestURL(final String URL,final Net.HttpResponseListener handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("Netwrk Thread Running");
				Net.HttpRequest httpRequest = requestBuilder.newRequest().method("GET").url(URL).build();
				httpRequest.setTimeOut(7000);
				Gdx.net.sendHttpRequest(httpRequest, handler);
			}
		}).run();
	}	
	public static boolean isVideoAdAvailable = false,isShowingDialog=false;
	
	
	/**
	 * The "Ok" button and the Enter key both pass true to result, which does nothing, so both just
	 * close the dialog; the button takes its style from AssetLoader.skin, not from the skin
	 * argument.
	 */
	public static void showDialog(Skin skin,Stage stage,String title,String msg)
	{
		Dialog d = new Dialog(title, skin, "dialog") {
			
			@Override
			protected void result (Object object) {
			}
		};
		TextButton dbutton = new TextButton("Ok", AssetLoader.skin);
		
	    
        d.setPosition(480-d.getWidth(),800-d.getHeight());
        d.setScale(SCALE);
        d.text(msg).button(dbutton,true).setScale(SCALE);        
        d.key(Keys.ENTER, true).show(stage);        
	}
	/**
	 * The caller supplies the Dialog subclass, whose result receives true for Yes and false for No
	 * or Enter.
	 */
	public static void ShowOptionsDialog(Stage stage,String msg,Dialog d){
		TextButton yesButton = new TextButton("Yes", AssetLoader.skin);
		TextButton noButton = new TextButton("No", AssetLoader.skin);
        d.setPosition(480-d.getWidth(),800-d.getHeight());
        d.setScale(SCALE);
        d.text(msg).button(yesButton,true).setScale(SCALE);;		        
        d.button(noButton,false).setScale(SCALE);
        d.key(Keys.ENTER, false).show(stage);        
	}
	
	
	public static boolean isNativeAdShown=false;

	public static boolean videoAdShown = false;
	public static boolean isAdsDisabled =false;
	public static boolean isTestingLevels = false;
	public static SavedMaps savedMaps = new SavedMaps();
	
	public static Json json = new Json();

	/**
	 * Reads the highest level for the default game and for the Tetris game type from the server's
	 * JSON and stores both; saveCurrentLevel only raises the stored level, so a lower server value
	 * is ignored.
	 */
	public static void syncCurrentLevel(String fbid) {
		System.out.println("usync level");
			requestURL("http://game-server.example/rest/fetchCurrentLevel?fbid="+encodeParam(fbid), new Net.HttpResponseListener() {
				
				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					JsonReader reader = new JsonReader();
					JsonValue value = reader.parse(httpResponse.getResultAsString());
					System.out.println("usync level:"+value.getInt("highest_level"));
					PrefsLoader.saveCurrentLevel("", value.getInt("highest_level"));
					PrefsLoader.saveCurrentLevel(MainScreen.TETRIS_GTYPE, value.getInt(MainScreen.TETRIS_GTYPE+"highest_level"));
				}
				
				@Override
				public void failed(Throwable t) {
					System.out.println("failed");										
				}
				
				@Override
				public void cancelled() {
					System.out.println("cancelled");										
				}
			});		
	}
	
	
	/**
	 * Runs on a new thread; score is truncated to an int for the highscore field, while
	 * currentScore is sent in float form.
	 */
	public static void uploadScore(final String gtype,final String fbid,final String name,final String token,final float score,final float currentScore,final int level,final String mode) {		
		new Thread(new Runnable() {
					@Override
					public void run() {	System.out.println("HTTP Tread Running");		
						// Mode is lowercased before encoding, so "Hard" and "hard" reach the
						// server as the same value.
						String url = "http://game-server.example/rest/saveScore?highscore="+ ((int)score)+"&score="+currentScore+"&fbid="+encodeParam(fbid)+"&name="+encodeParam(name)+"&level="+level+"&mode="+encodeParam(mode.toLowerCase())+"&gtype="+encodeParam(gtype);
						HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
						Net.HttpRequest httpRequest = requestBuilder.newRequest().timeout(0).method("GET").url(url).build();
						Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
							
							@Override
							public void handleHttpResponse(Net.HttpResponse httpResponse) {	
								final String result = httpResponse.getResultAsString();
								// The response text is read on the network callback, then logged
								// on the render thread through postRunnable; failures and
								// cancellations are ignored.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										System.out.println("Save Score Result:"+result);
									}
								});
								
							}	
							@Override
							public void failed(Throwable t) {
								 
							}	
							@Override
							public void cancelled() {
								

							}
						});				
					}	 
		}).start();
	}

	
	// Shrinks the region by a small margin so neighbouring texels are not sampled.
	public static void fixBleeding(TextureRegion region) {
		float fix = 0.01f;
		float x = region.getRegionX();
		float y = region.getRegionY();
		float width = region.getRegionWidth();
		float height = region.getRegionHeight();
		
		float invTexWidth = 1f / region.getTexture().getWidth();
		float invTexHeight = 1f / region.getTexture().getHeight();

		// With a 0.01 texel margin, a 32-pixel-wide region at x = 0 in a 256-wide texture maps to
		// u = 0.01/256 and u2 = 31.99/256.
		region.setRegion((x + fix) * invTexWidth, (y + fix) * invTexHeight, (x + width - fix) * invTexWidth, (y + height - fix)
		* invTexHeight);		
	}

	/**
	 * Static, so later screenshots continue numbering from the last one used in this run.
	 */
	private static int counter=0;
	/**
	 * Reads the back buffer flipped to top-down order, then tries screenshot0.png, screenshot1.png
	 * and so on in local storage until a name is free; the pixmap is disposed after writing.
	 */
	public static void takeScreenshot(){		
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
		Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		FileHandle fh;
		do{
			fh = new FileHandle(Gdx.files.getLocalStoragePath()+"screenshot"+(counter++)+".png");
		} while(fh.exists());
		PixmapIO.writePNG(fh, pixmap);
		pixmap.dispose();
	}
	
	/**
	 * Same capture as takeScreenshot, but the caller owns the returned pixmap and must dispose it.
	 */
	public static Pixmap getScreenshot(){		
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
		Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);		
		return pixmap;
	}

	public static Pixmap getScreenshot( int x, int y, int w, int h, boolean flipY ) {
        // A pack alignment of 1 keeps rows tightly packed at w * 4 bytes, which the row offsets
        // below rely on.
        Gdx.gl.glPixelStorei( GL20.GL_PACK_ALIGNMENT, 1 );

        final Pixmap pixmap = new Pixmap( w, h, Pixmap.Format.RGBA8888 );
        final ByteBuffer pixels = pixmap.getPixels();
        Gdx.gl.glReadPixels( x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels );

        final int numBytes = w * h * 4;
        byte[] lines = new byte[numBytes];
        if (flipY) {
                // Reverse the row order, since GL reads from the bottom up.
                final int numBytesPerLine = w * 4;
                // Output row i is copied from stored row h - i - 1: with h = 3, row 0 comes from
                // row 2 and row 2 from row 0.
                for (int i = 0; i < h; i++) {
                        ((Buffer) pixels).position( (h - i - 1) * numBytesPerLine );
                        pixels.get( lines, i * numBytesPerLine, numBytesPerLine );
                }
                ((Buffer) pixels).clear();
                pixels.put( lines );
        } else {
                ((Buffer) pixels).clear();
                pixels.get( lines );
        }

        return pixmap;
	}
	
	/**
	 * Spaces in the name become underscores before encoding, and the user's current default-game
	 * level is read from PrefsLoader.
	 */
	public static void updateUserOnCloud(String id,String name,String token) {	
		requestURL("https://game-server.example/rest/addUser?name="+encodeParam(name.replace(" ", "_"))+"&fbid="+encodeParam(id)+"&fb_token="+encodeParam(token)+"&current_level="+PrefsLoader.getCurrentLevel("")+"&user_id="+encodeParam(user_id),null);
	
	}

}
