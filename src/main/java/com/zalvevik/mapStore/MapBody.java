/*
 * Builds Box2D bodies for placeable map items and pairs each with a sprite from the menu atlas.
 * Both factory methods look up a named object in the "objects" layer of
 * GameWorld.mapObjectsTiledMap and read its pixel width and height. They then create a body in the
 * given world and link the two both ways: the body's user data is the MapBody, and the MapBody's
 * body field is the body. With isReDraw, x and y are taken as the item's centre; without it, they
 * are its corner.
 */
package com.zalvevik.mapStore;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class MapBody extends Box2DSprite{
	public Body body;
	public int id;
	/**
	 * imageName must be a region in the menu atlas.
	 */
	public MapBody(int id, String imageName) {
		super(AssetLoader.menu_atlas.findRegion(imageName));
		this.id=id;
	}
	/**
	 * Square path: the shape comes from MapBodyManager.createPhysicsForObject. With isReDraw the
	 * centre is shifted back by half the size first, so a 64x32 object at 200,100 is created at
	 * 168,84. The width and height casts unbox Float properties, so a missing property throws
	 * NullPointerException.
	 */
	public static MapBody generateSquareObjects(String objectName, String imageName,  int id, World world, MapBodyManager mapBodyManager, float x, float y, boolean isReDraw) {
		MapLayer layer=GameWorld.mapObjectsTiledMap.getLayers().get("objects");
		MapObjects objects= layer.getObjects();
		MapObject obj=objects.get(objectName);
		MapBody item = new MapBody(id, imageName);
		float width=((Float)obj.getProperties().get("width"));
		float height=((Float)obj.getProperties().get("height"));
		float rotation = (obj.getProperties().get("rotation", 0f, Float.class));
		Body new_body=null;
		if(isReDraw){
			new_body = mapBodyManager.createPhysicsForObject(world, obj, true, x- width / 2, y - height / 2);
			Box2dVars.rotateOnly(new_body, x, y, width,  height, rotation);
		}else{
			new_body = mapBodyManager.createPhysicsForObject(world, obj, true, x, y);
			Box2dVars.rotateObject(new_body, x, y, width,  height, rotation);
		}
        new_body.setUserData(item);
        item.setBody(new_body);
        return item;
	}
	public static MapBody generateCircleObjects(
			String objectName, String imageName,
			int id, World world, MapBodyManager mapBodyManager, float x, float y,
			boolean isReDraw) {
		// find circle object
		MapLayer layer=GameWorld.mapObjectsTiledMap.getLayers().get("objects");
		MapObjects objects= layer.getObjects();
		MapObject obj=objects.get(objectName);
		// create map body
		MapBody item = new MapBody(id, imageName);
		
		// properties of circle
		float width=((Float)obj.getProperties().get("width"));
		float height=((Float)obj.getProperties().get("height"));
		// no rotation for circle
		obj.getProperties().get("rotation", 0f, Float.class);
		
		// create a new body, positions converted from pixels to meters
		Body new_body;
	    // The circle path builds the body itself: a static body placed at the circle centre in
	    // metres. Without isReDraw, x and y are the corner, so a 32 px wide object at x 100 gets
	    // its centre at 116 before dividing by PPM.
	    BodyDef bdef = new BodyDef();
	    bdef.type = BodyDef.BodyType.StaticBody;
	    if(isReDraw){
	    	bdef.position.x = x / Box2dVars.PPM;
	    	bdef.position.y = y / Box2dVars.PPM;
	    }else{
	    	bdef.position.x = (width / 2 + x) / Box2dVars.PPM;
	    	bdef.position.y = (height / 2 + y) / Box2dVars.PPM;
	    }
	    new_body = world.createBody(bdef);
	    // create shapes
	    FixtureDef fdef = new FixtureDef();
	    
	    CircleShape cshape = new CircleShape();
	    // The radius comes from width alone; height is read but does not shape the circle.
	    cshape.setRadius(width / 2 / Box2dVars.PPM);
	    fdef.shape = cshape;
	    fdef.friction=1.0f;
	    fdef.filter.categoryBits=4;
	    new_body.createFixture(fdef);
	   
	    // createFixture copies the shape into the fixture, so the native CircleShape can be
	    // released right after.
	    cshape.dispose();
	    new_body.setUserData(item);
        item.setBody(new_body);
        return item;
	}
	/**
	 * Also sets the body's user data, so any body passed here returns this MapBody from
	 * getUserData.
	 */
	private void setBody(Body new_body) {
		body=new_body;
		body.setUserData(this);
	}
	public Body getBody(){
		return body;
	}
}
