/*
 * Displays a score table. setScores copies a list of scores and matching date strings, and paint
 * draws them as two columns of sprite digits under two title pieces cut from titleImage. Both
 * columns start at the same y and step by the number sprite's frame height, so each date lines up
 * with its score.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreScreen {
  private Font font = Font.getDefaultFont();
  
  private String[] dates;
  
  private int[] scores;
  
  private int scoreCount;
  
  private int viewWidth = 176;
  
  private Image backgroundImage = ImageCache.loadImage("/image/UI/fm.png");
  
  private Image panelImage;
  
  private Image titleImage;
  
  private Image backImage;
  
  public ScoreScreen() {
    ImageCache.loadImage("/image/UI/LINE2.png");
    this.panelImage = ImageCache.loadImage("/image/UI/ba.png");
    this.backImage = ImageCache.loadImage("/image/UI/back2.png");
    this.titleImage = ImageCache.loadImage("/image/UI/text03.png");
  }
  
  /**
   * newDates must have at least newScores.length entries. Copies are taken, so later changes to
   * the caller's arrays do not show.
   */
  public final void setScores(int[] newScores, String[] newDates) {
    this.scoreCount = newScores.length;
    this.dates = new String[this.scoreCount];
    this.scores = new int[this.scoreCount];
    int i;
    for (i = 0; i < this.scoreCount; i++)
      this.dates[i] = newDates[i]; 
    for (i = 0; i < this.scoreCount; i++)
      this.scores[i] = 0; 
    // scoreCount was just set to newScores.length, so this copy takes every score over the zero
    // fill.
    if (newScores.length <= this.scoreCount)
      System.arraycopy(newScores, 0, this.scores, 0, newScores.length); 
    if (newScores.length > this.scoreCount)
      System.arraycopy(newScores, 0, this.scores, 0, this.scoreCount); 
  }
  
  public final void paint(Graphics g) {
    g.setColor(2625290);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    g.drawImage(this.backgroundImage, 0, 0, 20);
    TowerDefendCanvas.drawFramedBox(g, 160, 160, 60, 60, this.viewWidth - 160 >> 1, 10, this.panelImage);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    g.drawImage(this.backImage, 3, TowerDefendCanvas.screenHeight - 12, 36);
    g.setColor(255, 255, 255);
    // A 32 by 13 clip shows one title piece above the date column; drawing the sheet at x -242
    // puts sheet column 272 at x 30.
    g.setClip(30, 30, 32, 13);
    g.drawImage(this.titleImage, -242, 30, 20);
    // The first row sits below the title by the default font's height plus 2, e.g. 30 + 14 + 2 =
    // 46 for a 14-pixel font.
    int y = 30 + (this.font.getHeight() + 2);
    // Dates and scores are drawn in two columns at x 30 and 120, stepped by the number sprite's
    // frame height.
    for (int i = 0; i < this.scoreCount; i++) {
      TextRenderer.drawNumber(this.dates[i], g, 30, y);
      y += TextRenderer.numberSprite.getFrameHeight();
    } 
    g.setClip(120, 30, 32, 13);
    // Header for the score column: the sheet is drawn 13 pixels above the clip top (y 17), so a
    // lower row of the sheet shows.
    g.drawImage(this.titleImage, -152, 17, 20);
    int scoreY = 30 + (this.font.getHeight() + 2);
    for (int i = 0; i < this.scoreCount; i++) {
      TextRenderer.drawNumber(String.valueOf(this.scores[i]), g, 120, scoreY);
      scoreY += TextRenderer.numberSprite.getFrameHeight();
    } 
  }
}
