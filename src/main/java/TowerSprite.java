import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tower on the map with an optional gunner sprite drawn above it, a build/wait bubble with a
 * progress bar, and a pointer sprite showing the shot direction.
 */
public final class TowerSprite extends AnimatedSprite {
    private AnimatedSprite head;
    public boolean hitsAir;
    public boolean hitsGround;
    public boolean singleTarget;
    public boolean freezes;

    public static int speedBonus = 0;
    public static int powerBonus = 0;
    public static int rangeBonus = 0;

    private int speed;
    private int power;
    private int range;
    private int price;

    private String[] upgrade;

    private boolean hasTarget = false;
    private int waitTimer;
    private AnimatedSprite bubble;
    private int targetIndex = -1;
    private int counter;
    private AnimatedSprite pointer;
    private String id;
    private ProgressBar progressBar;
    private String text = "";
    private String name;

    private int[] fightFrames;
    private int[] idleFrames;
    private int[] downFrames;
    private int[] leftFrames;
    private int[] rightFrames;
    private int[] upLeftFrames;
    private int[] upRightFrames;
    private int[] downLeftFrames;
    private int[] downRightFrames;

    public TowerSprite(Image img, int w, int h, int[] frames, String id, String name) {
        super(img, w, h);
        play(frames, 2, 0);
        this.id = id;
        this.name = name;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final String getName() {
        return name;
    }

    public final void setHead(AnimatedSprite head, int[] idleFrames, int[] fightFrames) {
        this.head = head;
        this.idleFrames = idleFrames;
        this.head.play(this.idleFrames, 2, 0);
        this.fightFrames = fightFrames;
    }

    public final void setFrames(AnimatedSprite pointer, int[] downFrames, int[] leftFrames, int[] rightFrames, int[] upLeftFrames, int[] upRightFrames, int[] downLeftFrames, int[] downRightFrames) {
        this.pointer = pointer;
        this.downFrames = downFrames;
        this.leftFrames = leftFrames;
        this.rightFrames = rightFrames;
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
        if (head != null) {
            head.setPosition(getX(), getY() - head.getFrameHeight());
        }
        // setPanel must be called before this, as the bubble is used with no null check; it is
        // centred horizontally and aligned to the tower's bottom edge.
        bubble.setPosition(getX() - (bubble.getFrameWidth() - getFrameWidth()) / 2, getY() + getFrameHeight() - bubble.getFrameHeight());
    }

    public final void setUpgrade(String[] upgrade) {
        this.upgrade = upgrade;
    }

    public final String[] getUpgrade() {
        return upgrade;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
        this.counter = computeSpeed();
    }

    public final void setPower(int power) {
        this.power = power;
    }

    public final void setRange(int range) {
        this.range = range;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final int getPrice() {
        return price;
    }

    /**
     * Fire speed from the shared bonus plus this tower's speed, capped at 10; with the cap, shootAt
     * fires on every call.
     */
    public final int computeSpeed() {
        int value = speedBonus + speed;
        return value > 10 ? 10 : value;
    }

    public final int totalPower() {
        return powerBonus + power;
    }

    public final int totalRange() {
        return rangeBonus + range;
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

    public final void releaseSlows(Enemy[] enemies) {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null && isInRange(enemies[i]) && canTarget(enemies[i])) {
                if (freezes && enemies[i].slowed) {
                    enemies[i].clearSlows();
                }
            }
        }
    }

    /**
     * Called once per turn; counts down the wait first, and while it runs, freezing towers
     * release the claim they hold on enemies in range.
     */
    public final void updateTurn(Enemy[] enemies) {
        waitTimer--;
        int i;
        if (waitTimer > 0) {
            for (i = 0; i < enemies.length; i++) {
                if (enemies[i] != null && isInRange(enemies[i]) && canTarget(enemies[i])) {
                    if (freezes && enemies[i].slowed) {
                        // id must parse as an integer; the slow released is the one of the id one
                        // below, and a non-numeric id throws here.
                        int previousId = Integer.parseInt(id);
                        previousId--;
                        enemies[i].removeSlow(String.valueOf(previousId));
                    }
                }
            }
        } else if (singleTarget) {
            // A single-target tower locks one target: it picks the first enemy in range and keeps
            // shooting it until it leaves range or disappears.
            if (!hasTarget) {
                for (i = 0; i < enemies.length; i++) {
                    if (enemies[i] != null && isInRange(enemies[i]) && canTarget(enemies[i])) {
                        targetIndex = i;
                        hasTarget = true;
                        if (freezes) {
                            // A freezing tower only claims an enemy that is not yet slowed, so
                            // two freezing towers do not both slow the same enemy; it looks on
                            // for another one.
                            if (!enemies[i].slowed) {
                                enemies[i].addSlow(totalPower() / 10, id);
                                shootAt(enemies[i]);
                            } else {
                                hasTarget = false;
                                targetIndex = -1;
                                continue;
                            }
                        } else {
                            shootAt(enemies[i]);
                        }
                        // Return after the first match so only one enemy is locked per turn.
                        return;
                    }
                }
            } else if (targetIndex != -1 && enemies[targetIndex] != null) {
                if (isInRange(enemies[targetIndex])) {
                    shootAt(enemies[targetIndex]);
                } else {
                    if (freezes) {
                        // When the locked enemy leaves range, a freezing tower gives back the
                        // slow it added when it claimed it.
                        enemies[targetIndex].removeSlow(id);
                    }
                    targetIndex = -1;
                    hasTarget = false;
                    head.play(idleFrames, 2, 0);
                }
            } else {
                hasTarget = false;
                targetIndex = -1;
                head.play(idleFrames, 2, 0);
            }
        } else {
            // Other towers have no lock and try to shoot every enemy in range, though the
            // shared counter lets only the first shot in a firing turn go off.
            for (i = 0; i < enemies.length; i++) {
                if (enemies[i] != null && isInRange(enemies[i]) && canTarget(enemies[i])) {
                    shootAt(enemies[i]);
                }
            }
        }
    }

    private boolean isInRange(Enemy enemy) {
        if (!enemy.isOnMap()) {
            return false;
        }
        // In range if any of the enemy's four corners, each inset 3 pixels, lies strictly closer
        // than totalRange to the tower centre, so a large enemy counts as soon as its edge
        // enters.
        return MathUtil.distance(getCenterX(), getCenterY(), enemy.getX() + 3, enemy.getY() + 3) < totalRange()
                || MathUtil.distance(getCenterX(), getCenterY(), enemy.getX() + enemy.getFrameWidth() - 3, enemy.getY() + 3) < totalRange()
                || MathUtil.distance(getCenterX(), getCenterY(), enemy.getX() + 3, enemy.getY() + enemy.getFrameHeight() - 3) < totalRange()
                || MathUtil.distance(getCenterX(), getCenterY(), enemy.getX() + enemy.getFrameWidth() - 3, enemy.getY() + enemy.getFrameHeight() - 3) < totalRange();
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
            if (singleTarget) {
                enemyX = target.getCenterX();
                enemyY = target.getCenterY();
                towerX = this.head.getCenterX();
                towerY = this.head.getCenterY();
                // Within 10 pixels horizontally counts as straight above or below; an enemy above
                // only stops the pointer, one below plays downFrames under the gunner.
                if (MathUtil.abs(enemyX - towerX) < 10) {
                    if (enemyY < towerY) {
                        pointer.stop();
                    } else {
                        pointer.play(downFrames, 0, 1);
                        pointer.setPosition(this.head.getX() + (this.head.getFrameWidth() - pointer.getFrameWidth()) / 2, this.head.getY() + 20);
                    }
                } else if (MathUtil.abs(enemyY - towerY) < 10) {
                    if (enemyX < towerX) {
                        pointer.play(leftFrames, 0, 1);
                        pointer.setPosition(this.head.getX() - 12, this.head.getY() + (this.head.getFrameHeight() - pointer.getFrameHeight()) / 2);
                    } else {
                        pointer.play(rightFrames, 0, 1);
                        pointer.setPosition(this.head.getX() + 18, this.head.getY() + (this.head.getFrameHeight() - pointer.getFrameHeight()) / 2);
                    }
                } else {
                    if (enemyY < towerY) {
                        if (enemyX < towerX) {
                            pointer.play(upLeftFrames, 0, 1);
                            pointer.setPosition(this.head.getX() - 8, this.head.getY() - 5);
                        } else {
                            pointer.play(upRightFrames, 0, 1);
                            pointer.setPosition(this.head.getX() + 12, this.head.getY() - 5);
                        }
                    } else {
                        if (enemyX < towerX) {
                            pointer.play(downLeftFrames, 0, 1);
                            pointer.setPosition(this.head.getX() - 10, this.head.getY() + 12);
                        } else {
                            pointer.play(downRightFrames, 0, 1);
                            pointer.setPosition(this.head.getX() + 10, this.head.getY() + 12);
                        }
                    }
                }
            } else {
                pointer.setPosition(this.head.getX() - (pointer.getFrameWidth() - this.head.getFrameWidth()) / 2, this.head.getY() - (pointer.getFrameHeight() - this.head.getFrameHeight()) / 2);
                pointer.play(downFrames, 0, 1);
            }
            this.head.play(fightFrames, 2, 0);
            counter = 0;
            if (!freezes) {
                // Freezing towers deal a tenth of the bonus, so a bonus below 10 does no damage
                // in that mode.
                target.damage(totalPower());
            } else {
                target.damage(totalPower() / 10);
            }
        }
    }

    private boolean canTarget(Enemy enemy) {
        if (enemy.flying && hitsAir) {
            return true;
        }
        return !enemy.flying && hitsGround;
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
            if (head != null) {
                head.drawRelative(offsetX, offsetY, g);
            }
            super.drawRelative(offsetX, offsetY, g);
            if (pointer.isPlaying()) {
                pointer.drawRelative(offsetX, offsetY, g);
            }
        }
    }
}
