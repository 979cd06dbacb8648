/*
 * Moves one cloud sprite sideways by a fixed amount per render call. Once it leaves a 480 px wide
 * band, it restarts on the opposite side with a new random region.
 */
package com.zalvevik.models;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class Cloud {
	float xpos=0;
	float ypos=0;
	float speedX;
	TextureRegion region;
	public Cloud(float x, float y, float speed) {
		setRegion(Constants.getRandom(AssetLoader.cloud_regions));
		xpos=x;
		ypos=y;
		speedX=speed;
	}

	public void render(SpriteBatch batcher) {
		xpos += speedX;
		// wrap around the 480 px wide screen with a new random cloud
		if (speedX < 0 && xpos < -region.getRegionWidth()) {
			xpos = region.getRegionWidth() + 480f;
			setRegion(Constants.getRandom(AssetLoader.cloud_regions));
		}
		if (speedX > 0 && xpos > region.getRegionWidth() + 480f) {
			xpos = -region.getRegionWidth();
			setRegion(Constants.getRandom(AssetLoader.cloud_regions));
		}
		batcher.draw(region, xpos, ypos);
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
	}

}
