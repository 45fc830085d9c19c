import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tower on the map with an optional gunner sprite drawn above it, a build/wait bubble with a
 * progress bar, and a pointer sprite showing the shot direction.
 */
public final class TowerSprite extends AnimatedSprite {
    private AnimatedSprite target;
    public boolean allyEnabled;
    public boolean enemyEnabled;
    public boolean active;
    public boolean autoFire;

    public static int baseSpeed = 0;
    public static int bonusSpeed = 0;
    public static int globalSpeed = 0;

    private int level;
    private int bonusLevel;
    private int offset;
    private int pending;

    private String[] labels;

    private boolean waiting = false;
    private int waitTimer;
    private AnimatedSprite bubble;
    private int selectedIndex = -1;
    private int counter;
    private AnimatedSprite pointer;
    private String levelText;
    private ProgressBar progressBar;
    private String text = "";
    private String name;

    private int[] readyFrames;
    private int[] idleFrames;
    private int[] fireFrames;
    private int[] upFrames;
    private int[] downFrames;
    private int[] upLeftFrames;
    private int[] upRightFrames;
    private int[] downLeftFrames;
    private int[] downRightFrames;

    public TowerSprite(Image img, int w, int h, int[] frames, String level, String name) {
        super(img, w, h);
        play(frames, 2, 0);
        this.levelText = level;
        this.name = name;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String advance() {
        return text;
    }

    public final String getName() {
        return name;
    }

    public final void attachTarget(AnimatedSprite target, int[] idleFrames, int[] readyFrames) {
        this.target = target;
        this.idleFrames = idleFrames;
        this.target.play(this.idleFrames, 2, 0);
        this.readyFrames = readyFrames;
    }

    public final void setFrames(AnimatedSprite pointer, int[] fireFrames, int[] upFrames, int[] downFrames, int[] upLeftFrames, int[] upRightFrames, int[] downLeftFrames, int[] downRightFrames) {
        this.pointer = pointer;
        this.fireFrames = fireFrames;
        this.upFrames = upFrames;
        this.downFrames = downFrames;
        this.upLeftFrames = upLeftFrames;
        this.upRightFrames = upRightFrames;
        this.downLeftFrames = downLeftFrames;
        this.downRightFrames = downRightFrames;
    }

    public final void setPanel(AnimatedSprite bubble, int[] frames, int waitTime) {
        this.bubble = bubble;
        this.bubble.play(frames, 4, 0);
        this.waitTimer = waitTime;
        // Bar maximum is the starting wait time, so it starts empty and reaches full when the wait
        // ends.
        this.progressBar = new ProgressBar(new int[]{255, 255, 255}, new int[3], new int[]{248, 210, 30}, getFrameWidth(), 3, this.waitTimer);
        this.progressBar.setValue(this.progressBar.getMaxValue() - this.waitTimer);
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        if (target != null) {
            target.setPosition(getX(), getY() - target.getFrameHeight());
        }
        // setPanel must be called before this, as the bubble is used with no null check; it is
        // centred horizontally and aligned to the tower's bottom edge.
        bubble.setPosition(getX() - (bubble.getFrameWidth() - getFrameWidth()) / 2, getY() + getFrameHeight() - bubble.getFrameHeight());
    }

    public final void setLabels(String[] labels) {
        this.labels = labels;
    }

    public final String[] getLabels() {
        return labels;
    }

    public final void setLevel(int level) {
        this.level = level;
        this.counter = computeSpeed();
    }

    public final void setBonus(int bonus) {
        this.bonusLevel = bonus;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setPending(int pending) {
        this.pending = pending;
    }

    public final int getPending() {
        return pending;
    }

    /**
     * Fire speed from the shared base plus this tower's level, capped at 10; with the cap, shootAt
     * fires on every call.
     */
    public final int computeSpeed() {
        int value = baseSpeed + level;
        return value > 10 ? 10 : value;
    }

    public final int totalBonus() {
        return bonusSpeed + bonusLevel;
    }

    public final int totalOffset() {
        return globalSpeed + offset;
    }

    public final boolean isWaiting() {
        return waitTimer > 0;
    }

    public final void clearWait() {
        waitTimer = 0;
    }

    public final void resetPointer() {
        pointer.stop();
    }

    public final void updateTargets(Enemy[] enemies) {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null && isInRange(enemies[i]) && canTarget(enemies[i])) {
                if (autoFire && enemies[i].pendingChange) {
                    enemies[i].advance();
                }
            }
        }
    }

    /**
     * Called once per turn; counts down the wait first, and while it runs, auto-fire towers
     * release the claim they hold on enemies in range.
     */
    public final void updateTurn(Enemy[] enemies) {
        waitTimer--;
        int i;
        if (waitTimer > 0) {
            for (i = 0; i < enemies.length; i++) {
                if (enemies[i] != null && isInRange(enemies[i]) && canTarget(enemies[i])) {
                    if (autoFire && enemies[i].pendingChange) {
                        // levelText must parse as an integer; the cost released is for one level
                        // below the text, and a non-numeric text throws here.
                        int level = Integer.parseInt(levelText);
                        level--;
                        enemies[i].removeCost(String.valueOf(level));
                    }
                }
            }
        } else if (active) {
            // An active tower locks one target: it picks the first enemy in range and keeps
            // shooting it until it leaves range or disappears.
            if (!waiting) {
                for (i = 0; i < enemies.length; i++) {
                    if (enemies[i] != null && isInRange(enemies[i]) && canTarget(enemies[i])) {
                        selectedIndex = i;
                        waiting = true;
                        if (autoFire) {
                            // An auto-fire tower only claims an enemy with no pending change, so
                            // two auto towers do not both charge the same enemy; it looks on
                            // for another one.
                            if (!enemies[i].pendingChange) {
                                enemies[i].addCost(totalBonus() / 10, levelText);
                                shootAt(enemies[i]);
                            } else {
                                waiting = false;
                                selectedIndex = -1;
                                continue;
                            }
                        } else {
                            shootAt(enemies[i]);
                        }
                        // Return after the first match so only one enemy is locked per turn.
                        return;
                    }
                }
            } else if (selectedIndex != -1 && enemies[selectedIndex] != null) {
                if (isInRange(enemies[selectedIndex])) {
                    shootAt(enemies[selectedIndex]);
                } else {
                    if (autoFire) {
                        // When the locked enemy leaves range, an auto-fire tower gives back the
                        // cost it added when it claimed it.
                        enemies[selectedIndex].removeCost(levelText);
                    }
                    selectedIndex = -1;
                    waiting = false;
                    target.play(idleFrames, 2, 0);
                }
            } else {
                waiting = false;
                selectedIndex = -1;
                target.play(idleFrames, 2, 0);
            }
        } else {
            // Inactive towers have no lock and try to shoot every enemy in range, though the
            // shared counter lets only the first shot in a firing turn go off.
            for (i = 0; i < enemies.length; i++) {
                if (enemies[i] != null && isInRange(enemies[i]) && canTarget(enemies[i])) {
                    shootAt(enemies[i]);
                }
            }
        }
    }

    private boolean isInRange(Enemy enemy) {
        if (!enemy.isAtEnd()) {
            return false;
        }
        // In range if any of the enemy's four corners, each inset 3 pixels, lies strictly closer
        // than totalOffset to the tower centre, so a large enemy counts as soon as its edge
        // enters.
        return MathUtil.distance(getCenterX(), getCenterY(), enemy.getX() + 3, enemy.getY() + 3) < totalOffset()
                || MathUtil.distance(getCenterX(), getCenterY(), enemy.getX() + enemy.getFrameWidth() - 3, enemy.getY() + 3) < totalOffset()
                || MathUtil.distance(getCenterX(), getCenterY(), enemy.getX() + 3, enemy.getY() + enemy.getFrameHeight() - 3) < totalOffset()
                || MathUtil.distance(getCenterX(), getCenterY(), enemy.getX() + enemy.getFrameWidth() - 3, enemy.getY() + enemy.getFrameHeight() - 3) < totalOffset();
    }

    private void shootAt(Enemy target) {
        counter++;
        // Fires once counter exceeds 10 minus speed; at speed 7 that is every fourth call, and
        // counter is reset to 0 after each shot.
        if (counter > 10 - computeSpeed()) {
            int enemyX;
            int enemyY;
            int towerY;
            int towerX;
            if (active) {
                enemyX = target.getCenterX();
                enemyY = target.getCenterY();
                towerX = this.target.getCenterX();
                towerY = this.target.getCenterY();
                // Within 10 pixels horizontally counts as straight above or below; an enemy above
                // only stops the pointer, one below plays fireFrames under the gunner.
                if (MathUtil.abs(enemyX - towerX) < 10) {
                    if (enemyY < towerY) {
                        pointer.stop();
                    } else {
                        pointer.play(fireFrames, 0, 1);
                        pointer.setPosition(this.target.getX() + (this.target.getFrameWidth() - pointer.getFrameWidth()) / 2, this.target.getY() + 20);
                    }
                } else if (MathUtil.abs(enemyY - towerY) < 10) {
                    if (enemyX < towerX) {
                        pointer.play(upFrames, 0, 1);
                        pointer.setPosition(this.target.getX() - 12, this.target.getY() + (this.target.getFrameHeight() - pointer.getFrameHeight()) / 2);
                    } else {
                        pointer.play(downFrames, 0, 1);
                        pointer.setPosition(this.target.getX() + 18, this.target.getY() + (this.target.getFrameHeight() - pointer.getFrameHeight()) / 2);
                    }
                } else {
                    if (enemyY < towerY) {
                        if (enemyX < towerX) {
                            pointer.play(upLeftFrames, 0, 1);
                            pointer.setPosition(this.target.getX() - 8, this.target.getY() - 5);
                        } else {
                            pointer.play(upRightFrames, 0, 1);
                            pointer.setPosition(this.target.getX() + 12, this.target.getY() - 5);
                        }
                    } else {
                        if (enemyX < towerX) {
                            pointer.play(downLeftFrames, 0, 1);
                            pointer.setPosition(this.target.getX() - 10, this.target.getY() + 12);
                        } else {
                            pointer.play(downRightFrames, 0, 1);
                            pointer.setPosition(this.target.getX() + 10, this.target.getY() + 12);
                        }
                    }
                }
            } else {
                pointer.setPosition(this.target.getX() - (pointer.getFrameWidth() - this.target.getFrameWidth()) / 2, this.target.getY() - (pointer.getFrameHeight() - this.target.getFrameHeight()) / 2);
                pointer.play(fireFrames, 0, 1);
            }
            this.target.play(readyFrames, 2, 0);
            counter = 0;
            if (!autoFire) {
                // Auto-fire towers deal a tenth of the bonus, so a bonus below 10 does no damage
                // in that mode.
                target.damage(totalBonus());
            } else {
                target.damage(totalBonus() / 10);
            }
        }
    }

    private boolean canTarget(Enemy enemy) {
        if (enemy.active && allyEnabled) {
            return true;
        }
        return !enemy.active && enemyEnabled;
    }

    public final void drawRelative(int offsetX, int offsetY, Graphics g) {
        // While waiting, only the bubble and its progress bar are drawn, not the tower; the bar
        // fills as waitTimer falls.
        if (waitTimer > 0) {
            bubble.drawRelative(offsetX, offsetY, g);
            progressBar.setValue(progressBar.getMaxValue() - waitTimer);
            progressBar.setPosition(getX() - offsetX, getY() + getFrameHeight()  - offsetY);
            progressBar.paint(g);
        } else {
            if (target != null) {
                target.drawRelative(offsetX, offsetY, g);
            }
            super.drawRelative(offsetX, offsetY, g);
            if (pointer.isPlaying()) {
                pointer.drawRelative(offsetX, offsetY, g);
            }
        }
    }
}
