/*
 * Owns a tiny kinematic sensor body that moveTo can place anywhere and that returns to the world
 * origin shortly after reset. createBody must run before moveTo has any effect and before
 * destroyPhysics, which assumes a body exists.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.superclasses.GameObject;

public class TouchBall extends GameObject {
	public static final String userData = "Touch_ball";
	
	
	boolean isActivated = false;
	
	Body body;
	private Vector2 center;
	
	private int explode_count = 0;
	private float time = 0f;
	
	private boolean setParticlesAndScore = false;
	
	private boolean needReset;
	
	public TouchBall() {
		super(new Sprite(AssetLoader.menu_atlas.findRegion("stone_ball")));
		explode_count = 0; 
	}
	

	public void reset(){
		needReset = true;
		
		System.out.println("ToucBall RESET!");
	}
	
	public void moveTo(float x, float y){
		if(body != null){
			// Coordinates are doubled before dividing by PPM, and the current angle is kept.
			body.setTransform(x*2/Box2dVars.PPM, 2*y/Box2dVars.PPM, body.getAngle());
			
		}
	}
	
	public void createBody(World world){
		BodyDef bdef = new BodyDef();
		
		bdef.type = BodyDef.BodyType.StaticBody;
		bdef.position.x = 0;
		bdef.position.y = 0;
		
		Body new_body = world.createBody(bdef);

		FixtureDef fdef = new FixtureDef();
		CircleShape cshape = new CircleShape();
		cshape.setRadius(.001f);
		fdef.shape = cshape;
		
		fdef.restitution = 0f;
		fdef.friction = 1f;
		// As a sensor, the fixture detects overlaps without pushing other bodies.
		fdef.isSensor = true;
		
		fdef.filter.categoryBits = 4;
		
		new_body.createFixture(fdef);
		cshape.dispose();
		new_body.setFixedRotation(true);
		new_body.setUserData(this);
		
		// A kinematic body moves only by transform or velocity, so gravity and contacts leave it
		// in place.
		new_body.setType(BodyDef.BodyType.KinematicBody);
		
		new_body.setGravityScale(0f);

		this.body = new_body;
		this.center = this.body.getWorldCenter();
	}

	@Override
	public void update(World world, float delta) {
		
		
		// After reset, time grows by delta on each update; at 60 updates per second it passes 0.1
		// after the seventh, and the eighth moves the body to the origin and clears the request.
		if(time > .1f){
			moveTo(0, 0);
		
			needReset = false;
		}
		
		if(needReset){
			time +=delta;
		}else{
			// With no pending reset, the timer stays at zero.
			time = 0;
		}
		
	}

	public void destroyPhysics(){
		System.out.println("ToucBall Destroyeed!");
		body.getWorld().destroyBody(body);
	}


	@Override
	public Body getBody() {
		return body;
	}

	public int getExplode_count() {
		return explode_count;
	}

	public void setExplode_count(int explode_count) {
		this.explode_count = explode_count;
	}

	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}
	

}
