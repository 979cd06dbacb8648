/*
 * Shows a downloaded ad image as a dialog-sized button that opens the ad's link, and fetches the
 * ad data. requestAd queries the ad service by platform and orientation and parses the reply into
 * AdsDataList. On the render thread it records the first ad's link in static adUrl and starts a
 * TextureDownload built with the caller's listener. The constructor then takes that image region,
 * and a tap opens whatever adUrl holds at tap time.
 */
package com.zalvevik.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.AdsDataList;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.listeners.ImageDownloadedListener;
import com.zalvevik.superclasses.DialogCustom;

public class AdsDialog extends DialogCustom {

	InputListener touchListener; 
	private final int BUTTON_PLAY=1;
	public static boolean isAdLoaded=false;
	/**
	 * Static and shared, so a later requestAd changes what an already shown ad opens.
	 */
	public static String adUrl;
	

	
	public AdsDialog(Stage stage, TextureRegion  imageRegion,float width, float height) {
		super(stage, width, height);


		// Must be built before createButtons, which copies it into the inherited
		// buttonTouchListener that the image uses.
		touchListener= new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float _x, float _y,
					int pointer, int button) {

				int button_name ;

				// Each actor's name is parsed as its integer id, so a non-numeric name throws
				// NumberFormatException here.
				button_name=Integer.parseInt(event.getListenerActor().getName());
				Constants.playSound(AssetLoader.click_sound);
				switch (button_name) {
				case BUTTON_PLAY:
					Gdx.net.openURI(adUrl);
					break;

				default:
					break;
				}

				super.touchDown(event, _x, _y, pointer, button);
				return true;
			}
		};
		
		
		
		
		createButtons();
		// With no region the dialog closes before anything is added or shown, and isNativeAdShown
		// is left unchanged.
		if(imageRegion==null){
			close();
			return;
		}
		Image image = new Image(imageRegion);
		// Named "1" so the listener's parse maps a tap to BUTTON_PLAY.
		image.setName("" + BUTTON_PLAY);
		image.setWidth(width);
		image.setHeight(height);
		image.setPosition(x, y);
		image.addListener(buttonTouchListener);
		stage.addActor(image);
		// Added after the image so the close button draws on top of it.
		stage.addActor(closeButton);
		
		show();
		Constants.isNativeAdShown=true;
	}

	private void createButtons() {
		buttonTouchListener = touchListener;

	}
	
	
	
	public static void requestAd(final ImageDownloadedListener listener)
	{
		String orientation="portrait";
		String platform="android";
		// Reset before each request.
		isAdLoaded=false;
		// App types other than Android and iOS keep the "android" default, and orientation is
		// always portrait.
		switch (Gdx.app.getType()) {
		
		case Android:
			platform="android";
		break;
		case iOS:
			platform="ios";
		break;
		
		}
		final String URL="https://ads.example/Advertisements/rest/ads_data?"
				+"platform="+platform+"&orientation="+orientation+"&game=stonepillar";
		Thread thread ;
		Runnable requestRunnable = new Runnable() {
		     public void run() {
		    	 System.out.println("HTTP Tread Running");
		        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(); 
		        Net.HttpRequest httpRequest = requestBuilder.newRequest()
		            .timeout(0)
		            .method(Net.HttpMethods.GET)
		            .url(URL)
		            .build();
		        Gdx.net.sendHttpRequest (httpRequest, new Net.HttpResponseListener() {
		        	// A field of the response listener, so the posted runnable can read what
		        	// handleHttpResponse parsed; a parse exception leaves it null, and then no ad
		        	// is downloaded.
		        	private AdsDataList adsList; 
		            @Override
		            public void handleHttpResponse(Net.HttpResponse httpResponse) {
		            	
		    			Json json ;
						try {
							json = new Json();
							adsList =json.fromJson(AdsDataList.class, httpResponse.getResultAsString());
			    			
						} catch (Exception e) {
							e.printStackTrace();
						}
						// the ad image is downloaded on the render thread
						Gdx.app.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								if(adsList!=null && !adsList.adList.isEmpty())
								{
									// Only the first entry is used; an empty adList shows no ad.
									System.out.println("-------------IMAGE_URL: "+adsList.adList.get(0).image_url);
									TextureDownload ad_image=new TextureDownload(listener);
									// adUrl is set before the download starts, so the tap target
									// matches the image being fetched.
									adUrl=adsList.adList.get(0).url;
									ad_image.setURL(adsList.adList.get(0).image_url);
									ad_image.downloadImage();
								}
								
							}
						});
		            	
		                System.out.print("URL: "+URL +"\n\n httpResponse as String:"+httpResponse.getResultAsString());
		            }

		            @Override
		            public void failed(Throwable t) {
		            }

					@Override
					public void cancelled() {
						System.out.print("AdsManager:Cancelleds");
					}
		        });
		     }
		};
		thread=new Thread(requestRunnable);
		thread.run();
	}
	
	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
	}
	

}
