/*
 * Draws the upgrade panel with four stat rows, the free points and the cost of the selected row's
 * next level, and routes keys to the game's change methods. paint reads the points and four levels
 * from TowerDefendCanvas static fields and asks the game for the cost on every call. Labels and
 * arrows are cut from one sheet through 26- or 12-pixel clips: the upper 13-pixel strip for the
 * selected row and the lower strip for the rest. Either soft key sets the game state to 2.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 升级界面
 */
public final class UpgradeScreen {
    private TowerDefendCanvas game;
    /**
     * Row 0 to 3 stands for speed, power, range and money. handleKey keeps it in that range.
     */
    private int selectedIndex;
    private Image labelImage, lineImage, panelImage, backImage;
    private int panelWidth = 176;
    private int panelHeight = 208;

    public UpgradeScreen(TowerDefendCanvas game) {
        String[] labels = {"升级点数：", "攻击速度", "攻击伤害", "攻击射程", "金钱增幅", "确定键退出"};
        this.game = game;
        this.labelImage = ImageCache.loadImage("/image/UI/text07.png");
        this.lineImage = ImageCache.loadImage("/image/UI/LINE.png");
        this.panelImage = ImageCache.loadImage("/image/UI/ba2.png");
        this.backImage = ImageCache.loadImage("/image/UI/back.png");
        this.selectedIndex = 0;
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
        graphics.setColor(242, 255, 121);
        // 升级点数、四项等级，以及当前选中项的升级费用
        int[] costs = new int[6];
        costs[0] = TowerDefendCanvas.upgradePoints;
        costs[1] = TowerDefendCanvas.speedIndex;
        costs[2] = TowerDefendCanvas.bonusIndex;
        costs[3] = TowerDefendCanvas.rangeIndex;
        costs[4] = TowerDefendCanvas.priceIndex;
        int cost;
        // The first argument to upgradeCost does not follow row order: row 0 passes 1, row 1
        // passes 3, row 2 passes 2 and row 3 passes 0, each with the stat's next level. The
        // default is not reached while selectedIndex stays in 0 to 3.
        switch (selectedIndex) {
            case 0:
                cost = this.game.upgradeCost(1, TowerDefendCanvas.speedIndex + 1);
                break;
            case 1:
                cost = this.game.upgradeCost(3, TowerDefendCanvas.bonusIndex + 1);
                break;
            case 2:
                cost = this.game.upgradeCost(2, TowerDefendCanvas.rangeIndex + 1);
                break;
            case 3:
                cost = this.game.upgradeCost(0, TowerDefendCanvas.priceIndex + 1);
                break;
            default:
                cost = 0;
        }

        costs[costs.length - 1] = cost;
        graphics.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
        // The back image is anchored by its bottom-right corner, 4 pixels in from the right edge
        // and 1 pixel up from the bottom.
        graphics.drawImage(this.backImage, TowerDefendCanvas.screenWidth - 4, TowerDefendCanvas.screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
        //面板
        TowerDefendCanvas.drawFramedBox(graphics, 90, 120, 90, 90, (this.panelWidth - 90) >> 1, 50, this.panelImage);
        // The header uses the lower strip of the 26-pixel cell at sheet x 104, shown in a clip at
        // x 63, y 57.
        graphics.setClip((this.panelWidth >> 1) - 13 - 12, 57, 26, 13);
        graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 13 - 104 - 12, 44, Graphics.TOP | Graphics.LEFT);

        for (int row = 1; row < 5; ++row) {

            //选中项
            if (row - 1 == selectedIndex) {
                // Rows sit 19 pixels apart, starting at y 76. Row r shows the sheet cell at x 26 *
                // (r - 1), so the four labels are the first four cells.
                graphics.setClip((this.panelWidth >> 1) - 13 - 12, 57 + row * 19, 26, 13);
                graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 13 - 26 * (row - 1) - 12, 57 + row * 19, Graphics.TOP | Graphics.LEFT);
            //未选中项
            } else {
                graphics.setClip((this.panelWidth >> 1) - 13 - 12, 57 + row * 19, 26, 13);
                // Moving the image up 13 pixels shows the lower strip for unselected rows.
                graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 13 - 26 * (row - 1) - 12, 57 + row * 19 - 13, Graphics.TOP | Graphics.LEFT);
            }
        }
        //画确定退出
        graphics.setClip((this.panelWidth >> 1) - 26 - 5, 152, 26, 13);
        // The exit label is drawn in two halves at y 152. The left half comes from the upper strip
        // at sheet x 104, and the right half from the lower strip at the same x.
        graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 13 - 104 - 13 - 5, 152, Graphics.TOP | Graphics.LEFT);

        graphics.setClip((this.panelWidth >> 1) - 5, 152, 26, 13);
        graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 104 - 5, 139, Graphics.TOP | Graphics.LEFT);

        for (int row = 1; row < 5; ++row) {
            if (row - 1 == selectedIndex) {
                //左箭头
                graphics.setClip((this.panelWidth >> 1) - 13 - 12 - 12, 57 + row * 19, 12, 13);
                // The arrows are 12-pixel cells on either side of the label, with clips at x 51
                // and 89. The left arrow comes from sheet x 142 and the right one from sheet x
                // 130.
                graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 13 - 130 - 12 - 12 - 12, 57 + row * 19, Graphics.TOP | Graphics.LEFT);

                //右箭头
                graphics.setClip((this.panelWidth >> 1) - 13 - 12 + 26, 57 + row * 19, 12, 13);
                graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 13 - 130 - 12 + 26, 57 + row * 19, Graphics.TOP | Graphics.LEFT);
            }
            else {
                //左箭头
                graphics.setClip((this.panelWidth >> 1) - 13 - 12 - 12, 57 + row * 19, 12, 13);
                graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 13 - 130 - 12 - 12 - 12, 57 + row * 19 - 13, Graphics.TOP | Graphics.LEFT);

                //右箭头
                graphics.setClip((this.panelWidth >> 1) - 13 - 12 + 26, 57 + row * 19, 12, 13);
                graphics.drawImage(this.labelImage, (this.panelWidth >> 1) - 13 - 130 - 12 + 26, 57 + row * 19 - 13, Graphics.TOP | Graphics.LEFT);
            }
        }

        for (int row = 0; row < 5; ++row) {
            // Five separators are drawn at y 71 to 147, centred on x 88 and clipped to the 72
            // pixels starting at x 52.
            graphics.setClip((this.panelWidth >> 1) - 36, 0, 72, this.panelHeight);
            graphics.drawImage(this.lineImage, this.panelWidth >> 1, 71 + row * 19, Graphics.HCENTER | Graphics.TOP);
        }
        for (int row = 1; row < 5; ++row) {
            // Numbers start at x 114. The selected row uses drawNa1 and the other rows use
            // drawNa2, while points and cost always use drawNa1.
            if (row - 1 == selectedIndex) {
                TextRenderer.drawNa1(String.valueOf(costs[row]), graphics, (this.panelWidth >> 1) - 13 - 12 + 26 + 25, 57 + row * 19 + 1);
            }
            else {
                TextRenderer.drawNa2(String.valueOf(costs[row]), graphics, (this.panelWidth >> 1) - 13 - 12 + 26 + 25, 57 + row * 19 + 1);
            }
        }
        TextRenderer.drawNa1(String.valueOf(costs[0]), graphics, (this.panelWidth >> 1) - 13 - 12 + 26 + 25, 58);
        TextRenderer.drawNa1(String.valueOf(costs[5]), graphics, (this.panelWidth >> 1) - 13 - 12 + 26 + 25, 153);
    }

    public final void handleKey(int keyCode) {
        if (keyCode == TowerDefendCanvas.softKeyLeft) {
            // Both soft keys leave the screen. tickBase is reset from now so the remaining
            // pause time still holds after resuming.
            this.game.tickBase = this.game.tickHold - this.game.tickDelta + System.currentTimeMillis();
            TowerDefendCanvas.gameState = 2;
        }
        else if (keyCode == TowerDefendCanvas.softKeyRight) {
            this.game.tickBase = this.game.tickHold - this.game.tickDelta + System.currentTimeMillis();
            TowerDefendCanvas.gameState = 2;
        }
        else {
            int gameAction;
            // UP and DOWN wrap between rows 0 and 3. LEFT and RIGHT lower or raise the selected
            // stat by 1.
            if ((gameAction = this.game.getGameAction(keyCode)) == Canvas.UP) {
                if (this.selectedIndex != 0) {
                    --this.selectedIndex;
                    return;
                }

                this.selectedIndex = 3;
            } else if (gameAction == Canvas.DOWN) {
                if (this.selectedIndex != 3) {
                    ++this.selectedIndex;
                    return;
                }

                this.selectedIndex = 0;
            } else if (gameAction == Canvas.LEFT) {
                // Rows 0 to 3 map to changeSpeed, changePower, changeRange and changeMoney, the
                // same order as the levels in paint. Other actions are ignored.
                switch (this.selectedIndex) {
                    case 0:
                        this.game.changeSpeed(-1);
                        return;
                    case 1:
                        this.game.changePower(-1);
                        return;
                    case 2:
                        this.game.changeRange(-1);
                        return;
                    case 3:
                        this.game.changeMoney(-1);
                        return;
                    default:
                        return;
                }
            } else if (gameAction == Canvas.RIGHT) {
                switch (this.selectedIndex) {
                    case 0:
                        this.game.changeSpeed(1);
                        return;
                    case 1:
                        this.game.changePower(1);
                        return;
                    case 2:
                        this.game.changeRange(1);
                        return;
                    case 3:
                        this.game.changeMoney(1);
                        return;
                    default:
                        return;
                }
            }

        }
    }
}
