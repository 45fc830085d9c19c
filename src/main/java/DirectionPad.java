/*
 * Lays out five 29-pixel cells from one image as a plus shape and tracks which arm has focus.
 * setOrigin places the cells around the centre with one-pixel gaps, and the move methods step the
 * focus between the centre and the arms. paint outlines every cell and then draws the sprites on
 * top. bottomEnabled both hides the lower cell and stops focus from entering it. All cells sit at
 * (0, 0) until setOrigin is called.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 方向键
 */
public final class DirectionPad {

    public static int STATE_TOP = 1;
    public static int STATE_BOTTOM = 2;
    public static int STATE_LEFT = 3;
    public static int STATE_RIGHT = 4;
    public static int STATE_CENTER = 5;

    private Image slotImage;
    private int slotWidth;
    private int slotHeight;
    private AnimatedSprite topSlot;
    private AnimatedSprite bottomSlot;
    private AnimatedSprite leftSlot;
    private AnimatedSprite rightSlot;
    private AnimatedSprite centerSlot;
    /**
     * Holds one of the STATE_ constants. It is set directly by setState or stepped by the move
     * methods.
     */
    private int state;
    private int originX;
    private int originY;
    private int[] normalColor = new int[3];
    private int[] focusColor = new int[]{0, 255, 255};
    private int[] borderColor = new int[3];
    public boolean open = false;
    /**
     * When false, paint skips the lower cell and moveDown cannot reach it.
     */
    public boolean bottomEnabled = true;

    public DirectionPad(Image image, int width, int height) {
        this.slotImage = image;
        this.slotWidth = 29;
        this.slotHeight = 29;
        this.topSlot = new AnimatedSprite(this.slotImage, this.slotWidth, this.slotHeight);
        this.bottomSlot = new AnimatedSprite(this.slotImage, this.slotWidth, this.slotHeight);
        this.leftSlot = new AnimatedSprite(this.slotImage, this.slotWidth, this.slotHeight);
        this.rightSlot = new AnimatedSprite(this.slotImage, this.slotWidth, this.slotHeight);
        this.centerSlot = new AnimatedSprite(this.slotImage, this.slotWidth, this.slotHeight);
        this.state = STATE_CENTER;
    }

    public final void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
        this.centerSlot.setPosition(this.originX, this.originY);
        // Example: origin (60, 80) puts top at (60, 50), bottom at (60, 110), left at (30, 80) and
        // right at (90, 80).
        this.topSlot.setPosition(this.originX, this.originY - this.slotHeight - 1);
        this.bottomSlot.setPosition(this.originX, this.originY + 1 + this.slotHeight);
        this.leftSlot.setPosition(this.originX - this.slotWidth - 1, this.originY);
        this.rightSlot.setPosition(this.originX + this.slotWidth + 1, this.originY);
    }

    public final void setTopFrame(int frame) {
        this.topSlot.setFrame(frame);
    }

    public final void setBottomFrame(int frame) {
        this.bottomSlot.setFrame(frame);
    }

    public final void setLeftFrame(int frame) {
        this.leftSlot.setFrame(frame);
    }

    public final void setRightFrame(int frame) {
        this.rightSlot.setFrame(frame);
    }

    public final void setCenterFrame(int frame) {
        this.centerSlot.setFrame(frame);
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getSlotWidth() {
        return this.slotWidth;
    }

    public final int getSlotHeight() {
        return this.slotHeight;
    }

    public final void moveUp() {
        // From the lower arm, focus returns to the centre. From the centre or a side arm it jumps
        // straight to the top, and at the top nothing changes. The other three moves follow the
        // same pattern.
        if (this.state == STATE_BOTTOM) {
            this.state = STATE_CENTER;
        }
        else if (this.state == STATE_CENTER || this.state == STATE_LEFT || this.state == STATE_RIGHT) {
            this.state = STATE_TOP;
        }
    }

    public final void moveDown() {
        if (this.state == STATE_TOP) {
            this.state = STATE_CENTER;
        }
        else if ((this.state == STATE_CENTER || this.state == STATE_LEFT || this.state == STATE_RIGHT) && this.bottomEnabled) {
            // Entering the lower arm also needs bottomEnabled. Leaving it upward in moveUp does
            // not.
            this.state = STATE_BOTTOM;
        }
    }

    public final void moveLeft() {
        if (this.state == STATE_RIGHT) {
            this.state = STATE_CENTER;
        }
        else if (this.state == STATE_CENTER || this.state == STATE_TOP || this.state == STATE_BOTTOM) {
            this.state = STATE_LEFT;
        }
    }

    public final void moveRight() {
        if (this.state == STATE_LEFT) {
            this.state = STATE_CENTER;
        }
        else if (this.state == STATE_CENTER || this.state == STATE_TOP || this.state == STATE_BOTTOM) {
            this.state = STATE_RIGHT;
        }
    }

    public final int getState() {
        return this.state;
    }

    public final void paint(Graphics graphics) {
        // The clip is reset to the whole screen first, so the outlines are not cut by a clip left
        // from earlier drawing, such as a sprite's one-cell clip.
        graphics.setClip(0, 0, 176, 208);
        this.drawSlot(STATE_TOP, this.topSlot, graphics);
        if (this.bottomEnabled) {
            this.drawSlot(STATE_BOTTOM, this.bottomSlot, graphics);
        }

        this.drawSlot(STATE_LEFT, this.leftSlot, graphics);
        this.drawSlot(STATE_RIGHT, this.rightSlot, graphics);
        this.drawSlot(STATE_CENTER, this.centerSlot, graphics);
        // Sprites are drawn after all outlines so they sit on top. View offset 0 means their
        // positions are screen coordinates.
        this.centerSlot.drawRelative(0, 0, graphics);
        this.topSlot.drawRelative(0, 0, graphics);
        this.leftSlot.drawRelative(0, 0, graphics);
        if (this.bottomEnabled) {
            this.bottomSlot.drawRelative(0, 0, graphics);
        }

        this.rightSlot.drawRelative(0, 0, graphics);
    }

    /**
     * 绘制按键槽
     */
    private void drawSlot(int slotState, AnimatedSprite slot, Graphics graphics) {
        if (this.state == slotState) {
            graphics.setColor(this.focusColor[0], this.focusColor[1], this.focusColor[2]);
        }
        else {
            graphics.setColor(this.normalColor[0], this.normalColor[1], this.normalColor[2]);
        }

        if (slot.equals(this.topSlot)) {
            this.originY = -1;
        }
        else if (slot.equals(this.bottomSlot)) {
            this.originY = 1;
        }
        else if (slot.equals(this.leftSlot)) {
            this.originX = -2;
        }
        else if (slot.equals(this.rightSlot)) {
            this.originX = 1;
        }

        graphics.setColor(this.borderColor[0], this.borderColor[1], this.borderColor[2]);
        // drawRect spans width + 1 pixels, so 30 gives a 31-pixel square starting one pixel left
        // of and above the cell. Example: a cell at x 10 covers 10 to 38 and is outlined from 9 to
        // 39. The next cell is at x 40, so its outline starts at 39 and neighbouring outlines
        // share an edge.
        graphics.drawRect(slot.getX() + 1 - 2, slot.getY() + 1 - 2, 30, 30);
    }
}
