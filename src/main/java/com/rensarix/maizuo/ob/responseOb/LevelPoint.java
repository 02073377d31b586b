/*
 * Groups a score with two int icon values, filled either through the three-argument constructor or
 * through the setters after the empty one.
 */
package com.rensarix.maizuo.ob.responseOb;

/**
 * Does not implement Serializable, so an object graph sent through Java serialization must not
 * hold one of these.
 */
public class LevelPoint {

    private int score;
    private int normalIcon;
    private int selIcon;

    public LevelPoint() {
    }

    public LevelPoint(int score, int normalIcon, int selIcon) {
        this.score = score;
        this.normalIcon = normalIcon;
        this.selIcon = selIcon;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public int getSelIcon() {
        return selIcon;
    }

    public void setSelIcon(int selIcon) {
        this.selIcon = selIcon;
    }
}
