/*
 * Loads images by resource path through one shared static ResourceCache, so later loads of a path
 * return the stored Image until removeImage drops it. A failed load prints an error, returns null
 * and caches nothing, so the next call tries the load again.
 */
import javax.microedition.lcdui.Image;

public final class ImageCache
{
  private static ResourceCache cache = new ResourceCache();
  
  public ImageCache()
  {
  }
	
  public static Image loadImage(String path)
  {
    if (cache.get(path) == null)
    {
      try
      {
        Image image = Image.createImage(path);
        cache.put(path, image);
        System.out.println("load image:" + path);
        return image;
      }
      catch (Exception exception) 
      {
        System.out.println("load image:" + path + "  error");
        return null;
      }
    }
    return (Image)cache.get(path);
  }
	
  public static void removeImage(String path)
  {
    cache.remove(path);
  }
}
