/*
 * Records up to five recent pointer positions and sorts their movement into one of the four
 * direction codes. saveMotionState pushes points, getMotionDirection compares the oldest and
 * newest stored points, and resetMotionState empties the history.
 */
package com.syvizo.album.widget;

final class SlideUtils {
    public static final int DIRECTION_LEFT = 0;

    public static final int DIRECTION_RIGHT = 1;

    public static final int DIRECTION_UP = 2;

    public static final int DIRECTION_DOWN = 3;

    /**
     * Index 0 holds the newest sample and -1 marks an empty slot, so a real coordinate of -1 is
     * skipped like an empty one.
     */
    private final float xHistory[] = {-1, -1, -1, -1, -1};

    private final float yHistory[] = {-1, -1, -1, -1, -1};

    public void saveMotionState(float x, float y) {
        // A repeat of the newest point is dropped; otherwise each entry moves one slot older and
        // the oldest of the five falls off.
        if (x != this.xHistory[0] || y != this.yHistory[0]) {
            for (int i = this.xHistory.length - 1; i > 0; i--) {
                this.xHistory[i] = this.xHistory[i - 1];
            }

            this.xHistory[0] = x;
            for (int i = this.yHistory.length - 1; i > 0; i--) {
                this.yHistory[i] = this.yHistory[i - 1];
            }

            this.yHistory[0] = y;
        }
    }

    public void resetMotionState() {
        for (int i = 0; i < this.xHistory.length; i++) {
            this.xHistory[i] = -1;
        }

        for (int i = 0; i < this.yHistory.length; i++) {
            this.yHistory[i] = -1;
        }
    }

    /**
     * Newest minus oldest non-empty x. Points 60, 80, 100 saved in that order give [100, 80, 60,
     * -1, -1] and an offset of 40; an empty history gives 0.
     */
    private float getOffSetX() {
        boolean found = false;
        float firstX = -1;
        float lastX = -1;

        for (int i = 0; i < this.xHistory.length; i++) {
            if (!found && this.xHistory[i] != -1) {
                lastX = this.xHistory[i];
                firstX = lastX;
                found = true;
            }
            else if (found && this.xHistory[i] != -1) {
                lastX = this.xHistory[i];
            }
        }

        return firstX - lastX;
    }

    private float getOffSetY() {
        boolean found = false;
        float firstY = -1;
        float lastY = -1;

        for (int i = 0; i < this.yHistory.length; i++) {
            if (!found && this.yHistory[i] != -1) {
                lastY = this.yHistory[i];
                firstY = lastY;
                found = true;
            }
            else if (found && this.yHistory[i] != -1) {
                lastY = this.yHistory[i];
            }
        }

        return firstY - lastY;
    }

    /**
     * The larger absolute offset picks the axis, and ties go horizontal. A positive offset gives
     * LEFT or UP, while zero or negative gives RIGHT or DOWN, so an empty history gives RIGHT.
     */
    public int getMotionDirection() {
        return Math.abs(this.getOffSetX()) - Math.abs(this.getOffSetY()) >= 0 ? (this.getOffSetX() > 0 ? DIRECTION_LEFT
                : DIRECTION_RIGHT)
                : (this.getOffSetY() > 0 ? DIRECTION_UP : DIRECTION_DOWN);
    }
}
