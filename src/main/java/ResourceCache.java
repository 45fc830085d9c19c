/*
 * Stores named objects in a Hashtable and records each key in a Vector in insertion order.
 */
import java.util.Hashtable;
import java.util.Vector;

/**
 * 资源缓存
 */
public final class ResourceCache {
    /**
     * 哈希表
     */
    private Hashtable entries = new Hashtable();
    /**
     * 已缓存的键
     */
    private Vector keys = new Vector();

    /**
     * 向哈希表中添加资源
     */
    public final void put(String key, Object value) {
        entries.put(key, value);
        // Putting the same key twice replaces the value but lists the key twice. remove drops only
        // one listing.
        keys.addElement(key);
    }

    /**
     * 获取
     */
    public final Object get(String key) {
        return entries.get(key);
    }

    /**
     * 移除资源
     */
    public final void remove(String key) {
        entries.remove(key);
        keys.removeElement(key);
        System.out.println("delete " + key);
    }
}
