/*
 * Shows either a win or a loss picture, centred horizontally 15 pixels above the screen middle.
 * setWon picks which one paint draws, and the loss picture is drawn until setWon(true) is called.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen {
  private Image winImage;
  
  private Image loseImage;
  
  private boolean won = false;
  
  public ResultScreen() {
    this.winImage = ImageCache.loadImage("/image/win.png");
    this.loseImage = ImageCache.loadImage("/image/lost.png");
  }
  
  public final void setWon(boolean newWon) {
    this.won = newWon;
  }
  
  public final void paint(Graphics g) {
    g.setColor(0, 0, 0);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    if (this.won) {
      g.drawImage(this.winImage, TowerDefendCanvas.screenWidth >> 1, (TowerDefendCanvas.screenHeight >> 1) - 15, 17);
      return;
    } 
    g.drawImage(this.loseImage, TowerDefendCanvas.screenWidth >> 1, (TowerDefendCanvas.screenHeight >> 1) - 15, 17);
  }
}
