import javax.microedition.lcdui.Image;

public final class ImageCache
{
  private static ResourceCache cache = new ResourceCache();
  
  public ImageCache()
  {
  }
	
  public static Image loadImage(String s)
  {
    // Only successful loads are cached; a missing resource is retried and logged again on every
    // call.
    if (cache.get(s) == null)
    {
      try
      {
        Image image = Image.createImage(s);
        cache.put(s, image);
        System.out.println(new StringBuffer("load image:").append(s).toString());
        return image;
      }
      catch (Exception exception) 
      {
        System.out.println(new StringBuffer("load image:").append(s).append("  error").toString());
        // Returns null on any load failure, so callers draw with a null image unless they check.
        return null;
      }
    }
    return (Image)cache.get(s);
  }
	
  public static void removeImage(String s)
  {
    cache.remove(s);
  }
}
