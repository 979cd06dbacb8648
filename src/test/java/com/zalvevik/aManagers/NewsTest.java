/*
 * Tests the ad dialog that the main menu opens at start and the news overlay behind button 12,
 * both fed by a stub ad server. The first test waits for the dialog, clicks its ad and close, then
 * opens the overlay and pages right and left, checking each opened URI against the ad list in
 * order. The second test swaps Gdx.app for a proxy that runs posted runnables in place and answers
 * both ad requests at once with an empty list. Ad images are found by the name "1", and buttons by
 * skin style and by whether they have a name.
 */
package com.zalvevik.aManagers;

import static com.zalvevik.GdxTestSupport.click;
import static com.zalvevik.GdxTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.dialogs.AdsDialog;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import stubs.StubServer;

/** The start-up ad dialog, and the news button's overlay of the ad service's ads with left, right and close. */
public class NewsTest {

    private static Image adImage() {
        // Wrapped in call so that waitFor can poll it from the test thread; only an image still on
        // a stage counts, so a removed ad reads as null.
        return GdxTestSupport.call(() -> {
            for (Actor actor : MainScreen.stage.getActors()) {
                if (actor instanceof Image && "1".equals(actor.getName()) && actor.getStage() != null) {
                    return (Image) actor;
                }
            }
            return null;
        });
    }

    /** The overlay's button of the given skin style (call on the game thread); a dialog's close button has no name. */
    private static Actor button(String style, boolean named) {
        for (Actor actor : MainScreen.stage.getActors()) {
            // The style is compared with the skin's instance by identity, and named chooses
            // between the overlay's named buttons and a dialog's unnamed close.
            if (actor instanceof Button && (actor.getName() != null) == named
                    && ((Button) actor).getStyle() == AssetLoader.skin.get(style, Button.ButtonStyle.class)) {
                return actor;
            }
        }
        return null;
    }

    @Test
    public void startUpAdThenNewsOverlayPagesThroughTheAdsAndOpensTheirUrls() throws Exception {
        GdxTestSupport.start();   // first, so the start-up menu's own ad requests are over before the server is up
        // These frames let the start-up requests end before the stub server takes the ports.
        GdxTestSupport.frames(5);
        StubServer server = StubServer.start(80, 443, Files.createTempDirectory("stub-server").toFile());
        try {
            server.trustInThisJvm();
            List<String> opened = GdxTestSupport.openedUris();
            opened.clear();
            GdxTestSupport.run(() -> {
                // Both flags are reset so that the wait below sees the flag set by this new
                // MainScreen's own ad.
                Constants.isNativeAdShown = false;
                AdsDialog.isAdLoaded = false;   // an ad that came while no menu was shown
                GdxTestSupport.game().setScreen(null);
                GdxTestSupport.game().setScreen(new MainScreen());
            });
            waitFor(() -> Constants.isNativeAdShown && adImage() != null);   // the start-up ad dialog
            assertEquals(3, AdsManager.adsList.new_ads);                    // the new-ads badge's number
            Image dialogAd = adImage();
            GdxTestSupport.run(() -> click(dialogAd));
            // Removing the dialog's URI leaves the list empty, so the overlay's URIs are then at
            // indexes 0, 1 and 2.
            assertEquals(AdsDialog.adUrl, opened.remove(0));
            GdxTestSupport.run(() -> click(button("close", false)));
            assertNull(adImage());

            GdxTestSupport.run(() -> click(MainScreen.stage.getRoot().findActor("12")));
            waitFor(() -> adImage() != null);
            assertEquals(3, AdsManager.adsList.adList.size());

            Image first = adImage();
            GdxTestSupport.run(() -> click(first));
            GdxTestSupport.run(() -> click(button("ad_right", true)));
            // Paging puts up a new image actor, so the wait is for one that is not the old
            // instance.
            waitFor(() -> adImage() != null && adImage() != first);
            Image second = adImage();
            GdxTestSupport.run(() -> click(second));
            GdxTestSupport.run(() -> click(button("ad_left", true)));
            waitFor(() -> adImage() != null && adImage() != second);
            Image again = adImage();
            GdxTestSupport.run(() -> click(again));
            assertEquals(AdsManager.adsList.adList.get(0).url, opened.get(0));
            assertEquals(AdsManager.adsList.adList.get(1).url, opened.get(1));
            // Going right and then left returns to the first ad, so the third URI opened equals
            // the first.
            assertEquals(opened.get(0), opened.get(2));

            Actor close = GdxTestSupport.call(() -> button("close", true));
            GdxTestSupport.run(() -> click(close));
            assertNull(adImage());
            // The overlay's close button is left hidden once it has been used.
            assertFalse(close.isVisible());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyAdListShowsNoAd() throws Exception {
        GdxTestSupport.start();
        Field requested = AdsManager.class.getDeclaredField("isAdRequested");
        // Both private static flags are set false before the requests by reflection, so neither
        // keeps a value from an earlier test.
        Field loaded = AdsManager.class.getDeclaredField("isAdLoaded");    // set by an earlier news overlay
        requested.setAccessible(true);
        loaded.setAccessible(true);
        try {
            GdxTestSupport.call(() -> {
                // The answer comes at once and what it posts to the game thread runs in place, so a fault shows here.
                Application app = Gdx.app;
                Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                        new Class<?>[] {Application.class}, (proxy, method, args) -> {
                            if (!method.getName().equals("postRunnable")) {
                                // Every Application method other than postRunnable goes through to
                                // the real app.
                                return method.invoke(app, args);
                            }
                            ((Runnable) args[0]).run();
                            return null;
                        });
                requested.set(null, false);
                loaded.set(null, false);
                try {
                    // Requests whose URL contains the path are caught, and each one's listener
                    // gets the empty ad list straight away.
                    GdxTestSupport.holdingRequests("/ads_data?", listener -> listener.handleHttpResponse(
                            GdxTestSupport.answer("{new_ads:0,adList:[]}")), () -> {
                                AdsDialog.requestAd(null);      // the start-up ad
                                AdsManager.requestAd();         // the news overlay's ads
                            });
                } finally {
                    Gdx.app = app;
                }
                return null;
            });
            // After the empty answer adsList exists but holds no ads.
            assertEquals(0, AdsManager.adsList.adList.size());
        } finally {
            requested.set(null, false);
            // Cleared so that no later test sees this empty list.
            AdsManager.adsList = null;
        }
    }
}
