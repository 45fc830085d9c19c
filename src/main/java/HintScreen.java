/*
 * Shows a between-levels message panel and waits for a key to start the next level. showMessage
 * picks one of four texts from TowerDefendCanvas.mapIndex and hands it to a ScrollText. paint
 * draws a background image, a framed panel and the text in its dim colours. handleKey scrolls the
 * text on UP or DOWN, and either soft key starts the level and sets gameState to 2. The width must
 * be set on the text panel before setText, because ScrollText wraps lines using that width.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HintScreen {
	private TowerDefendCanvas game;
	private Image panelImage;
	private Image backImage;
	private ScrollText textPanel;
	
	public HintScreen(TowerDefendCanvas canvas) {
		game = canvas;
        backImage=ImageCache.loadImage("/image/UI/back.png");
		panelImage = ImageCache.loadImage("/image/UI/ba2.png");
		// 文字区域
		textPanel = new ScrollText();
		// With visible false, ScrollText draws only the text, with no box, border or scrollbar of
		// its own, so the panel image behind it shows through.
		textPanel.visible=false;
		textPanel.setWidth(109);
		textPanel.setLineCount(6);
	}

	public final void showMessage(){
		// mapIndex 100 to 103 selects messages 1 to 4. Any other value leaves the previous text in
		// place.
		switch(TowerDefendCanvas.mapIndex-99){
		case 1:textPanel.setText("很好！魔物暂时被阻止了，但是看样子这只是一次试探性的进攻，魔物们又打开了一道鬼门，这回可不像上次那么简单，小心！");break;
		case 2:textPanel.setText("太棒了！魔物们应该得到了教训，不过别高兴得太早，魔物们再度打开了一个鬼门，这回敌人似乎派了不少厉害的魔物，小心为妙，祝你成功！");break;
		case 3:textPanel.setText("真没想到你居然挡住了魔物！能够挡住这些魔物说明它们也不像想象中的强大，当然我们不能掉以轻心，这不，又一道鬼门打开了，这回敌人的实力隐藏的很好，不过相信你一定可以成功的！");break;
		case 4:textPanel.setText("太厉害了！真是太厉害了！这回的敌人其实超出了预想，可是还是没能逃出你的手掌心，看来苍生有救了！这一次他们又开了一道鬼门，但是我觉得你一定可以击败它们！");break;
		}
	}
	
	public final void paint(Graphics g){
        g.setColor(0, 0,0);
        g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
        g.drawImage(backImage, TowerDefendCanvas.screenWidth - 4, TowerDefendCanvas.screenHeight
          -1, Graphics.BOTTOM | Graphics.RIGHT);      
        TowerDefendCanvas.drawFramedBox(g, 160, 180, 90, 90, (TowerDefendCanvas.screenWidth-160)>>1, 10, panelImage);
        g.setClip(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
    	// ScrollText.setPosition always uses x = 30. The y value centres the text vertically,
    	// using a height of lineCount rows of font height.
    	textPanel.setPosition(30,(TowerDefendCanvas.screenHeight-textPanel.getHeight()) / 2);
    	textPanel.paintDim(g);
	}
	
	public final void handleKey(int keyCode) {
		if(keyCode==TowerDefendCanvas.softKeyLeft){
			game.startLevel();
			game.tickBase=System.currentTimeMillis();
			TowerDefendCanvas.gameState=2;
			return;
		}

		if(keyCode==TowerDefendCanvas.softKeyRight){
			game.startLevel();
			game.tickBase=System.currentTimeMillis();
			TowerDefendCanvas.gameState=2;
			return;
		}
		else{
		    // Any key other than the two soft keys is mapped to a game action, and only UP and
		    // DOWN have an effect.
		    int gameAction = game.getGameAction(keyCode);
	        if (gameAction == Canvas.DOWN) {
	        	textPanel.scrollDown();
	            return;
	        }
	        if (gameAction == Canvas.UP) {
	        	textPanel.scrollUp();
	            return;
	        }
		}

	}
}
