/*
 * Plays three logo images in turn on a white screen, each centred for 18 paint calls, so timing
 * follows the paint rate. releaseIfDone must be called after paint. Past 54 frames it sets
 * gameState to 3, drops the three images from ImageCache and from the fields, and asks for garbage
 * collection.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {
	private Image logoImage2;

	private Image logoImage3;

	private Image logoImage4;

	private int frame = 0;

	public SplashScreen() {
		logoImage2 = ImageCache.loadImage("/image/logo2.png");
		logoImage3 = ImageCache.loadImage("/image/logo3.png");
		logoImage4 = ImageCache.loadImage("/image/logo4.png");
		
	}

	public final void paint(Graphics g) {
		frame++;
		g.setClip(0,0,TowerDefendCanvas.screenWidth,TowerDefendCanvas.screenHeight);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
        // Only logoImage2 is checked. After release, paint just clears the screen to white.
        if (logoImage2 == null) {
        	return;
        }
		// Frames 1 to 18 show logo2, 19 to 36 logo3, and 37 to 54 logo4. After that only the white
		// fill is drawn.
		if(frame<=18){
			g.drawImage(logoImage2,(TowerDefendCanvas.screenWidth - logoImage2.getWidth()) / 2, (TowerDefendCanvas.screenHeight - logoImage2.getHeight()) / 2, Graphics.TOP |Graphics.LEFT);
		}else if(frame>18&&frame<=36){
			g.drawImage(logoImage3,(TowerDefendCanvas.screenWidth - logoImage3.getWidth()) / 2, (TowerDefendCanvas.screenHeight - logoImage3.getHeight()) / 2, Graphics.TOP |Graphics.LEFT);
		}else if(frame>36&&frame<=54){
			g.setClip(0,0,TowerDefendCanvas.screenWidth,TowerDefendCanvas.screenHeight);
	        g.setColor(255, 255, 255);
	        g.fillRect(0, 0, TowerDefendCanvas.screenWidth, TowerDefendCanvas.screenHeight);
			g.drawImage(logoImage4,(TowerDefendCanvas.screenWidth - logoImage4.getWidth()) / 2, (TowerDefendCanvas.screenHeight - logoImage4.getHeight()) / 2, Graphics.TOP |Graphics.LEFT);
		}
	}

	public final void releaseIfDone() {
		// The release happens on the first check after the 55th paint call.
		if (frame > 54) {
			TowerDefendCanvas.gameState = 3;
			ImageCache.removeImage("/image/logo2.png");
			ImageCache.removeImage("/image/logo3.png");
			ImageCache.removeImage("/image/logo4.png");
			logoImage2 = null;
			logoImage3= null;
			logoImage4= null;
			Runtime.getRuntime().gc();
		}
	}
}
