package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

/**
 * A modal dialog drawn on a stage: width x height centred on the stage, with a close button in its
 * top-right corner. Every actor put on the stage between the constructor and show() belongs to the
 * dialog and is removed with it by close(). Subclasses set buttonTouchListener before getButton.
 */
public class DialogCustom extends Actor {

    /** Lower-left corner and size of the dialog area, in stage units. */
    protected float x, y, width, height;
    protected InputListener buttonTouchListener;
    protected Button closeButton;

    private final Stage stage;
    private final Array<Actor> actors = new Array<Actor>();

    protected DialogCustom(Stage stage, float width, float height) {
        this.stage = stage;
        this.width = width;
        this.height = height;
        x = (stage.getWidth() - width) / 2;
        y = (stage.getHeight() - height) / 2;
        // Covering the whole stage keeps touches outside the dialog's buttons from reaching the
        // screen below.
        setBounds(0, 0, stage.getWidth(), stage.getHeight());
        stage.addActor(this);

        closeButton = new Button(AssetLoader.skin, "close");
        closeButton.setTransform(true);
        // Half size on the 240-wide game stages, the same size on screen on wider stages.
        float scale = Constants.SCALE * stage.getWidth() / Constants.HALF_WIDTH;
        closeButton.setScale(scale);
        // A dialog larger than the stage keeps its close button on screen.
        closeButton.setPosition(Math.min(x + width, stage.getWidth()) - closeButton.getWidth() * scale - 5,
                Math.min(y + height, stage.getHeight()) - closeButton.getHeight() * scale - 5);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Constants.playSound(AssetLoader.click_sound);
                close();
            }
        });
    }

    /** A button of the given skin Button style, named with its id. */
    protected Button getButton(String style, int id) {
        return addButton(new Button(AssetLoader.skin, style), id);
    }

    /** A button of the given skin Button style carrying the named drawable, named with its id. */
    protected Button getButton(String background, String image, int id) {
        return addButton(new ImageButton(background, AssetLoader.skin, image), id);
    }

    private Button addButton(Button button, int id) {
        button.setName(String.valueOf(id));
        button.addListener(buttonTouchListener);
        stage.addActor(button);
        return button;
    }

    protected void show() {
        stage.addActor(closeButton);
        for (int i = stage.getActors().indexOf(this, true) + 1; i < stage.getActors().size; i++)
            actors.add(stage.getActors().get(i));
        Constants.isShowingDialog = true;
    }

    protected void close() {
        for (Actor actor : actors)
            actor.remove();
        actors.clear();
        remove();
        Constants.isShowingDialog = false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        batch.draw(AssetLoader.dialog_background, x, y, width, height);
    }
}
