/*
 * Builds spinning wheels from map objects named "wheel_1", "wheel_2" and so on. Each wheel is a
 * dynamic circle held by a zero-length distance joint to a stand body made from the same
 * rectangle. update must be called every frame to drive the spin, draw renders the joint as a
 * thick black line, and attacked swaps the wheel image to red once.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class WheelAttack {
	public static final String userData = "WheelAttack";
	
	float x, y, stand_width, stand_height;
	
	boolean attacked = false;
	
	Body wheel_body, stand_body;
	Joint joint;
	
	public void update(){
		// Setting the velocity on every call keeps the wheel turning clockwise at 20 radians per
		// second whatever hits it.
		wheel_body.setAngularVelocity(-20f);
	}
	
	public void draw(ShapeRenderer shapeRenderer, SpriteBatch batcher){
		// This method begins and ends its own shape batch, so the renderer must not already be
		// begun.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0, 0, 0, 255);
		
		
		// Three lines, the joint line plus copies shifted one pixel down-left and up-right, give a
		// thicker stroke; the anchors are converted from meters to pixels.
		shapeRenderer.line(joint.getAnchorA().x*Box2dVars.PPM, joint.getAnchorA().y*Box2dVars.PPM,
				joint.getAnchorB().x*Box2dVars.PPM, joint.getAnchorB().y*Box2dVars.PPM);
		shapeRenderer.line(joint.getAnchorA().x*Box2dVars.PPM-1, joint.getAnchorA().y*Box2dVars.PPM-1,
				joint.getAnchorB().x*Box2dVars.PPM-1, joint.getAnchorB().y*Box2dVars.PPM-1);
		shapeRenderer.line(joint.getAnchorA().x*Box2dVars.PPM+1, joint.getAnchorA().y*Box2dVars.PPM+1,
				joint.getAnchorB().x*Box2dVars.PPM+1, joint.getAnchorB().y*Box2dVars.PPM+1);
		 
		shapeRenderer.end();
	}
	
	public static List<WheelAttack> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager){
		List<WheelAttack> wheels = new ArrayList<WheelAttack>();

		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		

		
			int count = 1;
		
			// Names are tried in order from 1, and the scan stops at the first missing number, so
			// any wheels after a gap are not built.
			while(objects.get("wheel_"+count) != null){
				
				MapObject wheel_object = objects.get("wheel_"+count);

				float x = wheel_object.getProperties().get("x", float.class);
				float y = wheel_object.getProperties().get("y", float.class);
				float width = wheel_object.getProperties().get("width", float.class);
				float height = wheel_object.getProperties().get("height", float.class);
				
				
				WheelAttack wheel = new WheelAttack();
				//Creating Wheel body
				BodyDef bdef = new BodyDef();
				bdef.type = BodyDef.BodyType.DynamicBody;
				bdef.position.x = (width/2+x)/Box2dVars.PPM;
				// The wheel centre sits on the rectangle's top edge, centred horizontally.
				bdef.position.y = (y+height)/Box2dVars.PPM;
				Body body = world.createBody(bdef);
				
				FixtureDef fdef = new FixtureDef();
				CircleShape cshape = new CircleShape();
				
				cshape.setRadius((height/2)/Box2dVars.PPM);

				fdef.shape = cshape;
				
				fdef.density = 400;
				fdef.restitution = 5f;
				fdef.friction = 1f;
				
				fdef.filter.categoryBits = 4;
				// Box2D lets two fixtures collide only if each mask shares a bit with the other's
				// category; 10 sets bits 2 and 8.
				fdef.filter.maskBits = 10;
				
				body.createFixture(fdef);

				cshape.dispose();
				
				// x and y are reused for the rectangle centre in meters, which setStandBounds
				// stores.
				x = (width/2+x)/Box2dVars.PPM;
				y = (height/2+y)/Box2dVars.PPM;
				//setting Bounds
				wheel.setWheel(body);
				
				
				// Sizes are passed in meters; stand_height must be set before createJoint reads
				// it.
				wheel.setStandBounds(x, y, width/Box2dVars.PPM, height/Box2dVars.PPM);
				
				
				wheel.setStand(mapBodyManager.createPhysicsForObject(world, wheel_object, true)); //creating a stand
				wheel.createJoint(world);
				
				wheels.add(wheel);
				
				count++;
			}
		
		
		return wheels;
	}
	
	private void setStand(Body body){
		stand_body = body;
		stand_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("box")));
	}
	
	private void setWheel(Body body){
		wheel_body = body;
		wheel_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("wheel")));
		
		// The fixture's user data points back to this object, so code holding the wheel fixture
		// can reach it.
		wheel_body.getFixtureList().get(0).setUserData(this);
		
	}
	
	private void createJoint(World world){
		DistanceJointDef jd = new DistanceJointDef();
		jd.bodyA = wheel_body;
		jd.bodyB = stand_body;
		// Anchor B is half the stand height above the stand's centre, which is its top edge and
		// where the wheel was placed; length 0 holds the wheel centre on that point.
		jd.localAnchorB.set(0f, (stand_height/2));
		jd.length = 0;
		joint = world.createJoint(jd);
	}
	
	public void setStandBounds(float x, float y, float width, float height){
		this.x = x;
		this.y = y;

		stand_height = height;
		stand_width = width;
		
	}
	
	public void destroyPhysics(World world){
		// Box2D also destroys the joints attached to a destroyed body; the stand body remains.
		world.destroyBody(wheel_body);
	}
	
	
	public void attacked(){
		// Only the first call swaps the image.
		if(!attacked){
			wheel_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("red_wheel")));
			attacked = true;
		}
	}
	
	

}
