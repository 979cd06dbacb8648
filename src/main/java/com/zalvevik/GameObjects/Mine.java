/*
 * Models a mine that blows up once triggered. The list factory loads every map object typed
 * "mine", while the single factory clones a named template centered on a point; both hand the body
 * to setBody. setAction arms the mine. The next update copies its center, fires radial particle
 * bodies, plays the bomb sound, destroys its own body and starts the explosion clock. draw then
 * plays the explosion animation at that center until update tears down the particles and flags the
 * mine destroyed.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Mine extends GameObject{

	public static final String userData = "Mine";
	Body body;
	private Vector2 center;
	boolean exploded;
	
    //Particles
	boolean isActivated = false;
	private List<Body> particles = new ArrayList<Body>();
	private float explode_count=0;
    private float time=0f;
    private Animation<TextureRegion> animation;
	
	public Mine() {
		super(new Sprite(AssetLoader.menu_atlas.findRegion("mine")));
	    explode_count=0;
	    animation = new Animation(0.1f, AssetLoader.explosion_regions);  
	}
	
	@Override
	public void draw(Batch batch){
		if(exploded){
	        // Draws only after the explosion: a 64×64 frame centered on the blast point,
	        // converting world units to pixels with PPM and offsetting by half the size.
	        batch.draw(animation.getKeyFrame(time, false), center.x*Box2dVars.PPM - 32, center.y*Box2dVars.PPM - 32, 64, 64);
		}
	}

	/**
	 * Forces the body dynamic and re-points its user data at this mine, so factories may pass any
	 * body type.
	 */
	public void setBody(Body newBody) {
		this.body = newBody;
		this.center=body.getWorldCenter();
		body.setType(BodyType.DynamicBody);
		body.setUserData(this);
	}

	@Override
	public void update(World world,float delta) {
		//Exploding
		if(isActivated ){
			this.center=body.getWorldCenter().cpy();
			Sprite temp = new Sprite(AssetLoader.menu_atlas.findRegion("mine"));
			temp.setRotation(getRotation());
			set(temp);

			explode(25, world, 10f);
			Constants.playSound(AssetLoader.bomb_sound);
			world.destroyBody(body);
			exploded = true;
			time=0;
			isActivated=false;
		}

		//Animations
		if( animation.isAnimationFinished( time ) || explode_count>0.25f ){
			destroyParticles(world);
			this.isDestroyed=true;
		}
		
		if(exploded){
			time += delta;
			explode_count+=delta;
		}
		
	}
	
	/**
	 * Reads x, y, width and height by casting, so each must be stored as a float; a missing one
	 * throws on unboxing. Rotation defaults to 0.
	 */
	public static List<Mine> generateObjects(World world, TiledMap tiledMap,MapBodyManager mapBodyManager) {
	    List<Mine> mines = new ArrayList<Mine>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		Iterator<MapObject> objectIt = objects.iterator();

		while (objectIt.hasNext()) {
			MapObject obj = objectIt.next();
			String type = (String) obj.getProperties().get("type");

			if (type != null && type.equals("mine")) {
		
				Mine mine = new Mine();

				Body new_body = mapBodyManager.createPhysicsForObject(world,obj,true);

				float x = (float) obj.getProperties().get("x");
				float y = (float) obj.getProperties().get("y");
				float width = (float) obj.getProperties().get("width");
				float height = (float) obj.getProperties().get("height");
				float rotation = obj.getProperties().get("rotation", Float.valueOf(0), Float.class).floatValue();

				new_body.setUserData(mine);
				Box2dVars.rotateObject(new_body, x, y,width,height,rotation);

				mine.setBody(new_body);
				mines.add(mine);
			}
		}

		return mines;
	}
	
	/**
	 * Looks up the template by object name, so type must name an object in the objects layer or
	 * obj is null. The given point is the center: x = 100 with width 40 places the body's corner
	 * at 80.
	 */
	public static Mine generateObjects(String type, World world, MapBodyManager mapBodyManager,float x,float y) {

		MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		MapObject obj = objects.get(type);
				
		Mine mine = new Mine();
		
		mine.width = (float) obj.getProperties().get("width");
	    mine.height = (float) obj.getProperties().get("height");

	    float posX = x - mine.width / 2;
        float posY = y -mine.height / 2;

		Body new_body = mapBodyManager.createPhysicsForObject(world,obj,true,posX,posY);

		mine.rotation = obj.getProperties().get("rotation", Float.valueOf(0), Float.class).floatValue();

		new_body.setUserData(mine);
		Box2dVars.rotateOnly(new_body, posX,posY, mine.width, mine.height, mine.rotation);
       
		mine.setBody(new_body);
		
		return mine;
	}


	@Override
	public Body getBody() {
		return body;
	}
	
	public void explode(int numRays, World world,float blastPower) {
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();
		for (int i = 0; i < numRays; i++) {
			// Rays are spread evenly; with 25 rays each is 14.4 degrees apart. i = 0 points along
			// +y because sine feeds x and cosine feeds y.
			float angle = (float) i / numRays * 360 * MathUtils.degreesToRadians;
			Vector2 rayDir = new Vector2((float) Math.sin(angle),
					(float) Math.cos(angle));

			bd.type = BodyType.DynamicBody;
			bd.fixedRotation = true; // rotation not necessary
			bd.bullet = true; // prevent tunneling at high speed
			bd.linearDamping = 10; // drag due to moving through air
			bd.gravityScale = 0; // ignore gravity
			bd.position.set(center); // start at blast center
			bd.linearVelocity.set(rayDir.scl(blastPower));
			Body pbody = world.createBody(bd);
			particles.add(pbody);

			CircleShape circleShape = new CircleShape();
			circleShape.setRadius(1f/40);
			fd.shape = circleShape;
			fd.filter.categoryBits = 4;
			// Total mass stays fixed however many rays are used: 25 rays give each particle
			// density 600.
			fd.density = 15000f / numRays;
			fd.friction = 0;
			fd.restitution = 0.99f;
			fd.filter.groupIndex = -1; // particles should not collide with each other

			pbody.createFixture(fd).setUserData(userData);

			pbody.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));

			circleShape.dispose();
		}
	}

	public boolean isExploded() {
		return exploded;
	}
	
	@Override
	public void setAction() {
		
		// Ignored after the explosion, so a second trigger cannot fire the blast twice.
		if(!exploded){
			isActivated = true;
		}
	}

	public void destroyParticles(World world) {
		for (Body bd : particles) {
			world.destroyBody(bd);
		}
		// The mine's own body is only still in the world when it never exploded; the explosion
		// path already destroyed it.
		if(!this.exploded)world.destroyBody(body);
		particles.clear();
	}

	@Override
	public boolean isDestroyed() {
		return this.isDestroyed;
	}
}
