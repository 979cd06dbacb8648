/*
 * Crystal object that sits in the physics world as a circular Box2D body and bursts when
 * triggered. Bodies come from one of two generateObjects factories: one builds every object of
 * type "egg" in a map's "objects" layer, the other clones the "egg" template at a given point.
 * Each factory ends with setBody, which fixes the body and its centre. setAction only raises a
 * flag; the next update removes the body, plays the splash sound and starts a frame counter. draw
 * starts the particle effect once, and about ten updates later update destroys the tracked ray
 * particles and marks the object destroyed.
 */
package com.zalvevik.GameObjects.Crystal;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.superclasses.CrystalObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class CrystalCircle extends CrystalObject{
	public static final String userData = "Egg";
	Body body;
	private Vector2 center;
	/**
	 * Becomes true on the update that handles activation and stays true, so the particle effect,
	 * the frame counter and destroyParticles all key off it.
	 */
	boolean exploded;
	boolean isActivated = false;
	private List<Body> particles = new ArrayList<Body>();
	/**
	 * Counts updates since the explosion; update tears the object down once it passes 9.
	 */
	private int explode_count = 0;
	private float time = 0;
	private boolean isSetParticlesAndScore = false;
	GameWorld gameWorld;
	/**
	 * Starts with the "apple" atlas region as its sprite and keeps the GameWorld so
	 * destroyParticles can reach it later.
	 */
	public CrystalCircle(GameWorld world) {
		super(new Sprite(AssetLoader.menu_atlas.findRegion("apple")));
	
		explode_count = 0;
		gameWorld = world;
	}
	@Override
	public void draw(Batch batch)
	{
		// Draws nothing itself; the flag makes the particle effect start exactly once, on the
		// first draw after the explosion, with centre converted from metres back to pixels by
		// multiplying by PPM.
		if(exploded && !isSetParticlesAndScore)
		{
			ParticlesManager.fruit_particlesManager.setParticleEffect(center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);
			isSetParticlesAndScore = true;		
		}
	}
	
	public void setBody(Body newBody)
	{
		body = newBody;
		// Must be called before explode or draw, which both read center.
		center = body.getWorldCenter();
	}
	@Override
	public void update(World world,float delta)
	{
		if(isActivated)
		{
			// A copy is stored so center keeps the position from activation time after the body is
			// destroyed on the next line.
			center = body.getWorldCenter().cpy();
			Sprite sprite = new Sprite(AssetLoader.menu_atlas.findRegion("apple"));
			sprite.setRotation(getRotation());
			set(sprite);
			Constants.playSound(AssetLoader.fruit_splash_sound);
			world.destroyBody(body);
			exploded = true;
			time = 0;
			isActivated = false;
		}
		// Activation is handled first, so the counter starts on the same frame: the activation
		// update leaves it at 1, and the check first passes on the 11th update, when it reads 10.
		if(explode_count> 9)
		{
			destroyParticles(world);
			isDestroyed = true;
		}
		if(exploded)
		{
			time += delta;
			explode_count++;
		}
	}
	public static List<CrystalCircle> generateObjects(GameWorld gameworld, TiledMap tiledMap,MapBodyManager mapBodyManager)
	{
		List<CrystalCircle> crystals = new ArrayList<CrystalCircle>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		Iterator<MapObject> objectIt = objects.iterator();
		while(objectIt.hasNext())
		{
			MapObject obj = objectIt.next();
			// Objects without a "type" property are skipped; only "egg" produces a crystal.
			String type = (String) obj.getProperties().get("type");
			if(type != null)
			{
				if(type.equals("egg"))
				{
					CrystalCircle crystal = new CrystalCircle(gameworld);
					
					Body new_body = mapBodyManager.createPhysicsForObject(gameworld.getWorld() , obj,true);
					// x, y, width and height are cast directly, so every egg object must carry
					// them as Float values.
					float x = (Float) obj.getProperties().get("x");
					float y = (Float) obj.getProperties().get("y");
					float width = (Float) obj.getProperties().get("width");
					float height = (Float) obj.getProperties().get("height");
					float rotation = obj.getProperties().get("rotation",0f,Float.class);
					// isStatic defaults to "true"; any other string parses as false and makes the
					// body dynamic.
					Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic","true", String.class));
					new_body.setUserData(crystal);
					Box2dVars.rotateObject(new_body,x,y,width,height,rotation);
					if(isStatic)
					{
						new_body.setType(BodyDef.BodyType.StaticBody);
					}
					else
					{
						new_body.setType(BodyDef.BodyType.DynamicBody);
					}
					crystal.setBody(new_body);
					crystals.add(crystal);
				}
			}
		}
		return crystals;
	}
	/**
	 * Uses the map object named "egg" in GameWorld.mapObjectsTiledMap only for its size and
	 * isStatic flag; x and y are the pixel position of the new body.
	 */
	public static CrystalCircle generateObjects(GameWorld gameWorld, MapBodyManager mapBodyManager, float x, float y) {
		MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
		MapObject	obj = layer.getObjects().get("egg");
		CrystalCircle item = new CrystalCircle(gameWorld);
		
		float width = (Float) obj.getProperties().get("width");
		float height = (Float) obj.getProperties().get("height");
		float rotation = obj.getProperties().get("rotation",0f,Float.class);
		Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic","true", String.class));
		//Set up Body Definition
		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.StaticBody;
		// Pixel coordinates are divided by PPM to get Box2D metres.
		bdef.position.x = x/Box2dVars.PPM;
		bdef.position.y = y/Box2dVars.PPM;
		//Create the body in the world
		Body new_body = gameWorld.getWorld().createBody(bdef);
		FixtureDef fdef = new FixtureDef();
		//Create Circle Shape
		CircleShape cshape = new CircleShape();
		// The radius is half the template width in metres, for example a width of 64 pixels gives
		// 32 / PPM.
		cshape.setRadius((width / 2) / Box2dVars.PPM);
		//Create a fixture definition to apply our shape to
		fdef.shape = cshape;
		fdef.density = 1f;
		fdef.friction = 1f;
		fdef.filter.categoryBits = 4;
		
		//Apply the fixture definition
		new_body.createFixture(fdef);
		//Dispose of the temporary Circle Shape we created
		cshape.dispose();
		new_body.setUserData(item);
		if(isStatic)
		{
			new_body.setType(BodyDef.BodyType.StaticBody);
		}
		else
		{
			new_body.setType(BodyDef.BodyType.DynamicBody);
		}
		item.setBody(new_body);
		return item;
	}
	@Override
	public Body getBody()
	{
		return body;
	}
	public void explode(int numRays, World world , float blastPower)
	{
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();
		for (int i = 0; i < numRays; i++) {
			// Rays are spread evenly around the full circle: with numRays 4, i = 1 gives 90
			// degrees, and sin/cos give a direction of (1, 0).
			float angle = (i / (float) numRays) * 360 * MathUtils.degreesToRadians;
			Vector2 rayDir = new Vector2( (float)Math.sin(angle), (float)Math.cos(angle));
			
			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true; // rotation not necessary
			bd.bullet = true; // prevent tunneling at high speed
			bd.linearDamping = 10; // drag due to moving through air
			bd.gravityScale = 0; // ignore gravity
			bd.position.set(center);//  start from crystal center
			// Speed equals blastPower because the direction vector has length 1.
			bd.linearVelocity.set(rayDir.scl(blastPower)); // throw away from crystal center

			Body pbody = world.createBody(bd); 
			// Kept in the list so destroyParticles can remove every ray body later.
			particles.add(pbody);

			CircleShape circleShape = new CircleShape(); 
			circleShape.setRadius(0.025f);

			fd.shape = circleShape;
			fd.filter.categoryBits = 4;
			// Total density stays at 100 whatever the ray count, for example 4 rays get 25 each.
			fd.density = 100/(float)numRays; 
			fd.friction = 0; // particles should not stick to anything
			fd.restitution = 0.99f; // particles should be very bouncy
			fd.filter.groupIndex = -1; // particles should not collide with each other

			pbody.createFixture(fd); 
			pbody.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
			circleShape.dispose();
		}
	}
	public boolean isExploded() {
		return exploded;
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
	@Override
	public void setAction() {
		// Calls after the explosion are ignored, and repeated calls before the next update
		// collapse into one activation.
		if(!exploded)
		{
			isActivated = true;
		}
		
	}
	public void destroyParticles(World world)
	{
		for(Body bd: particles)
			world.destroyBody(bd);
		// Once exploded, the body was already destroyed in update, so it is destroyed here only if
		// that never happened.
		if(!exploded)
		{
			world.destroyBody(body);
		}
		particles.clear();
		// Clears the game-over flag on the GameWorld after the particles are gone.
		gameWorld.setGameOver(false);
	}
	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}

}
