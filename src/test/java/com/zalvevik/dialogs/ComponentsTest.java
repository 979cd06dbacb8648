/*
 * Opens PackagesScreen and three dialogs directly on the game thread and checks what their buttons
 * do. Back returns to MainScreen and frees one texture. The store's no-ads item fires the purchase
 * listener and is left out once ads are disabled. The info and unlock dialogs close through their
 * close or OK buttons, and those buttons leave the stage too. Dialog buttons are found as the
 * named actors added after the dialog, and close buttons by skin style; the game is started once
 * for the class.
 */
package com.zalvevik.dialogs;

import static com.zalvevik.GdxTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.PackagesScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/** The screen and dialogs no code opens work when opened (dialogs on PackagesScreen's 480x800 stage). */
public class ComponentsTest {

    @BeforeClass
    public static void startGame() {
        GdxTestSupport.start();
    }

    @Test
    public void packagesScreenBackReturnsToMainScreenAndReleasesItsTitle() {
        GdxTestSupport.run(() -> {
            Stage stage = openPackagesScreen();
            // Counted after the screen has opened, so the only change left is the title texture
            // that back disposes.
            int textures = Texture.getNumManagedTextures();
            click(stage.getRoot().findActor("0"));
            assertEquals(textures - 1, Texture.getNumManagedTextures());
        });
        // The screen is read after run has returned, when back's switch to MainScreen has taken
        // effect.
        assertTrue(GdxTestSupport.game().getScreen() instanceof MainScreen);
    }

    @Test
    public void storeNoAdsItemCallsPurchaseAndIsGoneOnceAdsAreDisabled() {
        AtomicInteger purchases = new AtomicInteger();
        // Each PURCHASE_REMOVE_ADS that the store fires bumps this counter.
        MainGame.listenerManager.register(ListenerType.PURCHASE_REMOVE_ADS, purchases::incrementAndGet);
        try {
            GdxTestSupport.run(() -> {
                Stage stage = openPackagesScreen();
                StoreDialog store = new StoreDialog(stage, 400, 500);
                // Item 7 is the no-ads entry, which is absent once ads are disabled; with it
                // picked, 2 fires one purchase.
                click(dialogActor(stage, store, "7"));
                click(dialogActor(stage, store, "2"));
                assertEquals(1, purchases.get());
                click(closeButton(stage));
                assertNull(store.getStage());

                // A store built after this leaves out item 7 but still has 2.
                PrefsLoader.setAdsDisabled();
                store = new StoreDialog(stage, 400, 500);
                assertNull(dialogActor(stage, store, "7"));
                assertNotNull(dialogActor(stage, store, "2"));
                click(closeButton(stage));
            });
        } finally {
            // The listener is unregistered and ads_en removed, so later tests see ads enabled and
            // no purchase hook.
            MainGame.listenerManager.register(ListenerType.PURCHASE_REMOVE_ADS, null);
            GdxTestSupport.run(() -> {
                PrefsLoader.prefs.remove("ads_en");
                PrefsLoader.prefs.flush();
            });
        }
    }

    @Test
    public void infoDialogShowsItsMessageAndCloseOrOkClosesIt() {
        GdxTestSupport.run(() -> {
            Stage stage = openPackagesScreen();
            InfoDialog info = new InfoDialog(stage, 400, 200, "Package unlocked");
            assertEquals("Package unlocked", info.message);
            Button close = closeButton(stage);
            // The close button is a separate stage actor, so its own stage is checked along with
            // the dialog's.
            assertTrue(info.isVisible() && close.isVisible() && info.getStage() == stage);
            click(close);
            assertNull(info.getStage());
            assertNull(close.getStage());

            InfoDialog second = new InfoDialog(stage, 400, 200, "Package unlocked");
            Actor ok = dialogActor(stage, second, "1");
            click(ok);
            assertNull(second.getStage());
            assertNull(ok.getStage());
        });
    }

    @Test
    public void unlockLevelDialogOkClosesIt() {
        GdxTestSupport.run(() -> {
            Stage stage = openPackagesScreen();
            UnlockLevelDialog unlock = new UnlockLevelDialog(stage, 300, 250);
            Actor ok = dialogActor(stage, unlock, "1");
            click(ok);
            assertNull(unlock.getStage());
            assertNull(ok.getStage());
        });
    }

    /** Opens PackagesScreen as a caller would; gives its stage (the headless backend keeps no input processor). */
    private static Stage openPackagesScreen() {
        OpenedPackagesScreen screen = new OpenedPackagesScreen();
        GdxTestSupport.game().setScreen(screen);
        return screen.stage();
    }

    /**
     * The subclass exists only to reach PackagesScreen's stage field from this package.
     */
    private static class OpenedPackagesScreen extends PackagesScreen {
        Stage stage() {
            return stage;
        }
    }

    /** The actor of that name put on the stage after the dialog, i.e. one of the dialog's own. */
    private static Actor dialogActor(Stage stage, Actor dialog, String name) {
        // The scan starts just after the dialog's index; if the dialog is not on the stage,
        // indexOf gives -1 and the scan starts at 0.
        for (int i = stage.getActors().indexOf(dialog, true) + 1; i < stage.getActors().size; i++) {
            if (name.equals(stage.getActors().get(i).getName())) {
                return stage.getActors().get(i);
            }
        }
        return null;
    }

    private static Button closeButton(Stage stage) {
        for (Actor actor : stage.getActors()) {
            if (actor instanceof Button
                    && ((Button) actor).getStyle() == AssetLoader.skin.get("close", Button.ButtonStyle.class)) {
                return (Button) actor;
            }
        }
        return null;
    }
}
