/*
 * Crystal object that sits in the physics world as a rectangular Box2D body and bursts when
 * triggered. Bodies come from one of two generateObjects factories: one scans a map's "objects"
 * layer for objects of type "egg", the other builds a box from the "egg" template at a given point
 * and applies its rotation. Each factory ends with setBody, which stores the body and its centre.
 * setAction sets a flag; the following update destroys the body, plays the splash sound and starts
 * counting frames. draw launches the particle effect once, and after about ten updates update
 * removes the ray particles and flags the object as destroyed.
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
import com.badlogic.gdx.physics.box2d.PolygonShape;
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

public class CrystalSquare extends CrystalObject{
	public static final String userData = "Egg";
	Body body;
	private Vector2 center;
	/**
	 * Set on the update that consumes the activation flag and never cleared here, so it gates the
	 * particle effect, the counter and the body check in destroyParticles.
	 */
	boolean exploded;
	boolean isActivated = false;
	private List<Body> particles = new ArrayList<Body>();
	/**
	 * Number of updates since the explosion; more than 9 triggers teardown in update.
	 */
	private int explode_count = 0;
	private float time = 0;
	private boolean isSetParticlesAndScore = false;
	GameWorld gameWorld;
	/**
	 * The "apple" atlas region is the initial sprite; the GameWorld reference is kept for
	 * destroyParticles.
	 */
	public CrystalSquare(GameWorld world) {
		super(new Sprite(AssetLoader.menu_atlas.findRegion("apple")));
	
		explode_count = 0;
		gameWorld = world;
	}
	@Override
	public void draw(Batch batch)
	{
		// The sprite itself is never drawn here; the flag ensures the particle effect is started
		// only once, at the centre converted from metres to pixels by multiplying by PPM.
		if(exploded && !isSetParticlesAndScore)
		{
			ParticlesManager.fruit_particlesManager.setParticleEffect(center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);
			isSetParticlesAndScore = true;		
		}
	}
	
	public void setBody(Body newBody)
	{
		body = newBody;
		// explode and draw read center, so this must run before either of them.
		center = body.getWorldCenter();
	}
	@Override
	public void update(World world,float delta)
	{
		if(isActivated)
		{
			// A copy is stored so center still holds the activation position after the body is
			// destroyed below.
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
		// Activation runs before this check, so the counter reaches 1 on the activation update and
		// the check first passes on the 11th update, when it reads 10.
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
	public static List<CrystalSquare> generateObjects(GameWorld gameworld, TiledMap tiledMap,MapBodyManager mapBodyManager)
	{
		List<CrystalSquare> crystals = new ArrayList<CrystalSquare>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		Iterator<MapObject> objectIt = objects.iterator();
		while(objectIt.hasNext())
		{
			MapObject obj = objectIt.next();
			// Objects with no "type" property are skipped; only "egg" creates a crystal.
			String type = (String) obj.getProperties().get("type");
			if(type != null)
			{
				if(type.equals("egg"))
				{
					CrystalSquare crystal = new CrystalSquare(gameworld);
					
					Body new_body = mapBodyManager.createPhysicsForObject(gameworld.getWorld() , obj,true);
					// The cast reads x, y, width and height directly, so every egg object needs
					// them as Float properties.
					float x = (Float) obj.getProperties().get("x");
					float y = (Float) obj.getProperties().get("y");
					float width = (Float) obj.getProperties().get("width");
					float height = (Float) obj.getProperties().get("height");
					float rotation = obj.getProperties().get("rotation",0f,Float.class);
					// Defaults to "true"; any other string parses as false, giving a dynamic body.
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
	 * Only the size, rotation and isStatic flag come from the map object named "egg" in
	 * GameWorld.mapObjectsTiledMap; x and y give the new body's position in pixels.
	 */
	public static CrystalSquare generateObjects(GameWorld gameWorld, MapBodyManager mapBodyManager, float x, float y) {
		MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
		MapObject	obj = layer.getObjects().get("egg");
		CrystalSquare item = new CrystalSquare(gameWorld);
		
		float width = (Float) obj.getProperties().get("width");
		float height = (Float) obj.getProperties().get("height");
		float rotation = obj.getProperties().get("rotation",0f,Float.class);
		Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic","true", String.class));
		//Set up Body Definition
		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.StaticBody;
		// Division by PPM converts pixels to Box2D metres.
		bdef.position.x = x/Box2dVars.PPM;
		bdef.position.y = y/Box2dVars.PPM;
		//Create the body in the world
		Body new_body = gameWorld.getWorld().createBody(bdef);
		FixtureDef fdef = new FixtureDef();
		//Create Box Shape
		PolygonShape poly = new PolygonShape();
		// setAsBox takes half extents, so a 64 by 32 pixel template gives half sizes of 32 / PPM
		// and 16 / PPM metres.
		poly.setAsBox((width*0.5f) / Box2dVars.PPM, (height*0.5f) / Box2dVars.PPM);
		//Create a fixture definition to apply our shape to
		fdef.shape = poly;
		fdef.density = 1f;
		fdef.friction = 1f;
		fdef.filter.categoryBits = 4;
		
		//Apply the fixture definition
		new_body.createFixture(fdef);
		//Dispose of the temporary Box Shape we created
		poly.dispose();
		new_body.setUserData(item);
		// The template's rotation is applied after the fixture exists and before the body type is
		// finally chosen.
		Box2dVars.rotateOnly(new_body, x, y, width, height, rotation);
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
			// Ray angles are evenly spaced over 360 degrees: with numRays 8, i = 2 gives 90
			// degrees, which gives direction (1, 0).
			float angle = (i / (float) numRays) * 360 * MathUtils.degreesToRadians;
			Vector2 rayDir = new Vector2( (float)Math.sin(angle), (float)Math.cos(angle));
			
			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true; // rotation not necessary
			bd.bullet = true; // prevent tunneling at high speed
			bd.linearDamping = 10; // drag due to moving through air
			bd.gravityScale = 0; // ignore gravity
			bd.position.set(center);//  start from crystal center
			// A unit direction times blastPower means every particle starts at speed blastPower.
			bd.linearVelocity.set(rayDir.scl(blastPower)); // throw away from crystal center

			Body pbody = world.createBody(bd); 
			// Tracked so destroyParticles can destroy all of them together.
			particles.add(pbody);

			CircleShape circleShape = new CircleShape(); 
			circleShape.setRadius(0.025f);

			fd.shape = circleShape;
			fd.filter.categoryBits = 4;
			// Per-ray density shrinks as rays are added, keeping the sum at 100, for example 10
			// rays of 10 each.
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
		// After the explosion this does nothing, and several calls before the next update still
		// trigger only one activation.
		if(!exploded)
		{
			isActivated = true;
		}
		
	}
	public void destroyParticles(World world)
	{
		for(Body bd: particles)
			world.destroyBody(bd);
		// After an explosion the body is already gone from update, so only a never-exploded
		// crystal has its body destroyed here.
		if(!exploded)
		{
			world.destroyBody(body);
		}
		particles.clear();
		// Resets the GameWorld game-over flag once the particles are removed.
		gameWorld.setGameOver(false);
	}
	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}

}
