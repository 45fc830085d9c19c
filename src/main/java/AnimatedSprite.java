/*
 * Shows one cell of a sprite sheet and steps through a frame sequence. Cells are numbered
 * row-major; setFrame turns a number into source offsets, and each draw clips to one cell and
 * shifts the whole image so only that cell shows. Every drawRelative or drawAt call advances a
 * playing sequence by one tick, so the draw rate sets the animation speed. A null frames array
 * means the current cell is held.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画可视对象
 */
public class AnimatedSprite {

    private int[] frames;
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int posX;
    private int posY;
    private int srcX;
    private int srcY;
    private int columns;
    private int frameIndex;
    private int frameCursor;
    private int hitX;
    private int hitY;
    private int hitWidth;
    private int hitHeight;
    private int repeatCount;
    private int ticksPerFrame;
    /**
     * play never resets this, so the first cell of a new sequence may be held for fewer draws.
     */
    private int tickCount = 0;

    /**
     * 创建精灵
     *
     * @param image       包含精灵所有帧图片的源
     * @param frameWidth  帧的宽度
     * @param frameHeight 帧的高度
     */
    public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Integer division. The image must be at least frameWidth wide, or setFrame divides by
        // zero for any nonzero frame.
        this.columns = image.getWidth() / this.frameWidth;
        this.hitX = 0;
        this.hitY = 0;
        this.hitWidth = this.frameWidth;
        this.hitHeight = this.frameHeight;
        this.frames = null;
        // frameIndex already starts at 0, so this changes nothing. srcX and srcY stay 0, which is
        // already the offset of cell 0.
        this.setFrame(0);
    }

    /**
     * 播放动画帧
     *
     * @param seq       帧的序列号
     * @param playSpeed 每帧停留的刷新次数
     * @param cycles    播放次数，0 表示循环播放
     */
    public final void play(int[] seq, int playSpeed, int cycles) {
        if (seq != null) {
            this.ticksPerFrame = playSpeed;
            this.repeatCount = cycles;
            // A sequence of a new length always restarts from its first cell. One of equal length
            // restarts only if some entry differs, so repeating the call each tick keeps the run
            // going. Speed and cycles are overwritten either way.
            if (this.frames == null || seq.length != this.frames.length) {
                this.frames = seq;
                this.frameCursor = 0;
                setFrame(this.frames[0]);
                // A one-cell sequence just shows that cell, with nothing left to animate.
                if (this.frames.length < 2) {
                    this.frames = null;
                }
                return;
            }

            boolean same = true;

            for (int idx = 0; idx < seq.length; ++idx) {
                if (this.frames[idx] != seq[idx]) {
                    same = false;
                    break;
                }
            }

            if (!same) {
                this.frames = seq;
                this.frameCursor = 0;
                setFrame(this.frames[0]);
                if (this.frames.length < 2) {
                    this.frames = null;
                }
            }
        }
    }

    /**
     * 停止动画
     */
    public final void stop() {
        this.frames = null;
    }

    public final void setFrame(int frame) {
        if (this.frameIndex != frame) {
            this.frameIndex = frame;
            // Example: with 3 columns of 29-pixel cells, frame 4 is row 1, column 1, so srcX is 29
            // and srcY is 29.
            this.srcY = this.frameIndex / this.columns * this.frameHeight;
            this.srcX = this.frameIndex % this.columns * this.frameWidth;
        }
    }

    /**
     * 设置精灵的位置
     *
     * @param x x轴坐标
     * @param y y轴坐标
     */
    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * 边界碰撞
     */
    public final boolean overlaps(int x, int y, int width, int height) {
        // The comparisons are strict, so boxes that only share an edge do not overlap.
        return this.posX + this.hitWidth > x && this.posX < x + width && this.posY + this.hitHeight > y && this.posY < y + height;
    }

    public final void translate(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public final int getFrameWidth() {
        return this.frameWidth;
    }

    public final int getFrameHeight() {
        return this.frameHeight;
    }

    public final int getCenterX() {
        return this.posX + this.frameWidth / 2;
    }

    public final int getCenterY() {
        return this.posY + this.frameHeight / 2;
    }

    public final int getLeft() {
        return this.posX;
    }

    public final int getTop() {
        return this.posY;
    }

    public final int getHitWidth() {
        return this.hitWidth;
    }

    public final int getHitHeight() {
        return this.hitHeight;
    }

    public final boolean isPlaying() {
        return this.frames != null;
    }

    public void drawRelative(int viewX, int viewY, Graphics graphics) {
        if (this.frames != null) {
            this.advance();
        }

        // A negative frame hides the sprite. Anchor 0 is treated as TOP|LEFT.
        if (this.frameIndex >= 0) {
            graphics.setClip(this.posX - viewX, this.posY - viewY, this.frameWidth, this.frameHeight);
            // The whole sheet is shifted by the cell offset, so the clip lets only that cell
            // through.
            graphics.drawImage(this.image, this.posX - viewX - this.srcX, this.posY - viewY - this.srcY, 0);
        }
    }

    public final void drawAt(int viewX, int viewY, Graphics graphics, int x, int y) {
        if (this.frames != null) {
            this.advance();
        }

        if (this.frameIndex >= 0) {
            graphics.setClip(x - viewX, y - viewY, this.frameWidth, this.frameHeight);
            graphics.drawImage(this.image, x - viewX - this.srcX, y - viewY - this.srcY, 0);
        }
    }

    public final void drawFrame(int frame, int viewX, int viewY, Graphics graphics, int x, int y) {
        if (this.frameIndex >= 0) {
            int frameSrcY = frame / this.columns * this.frameHeight;
            int frameSrcX = frame % this.columns * this.frameWidth;
            graphics.setClip(x, y, this.frameWidth, this.frameHeight);
            graphics.drawImage(this.image, x - frameSrcX, y - frameSrcY, 0);
        }
    }

    private void advance() {
        if (this.frameCursor >= this.frames.length) {
            // A count of 0 loops forever. Otherwise each finished pass decrements the count and
            // play stops at 0, so 2 gives two passes and a negative count gives one.
            if (this.repeatCount == 0 || --this.repeatCount > 0) {
                this.frameCursor = 0;
            } else {
                this.frames = null;
                return;
            }
        }

        this.setFrame(this.frames[this.frameCursor]);
        // The cursor moves once tickCount exceeds ticksPerFrame, so each cell lasts ticksPerFrame
        // + 1 draws. With 2, the third draw moves on.
        if (++this.tickCount > this.ticksPerFrame) {
            ++this.frameCursor;
            this.tickCount = 0;
        }
    }
}
