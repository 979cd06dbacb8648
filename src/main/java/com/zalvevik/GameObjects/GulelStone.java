/*
 * A pooled projectile with a physics body: createBomb gives it a dynamic circle body, shoot
 * launches it, and update runs its per-frame life. While released it records trail dots in a list
 * common to all stones and can time out after 2 seconds; when activated it breaks into radial
 * particle bodies, removes its own body and plays a smoke or explosion animation at the saved
 * center. destroyParticles ends the physics side, and init, also run by the pool's reset, clears
 * the state flags for reuse.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class GulelStone extends Box2DSprite implements Pool.Poolable {
	public static final String userData = "GulelStone";
	Body body;
	private Animation<TextureRegion> explode_animation, smoke_animation;
	private Vector2 center;
	/**
	 * Static, so one list serves every stone: shoot clears it, update appends one pixel position
	 * per frame, and draw renders all of it.
	 */
	public static List<float[]> dots = new ArrayList<float[]>();
	boolean exploded, isAnimationfinished = false, isActivated = false;
	boolean isDestroyed = false;
	String stone_type = "stone";

	private List<Body> particles = new ArrayList<Body>();
	private int explode_count = 0;
	private float time = 0;

	public boolean isReleased = false;
	public int soundCount = 0;
	public float release_count = 0;
	public boolean destroyStone = false;
	int i = 0;
	public GulelStone() {
		this.time = 0;
		this.explode_count = 0;
		explode_count = 0;
		// Both animations use 0.05 s frames and are built once per object, so pooled reuse keeps
		// them.
		explode_animation = new Animation(0.05f, AssetLoader.explosion_regions);
		smoke_animation = new Animation(0.05f, AssetLoader.smoke_regions);

		isReleased = false;
	}

	@Override
	public void draw(Batch batch) {

		// After an explosion a 64 by 64 pixel frame is centered on the saved blast point; the
		// plain "stone" type shows smoke, any other type the explosion.
		if (exploded) {
			if (stone_type.equalsIgnoreCase("stone"))
				batch.draw(smoke_animation.getKeyFrame(time, false), center.x * Box2dVars.PPM - 32,
						center.y * Box2dVars.PPM - 32, 64, 64);
			else
				batch.draw(explode_animation.getKeyFrame(time, false), center.x * Box2dVars.PPM - 32,
						center.y * Box2dVars.PPM - 32, 64, 64);
		}
		for (float[] dot : dots) {
			batch.draw(AssetLoader.menu_atlas.findRegion("dot"), dot[0], dot[1]);
		}

	}

	void setBody(Body newBody) {
		body = newBody;
		// The user data lets contact handling reach this GulelStone from its body.
		center = body.getWorldCenter();
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setUserData(this);
	}

	public void shoot(Vector2 velocity) {

		body.setLinearVelocity(velocity);
		dots.clear();

	}

	public void update(World world, float delta) {
		updateExplosion(world, delta);

		if (isReleased) {
			release_count += delta;
			// soundCount is never raised here, so a dot is added on every update while released and
			// the body is not yet destroyed (by the explosion or the release timer).
			if (soundCount <= 0 && !exploded && !isDestroyed) {
				// trail dot at the stone's current position
				float[] dot = { getBody().getPosition().x * Box2dVars.PPM - 5,
						getBody().getPosition().y * Box2dVars.PPM - 5 };

				dots.add(dot);

			}

			// With destroyStone set, a plain stone's body is removed after more than 2 seconds of
			// flight, even if it hits nothing.
			if (destroyStone && stone_type.equalsIgnoreCase("stone")) {
				if (release_count > 2) {
					release_count = 0;
					if (!isDestroyed)
						destroyParticles();
				}
			}
		}

	}

	private void updateExplosion(World world, float delta) {

		if (isActivated) {
			// The center is copied before the body is destroyed, so the animation and particles
			// keep a position that no longer depends on the body.
			center = body.getWorldCenter().cpy();
			explode(20, world, 3f);

			if (stone_type.equalsIgnoreCase("stone"))
				Constants.playSound(AssetLoader.bullet_hit_sound, 0.3f);
			else
				Constants.playSound(AssetLoader.bomb_sound, 0.3f);
			world.destroyBody(body);
			exploded = true;
			time = 0;
			isActivated = false;
		}
		// The stone counts as finished once either animation has run through at the current time.
		if (explode_animation.isAnimationFinished(time) || smoke_animation.isAnimationFinished(time))
			isAnimationfinished = true;

		if (exploded) {
			time += delta;
			// explode_count counts updates since the explosion, starting with that update;
			// particles are removed once it passes 12, on the 13th update, and later calls only
			// set isDestroyed again.
			explode_count++;
		}

		if (explode_count > 12)
			destroyParticles();
	}

	public Body getBody() {

		return body;

	}

	public void explode(int numRays, World world, float blastPower) {
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();
		for (int i = 0; i < numRays; i++) {
			// Rays are spread evenly over a full turn, and because the direction is (sin, cos), i
			// = 0 points straight up; 20 rays are 18 degrees apart.
			float angle = (float) i / numRays * 360 * MathUtils.degreesToRadians;
			Vector2 rayDir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));

			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true; // rotation not necessary
			bd.bullet = true; // prevent tunneling at high speed
			bd.linearDamping = 10; // drag due to moving through air
			bd.gravityScale = 0; // ignore gravity
			bd.position.set(center); // start at blast center
			// scl changes the unit vector rayDir in place, giving a speed of blastPower, which is
			// 3 m/s from updateExplosion.
			bd.linearVelocity.set(rayDir.scl(blastPower));
			Body pbody = world.createBody(bd);
			particles.add(pbody);

			CircleShape circleShape = new CircleShape();
			circleShape.setRadius(0.05f);

			fd.shape = circleShape;
			fd.filter.categoryBits = 4;
			// Dividing by numRays keeps the total particle mass the same for any ray count: 20
			// rays give a density of 5000 each.
			fd.density = 100000f / numRays;
			fd.friction = 0;
			fd.restitution = 0.99f;
			// A shared negative group index keeps the particles from colliding with one another.
			fd.filter.groupIndex = -1;
			pbody.createFixture(fd).setUserData(GulelStone.userData);
			circleShape.dispose();
		}
	}

	public boolean isExploded() {
		return exploded;
	}

	/**
	 * x and y are in meters, while radius is in pixels and divided by PPM, so the 7 passed by
	 * Gulel becomes 7 / PPM.
	 */
	public void createBomb(World world, float x, float y, float width, float height, float radius, float density) {
		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.DynamicBody;
		bdef.position.x = x;
		bdef.position.y = y;
		bdef.bullet = true;
		Body body = world.createBody(bdef);

		FixtureDef fdef = new FixtureDef();
		CircleShape cshape = new CircleShape();
		cshape.setRadius(radius / Box2dVars.PPM);
		fdef.shape = cshape;
		fdef.density = density;
		fdef.restitution = 0.7f;// Elasticity
		fdef.friction = 1;
		fdef.filter.categoryBits = Box2dVars.BIT_BULLET;
		fdef.filter.maskBits = 14; // collide with
		body.createFixture(fdef);
		cshape.dispose();

		setBody(body);

		// The sprite is chosen after the body, from stone_type as already set: "stone" gets the
		// mortar_bomb region, anything else the bomb region.
		if (stone_type.equalsIgnoreCase("stone"))
			set(new Sprite(AssetLoader.menu_atlas.findRegion("mortar_bomb")));
		else
			set(new Sprite(AssetLoader.menu_atlas.findRegion("bomb")));

	}

	public void setExploded(boolean exploded) {
		this.exploded = exploded;
	}

	public int getExplode_count() {
		return explode_count;
	}

	public void setExplode_count(int explode_count) {
		this.explode_count = explode_count;
	}

	/**
	 * Only bomb-type stones explode on this trigger, and setActivated also requires the stone to
	 * be released and not yet exploded.
	 */
	public void setAction() {
		if (stone_type.equalsIgnoreCase("bomb"))
			setActivated();
	}

	public void setActivated() {

		if (!exploded && isReleased) {
			isActivated = true;
		}

	}

	public void destroyParticles() {

		for (Body bd : particles) {
			bd.getWorld().destroyBody(bd);

		}

		// After an explosion, updateExplosion has already destroyed the body, so it is destroyed
		// here only if the stone never exploded.
		if (!exploded)
			this.body.getWorld().destroyBody(body);
		particles.clear();
		isDestroyed = true;

	}

	public boolean isDestroyed() {

		return isDestroyed;
	}

	@Override
	public void reset() {
		init();

	}

	/**
	 * Resets flags and timers only; the body, center and particle list are left as they are.
	 */
	public void init() {

		isDestroyed = false;
		isActivated = false;
		exploded = false;
		isAnimationfinished = false;
		explode_count = 0;
		isReleased = false;
		release_count = 0;
		destroyStone = false;
		this.time = 0;
		this.soundCount = 0;
	}

	public boolean isAnimationfinished() {

		return this.isAnimationfinished;
	}

}
