package com.zalvevik.superclasses;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

/**
 * A menu screen whose stage and batch share one 480x800 view (Constants.HALF_WIDTH x HALF_HEIGHT
 * doubled). Subclasses draw in render and set buttonTouchListener before createButton.
 */
public abstract class MyScreen implements Screen {

    protected float halfHeight = Constants.HALF_HEIGHT;
    protected float time;
    protected SpriteBatch batcher;
    protected Stage stage;
    protected InputListener buttonTouchListener;
    private final Skin skin;

    /** A null skin or batch takes AssetLoader's skin or a new batch. */
    protected MyScreen(Skin skin, SpriteBatch batcher) {
        this.skin = skin != null ? skin : AssetLoader.skin;
        this.batcher = batcher != null ? batcher : new SpriteBatch();
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, Constants.HALF_WIDTH * 2, halfHeight * 2);
        this.batcher.setProjectionMatrix(camera.combined);
        stage = new Stage(new StretchViewport(Constants.HALF_WIDTH * 2, halfHeight * 2));
    }

    /** A button of the given skin Button style carrying the named drawable, named with its id. */
    protected Button createButton(String background, String image, int id) {
        Button button = new ImageButton(background, skin, image);
        button.setName(String.valueOf(id));
        button.addListener(buttonTouchListener);
        stage.addActor(button);
        return button;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void hide() {
        dispose();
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
    public void dispose() {
        stage.dispose();
        batcher.dispose();
    }
}
