/*
 * Shows a scrollable about page. paint draws a framed panel, title, dividers and icons from cached
 * images, then up to five centred lines of infoLines, starting at firstLine. handleKey moves
 * firstLine one step on UP or DOWN through scrollLines, and either soft key returns
 * TowerDefendCanvas.gameState to TowerDefendCanvas.nextState. All images load once in the
 * constructor, so paint only draws.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen {
  private TowerDefendCanvas canvas;
  
  private Font font = Font.getDefaultFont();
  
  /**
   * Added to every row's y in paint, so the top row lands at 55 + 19 - 30 = 44.
   */
  private int scrollOffset = -30;
  
  /**
   * Index into infoLines of the line drawn in the top row; only scrollLines changes it.
   */
  private int firstLine = 0;
  
  private int viewWidth = 176;
  
  private int viewHeight = 208;
  
  private Image backgroundImage;
  
  private Image lineImage;
  
  private Image panelImage;
  
  private Image titleImage;
  
  private Image arrowIcon;
  
  private Image footerIcon;
  
  private Image backImage;
  
  private String[] infoLines = new String[] { "发行商", "示例游戏", "演示工作室", "网址:", "www.publisher.example", "客服电话:", "12345678", "客服邮箱:", "support@publisher.example", "", "", "" };
  
  private int lineHeight = 19;
  
  private int firstLineY = 55;
  
  /**
   * Row positions before scrollOffset: entry k holds firstLineY + (k + 1) * lineHeight, so row 0
   * is 74 and row 4 is 150; paint reads entries 0 to 4.
   */
  private int[] lineYPositions = new int[13];
  
  public AboutScreen(TowerDefendCanvas canvas) {
    this.lineYPositions[0] = this.firstLineY + this.lineHeight;
    this.lineYPositions[1] = this.firstLineY + 2 * this.lineHeight;
    this.lineYPositions[2] = this.firstLineY + 3 * this.lineHeight;
    this.lineYPositions[3] = this.firstLineY + 4 * this.lineHeight;
    this.lineYPositions[4] = this.firstLineY + 5 * this.lineHeight;
    this.lineYPositions[5] = this.firstLineY + 6 * this.lineHeight;
    this.lineYPositions[6] = this.firstLineY + 7 * this.lineHeight;
    this.lineYPositions[7] = this.firstLineY + 8 * this.lineHeight;
    this.lineYPositions[8] = this.firstLineY + 9 * this.lineHeight;
    this.lineYPositions[9] = this.firstLineY + 10 * this.lineHeight;
    this.canvas = canvas;
    this.backgroundImage = ImageCache.loadImage("/image/UI/fm.png");
    this.lineImage = ImageCache.loadImage("/image/UI/LINE2.png");
    this.panelImage = ImageCache.loadImage("/image/UI/ba.png");
    this.titleImage = ImageCache.loadImage("/image/UI/text03.png");
    this.arrowIcon = ImageCache.loadImage("/image/UI/jt.png");
    this.footerIcon = ImageCache.loadImage("/image/UI/jt2.png");
    this.backImage = ImageCache.loadImage("/image/UI/back2.png");
  }
  
  public final void paint(Graphics g) {
    g.setColor(2625290);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    g.drawImage(this.backgroundImage, 0, 0, 20);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    g.drawImage(this.backImage, 3, TowerDefendCanvas.screenHeight - 12, 36);
    TowerDefendCanvas.drawFramedBox(g, 160, 160, 60, 60, this.viewWidth - 160 >> 1, 10, this.panelImage);
    // The clip leaves a 38 by 13 window, and the title sheet is placed so that only the wanted
    // piece falls inside it; anchor 17 is HCENTER | TOP, so x is the sheet's centre.
    g.setClip((this.viewWidth >> 1) - 25, 20, 38, 13);
    g.drawImage(this.titleImage, (this.viewWidth >> 1) - 105, 7, 17);
    g.setClip(0, 0, this.viewWidth, this.viewHeight);
    g.drawImage(this.lineImage, this.viewWidth >> 1, 35, 17);
    g.setClip(0, 0, this.viewWidth, this.viewHeight);
    g.drawImage(this.lineImage, this.viewWidth >> 1, 150, 17);
    // A 9 by 11 clip shows one piece of the arrow image beside the title.
    g.setClip((this.viewWidth >> 1) - 10 - 20 - 10 + 3, 20, 9, 11);
    g.drawImage(this.arrowIcon, (this.viewWidth >> 1) - 15 - 11, 20, 17);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    g.drawImage(this.footerIcon, this.viewWidth >> 1, 155, 17);
    g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    g.setColor(172, 114, 94);
    // Five centred lines are visible, starting at the scrolled line
    for (int i = 0; i < 5; i++) {
      if (i + this.firstLine >= this.infoLines.length)
        break; 
      int length = this.font.stringWidth(this.infoLines[i + this.firstLine]);
      // x centres the string using the default font's width; anchor 20 is TOP | LEFT, so y is the
      // text's top edge.
      g.drawString(this.infoLines[i + this.firstLine], (TowerDefendCanvas.screenWidth - length) / 2, this.lineYPositions[i] + this.scrollOffset, 20);
    } 
  }
  
  public final void handleKey(int key) {
    // Both soft keys leave the same way, to whatever state TowerDefendCanvas.nextState holds.
    if (key == TowerDefendCanvas.softKeyLeft) {
      TowerDefendCanvas.gameState = TowerDefendCanvas.nextState;
      return;
    } 
    if (key == TowerDefendCanvas.softKeyRight) {
      TowerDefendCanvas.gameState = TowerDefendCanvas.nextState;
      return;
    } 
    // Other keys are mapped to game actions; anything but UP or DOWN is ignored.
    switch (this.canvas.getGameAction(key)) {
      case Canvas.DOWN:
        scrollLines(1);
        return;
      case Canvas.UP:
        scrollLines(-1);
        return;
    } 
  }
  
  /**
   * firstLine is kept within 0 to 12. At 12 the loop above draws nothing.
   */
  private void scrollLines(int direction) {
    if (direction == 1) {
      if (this.firstLine >= 12)
        return; 
      this.firstLine++;
    } else {
      if (this.firstLine == 0)
        return; 
      this.firstLine--;
    } 
  }
}
