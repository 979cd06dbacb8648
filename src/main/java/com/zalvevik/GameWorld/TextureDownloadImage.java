/*
 * Image that shows the given region until its first act, then each frame points its drawable at
 * the TextureDownload's current texture, so the picture follows whatever texture the download
 * holds.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvevik.aManagers.TextureDownload;

class TextureDownloadImage extends Image{

    TextureRegionDrawable tDrawable;

    final LevelLeaderboardScreen outer;

    final TextureDownload download;
    TextureDownloadImage(LevelLeaderboardScreen outer,TextureRegion textureRegion, TextureDownload download){
        super(textureRegion);

        tDrawable = new TextureRegionDrawable(download.getTexture());

        this.outer = outer;
        this.download = download;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Re-read every frame so a texture that arrives or changes later is picked up.
        tDrawable.setRegion(download.getTexture());

        setDrawable(tDrawable);


    }
}
