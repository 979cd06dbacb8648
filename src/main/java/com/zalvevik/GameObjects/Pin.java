package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed peg pieces can rest on: a static body, drawn with the "dot" region.
 */
public class Pin extends GameObject {

	private Body body;

	public Pin(Body body) {
		super(AssetLoader.menu_atlas.findRegion("dot"));
		this.body = body;
		body.setUserData(this);
	}

	@Override
	public void draw(Batch batch) {
		// drawn on its body by Box2DSprite.draw(batch, world)
	}

	@Override
	public Body getBody() {
		return body;
	}

	/**
	 * A static body for every object of type "pin" in the "objects" layer, at its map position.
	 */
	public static List<Pin> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager) {
		List<Pin> pins = new ArrayList<Pin>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		for (MapObject obj : layer.getObjects()) {
			if ("pin".equals(obj.getProperties().get("type"))) {
				pins.add(new Pin(mapBodyManager.createPhysicsForObject(world, obj, false)));
			}
		}
		return pins;
	}
}
