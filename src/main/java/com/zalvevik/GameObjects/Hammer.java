/*
 * Keeps one tiny kinematic sensor circle in the Box2D world that moveTo teleports and that update
 * sends back to the origin a little after reset is called. createBody must run first: moveTo skips
 * a null body, while destroyPhysics assumes one exists.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.superclasses.GameObject;

public class Hammer extends GameObject {

	public static final String userData = "Touch_ball";
	Body body;
	private Vector2 center;
	/**
	 * Raised by reset and cleared by update once the delayed return to the origin has run; while
	 * it is true, time accumulates delta.
	 */
	private boolean needReset;
	
	boolean isActivated = false;
	private int explode_count=0;
    private float time=0f;
    private boolean setParticlesAndScore = false;
    
	public Hammer() {
		super(new Sprite(AssetLoader.menu_atlas.findRegion("stone_ball")));
		explode_count=0;
	}
	
	
	public void reset() {
		needReset=true;
		System.out.println("ToucBall RESET!");
	}


	/**
	 * Scales each coordinate by 2 before dividing by PPM, so x = 50 lands at 100 / PPM world
	 * units; the current angle is kept.
	 */
	public void moveTo(float x, float y) {
		if(body!=null)
			body.setTransform(x*2/Box2dVars.PPM, y*2/Box2dVars.PPM, body.getAngle());
	}
	
	
	public void createBody(World world) {
		BodyDef bdef = new BodyDef();
		
		// Created static at the origin, then switched to kinematic below; forces never move it,
		// and with no velocity set here only setTransform does.
		bdef.type = BodyType.StaticBody;
		bdef.position.x = 0;
		bdef.position.y = 0;

		Body new_body = world.createBody(bdef);
		
		FixtureDef fdef = new FixtureDef();

		CircleShape cshape = new CircleShape();
		cshape.setRadius(0.001f);
		fdef.shape = cshape;

		fdef.restitution = 0f;
		fdef.friction = 1f;
		// A sensor reports contacts without a collision response.
		fdef.isSensor = true;
		fdef.filter.categoryBits = 4;
		new_body.createFixture(fdef);

		cshape.dispose();


		
		new_body.setFixedRotation(true);
		new_body.setUserData(this);
		new_body.setType(BodyType.KinematicBody);
		
		new_body.setGravityScale(0f);

		this.body = new_body;
		this.center=body.getWorldCenter();
	}
    
   
    @Override
	public void update(World world,float delta) {
		// after a reset has been pending for a short while, move back to the origin
		if(time>0.1f){
			moveTo(0,0);
			needReset=false;
		}
		if(needReset)
			time+=delta;
		else
			time=0;
	}
    
	public void destroyPhysics() {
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
		return this.isDestroyed;
	}
	
}
