package com.zentatec.ngx.map;

/**
 * A main category id with the texture its icons are drawn with.
 */
public class SKPOIData {

    private int categoryId;

    private int textureId;

    public SKPOIData(int categoryId, int textureId) {
        this.categoryId = categoryId;
        this.textureId = textureId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getTextureId() {
        return textureId;
    }
}
