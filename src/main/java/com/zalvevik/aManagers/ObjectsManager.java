/*
 * Owns every game object of one level in a Box2D world. reset binds the manager to a GameWorld and
 * its physics world. createObjects then builds the level from the tiled map, or createMapObjects
 * builds it from a JSON item list through createStoneObject. Each frame, update advances the live
 * objects, drops destroyed ones, and records how many touched solid bodies there are and how high
 * the tallest reaches. draw renders the gulels, the Box2D sprites and the objects. clearAll
 * destroys the physics of all of these and empties the lists before a new level is built.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.GameObjects.Balloon;
import com.zalvevik.GameObjects.Box;
import com.zalvevik.GameObjects.Crystal.CrystalCircle;
import com.zalvevik.GameObjects.Crystal.CrystalSquare;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.Ground;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameObjects.GulelStone;
import com.zalvevik.GameObjects.Hammer;
import com.zalvevik.GameObjects.Mine;
import com.zalvevik.GameObjects.Pin;
import com.zalvevik.GameObjects.Stone;
import com.zalvevik.GameObjects.StoneBall;
import com.zalvevik.GameObjects.Tile;
import com.zalvevik.GameObjects.WheelAttack;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.mapStore.BodyDataList;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class ObjectsManager {

	private List<Gulel> gulels = new ArrayList<Gulel>();
	private List<Ground> grounds = new ArrayList<Ground>();
	private List<WheelAttack> wheel_attacks = new ArrayList<WheelAttack>();
	private List<GameObject> objects = new ArrayList<GameObject>();
	/**
	 * Number of touched, non-sensor bodies found by the last update.
	 */
	public int bodyCount = 0;
	public int unSafeCount = 0;
	private float lastBallTimeCount = 0;
	private GameWorld gameWorld;
	/**
	 * Once true, update stops advancing the gulels; only reset clears it.
	 */
	private boolean allGulelsEmpty = false;
	public Hammer touchBall;
	private World world;
	public String mapJsonString;

	Vector3 topEdge = new Vector3();

	BodyDataList mapDataList = new BodyDataList();
	Json json = new Json();

	/**
	 * reset does all setup, so a new manager starts with empty lists until one of the create
	 * methods runs.
	 */
	public ObjectsManager(GameWorld gworld) {

		reset(gworld);

	}

	public void update(float delta) {
		// Height is rebuilt from zero each frame as the highest integer top edge among counted
		// bodies: tops at 3.7 and 5.2 give 5.
		gameWorld.height = 0;
		bodyCount = 0;
		for (int i = 0; i < objects.size(); i++) {
			if (!objects.get(i).isDestroyed) {
				objects.get(i).update(world, delta);
				// An exploded object's body is destroyed (destroyBody clears its user data, and a new
				// body may reuse the Body object): it is neither read nor counted.
				if (objects.get(i).getBody().getUserData() != objects.get(i))
					continue;
				topEdge.y = objects.get(i).getTopEdgePosition().y;
				topEdge.x = objects.get(i).getTopEdgePosition().x;
				if (objects.get(i).isTouched() && objects.get(i).getBody().getFixtureList().size > 0
						&& !objects.get(i).getBody().getFixtureList().get(0).isSensor()) {

					bodyCount++;
					if (((int) topEdge.y) > gameWorld.height) {
						gameWorld.height = ((int) topEdge.y);
					}

				}
			} else {
				// A Mine's destruction is the one removal that skips the setGameOver(false) call.
				if (!(objects.get(i) instanceof Mine))
					gameWorld.setGameOver(false);
				objects.remove(i);
			}
		}
		if (touchBall != null)
			touchBall.update(world, delta);

		// With no gulels, the first update sets the flag to true, and gulels are never updated
		// again until reset.
		if (allGulelsEmpty == false) {
			allGulelsEmpty = true;
			for (Gulel gulel : gulels) {
				gulel.update(gameWorld.getWorld(), delta);
				if (gulel.isEmpty == false)
					allGulelsEmpty = false;
			}
		}

		// Zeroed at the end of every update.
		unSafeCount = 0;

	}

	public void dispose() {

	}

	public List<Gulel> getGulels() {
		return gulels;
	}

	public List<GameObject> getObjects() {
		return objects;
	}

	/**
	 * The order of the addAll calls fixes the order in which objects are updated and drawn.
	 * Gulels, wheel attacks and grounds replace their lists instead of adding to them.
	 */
	public void createObjects() {

		touchBall = new Hammer();
		gulels = Gulel.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		objects.addAll(Pin.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager()));
		objects.addAll(Mine.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager()));
		objects.addAll(Glass.generateObjects(gameWorld.getWorld(), gameWorld.getTiledMap(), gameWorld.getMapBodyManager()));
		objects.addAll(CrystalCircle.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager()));
		objects.addAll(CrystalSquare.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager()));
		objects.addAll(Box.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager()));
		objects.addAll(Stone.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager()));
		objects.addAll(StoneBall.generateObjects(gameWorld.getWorld(), gameWorld.getTiledMap(), gameWorld.getMapBodyManager()));
		objects.addAll(Balloon.generateObjects(gameWorld, gameWorld.getTiledMap()));
		wheel_attacks = WheelAttack.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		grounds = Ground.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		touchBall.createBody(world);
	}

	private static int balloon_index = 0;

	/**
	 * Cases 26 and 33 are built first. A name match below replaces obj, and the checks run in
	 * order, so a name holding both "box" and "stone" yields a Box. Any exception is swallowed,
	 * and obj is returned but not added to objects. A gulel goes into gulels and the method
	 * returns null.
	 */
	public GameObject createStoneObject(int currentItem, float x, float y) {
		GameObject obj = null;
		try {
			switch (currentItem) {
			case 33:
				obj = Balloon.generateObjects(gameWorld, x, y);
				break;
			case 26:
				obj = CrystalSquare.generateObjects(gameWorld, gameWorld.getMapBodyManager(), x, y);
				break;
			}
			if (MapConstants.itemsNameHash.get(currentItem).contains("box")) {
				obj = Box.generateObjects(MapConstants.itemsNameHash.get(currentItem), world, gameWorld.getMapBodyManager(), x,
						y);
			} else if (MapConstants.itemsNameHash.get(currentItem).contains("gulel")) {
				Gulel gulel = Gulel.generateObjects(MapConstants.itemsNameHash.get(currentItem), world, gameWorld.getMapBodyManager(),
						x, y);
				gulels.add(gulel);
			} else if (MapConstants.itemsNameHash.get(currentItem).contains("ball_")) {
				obj = StoneBall.generateObjects(MapConstants.itemsNameHash.get(currentItem), world, gameWorld.getMapBodyManager(),
						x, y);
			} else if (MapConstants.itemsNameHash.get(currentItem).contains("mine")) {
				obj = Mine.generateObjects(MapConstants.itemsNameHash.get(currentItem), world, gameWorld.getMapBodyManager(), x, y);
			} else if (MapConstants.itemsNameHash.get(currentItem).contains("stone")) {
				obj = Stone.generateObjects(MapConstants.itemsNameHash.get(currentItem), world, gameWorld.getMapBodyManager(), x, y);
			} else if (MapConstants.itemsNameHash.get(currentItem).contains("glass")) {
				obj = Glass.generateSingleObject(MapConstants.itemsNameHash.get(currentItem), world, gameWorld.getMapBodyManager(),
						x, y);
			} else if (MapConstants.itemsNameHash.get(currentItem).contains("tile")) {
				obj = Tile.generateObjects(MapConstants.itemsNameHash.get(currentItem), world, gameWorld.getMapBodyManager(), x, y);
			}
			// gulels and unknown items produce no object; a null entry would break update and draw
			if (obj != null)
				objects.add(obj);
		} catch (Exception e) {

		}
		return obj;
	}

	/**
	 * The hammer is created before the parse, so it exists even when the JSON is unreadable.
	 */
	public void createMapObjects() {

		System.out.println(mapJsonString);
		touchBall = new Hammer();
		touchBall.createBody(world);

		try {
			// A parse failure leaves no list, so no earlier map is built again.
			mapDataList = json.fromJson(BodyDataList.class, mapJsonString);

		} catch (Exception e2) {
			mapDataList = null;
		}
		if (mapDataList != null)
			for (int i = 0; i < mapDataList.list.size(); i++) {
				// Each entry is item code, x, y in Box2D units, scaled to pixels: if PPM were 100,
				// an entry of 26, 1.5, 2.0 places item 26 at (150, 200).
				Float data[] = mapDataList.list.get(i);
				createStoneObject((int) (float) data[0], data[1] * Box2dVars.PPM, data[2] * Box2dVars.PPM);
			}
		// Grounds still come from the tiled map, not from the JSON list.
		grounds = Ground.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());

	}

	/**
	 * Clears two static values shared across levels, GulelStone.dots and GameObject.destroyed. It
	 * does not empty the object lists; clearAll does that.
	 */
	public void reset(GameWorld gworld) {
		this.gameWorld = gworld;

		GulelStone.dots.clear();

		world = gworld.getWorld();
		allGulelsEmpty = false;
		lastBallTimeCount = 0;

		bodyCount = 0;

		GameObject.destroyed = false;

	}

	/**
	 * touchBall must be non-null, so a create method must have run since the last clearAll.
	 * Grounds are removed from the list without destroyPhysics being called on them.
	 */
	public void clearAll() {

		GulelStone.dots.clear();

		for (int i = 0; i < wheel_attacks.size(); i++)
			wheel_attacks.get(i).destroyPhysics(world);
		for (int i = 0; i < gulels.size(); i++)
			gulels.get(i).destroyPhysics(world);
		for (int i = 0; i < objects.size(); i++)
			objects.get(i).destroyPhysics(world);
		touchBall.destroyPhysics(world);
		touchBall = null;
		grounds.clear();
		wheel_attacks.clear();
		gulels.clear();
		objects.clear();

	}

	/**
	 * The batcher must not already be begun. Gulels and the Box2D sprites draw in the first pass;
	 * the batch then ends and restarts so the objects draw under the camera matrix.
	 */
	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer, Matrix4 debugMatrix, Matrix4 cameraMatrix) {
		batcher.begin();

		for (Gulel gulel : gulels)
			gulel.draw(batcher, shapeRenderer);
		batcher.setProjectionMatrix(debugMatrix);
		Box2DSprite.draw(batcher, gameWorld.getWorld());
		batcher.end();
		batcher.begin();

		// Resets the tint, so colour left by earlier draws does not carry over to the objects.
		batcher.setColor(1, 1, 1, 1);
		batcher.setProjectionMatrix(cameraMatrix);
		for (GameObject object : objects) {
			object.draw(batcher);
		}

		batcher.end();
	}
}
