/*
 * Store dialog that lays out purchase tiles in a two-column grid and turns a tap on the remove-ads
 * tile into a PURCHASE_REMOVE_ADS call on the game's listener manager. The constructor builds the
 * touch listener before createButtons, which copies it into the inherited buttonTouchListener.
 * createButtons positions each tile, and createItem fills it with a badge, an image, a unit count
 * and a price label.
 */
package com.zalvevik.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.superclasses.DialogCustom;
import com.spells.spellgame.managers.ListenerManager;

public class StoreDialog extends DialogCustom {

	/**
	 * Each tile's name is parsed as its integer id; only BUY_NO_AD leads to a call, while the
	 * other ids fall to the default branch.
	 */
	InputListener touchListener; 
	private static final int BUY_100H=2;
	private static final int BUY_100HN=3;
	private static final int BUY_300HN=4;
	private static final int BUY_600HN=5;
	private static final int BUY_1200HN=6;
	private static final int BUY_NO_AD=7;
	

	TextureRegion hammer = AssetLoader.menu_atlas.findRegion("apple");
	TextureRegion ad_block = AssetLoader.menu_atlas.findRegion("ad_block");
	TextureRegion no_ads = AssetLoader.menu_atlas.findRegion("no_ads");
	
	
	public StoreDialog(Stage stage, float width, float height) {
		super(stage, width, height);

		touchListener= new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float _x, float _y,
					int pointer, int button) {

				int button_name ;

				button_name=Integer.parseInt(event.getListenerActor().getName());
				Constants.playSound(AssetLoader.click_sound);
				switch (button_name) {
				case BUY_NO_AD:
					System.out.println("CALLING PURCHASE BUY NO AD");
					MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_REMOVE_ADS);
				break;

				default:
					break;
				}

				super.touchDown(event, _x, _y, pointer, button);
				return true;
			}
		};
		
		createButtons();
		show();
	}

	private void createButtons() {
		buttonTouchListener = touchListener;
		// Columns sit at x+50 and x+210 once xShift is added, and rows at height minus 170, 320
		// and 470 from y.
		int xShift=20;
		int yShift=-20;
		// When ads are already disabled no remove-ads tile is made, and its top-left slot stays
		// empty.
		if(PrefsLoader.isAdsEnabled()){
		Button buyNoAds = getButton("store_item", BUY_NO_AD);
		buyNoAds.setPosition(x+30+xShift, y+height-150+yShift);
		createItem(buyNoAds,ad_block,1,0,true);
		}
		
		Button buy100h= getButton("store_item", BUY_100H);
		buy100h.setPosition(x+190+xShift, y+height-150+yShift);
		createItem(buy100h,hammer,1,100,false);
		
		Button buy100hn = getButton("store_item", BUY_100HN);
		buy100hn.setPosition(x+30+xShift, y+height-300+yShift);
		createItem(buy100hn,hammer,2,150,true);
		

		Button buy300hn = getButton("store_item", BUY_300HN);
		buy300hn.setPosition(x+190+xShift, y+height-300+yShift);
		createItem(buy300hn,hammer,3,300,true);
		
		

		Button buy600hn = getButton("store_item", BUY_600HN);
		buy600hn.setPosition(x+30+xShift, y+height-450+yShift);
		createItem(buy600hn,hammer,5,600,true);
		
		Button buy1200hn = getButton("store_item", BUY_1200HN);
		buy1200hn.setPosition(x+190+xShift, y+height-450+yShift);
		// Shows "1400" units over a "10 USD" price label.
		createItem(buy1200hn,hammer,10,1400,true);
	}
	
	/**
	 * The no_ads badge appears only when the tile is marked adsFree and ads are still enabled. A
	 * units value of 0 drops the count row, as on the remove-ads tile. The price label takes the
	 * remaining space at the bottom.
	 */
	private void createItem(Button bt,TextureRegion image,int price,int units,boolean adsFree){
		if(adsFree && PrefsLoader.isAdsEnabled()){
			bt.add(new Image(no_ads)).top().padTop(-10).padRight(0);
			bt.row();
		}

		bt.add(new Image(image)).top().padTop(5);
		bt.row();

		if(units>0){
		bt.add(new Label(units+"",new Label.LabelStyle(AssetLoader.font_black, Color.DARK_GRAY))).padTop(2);
		bt.row();
		}
		bt.add(new Label(price+" USD", new Label.LabelStyle(AssetLoader.font_black, Color.WHITE))).expand().bottom().padBottom(6);	

	}
	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

	}

}
