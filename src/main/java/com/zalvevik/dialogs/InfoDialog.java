/*
 * Modal message dialog with a single OK button that closes it, drawing the given text over the
 * dialog body. The constructor stores the message and builds the OK listener before createButtons,
 * which installs that listener as the inherited buttonTouchListener and places the button.
 */
package com.zalvevik.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.DialogCustom;

public class InfoDialog extends DialogCustom {

	InputListener touchListener; 
	private static final int OK=1;
	public String message="message";
	

	
	public InfoDialog(Stage stage, float width, float height,String msg) {
		super(stage, width, height);
		this.message=msg;

		touchListener= new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float _x, float _y,
					int pointer, int button) {

				int button_name ;

				// Each button's name is parsed as its integer id, and only OK has an action.
				button_name=Integer.parseInt(event.getListenerActor().getName());
				Constants.playSound(AssetLoader.click_sound);
				switch (button_name) {
				case OK:
					System.out.println("CALLING OK");
					close();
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
		Button okButton=getButton("round","ok", OK);
		// The 50-wide button starts 30 left of center; for width 400 it spans x+170 to x+220.
		okButton.setPosition(x+width/2-30, y+10);
		okButton.setWidth(50);
		okButton.setHeight(50);
	}
	
	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// The font is shared through AssetLoader, so color and scale are set on every draw; of the
		// three color calls, the last one (black) is in effect.
		AssetLoader.font_black.setColor(Color.DARK_GRAY);
		AssetLoader.font_black.setColor(Color.DARK_GRAY);
		AssetLoader.font_black.setColor(Color.BLACK);
		AssetLoader.font_black.getData().setScale(1,1);
		// The text starts 10 in from the left edge, with its baseline at half the dialog height.
		AssetLoader.font_black.draw(batch, message, x+10,y+height/2);
	}

}
