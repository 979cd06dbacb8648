package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A fruit piece: the hammer does not break it and a tap does not wake it.
 */
public abstract class CrystalObject extends GameObject {

    protected CrystalObject(TextureRegion region) {
        super(region);
    }
}
