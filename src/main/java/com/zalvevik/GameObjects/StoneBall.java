/*
 * Stone balls are circular Box2D bodies that carry their StoneBall as user data. They are built
 * either from every "stone_ball" object in a map's "objects" layer or from one named template
 * placed at a given point. setAction only raises a flag; the next update saves the centre, plays
 * the hit sound, destroys the body and marks the ball exploded. After that, draw starts the stone
 * particle effect once at that centre and update counts frames until it removes any spawned
 * particles and reports the ball destroyed.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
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
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class StoneBall extends GameObject {
	public static final String userData = "Stone_ball";
	
	
	/**
	 * Set once update has destroyed the body; from then on draw, update and destroyParticles treat
	 * the main body as gone.
	 */
	boolean exploded ;

	boolean isActivated = false;
	
	Body body;
	/**
	 * Blast centre in meters, used by draw and explode, so setBody must run before either of them.
	 */
	private Vector2 center;
	private List<Body> particles = new ArrayList<Body>();
	
	/**
	 * Counts updates since the explosion, including the one that caused it, and drives the removal
	 * in update.
	 */
	private int explode_count = 0;
	private float time = 0f;
	
	private boolean setParticlesAndScore = false;
	
	public StoneBall() {
		super(new Sprite(AssetLoader.menu_atlas.findRegion("stone_ball")));
		explode_count = 0; 
	}
	
	@Override
	public void draw(Batch batch) {
		if(exploded && !setParticlesAndScore){
			// The centre is in meters, so it is scaled by PPM into the pixel space the effect is
			// placed in.
			ParticlesManager.stone_particlesManager.setParticleEffect(center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);
			
			setParticlesAndScore = true;
		}
	}
	
	public void setBody(Body body) {
		this.body = body;
		this.center = this.body.getWorldCenter();
	}

	@Override
	public void update(World world, float delta) {
		if(isActivated){
			// Copied before the body is destroyed below, so center keeps the last position without
			// relying on a destroyed body.
			center = body.getWorldCenter().cpy();
			
			Sprite sprite = new Sprite(AssetLoader.menu_atlas.findRegion("stone_ball"));
			sprite.setRotation(getRotation());
			this.set(sprite);

			Constants.playSound(AssetLoader.ball_hit_sound);
	        
			world.destroyBody(body);
			
			exploded = true;
		
			time = 0;
			isActivated = false;
		}
		
		// Worked count: the exploding update raises explode_count to 1 and each later update adds
		// one, so this check first passes on the eleventh update (counting the exploding one),
		// when the count is 10.
		if(explode_count > 9){
			destroyParticles(world);
			isDestroyed = true;
		}
		
		if(exploded){
			time += delta;
			explode_count++;
			
		}
	}

	
	
	/**
	 * Scans the "objects" layer and builds one ball for each object whose "type" property is
	 * "stone_ball"; objects with no type are skipped.
	 */
	public static List<StoneBall> generateObjects(World world,
			TiledMap tiledMap, MapBodyManager mapBodyManager){
		List<StoneBall> stoneBalls = new ArrayList<StoneBall>();
		
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		Iterator<MapObject> objectIt = objects.iterator();
		
		while(objectIt.hasNext()){
			MapObject obj = objectIt.next();
			
			String type = obj.getProperties().get("type", String.class);
			if(type != null){
				if(type.equals("stone_ball")){
					StoneBall stoneBall = new StoneBall();
					
					// x and y are the bottom-left corner of the map rectangle in pixels; rotation
					// defaults to 0.
					float x = obj.getProperties().get("x", float.class);
					float y = obj.getProperties().get("y", float.class);
					float width = obj.getProperties().get("width", float.class);
					float height = obj.getProperties().get("height", float.class);
					float rotation = obj.getProperties().get("rotation", 0f, float.class);
					
					// Flags arrive as strings defaulting to "false", so a missing property gives a
					// dynamic ball that can rotate.
					Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", "false", String.class));
					boolean fixedRotation = Boolean.parseBoolean(obj.getProperties().get("fixedRotation", "false", String.class));
					
					// Float.parseFloat accepts the trailing f, so the default "10f" parses to 10.
					float density = Float.parseFloat(obj.getProperties().get("newDensity", "10f", String.class));
					float restitution = Float.parseFloat(obj.getProperties().get("restitution", ".1", String.class));
					
					BodyDef bdef = new BodyDef();
					bdef.type = BodyDef.BodyType.StaticBody;
					//accounts for offset in placement(rectangle bounds point to bottom left corner for tiled bounds)
					bdef.position.x = (width/2 + x)/Box2dVars.PPM;
					// Example: x=64 and width=32 put the centre at 80 pixels, which is then
					// divided by PPM to get meters.
					bdef.position.y = (height/2 + y)/Box2dVars.PPM;
					Body new_body = world.createBody(bdef);

					FixtureDef fdef = new FixtureDef();
					CircleShape cshape = new CircleShape();
					// The radius comes from width alone; height only shifts the vertical position.
					cshape.setRadius(width/2/Box2dVars.PPM);
					fdef.shape = cshape;
					fdef.density = density;
					fdef.restitution = restitution;
					fdef.friction = 1f;
					fdef.filter.categoryBits = 4;
					new_body.createFixture(fdef);
					// createFixture copies the shape, so the native shape can be disposed straight
					// away.
					cshape.dispose();

					if(fixedRotation)
						new_body.setFixedRotation(true);

					new_body.setUserData(stoneBall);
					Box2dVars.rotateObject(new_body, x, y, width, height, rotation);

					if(isStatic)
						new_body.setType(BodyDef.BodyType.StaticBody);
					else
						new_body.setType(BodyDef.BodyType.DynamicBody);
					stoneBall.setBody(new_body);
					
					stoneBalls.add(stoneBall);
				}
			}
		}
		return stoneBalls;
	}

	
	/**
	 * Builds one ball from the layer object named stoneballType, used as a template; that name
	 * must exist, because its properties are read at once with no check.
	 */
	public static StoneBall generateObjects(String stoneballType, World world,
			 MapBodyManager mapBodyManager, float x, float y) {
			MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
			MapObjects objects = layer.getObjects();
			
			MapObject obj = objects.get(stoneballType);
			
			
			StoneBall stoneBall = new StoneBall();
					
			float width = obj.getProperties().get("width", float.class);
			float height = obj.getProperties().get("height", float.class);
			float rotation = obj.getProperties().get("rotation", 0f, float.class);
			
			Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", "false", String.class));
			boolean fixedRotation = Boolean.parseBoolean(obj.getProperties().get("fixedRotation", "false", String.class));
			
			float density = Float.parseFloat(obj.getProperties().get("newDensity", "10f", String.class));
			float restitution = Float.parseFloat(obj.getProperties().get("restitution", ".1", String.class));
			
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;
			// Unlike the map scan, x and y are already the centre, so they are only converted to
			// meters.
			bdef.position.x = x/Box2dVars.PPM;
			bdef.position.y = y/Box2dVars.PPM;
			Body new_body = world.createBody(bdef);

			FixtureDef fdef = new FixtureDef();
			CircleShape cshape = new CircleShape();
			cshape.setRadius(width/2/Box2dVars.PPM);
			fdef.shape = cshape;
			fdef.density = density;
			fdef.restitution = restitution;
			fdef.friction = 1f;
			fdef.filter.categoryBits = 4;
			new_body.createFixture(fdef);
			cshape.dispose();

			if(fixedRotation)
				new_body.setFixedRotation(true);

			new_body.setUserData(stoneBall);

			if(isStatic)
				new_body.setType(BodyDef.BodyType.StaticBody);
			else
				new_body.setType(BodyDef.BodyType.DynamicBody);
			
			stoneBall.setBody(new_body);
			
		return stoneBall;
	}

	@Override
	public Body getBody() {
		return body;
	}


	
	/**
	 * Spawns num particle bodies at center, each fired outward along an evenly spaced direction at
	 * speed force; they stay in particles until destroyParticles removes them.
	 */
	public void explode(int num, World world, float force){
		
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();

        //Create multiple particles
        for(int i=0; i<num; i++){
            // The direction is (sin, cos) of the angle, so i=0 points straight up; with num=4 the
            // particles go up, right, down and left.
            float angle = (i/(float)num)*360*Constants.DEGTORAD;
            Vector2 rayDir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));

            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true; // rotation not necessary
            bd.bullet = true; // prevent tunneling at high speed
            bd.linearDamping = 10f; // drag due to moving through air
            bd.gravityScale = 0; // ignore gravity
            bd.position.set(center); // start at blast center
            bd.linearVelocity.set(rayDir.scl(force));
            Body pbody = world.createBody(bd);
            particles.add(pbody);
            
            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(.025f);
            fd.shape = circleShape;
            
            fd.filter.categoryBits = 4;
            // All particles share one radius, so splitting 100 across num keeps their total mass
            // the same for any count.
            fd.density = 100f / num;
            fd.friction = 0f;
            fd.restitution = .99f;
            // A shared negative group index stops the particles from colliding with one another.
            fd.filter.groupIndex = -1;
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
		// Ignored once exploded, so a ball can be set off only once.
		if(!exploded)
			isActivated  = true;
	}

	/**
	 * Destroys every particle body and empties the list; the ball's own body is destroyed here
	 * only if update has not already done so, so it is never destroyed twice.
	 */
	public void destroyParticles(World world){
		for(Body bd: particles){
			world.destroyBody(bd);
		}
		
		if(!exploded)
			world.destroyBody(body);
		
		particles.clear();
	}
	
	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}
}
