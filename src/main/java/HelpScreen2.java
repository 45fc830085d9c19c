/*
 * Shows a scrollable help text for the game canvas. The constructor loads the UI images through
 * ImageCache and fills a ScrollText with the story and control text. paint draws one of two
 * layouts, chosen by canvas.inGameMenu. handleKey either scrolls the text or returns control by
 * copying canvas.nextState into canvas.gameState. The class reads and writes canvas fields (screen
 * size, soft key codes, inGameMenu, tickBase and the state fields), and every position assumes the
 * 176 by 208 view in viewWidth and viewHeight.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen2
{
  private TowerDefendCanvas canvas;
  private ScrollText textPanel;
  /**
   * Used for centring (viewWidth >> 1 is 88) and for full-view clips, separately from
   * canvas.screenWidth and screenHeight.
   */
  private int viewWidth = 176;
  private int viewHeight = 208;
  private Image frameImage;
  private Image dividerWideImage;
  private Image panelImage;
  private Image panelImage2;
  private Image dividerImage;
  private Image titleImage;
  private Image helpTitleImage;
  private Image arrowImage;
  private Image arrowImage2;
  private Image backImage;
  private Image backImage2;

  public HelpScreen2(TowerDefendCanvas canvas)
  {
    this.canvas = canvas;
    frameImage = ImageCache.loadImage("/image/UI/fm.png");
    dividerWideImage = ImageCache.loadImage("/image/UI/LINE2.png");
    panelImage = ImageCache.loadImage("/image/UI/ba.png");
    panelImage2 = ImageCache.loadImage("/image/UI/ba2.png");
    dividerImage = ImageCache.loadImage("/image/UI/LINE.png");
    titleImage = ImageCache.loadImage("/image/UI/text03.png");
    helpTitleImage = ImageCache.loadImage("/image/UI/text02.png");
    arrowImage = ImageCache.loadImage("/image/UI/jt.png");
    arrowImage2 = ImageCache.loadImage("/image/UI/jt2.png");
    backImage = ImageCache.loadImage("/image/UI/back.png");
    backImage2 = ImageCache.loadImage("/image/UI/back2.png");
    textPanel = new ScrollText();
    textPanel.visible = false;
    textPanel.setWidth(129);
    textPanel.setLineCount(5);

    // Everything is joined into one string for setText, with each passage ending in a single
    // backslash character (the Java literal "\\").
    StringBuffer helpText = new StringBuffer();
    helpText.append("诸神与地狱恶魔不断的冲突、斗争，引发两大势力的最后决战。恶魔如潮水般漫山便野冲出地底，“妖精之乡”和“中庭”的居民，“诸神国度”和“死人之国”的诸神，都将随他们所居的世界而归于毁灭，只有英灵塔还在苦苦支撑，火球的撞击声，黑龙的嘶吼混合着英灵塔的悲鸣，尘封千年的高塔能否抵御末日的来临．．．．．．\\");

    helpText.append("游戏说明：\\");
    helpText.append("   点击空地建造驱魔塔，在弹出的十字型菜单中四个方向各代表四种驱魔塔：\\");
    helpText.append("   上:空之塔，只能攻击飞行的目标\\");
    helpText.append("   下:地之塔，只能攻击地面目标\\");
    helpText.append("   左:地空塔，能够攻击飞行和地面的目标\\");
    helpText.append("   右:冰冻塔，能够攻击飞行和地面的目标，同时带有冰冻的效果，使目标减速\\");
    helpText.append("   中央:取消建造\\");
    helpText.append("注意，当鼠标变成禁止符号时表示此地无法建造驱魔塔，一般在道路和道路两旁都不能建造。\\");
    helpText.append("当把鼠标移动到已经建造好了的塔上按下确定键会弹出一个倒“T”型菜单，其中\\");
    helpText.append("   上:升级驱魔塔\\");
    helpText.append("   左:变卖驱魔塔\\");
    helpText.append("   右:查看驱魔塔的信息\\");
    helpText.append("   中央:取消\\");
    helpText.append("注意在游戏中右软键可以呼叫加点菜单以提高整体效果。\\");

    textPanel.setText(helpText.toString());
  }

  public final void paint(Graphics graphics)
  {
    graphics.setColor(0, 0, 0);
    // The clip is reset before most draws because each crop below leaves a small clip behind that
    // would otherwise cut off the next image.
    graphics.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);

    // inGameMenu 0 selects the main-menu layout; any other value selects the in-game layout with
    // the dimmed text.
    if (canvas.inGameMenu == 0)
    {
      // Anchor 20 is TOP|LEFT, so the frame's top-left corner sits at the screen origin.
      graphics.drawImage(frameImage, 0, 0, 20);

      graphics.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
      // Anchor 36 is BOTTOM|LEFT: the image's bottom-left corner goes 3 px from the left and 12 px
      // above the screen bottom.
      graphics.drawImage(backImage2, 3, canvas.screenHeight - 12, 36);

      // The x value (176 - 160) >> 1 = 8 centres the 160 px panel; the 60 by 60 panelImage splits
      // into 20 px parts.
      drawTiledPanel(graphics, 160, 160, 60, 60,
              (viewWidth - 160) >> 1, 10, panelImage);

      textPanel.setPosition(30, 40);
      textPanel.paint(graphics);

      // A 49 by 13 window at x 63, y 20 shows only part of titleImage, which is drawn centred
      // (anchor 17, TOP|HCENTER) at x 30 and y 7.
      graphics.setClip((viewWidth >> 1) - 25, 20, 49, 13);
      graphics.drawImage(titleImage, (viewWidth >> 1) - 58, 7, 17);

      graphics.setClip(0, 0, viewWidth, viewHeight);
      // Anchor 17 centres the dividers on x 88; the ones at y 35 and y 150 sit above and below the
      // text area at y 40.
      graphics.drawImage(dividerWideImage, viewWidth >> 1, 35, 17);

      graphics.setClip(0, 0, viewWidth, viewHeight);
      graphics.drawImage(dividerWideImage, viewWidth >> 1, 150, 17);

      // The window is 88 - 40 + 3 = 51 and 9 by 11 px, so it shows just a part of arrowImage,
      // which is centred at x 62.
      graphics.setClip((viewWidth >> 1) - 10 - 20 - 10 + 3, 20, 9, 11);
      graphics.drawImage(arrowImage, (viewWidth >> 1) - 15 - 11, 20, 17);

      graphics.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
      graphics.drawImage(arrowImage2, viewWidth >> 1, 155, 17);
    }
    else
    {
      graphics.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
      // Anchor 40 is BOTTOM|RIGHT, putting the image's bottom-right corner 4 px in from the right
      // edge and 1 px above the bottom.
      graphics.drawImage(backImage, canvas.screenWidth - 4, canvas.screenHeight - 1, 40);

      // panelImage2 is 90 by 90, so each of its nine parts is 30 px.
      drawTiledPanel(graphics, 160, 160, 90, 90,
              (viewWidth - 160) >> 1, 10, panelImage2);

      textPanel.setPosition(30, 40);
      textPanel.paintDim(graphics);

      graphics.setClip((viewWidth >> 1) - 20 - 10, 20, 10, 13);
      // The clip starts at x 58 and the image at 88 - 186 - 52 - 26 - 30 = -206, so the clip shows
      // helpTitleImage columns 264 to 273.
      graphics.drawImage(helpTitleImage, (viewWidth >> 1) - 186 - 52 - 26 - 30, 20, 20);

      graphics.setClip((viewWidth >> 1) - 18, 20, 36, 13);
      // The clip spans x 70 to 106 and the image starts at x -44 and y 7, so image columns 114 to
      // 149 and rows 13 to 25 appear.
      graphics.drawImage(helpTitleImage, (viewWidth >> 1) - 132, 7, 20);

      graphics.setClip(0, 0, viewWidth, viewHeight);
      graphics.drawImage(dividerImage, viewWidth >> 1, 35, 17);

      graphics.setClip(0, 0, viewWidth, viewHeight);
      graphics.drawImage(dividerImage, viewWidth >> 1, 150, 17);
    }
  }

  public final void handleKey(int keyCode)
  {
    // Both soft keys reset inGameMenu to zero and leave for nextState, so returning to help later
    // shows the menu layout.
    if (keyCode == canvas.softKeyLeft)
    {
      canvas.inGameMenu = 0;
      // Leaving the screen restarts the canvas timing base at the moment of exit.
      canvas.tickBase = System.currentTimeMillis();
      canvas.gameState = canvas.nextState;
      return;
    }
    if (keyCode == canvas.softKeyRight)
    {
      canvas.inGameMenu = 0;
      canvas.tickBase = System.currentTimeMillis();
      canvas.gameState = canvas.nextState;
      return;
    }

    // Game actions are checked only after the raw soft key codes, so a soft key never reaches the
    // scroll or FIRE handling.
    int gameAction = canvas.getGameAction(keyCode);
    // FIRE leaves without resetting inGameMenu.
    if (gameAction == Canvas.DOWN)
    {
      textPanel.scrollDown();
      return;
    }
    if (gameAction == Canvas.UP)
    {
      textPanel.scrollUp();
      return;
    }
    if (gameAction == Canvas.FIRE)
    {
      canvas.tickBase = System.currentTimeMillis();
      canvas.gameState = canvas.nextState;
    }
  }

  // Draws a 160x160 panel at drawX from a nine-part image of size imageWidth x imageHeight
  private static void drawTiledPanel(Graphics g, int panelW, int panelH,
                                      int imageWidth, int imageHeight,
                                      int drawX, int drawY, Image img)
  {
    int tx = 0, ty = 0;

    int srcX, srcY;
    int clipW = imageWidth / 3;
    int clipH = imageHeight / 3;

    // Each part is cropped by clipping to its target cell and drawing the whole image offset so
    // the wanted third falls inside; here the top-left corner needs no offset.
    g.setClip(drawX, 10, imageWidth / 3, imageHeight / 3);
    g.drawImage(img, drawX, 10, 20);

    // The image starts at drawX + 160 - imageWidth, which puts its right third in the clip at
    // drawX + 140 for a 60 px image.
    g.setClip(drawX + 160 - imageWidth / 3, 10, imageWidth / 3, imageHeight / 3);
    g.drawImage(img, drawX + 160 - imageWidth, 10, 20);

    g.setClip(drawX, 170 - imageHeight / 3, imageWidth / 3, imageHeight / 3);
    g.drawImage(img, drawX, 170 - imageHeight, 20);

    g.setClip(drawX + 160 - imageWidth / 3, 170 - imageHeight / 3, imageWidth / 3, imageHeight / 3);
    g.drawImage(img, drawX + 160 - imageWidth, 170 - imageHeight, 20);

    int remaining;

    // This loop repeats the top-middle third along the top edge while at least one part fits
    // between the corners. For a 90 px image: remaining goes 160, 130, 100, so three parts are
    // drawn and 70 is left.
    for (remaining = 160, srcX = 0; remaining - clipW * 2 >= clipW; srcX += clipW) {
      g.setClip(drawX + clipW + srcX, 10, clipW, clipH);
      g.drawImage(img, drawX + srcX, 10, 20);

      g.setClip(drawX + clipW + srcX, 170 - clipH, clipW, clipH);
      g.drawImage(img, drawX + srcX, 170 - imageWidth, 20);

      remaining -= clipW;
    }

    if (remaining > 0) {
      // This fills the leftover strip, 70 - 60 = 10 px for the 90 px image; for the 60 px image
      // the leftover is 40 - 40 = 0, so nothing appears.
      g.setClip(drawX + clipW + srcX, 10, remaining - 2 * clipW, clipH);
      g.drawImage(img, drawX + srcX + (remaining - clipW * 2), 10, 20);

      g.setClip(drawX + clipW + srcX, 170 - clipH, remaining - clipW * 2, clipH);
      g.drawImage(img, drawX + srcX + (remaining - clipW * 2), 170 - imageWidth, 20);
    }

    // The same stepping as the top edge, applied downward along the left and right edges with the
    // left and right middle thirds.
    for (remaining = 160, srcY = 0; remaining - clipH * 2 >= clipH; srcY += clipH) {
      g.setClip(drawX, clipH + 10 + srcY, clipW, clipH);
      g.drawImage(img, drawX, srcY + 10, 20);

      g.setClip(drawX + 160 - clipW, clipH + 10 + srcY, clipW, clipH);
      g.drawImage(img, drawX + 160 - imageWidth, srcY + 10, 20);

      remaining -= clipH;
    }

    if (remaining > 0) {
      g.setClip(drawX, clipH + 10 + srcY, clipW, remaining - clipH * 2);
      g.drawImage(img, drawX, srcY + 10 + (remaining - clipH * 2), 20);

      g.setClip(drawX + 160 - clipW, clipH + 10 + srcY, clipW, remaining - clipH * 2);
      g.drawImage(img, drawX + 160 - imageWidth, srcY + 10 + (remaining - clipH * 2), 20);
    }

    // Whole middle parts that fit inside the corners: (160 - 40) / 20 = 6 for the 60 px image, and
    // (160 - 60) / 30 = 3 with 10 px left over for the 90 px image.
    int fillCols = (160 - clipW * 2) / clipW;
    int fillRows = (160 - clipH * 2) / clipH;

    if (fillCols > 0 && fillRows > 0) {
      for (tx = 0; tx < fillCols; tx++)
        for (ty = 0; ty < fillRows; ty++) {
          g.setClip(drawX + clipW + tx * clipW, clipH + 10 + ty * clipH, clipW, clipH);
          g.drawImage(img, drawX + tx * clipW, 10 + ty * clipH, 20);
        }
    }

    // This draws the leftover 10 px column beside the middle fill when the parts do not divide the
    // width evenly.
    if ((160 - clipW * 2) % clipW != 0) {
      for (tx = 0; tx < fillRows; tx++) {
        g.setClip(drawX + (fillCols + 1) * clipW, clipH + 10 + tx * clipH, 160 - clipW * 2 - fillCols * clipW, clipH);
        g.drawImage(img, drawX + fillCols * clipW, 10 + tx * clipH, 20);
      }
    }

    if ((160 - clipH * 2) % clipH != 0) {
      for (tx = 0; tx < fillCols; tx++) {
        g.setClip(drawX + clipW + tx * clipW, 10 + (fillCols + 1) * clipH, clipW, 160 - clipH * 2 - fillCols * clipH);
        g.drawImage(img, drawX + tx * clipW, 10 + fillCols * clipH, 20);
      }
    }

    // This draws the small leftover square where the leftover column and row meet.
    if (((160 - clipW * 2) % clipW != 0) && ((160 - clipH * 2) % clipH != 0)) {
      g.setClip(drawX + (fillCols + 1) * clipW, 10 + (fillCols + 1) * clipH, 160 - clipW * 2 - fillCols * clipW, 160 - clipH * 2 - fillCols * clipH);
      g.drawImage(img, drawX + fillCols * clipW, 10 + fillCols * clipH, 20);
    }
  }

}
