package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.listeners.ImageDownloadedListener;

/**
 * Downloads an image from a URL into a texture. The bytes are decoded on the network thread, the
 * texture is made on the render thread, which then tells the listener, if any.
 */
public class TextureDownload {

    private static final String PLACEHOLDER = "gray_color";
    /** Where render draws the image, in the 480x800 batch view: the top-right corner. */
    private static final float RENDER_SIZE = 50, RENDER_X = 480 - RENDER_SIZE - 10, RENDER_Y = 800 - RENDER_SIZE - 10;

    private String url;
    private ImageDownloadedListener listener;
    private Texture texture;
    private TextureRegion image;

    TextureDownload() {
    }

    public TextureDownload(ImageDownloadedListener listener) {
        this.listener = listener;
    }

    /** The batch is not kept: render is handed one. */
    public TextureDownload(Batch batcher, String url) {
        this.url = url;
    }

    public TextureDownload(String url, ImageDownloadedListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /** Starts the download; until it ends getImage gives null and getTexture the placeholder. */
    public void downloadImage() {
        final String requested = url;
        image = null;
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(requested).build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                final Pixmap pixmap;
                try {
                    byte[] bytes = httpResponse.getResult();
                    pixmap = new Pixmap(bytes, 0, bytes.length);
                } catch (Exception e) {
                    System.out.println("TextureDownload: no image at " + requested + ": " + e.getMessage());
                    return;
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // A later setURL/downloadImage wins over a download still under way.
                        if (!requested.equals(url)) {
                            pixmap.dispose();
                            return;
                        }
                        if (texture != null)
                            texture.dispose();
                        texture = new Texture(pixmap);
                        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        pixmap.dispose();
                        image = new TextureRegion(texture);
                        if (listener != null)
                            listener.onComplete(image);
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                System.out.println("TextureDownload: failed " + requested + ": " + t.getMessage());
            }

            @Override
            public void cancelled() {
            }
        });
    }

    /** The downloaded image, or null while there is none. */
    TextureRegion getImage() {
        return image;
    }

    /** The downloaded image, or a plain placeholder region while there is none. */
    public TextureRegion getTexture() {
        return image != null ? image : AssetLoader.menu_atlas.findRegion(PLACEHOLDER);
    }

    /** Draws the downloaded image, if any, in the top-right corner; begins and ends the batch. */
    public void render(Batch batch) {
        if (image == null)
            return;
        batch.begin();
        batch.draw(image, RENDER_X, RENDER_Y, RENDER_SIZE, RENDER_SIZE);
        batch.end();
    }
}
