/*
 * Describes a level's goals and checks progress against them. Each of time, height and stones is
 * either -1, meaning no such goal, or a limit; height is stored with baseHeight added.
 * isLevelCleared, isGameOver and getHintMessage each branch on which goals are set. The
 * constructors differ only in the map file and in which item ids the level offers.
 */
package com.zalvevik.models;

import com.zalvevik.mapStore.MapConstants;

import java.util.ArrayList;

public class LevelData {
	public int time = -1;
	public float bestScore=30;
	public int height = -1;
	public int stones = -1;
	public String map_file = "map_open.tmx";
	/**
	 * The item ids available in the level; the no-argument constructor leaves this list empty.
	 */
	public ArrayList<Integer> items= new ArrayList<Integer>();
	/**
	 * This field is static, so the last isGameOver call on any instance decides the message.
	 */
	public static String gameOverReason="Try Again";
	public static int baseHeight=140;
	public LevelData(int val_time, int val_height, int val_stones){
		time = val_time;
		
		if (val_height != -1)
			height = baseHeight + val_height;
		stones = val_stones;
		map_file = "map_open.tmx";
		items.clear();
		// Copies every key of MapConstants.itemsNameHash in HashMap order, so the level offers all
		// named items. The list is empty if no MapConstants was built yet.
		for(java.util.Map.Entry<Integer, String> entry: MapConstants.itemsNameHash.entrySet()){
			items.add(entry.getKey());
		}
	}
	public LevelData(){
		time = -1;
		height = -1;
		stones = -1;
		map_file = "map_open.tmx";
	}
	/**
	 * A goal passes when ctime <= time, cheight >= height and cstones >= stones. A level with only
	 * a time goal, or with none, falls to the last else and is never cleared.
	 */
	public boolean isLevelCleared(int ctime,int cheight,int cstones) {
		boolean status=true;
		if ((time == -1) && (height != -1) && (stones == -1)){
			if (height > cheight){
				status = false;
			}
		}else if ((time == -1) && (height == -1) && (stones != -1)) {
			if (stones > cstones){
				status = false;
			}
		}else if ((time != -1) && (height != -1) && (stones == -1)) {
			if ((time < ctime)||(height > cheight)){
				status = false;
			}
		}else if ((time != -1) && (height == -1) && (stones != -1)){
			if ((time < ctime)||(stones > cstones))
				status = false;
		}else if ((time == -1) && (height != -1) && (stones != -1)) {
			if ((stones > cstones) || (height > cheight))
				status = false;
		}else if ((time != -1) && (height != -1) && (stones != -1)) {
			if ((stones > cstones) || (height > cheight) || (time < ctime))
				status = false;
		}else
			status = false;
		
		return status;
	}
	/**
	 * Returns true when the run should end. With height and stones but no time, it is true only
	 * while the stones goal is met and the height is still short. Any time goal ends the run once
	 * ctime reaches time; other combinations return false.
	 */
	public boolean isGameOver(int ctime, int cheight,int cstones) {
		boolean status=true;
		gameOverReason="Try Again";
		if ((time == -1) && (height != -1) && (stones != -1)) {
			if (height > cheight)
				gameOverReason="Height not achieved";
			if (stones > cstones)
				gameOverReason="Stack all stones";
			if ((stones > cstones)||(height <= cheight))
				status = false;
		}else if ((time != -1)) {
			if ((time <= ctime))
				gameOverReason="You are too slow";
			if (time > ctime)
					status = false;
			}else if ((time != -1) && (height != -1) && (stones != -1)) {
			if (height > cheight)
				gameOverReason="Height not achieved";
			if (stones > cstones)
				gameOverReason="Stack all stones";
			if ((stones > cstones)||(height <= cheight))
				status = false;
		}else
			status = false;
		return status;
	}
	public LevelData(int val_time, int val_height, int val_stones,
			String map_file_name) {
		time = val_time;
		stones = val_stones;
		if (val_height != -1)
			height = baseHeight + val_height;
		map_file = map_file_name;
		items.clear();
		for(java.util.Map.Entry<Integer, String> entry: MapConstants.itemsNameHash.entrySet()){
			items.add(entry.getKey());
		}
	}
	public LevelData(int val_time, int val_height, int val_stones,
			String map_file_name, Integer[] itemsList) {
		time = val_time;
		if (val_height != -1)
			height = baseHeight + val_height;
		stones = val_stones;
		map_file = map_file_name;
		items.clear();
		for(Integer x: itemsList){
			items.add(x);
		}
	}
	public LevelData(int val_time, int val_height, int val_stones,
			Integer[] itemsList) {
		time = val_time;
		if (val_height != -1)
			height = baseHeight + val_height;
		stones = val_stones;
		map_file = "map_open.tmx";
		items.clear();
		for(Integer x: itemsList){
			items.add(x);
		}
	}
	public String getHintMessage() {
		String hint ="-1";
		if ((time == -1) && (height != -1) && (stones == -1)){
			// Turns the stored height back into the shown goal: (200 - 140) / 10 gives 6 by
			// integer division.
			hint="Reach Height "+(height-baseHeight)/10;
		}else if ((time == -1) && (height == -1) && (stones != -1)) {
			hint="Stack all the "+stones+" stones";
		}else if ((time != -1) && (height != -1) && (stones == -1)) {
			hint="Reach Height "+(height-baseHeight)/10+" in "+time+" seconds";
		}else if ((time != -1) && (height == -1) && (stones != -1)){
			hint="Stack all the "+stones+" stones in "+time+" seconds";
		}else if ((time == -1) && (height != -1) && (stones != -1)) {
			hint="Reach Height "+(height-baseHeight)/10+" with "+stones+" stones";
		}else if ((time != -1) && (height != -1) && (stones != -1)) {
			hint="Reach Height "+(height-baseHeight)/10+" with "+stones+" stones in "+time+" seconds";
		}else
			hint="-1";
		return hint;
	}
}
