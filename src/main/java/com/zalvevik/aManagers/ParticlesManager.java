package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.ZBHelpers.AssetLoader;

/**
 * Break effects: a burst of small coloured shards (the "dot" region) that fly out, fall and fade.
 * The constructor sets up the three shared effects; the GameWorld's instance updates and draws them.
 * Positions are in pixels.
 */
public class ParticlesManager {

	public static Effect glass_particlesManager;
	public static Effect fruit_particlesManager;
	public static Effect stone_particlesManager;

	private static final int SHARDS = 12;
	private static final float LIFE = 0.8f;
	private static final float SIZE = 8;
	private static final float GRAVITY = -600;

	private TextureRegion region;

	public ParticlesManager() {
		glass_particlesManager = new Effect(new Color(0.6f, 0.9f, 1f, 1f));
		fruit_particlesManager = new Effect(new Color(0.9f, 0.2f, 0.2f, 1f));
		stone_particlesManager = new Effect(new Color(0.5f, 0.5f, 0.5f, 1f));
	}

	public void update(float delta) {
		glass_particlesManager.update(delta);
		fruit_particlesManager.update(delta);
		stone_particlesManager.update(delta);
	}

	/**
	 * Draws into a batch that is already begun; the batch colour is restored afterwards.
	 */
	public void draw(Batch batch) {
		if (region == null)
			region = AssetLoader.menu_atlas.findRegion("dot");
		float color = batch.getPackedColor();
		glass_particlesManager.draw(batch, region);
		fruit_particlesManager.draw(batch, region);
		stone_particlesManager.draw(batch, region);
		batch.setPackedColor(color);
	}

	public void reset() {
		glass_particlesManager.shards.clear();
		fruit_particlesManager.shards.clear();
		stone_particlesManager.shards.clear();
	}

	public void dispose() {
		reset();
	}

	/**
	 * One kind of break effect; each setParticleEffect starts a burst at (x, y) pixels.
	 */
	public static class Effect {
		private final Color color;
		final Array<Shard> shards = new Array<Shard>();

		Effect(Color color) {
			this.color = color;
		}

		public void setParticleEffect(float x, float y) {
			for (int i = 0; i < SHARDS; i++) {
				Shard shard = new Shard();
				shard.x = x;
				shard.y = y;
				float angle = MathUtils.random(MathUtils.PI2);
				float speed = MathUtils.random(100f, 250f);
				shard.vx = speed * MathUtils.cos(angle);
				shard.vy = speed * MathUtils.sin(angle);
				shard.life = LIFE;
				shards.add(shard);
			}
		}

		void update(float delta) {
			for (int i = shards.size - 1; i >= 0; i--) {
				Shard shard = shards.get(i);
				shard.life -= delta;
				if (shard.life <= 0) {
					shards.removeIndex(i);
					continue;
				}
				shard.vy += GRAVITY * delta;
				shard.x += shard.vx * delta;
				shard.y += shard.vy * delta;
			}
		}

		void draw(Batch batch, TextureRegion region) {
			for (Shard shard : shards) {
				batch.setColor(color.r, color.g, color.b, shard.life / LIFE);
				batch.draw(region, shard.x - SIZE / 2, shard.y - SIZE / 2, SIZE, SIZE);
			}
		}
	}

	static class Shard {
		float x, y, vx, vy, life;
	}
}
