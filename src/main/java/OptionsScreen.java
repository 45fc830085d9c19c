/*
 * Draws the music choice and applies it. paint highlights one of two buttons according to
 * TowerDefendCanvas.optionChoice, cutting text and arrow pieces from sprite sheets with clip
 * rectangles. handleKey moves optionChoice with LEFT and RIGHT. On FIRE it toggles canvas.bMusic
 * only when the choice differs from lastSelection, then starts or stops canvas.player to match. It
 * then stores musicSetting and returns to nextState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Options screen with two layouts. When inGameMenu is 0 it is the full-screen variant with the
 * background. Otherwise it is the framed in-game variant. TowerDefendCanvas.optionChoice holds the
 * highlighted choice: 0 is left, 1 is right.
 */
public final class OptionsScreen {
  private TowerDefendCanvas canvas;
  
  private Image background;
  
  private Image titleText;
  
  private Image lockIcon;
  
  private Image buttonText;
  
  private Image textSheet;
  
  private Image dividerWide;
  
  private Image dividerNarrow;
  
  private Image panelImage;
  
  private Image panelImageAlt;
  
  private Image arrowIcon;
  
  private Image backImage;
  
  private Image backButtonIcon;
  
  private int viewWidth = 176;
  
  private int viewHeight = 208;
  
  /**
   * Size of one title piece in titleText; the title clip shows exactly one piece.
   */
  private int titleWidth = 53;
  
  private int titleHeight = 13;
  
  /**
   * The choice last applied by FIRE, starting at 0; a FIRE on the choice already applied leaves
   * bMusic unchanged.
   */
  private int lastSelection = 0;
  
  public OptionsScreen(TowerDefendCanvas canvas) {
    this.canvas = canvas;
    this.dividerWide = ImageCache.loadImage("/image/UI/LINE2.png");
    this.dividerNarrow = ImageCache.loadImage("/image/UI/LINE.png");
    this.background = ImageCache.loadImage("/image/UI/fm.png");
    this.titleText = ImageCache.loadImage("/image/UI/TEXT01.png");
    this.lockIcon = ImageCache.loadImage("/image/UI/lasuo.png");
    this.buttonText = ImageCache.loadImage("/image/UI/text03.png");
    this.textSheet = ImageCache.loadImage("/image/UI/text02.png");
    this.panelImage = ImageCache.loadImage("/image/UI/ba.png");
    this.panelImageAlt = ImageCache.loadImage("/image/UI/ba2.png");
    this.arrowIcon = ImageCache.loadImage("/image/UI/jt.png");
    this.backImage = ImageCache.loadImage("/image/UI/back.png");
    this.backButtonIcon = ImageCache.loadImage("/image/UI/back2.png");
  }
  
  public final void paint(Graphics g) {
    g.setColor(2625290);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    if (TowerDefendCanvas.inGameMenu == 0) {
      g.drawImage(this.background, 0, 0, 20);
      // Text images are sprite sheets; the clip selects the visible piece
      g.setClip(this.viewWidth - this.titleWidth >> 1, 80, this.titleWidth, this.titleHeight);
      // Centred title column is (176 - 53) >> 1 = 61. The sheet shifts left by one title width per
      // MenuScreen.current.
      g.drawImage(this.titleText, (this.viewWidth - this.titleWidth >> 1) - MenuScreen.current * this.titleWidth, 80, 20);
      g.setClip(0, 0, this.viewWidth, this.viewHeight);
      g.drawImage(this.lockIcon, (this.viewWidth >> 1) - 30, 105, 20);
      TowerDefendCanvas.drawFramedBox(g, 100, 60, 60, 60, this.viewWidth - 100 >> 1, 114, this.panelImage);
      g.setClip((this.viewWidth >> 1) - 25, 119, 49, 13);
      // A 49 by 13 clip at y 119 shows the heading piece of buttonText above the two buttons.
      g.drawImage(this.buttonText, (this.viewWidth >> 1) - 58, 119, 17);
      g.setClip((this.viewWidth >> 1) - 10 - 20, 137, 19, 13);
      g.drawImage(this.buttonText, (this.viewWidth >> 1) - 15 - 11, 124, 17);
      g.setClip((this.viewWidth >> 1) - 10 + 30, 137, 19, 13);
      g.drawImage(this.buttonText, (this.viewWidth >> 1) - 15 - 19 + 40, 124, 17);
      g.setClip((this.viewWidth >> 1) - 42, 0, 84, this.viewHeight);
      g.drawImage(this.dividerWide, this.viewWidth >> 1, 134, 17);
      g.setClip((this.viewWidth >> 1) - 42, 0, 84, this.viewHeight);
      g.drawImage(this.dividerWide, this.viewWidth >> 1, 152, 17);
      // Full-screen highlight: an arrow piece beside the chosen button, plus that button's text
      // drawn at y 137 instead of 124, so the sheet's top row shows in place of the row 13 pixels
      // lower.
      switch (TowerDefendCanvas.optionChoice) {
        case 0:
          g.setClip((this.viewWidth >> 1) - 10 - 20 - 10, 137, 9, 11);
          g.drawImage(this.arrowIcon, (this.viewWidth >> 1) - 15 - 11 - 3, 137, 17);
          g.setClip((this.viewWidth >> 1) - 10 - 20, 137, 19, 13);
          g.drawImage(this.buttonText, (this.viewWidth >> 1) - 15 - 11, 137, 17);
          break;
        case 1:
          g.setClip((this.viewWidth >> 1) - 10 + 20, 137, 9, 11);
          g.drawImage(this.arrowIcon, (this.viewWidth >> 1) + 22, 137, 17);
          g.setClip((this.viewWidth >> 1) - 10 + 30, 137, 19, 13);
          g.drawImage(this.buttonText, (this.viewWidth >> 1) - 15 - 19 + 40, 137, 17);
          break;
      } 
      g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
      // Anchor 36 is BOTTOM | LEFT, placing the icon 3 pixels from the left edge, with its bottom
      // 12 pixels above the screen bottom.
      g.drawImage(this.backButtonIcon, 3, TowerDefendCanvas.screenHeight - 12, 36);
      return;
    } 
    // In-game layout: no background; the box sits at the same position as in the full-screen
    // variant, but uses panelImageAlt, textSheet pieces and the narrow divider.
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    g.drawImage(this.backImage, TowerDefendCanvas.screenWidth - 4, TowerDefendCanvas.screenHeight - 1, 40);
    g.setClip(0, 0, this.viewWidth, this.viewHeight);
    TowerDefendCanvas.drawFramedBox(g, 100, 60, 90, 90, this.viewWidth - 100 >> 1, 114, this.panelImageAlt);
    g.setClip((this.viewWidth >> 1) - 26, 119, 52, 13);
    g.drawImage(this.textSheet, (this.viewWidth >> 1) - 186 - 26, 119, 20);
    g.setClip((this.viewWidth >> 1) - 10 - 20, 137, 13, 13);
    g.drawImage(this.textSheet, (this.viewWidth >> 1) - 15 - 11 - 186 - 52 - 4, 137, 20);
    g.setClip((this.viewWidth >> 1) - 10 + 30, 137, 13, 13);
    g.drawImage(this.textSheet, (this.viewWidth >> 1) - 15 - 19 + 40 - 186 - 52, 137, 20);
    g.setClip((this.viewWidth >> 1) - 42, 0, 84, this.viewHeight);
    g.drawImage(this.dividerNarrow, this.viewWidth >> 1, 134, 17);
    g.setClip((this.viewWidth >> 1) - 42, 0, 84, this.viewHeight);
    g.drawImage(this.dividerNarrow, this.viewWidth >> 1, 152, 17);
    // The highlight works as in the full-screen case: a 10-wide marker piece, plus the button text
    // with the sheet shifted up 13 pixels (124 instead of 137).
    switch (TowerDefendCanvas.optionChoice) {
      case 0:
        g.setClip((this.viewWidth >> 1) - 10 - 20 - 10, 137, 10, 13);
        g.drawImage(this.textSheet, (this.viewWidth >> 1) - 15 - 11 - 186 - 52 - 4 - 13 - 5 - 20, 137, 20);
        g.setClip((this.viewWidth >> 1) - 10 - 20, 137, 13, 13);
        g.drawImage(this.textSheet, (this.viewWidth >> 1) - 15 - 11 - 186 - 52 - 4, 124, 20);
        return;
      case 1:
        g.setClip((this.viewWidth >> 1) - 10 + 30 - 10, 137, 10, 13);
        g.drawImage(this.textSheet, (this.viewWidth >> 1) - 15 - 19 + 40 - 186 - 52 - 13 - 10, 137, 20);
        g.setClip((this.viewWidth >> 1) - 10 + 30, 137, 13, 13);
        g.drawImage(this.textSheet, (this.viewWidth >> 1) - 15 - 19 + 40 - 186 - 52, 124, 20);
        break;
    } 
  }
  
  /**
   * Either soft key leaves without applying, clears inGameMenu and returns to nextState. LEFT and
   * RIGHT only move the highlight. FIRE applies the choice and also leaves.
   */
  public final void handleKey(int key) {
    if (key == TowerDefendCanvas.softKeyLeft) {
      TowerDefendCanvas.inGameMenu = 0;
      TowerDefendCanvas.gameState = TowerDefendCanvas.nextState;
      return;
    } 
    if (key == TowerDefendCanvas.softKeyRight) {
      TowerDefendCanvas.inGameMenu = 0;
      TowerDefendCanvas.gameState = TowerDefendCanvas.nextState;
      return;
    } 
    // LEFT and RIGHT change the highlight only; nothing is applied until FIRE.
    int gameAction = this.canvas.getGameAction(key);
    switch (gameAction) {
      case Canvas.LEFT:
        TowerDefendCanvas.optionChoice = 0;
        break;
      case Canvas.RIGHT:
        TowerDefendCanvas.optionChoice = 1;
        break;
    } 
    if (gameAction == Canvas.FIRE) {
      // Comparing with lastSelection keeps a repeated FIRE on the same choice from flipping bMusic
      // back.
      if (TowerDefendCanvas.optionChoice != this.lastSelection) {
        this.lastSelection = TowerDefendCanvas.optionChoice;
        this.canvas.bMusic = !this.canvas.bMusic;
        // Playback is touched only when there is a player. The toggled flag and musicSetting are
        // still updated below.
        if (this.canvas.player != null)
          try {
            // With bMusic now true, only choice 0 starts the player; with it false, only choice 1
            // stops it.
            if (this.canvas.bMusic) {
              if (TowerDefendCanvas.optionChoice == 0) {
                this.canvas.player.start();
                TowerDefendCanvas.musicSetting = 0;
              } 
            } else if (TowerDefendCanvas.optionChoice == 1) {
              this.canvas.player.stop();
              TowerDefendCanvas.musicSetting = 1;
            } 
          } catch (Exception e) {
            e.printStackTrace();
          }  
      } 
      // TowerDefendCanvas.musicSetting is the stored music setting: 0 means on, 1 means off. The
      // options screen reads it back through MainMenuScreen.
      if (this.canvas.bMusic) {
        TowerDefendCanvas.musicSetting = 0;
      } else {
        TowerDefendCanvas.musicSetting = 1;
      } 
      // Leaving after FIRE clears inGameMenu, just as the soft keys do.
      TowerDefendCanvas.inGameMenu = 0;
      TowerDefendCanvas.gameState = TowerDefendCanvas.nextState;
    } 
  }
}
