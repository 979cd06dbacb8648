/*
 * Screen built on MyScreen that draws the background, a title image and a back button. Buttons
 * come from the inherited createButton with an integer id as name; the shared touch listener
 * parses that name on touchDown, plays the click sound and for BUTTON_BACK switches to MainScreen.
 * render clears to white, draws background and title with the inherited batcher, then acts and
 * draws the inherited stage; dispose frees the title texture after the parent's resources.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.MyScreen;

public class PackagesScreen extends MyScreen {

    private static final int BUTTON_BACK = 0;
    private Button backButton;
    private int packageIndex = 0;

    Json json = new Json();

    private InputListener touchListener = new InputListener() {

        @Override
        public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {

            // The click sound plays on any button press, before the id is checked.
            Constants.playSound(AssetLoader.click_sound);

            //handling button press logic
            int button_name = Integer.parseInt(event.getListenerActor().getName());

            // Acting on touchDown switches screens as soon as the button is pressed, not on
            // release.
            switch (button_name) {
                case BUTTON_BACK:
                    Constants.goToScreen(new MainScreen());
                    break;

            }
            return true;
        }

        public void touchUp(InputEvent event, float x, float y,
                            int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            //handling button press logic
            int button_name = Integer.parseInt(event.getListenerActor().getName());
        }

    };

    public PackagesScreen() {
        // Both parent arguments are passed as null.
        super(null, null);

        createButtons();
    }

    private void createButtons() {
        // Assigned before createButton runs, so the listener is in place when the button is made.
        buttonTouchListener = touchListener;

        backButton = createButton("round40", "back", BUTTON_BACK);
        // halfHeight * 2 is the full height, so the button sits 20 units in from the left and the
        // top.
        backButton.setPosition(20, halfHeight * 2 - backButton.getHeight() - 20);

    }

    /**
     * Loaded when the screen is constructed; this screen owns it and frees it in dispose.
     */
    private Texture title = new Texture(Gdx.files.internal("ui/titles/free_play.png"));

    @Override
    public void render(float delta) {
        time += delta;

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();
        batcher.draw(AssetLoader.background, 0, 0);

        // The title is drawn at fixed coordinates over the background, before the stage buttons.
        batcher.draw(title, 80, 730);

        batcher.end();

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
        title.dispose();
    }
}
