/*
 * Runs a tile-map tower defence game on a MIDP canvas. The constructor starts a thread whose run
 * loop updates the current gameState about once per frameDelay and then repaints, while paint and
 * keyPressed route each state to its screen object or to the in-game drawing and controls. In
 * play, a wave of ten enemies is created each time the countdown tickDelta has passed since
 * tickBase with no wave alive. Towers update against the enemies, and escapes are counted against
 * escapeLimit. Keys move a tile cursor and open a build menu on free tiles or a tower menu on
 * built towers. Map, enemy, tower and upgrade data come from text resources, and progress and high
 * scores are kept in record stores.
 */
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏主画布：负责地图渲染、敌人与防御塔的更新、UI 状态机与交互。
 * Main game canvas: handles map rendering, enemy and tower updates, UI state machine, and user interaction.
 */
public final class TowerDefendCanvas extends Canvas implements Runnable {

	/**
	 * Soft key codes that keyPressed compares raw key codes against. The constructor overwrites
	 * both from platType; with platType set to 3 and never changed here, they become -21 and -22.
	 */
	public static int softKeyLeft = -6;
	public static int softKeyRight = -7;
	/**
	 * Picks the soft key codes in the constructor, and in state 2 decides which soft key opens
	 * state 9 and which opens state 7. Value 0 gives the left key state 9; any other value swaps
	 * the two.
	 */
	private static int platType = 3;
	private boolean running = true;
	/**
	 * Target length of one run loop pass in milliseconds; run sleeps for whatever part of it the
	 * update and repaint did not use.
	 */
	private int frameDelay = 80;
	/**
	 * gameState selects what paint draws, what run updates and how keyPressed reacts. nextState is
	 * where state 8 goes on either soft key; resetGame sets it to 2 before showing state 5.
	 */
	public static int gameState;
	public static int nextState;
	/** Screen dimensions */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Starts at 200 in resetGame. Each kill adds price, tower builds and upgrades subtract their
	 * cost, and sales add back 80 percent of the tower's price.
	 */
	private static int cash;
	/**
	 * Value 1 selects map 100, an escape limit of 20, the save store tower_defend1 and the
	 * fifth-wave result or hint checks in run. Any other value selects map 103, a limit of 50 and
	 * tower_defend2.
	 */
	public static int mode = 1;
	public static int inGameMenu=0;

	public static int optionChoice=0;
	public static int musicSetting=0;
	/**Map layers and the view offset*/
    private TileMap backMap;
    private TileMap moveMap;
    private int viewX=0;
    private int viewY=0;


    /**The build menu on a free tile, the menu on a built tower, and their selections*/
    private DirectionPad buildMenu;
    private DirectionPad towerMenu;
    /**
     * Both selections use 0 for the centre slot, 1 for right, 2 for top, 3 for left and 4 for
     * bottom. keyPressed sets them from the arrow pressed and uses them to choose which
     * highlighted frame to show.
     */
    private int buildMenuSel=0;
    private int towerMenuSel=2;

	/**The owning midlet*/
	private MIDlet midlet;
	/**
	 * Opened on a different store name before each read or write: tower_defend1 or tower_defend2
	 * for the saved game of each mode, and tower_defend3 for the high score table.
	 */
	private RecordStoreHelper saveStore;
	/**Player*/
	public Player player;
	/**
	 * When false, startMusic returns at once and loadMap releases any player instead of starting
	 * one.
	 */
	public boolean bMusic = true;
    /**
     * File name taken from the map's music tag; loadMap puts it under /music/ into musicPaths[0].
     */
    private String midi = "";

	/**Number of the current map file*/
	public static int mapIndex=0;
	/**
	 * Width and height in pixels of every tile, passed to each TileMap built by loadLayer.
	 */
	private static int tileSize = 30;

	/**Map cursor*/
	private AnimatedSprite cursor;
	/**Directions the enemies enter from and exit to*/
	private String enter = "up";
	/**
	 * run compares exit against up, down, left and right to find the map edge past which an enemy
	 * counts as escaped.
	 */
	private String exit = "down";

	/**Enemies of the current wave*/
	private Enemy[] enemies = new Enemy[10];


	/**Held key state*/
	private int keyAction=-1;
	/**
	 * Counts run loop passes while an arrow key stays down; keyReleased puts it back to 0.
	 */
	private int keyHeldFrames=0;
	/**Built defense towers, kept sorted by Y*/
	private Vector towers = new Vector();
	/**Enemy indices with their Y, sorted to draw in Y order*/
	private int[][] sortInfo = new int[enemies.length][2];
	/**Record the selected tower number (-1 free tile, -2 blocked tile)*/
	private int curTower;

	/**Each round of the time interval*/
	public long tickDelta = 21000L;
	/**Time left when paused*/
	public long tickHold;
	/**Time at the beginning of each round*/
	public long tickBase;
	/**Whether a wave is in progress*/
	private boolean fightFlag=false;
	/**Id given to the next created tower*/
	private int nextTowerId=100;
	/**Cached enemy and tower definitions*/
	private Hashtable npcDefinitions;
	/**
	 * Each of these holds the definition text per tower id, filled the first time createTower is
	 * asked for that id, so later calls skip reading the file.
	 */
	private Hashtable towerDefinitions;
	private HelpScreen infoScreen;
	private MenuScreen menuScreen;
	private OptionsScreen optionsScreen;
	private UpgradeScreen upgradeScreen;
	private HelpScreen2 helpScreen;
	private AboutScreen aboutScreen;
	private ScoreScreen scoreScreen;
	private MainMenuScreen pauseMenu;
	private ResultScreen resultScreen;
	private SplashScreen splashScreen;
	private MainMenuScreen2 startMenu;
	private HintScreen hintScreen;
	/**High scores and the dates they were set*/
	private int[] highScores=new int[8];
	/**
	 * Kept parallel to highScores: each date belongs to the score at the same index, and both
	 * arrays shift together in saveHighScores.
	 */
	private String[] highScoreDates={"00/00/00","00/00/00","00/00/00","00/00/00","00/00/00","00/00/00","00/00/00","00/00/00"};
	/**The high score entry of the game in play, -1 while it has none*/
	private int scoreSlot=-1;
	/**
	 * Frame indices the cursor animation plays: the first set over a free tile or a tower, the
	 * second over a tile that updateCursor marks as blocked.
	 */
	private int[] freeCursorFrames={0,1,2,3};
	private int[] blockedCursorFrames={4,5};
	/**The defense tower that was clicked on*/
	private TowerSprite selectedTower;
	private String hint="";
    /**
     * wave counts the waves started this game. escaped counts enemies that crossed the exit edge,
     * and escapeLimit is the count that ends the game. kills counts dead enemies, and price is the
     * cash paid for each one, set from priceCfg by changeMoney.
     */
    private static int wave=0;
    private static int escapeLimit=50;
    private static int escaped=0;
    private static int kills=0;
    private static int price=10;
    /**
     * Earned as 5 per level in startLevel and 1 per cleared wave, and spent or refunded by the
     * four change methods.
     */
    public static int upgradePoints=0;
	/**Attributes: Speed, range, attack, money*/
    public static int speedIndex=1;
    /**
     * Each index names the lv entry currently applied from the matching config table; resetGame
     * puts all four back to 1.
     */
    public static int rangeIndex=1;
    public static int bonusIndex=1;
    public static int priceIndex=1;
    /**Avoid upgrading to a low level*/
    private int speedIndexMin=1;
    /**
     * keyPressed copies the current indices here just before opening state 7, so a change method
     * with a negative delta cannot go below the levels already owned on entry.
     */
    private int rangeIndexMin=1;
    private int bonusIndexMin=1;
    private int priceIndexMin=1;
    /**
     * Properties parsed from the speed, range, power and money sections of update.txt. Each lvN
     * entry is read as comma-separated ints: element 0 is the upgrade cost and element 1 the value
     * applied.
     */
    private Hashtable speedCfg;
    private Hashtable rangeCfg;
    private Hashtable bonusCfg;
    private Hashtable priceCfg;
    /**
     * Radius of the circle drawGame draws around the cursor; updateBuildMenuText sets it to 50 on
     * a tower slot and 0 on the centre slot, and 0 hides it.
     */
    private int rangeIndicatorRadius=0;
    /**
     * Drawn by drawGame as a single frame at the bottom left corner of the screen.
     */
    private AnimatedSprite decorSprite;
    /**
     * Set by run: true while no wave is alive, so drawGame shows the countdown to the next wave,
     * and false once a wave is running.
     */
    private boolean showTimer=false;
    private Image uiSysIcon;
    private Image uiTime2;
    /**
     * Only the first entry is used. loadMap replaces it with the current map's music file before
     * startMusic plays it.
     */
    private String[] musicPaths={"/music/tonghua.mid"};

	/** Creates the canvas, loads the shared resources and starts the game thread */
	public TowerDefendCanvas(MIDlet midlet) {
		// Uses the whole display so that getWidth and getHeight, read later for layers and the
		// view, cover the full screen.
		setFullScreenMode(true);
		if(platType==0){
			softKeyLeft=-7;
			softKeyRight=-6;
			
		}else if(platType== 1){
			softKeyLeft=-7;
			softKeyRight=-6;
			
		}else if(platType==2){
			softKeyLeft=22;
			softKeyRight=21;
			
		}else if(platType == 3){
			softKeyLeft=-21;
			softKeyRight=-22;
			
		}
        this.midlet=midlet;
		saveStore =new RecordStoreHelper();
        infoScreen = new HelpScreen(this);
        menuScreen = new MenuScreen(this);
        optionsScreen = new OptionsScreen(this);
        upgradeScreen = new UpgradeScreen(this);
        helpScreen = new HelpScreen2(this);
        aboutScreen = new AboutScreen(this);
        scoreScreen = new ScoreScreen();
        pauseMenu = new MainMenuScreen(this);
        resultScreen = new ResultScreen();
        splashScreen = new SplashScreen();
        startMenu = new MainMenuScreen2(this);
        hintScreen = new HintScreen(this);
		buildMenu = new DirectionPad(ImageCache.loadImage("/image/xinxi.png"),29,29);
		buildMenu.setTopFrame(3);
		buildMenu.setBottomFrame(0);
		buildMenu.setLeftFrame(2);
		buildMenu.setRightFrame(5);
		buildMenu.setCenterFrame(12);
		buildMenuSel =0;
		towerMenuSel=2;
		towerMenu = new DirectionPad(ImageCache.loadImage("/image/xinxi.png"),29,29);
		// The tower menu has only top, left and right slots plus the centre; the bottom slot is
		// turned off.
		towerMenu.bottomEnabled=false;
		towerMenu.setTopFrame(9);
		towerMenu.setLeftFrame(6);
		towerMenu.setRightFrame(7);
		towerMenu.setCenterFrame(4);
		cursor = new AnimatedSprite(ImageCache.loadImage("/image/mouse.png"),13,20);
		Image decor=ImageCache.loadImage("/image/cai01.png");
		decorSprite = new AnimatedSprite(decor,decor.getWidth(),decor.getHeight());
		npcDefinitions = new Hashtable();
		towerDefinitions = new Hashtable();
		// Each call reads one named section of the same file; once all four tables are parsed,
		// removeCached drops the cached file text.
		speedCfg = TextUtil.parseProperties(TextUtil.loadText("/file/update.txt",2048,"speed"));
		rangeCfg = TextUtil.parseProperties(TextUtil.loadText("/file/update.txt",2048,"range"));
		bonusCfg = TextUtil.parseProperties(TextUtil.loadText("/file/update.txt",2048,"power"));
		priceCfg = TextUtil.parseProperties(TextUtil.loadText("/file/update.txt",2048,"money"));
		TextUtil.removeCached("/file/update.txt");
	    // The splash state is set before the thread starts, so the first run loop pass already
	    // handles state 11.
	    gameState = 11;
	    new Thread(this).start();
		uiSysIcon = ImageCache.loadImage("/image/UI/icon.png");
		ImageCache.loadImage("/image/UI/time.png");
		uiTime2 = ImageCache.loadImage("/image/UI/time2.png") ;
	}

	/**Pauses a running game and releases the music player when hidden*/
	public final void hideNotify() {
		// Only a game in state 2 is moved to state 9 when the canvas is hidden; any other state is
		// kept. The music player is released in every case.
		if(gameState==2){
			gameState=9;
		}
		this.releasePlayer();
	}
	public final void showNotify() {}
	/**
	 * Returns at once when no player exists, so any caller may call it; otherwise it stops, closes
	 * and drops the player so that startMusic builds a new one.
	 */
	private void releasePlayer(){
		if (player == null) {
			return;
		} else {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			player.close();
			player = null;
		   }
	}

	/**
	 * Replaces any current player with a new MIDI player for musicPaths[0], set to loop with a
	 * count of -1, which MMAPI treats as looping without end.
	 */
	public final void startMusic() {
		
		if (!bMusic) {
			return;
		}
		try {
			if(player != null)
			{
				this.releasePlayer();
			}
			player = Manager.createPlayer(getClass().getResourceAsStream(this.musicPaths[0]), "audio/midi");
			player.realize();
			
			player.setLoopCount(-1);
		} catch (Exception e) {
			System.out.println("1111");
		}
		// When creating the player failed, player is still null here because the old one was
		// released above, and nothing is started.
		if (player == null) {
			return;
		}
		try {
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
			System.out.println("2222");
		}
	}


	public final void stopMusic(){
		this.releasePlayer();
	}
	/**
	 * Moves to the next map number, then turns every built tower back into cash at its full price.
	 * For example, towers priced 50 and 70 add 120. It also grants 5 upgrade points and restarts
	 * the wave countdown.
	 */
	public final void startLevel(){
		this.loadMap(++mapIndex);
		//Convert all defense tower costs into cash to free up the defense tower array
		TowerSprite t;
		// This must run before removeAllElements below, because after that the tower prices can no
		// longer be read.
		for(int i=0;i<towers.size();i++){
			t=(TowerSprite)towers.elementAt(i);
			cash+=t.getPrice();
		}
		upgradePoints+=5;
		towers.removeAllElements();
		escapeLimit=20;
		escaped=0;
		buildMenu.open=false;
		towerMenu.open=false;
		hint="";
		this.tickBase = System.currentTimeMillis();
	}
	/**
	 * Reads map file number index, builds both tile layers from its backLayer and moveLayer
	 * sections, and records the enter and exit sides and the music. It then starts or releases
	 * music and places the cursor on the middle tile.
	 */
	private void loadMap(int index){
		mapIndex=index;
		String s = TextUtil.loadText("/file/map"+ mapIndex+".txt", 4096, ""+mapIndex);
		String img = TextUtil.extractTag(s,"image");
		int maxRow = Integer.parseInt(TextUtil.extractTag(s,"maxRow"));
		int maxCol = Integer.parseInt(TextUtil.extractTag(s,"maxCol"));
		String back = TextUtil.extractTag(s,"backLayer");
		String move = TextUtil.extractTag(s,"moveLayer");
		this.backMap = loadLayer(back,img,maxRow,maxCol);
		this.moveMap = loadLayer(move,img,maxRow,maxCol);
		this.enter = TextUtil.extractTag(s,"enter");
		this.exit = TextUtil.extractTag(s,"exit");
		this.midi = TextUtil.extractTag(s,"music");
		this.musicPaths[0] = "/music/"+ this.midi;
		if(this.bMusic){
			startMusic();
		}else{
			this.releasePlayer();
		}
		// Puts the cursor on the tile at half the column and row counts. For example, 15 columns
		// of 30-pixel tiles give x = 7*30 = 210.
		this.cursor.setPosition(this.backMap.getColCount()/2*this.backMap.getTileWidth(),this.backMap.getRowCount()/2*this.backMap.getTileHeight());
		// updateCursor recomputes curTower, the cursor frames and the hint for the new spot;
		// centerView then scrolls so the cursor sits mid-screen.
		updateCursor();
		centerView(cursor);
	}

	/**
	 * Builds a new Enemy from the definition cached in npcDefinitions, loading npc.txt only on the
	 * first request for an id. The body, hurt and ice sections each give a frame size from wh, an
	 * image under /image/ and frame lists.
	 */
	private Enemy createNpc(String id){
        String img;
        String definition=null;
        if(npcDefinitions.get(id)!=null){
        		definition=(String)npcDefinitions.get(id);
        }else{
            definition = TextUtil.loadText("/file/npc.txt",3072,id);
        		npcDefinitions.put(id, definition);
        }
        String wh;
        String temp;
        temp = TextUtil.extractTag(definition,"body");
        wh = TextUtil.extractTag(temp,"wh");
        // wh holds the frame width and height as comma-separated ints; info[0] is the width and
        // info[1] the height.
        int[] info = TextUtil.splitInts(wh,',');
        img =  TextUtil.extractTag(temp,"image");
        String frameText=TextUtil.extractTag(temp,"frame");
        // Body frames form comma-separated groups, and each group is a slash-separated list of
        // ints, so match holds one int array per group.
        String[] line = TextUtil.splitString(frameText,',');
        int[][] match = new int[line.length][];
        for(int i=0;i<match.length;i++){
            match[i]=TextUtil.splitInts(line[i],'/');
        }
        Enemy target = new Enemy(ImageCache.loadImage("/image/"+img),info[0],info[1],match);
		target.setTileMap(moveMap);
		target.setBackMap(backMap);
		
		// -- 读取属性 --
        Hashtable property = TextUtil.parseProperties(TextUtil.extractTag(definition,"property"));
		// Any value other than the text "0", including a missing key, makes the enemy a flying
		// one.
		target.flying = !"0".equals(property.get("isAir"));
		target.initLife((Integer.parseInt((String)property.get("hp"))));
		
		// -- 加载受伤动画 --
		temp = TextUtil.extractTag(definition,"hurt");
		wh  = TextUtil.extractTag(temp,"wh");
        info = TextUtil.splitInts(wh,',');
        img  = TextUtil.extractTag(temp,"image");
        frameText	 = TextUtil.extractTag(temp,"frame");
        int[] frames = TextUtil.splitInts(frameText,',');
		target.setHurt(new AnimatedSprite(ImageCache.loadImage("/image/"+img),info[0],info[1]),frames);
		
		// -- 加载冰冻动画 --
		temp = TextUtil.extractTag(definition,"ice");
		wh  = TextUtil.extractTag(temp,"wh");
        info = TextUtil.splitInts(wh,',');
        img  = TextUtil.extractTag(temp,"image");
        frameText	 = TextUtil.extractTag(temp,"frame");
        frames = TextUtil.splitInts(frameText,',');
		target.setIce(new AnimatedSprite(ImageCache.loadImage("/image/"+img),info[0],info[1]),frames);
        return target;
	}
	/**
	 * Builds a new TowerSprite for a tower id, reading tower.txt only when towerDefinitions has no
	 * text for that id yet. Every call takes the next nextTowerId as the sprite's own id, even
	 * when the caller later discards the sprite.
	 */
	private TowerSprite createTower(String id){
        System.out.print(id);
        String img;
        String definition=null;
        if(towerDefinitions.get(id)!=null){
        		definition=(String)towerDefinitions.get(id);
        }else{
            definition = TextUtil.loadText("/file/tower.txt",14336,id);
        		towerDefinitions.put(id, definition);
        }
        String temp;
        temp = TextUtil.extractTag(definition,"body");
        String wh    = TextUtil.extractTag(temp,"wh");
        int[] info  = TextUtil.splitInts(wh,',');
        img=  TextUtil.extractTag(temp,"image");
        String frameText=TextUtil.extractTag(temp,"frame");
        // The body frames here are one comma-separated list, unlike the grouped enemy frames in
        // createNpc.
        int[] match=TextUtil.splitInts(frameText,',');
        TowerSprite target=new TowerSprite(ImageCache.loadImage("/image/"+img),info[0],info[1],match,String.valueOf(nextTowerId++),id);
        target.setText(TextUtil.extractTag(definition,"name"));
		
		
        temp = TextUtil.extractTag(definition,"head");
        wh    = TextUtil.extractTag(temp,"wh");
        info = TextUtil.splitInts(wh,',');
        img=  TextUtil.extractTag(temp,"image");
        frameText = TextUtil.extractTag(temp,"frame");
        int[] match1=TextUtil.splitInts(frameText,',');
        frameText = TextUtil.extractTag(temp,"headFight");
        int[] match2=TextUtil.splitInts(frameText,',');
        target.setHead(new AnimatedSprite(ImageCache.loadImage("/image/"+img),info[0],info[1]), match1, match2);
        
        Hashtable data = TextUtil.parseProperties(TextUtil.extractTag(definition,"property"));

        // Each flag is true unless its value is exactly "0", so a missing key also counts as true.
        target.hitsAir = !"0".equals(data.get("isAir"));
        
        target.hitsGround = !"0".equals(data.get("isGround"));
        
        target.singleTarget = !"0".equals(data.get("isSingle"));
        
        target.freezes = !"0".equals(data.get("isIce"));
        
        target.setSpeed(Integer.parseInt((String)data.get("speed")));
        
        target.setPower(Integer.parseInt((String)data.get("power")));
        
        target.setRange(Integer.parseInt((String)data.get("range")));
        
		target.setPrice(Integer.parseInt((String)data.get("money")));
        
        // buildTime goes with the frames 0 to 2 of build.png into setPanel. keyPressed opens the
        // tower menu only when isWaiting() is false, and loadSave calls clearWait on restored
        // towers.
        int buildTime = Integer.parseInt((String)data.get("buildTime"));
        AnimatedSprite sp = new AnimatedSprite(ImageCache.loadImage("/image/build.png"),33,20);
        target.setPanel(sp,new int[]{0,1,2}, buildTime);
        
        // keyPressed reads element 0 of this list as the next tower id and element 1 as its cost;
        // getUpgrade returning null means no further upgrade.
        target.setUpgrade(TextUtil.splitString(TextUtil.extractTag(definition,"update"),','));
        
        temp = TextUtil.extractTag(definition,"fight");
        wh = TextUtil.extractTag(temp,"wh");
        info = TextUtil.splitInts(wh,',');
        img  = TextUtil.extractTag(temp,"image");
        // Each direction entry is a comma-separated frame list for the shared fight animation
        // image.
        int[] down = TextUtil.splitInts(TextUtil.extractTag(temp,"down"),',');
        int[] left = TextUtil.splitInts(TextUtil.extractTag(temp,"left"),',');
        int[] right = TextUtil.splitInts(TextUtil.extractTag(temp,"right"),',');
        int[] leftUp= TextUtil.splitInts(TextUtil.extractTag(temp,"leftUp"),',');
        int[] rightUp= TextUtil.splitInts(TextUtil.extractTag(temp,"rightUp"),',');
        int[] leftDown= TextUtil.splitInts(TextUtil.extractTag(temp,"leftDown"),',');
        int[] rightDown= TextUtil.splitInts(TextUtil.extractTag(temp,"rightDown"),',');
        target.setFrames(
        		new AnimatedSprite(ImageCache.loadImage("/image/"+img),info[0],info[1]),
        		down,left,right,leftUp,rightUp,leftDown,rightDown
        );
        return target;
	}

	/**
	 * Clearing running ends the run loop after its current pass and makes paint and keyPressed
	 * return at once.
	 */
	public final void quitGame() {
		this.running=false;
		try {
			if(player!=null){
				player.stop();
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	this.midlet.notifyDestroyed();
    }
	/**
	 * Draws in layers: back map, move map, enemies in sortInfo order, towers in Vector order, then
	 * the HUD, the selection marks, the cursor, any open menu and the countdown. Later drawing
	 * covers earlier, so the Y ordering of enemies and towers makes lower sprites overlap higher
	 * ones.
	 */
	private void drawGame(Graphics g) {
		if(backMap!=null){
			this.backMap.paint(viewX, viewY, g);
		}
		if(moveMap!=null){
			this.moveMap.paint(viewX, viewY, g);
		}
		int i;
		for(i=0;i<this.sortInfo.length;i++){
			if(enemies[this.sortInfo[i][0]]==null){
				continue;
			}
			// Enemies outside a box reaching a little beyond the visible area are skipped.
			if(enemies[this.sortInfo[i][0]].overlaps(viewX-30,viewY-30,viewX+this.getWidth()+60,viewY+this.getHeight()+60)){
				enemies[this.sortInfo[i][0]].drawRelative(viewX, viewY, g);
			}
		}
		TowerSprite temp2;
		for(i=0;i<towers.size();i++){
			temp2=(TowerSprite)towers.elementAt(i);
			if(temp2.overlaps(viewX-30,viewY-30,viewX+this.getWidth()+60,viewY+this.getHeight()+60)){
				temp2.drawRelative(viewX, viewY, g);
			}else{
				temp2.resetPointer();
			}
		}
		decorSprite.drawFrame(0, 0, 0, g, 0, screenHeight-decorSprite.getFrameHeight());
		if(!"".equals(hint)){
			TextRenderer.drawText(hint,g,40,screenHeight-16);
		}
		// Each setClip exposes one 23-pixel-wide cell of the icon image, and the drawImage x
		// offset chooses which cell shows. For example, the image drawn at x -41 under a clip
		// starting at x 5 shows its pixels 46 to 68, the third cell. Anchor 20 is TOP|LEFT.
		g.setClip(5,5,23,23);
		g.drawImage(uiSysIcon,5,5,20);
		g.setClip(screenWidth-64-20,5,23,23);
		g.drawImage(uiSysIcon,screenWidth-64-20-23,5,20);
		g.setClip(5,screenHeight-23-23,22,23);
		g.drawImage(uiSysIcon,-23-18,screenHeight-23-23,20);
		// Kills are drawn at the top left, escaped over escapeLimit at the top right, and cash at
		// the bottom left.
		TextRenderer.drawNumber2(String.valueOf(kills),g,13+22,13);
		TextRenderer.drawNumber2(escaped+"/"+escapeLimit,g,screenWidth-44-10,13);
		TextRenderer.drawNumber2(String.valueOf(cash),g,13+20,screenHeight-23-15);
		//-------------
		if(curTower==-1){
			g.setClip(this.cursor.getX()-viewX,this.cursor.getY()-viewY,this.backMap.getTileWidth()+1,this.backMap.getTileHeight()+1);
			g.setColor(255,255,255);
			g.drawRect(this.cursor.getX()-viewX,this.cursor.getY()-viewY,this.backMap.getTileWidth(),this.backMap.getTileHeight());
		}else if(curTower>=0){
			TowerSprite selected=(TowerSprite)towers.elementAt(curTower);
			g.setClip(0,0,screenWidth,screenHeight);
			g.setColor(255,255,255);
			// This draws the selected tower's attack range as a circle of radius totalRange
			// around its centre.
			g.drawArc(selected.getCenterX()-selected.totalRange()-viewX,selected.getCenterY()-selected.totalRange()-viewY,selected.totalRange()<<1,selected.totalRange()<<1,0,360);
		}
		// Preview of a tower's range while the build menu points at a tower slot, centred 10
		// pixels right and 8 pixels down from the cursor's tile corner.
		if(rangeIndicatorRadius >0){
			g.setClip(0,0,screenWidth,screenHeight);
			g.setColor(255,255,255);
			g.drawArc(this.cursor.getX()+10-rangeIndicatorRadius-viewX,this.cursor.getY()+8-rangeIndicatorRadius-viewY,rangeIndicatorRadius<<1,rangeIndicatorRadius<<1,0,360);
		}
      //-------------
		this.cursor.drawAt(viewX, viewY,g,this.cursor.getX()+(this.backMap.getTileWidth()-this.cursor.getFrameWidth())/2,this.cursor.getY()-5);
		if(buildMenu.open){
			buildMenu.paint(g);
		}
		if(towerMenu.open){
			towerMenu.paint(g);
		}
		if(showTimer){
			// Remaining seconds are tickDelta minus the time since tickBase, divided by 1000. For
			// example, with 21000 ms and 6500 ms elapsed, 14500/1000 gives 14.
			String timeStr =((this.tickDelta-System.currentTimeMillis()+this.tickBase)/1000)+"";
			int timeWidth=37;
			int timeHeight=9;
			g.setClip(screenWidth/2-38-7,screenHeight/2,timeWidth,timeHeight);
			g.drawImage(uiTime2,screenWidth/2-38-7,screenHeight/2,20);
			TextRenderer.drawTime(timeStr,g,(screenWidth-TextRenderer.measureTime(timeStr))/2,screenHeight/2);
		}
		
	}
	/**
	 * Draws the screen object that belongs to gameState. States 2 and 9 both draw the game, and
	 * state 9 adds the pause menu on top; after quitGame nothing is drawn.
	 */
	public final void paint(Graphics g)	{
		if(!this.running){
			return;
		}
		switch (gameState){
			case 1:
				this.infoScreen.paint(g);
				return;
			case 2:
				this.drawGame(g);
	          	return;
			case 4:
				optionsScreen.paint(g);
				return;
			case 3:
				// Screen size is read on the menu and splash screens, before any play drawing uses
				// screenWidth and screenHeight.
				screenWidth=getWidth();
				screenHeight = getHeight();
				menuScreen.paint(g);
				return;
			case 5:
				helpScreen.paint(g);
				return;
			case 6:
				aboutScreen.paint(g);
				return;
			case 7:
				upgradeScreen.paint(g);
				return;
			case 8:
				scoreScreen.paint(g);
				return;
			// The player is released on every repaint while in state 9, so no music plays behind
			// this menu.
			case 9:
				this.releasePlayer();
				this.drawGame(g);
				pauseMenu.paint(g);
				return;
			case 10:
				resultScreen.paint(g);
				return;
			case 11:
				screenWidth=getWidth();
				screenHeight = getHeight();
				splashScreen.paint(g);
				return;
			case 12:
				startMenu.paint(g);
				return;
			case 13:
				hintScreen.paint(g);
				return;
		}
	}
	/**
	 * Centres the view on the sprite, then clamps it to the map. For example, with a 600-pixel
	 * map, a 240-pixel screen and a sprite at x 550, 430 becomes 360. On a map narrower than the
	 * screen, the second clamp wins and viewX turns negative.
	 */
	private void centerView(AnimatedSprite sp){
		viewX = sp.getX()-this.getWidth()/2;
		viewY = sp.getY()-this.getHeight()/2;
		if(viewX<0){
			viewX=0;
		}
		int pixelWidth = backMap.getPixelWidth();
		int pixelHeight = backMap.getPixelHeight();
		if(viewX+this.getWidth()>=pixelWidth){
			viewX=pixelWidth-this.getWidth();
		}
		if(viewY<0){
			viewY=0;
		}
		if(viewY+this.getHeight()>=pixelHeight){
			viewY=pixelHeight-this.getHeight();
		}
	}
	/**
	 * A dead enemy adds one kill and price cash, and its slot is emptied so it is counted only
	 * once; live enemies move one step.
	 */
	private void updateEnemies(){
		Enemy temp;
		int i;
		for(i=0;i<enemies.length;i++){
			temp=enemies[i];
			if(temp==null){
				continue;
			}
			if(temp.dead){
				kills++;
				cash+=price;
				enemies[i]=null;
			}else{
				temp.move();
			}
		}
	}
	/**
	 * Each pass runs the update for the current state, requests a repaint and sleeps out the rest
	 * of frameDelay. For example, a pass that took 30 ms sleeps 50 ms; a pass longer than 80 ms
	 * does not sleep.
	 */
	public final void run(){
		long last=0L;
		while(running){
			int i;
			last = System.currentTimeMillis();
			TowerSprite item;
			switch(gameState){
				case 2:
				// A new wave starts only when no wave is alive and the countdown since tickBase
				// has passed tickDelta.
				if(!this.fightFlag && System.currentTimeMillis()-this.tickBase>=this.tickDelta){
					wave++;
					for(i=0;i<10;i++){
						// Each of the ten slots gets a new enemy whose id comes from
						// MathUtil.randomValue(101,106), matching the enemy ids preloadTowers
						// builds.
						this.enemies[i]=this.createNpc(String.valueOf(MathUtil.randomValue(101,106)));
						// Life is multiplied by 1+wave*wave*3/7 in integer maths: wave 1 gives 3/7
						// = 0 and keeps the base life, wave 2 gives 12/7 = 1 and doubles it, and
						// wave 5 gives 75/7 = 10 and multiplies it by 11.
						this.enemies[i].initLife(this.enemies[i].getLife()*(1+wave*wave*3/7));
						// The speed grows by one every ten waves from a base of 3 and is capped
						// at 10. For example, wave 25 gives 3+2 = 5.
						this.enemies[i].setSpeed(3+wave/10);
						if(this.enemies[i].getSpeed()>10){
							this.enemies[i].setSpeed(10);
						}
						if("up".equals(this.enter)){
							// The redirect direction code depends on the enter side, and its
							// second value grows by one frame height, or width for left and right,
							// per enemy, plus 30, so each of the ten enemies gets a different
							// value.
							this.enemies[i].redirect(1,i*this.enemies[i].getFrameHeight()+30);
						}else if("down".equals(this.enter)){
							this.enemies[i].redirect(6,i*this.enemies[i].getFrameHeight()+30);
						}else if("left".equals(this.enter)){
							this.enemies[i].redirect(2,i*this.enemies[i].getFrameWidth()+30);
						}else if("right".equals(this.enter)){
							this.enemies[i].redirect(5,i*this.enemies[i].getFrameWidth()+30);
						}
					}
					// In the frame a wave starts, updateEnemies runs here and again just below, so
					// the new enemies move twice in that frame.
					this.updateEnemies();
					this.fightFlag=true;
				}
				this.updateEnemies();
				if(towers!=null){
					// Held against a sale from the key handler, which would shrink the list
					// under the loop.
					synchronized(towers){
					for(i=0;i<towers.size();i++){
						item = (TowerSprite)towers.elementAt(i);
						item.updateTurn(this.enemies);
					}
					}
				}
				if(this.keyAction!=-1){
					this.keyHeldFrames++;
					// The cursor repeats after the key has been held for 3 frames. keyHeldFrames is
					// then set to 10 so every following frame keeps moving it.
					if(this.keyHeldFrames>2){
						updateCursor();
						this.keyHeldFrames=10;
					}
				}
				// Each row takes the slot index and the enemy's bottom edge. Rows for empty slots
				// keep their old Y, which drawGame ignores because it skips null enemies.
				for(i=0;i<this.enemies.length;i++){
					sortInfo[i][0]=i;
					if(enemies[i]!=null){
						sortInfo[i][1]=enemies[i].getY()+enemies[i].getFrameHeight();
					}
				}
				MathUtil.sortByY(sortInfo);
				if(this.fightFlag){
					this.showTimer=false;
					// Only the edge named by exit is checked: up and left mean a coordinate below
					// 0, and down and right mean beyond the back map's pixel height or width.
					if("up".equals(this.exit)){
						for(i=0;i<this.enemies.length;i++){
							if(this.enemies[i]!=null && this.enemies[i].getY()<0){
								escaped++;
								// gameOver is called once, when escaped reaches escapeLimit. The
								// loop still runs to the end of the array, so later escapes in the
								// same frame can push escaped past the limit.
								if(escaped==escapeLimit){
									this.gameOver();
								}
								this.enemies[i]=null;
							}
						}
					}else if("down".equals(this.exit)){
						for(i=0;i<this.enemies.length;i++){
							if(this.enemies[i]!=null && this.enemies[i].getY()>this.backMap.getPixelHeight()){
								escaped++;
								if(escaped==escapeLimit){
									this.gameOver();
								}
								this.enemies[i]=null;
							}
						}
					}else if("left".equals(this.exit)){
						for(i=0;i<this.enemies.length;i++){
							if(this.enemies[i]!=null && this.enemies[i].getX()<0){
								escaped++;
								if(escaped==escapeLimit){
									this.gameOver();
								}
								this.enemies[i]=null;
							}
						}
					}else if("right".equals(this.exit)){
						for(i=0;i<this.enemies.length;i++){
							if(this.enemies[i]!=null && this.enemies[i].getX()>this.backMap.getPixelWidth()){
								escaped++;
								if(escaped==escapeLimit){
									this.gameOver();
								}
								this.enemies[i]=null;
							}
						}
					}
					// The wave stays in progress as long as any slot still holds an enemy.
					fightFlag=false;
					for(i=0;i<enemies.length;i++){
						if(enemies[i]!=null){
							fightFlag=true;
						}
					}
					// When a wave is cleared and the game not lost, the reward is twice the price
					// plus the unused loss allowance. With price 10, escapeLimit 20 and escaped 3,
					// that is 20+17 = 37 cash.
					if(!fightFlag && gameState!=10){
						// Clearing a wave grants one upgrade point and the cash reward, and
						// restarts the countdown from now.
						upgradePoints++;
						cash=cash+price*2+escapeLimit-escaped;
						this.tickBase=System.currentTimeMillis();
						// In mode 1, every fifth wave either ends the game as a win when on map
						// 104 or shows the hint screen in state 13. For example, wave 10 on map
						// 102 shows the hint.
						if((mode==1) && (wave>0) && wave%5==0){
							if(mapIndex==104){
								this.saveHighScores();
								resultScreen.setWon(true);
								gameState=10;
							}else{
								hintScreen.showMessage();
								gameState=13;
							}
						}
					}
				}else{
					// With no wave running, drawGame shows the countdown.
					this.showTimer=true;
				}
	            break;
	          case 11:
	              splashScreen.releaseIfDone();
	        	  break;
	          case 12:
	              startMenu.update();
	        	  break;
			}
			this.repaint();
			long delta = System.currentTimeMillis()-last;
			if(delta<frameDelay){
				try{
					Thread.sleep(frameDelay-delta);
				}catch(Exception e){}
			}
		}
	}
    /**Scrolls the view by a tile when the sprite comes near an edge*/
   private boolean scrollToward(AnimatedSprite sprite){
	    // The view scrolls one tile when the sprite comes within 60 pixels of an edge and the map
	    // extends further that way. The vertical step also uses the tile width. The bottom checks
	    // allow 18 extra pixels, matching the viewport height getHeight()-18 given to each TileMap
	    // in loadLayer.
	    int diff=60;
	    boolean bMove=false;
	    int cX=viewX+diff;
	    int cY=viewY+diff;
	    int tileWidth=this.backMap.getTileWidth();
	    int mapx=this.backMap.getPixelWidth();
	    int mapy=this.backMap.getPixelHeight();
	    if(sprite.getX()<cX && viewX>0){
	      viewX-=tileWidth;
	      if(viewX<0){
	        viewX=0;
	      }
	      bMove=true;
	    }
	    if(sprite.getX()+sprite.getFrameWidth()>viewX+this.getWidth()-diff && viewX+this.getWidth()<mapx){
		      viewX+=tileWidth;
		      if(viewX+this.getWidth()>=mapx){
		        viewX=mapx-this.getWidth();
		      }
		      bMove=true;
	    }
	    if(sprite.getY()<cY && viewY>0){
	      viewY-=tileWidth;
	      if(viewY<0){
	    	  viewY=0;
	      }
	      bMove=true;
	    }
	    if(sprite.getY()+sprite.getFrameHeight()>viewY+this.getHeight()-diff && viewY+this.getHeight()-18<mapy){
		      viewY+=tileWidth;
		      if(viewY+this.getHeight()-18>=mapy){
		    	  viewY=mapy-this.getHeight()+18;
		      }
		      bMove=true;
	    }
	    return bMove;
   }
   /**
    * Stops the cursor key repeat that run performs while keyAction is not -1.
    */
   protected final void keyReleased(int code){
	   if(gameState==2){
		   keyAction=-1;
		   keyHeldFrames=0;
	   }
   }
	/**
	 * Routes keys by gameState. In state 2, the soft keys go to the pause or upgrade states, an
	 * open build or tower menu takes the arrow and fire keys, and otherwise fire opens a menu
	 * while arrows move the cursor.
	 */
	protected final void keyPressed(int code){
        if(!running){
            return;
        }
        switch (gameState){
            case 1:
                 this.infoScreen.handleKey(code);
                 return;
            case 2:
				if(code==softKeyLeft){
					if(platType == 0){
						this.pauseMenu.resetSelection(0);
						// tickHold records how many milliseconds of the countdown were left when
						// play was left.
						tickHold=this.tickDelta-System.currentTimeMillis()+this.tickBase;
						gameState=9;
			          	return;
					}else{
						this.speedIndexMin=speedIndex;
						this.rangeIndexMin=rangeIndex;
						this.bonusIndexMin=bonusIndex;
						this.priceIndexMin=priceIndex;
						tickHold=this.tickDelta-System.currentTimeMillis()+this.tickBase;
						gameState=7;
			          	return;						
					}
				}else if(code==softKeyRight){
					if(platType == 0){
						this.speedIndexMin=speedIndex;
						this.rangeIndexMin=rangeIndex;
						this.bonusIndexMin=bonusIndex;
						this.priceIndexMin=priceIndex;
						tickHold=this.tickDelta-System.currentTimeMillis()+this.tickBase;
						gameState=7;
			          	return;
					}else{
						pauseMenu.resetSelection(0);
						tickHold=this.tickDelta-System.currentTimeMillis()+this.tickBase;
						gameState=9;
			          	return;	
					}
				}
				// keyAction stays set until release, so run repeats the cursor move while the key
				// is held.
				this.keyAction = this.getGameAction(code);
				// Every slot frame is reset to its plain frame first, so only the slot chosen
				// below ends up highlighted.
				if(this.buildMenu.open){
					this.buildMenu.setTopFrame(3);
					this.buildMenu.setBottomFrame(0);
					this.buildMenu.setLeftFrame(2);
					this.buildMenu.setRightFrame(5);
					this.buildMenu.setCenterFrame(4);
					switch(this.keyAction){
	                    case Canvas.UP:
	                      // Pressing toward the slot opposite the current one returns to the
	                      // centre. For example, with the bottom slot (4) selected, UP gives 0 and
	                      // highlights the centre; from any other slot it selects top (2).
	                      if(buildMenuSel ==4){
	                    	  buildMenuSel =0;
	                      }else{
	                    	  buildMenuSel =2;
	                      }
	                      if(buildMenuSel==0){
	                    	  this.buildMenu.setCenterFrame(12);
	                      }else{
	                    	  this.buildMenu.setTopFrame(11);	
	                      }
	                      this.buildMenu.moveUp();
	                      updateBuildMenuText();
	                      return;
	                    case Canvas.DOWN:
	                      if(buildMenuSel ==2){
	                    	  buildMenuSel =0;
	                      }else{
	                    	  buildMenuSel =4;
	                      }
	                      if(buildMenuSel ==0){
		                    	 this.buildMenu.setCenterFrame(12);
		                  }else{
		                    	  this.buildMenu.setBottomFrame(8);	
		                  }
	                      this.buildMenu.moveDown();
	                      updateBuildMenuText();
	                      return;
	                    case Canvas.LEFT:
	                      if(buildMenuSel ==1){
	                    	  buildMenuSel =0;
	                      }else{
	                    	  buildMenuSel =3;
	                      }
	                      if(buildMenuSel ==0){
		                    	 this.buildMenu.setCenterFrame(12);
		                  }else{
		                    	  this.buildMenu.setLeftFrame(10);	
		                  }
	                      this.buildMenu.moveLeft();
	                      updateBuildMenuText();
	                      return;
	                    case Canvas.RIGHT:
	                      if(buildMenuSel ==3){
	                    	  buildMenuSel =0;
	                      }else{
	                    	  buildMenuSel =1;
	                      }
	                      if(buildMenuSel ==0){
		                    	 this.buildMenu.setCenterFrame(12);
		                  }else{
		                    	  this.buildMenu.setRightFrame(13);	
		                  }
	                      this.buildMenu.moveRight();
	                      updateBuildMenuText();
	                      return;
	                    // Fire closes the menu in every case. The centre slot builds nothing; any
	                    // other slot builds a tower id chosen by the slot: top 300, bottom 100,
	                    // left 200, right 400.
	                    case Canvas.FIRE:
	                    	if(buildMenuSel ==0){
	                      	  this.buildMenu.setCenterFrame(12);
	                        }
	                      this.buildMenu.open = false;
	                      this.rangeIndicatorRadius=0;
	                      if(this.buildMenu.getState()==DirectionPad.STATE_CENTER){
	                    	  buildMenuSel =0;
	                      }else{
	                    	  String str="";
	                          if(this.buildMenu.getState()==DirectionPad.STATE_TOP){
	                        	  str="300";
	                          }else if(this.buildMenu.getState()==DirectionPad.STATE_BOTTOM){
	                        	  str="100";
	                          }else if(this.buildMenu.getState()==DirectionPad.STATE_LEFT){
	                        	  str="200";
	                          }else if(this.buildMenu.getState()==DirectionPad.STATE_RIGHT){
	                        	  str="400";
	                          }
	                          // The tower is created before the cash check, so it uses up a
	                          // nextTowerId even when it cannot be afforded and is then dropped.
	                          TowerSprite tempTower = this.createTower(str);
                              if(cash >= tempTower.getPrice()){
	                        	  // The tower's bottom is aligned with the cursor sprite's bottom.
	                        	  // For example, a 40-pixel-tall tower over a 20-pixel cursor is
	                        	  // placed 20 pixels above the cursor's Y.
	                        	  tempTower.setPosition(this.cursor.getX(),this.cursor.getY()-(tempTower.getFrameHeight()-this.cursor.getFrameHeight()));
                        		  this.towers.addElement(tempTower);
                        		  cash-=tempTower.getPrice();
                        		  // keep the towers sorted by Y for drawing
                        		  TowerSprite next;
                        		  int i;
                          		  boolean swapped;
                          		  // Bubble sort by Y that moves smaller Y values toward the front
                          		  // and stops after a pass with no swap. The list was already
                          		  // sorted before the append, so the new tower moves into place in
                          		  // one pass and the second pass ends the loop.
                          		  for(i=0;i<towers.size();i++){
                          			  swapped=false;
                          			  for(int j=towers.size()-2;j>=i;j--){
                                			  next = (TowerSprite)towers.elementAt(j+1);
                                			  TowerSprite last = (TowerSprite)towers.elementAt(j);
                                			  if(next.getY()<last.getY()){
                                				  towers.setElementAt(last,j+1);
                                				  towers.setElementAt(next,j);
                                				  swapped=true;
                                			  }
                          			  }
                          			  if(!swapped){
                          				  break;
                          			  }
                          		  }
                        	  }
	                          buildMenuSel =0;
	                          hint="";
	                          updateCursor();
	                          return;
	                      }
	                      return;
	                    default:
	                      return;
					}
				}
				// Same scheme as the build menu but without a bottom slot. UP always selects top.
				// DOWN returns to the centre only from top; otherwise the selection stays and its
				// highlight is redrawn.
				if(towerMenu.open){
					this.towerMenu.setTopFrame(1);
					this.towerMenu.setLeftFrame(6);
					this.towerMenu.setRightFrame(7);
					this.towerMenu.setCenterFrame(4);
					switch(this.keyAction){
						case Canvas.UP:
							towerMenuSel =2;
							if(towerMenuSel==0){
								this.towerMenu.setCenterFrame(12);
							}else{
								this.towerMenu.setTopFrame(9);
							}
							this.towerMenu.moveUp();
							updateTowerMenuText();
							return;
						case Canvas.LEFT:
								 if(towerMenuSel ==3){
	                    	  		towerMenuSel =0;
								 }else{
									towerMenuSel =1;
								 }
								 if(towerMenuSel ==0){
									 	this.towerMenu.setCenterFrame(12);
								 }else{
		                    	  		this.towerMenu.setLeftFrame(14);	
								 }
								this.towerMenu.moveLeft();
								updateTowerMenuText();
								return;
					  case Canvas.DOWN:
						if(towerMenuSel ==2){
							towerMenuSel =0;
						}
						if(towerMenuSel ==0){
							 	towerMenu.setCenterFrame(12);
						}else if(towerMenuSel==1){
								towerMenu.setLeftFrame(14);	
						}else if(towerMenuSel==3){
							towerMenu.setRightFrame(15);	
						}
						
						this.towerMenu.moveDown();
						updateTowerMenuText();
						return;
					  case Canvas.RIGHT:
						 if(towerMenuSel ==1){
							towerMenuSel =0;
						 }else{
							towerMenuSel =3;	
						 }
						 if(towerMenuSel ==0){
							 this.towerMenu.setCenterFrame(12);
						 }else{
		                    	  this.towerMenu.setRightFrame(15);	
						 }
							this.towerMenu.moveRight();
							updateTowerMenuText();
							return;
					  // Top upgrades when an upgrade exists and cash covers its cost. Left sells
					  // for 80 percent of the price; for example, a price of 50 returns 40. Right
					  // shows the tower's text in state 1. The centre does nothing.
					  case Canvas.FIRE:
					      if(towerMenuSel ==0){
		                    	 this.towerMenu.setCenterFrame(12);
		                  }
					      this.towerMenu.open = false;
					      if(this.towerMenu.getState()==DirectionPad.STATE_CENTER){
		                    	  towerMenuSel =0;
		                      }else{
		                          if(this.towerMenu.getState()==DirectionPad.STATE_TOP){
		                        	  String[] upgrade=selectedTower.getUpgrade();
		                        	  if(upgrade!=null && cash>=Integer.parseInt(upgrade[1])){
		                        		 TowerSprite tempTower = this.createTower(upgrade[0]);
		                        		 tempTower.setPosition(selectedTower.getX(), selectedTower.getY());
		                        		 // An upgrade replaces the tower in place at the same
		                        		 // Vector index, so Y ordering and curTower stay valid.
		                        		 // upgrade[0] is the next tower id and upgrade[1] is its
		                        		 // cost.
		                        		 this.towers.setElementAt(tempTower,curTower);
		                        		 cash-=Integer.parseInt(upgrade[1]);
		                        	  }
		                          }else if(this.towerMenu.getState()==DirectionPad.STATE_LEFT){
		                        	  cash+=selectedTower.getPrice()*80/100;
		                        	  TowerSprite sold=(TowerSprite)towers.elementAt(curTower);
		                        	  // The sold tower first calls releaseSlows on the enemies,
		                        	  // and only then is it removed from the list run iterates.
		                        	  sold.releaseSlows(enemies);
		                        	  synchronized(towers){
		                        	  towers.removeElementAt(curTower);
		                        	  }
		                        	  // The cursor tile no longer holds a tower, so curTower and
		                        	  // the hint are recomputed.
		                        	  updateCursor();
		                          }else if(this.towerMenu.getState()==DirectionPad.STATE_RIGHT){
		                        	  infoScreen.setText(selectedTower.getText());
		                        	  gameState=1;
		                          }
		                          towerMenuSel =0;
		                          hint="";
		                          updateCursor();
		                          return;
		                      }
					      return;
					  default:
					      return;
					}
				}
				if(this.keyAction==Canvas.FIRE){
					this.buildMenu.setCenterFrame(12);
					this.towerMenu.setCenterFrame(4);
					this.towerMenu.setTopFrame(9);
					// The menu origin is the cursor's screen position, moved one slot inward when
					// it is within one slot of the left or top edge or two slots of the right or
					// bottom. For example, with a 29-pixel slot, a cursor at screen x 10 gives an
					// origin at x 39.
					int posX = this.cursor.getX()-this.viewX;
					int posY = this.cursor.getY()-this.viewY;
					if(posX<this.buildMenu.getSlotWidth()){
						posX +=this.buildMenu.getSlotWidth();
					}else if(posX>this.getWidth()-(this.buildMenu.getSlotWidth()<<1)){
						posX -=this.buildMenu.getSlotWidth();
					}
					if(posY<this.buildMenu.getSlotHeight()){
						posY +=this.buildMenu.getSlotHeight();
					}else if(posY>this.getHeight()-(this.buildMenu.getSlotHeight()<<1)){
						posY -=this.buildMenu.getSlotHeight();
					}
					// A free tile opens the build menu at its centre slot. A tower that is not
					// waiting opens the tower menu at its top slot and becomes selectedTower. A
					// blocked tile (-2) opens nothing.
					if(this.curTower==-1){
						this.buildMenu.setOrigin(posX,posY);
						this.buildMenu.open = true;
						this.buildMenu.setState(DirectionPad.STATE_CENTER);
						updateBuildMenuText();
					}else if(this.curTower>=0 && !((TowerSprite)towers.elementAt(curTower)).isWaiting()){
						this.towerMenu.setOrigin(posX,posY);
						this.towerMenu.open = true;
						selectedTower=(TowerSprite)towers.elementAt(curTower);
						this.towerMenu.setState(DirectionPad.STATE_TOP);
						updateTowerMenuText();
					}
				}else{
					this.updateCursor();
				}
				return;
            case 3:
                this.menuScreen.handleKey(code);
            	  return;
			case 4:
				optionsScreen.handleKey(code);
				return;
            case 5:
                this.helpScreen.handleKey(code);
	            return;
            case 6:
                this.aboutScreen.handleKey(code);
	            return;
            case 7:
                this.upgradeScreen.handleKey(code);
	            return;
            case 8:
                // Either soft key leaves state 8 for nextState; other keys are ignored.
                if(code==softKeyLeft){
                    gameState = nextState;
                }else if(code==softKeyRight){
                    gameState=nextState;
                }
	            return;
            case 9:
                this.pauseMenu.handleKey(code);
	            return;
            case 10:
                if(code==softKeyLeft){
                    gameState=3;
                }else if(code==softKeyRight){
                    gameState=3;
                }
	            return;
          case 11:
              return;
          case 12:
              startMenu.handleKey(code);
            return;
          case 13:
              hintScreen.handleKey(code);
            return;
		}
	}
	private void updateCursor(){
		// The cursor does not move while a menu is open, and curTower is not recomputed.
		if(buildMenu.open || towerMenu.open){
			return;
		}
		switch(this.keyAction){
			case Canvas.UP:
				// A move happens only when it keeps the cursor inside the map by more than half a
				// tile. For example, with 30-pixel tiles, UP from y 30 is allowed (15 > 0) and
				// moves to 0, while UP from y 0 is refused.
				if(this.cursor.getY()-this.backMap.getTileHeight()/2>0){
					this.cursor.translate(0,-this.backMap.getTileHeight());
					this.scrollToward(this.cursor);
				}
				break;
			case Canvas.DOWN:
				if(this.cursor.getY()+this.backMap.getTileHeight()*3/2<this.backMap.getPixelHeight()){
					this.cursor.translate(0,this.backMap.getTileHeight());
					this.scrollToward(this.cursor);
				}
				break;
			case Canvas.LEFT:
				if(this.cursor.getX()-this.backMap.getTileWidth()/2>0){
						this.cursor.translate(-this.backMap.getTileWidth(),0);
						this.scrollToward(this.cursor);
				}
				break;
			case Canvas.RIGHT:
				if(this.cursor.getX()+this.backMap.getTileWidth()*3/2<this.backMap.getPixelWidth()){
					this.cursor.translate(this.backMap.getTileWidth(),0);
					this.scrollToward(this.cursor);
				}
				break;
			default:
				break;
		}
		int i;
		// curTower becomes the index of the first tower in Vector order whose hit box strictly
		// contains the cursor centre; a centre lying on a box edge does not count.
		curTower=-1;
		TowerSprite tempTower;
		for(i=0;i<towers.size();i++){
			tempTower=(TowerSprite)towers.elementAt(i);
			if(tempTower==null){
				continue;
			}
			int tx = cursor.getCenterX();
			int ty = cursor.getCenterY();
			
			curTower=(tx>tempTower.getLeft() && tx<tempTower.getLeft()+tempTower.getHitWidth() && ty>tempTower.getTop() && ty<tempTower.getTop()+tempTower.getHitHeight())?i:curTower;
			if(curTower!=-1){
				break;
			}
		}
		// With no tower under it, the tile counts as blocked when the cursor, or the cursor moved
		// one tile up, down, left or right, hits a blocked cell of moveMap. Each shift is undone
		// right after its test, so the cursor ends where it started.
		if(curTower==-1){
			if(this.moveMap.hitsBlocked(cursor)){
				curTower=-2;
			}
			if(curTower==-1){
				this.cursor.translate(0,-this.backMap.getTileHeight());
				if(this.moveMap.hitsBlocked(cursor)){
					curTower=-2;
				}
				this.cursor.translate(0,this.backMap.getTileHeight());
			}
			if(curTower==-1){
				this.cursor.translate(0,this.backMap.getTileHeight());
				if(this.moveMap.hitsBlocked(cursor)){
					curTower=-2;
				}
				this.cursor.translate(0,-this.backMap.getTileHeight());
			}
			if(curTower==-1){
				this.cursor.translate(-this.backMap.getTileWidth(),0);
				if(this.moveMap.hitsBlocked(cursor)){
					curTower=-2;
				}
				this.cursor.translate(this.backMap.getTileWidth(),0);
			}
			if(curTower==-1){
				this.cursor.translate(this.backMap.getTileWidth(),0);
				if(this.moveMap.hitsBlocked(cursor)){
					curTower=-2;
				}
				this.cursor.translate(-this.backMap.getTileWidth(),0);
			}
		}
		// Sets the cursor frames and the hint for the result: a free tile, a blocked tile, or the
		// stats of the tower under the cursor.
		if(curTower==-1){
			this.cursor.play(freeCursorFrames,2,0);
			hint="确定键建塔";
		}else if(curTower==-2){
			hint="不能建造";
			cursor.play(blockedCursorFrames,2,0);
		}else {
			cursor.play(freeCursorFrames,2,0);
			TowerSprite selected=(TowerSprite)towers.elementAt(curTower);
			// A freezing tower shows totalPower()/10 in its hint; any other tower shows
			// computeSpeed() and totalPower().
			if(selected.freezes){
				hint="速度: "+(selected.totalPower()/10);	
			}else{
				hint="速度"+selected.computeSpeed()+"攻击力"+selected.totalPower();
			}
		}
	}

	/**
	 * Sets the hint for the tower menu slot in focus; the sale value uses the same 80 percent
	 * formula as the sale itself.
	 */
	private void updateTowerMenuText(){
		if(this.towerMenu.getState()==DirectionPad.STATE_CENTER){
			hint ="返回";
			return;
		}
		String[] upgrade;
		if(this.towerMenu.getState()==DirectionPad.STATE_TOP){
			upgrade=this.selectedTower.getUpgrade();
			if(upgrade==null){
				hint ="已是最高级";
			}else{
				hint ="升级 "+upgrade[1]+"G";
			}
			return;
		}
		if(this.towerMenu.getState()==DirectionPad.STATE_LEFT){
			hint ="变卖:"+selectedTower.getPrice()*80/100;
			return;
		}
		if(this.towerMenu.getState()==DirectionPad.STATE_RIGHT){
			hint ="信息";
			return;
		}
	}

	/**
	 * Sets the hint and range preview for the build menu slot in focus. These texts and the radius
	 * 50 are fixed here, while the build itself charges the price from the created tower.
	 */
	private void updateBuildMenuText(){
		if(this.buildMenu.getState()==DirectionPad.STATE_CENTER){
			rangeIndicatorRadius=0;
			hint ="返回";
			return;
		}
		if(this.buildMenu.getState()==DirectionPad.STATE_TOP){
			rangeIndicatorRadius=50;
			hint ="对空塔 50G";
			return;
		}
		if(this.buildMenu.getState()==DirectionPad.STATE_BOTTOM){
			rangeIndicatorRadius=50;
			hint ="对地塔 50G";
			return;
		}
		if(this.buildMenu.getState()==DirectionPad.STATE_LEFT){
			rangeIndicatorRadius=50;
			hint ="空地塔 50G";
			return;
		}
		if(this.buildMenu.getState()==DirectionPad.STATE_RIGHT){
			rangeIndicatorRadius=50;
			hint ="冰冻塔 70G";
			return;
		}
	}
	private TileMap loadLayer(String section,String imgfile,int row,int col){
		// A missing or empty section gives a null layer.
		if(section==null || "".equals(section)){
			return null;
		}
		// The mapdata text is read into a row by col grid of byte tile numbers.
		byte[][] tiles = TextUtil.parseByteGrid(TextUtil.extractTag(section,"mapdata"),row,col);
		// The view height passed to the layer is 18 pixels shorter than the canvas, the same 18
		// that scrollToward allows for at the bottom.
		TileMap layer = new TileMap(ImageCache.loadImage("/image/"+imgfile),tileSize,tileSize,tiles,this.getWidth(),this.getHeight()-18);
		String[] animations = TextUtil.splitString(TextUtil.extractTag(section,"flash"),'\n');
		if(animations!=null){
			for(int i=0;i<animations.length;i++){
				// Each flash line is split at ':' into a name and a comma-separated frame list;
				// lines of one character or less after trimming are skipped.
				if(animations[i].trim().length()>1){
					String[] animation = TextUtil.splitString(animations[i].trim(),':');
					layer.addAnimation(animation[0],TextUtil.splitInts(animation[1],','));
				}
			}
		}
		return layer;
	}
	/**
	 * Builds each of the 20 tower ids 100 to 104, 200 to 204, 300 to 304 and 400 to 404, and each
	 * enemy id 101 to 106, only to fill the definition caches. It raises the start menu's progress
	 * bar from 15 to 95 with a repaint at each step. The built sprites are dropped, and
	 * nextTowerId advances by 20.
	 */
	private void preloadTowers(){
		this.createTower("100");
		startMenu.progress.setValue(15);
		this.repaint();
		this.createTower("101");
		this.createTower("102");
		startMenu.progress.setValue(20);
		this.repaint();
		this.createTower("103");
		this.createTower("104");
		startMenu.progress.setValue(25);
		this.repaint();
		this.createTower("200");
		startMenu.progress.setValue(30);
		this.repaint();
		this.createTower("201");
		startMenu.progress.setValue(35);
		this.repaint();
		this.createTower("202");
		this.createTower("203");
		startMenu.progress.setValue(40);
		this.repaint();
		this.createTower("204");
		startMenu.progress.setValue(45);
		this.repaint();
		this.createTower("300");
		startMenu.progress.setValue(50);
		this.repaint();
		this.createTower("301");
		this.createTower("302");
		startMenu.progress.setValue(55);
		this.repaint();
		this.createTower("303");
		startMenu.progress.setValue(60);
		this.repaint();
		this.createTower("304");
		startMenu.progress.setValue(65);
		this.repaint();
		this.createTower("400");
		startMenu.progress.setValue(70);
		this.repaint();
		this.createTower("401");
		startMenu.progress.setValue(75);
		this.repaint();
		this.createTower("402");
		startMenu.progress.setValue(80);
		this.repaint();
		this.createTower("403");
		this.createTower("404");
		startMenu.progress.setValue(85);
		this.repaint();
		this.createNpc("101");
		this.createNpc("102");
		this.createNpc("103");
		startMenu.progress.setValue(90);
		this.repaint();
		this.createNpc("104");
		this.createNpc("105");
		this.createNpc("106");
		startMenu.progress.setValue(95);
		this.repaint();
		// Tower definitions stay cached in towerDefinitions, so later createTower calls do not read
		// the file again.
		TextUtil.removeCached("/file/tower.txt");
	}

	/**
	 * Clears towers, enemies and menus, puts all counters and upgrade levels back to their
	 * starting values, loads the first map of the mode, preloads definitions, and finally shows
	 * state 5 with nextState 2 so play follows it.
	 */
	public final void resetGame(){
		towers.removeAllElements();
		towerMenu.open = false;
		buildMenu.open = false;
	    if(mode==1){
			escapeLimit=20;
	    }else{
			escapeLimit=50;
	    }
		rangeIndicatorRadius=0;
		for(int i=0;i<enemies.length;i++){
			enemies[i]=null;
		}
		fightFlag=false;
		scoreSlot=-1;
		// Starts as -2 so no menu can open before updateCursor finds a real tile.
		curTower=-2;
		cash=200;
		wave=0;
		escaped=0;
		kills=0;
		upgradePoints=0;
		speedIndex=1;
		rangeIndex=1;
		bonusIndex=1;
		priceIndex=1;
		// A delta of 0 skips both branches of each change method and only applies the level 1
		// values to the tower bonuses and price.
		changeSpeed(0);
		changeRange(0);
		changePower(0);
		changeMoney(0);
		hint="";
		startMenu.progress.setValue(5);
		this.repaint();
		if(mode ==1){
			this.loadMap(100);
		}else{
			this.loadMap(103);
		}
		startMenu.progress.setValue(10);
		this.repaint();
		this.preloadTowers();
		tickBase=System.currentTimeMillis();
		startMenu.progress.setValue(100);
		this.repaint();
		nextState=2;
		gameState=5;
	}
	/**
	 * Restores a game from the mode's store and falls back to resetGame when that store has no
	 * records. Record 1 holds the counters and record 2 the towers, each as id, x and y separated
	 * by commas, with entries separated by '#'.
	 */
	public final void loadSave(){
		towers.removeAllElements();
		towerMenu.open = false;
		buildMenu.open = false;
		rangeIndicatorRadius=0;
		for(int i=0;i<enemies.length;i++){
			enemies[i]=null;
		}
		fightFlag=false;
		scoreSlot=-1;
		String ch = null;
		if(mode==1){
			ch= "tower_defend1";
		}else{
			ch = "tower_defend2";
		}
		saveStore.openStore(ch);
		if(!saveStore.hasRecords()){
			resetGame();
			return;
		}
		int i;
		curTower=-2;
		String buffer;
		// Save record 1 is '#'-separated in the order saveGame writes it: cash, map, wave, cursor
		// Y, escapeLimit, escaped, kills, price, speed, bonus, range, cursor X, upgrade points.
		// Index 3 is cursor Y and index 11 is cursor X, so the two are read back out of order on
		// purpose.
		int[] data = TextUtil.splitInts(buffer=saveStore.readRecord(1),'#');
		cash=data[0];
		mapIndex=data[1];
		// The stored wave is restored one lower, and never below 0: a stored 4 gives 3, and a
		// stored 0 gives 0.
		wave=data[2]-1<0?0:data[2]-1;
		escapeLimit=data[4];
		escaped=data[5];
		kills=data[6];
		priceIndex=data[7];
		speedIndex=data[8];
		bonusIndex=data[9];
		rangeIndex=data[10];
		upgradePoints=data[12];
		// Applies the restored levels so that TowerSprite's bonuses and price match them without
		// spending points.
		changeSpeed(0);
		changePower(0);
		changeRange(0);
		changeMoney(0);
		startMenu.progress.setValue(5);
		this.repaint();
		
        this.loadMap(mapIndex);
        
		startMenu.progress.setValue(10);
		this.repaint();
		this.preloadTowers();
		if((buffer =saveStore.readRecord(2))!=null){
			TowerSprite sprite ;
			String[] list = TextUtil.splitString(buffer,'#');
			for(i=0;i<list.length;i++){
				int[] saved = TextUtil.splitInts(list[i],',');
				// Restored towers come back in saved order, which was the Y order kept while
				// building. clearWait lets their tower menu open at once.
				sprite = this.createTower(saved[0]+"");
				sprite.clearWait();
				sprite.setPosition(saved[1],saved[2]);
				towers.addElement(sprite);
			}
		}
		// The cursor is set only after the towers exist, so updateCursor can find a tower under
		// it.
		this.cursor.setPosition(data[11],data[3]);
		updateCursor();
		centerView(cursor);
		gameState=2;
		this.tickBase=System.currentTimeMillis();
		startMenu.progress.setValue(100);
		this.repaint();
	}
	/**
	 * Updates the high score table first, then writes the game counters to record 1 and the towers
	 * to record 2 of the mode's store, in the field order loadSave reads back.
	 */
	public final void saveGame(){
		this.saveHighScores();
		String ch = mode ==1?"tower_defend1":"tower_defend2";
		saveStore.openStore(ch);
		StringBuffer buffer=new StringBuffer();
		buffer.append(cash+"#");
        buffer.append(mapIndex+"#");
        buffer.append(wave+"#");
        buffer.append(this.cursor.getY()+"#");
        buffer.append(escapeLimit+"#");
        buffer.append(escaped+"#");
        buffer.append(kills+"#");
        buffer.append(priceIndex+"#");
        buffer.append(speedIndex+"#");
        buffer.append(bonusIndex+"#");
        buffer.append(rangeIndex+"#");
        buffer.append(cursor.getX()+"#");
        buffer.append(upgradePoints);
        saveStore.writeRecord(1,buffer.toString());
        buffer.setLength(0);
        int i=0;
        TowerSprite temp;
        for(i=0;i<towers.size();i++){
            temp=(TowerSprite)towers.elementAt(i);
            // The first field is what loadSave passes to createTower as the tower id when
            // restoring.
            buffer.append(temp.getName()+","+temp.getX()+","+temp.getY());
            if(i<towers.size()-1){
                buffer.append("#");
            }
        }
        saveStore.writeRecord(2, buffer.toString());
	}
	/**
	 * Removes this game's earlier entry if one exists, then inserts kills at the first place it
	 * strictly beats. Lower entries shift down and the last one drops off. For example, with
	 * scores 9, 7, 4 and kills 8, the entry goes to index 1 and 7 and 4 move down; a tie does not
	 * insert. Both arrays are then written to tower_defend3.
	 */
	public final void saveHighScores(){
		int i;
		// A game that saves or ends again first takes its earlier entry out of the list, so it is
		// listed once.
		if(scoreSlot>=0){
			// Shifting everything after scoreSlot up one place removes the old entry, and the
			// freed last slot is reset to 0 and the placeholder date.
			for(i=scoreSlot;i<this.highScores.length-1;i++){
				highScores[i]=highScores[i+1];
				highScoreDates[i]=highScoreDates[i+1];
			}
			highScores[i]=0;
			highScoreDates[i]="00/00/00";
			scoreSlot=-1;
		}
		for(i=0;i<this.highScores.length;i++){
			if(kills>highScores[i]){
				int pass=this.highScores.length-1;
				while(pass>=i+1){
					highScores[pass]=highScores[pass-1];
					highScoreDates[pass]=highScoreDates[pass-1];
					pass--;
				}
				highScores[i]=kills;
				scoreSlot=i;
				Calendar temp = Calendar.getInstance();
				// The date is the last two digits of the year, then the month counted from 1 and
				// the day, with no zero padding.
				highScoreDates[i]=(String.valueOf(temp.get(Calendar.YEAR)).substring(2,4))+"/"+(temp.get(Calendar.MONTH)+1)+"/"+temp.get(Calendar.DAY_OF_MONTH);
				break;
			}
		}
		saveStore.openStore("tower_defend3");
		StringBuffer buffer=new StringBuffer();
		for(i=0;i<this.highScores.length;i++){
			buffer.append(highScores[i]);
			if(i<(this.highScores.length-1)){
				buffer.append("#");
			}
		}
		saveStore.writeRecord(1,buffer.toString());
		buffer = new StringBuffer();
		for(i=0;i<this.highScoreDates.length;i++){
			buffer.append(highScoreDates[i]);
			if(i<(this.highScoreDates.length-1)){
				buffer.append("#");
			}
		}
		saveStore.writeRecord(2,buffer.toString());
	}
	public final void loadHighScores(){
		// When the store has records, both arrays are replaced with whatever lengths the records
		// hold; otherwise the arrays in memory are kept. Either way they are passed to
		// scoreScreen.
		saveStore.openStore("tower_defend3");
		if(saveStore.hasRecords()){
			highScores = TextUtil.splitInts(saveStore.readRecord(1),'#');
			highScoreDates = TextUtil.splitString(saveStore.readRecord(2),'#');
		}
		scoreScreen.setScores(highScores,highScoreDates);
	}
	private void gameOver(){
		// The score is recorded before switching to the result state, whose keys lead back to
		// state 3.
		this.saveHighScores();
		resultScreen.setWon(false);
		gameState=10;
	}
	/**Modify the parameter attribute.*/
    public final void changeSpeed(int delta){
    	// A negative delta refunds the cost of the level being left, but not below speedIndexMin.
    	// A positive delta buys the next level if it exists and is affordable. Any delta that gets
    	// through then applies the level's value to TowerSprite.speedBonus. For example, with lv2
    	// "3,5", 4 points at level 1 and delta 1, the index becomes 2, 1 point is left and the
    	// bonus is 5.
    	if(delta<0){
    		if(speedIndex-1<speedIndexMin){
    			speedIndex=speedIndexMin;
    			return;
    		}
    		speedIndex--;
    		upgradePoints+=this.upgradeCost(1,speedIndex+1);
    	}else if(delta>0){
    		if(speedCfg.get("lv"+(speedIndex+1))==null || this.upgradeCost(1,speedIndex+1)>upgradePoints){
    			return;
    		}
    		speedIndex++;
    		upgradePoints-=this.upgradeCost(1,speedIndex);
    	}
        int[] val = TextUtil.splitInts((String)speedCfg.get("lv"+speedIndex),',');
    	TowerSprite.speedBonus=val[1];
    }
    /**
     * Same rules as changeSpeed, using rangeCfg with upgradeCost type 2 and setting
     * TowerSprite.rangeBonus.
     */
    public final void changeRange(int delta){
    	if(delta<0){
    		if(rangeIndex-1<rangeIndexMin){
    			rangeIndex=rangeIndexMin;
    			return;
    		}
    		rangeIndex--;
    		upgradePoints+=this.upgradeCost(2,rangeIndex+1);
    	}else if(delta>0){
    		if(rangeCfg.get("lv"+(rangeIndex+1))==null || this.upgradeCost(2,rangeIndex+1)>upgradePoints){
    			return;
    		}
    		rangeIndex++;
    		upgradePoints-=this.upgradeCost(2,rangeIndex);
    	}
        int[] val = TextUtil.splitInts((String)rangeCfg.get("lv"+rangeIndex),',');
    	TowerSprite.rangeBonus=val[1];
    }
    /**
     * Same rules as changeSpeed, using bonusCfg with upgradeCost type 3 and setting
     * TowerSprite.powerBonus.
     */
    public final void changePower(int delta){
    	if(delta<0){
    		if(bonusIndex-1<bonusIndexMin){
    			bonusIndex=bonusIndexMin;
    			return;
    		}
    		bonusIndex--;
    		upgradePoints+=this.upgradeCost(3,bonusIndex+1);
    	}else if(delta>0){
    		if(bonusCfg.get("lv"+(bonusIndex+1))==null || this.upgradeCost(3,bonusIndex+1)>upgradePoints){
    			return;
    		}
    		bonusIndex++;
    		upgradePoints-=this.upgradeCost(3,bonusIndex);
    	}
        int[] val = TextUtil.splitInts((String)bonusCfg.get("lv"+bonusIndex),',');
        TowerSprite.powerBonus = val[1];
    }
    /**
     * Same rules as changeSpeed, using priceCfg with upgradeCost type 0 and setting price, the
     * cash paid per kill.
     */
    public final void changeMoney(int delta){
    	if(delta<0){
    		if(priceIndex-1<priceIndexMin){
    			priceIndex=priceIndexMin;
    			return;
    		}
    		priceIndex--;
    		upgradePoints+=this.upgradeCost(0,priceIndex+1);
    	}else if(delta>0){
    		if(priceCfg.get("lv"+(priceIndex+1))==null || this.upgradeCost(0,priceIndex+1)>upgradePoints){
    			return;
    		}
    		priceIndex++;
    		upgradePoints-=this.upgradeCost(0,priceIndex);
    	}
        int[] val = TextUtil.splitInts((String)priceCfg.get("lv"+priceIndex),',');
        price = val[1];
    }
    /**
     * Type 0 reads the price table, 1 speed, 2 range and 3 power; the result is element 0 of level
     * index, its cost. A type outside 0 to 3 returns -1.
     */
    public final int upgradeCost(int type,int index){
    	int[] val=null;
    	switch(type){
    		case 0:
    			val=TextUtil.splitInts((String)priceCfg.get("lv"+index),',');
	    		break;
    		case 1:
    			val=TextUtil.splitInts((String)speedCfg.get("lv"+index),',');
	    		break;
    		case 2:
    			val=TextUtil.splitInts((String)rangeCfg.get("lv"+index),',');
	    		break;
    		case 3:
    			val=TextUtil.splitInts((String)bonusCfg.get("lv"+index),',');
	    		break;
    	}
    	if(val==null){
    		return -1;
    	}else{
    		return val[0];
    	}
    }
	/**
	 * Draws src as a 3 by 3 grid of cells stretched by tiling over a w by h box at startX, startY:
	 * corners once, edge cells repeated along the sides, middle cells repeated inside, and any
	 * remainder clipped. Each piece is drawn by clipping to the target cell and offsetting the
	 * whole image so the wanted cell lands there; anchor 20 is TOP|LEFT.
	 */
	public static void drawFramedBox(Graphics g,int w,int h,int imageWidth,int imageHeight,int startX,int startY,Image src) {
		int offset=0;
		int row=0;
		int remaining=0;
		int col;
		int cellWidth,cellHeight;
		cellWidth = imageWidth/3;  // 边缘区域宽度
		cellHeight  = imageHeight/3;  // 边缘区域高度
		// 四个角
		g.setClip(startX, startY, imageWidth/3, imageHeight/3);
		g.drawImage(src, startX, startY, 20);
		g.setClip(startX+w-imageWidth/3, startY, imageWidth/3, imageHeight/3);
		g.drawImage(src, startX+w-imageWidth, startY, 20);
		g.setClip(startX, startY+h-imageHeight/3, imageWidth/3, imageHeight/3);
		g.drawImage(src, startX, startY+h-imageHeight, 20);
		g.setClip(startX+w-imageWidth/3, startY+h-imageHeight/3, imageWidth/3, imageHeight/3);
		g.drawImage(src, startX+w-imageWidth, startY+h-imageHeight, 20);
		// 画上下横着的部分
		remaining=w;offset=0;
		// For example, with a 30-pixel image the cells are 10 pixels. For w 45 the loop draws edge
		// cells at startX+10 and startX+20, leaving remaining 25. The part after it then draws a
		// 5-pixel slice at startX+30, which meets the right corner at startX+35.
		while((remaining-cellWidth*2)>=cellWidth){
			g.setClip(startX+cellWidth+offset, startY, cellWidth, cellHeight);
			g.drawImage(src, startX+offset, startY, 20);
			g.setClip(startX+cellWidth+offset, startY+h-cellHeight, cellWidth, cellHeight);
			g.drawImage(src, startX+offset, startY+h-imageHeight, 20);
			remaining=remaining-cellWidth;
			offset=offset+cellWidth;
		}
		if(remaining>0){
			g.setClip(startX+cellWidth+offset, startY, remaining-cellWidth*2, cellHeight);
			g.drawImage(src, startX+remaining+offset-cellWidth*2, startY, 20);
			g.setClip(startX+cellWidth+offset, startY+h-cellHeight, remaining-cellWidth*2, cellHeight);
			g.drawImage(src, startX+remaining+offset-cellWidth*2, startY+h-imageHeight, 20);
		}
		// 侧面竖着的部分
		remaining=h;offset=0;
		while((remaining-cellHeight*2)>=cellHeight){
			g.setClip(startX, startY+cellHeight+offset, cellWidth, cellHeight);
			g.drawImage(src, startX, startY+offset, 20);
			g.setClip(startX+w-cellWidth, startY+cellHeight+offset, cellWidth, cellHeight);
			g.drawImage(src, startX+w-imageWidth, startY+offset, 20);
			remaining=remaining-cellHeight;
			offset=offset+cellHeight;
		}
		if(remaining>0){
			g.setClip(startX, startY+cellHeight+offset, cellWidth, remaining-cellHeight*2);
			g.drawImage(src, startX, startY+offset+remaining-cellHeight*2, 20);
			g.setClip(startX+w-cellWidth, startY+cellHeight+offset, cellWidth, remaining-cellHeight*2);
			g.drawImage(src, startX+w-imageWidth, startY+offset+remaining-cellHeight*2, 20);
		}
		// 中间填充部分
		int horiCount=(w-cellWidth*2)/cellWidth;
		int vertCount=(h-cellHeight*2)/cellHeight;
		// Only whole middle cells are drawn here; the part that does not divide evenly is filled
		// by the column, row and corner steps below.
		if(horiCount>0 && vertCount>0){
			for(col=0;col<horiCount;col++){
				for(row=0;row<vertCount;row++){
					g.setClip(startX+cellWidth+(col*cellWidth), startY+cellHeight+(row*cellHeight), cellWidth, cellHeight);
					g.drawImage(src, startX+(col*cellWidth), startY+(row*cellHeight), 20);
				}
			}
		}
		// 画右侧剩余的竖列
		if((w-cellWidth*2)%cellWidth!=0){
			// Fills the last partial column inside the box, clipped to the width left over after
			// horiCount whole cells.
			for(row=0;row<vertCount;row++){
				g.setClip(startX+(horiCount+1)*cellWidth, startY+cellHeight+(row*cellHeight), w-cellWidth*2-horiCount*cellWidth, cellHeight);
				g.drawImage(src, startX+horiCount*cellWidth, startY+row*cellHeight, 20);
			}
		}
		// 画底部剩余的一行
		if((h-cellHeight*2)%cellHeight!=0){
			// Fills the last partial row inside the box, clipped to the height left over after
			// vertCount whole cells.
			for(col=0;col<horiCount;col++){
				g.setClip(startX+cellWidth+(col*cellWidth), startY+(vertCount+1)*cellHeight, cellWidth, h-cellHeight*2-vertCount*cellHeight);
				g.drawImage(src , startX+col*cellWidth, startY+vertCount*cellHeight, 20);
			}
		}
		// 右下角剩余的格子
		if(((w-cellWidth*2)%cellWidth)!=0 && ((h-cellHeight*2)%cellHeight)!=0){
			// When both the width and the height leave a remainder, this fills the single partial
			// cell where the leftover column and row meet.
			g.setClip(startX+(horiCount+1)*cellWidth, startY+(vertCount+1)*cellHeight, w-cellWidth*2-horiCount*cellWidth, h-cellHeight*2-vertCount*cellHeight);
			g.drawImage(src, startX+horiCount*cellWidth, startY+vertCount*cellHeight, 20);
		}
	}
}
