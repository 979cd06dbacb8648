/*
 * Builds a fixed table of level definitions: the constructor appends one LevelData per call to the
 * levels collection it inherits from LevelsList, so the sequence of add calls is the whole content
 * of this class. Each entry combines three integer settings, an optional map given either as a
 * .tmx file name literal or an inherited constant, and an Integer array. Nothing here reads or
 * changes the entries after they are added.
 */
package com.zalvevik.models;

/**
 * Declares no fields or methods of its own. The levels collection and the uppercase map constants
 * used further down come from LevelsList.
 */
public class   StonesLevelsList extends LevelsList{

    public StonesLevelsList()
    {
        // The LevelsList constructor runs before any add call, so whatever setup it does for
        // levels is in place when the first entry goes in.
        super();
        // Entries without a map argument call the LevelData overload that takes only the three
        // integers and the array.
        levels.add(new LevelData(-1,-1, 15, new Integer[]{15}));
        levels.add(new LevelData(-1,-1, 12, new Integer[]{16}));
        levels.add(new LevelData(-1,550,-1, new Integer[]{16,14}));
        levels.add(new LevelData(-1,500,-1, new Integer[]{22}));
        levels.add(new LevelData(-1,-1, 25, new Integer[]{15}));
        levels.add(new LevelData(-1,600,-1, new Integer[]{14,22}));
        levels.add(new LevelData(-1,-1, 30, new Integer[]{15,22}));
        // Some entries pass a map file name as the fourth argument, which selects the overload
        // with a String before the array.
        levels.add(new LevelData(-1,700,-1,"stone_fit.tmx", new Integer[]{14}));
        // Both the first and third integers are given here and only the second is -1, so an entry
        // may carry more than one non-negative setting.
        levels.add(new LevelData(65,-1, 30,  new Integer[]{14, 15, 22}));
        levels.add(new LevelData(60,700,-1,"stone_m_fit.tmx", new Integer[]{22}));
        levels.add(new LevelData(-1,750,20,new Integer[]{14,15}));
        levels.add(new LevelData(-1,900,-1, new Integer[]{14, 15, 22}));
        levels.add(new LevelData(-1,-1,20, "stone_v_fit.tmx", new Integer[]{16}));
        // Arrays may repeat a value, as 22 does twice here; the table passes repeats through
        // exactly as written.
        levels.add(new LevelData(-1,-1,25, "stone_v_m_fit.tmx", new Integer[]{16,22,22}));
        levels.add(new LevelData(60,1000,-1, new Integer[]{14,16}));
        levels.add(new LevelData(-1,-1,50,new Integer[]{14,15,16}));
        levels.add(new LevelData(60,-1, 25, "stone_3v_fit.tmx", new Integer[]{14,16}));
        levels.add(new LevelData(-1,1000, -1, new Integer[]{16,15,22}));
        levels.add(new LevelData(-1,-1, 45,  new Integer[]{14, 15, 22,16}));
        levels.add(new LevelData(60,-1,35,  "stone_h_fit.tmx", new Integer[]{16,15} ));
        levels.add(new LevelData(-1,-1,40, "stone_h_fit.tmx", new Integer[]{15}));
        levels.add(new LevelData(-1,1050, -1, "stone_v_s_fit.tmx",new Integer[]{14,16}));
        levels.add(new LevelData(-1,-1,50, "stone_h_fit.tmx", new Integer[]{14,15,22,16}));

        levels.add(new LevelData(-1,1000,-1,new Integer[]{14,15,22,16}));
        levels.add(new LevelData(90,-1, 40, new Integer[]{15,27}));
        levels.add(new LevelData(90,-1, 45, new Integer[]{15,14}));
        // All three integers are set on this entry, unlike most others, where at least one is -1.
        levels.add(new LevelData(90,1000, 40, new Integer[]{15,22}));
        levels.add(new LevelData(90,-1,45,"stone_v_m_m_fit.tmx", new Integer[]{14,16,22}));
        levels.add(new LevelData(90,700,-1, new Integer[]{14, 16, 15,22,27}));
        levels.add(new LevelData(-1,1000, 40, "stone_m_m_m_fit.tmx", new Integer[]{22}));
        levels.add(new LevelData(60,800,-1, "stone_m_fit.tmx", new Integer[]{16}));
        levels.add(new LevelData(-1,-1, 55, new Integer[]{14, 16, 22,15}));
        levels.add(new LevelData(-1,1500, -1,new Integer[]{14}));
        levels.add(new LevelData(-1,-1, 80, "stone_v_m_h_s_fit.tmx", new Integer[]{14, 16, 15,22,27}));
        levels.add(new LevelData(60,-1, 40 ,"stone_h_fit.tmx",new Integer[]{15, 16, 16,27 }));
        levels.add(new LevelData(60,-1, 40 ,new Integer[]{15 }));
        levels.add(new LevelData(-1,1200, 60 ,new Integer[]{15}));
        levels.add(new LevelData(-1,-1, 30, "stone_v_v_v_air.tmx", new Integer[]{16}));
        levels.add(new LevelData(-1,-1, 50, "stone_h_h_fit.tmx",new Integer[]{15,15,27}));
        levels.add(new LevelData(-1,1000, -1, "stone_h_m_fit.tmx",new Integer[]{15,22,27}));
        levels.add(new LevelData(-1,700, -1, new Integer[]{14,22,27}));
        levels.add(new LevelData(-1,800, -1, "stone_h_fit.tmx",new Integer[]{15,16,16,22,40}));
        levels.add(new LevelData(-1,-1, 70,"wide_wide.tmx", new Integer[]{15,16,14,16}));
        levels.add(new LevelData(-1,1200, -1, "stone_v_m_h_s_fit.tmx", new Integer[]{14, 16, 15,22,27}));
        levels.add(new LevelData(60,-1, 40 ,new Integer[]{15, 16, 27,40}));
        levels.add(new LevelData(120,900, 40 ,new Integer[]{15,14,22,16,40}));
        levels.add(new LevelData(-1,-1, 70,"wide_wide.tmx", new Integer[]{14}));
        levels.add(new LevelData(-1,-1, 30,"wide_ball.tmx", new Integer[]{15,14,20}));
        levels.add(new LevelData(-1,-1, 80, "stone_v_m_h_s_fit.tmx", new Integer[]{15, 14,22,16,27,40}));
        levels.add(new LevelData(90,-1, 60 ,"stone_h_m_h_fit.tmx",new Integer[]{15, 22, 16,27,40 }));
        levels.add(new LevelData(-1,-1, 60, new Integer[]{15, 22, 16,14,15,22,16,14,27}));
        levels.add(new LevelData(-1,1500, -1 ,"stone_h_m_h_fit.tmx",new Integer[]{15,22,16,14,15,22,16,14,27 }));
        levels.add(new LevelData(-1,1000, 60 ,"stone_h_m_h_fit.tmx",new Integer[]{15, 22,16,14,15,22,16,14,27 }));
        // From here the map argument is often an inherited constant rather than a literal.
        // Changing one of those constants in LevelsList changes every entry here that uses it,
        // while entries written as literals keep their own file name.
        levels.add(new LevelData(-1,-1, 30, STONE_V_V_V_AIR,new Integer[]{15,22,16,14,15,22,16,14,27 }));
        levels.add(new LevelData(-1,-1, 60,"stone_h_m_h_fit.tmx", new Integer[]{15, 22, 16,14,15,22,16,14,27}));
        levels.add(new LevelData(-1,-1,50, new Integer[]{15 }));
        levels.add(new LevelData(-1,1000, -1 ,STONE_V_S,new Integer[]{15,22,16,14,15,22,16,14,27 }));
        levels.add(new LevelData(-1,-1, 60, STONE, new Integer[]{16}));
        levels.add(new LevelData(-1,1200, -1, STONE_3V, new Integer[]{22}));
        levels.add(new LevelData(-1,-1,80, STONE_H_H, new Integer[]{15}));
        levels.add(new LevelData(90,-1,60, STONE_H_H, new Integer[]{15}));
        levels.add(new LevelData(90,1200,-1, STONE_H_H, new Integer[]{15}));
        levels.add(new LevelData(-1,700, -1, "wide_ball.tmx", new Integer[]{15,14,20}));
        levels.add(new LevelData(-1,-1,80, STONE_H_M_H, new Integer[]{22}));
        levels.add(new LevelData(100,-1,80, STONE_H_M_H, new Integer[]{22}));
        levels.add(new LevelData(-1,1200,80, STONE_H_M_H, new Integer[]{22}));
        levels.add(new LevelData(-1,1000,-1, STONE_V_V_V_AIR, new Integer[]{15,22}));
        levels.add(new LevelData(60,-1,50, new Integer[]{22}));
        levels.add(new LevelData(60,1200,-1, STONE_H_M_H, new Integer[]{22}));
        levels.add(new LevelData(-1,-1,80, STONE_H_H, new Integer[]{14,15}));
        levels.add(new LevelData(200,-1,80, STONE_H_H, new Integer[]{14,15}));
        // This is the last entry. Adding a level means adding another call to this constructor,
        // since nothing else in this class fills the collection.
        levels.add(new LevelData(-1,-1,50,"wide_ball.tmx", new Integer[]{22,20}));
    }

}
