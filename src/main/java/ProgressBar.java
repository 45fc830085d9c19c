/*
 * Draws a horizontal bar over a background, with an optional border. The filled part is
 * proportional to a value out of a maximum: setValue caps the value and paint turns it into a
 * pixel width.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressBar {

    private int width;
    private int height;
    private int maxValue;
    private int value;
    private int left;
    private int top;
    private int[] backColor = {192, 192, 192};
    private int[] borderColor = {0, 128, 255};
    private int[] fillColor = {0, 128, 255};

    public ProgressBar() {
        this.width = 20;
        this.height = 5;
        this.maxValue = 100;
        this.value = 40;
        this.left = 0;
        this.top = 0;
    }

    public ProgressBar(int[] backColor, int[] borderColor, int[] fillColor, int width, int height, int maxValue) {
        this.width = 20;
        this.height = 5;
        this.maxValue = 100;
        // The value starts at 40. The colour arrays that follow are kept as given, and borderColor
        // may be null.
        this.value = 40;
        this.left = 0;
        this.top = 0;
        this.backColor = backColor;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.width = width;
        this.height = height;
        this.maxValue = maxValue;
    }

    public final void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public final void setValue(int value) {
        // Only the upper bound is enforced.
        this.value = value;
        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getMaxValue() {
        return this.maxValue;
    }

    public final void paint(Graphics graphics) {
        // The clip is one pixel larger on each side so that the border fits; drawRect covers width
        // + 1 by height + 1 pixels.
        graphics.setClip(this.left - 1, this.top - 1, this.width + 2, this.height + 2);
        graphics.setColor(this.backColor[0], this.backColor[1], this.backColor[2]);
        graphics.fillRect(this.left, this.top, this.width, this.height);
        graphics.setColor(this.fillColor[0], this.fillColor[1], this.fillColor[2]);
        // Example: value 40, width 20 and maxValue 100 give 8 pixels. maxValue must not be 0.
        int fillWidth = this.value * this.width / this.maxValue;
        graphics.fillRect(this.left, this.top, fillWidth, this.height);
        if (this.borderColor != null) {
            graphics.setColor(this.borderColor[0], this.borderColor[1], this.borderColor[2]);
            graphics.drawRect(this.left, this.top, this.width, this.height);
        }
    }
}
