package com.zalvevik;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zalvevik.hiddenattacks.MainGame;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test support: the game runs once per test JVM in libGDX's headless backend, started as the desktop launcher
 * starts it (MainGame), with a GL stand-in (libGDX's headless backend has none) whose shaders compile. Test code runs on the game's own thread through
 * {@link #call(Callable)} / {@link #run(Runnable)}, between frames.
 */
public final class GdxTestSupport {
    public static final String USER_ID = "test-user";
    private static HeadlessApplication app;
    private static final List<String> openedUris = new CopyOnWriteArrayList<>();
    private static final List<String> requestedUrls = new CopyOnWriteArrayList<>();

    private GdxTestSupport() {
    }

    /** Starts the game (once) and waits until MainGame.create() has run. */
    public static synchronized Game start() {
        if (app == null) {
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                    (proxy, method, args) -> {
                        Class<?> type = method.getReturnType();
                        if (method.getName().startsWith("glGet") && args != null
                                && args[args.length - 1] instanceof IntBuffer) {
                            ((IntBuffer) args[args.length - 1]).put(0, 1);
                        }
                        if (type == int.class) return 1;
                        if (type == boolean.class) return false;
                        if (type == String.class) return "";
                        return null;
                    });
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.preferencesDirectory = ".prefs-test/" + System.nanoTime() + "/";
            app = new HeadlessApplication(new MainGame(USER_ID), config);
            Net net = Gdx.net;
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("openURI")) {
                            return openedUris.add((String) args[0]);
                        }
                        if (method.getName().equals("sendHttpRequest")) {
                            requestedUrls.add(((Net.HttpRequest) args[0]).getUrl());
                        }
                        return method.invoke(net, args);
                    });
            run(() -> { });
        }
        return game();
    }

    /** The URIs the game asked Gdx.net to open; the tests' Net records them instead of starting a browser. */
    public static List<String> openedUris() {
        return openedUris;
    }

    /** The URLs of the HTTP requests the game has sent (whether or not anything answered). */
    public static List<String> requestedUrls() {
        return requestedUrls;
    }

    public static Game game() {
        return (Game) Gdx.app.getApplicationListener();
    }

    public static <T> T call(Callable<T> callable) {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.set(callable.call());
            } catch (Throwable t) {
                error.set(t);
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("game thread did not answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    public static void run(Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /** Lets the game render the given number of frames on its own loop. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            run(() -> { });
        }
    }

    /** A tap at the actor's centre, as scene2d delivers it: touchDown, then touchUp (call on the game thread). */
    public static void click(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(actor, centre.x, centre.y);
    }

    /** A tap at a stage point, delivered to the given actor (the stage's root for a tap on empty space). */
    public static void tap(Actor actor, float stageX, float stageY) {
        Stage stage = actor.getStage();
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            fire(actor, type, stageX, stageY);
        }
        // The finger is off: the listeners that took the touch no longer hold it, as after Stage.touchUp.
        for (Actor holder = actor; holder != null; holder = holder.getParent()) {
            for (EventListener listener : holder.getListeners()) {
                stage.removeTouchFocus(listener, holder, actor, 0, 0);
            }
        }
    }

    /** One touch event at the stage point (x, y), delivered to the actor's listeners. */
    public static void fire(Actor actor, InputEvent.Type type, float x, float y) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(actor.getStage());
        event.setStageX(x);
        event.setStageY(y);
        actor.fire(event);
    }

    /** The body of a GET request, as text (the stand-in server's answers). */
    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** An HTTP answer with the given body, as Gdx.net hands one to a request's listener. */
    public static Net.HttpResponse answer(String body) {
        return (Net.HttpResponse) Proxy.newProxyInstance(Net.HttpResponse.class.getClassLoader(),
                new Class<?>[] {Net.HttpResponse.class},
                (proxy, method, args) -> method.getName().equals("getResultAsString") ? body : null);
    }

    /**
     * Runs the action (on the game thread) with a Gdx.net that does not send the requests whose URL contains urlPart
     * but hands their listeners to held, which may answer them at once or later.
     */
    public static void holdingRequests(String urlPart, Consumer<Net.HttpResponseListener> held, Runnable action) {
        Net net = Gdx.net;
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("sendHttpRequest")
                            || !((Net.HttpRequest) args[0]).getUrl().contains(urlPart)) {
                        return method.invoke(net, args);
                    }
                    held.accept((Net.HttpResponseListener) args[1]);
                    return null;
                });
        try {
            action.run();
        } finally {
            Gdx.net = net;
        }
    }

    /** Runs the action (on the calling thread) with a Gdx.input whose text prompts are answered at once with text. */
    public static void typing(String text, Runnable action) {
        Input input = Gdx.input;
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("getTextInput")) {
                        return method.invoke(input, args);
                    }
                    ((Input.TextInputListener) args[0]).input(text);
                    return null;
                });
        try {
            action.run();
        } finally {
            Gdx.input = input;
        }
    }

    /** Waits up to 15 s for a condition that another thread (the network, the game loop) makes true. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }
}
