/*
 * Names the level map files as static strings and keeps an instance list of LevelData, which
 * starts empty.
 */
package com.zalvevik.models;

import java.util.ArrayList;

public class LevelsList {
	static public String STONE = "stone_fit.tmx";
	static public String STONE_3V = "stone_3v_fit.tmx";
	static public String STONE_H = "stone_h_fit.tmx";
	static public String STONE_H_H = "stone_h_h_fit.tmx";
	static public String STONE_H_M = "stone_h_m_fit.tmx";
	static public String STONE_H_M_H = "stone_h_m_h_fit.tmx";
	static public String STONE_M = "stone_m_fit.tmx";
	static public String STONE_M_M_M = "stone_m_m_m_fit.tmx";
	static public String STONE_V = "stone_v_fit.tmx";
	static public String STONE_V_M = "stone_v_m_fit.tmx";
	static public String STONE_V_M_H_S = "stone_v_m_h_s_fit.tmx";
	static public String STONE_V_M_M = "stone_v_m_m_fit.tmx";
	static public String STONE_V_S = "stone_v_s_fit.tmx";
	static public String STONE_V_V_V_AIR = "stone_v_v_v_air.tmx";
	/**
	 * Each LevelData carries its own map_file, which can be one of the names above or its default,
	 * map_open.tmx.
	 */
	public ArrayList<LevelData> levels = new ArrayList<LevelData>();
}
