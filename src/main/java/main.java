import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class main extends MIDlet {
	private Display display;
	private TowerDefendCanvas game;	
	
	/**
	 * The Display is fetched once here and reused by startApp.
	 */
	public main() {
		display = Display.getDisplay(this);
	}

	public void startApp() {
		// startApp can run again after a pause, so the canvas is created only on the first call.
		if (game == null) {
			game = new TowerDefendCanvas(this);
		}
		display.setCurrent(game);
	}

	public void pauseApp() {
		// State 9 marks the game paused. game is assumed non-null, since startApp runs first.
		TowerDefendCanvas.gameState=9;
		game.stopMusic();
	}

	public void destroyApp(boolean unconditional) {
		// The host may destroy the MIDlet before startApp has made the canvas.
		if (game != null) {
			game.quitGame();
		}
		notifyDestroyed();
	}
}
