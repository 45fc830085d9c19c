/*
 * Shows help text in a framed panel through a ScrollText that is 109 pixels wide and shows six
 * lines at a time. setText supplies the text, and UP or DOWN scroll it. Either soft key or FIRE
 * sets TowerDefendCanvas.gameState to 2.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen {
  private TowerDefendCanvas canvas;
  
  private Image backImage;
  
  private Image panelImage;
  
  private ScrollText scrollText;
  
  public HelpScreen(TowerDefendCanvas canvas) {
    this.canvas = canvas;
    this.panelImage = ImageCache.loadImage("/image/UI/ba2.png");
    this.backImage = ImageCache.loadImage("/image/UI/back.png");
    this.scrollText = new ScrollText();
    this.scrollText.visible = false;
    this.scrollText.setWidth(109);
    this.scrollText.setLineCount(6);
  }
  
  public final void setText(String text) {
    this.scrollText.setText(text);
  }
  
  public final void paint(Graphics g) {
    g.setColor(0, 0, 0);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    TowerDefendCanvas.drawFramedBox(g, 160, 160, 90, 90, TowerDefendCanvas.screenWidth - 160 >> 1, 10, this.panelImage);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    // The position is recomputed on every paint, so the block stays vertically centred for the
    // current text height, at x 30.
    this.scrollText.setPosition(30, (TowerDefendCanvas.screenHeight - this.scrollText.getHeight()) / 2);
    this.scrollText.paintDim(g);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    // Anchor 40 is BOTTOM | RIGHT, so the back image sits in the lower-right corner, 4 pixels in
    // from the right edge and 1 up from the bottom.
    g.drawImage(this.backImage, TowerDefendCanvas.screenWidth - 4, TowerDefendCanvas.screenHeight - 1, 40);
  }
  
  public final void handleKey(int key) {
    if (key == TowerDefendCanvas.softKeyLeft) {
      TowerDefendCanvas.gameState = 2;
      return;
    } 
    if (key == TowerDefendCanvas.softKeyRight) {
      TowerDefendCanvas.gameState = 2;
      return;
    } 
    switch (this.canvas.getGameAction(key)) {
      case Canvas.FIRE:
        TowerDefendCanvas.gameState = 2;
        return;
      case Canvas.DOWN:
        this.scrollText.scrollDown();
        return;
      case Canvas.UP:
        this.scrollText.scrollUp();
        return;
    } 
  }
}
