/*
 * Loads the fonts, textures, atlases, animation frames, music and sounds the game draws and plays,
 * holds them in public static fields, and frees them again. load must run before any of these
 * fields is read, and on the thread that owns the graphics context. It also cuts frame strips and
 * grids out of single textures, and finally opens the saved preferences and hands them to
 * PrefsLoader. dispose releases what load created and assumes load has already run. A small
 * modular-exponentiation routine with fixed key numbers and a generic array shuffle sit alongside.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Random;

public class AssetLoader {
    public static BitmapFont font_black, font_white;

    public static Texture background_sky;
    public static Texture background;
    public static TextureAtlas menu_atlas;
    public static TextureAtlas howtoplay_atlas;
    /**
     * Filled by load from the atlas regions cloud1 to cloud6, stored at indexes 0 to 5.
     */
    public static TextureRegion[] cloud_regions = new TextureRegion[6];
    public static TextureAtlas char_anim_atlas;
    public static TextureAtlas gate_anim_atlas;
    public static TextureAtlas boxing_anim_atlas;
    public static Music menuMusic;
    public static Sound[] box_hit_sound;
    public static Sound tick_sound, click_sound, gulel_shoot_sound,level_cleared_sound;

    public static Sound glass_break_sound, fruit_splash_sound, gulel_stretch_sound, bomb_sound, level_lost_sound;
    public static Sound balloon_hit_sound, bullet_hit_sound, mortar_shoot_sound, canon_shoot_sound;
    public static Texture balloon_texture;
    public static TextureRegion[] balloon_regions;

    public static Texture coming_soon;
    public static Texture explostion_texture;
    public static Texture smoke_texture;
    public static TextureRegion[] explosion_regions, smoke_regions;
    public static Texture dialog_background;
    public static Texture banner_background;
    public static String CurrentMenu;
    public static TextureRegion logo;
    public static Texture logoTexture;
    public static Skin skin;
    public static Sound ball_hit_sound;

    public static void load() {
        font_black = new BitmapFont(Gdx.files.internal("font/courier_new_black.fnt"), false);
        font_white = new BitmapFont(Gdx.files.internal("font/courier_new_white.fnt"), false);

        menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sfx/loop.mp3"));
        // Looping makes the track restart by itself when it ends, so callers only need to call
        // play once.
        menuMusic.setLooping(true);

        char_anim_atlas = new TextureAtlas(Gdx.files.internal("animations/char_anim.atlas"));
        gate_anim_atlas = new TextureAtlas(Gdx.files.internal("animations/gate_anim.atlas"));
        boxing_anim_atlas = new TextureAtlas(Gdx.files.internal("animations/boxing.atlas"));
        menu_atlas = new TextureAtlas(Gdx.files.internal("ui/spritesheet.atlas"));
        howtoplay_atlas = new TextureAtlas(Gdx.files.internal("animations/howtoplay.atlas"));
        // The skin resolves its drawables from menu_atlas, so that atlas must already be loaded at
        // this point.
        skin = new Skin(Gdx.files.internal("ui/menuSkin.json"), menu_atlas);

        // The loop runs i from 1 to 6 to match the region names, so the slot index is i - 1.
        for (int i = 1; i <= 6; i++) cloud_regions[i - 1] = menu_atlas.findRegion("cloud" + i);


        logoTexture = new Texture(Gdx.files.internal("ui/logo.png"));
        // Linear filtering smooths the image when it is drawn at a size other than its pixel size.
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        background_sky = new Texture(Gdx.files.internal("ui/background_sky.png"));
        background_sky.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dialog_background = new Texture(Gdx.files.internal("ui/dialog.png"));
        dialog_background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        banner_background = new Texture(Gdx.files.internal("ui/banner_bg.png"));
        banner_background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background = new Texture(Gdx.files.internal("ui/background.png"));
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        coming_soon = new Texture(Gdx.files.internal("ui/coming_soon.png"));
        coming_soon.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        // The logo is the 512 by 256 pixel area at the texture's top-left corner.
        logo = new TextureRegion(logoTexture, 0, 0, 512, 256);

        explosion_regions = new TextureRegion[16];
        balloon_texture = new Texture(Gdx.files.internal("animations/balloon_burst.png"));
        explostion_texture = new Texture(Gdx.files.internal("animations/explosion.png"));
        smoke_regions = new TextureRegion[10];
        smoke_texture = new Texture(Gdx.files.internal("animations/smoke.png"));
        int k = 0;
        // The explosion sheet is a 4 by 4 grid of 64 pixel cells, read row by row, so frame k sits
        // at column k % 4 and row k / 4. For example, frame 5 is at x 64, y 64.
        for (int i = 0; i < 4; i++) for (int j = 0; j < 4; j++)
            explosion_regions[k++] = new TextureRegion(explostion_texture, j * 64, i * 64, 64, 64);
        k = 0;
        // Smoke frames are 128 pixel squares in one horizontal strip, so frame 3 starts at x 384.
        for (int i = 0; i < 10; i++) smoke_regions[k++] = new TextureRegion(smoke_texture, i * 128, 0, 128, 128);


        k = 0;
        balloon_regions = new TextureRegion[5];
        for (int i = 0; i < 5; i++)
            balloon_regions[k++] = new TextureRegion(balloon_texture, i * 59, 0, 59, 68);


        box_hit_sound = new Sound[5];
        for (int i = 0; i < 5; i++)
            box_hit_sound[i] = Gdx.audio.newSound(Gdx.files.internal("sfx/box_hit/box_hit" + (i + 1) + ".wav"));
        tick_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/tick.mp3"));
        bomb_sound = Gdx.audio.newSound(Gdx.files.internal("data/bomb.mp3"));
        click_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/click.mp3"));
        level_cleared_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/level_completed.mp3"));

        fruit_splash_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/fruit_splash.mp3"));
        level_lost_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/levelLostSound.mp3"));

        gulel_stretch_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/gulel_stretch.mp3"));
        ball_hit_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/ball.mp3"));
        glass_break_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/glass1.mp3"));
        gulel_shoot_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/gulel_release.mp3"));
        balloon_hit_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/balloon.mp3"));
        mortar_shoot_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/mortar_shoot.mp3"));
        canon_shoot_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/canon_shoot.mp3"));
        bullet_hit_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/bullet_hit.mp3"));


        coin = Gdx.audio.newSound(Gdx.files.internal("data/coin.wav"));
        fall = Gdx.audio.newSound(Gdx.files.internal("data/fall.wav"));


        font = new BitmapFont(Gdx.files.internal("data/text.fnt"));
        // The negative y scale flips glyphs vertically, and both axes are shrunk to a quarter.
        font.getData().setScale(.25f, -.25f);
        whiteFont = new BitmapFont(Gdx.files.internal("data/whitetext.fnt"));
        whiteFont.getData().setScale(.1f, -.1f);
        shadow = new BitmapFont(Gdx.files.internal("data/shadow.fnt"));
        shadow.getData().setScale(.25f, -.25f);


        // prefs is assigned before initialize is called, because initialize works on
        // PrefsLoader.prefs.
        PrefsLoader.prefs = Gdx.app.getPreferences("StonePillar0001");
        PrefsLoader.initialize();

    }


    /**
     * Each call here would hit a null field if load had not run first. Texture regions are not
     * disposed on their own; they share the textures and atlases freed here.
     */
    public static void dispose() {
        background_sky.dispose();
        logoTexture.dispose();
        background.dispose();
        coming_soon.dispose();
        menu_atlas.dispose();
        howtoplay_atlas.dispose();
        explostion_texture.dispose();
        smoke_texture.dispose();
        balloon_texture.dispose();

        char_anim_atlas.dispose();
        gate_anim_atlas.dispose();
        boxing_anim_atlas.dispose();
        menuMusic.dispose();
        dialog_background.dispose();
        banner_background.dispose();

        glass_break_sound.dispose();
        tick_sound.dispose();
        gulel_stretch_sound.dispose();
        gulel_shoot_sound.dispose();

        click_sound.dispose();

        ball_hit_sound.dispose();
        level_cleared_sound.dispose();
        balloon_hit_sound.dispose();

        level_lost_sound.dispose();
        bullet_hit_sound.dispose();
        bomb_sound.dispose();
        mortar_shoot_sound.dispose();
        canon_shoot_sound.dispose();


        fruit_splash_sound.dispose();
        coin.dispose();
        fall.dispose();

        font_white.dispose();
        whiteFont.dispose();
        font_black.dispose();
        font.dispose();
        shadow.dispose();
        skin.dispose();

        // The bound of 5 matches the five sounds created in load.
        for (int i = 0; i < 5; i++) box_hit_sound[i].dispose();


    }


    public static Sound fall, coin;
    public static BitmapFont font;


    public static BitmapFont whiteFont;
    public static BitmapFont shadow;

    @SuppressWarnings({"PointlessArithmetic", "UnusedAssignment", "UnusedDeclaration"})
    static long rsaE, rsaN, rsaD, rsaP, rsaQ, rsaI, rsaZ;

    @SuppressWarnings({"PointlessArithmetic", "ConstantConditions"})
    public static long encrypt(long m) {
        rsaQ = 37;
        rsaP = 31;
        rsaN = (long) (rsaP * rsaQ);
        rsaE = 7;
        rsaD = 463;

        return modexp(m, rsaE, rsaN);
    }

    // Computes m^n mod d by repeated multiplication
    public static long modexp(long m, long n, long d) {
        long j;
        long t = 1;
        // The loop runs once per unit of the exponent, so the work grows linearly with n. For
        // example, modexp(2, 3, 5) takes t from 1 to 2, then 4, then 8 % 5 = 3.
        for (j = 0; j < n; j++)
            t = (t * m) % d;
        return t;
    }

    public long decrypt(long c) {

        rsaQ = 37;
        rsaP = 31;
        rsaN = (long) (rsaP * rsaQ);
        rsaE = 7;
        rsaD = 463;

        // This uses the same n as encrypt, with the exponent d instead of e.
        return modexp(c, rsaD, rsaN);
    }

    /**
     * Walking from the last index down, each slot i is swapped with a random slot in 0..i. Arrays
     * of length 0 or 1 are left unchanged, and a new Random is created on each call.
     */
    public static <E> void shuffleArray(E[] a) {
        Random rnd = new Random();
        for (int i = a.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            E a1 = a[index];
            a[index] = a[i];
            a[i] = a1;
        }
    }


}
