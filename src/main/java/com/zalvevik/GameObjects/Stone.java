/*
 * Models a breakable block. One factory builds a stone by shape name, either from a body made by
 * createPhysicsForObjectWithFixture or from a template object centered on a point; the other loads
 * every map object typed "stone". setAction arms it. The next update copies its center, plays the
 * hit sound, destroys its body and marks it exploded. draw then starts one particle effect at that
 * center, and ten updates after the explosion the stone cleans up and flags itself destroyed.
 */
package com.zalvevik.GameObjects;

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
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Stone extends GameObject{

	public static final String userData = "Stone";
	Body body;
	private Vector2 center;
	boolean exploded;
	
    //Particles
	boolean isActivated = false;
	private List<Body> particles = new ArrayList<Body>();
	private int explode_count=0;
    private float time=0f;
    /**
     * Guards draw so the particle effect starts once per explosion rather than every frame.
     */
    private boolean setParticlesAndScore = false;
    
    /**
     * Region name pools: constructors given one of these arrays pick a single name through
     * Constants.getRandom.
     */
    public static String[] stone_v_images = {"stone_v","stone_v_green","stone_v_gray","stone_v_brown","stone_v_light_brown"};
    public static String[] box_images = {"stone","stone_green","stone_gray","stone_brown","stone_light_brown"};
	
	public Stone(String regionName) {
		super(new Sprite(AssetLoader.menu_atlas.findRegion(regionName)));
	    explode_count=0;
	}
	
	public Stone(String regionName[]) {
		super(new Sprite(AssetLoader.menu_atlas.findRegion(Constants.getRandom(regionName))));
		explode_count=0;
	}
	
	@Override
	public void draw(Batch batch){
		// Converts the saved world-space center to pixels with PPM; this method does not draw the
		// stone's sprite.
		if(exploded && !setParticlesAndScore){
			ParticlesManager.stone_particlesManager.setParticleEffect(center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);
			setParticlesAndScore = true;
		}
	}
	

	/**
	 * Unlike Mine, keeps the body type and user data the factory set; center refers to the body's
	 * world center until update copies it.
	 */
	public void setBody(Body newBody) {
		this.body = newBody;
		this.center=body.getWorldCenter();
	}

	@Override
	public void update(World world,float delta) {
		super.update(world, delta);
		
		//Exploding
		if(isActivated ){
			// Copied before destroyBody below so draw keeps a usable position once the body is
			// gone.
			this.center=body.getWorldCenter().cpy();
			Constants.playSound(AssetLoader.ball_hit_sound);
			world.destroyBody(body);
			setExploded(true);
			time=0;
			isActivated=false;
		}
		
		// Counts updates, not seconds. The activating update leaves the count at 1 and the tenth
		// brings it to 10. The eleventh passes this test and cleans up, whatever the frame times.
		if(explode_count>9){
			destroyParticles(world);
			this.isDestroyed=true;
		}
		
		if(exploded){
			time += delta;
			explode_count++;
		}
		
	}
	
	public static Stone generateObjects(String stoneType,World world, MapBodyManager mapBodyManager,float x,float y) {
		Stone stone;
		Body new_body = null;

		MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();

		// Straight pieces, the dot and unknown types get a region from a pool and fall through to
		// the template path below. The lr, l, k, zr and z shapes get a fixed region and a body
		// built from the same-named objects by createPhysicsForObjectWithFixture.
		if(stoneType.equalsIgnoreCase("stone_v") || stoneType.equalsIgnoreCase("stone_h") || stoneType.equalsIgnoreCase("stone__i")){
			stone = new Stone(stone_v_images);
		}else  if(stoneType.equalsIgnoreCase("stone__lr")){
			stone = new Stone("lr");
			new_body = mapBodyManager.createPhysicsForObjectWithFixture(world, objects, "stone__lr", true); 
		}else if(stoneType.equalsIgnoreCase("stone__l")){
			stone = new Stone("l");
			new_body = mapBodyManager.createPhysicsForObjectWithFixture(world, objects, "stone__l", true); 
		}else if(stoneType.equalsIgnoreCase("stone__dot")){
			stone = new Stone(box_images);
		}else if(stoneType.equalsIgnoreCase("stone__k")){
			stone = new Stone("k");
			new_body = mapBodyManager.createPhysicsForObjectWithFixture(world, objects, "stone__k", true); 
		}else if(stoneType.equalsIgnoreCase("stone__zr")){
			stone = new Stone("zr");
			new_body = mapBodyManager.createPhysicsForObjectWithFixture(world, objects, "stone__zr", true); 
		}else if(stoneType.equalsIgnoreCase("stone__z")){
			stone = new Stone("z");
			new_body = mapBodyManager.createPhysicsForObjectWithFixture(world, objects, "stone__z", true); 
		}else{
			stone = new Stone(box_images);
		}
		
		//only for simple objects
		MapObject obj=null;
		// A template is looked up only when no fixture-built body exists. If stoneType names
		// neither a handled shape nor an object in the layer, new_body stays null and setUserData
		// below throws.
		if(new_body==null)
		    obj = objects.get(stoneType);
			
        if(obj!=null){
    		stone.width = (float) obj.getProperties().get("width");
    	    stone.height = (float) obj.getProperties().get("height");
    	    
    	    // x and y are the center: the body's corner sits half the width and half the height
    	    // away.
    	    new_body = mapBodyManager.createPhysicsForObject(world,obj,true,x - stone.width / 2,y - stone.height / 2);

			stone.rotation = obj.getProperties().get("rotation", Float.valueOf(0), Float.class).floatValue();
			
			// Property strings are parsed with defaults: static, fixed rotation and zero
			// restitution when absent. Restitution is applied to the first fixture only.
			Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic",  "true",String.class));
			boolean fixedRotation = Boolean.parseBoolean(obj.getProperties().get("fixedRotation", "true",String.class));
			Float.parseFloat(obj.getProperties().get("newDensity", "1f",String.class));
			float restitution = Float.parseFloat(obj.getProperties().get("restitution", "0f",String.class));

			if(fixedRotation) new_body.setFixedRotation(true);
			new_body.getFixtureList().get(0).setRestitution(restitution);

			if(isStatic){
				new_body.setType(BodyType.StaticBody);
			}else{
				new_body.setType(BodyType.DynamicBody);
			}

			// Rotates using the center point x, y rather than the corner.
			Box2dVars.rotateOnly(new_body, x,y, stone.width, stone.height, stone.rotation);
        }
       
		new_body.setUserData(stone);
		stone.setBody(new_body);
        return stone;
	}

	/**
	 * Map stones default to restitution 0.1 instead of 0, and all use the box region pool; x, y,
	 * width and height must be stored as floats.
	 */
	public static List<Stone> generateObjects(World world, TiledMap tiledMap,MapBodyManager mapBodyManager) {
	    List<Stone> stones = new ArrayList<Stone>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		Iterator<MapObject> objectIt = objects.iterator();

		while (objectIt.hasNext()) {
			MapObject obj = objectIt.next();
			String type = (String) obj.getProperties().get("type");

			if (type != null && type.equals("stone")) {
		
				Stone stone = new Stone(box_images);

				Body new_body = mapBodyManager.createPhysicsForObject(world,obj,true);

				float x = (float) obj.getProperties().get("x");
				float y = (float) obj.getProperties().get("y");
				float width = (float) obj.getProperties().get("width");
				float height = (float) obj.getProperties().get("height");
				float rotation = obj.getProperties().get("rotation", Float.valueOf(0), Float.class).floatValue();
				
				Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic",  "true",String.class));
				boolean fixedRotation = Boolean.parseBoolean(obj.getProperties().get("fixedRotation", "true",String.class));
				Float.parseFloat(obj.getProperties().get("newDensity", "10f",String.class));
				float restitution = Float.parseFloat(obj.getProperties().get("restitution", "0.1",String.class));
				

				if(fixedRotation) new_body.setFixedRotation(true);
				new_body.getFixtureList().get(0).setRestitution(restitution);

				new_body.setUserData(stone);

				Box2dVars.rotateObject(new_body, x, y,width,height,rotation);
				
				if(isStatic){
					new_body.setType(BodyType.StaticBody);
				}else{
					new_body.setType(BodyType.DynamicBody);
				}
				
				stone.setBody(new_body);
				stones.add(stone);
			}
		}

		return stones;
	}

	@Override
	public Body getBody() {
		return body;
	}
	
	/**
	 * Same radial burst as in Mine, but the particles are much lighter: density is 100 / numRays,
	 * so 25 rays give density 4 each. The fixtures carry no user data.
	 */
	public void explode(int numRays, World world,float blastPower) {
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();
		for (int i = 0; i < numRays; i++) {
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
			fd.density = 100f / numRays;
			fd.friction = 0;
			fd.restitution = 0.99f;
			fd.filter.groupIndex = -1; // particles should not collide with each other

			pbody.createFixture(fd);
			pbody.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));

			circleShape.dispose();
		}
	}

	public boolean isExploded() {
		return exploded;
	}

	/**
	 * Setting this true from outside also stops destroyParticles from destroying the body, since
	 * that method treats an exploded stone's body as already gone.
	 */
	public void setExploded(boolean exploded) {
		this.exploded = exploded;
	}



	/**
	 * Number of updates since the explosion, compared against 9 in update.
	 */
	public int getExplode_count() {
		return explode_count;
	}

	public void setExplode_count(int explode_count) {
		this.explode_count = explode_count;
	}

	@Override
	public void setAction() {
		// Arms only an unexploded stone, so repeated triggers are ignored.
		if(!exploded){
			isActivated = true;
		}
	}

	public void destroyParticles(World world) {
		for (Body bd : particles) {
			world.destroyBody(bd);
		}
		// Only an unexploded stone still owns a live body; the explosion path already destroyed
		// it.
		if(!this.exploded)world.destroyBody(body);
		particles.clear();
	}

	@Override
	public boolean isDestroyed() {
		return this.isDestroyed;
	}
}
