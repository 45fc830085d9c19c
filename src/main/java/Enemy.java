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
  private int budget;
  private int remaining;
  private int[][] turnPaths;
  private TileMap tileMap;
  private TileMap overlayMap;
  private byte[][] passable;
  public boolean active;
  public boolean reachedEnd = false;
  public boolean pendingChange = false;
  private int life;
  private AnimatedSprite bodySprite;
  private AnimatedSprite chargeSprite;
  private int spentCost = 0;
  private Hashtable costs;
  private ProgressBar healthBar;
  private int hitTimer = 0;
  private int[] frames2;
  
  /**
   * turnPaths holds frame sequences indexed 0 up, 1 down, 2 left, 3 right, so it needs at least
   * four entries before setDirection runs.
   */
  public Enemy(Image image, int i, int j, int[][] directionFrames)
  {
    super(image, i, j);
    this.turnPaths = directionFrames;
    this.costs = new Hashtable();
  }
  
  public final void setPosition(int i, int j)
  {
    super.setPosition(i, j);
  }
  
  public final void setTileMap(TileMap tilemap)
  {
    this.tileMap = tilemap;
    this.passable = this.tileMap.getGrid();
  }
  
  public final void setOverlay(TileMap tilemap)
  {
    this.overlayMap = tilemap;
  }
  
  public final void setBody(AnimatedSprite animatedsprite, int[] hitFrames)
  {
    this.bodySprite = animatedsprite;
    this.frames2 = hitFrames;
    this.bodySprite.stop();
  }
  
  public final void setCharge(AnimatedSprite animatedsprite, int[] frames)
  {
    this.chargeSprite = animatedsprite;
    this.chargeSprite.play(frames, 1, 0);
  }
  
  /**
   * A second call with the same key overwrites the stored amount but still adds to spentCost, so
   * removeCost afterwards subtracts only the latest amount.
   */
  public final void addCost(int i, String s)
  {
    this.spentCost += i;
    this.costs.put(s, String.valueOf(i));
    // remaining is the movement step per tick; e.g. budget 6 with cost 2 leaves 4 pixels per
    // advance2 call, and a cost at or above budget stops movement.
    this.remaining = (this.budget - this.spentCost);
    this.pendingChange = true;
  }
  
  public final void removeCost(String s)
  {
    String costText = (String)this.costs.get(s);
    if (costText != null)
    {
      this.spentCost -= Integer.parseInt(costText);
      this.remaining = (this.budget - this.spentCost);
    }
    else
    {
      this.spentCost = 0;
      this.remaining = this.budget;
    }
    this.pendingChange = false;
  }
  
  /**
   * Clears every cost so the enemy returns to its full budget on the next move.
   */
  public final void advance()
  {
    this.costs.clear();
    this.spentCost = 0;
    this.remaining = (this.budget - this.spentCost);
    this.pendingChange = false;
  }
  
  public final void setBudget(int i)
  {
    this.budget = i;
    this.remaining = this.budget;
  }
  
  public final int getBudget()
  {
    return this.budget;
  }
  
  public final void initLife(int i)
  {
    this.life = i;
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
   * Once reachedEnd is set, further hits are ignored, so a defeated or finished enemy cannot be
   * damaged again.
   */
  public final void damage(int i)
  {
    if (this.reachedEnd)
    {
      return;
    }
    this.life -= i;
    this.healthBar.setValue(this.life);
    // Keeps the health bar visible for 50 draw calls after each hit, counted down in drawRelative.
    this.hitTimer = 50;
    this.bodySprite.play(this.frames2, 1, 1);
    // Life of exactly zero still counts as alive; only a negative value ends the enemy.
    if (this.life < 0)
    {
      this.reachedEnd = true;
    }
  }
  
  /**
   * i is the edge the enemy left through and j the offset past it; the enemy re-enters from the
   * opposite edge at the first non-zero tile and turns to move away from it. If no tile matches,
   * the position is unchanged but the direction still flips.
   */
  public final void redirect(int i, int j)
  {
    switch (i)
    {
      case 6:
        for (int col = 0; col < this.passable[0].length; col++)
        {
          if (this.passable[this.passable.length - 1][col] == 0)
          {
            continue;
          }
          setPosition(col * this.tileMap.getTileWidth(), (this.passable.length - 1) * this.tileMap.getTileHeight() + j);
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
          setPosition((this.passable[row].length - 1) * this.tileMap.getTileWidth() + j, row * this.tileMap.getTileHeight());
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
          setPosition(-j, row * this.tileMap.getTileHeight());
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
          setPosition(col * this.tileMap.getTileWidth(), -j);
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
  
  private void setDirection(int i)
  {
    direction = i;
    switch (direction)
    {
    case 6:
      play(turnPaths[1], 1, 0);
      return;
      
    case 5:
      play(turnPaths[3], 1, 0);
      return;
      
    case 1:
      play(turnPaths[0], 1, 0);
      return;
      
    case 2:
      play(turnPaths[2], 1, 0);
      return;
      
    case 3: 
    case 4: 
    default:
      return;
    }

  }

  public final boolean isAtEnd()
  {
    // Compares the sprite against the full pixel area of the overlay map; it becomes false once
    // the sprite has fully left that area.
    return overlaps(0, 0, overlayMap.getPixelWidth(), overlayMap.getPixelHeight());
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
   * Moves the enemy by its remaining speed in the current direction. When the
   * checked point leaves the non-zero tiles, the move is undone and the enemy turns.
   */
  public final void advance2()
  {
    // No movement while the remaining speed is used up
    if (remaining <= 0)
    {
      return;
    }

    switch (direction)
    {
      // ── Moving Up ────────────────────────────────────────────────
      case 1:
      {
        translate(0, -remaining);

        int checkX = getX() + getFrameWidth() / 2;
        // Probes half the step ahead of the leading edge; 30 pixels up from the bottom is used as
        // the front when moving up.
        int checkY = getY() + getFrameHeight() - 30 + remaining / 2;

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
        translate(0, remaining);

        int checkX = getX() + getFrameWidth() / 2;
        int checkY = getY() + getFrameHeight() - remaining / 2;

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
        translate(-remaining, 0);

        int checkX = getX() + remaining / 2;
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
        translate(remaining, 0);

        int checkX = getX() + getFrameWidth() - remaining / 2;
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
    // Undoes exactly the translate in advance2, which is only correct if remaining has not changed
    // between the two calls.
    switch (direction)
    {
      case 1:
        translate(0, remaining);
        break;
      case 6:
        translate(0, -remaining);
        break;
      case 2:
        translate(remaining, 0);
        break;
      case 5:
        translate(-remaining, 0);
        break;
    }
  }

  public final void drawRelative(int i, int j, Graphics graphics)
  {
    super.drawRelative(i, j, graphics);
    // The charge overlay is shown only while at least one cost is applied.
    if (spentCost > 0)
    {
      chargeSprite.setPosition(getX(), getY());
      chargeSprite.drawRelative(i, j, graphics);
    }
    if (bodySprite.isPlaying())
    {
      bodySprite.setPosition(getX(), getY());
      bodySprite.drawRelative(i, j, graphics);
    }
    // hitTimer keeps decreasing past zero every frame; it only matters while positive.
    hitTimer--;
    if (hitTimer > 0 && healthBar != null)
    {
      // healthBar paints in screen coordinates, so the view offset is subtracted and the bar sits
      // just above the sprite.
      healthBar.setPosition(getX() - i, getY() - healthBar.getHeight() - j);
      healthBar.paint(graphics);
    }
  }
	
}
