/*
 * Draws a three-item menu inside a tiled frame, or a loading screen with a growing bar while a
 * load runs. handleKey moves the selection. On FIRE it either raises one of two public static
 * request flags or, for the third item, sets TowerDefendCanvas.gameState to 3. update reads those
 * flags, clears both and runs canvas.resetGame or canvas.loadSave, with busy set around the call.
 * paint uses busy to choose between the menu view and the loading view.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen2 {
    private TowerDefendCanvas canvas;
    private Image backgroundImage;
    private Image textImage;
    private Image lockImage;
    private Image textImage2;
    private Image lineImage;
    private Image tileImage;
    private Image arrowImage;
    private Image loadingImage;
    private Image loadingBar1;
    private Image loadingBar2;
    /**
     * Layout size used for centring, so menuWidth >> 1 = 88 is the horizontal middle.
     */
    private int menuWidth = 176;
    private int menuHeight = 208;
    /**
     * Width of one cell in the textImage strip; MenuScreen.current picks the cell.
     */
    private int itemWidth = 53;
    private int itemHeight = 13;
    /**
     * Visible width of loadingBar2 in pixels; update resets it to 0 before each load.
     */
    private int loadingProgress;
    /**
     * Kept in 0..2 by handleKey's wrapping; 0 is start, 1 is continue, 2 switches game state.
     */
    private int selectedItem = 0;

    /**
     * Set by handleKey on FIRE and consumed by update, which clears both before loading so a
     * request runs once.
     */
    public static boolean startRequested = false;
    public static boolean continueRequested = false;

    private boolean busy = false;

    public ProgressBar progress;

    public MainMenuScreen2(TowerDefendCanvas canvas) {
        this.canvas = canvas;
        progress = new ProgressBar(new int[]{255, 255, 255}, new int[3], new int[]{248, 210, 30}, 150, 5, 100);
        lineImage = ImageCache.loadImage("/image/UI/LINE2.png");
        backgroundImage = ImageCache.loadImage("/image/UI/fm.png");
        textImage = ImageCache.loadImage("/image/UI/TEXT01.png");
        lockImage = ImageCache.loadImage("/image/UI/lasuo.png");
        textImage2 = ImageCache.loadImage("/image/UI/text03.png");
        tileImage = ImageCache.loadImage("/image/UI/ba.png");
        arrowImage = ImageCache.loadImage("/image/UI/jt.png");
        loadingImage = ImageCache.loadImage("/image/UI/loading.png");
        loadingBar1 = ImageCache.loadImage("/image/UI/L1.png");
        loadingBar2 = ImageCache.loadImage("/image/UI/L2.png");
        loadingProgress = 0;
    }

    public final void paint(Graphics g) {
        g.setColor(2625290);
        g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
        if (!busy) {
            int base;
            int remaining;
            int col;
            int row;
            // Anchor 20 is Graphics.TOP | Graphics.LEFT; anchor 17, used below, is TOP | HCENTER.
            g.drawImage(backgroundImage, 0, 0, 20);
            // Clips to one item-wide cell of the strip image and shifts the strip left by
            // current widths, so only that cell shows.
            g.setClip(menuWidth - itemWidth >> 1, 80, itemWidth, itemHeight);
            // Shift binds looser than minus, so the clip x is (176 - 53) >> 1 = 61; with current 1
            // the strip is drawn at x 8, putting its second cell at 61.
            g.drawImage(textImage, (menuWidth - itemWidth >> 1) - MenuScreen.current * itemWidth, 80, 20);
            g.setClip(0, 0, menuWidth, menuHeight);
            g.drawImage(lockImage, (menuWidth >> 1) - 30, 105, 20);
            // The frame is 100 pixels wide, so base = (176 - 100) >> 1 = 38 and the frame spans x
            // 38 to 138.
            base = (menuWidth - 100) >> 1;
            // Tiled menu frame: corners, top/bottom edges, sides and middle
            g.setClip(base, 114, 20, 20);
            // tileImage holds a 3x3 grid of 20-pixel tiles; the offset between clip and image
            // picks one. Here clip and image coincide, giving the top-left tile, while the right
            // corner clips at base+80 with the image at base+40, giving image column 40..60.
            g.drawImage(tileImage, base, 114, 20);
            g.setClip((base + 100) - 20, 114, 20, 20);
            g.drawImage(tileImage, (base + 100) - 60, 114, 20);
            g.setClip(base, 154, 20, 20);
            g.drawImage(tileImage, base, 114, 20);
            g.setClip((base + 100) - 20, 154, 20, 20);
            g.drawImage(tileImage, (base + 100) - 60, 114, 20);
            remaining = 100;
            int posX = 0;
            // Runs three times (remaining 100, 80, 60), placing middle-column tiles at x base+20,
            // base+40 and base+60 on the top and bottom rows.
            while (remaining - 40 >= 20) {
                g.setClip((base + 20) + posX, 114, 20, 20);
                g.drawImage(tileImage, base + posX, 114, 20);
                g.setClip((base + 20) + posX, 154, 20, 20);
                g.drawImage(tileImage, base + posX, 114, 20);
                remaining -= 20;
                posX += 20;
            }
            g.setClip((base + 20) + 60, 114, 0, 20);
            g.drawImage(tileImage, ((base + 60) + 40) - 40, 114, 20);
            g.setClip((base + 20) + 60, 154, 0, 20);
            g.drawImage(tileImage, ((base + 60) + 40) - 40, 114, 20);
            col = 60;
            row = 40;
            // Runs once, since col becomes 40 and 40 - 40 < 20; it draws the left and right edge
            // tiles of the middle row at y 134.
            while (col - 40 >= 20) {
                g.setClip(base, 134, 20, 20);
                g.drawImage(tileImage, base, 114, 20);
                g.setClip((base + 100) - 20, 134, 20, 20);
                g.drawImage(tileImage, (base + 100) - 60, 114, 20);
                col = row;
                row = 40;
            }
            g.setClip(base, 154, 20, 0);
            g.drawImage(tileImage, base, 134, 20);
            g.setClip((base + 100) - 20, 154, 20, 0);
            g.drawImage(tileImage, (base + 100) - 60, 134, 20);
            // The inner loop runs once per z, filling the three centre tiles at y 134 with image
            // column and row 20..40.
            for (int z = 0; z < 3; z++) {
                col = 0;
                row = 1;
                while (col < row) {
                    g.setClip((base + 20) + (z * 20), 134 + (col * 20), 20, 20);
                    g.drawImage(tileImage, base + (z * 20), 114 + (col * 20), 20);
                    col++;
                }
            }
            // Each label is clipped to its row (y 119, 137, 155, 18 apart) with the image 13
            // pixels higher, so unselected labels show the image's second 13-pixel band.
            g.setClip((menuWidth >> 1) - 24, 119, 48, 13);
            g.drawImage(textImage2, (menuWidth >> 1) + 128, 106, 17);
            g.setClip((menuWidth >> 1) - 31, 137, 62, 13);
            g.drawImage(textImage2, (menuWidth >> 1) + 73, 124, 17);
            g.setClip((menuWidth >> 1) - 18, 155, 37, 13);
            g.drawImage(textImage2, (menuWidth >> 1) + 24, 142, 17);
            g.setClip((menuWidth >> 1) - 42, 0, 84, menuHeight);
            // Separator lines between the rows, clipped to an 84-pixel band around the centre.
            g.drawImage(lineImage, menuWidth >> 1, 134, 17);
            g.setClip((menuWidth >> 1) - 42, 0, 84, menuHeight);
            g.drawImage(lineImage, menuWidth >> 1, 152, 17);
            // The arrow sits 11 pixels left of the label at y 120 + 18 * selectedItem, so item 1
            // puts it at y 138. The label is then redrawn with the image top at the row top,
            // showing the first band as the highlight.
            switch (selectedItem) {
                case 0:
                    g.setClip(((menuWidth >> 1) - 24) - 11, 120 + (selectedItem * 18), 9, 11);
                    g.drawImage(arrowImage, ((menuWidth >> 1) - 24) - 11, 120 + (selectedItem * 18), 20);
                    g.setClip((menuWidth >> 1) - 24, 119, 48, 13);
                    g.drawImage(textImage2, (menuWidth >> 1) + 128, 119, 17);
                    return;
                case 1:
                    g.setClip(((menuWidth >> 1) - 31) - 11, 120 + (selectedItem * 18), 9, 11);
                    g.drawImage(arrowImage, ((menuWidth >> 1) - 31) - 11, 120 + (selectedItem * 18), 20);
                    g.setClip((menuWidth >> 1) - 31, 137, 62, 13);
                    g.drawImage(textImage2, (menuWidth >> 1) + 73, 137, 17);
                    return;
                case 2:
                    g.setClip(((menuWidth >> 1) - 18) - 11, 120 + (selectedItem * 18), 9, 11);
                    g.drawImage(arrowImage, ((menuWidth >> 1) - 18) - 11, 120 + (selectedItem * 18), 20);
                    g.setClip((menuWidth >> 1) - 18, 155, 37, 13);
                    g.drawImage(textImage2, (menuWidth >> 1) + 24, 155, 17);
                    return;
                default:
                    return;
            }
        } else {
            g.setColor(0, 0, 0);
            g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
            g.fillRect(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
            // Centres the bar horizontally on its own width at half screen height.
            progress.setPosition((TowerDefendCanvas.screenWidth - progress.getWidth()) / 2, TowerDefendCanvas.screenHeight / 2);
            progress.paint(g);
            g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
            g.drawImage(loadingImage, menuWidth >> 1, (TowerDefendCanvas.screenHeight / 2) - 15, 17);
            g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
            g.drawImage(loadingBar1, menuWidth >> 1, TowerDefendCanvas.screenHeight / 2, 17);
            // The bar's visible width grows 12 pixels each paint while busy, from 0 at each load.
            loadingProgress += 12;
            g.setClip(0, 0, loadingProgress, TowerDefendCanvas.screenHeight);
            // The bar starts at x (176 - 132) >> 1 = 22 but the clip starts at 0, so nothing shows
            // for the first paint and after two paints (width 24) 2 pixels show.
            g.drawImage(loadingBar2, (menuWidth - 132) >> 1, (TowerDefendCanvas.screenHeight / 2) + 2, 20);
        }
    }

    public final void handleKey(int key) {
        // UP and DOWN wrap across the three items.
        switch (canvas.getGameAction(key)) {
            case Canvas.UP:
                selectedItem--;
                if (selectedItem < 0) {
                    selectedItem = 2;
                    return;
                }
                return;
            case Canvas.DOWN:
                selectedItem++;
                if (selectedItem > 2) {
                    selectedItem = 0;
                    return;
                }
                return;
            // Items 0 and 1 set one flag and clear the other so update starts exactly one load.
            // Item 2 leaves the flags alone and resets the selection to 0 before changing the game
            // state.
            case Canvas.FIRE:
                if (selectedItem == 0) {
                    startRequested = true;
                    continueRequested = false;
                    return;
                } else if (selectedItem == 1) {
                    startRequested = false;
                    continueRequested = true;
                    return;
                } else if (selectedItem == 2) {
                    selectedItem = 0;
                    TowerDefendCanvas.gameState = 3;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Start is checked first, so if both flags are set only the new game runs and both are
     * cleared. The load is synchronous, and busy is true only for the duration of that call.
     */
    public final void update() {
        if (startRequested) {
            continueRequested = false;
            startRequested = false;
            busy = true;
            loadingProgress = 0;
            canvas.resetGame();
            busy = false;
        } else if (continueRequested) {
            continueRequested = false;
            startRequested = false;
            busy = true;
            loadingProgress = 0;
            canvas.loadSave();
            busy = false;
        }
    }
}
