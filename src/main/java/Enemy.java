import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy
  extends AnimatedSprite
{
  /**
   * Direction codes follow the game-action numbering used here: 1 up, 6 down, 2 left, 5 right; 3
   * and 4 are ignored by redirect and setDirection.
   */
  private int direction = 6;
  private int speed;
  private int step;
  private int[][] directionFrames;
  private TileMap tileMap;
  private TileMap backMap;
  private byte[][] passable;
  public boolean flying;
  public boolean dead = false;
  public boolean slowed = false;
  private int life;
  private AnimatedSprite hurtSprite;
  private AnimatedSprite iceSprite;
  private int slowTotal = 0;
  private Hashtable slows;
  private ProgressBar healthBar;
  private int hitTimer = 0;
  private int[] hurtFrames;
  
  /**
   * directionFrames holds frame sequences indexed 0 up, 1 down, 2 left, 3 right, so it needs at
   * least four entries before setDirection runs.
   */
  public Enemy(Image image, int frameWidth, int frameHeight, int[][] directionFrames)
  {
    super(image, frameWidth, frameHeight);
    this.directionFrames = directionFrames;
    this.slows = new Hashtable();
  }
  
  public final void setPosition(int x, int y)
  {
    super.setPosition(x, y);
  }
  
  public final void setTileMap(TileMap tilemap)
  {
    this.tileMap = tilemap;
    this.passable = this.tileMap.getGrid();
  }
  
  public final void setBackMap(TileMap tilemap)
  {
    this.backMap = tilemap;
  }
  
  public final void setHurt(AnimatedSprite sprite, int[] hitFrames)
  {
    this.hurtSprite = sprite;
    this.hurtFrames = hitFrames;
    this.hurtSprite.stop();
  }
  
  public final void setIce(AnimatedSprite sprite, int[] frames)
  {
    this.iceSprite = sprite;
    this.iceSprite.play(frames, 1, 0);
  }
  
  /**
   * A second call with the same key overwrites the stored amount but still adds to slowTotal, so
   * removeSlow afterwards subtracts only the latest amount.
   */
  public final void addSlow(int amount, String towerId)
  {
    this.slowTotal += amount;
    this.slows.put(towerId, String.valueOf(amount));
    // step is the movement step per tick; e.g. speed 6 with slow 2 leaves 4 pixels per
    // move call, and a slow at or above speed stops movement.
    this.step = (this.speed - this.slowTotal);
    this.slowed = true;
  }
  
  public final void removeSlow(String towerId)
  {
    String slowText = (String)this.slows.get(towerId);
    if (slowText != null)
    {
      this.slowTotal -= Integer.parseInt(slowText);
      this.step = (this.speed - this.slowTotal);
    }
    else
    {
      this.slowTotal = 0;
      this.step = this.speed;
    }
    this.slowed = false;
  }
  
  /**
   * Clears every slow so the enemy returns to its full speed on the next move.
   */
  public final void clearSlows()
  {
    this.slows.clear();
    this.slowTotal = 0;
    this.step = (this.speed - this.slowTotal);
    this.slowed = false;
  }
  
  public final void setSpeed(int speed)
  {
    this.speed = speed;
    this.step = this.speed;
  }
  
  public final int getSpeed()
  {
    return this.speed;
  }
  
  public final void initLife(int life)
  {
    this.life = life;
    // Colour arrays are RGB triples; black and red rely on new int arrays starting at zero.
    int whiteColor[] = {255, 255, 255};
    int blackColor[] = new int[3];
    int redColor[] = new int[3];
    redColor[0] = 255;
    // The bar is as wide as one frame, 3 pixels tall, with the starting life as its maximum.
    this.healthBar = new ProgressBar(whiteColor, blackColor, redColor, getFrameWidth(), 3, this.life);
    this.healthBar.setValue(this.life);
  }
  
  public final int getLife()
  {
    return this.life;
  }
  
  /**
   * Once dead is set, further hits are ignored, so a defeated or finished enemy cannot be
   * damaged again.
   */
  public final void damage(int amount)
  {
    if (this.dead)
    {
      return;
    }
    this.life -= amount;
    this.healthBar.setValue(this.life);
    // Keeps the health bar visible for 50 draw calls after each hit, counted down in drawRelative.
    this.hitTimer = 50;
    this.hurtSprite.play(this.hurtFrames, 1, 1);
    // Life of exactly zero still counts as alive; only a negative value ends the enemy.
    if (this.life < 0)
    {
      this.dead = true;
    }
  }
  
  /**
   * edge is the edge the enemy left through and offset the distance past it; the enemy re-enters
   * from the opposite edge at the first non-zero tile and turns to move away from it. If no tile
   * matches, the position is unchanged but the direction still flips.
   */
  public final void redirect(int edge, int offset)
  {
    switch (edge)
    {
      case 6:
        for (int col = 0; col < this.passable[0].length; col++)
        {
          if (this.passable[this.passable.length - 1][col] == 0)
          {
            continue;
          }
          setPosition(col * this.tileMap.getTileWidth(), (this.passable.length - 1) * this.tileMap.getTileHeight() + offset);
          break;
        }
        setDirection(1);
        return;
        
      case 5:
        for (int row = 0; row < this.passable.length; row++)
        {
          if (this.passable[row][this.passable[row].length - 1] == 0)
          {
            continue;
          }
          setPosition((this.passable[row].length - 1) * this.tileMap.getTileWidth() + offset, row * this.tileMap.getTileHeight());
          break;
        }
        setDirection(2);
        return;
        
      case 2:
        for (int row = 0; row < this.passable.length; row++)
        {
          if (this.passable[row][0] == 0)
          {
            continue;
          }
          // Negative offsets place the sprite just outside the left or top edge so it walks in.
          setPosition(-offset, row * this.tileMap.getTileHeight());
          break;
        }
        setDirection(5);
        return;
        
      case 1:
        for (int col = 0; col < this.passable[0].length; col++)
        {
          if (this.passable[0][col] == 0)
          {
            continue;
          }
          setPosition(col * this.tileMap.getTileWidth(), -offset);
          break;
        }
        setDirection(6);
        return;
        
      case 3:
      case 4:
      default:
        return;
    }
  }
  
  private void setDirection(int direction)
  {
    this.direction = direction;
    switch (direction)
    {
    case 6:
      play(directionFrames[1], 1, 0);
      return;
      
    case 5:
      play(directionFrames[3], 1, 0);
      return;
      
    case 1:
      play(directionFrames[0], 1, 0);
      return;
      
    case 2:
      play(directionFrames[2], 1, 0);
      return;
      
    case 3: 
    case 4: 
    default:
      return;
    }

  }

  public final boolean isOnMap()
  {
    // Compares the sprite against the full pixel area of the back map; it becomes false once
    // the sprite has fully left that area.
    return overlaps(0, 0, backMap.getPixelWidth(), backMap.getPixelHeight());
  }

  /**
   * Checks whether the given pixel coordinates lie on a non-zero tile of the grid.
   * Returns true as well if the position is outside the grid.
   */
  private boolean isSolid(int pixelX, int pixelY)
  {
    // Integer division truncates toward zero, so pixels from -tileHeight+1 to -1 still map to row
    // 0 rather than the off-grid rows.
    int tileRow = pixelY / tileMap.getTileHeight();
    int tileCol = pixelX / tileMap.getTileWidth();

    // Check if position is within the passable grid bounds
    if (tileRow < 0 || tileRow >= passable.length
        || tileCol < 0 || tileCol >= passable[0].length)
    {
      // Positions outside the grid count as non-zero
      return true;
    }

    // Non-zero tiles form the path
    return passable[tileRow][tileCol] != 0;
  }

  /**
   * Moves the enemy by its step speed in the current direction. When the
   * checked point leaves the non-zero tiles, the move is undone and the enemy turns.
   */
  public final void move()
  {
    // No movement while the step speed is used up
    if (step <= 0)
    {
      return;
    }

    switch (direction)
    {
      // ── Moving Up ────────────────────────────────────────────────
      case 1:
      {
        translate(0, -step);

        int checkX = getX() + getFrameWidth() / 2;
        // Probes half the step ahead of the leading edge; 30 pixels up from the bottom is used as
        // the front when moving up.
        int checkY = getY() + getFrameHeight() - 30 + step / 2;

        if (!isSolid(checkX, checkY))
        {
          // Left the path: undo the move and turn sideways
          stepBack();

          // Probes half a tile to the left of the sprite; when that tile is non-zero the enemy
          // turns left, otherwise right.
          if (isSolid(getX() - tileMap.getTileWidth() / 2, getY() + getFrameHeight() / 2))
          {
            // Path continues to the left
            setDirection(2);
          }
          else
          {
            setDirection(5);
          }
          return;
        }
        break;
      }

      // ── Moving Down ──────────────────────────────────────────────
      case 6:
      {
        translate(0, step);

        int checkX = getX() + getFrameWidth() / 2;
        int checkY = getY() + getFrameHeight() - step / 2;

        if (!isSolid(checkX, checkY))
        {
          stepBack();

          if (isSolid(getX() - tileMap.getTileWidth() / 2, getY() + getFrameHeight() / 2))
          {
            setDirection(2);
          }
          else
          {
            setDirection(5);
          }
          return;
        }
        break;
      }

      // ── Moving Left ──────────────────────────────────────────────
      case 2:
      {
        translate(-step, 0);

        int checkX = getX() + step / 2;
        int checkY = getY() + getFrameHeight() / 2;

        if (!isSolid(checkX, checkY))
        {
          stepBack();

          // Probes half a tile above the sprite's centre to choose between turning up and down.
          if (isSolid(getX() + getFrameWidth() / 2, getY() - tileMap.getTileHeight() / 2))
          {
            // Path continues upward
            setDirection(1);
          }
          else
          {
            setDirection(6);
          }
          return;
        }
        break;
      }

      // ── Moving Right ─────────────────────────────────────────────
      case 5:
      {
        translate(step, 0);

        int checkX = getX() + getFrameWidth() - step / 2;
        int checkY = getY() + getFrameHeight() / 2;

        if (!isSolid(checkX, checkY))
        {
          stepBack();

          if (isSolid(getX() + getFrameWidth() / 2, getY() - tileMap.getTileHeight() / 2))
          {
            // Path continues upward
            setDirection(1);
          }
          else
          {
            setDirection(6);
          }
          return;
        }
        break;
      }
    }
  }

  /**
   * Reverses the last move so the sprite returns to the
   * position it had before it.
   */
  private void stepBack()
  {
    // Undoes exactly the translate in move, which is only correct if step has not changed
    // between the two calls.
    switch (direction)
    {
      case 1:
        translate(0, step);
        break;
      case 6:
        translate(0, -step);
        break;
      case 2:
        translate(step, 0);
        break;
      case 5:
        translate(-step, 0);
        break;
    }
  }

  public final void drawRelative(int viewX, int viewY, Graphics graphics)
  {
    super.drawRelative(viewX, viewY, graphics);
    // The ice overlay is shown only while at least one slow is applied.
    if (slowTotal > 0)
    {
      iceSprite.setPosition(getX(), getY());
      iceSprite.drawRelative(viewX, viewY, graphics);
    }
    if (hurtSprite.isPlaying())
    {
      hurtSprite.setPosition(getX(), getY());
      hurtSprite.drawRelative(viewX, viewY, graphics);
    }
    // hitTimer keeps decreasing past zero every frame; it only matters while positive.
    hitTimer--;
    if (hitTimer > 0 && healthBar != null)
    {
      // healthBar paints in screen coordinates, so the view offset is subtracted and the bar sits
      // just above the sprite.
      healthBar.setPosition(getX() - viewX, getY() - healthBar.getHeight() - viewY);
      healthBar.paint(graphics);
    }
  }
	
}
