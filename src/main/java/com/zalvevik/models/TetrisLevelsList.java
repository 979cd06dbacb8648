/*
 * Fills the inherited levels collection with a fixed table of LevelData entries when the object is
 * built. Each entry gets three leading int values, an optional string naming a .tmx map file (or a
 * named constant in its place), and an Integer array whose values may repeat. The constructor
 * holds all the logic. It is a straight run of add calls, split by blank lines into four groups,
 * so the order of the calls fixes the order in which entries are added.
 */
package com.zalvevik.models;

/**
 * Declares only a constructor, so anything reading this data goes through the levels member
 * inherited from LevelsList.
 */
public class TetrisLevelsList extends LevelsList {
	/**
	 * Takes no arguments and branches nowhere, so every construction runs the same add calls in
	 * the same order.
	 */
	public TetrisLevelsList() {
		// Each of the first seven entries uses the four-argument form with no string, and -1 fills
		// two of its three leading int positions.
		levels.add(new LevelData(-1, -1, 15, new Integer[]{51}));
		levels.add(new LevelData(-1, -1, 12, new Integer[]{50}));
		levels.add(new LevelData(-1, 550, -1, new Integer[]{50, 56}));
		levels.add(new LevelData(-1, 500, -1, new Integer[]{51, 54}));
		levels.add(new LevelData(-1, -1, 25, new Integer[]{51}));
		levels.add(new LevelData(-1, 600, -1, new Integer[]{56, 51, 54}));
		levels.add(new LevelData(-1, -1, 30, new Integer[]{51, 51, 54}));

		// From here on, some entries pass a .tmx file name between the ints and the array, while
		// others keep the shorter form, as the next entry does.
		levels.add(new LevelData(-1, 700, -1, "stone_fit.tmx", new Integer[]{56}));
		// This is the first entry whose leading int position is set to something other than -1.
		levels.add(new LevelData(65, -1, 30, new Integer[]{56, 51, 51, 54}));
		levels.add(new LevelData(60, 700, -1, "stone_m_fit.tmx", new Integer[]{51, 54}));
		levels.add(new LevelData(-1, 750, 20, new Integer[]{56, 51}));
		levels.add(new LevelData(-1, 900, -1, new Integer[]{56, 51, 51, 54}));
		levels.add(new LevelData(-1, -1, 20, "stone_v_fit.tmx", new Integer[]{50}));
		levels.add(new LevelData(-1, -1, 25, "stone_v_m_fit.tmx", new Integer[]{50, 51, 54, 51, 54}));
		levels.add(new LevelData(60, 1000, -1, new Integer[]{56, 50}));
		levels.add(new LevelData(-1, -1, 50, new Integer[]{56, 51, 50}));
		levels.add(new LevelData(60, -1, 25, "stone_3v_fit.tmx", new Integer[]{56, 50}));
		levels.add(new LevelData(-1, 1000, -1, new Integer[]{50, 51, 51, 54}));
		levels.add(new LevelData(-1, -1, 45, new Integer[]{56, 51, 51, 54, 50}));
		levels.add(new LevelData(60, -1, 35, "stone_h_fit.tmx", new Integer[]{50, 51}));
		levels.add(new LevelData(-1, -1, 40, "stone_h_fit.tmx", new Integer[]{51}));
		levels.add(new LevelData(-1, 1050, -1, "stone_v_s_fit.tmx", new Integer[]{56, 50}));
		levels.add(new LevelData(-1, -1, 50, "stone_h_fit.tmx", new Integer[]{56, 51, 51, 54, 50}));
		levels.add(new LevelData(-1, 1000, -1, new Integer[]{56, 51, 51, 54, 50}));

		// In the third group, the value 52 first appears in an array, and each of the first five
		// entries sets the leading int to 90.
		levels.add(new LevelData(90, -1, 40, new Integer[]{51, 52}));
		levels.add(new LevelData(90, -1, 45, new Integer[]{51, 56}));
		levels.add(new LevelData(90, 1000, 40, new Integer[]{51, 51, 54}));
		levels.add(new LevelData(90, -1, 45, "stone_v_m_m_fit.tmx", new Integer[]{56, 50, 51, 54}));
		levels.add(new LevelData(90, 700, -1, new Integer[]{56, 50, 51, 51, 54, 52}));
		levels.add(new LevelData(-1, 1000, 40, "stone_m_m_m_fit.tmx", new Integer[]{51, 54}));
		levels.add(new LevelData(60, 800, -1, "stone_m_fit.tmx", new Integer[]{50}));
		levels.add(new LevelData(-1, -1, 55, new Integer[]{56, 50, 51, 54, 51}));
		levels.add(new LevelData(-1, 1500, -1, new Integer[]{56}));
		levels.add(new LevelData(-1, -1, 80, "stone_v_m_h_s_fit.tmx", new Integer[]{56, 50, 51, 51, 54, 52}));
		levels.add(new LevelData(60, -1, 40, "stone_h_fit.tmx", new Integer[]{51, 50, 50, 52}));
		levels.add(new LevelData(60, -1, 40, new Integer[]{51}));
		levels.add(new LevelData(-1, 1200, 60, new Integer[]{51}));
		levels.add(new LevelData(-1, -1, 30, "stone_v_v_v_air.tmx", new Integer[]{50}));
		levels.add(new LevelData(-1, -1, 50, "stone_h_h_fit.tmx", new Integer[]{51, 51, 52}));
		levels.add(new LevelData(-1, 1000, -1, "stone_h_m_fit.tmx", new Integer[]{51, 51, 54, 52}));
		levels.add(new LevelData(-1, 700, -1, new Integer[]{56, 51, 54, 52}));
		// This is the first entry whose array includes 53.
		levels.add(new LevelData(-1, 800, -1, "stone_h_fit.tmx", new Integer[]{51, 50, 50, 51, 54, 53}));
		levels.add(new LevelData(-1, -1, 70, "wide_wide.tmx", new Integer[]{51, 50, 56, 50}));

		// In the last group, some entries pass a named constant where earlier entries pass a
		// string literal.
		levels.add(new LevelData(-1, 1200, -1, "stone_v_m_h_s_fit.tmx", new Integer[]{56, 50, 51, 51, 54, 52}));
		levels.add(new LevelData(60, -1, 40, new Integer[]{51, 50, 52, 53}));
		levels.add(new LevelData(120, 900, 40, new Integer[]{51, 56, 51, 54, 50, 53}));
		levels.add(new LevelData(-1, -1, 70, "wide_wide.tmx", new Integer[]{56}));
		// The value 20 appears only in entries that use wide_ball.tmx: this one and two further
		// down.
		levels.add(new LevelData(-1, -1, 30, "wide_ball.tmx", new Integer[]{51, 56, 20}));
		levels.add(new LevelData(-1, -1, 80, "stone_v_m_h_s_fit.tmx", new Integer[]{51, 56, 51, 54, 50, 52, 53}));
		levels.add(new LevelData(90, -1, 60, "stone_h_m_h_fit.tmx", new Integer[]{51, 51, 54, 50, 52, 53}));
		// This eleven-value array recurs in several of the following entries, and each new
		// Integer[] expression creates its own array, so none of them are shared.
		levels.add(new LevelData(-1, -1, 60, new Integer[]{51, 51, 54, 50, 56, 51, 51, 54, 50, 56, 52}));
		levels.add(new LevelData(-1, 1500, -1, "stone_h_m_h_fit.tmx", new Integer[]{51, 51, 54, 50, 56, 51, 51, 54, 50, 56, 52}));
		levels.add(new LevelData(-1, 1000, 60, "stone_h_m_h_fit.tmx", new Integer[]{51, 51, 54, 50, 56, 51, 51, 54, 50, 56, 52}));
		levels.add(new LevelData(-1, -1, 30, STONE_V_V_V_AIR, new Integer[]{51, 51, 54, 50, 56, 51, 51, 54, 50, 56, 52}));
		levels.add(new LevelData(-1, -1, 60, "stone_h_m_h_fit.tmx", new Integer[]{51, 51, 54, 50, 56, 51, 51, 54, 50, 56, 52}));
		levels.add(new LevelData(-1, -1, 50, new Integer[]{51}));
		levels.add(new LevelData(-1, 1000, -1, STONE_V_S, new Integer[]{51, 51, 54, 50, 56, 51, 51, 54, 50, 56, 52}));
		levels.add(new LevelData(-1, -1, 60, STONE, new Integer[]{50}));
		levels.add(new LevelData(-1, 1200, -1, STONE_3V, new Integer[]{51, 54}));
		// This entry and the next two share the same map constant and the same {51} array and
		// differ only in their leading ints: (-1, -1, 80), (90, -1, 60) and (90, 1200, -1).
		levels.add(new LevelData(-1, -1, 80, STONE_H_H, new Integer[]{51}));
		levels.add(new LevelData(90, -1, 60, STONE_H_H, new Integer[]{51}));
		levels.add(new LevelData(90, 1200, -1, STONE_H_H, new Integer[]{51}));
		levels.add(new LevelData(-1, 700, -1, "wide_ball.tmx", new Integer[]{51, 56, 20}));
		levels.add(new LevelData(-1, -1, 80, STONE_H_M_H, new Integer[]{51, 54}));
		levels.add(new LevelData(100, -1, 80, STONE_H_M_H, new Integer[]{51, 54}));
		levels.add(new LevelData(-1, 1200, 80, STONE_H_M_H, new Integer[]{51, 54}));
		levels.add(new LevelData(-1, 1000, -1, STONE_V_V_V_AIR, new Integer[]{51, 51, 54}));
		levels.add(new LevelData(60, -1, 50, new Integer[]{51, 54}));
		levels.add(new LevelData(60, 1200, -1, STONE_H_M_H, new Integer[]{51, 54}));
		levels.add(new LevelData(-1, -1, 80, STONE_H_H, new Integer[]{56, 51}));
		// At 200, this is the largest leading int in the table; the previous entry is otherwise
		// identical but has -1.
		levels.add(new LevelData(200, -1, 80, STONE_H_H, new Integer[]{56, 51}));
		// This is the last entry added, so it ends up after every other entry in levels.
		levels.add(new LevelData(-1, -1, 50, "wide_ball.tmx", new Integer[]{51, 54, 20}));

	}
}
