/*
 * Confirmation dialog that draws an "Unlock Package?" prompt above a single OK button, and the
 * button only closes the dialog. The constructor builds the touch listener before createButtons,
 * which installs it as the inherited buttonTouchListener and positions the button centered near
 * the bottom edge.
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

public class UnlockLevelDialog extends DialogCustom {

	InputListener touchListener; 
	private static final int OK=1;
	
	public UnlockLevelDialog(Stage stage,float width, float height) {
		super(stage, width, height);

		touchListener= new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float _x, float _y,
					int pointer, int button) {

				int button_name ;

				// The tapped actor's name is parsed as its integer id, so a non-numeric name
				// throws NumberFormatException here.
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
		// Same placement as InfoDialog: the 50-wide button begins 30 left of the dialog's
		// horizontal center.
		okButton.setPosition(x+width/2-30, y+10);
		okButton.setWidth(50);
		okButton.setHeight(50);
	}
	
	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// Only the last color call, gray, takes effect, and the font's scale is not reset here, so
		// the prompt uses whatever scale the shared font last had.
		AssetLoader.font_black.setColor(Color.DARK_GRAY);
		AssetLoader.font_black.setColor(Color.DARK_GRAY);
		AssetLoader.font_black.setColor(Color.GRAY);
		AssetLoader.font_black.draw(batch, "Unlock Package?",x+width/2-90,y+height-160);

	}

}
