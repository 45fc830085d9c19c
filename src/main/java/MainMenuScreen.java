/*
 * Runs a five-entry menu plus a two-choice confirmation dialog opened from entry 4. Both are drawn
 * by cutting pieces out of one text sprite sheet with clip rectangles. inSubmenu picks which one
 * paint draws and which keys handleKey honours. selectedIndex is shared by both and is reset
 * whenever the dialog opens or closes. FIRE on an entry changes TowerDefendCanvas.gameState. The
 * two resume entries rebuild canvas.tickBase and restart music when bMusic is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen {
  private TowerDefendCanvas canvas;
  
  private Image titleImage;
  
  private Image dividerImage;
  
  private Image backImage;
  
  private Image textImage;
  
  private Image panelImage;
  
  /**
   * 1 while the confirmation dialog is open, 0 while the menu list is shown; paint and handleKey
   * both branch on it.
   */
  private int inSubmenu = 0;
  
  private int viewWidth = 176;
  
  private int viewHeight = 208;
  
  /**
   * Menu row 0 to 4 while the list is shown, or dialog choice 0 (left) or 1 (right) while
   * inSubmenu is 1.
   */
  private int selectedIndex = 0;
  
  public MainMenuScreen(TowerDefendCanvas canvas) {
    this.canvas = canvas;
    this.titleImage = ImageCache.loadImage("/image/UI/text02.png");
    this.dividerImage = ImageCache.loadImage("/image/UI/LINE.png");
    this.panelImage = ImageCache.loadImage("/image/UI/ba2.png");
    this.backImage = ImageCache.loadImage("/image/UI/back.png");
    this.textImage = ImageCache.loadImage("/image/UI/text02.png");
  }
  
  public final void resetSelection(int state) {
    this.selectedIndex = 0;
  }
  
  public final void paint(Graphics g) {
    // Dialog layout: a framed box at y 114 with a title piece at y 119, two 13-wide choice pieces
    // at y 137, and dividers at y 134 and 152.
    if (this.inSubmenu == 1) {
      g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
      g.drawImage(this.backImage, TowerDefendCanvas.screenWidth - 4, TowerDefendCanvas.screenHeight - 1, 40);
      g.setClip(0, 0, this.viewWidth, this.viewHeight);
      TowerDefendCanvas.drawFramedBox(g, 100, 60, 90, 90, this.viewWidth - 100 >> 1, 114, this.panelImage);
      g.setClip((this.viewWidth >> 1) - 18, 119, 36, 13);
      // anchor 20 is TOP | LEFT, so the sheet starts at x 88 - 134 - 26 - 18 + 10 = -80, and sheet
      // column 150 appears at the clip's left edge, x 70.
      g.drawImage(this.textImage, (this.viewWidth >> 1) - 134 - 26 - 18 + 10, 119, 20);
      g.setClip((this.viewWidth >> 1) - 10 - 20, 137, 13, 13);
      g.drawImage(this.textImage, (this.viewWidth >> 1) - 15 - 11 - 186 - 36 - 52 - 4, 137, 20);
      g.setClip((this.viewWidth >> 1) - 10 + 30, 137, 13, 13);
      g.drawImage(this.textImage, (this.viewWidth >> 1) - 15 - 19 + 40 - 186 - 36 - 52, 137, 20);
      g.setClip((this.viewWidth >> 1) - 42, 0, 84, this.viewHeight);
      g.drawImage(this.dividerImage, this.viewWidth >> 1, 134, 17);
      g.setClip((this.viewWidth >> 1) - 42, 0, 84, this.viewHeight);
      g.drawImage(this.dividerImage, this.viewWidth >> 1, 152, 17);
      // The chosen option gets a 10-wide marker piece, and its text is redrawn with the sheet 13
      // pixels higher (124 instead of 137), so the next row of the sheet shows in the same clip.
      switch (this.selectedIndex) {
        case 0:
          g.setClip((this.viewWidth >> 1) - 10 - 20 - 10, 137, 10, 13);
          g.drawImage(this.textImage, (this.viewWidth >> 1) - 15 - 11 - 186 - 52 - 4 - 13 - 5 - 20, 137, 20);
          g.setClip((this.viewWidth >> 1) - 10 - 20, 137, 13, 13);
          g.drawImage(this.textImage, (this.viewWidth >> 1) - 15 - 11 - 186 - 36 - 52 - 4, 124, 20);
          return;
        case 1:
          g.setClip((this.viewWidth >> 1) - 10 + 30 - 10, 137, 10, 13);
          g.drawImage(this.textImage, (this.viewWidth >> 1) - 15 - 19 + 40 - 186 - 52 - 13 - 10, 137, 20);
          g.setClip((this.viewWidth >> 1) - 10 + 30, 137, 13, 13);
          g.drawImage(this.textImage, (this.viewWidth >> 1) - 15 - 19 + 40 - 186 - 36 - 52, 124, 20);
          break;
      } 
    } else {
      // Menu layout: five text rows 19 pixels apart from y 65, each a clipped piece of titleImage;
      // row 1 is built from two 26-wide pieces placed side by side.
      TowerDefendCanvas.drawFramedBox(g, 90, 120, 90, 90, this.viewWidth - 90 >> 1, 50, this.panelImage);
      g.setClip((this.viewWidth >> 1) - 26, 65, 52, 13);
      g.drawImage(this.titleImage, (this.viewWidth >> 1) - 26, 65, 20);
      g.setClip((this.viewWidth >> 1) - 26, 84, 26, 13);
      g.drawImage(this.titleImage, (this.viewWidth >> 1) - 52 - 26, 84, 20);
      g.setClip(this.viewWidth >> 1, 84, 26, 13);
      g.drawImage(this.titleImage, (this.viewWidth >> 1) - 26, 84, 20);
      g.setClip((this.viewWidth >> 1) - 18, 103, 36, 13);
      g.drawImage(this.titleImage, (this.viewWidth >> 1) - 78 - 18, 103, 20);
      g.setClip((this.viewWidth >> 1) - 18, 122, 36, 13);
      g.drawImage(this.titleImage, (this.viewWidth >> 1) - 78 - 18 - 36, 122, 20);
      g.setClip((this.viewWidth >> 1) - 18, 141, 36, 13);
      g.drawImage(this.titleImage, (this.viewWidth >> 1) - 78 - 18 - 72, 141, 20);
      // Six dividers at y 60, 79, ..., 155 bracket the five rows; each clip keeps a 72-wide band
      // from x 52 to 124.
      for (int i = 0; i < 6; i++) {
        g.setClip((this.viewWidth >> 1) - 36, 0, 72, this.viewHeight);
        g.drawImage(this.dividerImage, (this.viewWidth >> 1) - 36, 60 + i * 19, 17);
      } 
      // Highlight the selected entry with the marker and the lit text row
      switch (this.selectedIndex) {
        case 0:
          g.setClip((this.viewWidth >> 1) - 36 - 2, 66, 10, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 274 - 26 - 2, 66, 20);
          g.setClip((this.viewWidth >> 1) - 26, 65, 52, 13);
          // Same clip as the normal row, but the sheet is drawn at y 52 instead of 65, so the
          // sheet row 13 pixels lower shows in place of the normal text.
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 26, 52, 20);
          return;
        case 1:
          g.setClip((this.viewWidth >> 1) - 36 - 2, 85, 10, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 274 - 26 - 2, 85, 20);
          g.setClip((this.viewWidth >> 1) - 26, 84, 26, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 52 - 26, 71, 20);
          g.setClip(this.viewWidth >> 1, 84, 26, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 26, 71, 20);
          return;
        case 2:
          // Rows 2 to 4 use 36-wide text pieces, so their marker sits 9 pixels further right than
          // for rows 0 and 1.
          g.setClip((this.viewWidth >> 1) - 36 - 2 + 9, 104, 10, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 274 - 26 - 2 + 9, 104, 20);
          g.setClip((this.viewWidth >> 1) - 18, 103, 36, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 78 - 18, 90, 20);
          return;
        case 3:
          g.setClip((this.viewWidth >> 1) - 36 - 2 + 9, 123, 10, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 274 - 26 - 2 + 9, 123, 20);
          g.setClip((this.viewWidth >> 1) - 18, 122, 36, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 78 - 18 - 36, 109, 20);
          return;
        case 4:
          g.setClip((this.viewWidth >> 1) - 36 - 2 + 9, 142, 10, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 274 - 26 - 2 + 9, 142, 20);
          g.setClip((this.viewWidth >> 1) - 18, 141, 36, 13);
          g.drawImage(this.titleImage, (this.viewWidth >> 1) - 78 - 18 - 72, 128, 20);
          break;
      } 
    } 
  }
  
  /**
   * In the dialog, LEFT and RIGHT choose; in the menu, UP and DOWN wrap through 0 to 4.
   */
  public final void handleKey(int key) {
    // The left soft key closes the dialog and returns the highlight to entry 4, which opened it;
    // the same key still passes through the game-action switch below.
    if (key == TowerDefendCanvas.softKeyLeft && this.inSubmenu == 1) {
      this.inSubmenu = 0;
      this.selectedIndex = 4;
    } 
    switch (this.canvas.getGameAction(key)) {
      case Canvas.DOWN:
        if (this.inSubmenu == 0) {
          this.selectedIndex++;
          // Wraps around: 4 + 1 becomes 0 here, and 0 - 1 becomes 4 in the UP case.
          if (this.selectedIndex > 4) {
            this.selectedIndex = 0;
            return;
          } 
        } 
        return;
      case Canvas.UP:
        if (this.inSubmenu == 0) {
          this.selectedIndex--;
          if (this.selectedIndex < 0) {
            this.selectedIndex = 4;
            return;
          } 
        } 
        return;
      case Canvas.RIGHT:
        if (this.inSubmenu == 1)
          this.selectedIndex = 1; 
        return;
      case Canvas.LEFT:
        if (this.inSubmenu == 1)
          this.selectedIndex = 0; 
        return;
      case Canvas.FIRE:
        // Dialog FIRE: choice 0 saves high scores and switches to state 3; choice 1 only closes
        // the dialog, leaving entry 4 highlighted.
        if (this.inSubmenu == 1) {
          switch (this.selectedIndex) {
            case 0:
              this.inSubmenu = 0;
              this.canvas.saveHighScores();
              TowerDefendCanvas.gameState = 3;
              return;
            case 1:
              this.inSubmenu = 0;
              this.selectedIndex = 4;
              return;
          } 
          return;
        } 
        switch (this.selectedIndex) {
          case 0:
            // tickBase is rebuilt from tickHold and tickDelta plus the current time, e.g. 5000 -
            // 2000 + 100000 = 103000; both resume entries do this before entering state 2.
            this.canvas.tickBase = this.canvas.tickHold - this.canvas.tickDelta + System.currentTimeMillis();
            TowerDefendCanvas.gameState = 2;
            if (this.canvas.bMusic)
              this.canvas.startMusic();
            return;
          case 1:
            // Saves first; otherwise this entry matches entry 0.
            this.canvas.saveGame();
            this.canvas.tickBase = this.canvas.tickHold - this.canvas.tickDelta + System.currentTimeMillis();
            TowerDefendCanvas.gameState = 2;
            if (this.canvas.bMusic)
              this.canvas.startMusic();
            return;
          case 2:
            // inGameMenu 1 makes the options and help screens use their in-game layout. nextState
            // records where to return.
            TowerDefendCanvas.inGameMenu = 1;
            // Preloads the options highlight with the current music setting.
            TowerDefendCanvas.optionChoice = TowerDefendCanvas.musicSetting;
            // nextState is copied before gameState changes, so the screen opened next can return
            // to this menu's state.
            TowerDefendCanvas.nextState = TowerDefendCanvas.gameState;
            TowerDefendCanvas.gameState = 4;
            return;
          case 3:
            // Like entry 2 but opens state 5 and leaves optionChoice as it was.
            TowerDefendCanvas.inGameMenu = 1;
            TowerDefendCanvas.nextState = TowerDefendCanvas.gameState;
            TowerDefendCanvas.gameState = 5;
            return;
          case 4:
            // Opens the dialog with choice 0 preselected.
            this.inSubmenu = 1;
            this.selectedIndex = 0;
            return;
        } 
        break;
    } 
  }
}
