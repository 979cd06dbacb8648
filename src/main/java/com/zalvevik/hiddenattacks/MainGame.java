package com.zalvevik.hiddenattacks;

import com.badlogic.gdx.Game;
import com.spells.spellgame.managers.ListenerManager;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.mapStore.MapScreen;

/**
 * The game: loads the assets, fills the item table, builds the map store and opens the main menu.
 * The launcher registers its platform listeners on listenerManager before create() runs.
 */
public class MainGame extends Game {

    public static ListenerManager listenerManager = new ListenerManager();

    private final String userId;

    /** userId identifies this player to the game's web services. */
    public MainGame(String userId) {
        this.userId = userId;
    }

    @Override
    public void create() {
        Constants.user_id = userId;
        // PrefsLoader.prefs, set here, is read while the screens below initialise.
        AssetLoader.load();
        new MapConstants();
        MapConstants.mapScreen = new MapScreen();
        setScreen(new MainScreen());
    }

    @Override
    public void dispose() {
        super.dispose();
        AssetLoader.dispose();
    }
}
