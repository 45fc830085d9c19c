/*
 * Holds a byte grid of tile numbers and a tileset image, and paints the part of the grid inside a
 * view. Value 0 is empty and a positive value v draws tileset cell v - 1, counted row by row. A
 * negative value draws the animation registered by addAnimation under its decimal string, for
 * example "-3". hitsBlocked and the size getters read the same grid, and getGrid returns that
 * array itself.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
  private Image tileset;
  private int tileWidth;
  private int tileHeight;
  private int visibleRows;
  private int visibleCols;
  private int tilesPerRow;
  private byte[][] grid;
  private Hashtable animations;
  private int animSpeed = 4;
  private int animTick;
  private int pixelWidth;
  private int pixelHeight;
  private int startRow;
  private int endRow;
  private int startCol;
  private int endCol;
  private int srcX;
  private int srcY;
  private int screenX;
  private int screenY;
  private int rowCount;
  private int colCount;
	
  public TileMap(Image image, int tileWidth, int tileHeight, byte tiles[][], int viewWidth, int viewHeight)
  {
    tileset = image;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    grid = tiles;
    // One extra tile covers a view that straddles tile edges; for example 176 / 16 + 1 = 12
    // columns.
    visibleCols = viewWidth / tileWidth + 1;
    visibleRows = viewHeight / tileHeight + 1;
    tilesPerRow = tileset.getWidth() / tileWidth;
    // Width comes from row 0, so the grid needs at least one row and is treated as rectangular.
    pixelWidth = tileWidth * grid[0].length;
    pixelHeight = tileHeight * grid.length;
    rowCount = grid.length;
    colCount = grid[0].length;
  }
	
  public final void addAnimation(String tile, int frames[])
  {
    if (animations == null)
    {
      animations = new Hashtable();
    }
    // Slot 0 holds the current frame position, the frames follow from slot 1
    int sequence[] = new int[frames.length + 1];
    // The position starts at 1, the first frame; frames are 1-based tile numbers like positive
    // grid values, because paint subtracts 1.
    sequence[0] = 1;
    for (int i = 1; i < sequence.length; i++)
    {
      sequence[i] = frames[i - 1];
    }

    animations.put(tile, sequence);
  }
	
  public final int getPixelWidth()
  {
    return pixelWidth;
  }
	
  public final int getPixelHeight()
  {
    return pixelHeight;
  }
	
  public final int getTileWidth()
  {
    return tileWidth;
  }
	
  public final int getTileHeight()
  {
    return tileHeight;
  }
	
  public final int getRowCount()
  {
    return rowCount;
  }
	
  public final int getColCount()
  {
    return colCount;
  }

  public final boolean hitsBlocked(AnimatedSprite sprite)
  {
    // Probes the four corners of the sprite's hit box, each inset 2 px, and reports a hit if any
    // probe lands on a non-zero tile.
    return isBlockedAt(sprite.getLeft() + 2, sprite.getTop() + 2)
            || isBlockedAt(sprite.getLeft() + sprite.getHitWidth() - 2, sprite.getTop() + 2)
            || isBlockedAt(sprite.getLeft() + 2, sprite.getTop() + sprite.getHitHeight() - 2)
            || isBlockedAt(sprite.getLeft() + sprite.getHitWidth() - 2, sprite.getTop() + sprite.getHitHeight() - 2);
  }

  /**
   * Checks whether the tile at the given pixel coordinates is blocked (non-zero in grid).
   * Returns false if the position is out of bounds.
   */
  private boolean isBlockedAt(int pixelX, int pixelY)
  {
    int tileRow = pixelY / tileHeight;
    int tileCol = pixelX / tileWidth;

    if (tileRow < 0 || tileRow >= grid.length
            || tileCol < 0 || tileCol >= grid[0].length)
    {
      // Positions outside the grid count as not blocked.
      return false;
    }

    return grid[tileRow][tileCol] != 0;
  }
	
  public final byte[][] getGrid()
  {
    return grid;
  }
	
  public final void paint(int viewX, int viewY, Graphics graphics)
  {
    // Negative view offsets clamp to the first row and column.
    startCol = viewX / tileWidth < 0 ? 0 : viewX / tileWidth;
    startRow = viewY / tileHeight < 0 ? 0 : viewY / tileHeight;
    // End indices are inclusive and clamp to the last index; for example startCol 3 with 12
    // visible columns ends at 15, or at 9 in a 10-column grid.
    endRow = startRow + visibleRows >= grid.length ? grid.length - 1 : startRow + visibleRows;
    endCol = startCol + visibleCols >= grid[0].length ? grid[0].length - 1 : startCol + visibleCols;
    for (int row = startRow; row <= endRow; row++)
    {
      for (int col = startCol; col <= endCol; col++)
      {
        if (grid[row][col] == 0)
        {
          continue;
        }
        if (grid[row][col] < 0 && animations != null)
        {
          int sequence[] = (int[])animations.get(String.valueOf(grid[row][col]));
          // animTick is shared by all animated cells and advances once per animated cell painted,
          // so a sequence steps after more than 4 such cells.
          animTick++;
          if (animTick > animSpeed)
          {
            animTick = 0;
            sequence[0]++;
            if (sequence[0] >= sequence.length)
            {
              sequence[0] = 1;
            }
          }
          int frame = sequence[sequence[0]] - 1;
          srcY = (frame / tilesPerRow) * tileHeight;
          srcX = (frame % tilesPerRow) * tileWidth;
        }
        else
        {
          // For example, with 4 tiles per row, value 6 gives cell 5: srcY = (5 / 4) * tileHeight =
          // 1 row and srcX = (5 % 4) * tileWidth = 1 column.
          srcY = ((grid[row][col] - 1) / tilesPerRow) * tileHeight;
          srcX = ((grid[row][col] - 1) % tilesPerRow) * tileWidth;
        }
        screenX = col * tileWidth - viewX;
        screenY = row * tileHeight - viewY;
        graphics.setClip(screenX, screenY, tileWidth, tileHeight);
        // Anchor 0 counts as TOP|LEFT. Shifting the whole tileset by the source offset places the
        // chosen cell inside the one-tile clip.
        graphics.drawImage(tileset, screenX - srcX, screenY - srcY, 0);
      }
    }
  }
}
