/*
 * Holds integer ids for the map editor's item buttons and a shared map from some of those ids to
 * item name strings. The map is static but is filled only when a MapConstants instance is
 * constructed. Code that reads itemsNameHash, such as LevelData's constructors, sees it empty
 * until then.
 */
package com.zalvevik.mapStore;

import java.util.HashMap;

public class MapConstants {
	/**
	 * A static handle shared by every user of this class; nothing here assigns it.
	 */
	public static MapScreen mapScreen;
	/**
	 * The ids are used as HashMap keys, so each value must stay distinct. The numbering is not
	 * contiguous: 49 and 55 are unused, and the glass group sits at 8 to 12.
	 */
	public static final int BUTTON_STONE_S=13;
	public static final int BUTTON_STONE=14;
	public static final int BUTTON_STONE_H=15;
	public static final int BUTTON_STONE_V=16;
	public static final int BUTTON_STONE_M=22;
	public static final int BUTTON_STONE_LEFT = 17;
	public static final int BUTTON_STONE_RIGHT = 18;
	public static final int BUTTON_BALL_S=19;
	public static final int BUTTON_BALL_M=20;
	public static final int BUTTON_BALL_L=21;
	public static final int BUTTON_BOX_M=23;
	public static final int BUTTON_BOX_L=24;
	public static final int BUTTON_BOX_S=25;
	public static final int BUTTON_EGG=26;
	public static final int BUTTON_MINE_H=27;
	public static final int BUTTON_BGLASS_H=28;
	public static final int BUTTON_BGLASS_V=29;
	public static final int BUTTON_BGLASS_LEFT=30;
	public static final int BUTTON_BGLASS_RIGHT=31;
	public static final int BUTTON_WHEEL=32;
	public static final int BUTTON_BALLOON=33;
	public static final int BUTTON_YTILE=34;
	public static final int BUTTON_TILE=35;
	public static final int BUTTON_TILE_H = 36;
	public static final int BUTTON_TILE_V = 37;
	public static final int BUTTON_GLASS = 38;
	public static final int BUTTON_BGLASS = 39;
	public static final int BUTTON_MINE_V=40;
	public static final int BUTTON_BGLASS_S=41;
	public static final int BUTTON_YTILE_H=42;
	public static final int BUTTON_YTILE_V=43;
	public static final int BUTTON_YTILE_RIGHT=44;
	public static final int BUTTON_YTILE_LEFT=45;
	public static final int BUTTON_TILE_RIGHT=46;
	public static final int BUTTON_TILE_LEFT=48;
	
	public static final int BUTTON_GLASS_S=8;
	public static final int BUTTON_GLASS_H=9;
	public static final int BUTTON_GLASS_V=10;
	public static final int BUTTON_GLASS_LEFT=11;
	public static final int BUTTON_GLASS_RIGHT=12;
	/**
	 * Erase and random are actions rather than items; random is still given a name below while
	 * erase is not.
	 */
	public static final int BUTTON_ERASE=3;
	public static final int BUTTON_RANDOM=47;
	public static final int BUTTON_DOT=57;

	public static final int BUTTON_L=50;
	public static final int BUTTON_Z=51;
	public static final int BUTTON_K=52;
	public static final int BUTTON_LR=53;
	public static final int BUTTON_ZR=54;
	public static final int BUTTON_I=56;
	/**
	 * Only 27 ids get a name. Ids such as the small, horizontal and vertical glass, the egg,
	 * wheel, balloon, the left/right stone variants and BUTTON_STONE_S have no entry, so a lookup
	 * on them returns null.
	 */
	public static HashMap<Integer, String> itemsNameHash= new HashMap<Integer, String>();
	/**
	 * Each new instance puts the same pairs again; put replaces existing keys, so repeated
	 * construction still leaves 27 entries.
	 */
	public MapConstants(){
		initItemsNames();
	}
	private void initItemsNames() {
		itemsNameHash.put(BUTTON_STONE, "stone");
		itemsNameHash.put(BUTTON_STONE_H, "stone_h");
		itemsNameHash.put(BUTTON_STONE_V, "stone_v");
		itemsNameHash.put(BUTTON_STONE_M, "stone_m");
		itemsNameHash.put(BUTTON_RANDOM, "random");
		
		itemsNameHash.put(BUTTON_BALL_S, "ball_s");
		itemsNameHash.put(BUTTON_BALL_M, "ball_m");
		itemsNameHash.put(BUTTON_BALL_L, "ball_l");
		itemsNameHash.put(BUTTON_BOX_M, "box_m");
		itemsNameHash.put(BUTTON_BOX_L, "box_l");
		itemsNameHash.put(BUTTON_BOX_S, "box_s");
		itemsNameHash.put(BUTTON_YTILE, "ytile");
		itemsNameHash.put(BUTTON_TILE, "tile");
		itemsNameHash.put(BUTTON_TILE_H, "tile_h");
		itemsNameHash.put(BUTTON_TILE_V, "tile_v");
		itemsNameHash.put(BUTTON_GLASS, "glass");
		itemsNameHash.put(BUTTON_BGLASS, "bglass");
		itemsNameHash.put(BUTTON_MINE_H, "mine_h");
		itemsNameHash.put(BUTTON_MINE_V, "mine_v");
		itemsNameHash.put(BUTTON_BGLASS_S, "bglass_s");
		itemsNameHash.put(BUTTON_L, "stone__l");
		itemsNameHash.put(BUTTON_Z, "stone__z");
		itemsNameHash.put(BUTTON_K, "stone__k");
		itemsNameHash.put(BUTTON_LR, "stone__lr");
		itemsNameHash.put(BUTTON_ZR, "stone__zr");
		itemsNameHash.put(BUTTON_I, "stone__i");
		itemsNameHash.put(BUTTON_DOT, "stone__dot");
	}
}
