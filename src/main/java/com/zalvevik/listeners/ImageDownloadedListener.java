package com.zalvevik.listeners;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Told on the render thread when a downloaded image is ready.
 */
public interface ImageDownloadedListener {
    void onComplete(TextureRegion image);
}
