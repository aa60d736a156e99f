package com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children;

/**
 * Size and start position of one star in StarViewContainer, in pixels.
 */
public class StarParams {
    /**
     * Every field is 0 until set. size is whole pixels, while x and y may be fractional.
     */
    private int size;
    private float x;
    private float y;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
