/*
 * Draws a main menu that shows one of seven entries at a time, with bobbing arrows on both sides,
 * and carries out the chosen entry. handleKey only moves the static current index or arms a short
 * delay on FIRE. paint does the rest: it counts the delay down and then writes the game's mode and
 * state fields. Because the action runs inside paint, nothing happens until enough frames are
 * painted after FIRE.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主菜单
 */
public final class MenuScreen {
    private TowerDefendCanvas game;
    private int menuTextWidth = 53;
    private int width = 176;
    private boolean arrowsIn = true;
    private int count;

    private Image imgBackground;
    private Image imgText;
    private Image imgArrow;
    /**
     * This is static, so the selection survives a new menu instance. The entry acted on is
     * whichever one is current when the delay ends.
     */
    public static int current = 0;  //当前被选的元素

    private boolean selectPending = false;
    private int selectDelay;

    public MenuScreen(TowerDefendCanvas game) {
        this.game = game;
        this.imgBackground = ImageCache.loadImage("/image/UI/fm.png");
        this.imgText = ImageCache.loadImage("/image/UI/TEXT01.png");
        this.imgArrow = ImageCache.loadImage("/image/UI/jt.png");
    }

    /**
     * 绘制
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(2625290);
        graphics.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
        graphics.drawImage(this.imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The label strip is cut into 53-pixel cells. The clip starts at (176 - 53) >> 1 = 61, and
        // the image is shifted by current * 53, so current 2 draws it at x -45.
        graphics.setClip((this.width - this.menuTextWidth) >> 1, 80, this.menuTextWidth, 13);
        graphics.drawImage(this.imgText, ((this.width - this.menuTextWidth) >> 1) - current * this.menuTextWidth, 80, Graphics.TOP | Graphics.LEFT);
        //箭头动画
        if (this.arrowsIn) {
            //左箭头
            graphics.setClip(((this.width >> 1) - 27 - 7 - 6), 82, 7, 11);
            graphics.drawImage(this.imgArrow, (this.width >> 1) - 27 - 7 - 9 - 7 - 6, 82, Graphics.TOP | Graphics.LEFT);

            //右箭头
            graphics.setClip((this.width >> 1) + 27 + 6, 82, 7, 11);
            graphics.drawImage(this.imgArrow, (this.width >> 1) + 27 - 9 + 6, 82, Graphics.TOP | Graphics.LEFT);
            // Each phase lasts five paints. The other phase's clips and images sit one pixel
            // further out, so the arrows move out and back.
            ++this.count;
            if (this.count >= 5) {
                this.count = 0;
                this.arrowsIn = false;
            }
        }

        //箭头动画
        else {
            //左箭头
            graphics.setClip(((this.width >> 1) - 27 - 7 - 7), 82, 7, 11);
            graphics.drawImage(this.imgArrow, (this.width >> 1) - 27 - 7 - 9 - 7 - 7, 82, Graphics.TOP | Graphics.LEFT);

            //右箭头
            graphics.setClip((this.width >> 1) + 27 + 7, 82, 7, 11);
            graphics.drawImage(this.imgArrow, (this.width >> 1) + 27 - 9 + 7, 82, Graphics.TOP | Graphics.LEFT);
            ++this.count;
            if (this.count >= 5) {
                this.count = 0;
                this.arrowsIn = true;
            }
        }

        // 确定键按下后延迟几帧再执行所选项
        if (this.selectPending) {
            // FIRE sets the delay to 6 and each paint subtracts one, so the action runs on the
            // sixth paint.
            --this.selectDelay;
            if (this.selectDelay <= 0) {
                this.selectPending = false;

                if (current == 0) {  //普通模式
                    MainMenuScreen2.continueRequested = false;
                    MainMenuScreen2.startRequested = false;
                    // Entries 0 and 1 differ only in mode. Both clear the two start flags first.
                    game.mode = 1;
                    game.gameState = 12;
                }
                else if (current == 1) {  //困难模式
                    MainMenuScreen2.continueRequested = false;
                    MainMenuScreen2.startRequested = false;
                    game.mode = 2;
                    game.gameState = 12;
                }
                else if (current == 2) {
                    // Entries 2 to 5 save the current state in nextState before switching. Entry 2
                    // also copies musicSetting into optionChoice, and entry 3 loads the high
                    // scores first.
                    game.optionChoice = game.musicSetting;
                    game.nextState = game.gameState;
                    game.gameState = 4;
                }
                else if (current == 3) {  //本地排行
                    game.loadHighScores();
                    game.nextState = game.gameState;
                    game.gameState = 8;
                }
                else if (current == 4) {
                    game.nextState = game.gameState;
                    game.gameState = 5;
                }
                else if (current == 5) {
                    game.nextState = game.gameState;
                    game.gameState = 6;
                }
                else if (current == 6) {  //退出
                    game.quitGame();
                }
            }
        }
    }

    /**
     * 按键处理
     */
    public final void handleKey(int keyCode) {
        // UP and DOWN are ignored. LEFT and RIGHT wrap across entries 0 to 6, so LEFT from 0 gives
        // 6. Keys still act while a selection is pending.
        switch (this.game.getGameAction(keyCode)) {
            case Canvas.UP:
                return;
            case Canvas.LEFT:
                if (current == 0) {
                    current = 6;
                } else {
                    --current;
                }
                return;
            case Canvas.RIGHT:
                if (current == 6) {
                    current = 0;
                } else {
                    ++current;
                }
                return;
            case Canvas.DOWN:
                return;
            case Canvas.FIRE:
                // Pressing FIRE again while a selection is pending restarts the six-paint delay.
                this.selectDelay = 6;
                this.selectPending = true;
                return;
        }
    }
}
