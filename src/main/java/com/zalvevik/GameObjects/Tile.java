/*
 * Builds a physics tile from a named template object in the shared map's "objects" layer, centred
 * on a given point, and keeps its body; the tile itself draws and updates nothing.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.superclasses.GameObject;

public class Tile extends GameObject{
	
	public static final String userData = "Tile";
	
	Body body;

	public Tile(String tile) {
		super(new Sprite(AssetLoader.menu_atlas.findRegion(tile)));
	}
	
	public void setBody(Body body) {
		this.body = body;
	}

	@Override
	public void draw(Batch batch) {
	}

	@Override
	public void update(World world, float delta) {
	}
	
	
	/**
	 * The name picks both the template and the image: any name containing "ytile" uses "ytile_h",
	 * and every other name uses "tile_h".
	 */
	public static Tile generateObjects(String tileType, World world, 
			MapBodyManager mapBodyManager, float x, float y) {
			MapLayer layer = GameWorld.mapObjectsTiledMap.getLayers().get("objects");
			MapObjects objects = layer.getObjects();
			
			MapObject obj = objects.get(tileType);
			
			String image = "tile_h";
			if(tileType.contains("ytile"))
				image = "ytile_h";
			
			Tile tile = new Tile(image);
			
			float width = obj.getProperties().get("width", float.class);
			float height = obj.getProperties().get("height", float.class);
			
			// x and y are the centre in pixels, so subtracting half the size passes the
			// bottom-left corner; for example, x=100 and width=40 give 80.
			Body body = mapBodyManager.createPhysicsForObject(world, obj, false, x - width/2, y - height/2);
			
			float rotation = obj.getProperties().get("rotation", 0f, float.class);
			// Rotation is applied about the centre once the body exists.
			Box2dVars.rotateOnly(body, x, y, width, height, rotation);

			
			body.setUserData(tile);

			tile.setBody(body);
			
		return tile;
	}
	@Override
	public Body getBody() {
		return body;
	}
	
	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}

}
