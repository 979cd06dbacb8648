/*
 * Screen that owns one GameWorld with its GameRenderer and InputStage, wires the renderer and
 * input stage back into the world, and each frame advances the world and then draws it. One
 * constructor loads a named level and starts it; the other builds the world from map Data and
 * resumes the input stage instead of calling startLevel. dispose releases world, renderer and
 * input stage in that order.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Screen;
import com.zalvevik.GameWorld.GameRenderer;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.InputStage;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;

public class GameScreen implements Screen {

    private float runTime;

    protected float gameWidth = Constants.WIDTH;
    protected float gameHeight = Constants.HEIGHT;

    private GameWorld gameWorld; // Use this to update and change State
    private GameRenderer renderer; // This will take care of all of the drawing
    private InputStage inputStage;

    public GameScreen(String level, GameWorld.GameMode g) {

        gameWorld = new GameWorld(level, gameWidth, gameHeight, g);

        renderer = new GameRenderer(gameWorld, (int) gameWidth, gameHeight);

        inputStage = new InputStage(gameWorld, gameWidth, gameHeight);

        gameWorld.setRenderer(renderer);
        gameWorld.setInputStage(inputStage);

        // Runs after setRenderer and setInputStage, so the world already holds both when the level
        // starts.
        gameWorld.startLevel(level);

    }

    public GameScreen(GameWorld.GameMode g, Data data) {

        gameWorld = new GameWorld(gameWidth, gameHeight, g, data);

        renderer = new GameRenderer(gameWorld, (int) gameWidth, gameHeight);

        inputStage = new InputStage(gameWorld, gameWidth, gameHeight);

        gameWorld.setRenderer(renderer);
        gameWorld.setInputStage(inputStage);

        // Map-data worlds start through the input stage's resume rather than startLevel.
        inputStage.resume();

    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {

        // Total seconds since the screen began, handed to the renderer alongside the frame delta.
        runTime += delta;

        // The world updates before drawing, so each frame shows the state of that same frame.
        gameWorld.update(delta);

        renderer.render(delta, runTime);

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
    public void hide() {

    }

    @Override
    public void dispose() {
        System.out.println("GameScreen: Dispose called");
        gameWorld.dispose();
        renderer.dispose();
        inputStage.dispose();
    }

}
