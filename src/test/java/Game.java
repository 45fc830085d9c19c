import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: runs the MIDlet `main` in MicroEmulator's headless host (record stores in memory)
 * and reaches the canvas by reflection, since the game's classes live in the MIDlet class loader.
 */
public final class Game {
    /**
     * Set once by boot and shared by every test in the JVM.
     */
    public static MIDlet midlet;
    public static Canvas canvas;
    /**
     * Read from the canvas in boot, since game-action key codes depend on the device.
     */
    public static int UP, DOWN, LEFT, RIGHT, FIRE;
    /**
     * Fixed codes, as Canvas has no game action for the soft keys.
     */
    public static final int SOFT_LEFT = -21, SOFT_RIGHT = -22;
    private static Image screen;

    /** Starts the MIDlet and paints through the splash to the main menu. */
    public static void start() {
        // Boots only once; later calls reuse the running MIDlet, so each test starts from whatever
        // state the one before left.
        if (canvas == null) {
            boot();
            // Each paint advances the splash by a frame; 55 get through it, then state 3 is the
            // main menu.
            paint(55);
            waitFor(() -> state() == 3);
        }
    }

    /** Starts the MIDlet in the host: the canvas is on the splash. */
    public static void boot() {
        // Record stores in memory keep saves and scores for the rest of the JVM only.
        Headless.main(new String[] {"--rms", "memory", "main"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Canvas);
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = (Canvas) Display.getDisplay(midlet).getCurrent();
        UP = canvas.getKeyCode(Canvas.UP);
        DOWN = canvas.getKeyCode(Canvas.DOWN);
        LEFT = canvas.getKeyCode(Canvas.LEFT);
        RIGHT = canvas.getKeyCode(Canvas.RIGHT);
        FIRE = canvas.getKeyCode(Canvas.FIRE);
        // Only this image's Graphics is used, as a target for painting.
        screen = Image.createImage(176, 220);
    }

    /** A new game in the mode (1 normal, 2 hard), in play with the wave timer far off. */
    public static void newGame(int mode) {
        start();
        // Menu item 0 is normal and item 1 hard, hence mode - 1.
        menu(mode - 1);
        keys(FIRE);
        // State 5 comes before play, and one FIRE moves on to it.
        waitFor(() -> state() == 5);
        key(FIRE);
        // Without this the first wave's timer could run out while a test is setting up.
        holdWave();
    }

    /** Acts on a main menu item, as FIRE does a few frames later. */
    public static void menu(int item) {
        set("gameState", 3);
        set("current", item, "MenuScreen");
        key(FIRE);
        // Six paints let the menu's delayed action take place.
        paint(6);
    }

    /** Keeps the next wave from coming while a test works. */
    public static void holdWave() {
        set("tickBase", System.currentTimeMillis() + 3600000L);
    }

    /** Lets the next wave come at once. */
    public static void releaseWave() {
        set("tickBase", System.currentTimeMillis() - 60000L);
    }

    public static Object cursor() {
        return get("cursor");
    }

    public static int cursorX() {
        return (Integer) call(cursor(), "getX");
    }

    public static int cursorY() {
        return (Integer) call(cursor(), "getY");
    }

    /** Puts the cursor on a tile (row, column) and recomputes what stands there. */
    public static void cursorTo(int row, int col) {
        // Tiles are 30 pixels, and setPosition takes x (the column) before y (the row).
        call(cursor(), "setPosition", col * 30, row * 30);
        set("keyAction", -1);
        call(canvas, "updateCursor");
    }

    public static java.util.Vector towers() {
        return (java.util.Vector) get("towers");
    }

    /** Builds from the cross menu on the cursor's tile: UP, DOWN, LEFT or RIGHT picks the kind. */
    public static void build(int direction) {
        keys(FIRE, direction, FIRE);
    }

    /** The tower on a tile (row, column), with the cursor put there. */
    public static Object towerAt(int row, int col) {
        cursorTo(row, col);
        // Fails if the tile has no tower, since curTower is then -1 or -2 and elementAt rejects a
        // negative index.
        return towers().elementAt(num("curTower"));
    }

    /** The tower on a tile, its building time skipped. */
    public static Object readyTower(int row, int col) {
        Object tower = towerAt(row, col);
        call(tower, "clearWait");
        return tower;
    }

    public static Object[] enemies() {
        return (Object[]) get("enemies");
    }

    /** Waits until wave n has spawned all ten enemies. */
    public static void waveCame(int n) {
        // A set tenth slot means all ten have spawned.
        waitFor(() -> num("wave") == n && enemies()[9] != null);
    }

    public static int state() {
        return (Integer) get("gameState");
    }

    public static void key(int code) {
        // Press and release go together, so a key never repeats here.
        call(canvas, "keyPressed", code);
        call(canvas, "keyReleased", code);
    }

    public static void keys(int... codes) {
        for (int code : codes) {
            key(code);
        }
    }

    public static void paint(int times) {
        for (int i = 0; i < times; i++) {
            call(canvas, "paint", screen.getGraphics());
        }
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        // Polls every 20 ms and fails the test after 60 s.
        long end = System.currentTimeMillis() + 60000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** A field of the canvas, or of the named game class. */
    public static Object get(String name, String... cls) {
        try {
            // The canvas is always passed as the owner, so with a class named only a static field
            // can be read.
            return field(name, cls).get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static int num(String name, String... cls) {
        // Reads any numeric field type as an int.
        return ((Number) get(name, cls)).intValue();
    }

    public static void set(String name, Object value, String... cls) {
        try {
            field(name, cls).set(canvas, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object field(Object owner, String name) {
        try {
            // Only fields declared on the owner's own class are found, not inherited ones.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void put(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method by name and argument count on the object (or a Class for a static one). */
    public static Object call(Object target, String name, Object... args) {
        // Matching is by name and argument count only, up the superclasses; the first match wins,
        // so overloads of one count clash.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // The game's own exception becomes the cause of the failure.
                        throw new AssertionError(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    public static Class type(String name) {
        try {
            // The game classes come from the MIDlet's class loader, not the test's.
            return Class.forName(name, true, canvas.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name, String... cls) throws ReflectiveOperationException {
        // With no class named, the field is looked up on the canvas's class.
        Field f = (cls.length == 0 ? canvas.getClass() : type(cls[0])).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
