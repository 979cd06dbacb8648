package com.zalvevik.aManagers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

/**
 * The in-house ad list: {"new_ads": n, "adList": [{"image_url", "url"}, ...]}.
 */
public class AdsDataList {
    public int new_ads;
    public ArrayList<Ad> adList = new ArrayList<Ad>();

    public static class Ad {
        public String image_url;
        public String url;
        transient Image image;
    }
}
