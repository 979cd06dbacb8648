package com.zalvevik.GameObjects;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The kill zone below the platform. A Ground is the user data of its static body; a piece touching it
 * is set off by MyContactListener, which ends the game.
 */
public class Ground {

	private Body body;

	public Ground(Body body) {
		this.body = body;
		body.setUserData(this);
	}

	public Body getBody() {
		return body;
	}

	/**
	 * A static body for every object of type "ground" in the "objects" layer.
	 */
	public static List<Ground> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager) {
		List<Ground> grounds = new ArrayList<Ground>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		for (MapObject obj : layer.getObjects()) {
			if ("ground".equals(obj.getProperties().get("type"))) {
				grounds.add(new Ground(mapBodyManager.createPhysicsForObject(world, obj, false)));
			}
		}
		return grounds;
	}
}
