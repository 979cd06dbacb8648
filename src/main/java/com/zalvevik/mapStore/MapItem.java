package com.zalvevik.mapStore;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A palette item: a menu_atlas region named with its item id. It may own a drop-down of variant
 * items, which sit hidden on the stage until the drop-down opens below it.
 */
public class MapItem extends Image {

    /** Drawn size of an item: a 50-unit palette cell in a pane scaled by Constants.SCALE. */
    private static final float SIZE = 50 * Constants.SCALE;

    int id;
    private final List<MapItem> dropItems = new ArrayList<MapItem>();
    private boolean isDropDownOpen = false;

    public MapItem(String atlasRegion, int id) {
        super(AssetLoader.menu_atlas.findRegion(atlasRegion));
        this.id = id;
        setName(String.valueOf(id));
    }

    void addDropItem(MapItem item) {
        item.setSize(SIZE, SIZE);
        item.setVisible(false);
        dropItems.add(item);
    }

    /** Opens the drop-down in a column below (x, y), or closes it if it is open. */
    void toggleDropDown(float x, float y) {
        setDropDown(!isDropDownOpen);
        for (int i = 0; i < dropItems.size(); i++)
            dropItems.get(i).setPosition(x, y - (i + 1) * SIZE);
    }

    void setDropDown(boolean open) {
        isDropDownOpen = open;
        for (MapItem item : dropItems) {
            item.setVisible(open);
            if (open)
                item.toFront();
        }
    }
}
