package com.zalvevik.superclasses;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A skin Button, optionally with an image (a skin drawable or menu_atlas region) laid on its
 * background.
 */
public class ImageButton extends Button {

    /** A button of the given Button style, with the named drawable on it. */
    public ImageButton(String background, Skin skin, String image) {
        super(skin, background);
        add(new Image(skin.getDrawable(image)));
    }

    /** A button of the given Button style. */
    public ImageButton(Skin skin, String style) {
        super(skin, style);
    }
}
