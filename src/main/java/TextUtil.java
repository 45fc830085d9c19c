/*
 * Loads text resources and parses the formats stored in them. loadText keeps each decoded file in
 * a shared cache keyed by path, then cuts out the content between <tag> and </tag> with
 * extractTag. parseProperties, parseByteGrid, splitString and splitInts turn such text into
 * tables, byte grids and arrays; the first two build on splitString.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 文字相关的工具类
 */
public final class TextUtil {
    private static ResourceCache cache = new ResourceCache();

    /**
     * 移除缓存的脚本文件
     */
    public static void removeCached(String file) {
        cache.remove(file);
    }

    /**
     * 载入脚本文件，根据所指定的标签提取内容
     */
    public static String loadText(String file, int byteSize, String tag) {
        String fileContent = null;
        //从缓存中获取
        if (cache.get(file) != null) {
            // The cached copy is the whole untagged file, so every call extracts its tag again.
            fileContent = (String) cache.get(file);
        } else {
            // file.getClass() is String.class, so the path is resolved like any class resource. A
            // missing resource makes the read fail, and the method then returns "".
            InputStream inputStream = null;
            try {
                //载入数据流
                inputStream = new DataInputStream(file.getClass().getResourceAsStream(file));
                //指定读取数据流中的字节数
                byte[] data = new byte[byteSize];
                //读取数据到字节数组中
                // One read may return less than the stream holds, so reading goes on to its end.
                int count = 0, n;
                while (count < byteSize && (n = inputStream.read(data, count, byteSize - count)) > 0)
                    count += n;
                //释放资源，关闭数据流
                inputStream.close();
                //按UTF-8解码
                fileContent = new String(data, "UTF-8");
                //添加到缓存
                cache.put(file, fileContent);
                System.out.println("load file:" + file);
            } catch (Exception ex) {
                System.out.println("load file:" + file + " error!");
                // A failed load is not cached, so the next call tries again.
                return "";
            }
        }
        if (tag != null && !"".equals(tag)) {
            fileContent = extractTag(fileContent, tag);
        }
        // A file shorter than byteSize leaves zero bytes that decode to U+0000, and this trim
        // removes them. A longer file is cut off at byteSize bytes.
        return fileContent.trim();
    }

    /**
     * 根据标签提取内容
     */
    public static String extractTag(String text, String tag) {
        String ret = "";
        int beginIdx, endIdx;
        if (text == null || "".equals(text)) {
            return "";
        }
        try {
            // Only the first <tag> is used, and it ends at the first matching </tag> after it.
            // Example: "<a> x </a>" with tag a gives "x". A missing opening or closing tag gives
            // "".
            if ((beginIdx = text.indexOf("<" + tag + ">")) == -1) {
                return "";
            }
            beginIdx = text.indexOf(">", beginIdx + 1);
            if ((endIdx = text.indexOf("</" + tag + ">", beginIdx + 1)) == -1) {
                return "";
            }
            ret = text.substring(beginIdx + 1, endIdx);
        } catch (Exception ex) {
            System.out.println("error tag: " + tag);
        }
        return ret.trim();
    }

    /**
     * 将属性块转换为哈希表
     */
    public static Hashtable parseProperties(String block) {
        Hashtable table = new Hashtable();
        String[] lines = splitString(block, '\n');
        for (int i = 0; i < lines.length; i++) {
            // Lines of two or fewer characters are skipped. Every longer line needs a colon, and
            // only the text between the first and second colon becomes the value. A later
            // duplicate key replaces an earlier one.
            if (lines[i].trim().length() > 2) {
                String[] pair = splitString(lines[i].trim(), ':');
                table.put(pair[0], pair[1]);
            }
        }
        return table;
    }

    /**
     * 解析二维的字节类型的数组，"值*次数"表示重复
     */
    public static byte[][] parseByteGrid(String block, int row, int col) {
        int gridRow = 0, gridCol = 0;
        byte[][] grid = new byte[row][col];
        char c;
        StringBuffer item = new StringBuffer();
        for (int i = 0; i < block.length(); i++) {
            if ((c = block.charAt(i)) != ',' && i != block.length() - 1) {
                item.append(c);
                continue;
            }
            if (c != ',') {
                item.append(c);
            }
            String[] temp = splitString(item.toString(), '*');
            // Example: with rows 2, cols 3 and "1,2*4,7", row 0 gets 1 2 2 and row 1 gets 2 2 7.
            // Repeats past the end of the grid are dropped.
            if (temp.length >= 2) {
                int value = Byte.parseByte(temp[0]);
                int dupCount = Integer.parseInt(temp[1]);
                for (int dupIdx = 0; dupIdx < dupCount; dupIdx++) {
                    if (gridRow >= row || gridCol >= col) {
                        break;
                    }
                    grid[gridRow][gridCol] = (byte) value;
                    if (++gridCol >= col) {
                        gridRow++;
                        gridCol = 0;
                    }
                }
            } else {
                // A plain value past the last cell would index outside the grid, so the block must
                // not hold more than row * col of them. Values must fit a byte, -128 to 127.
                grid[gridRow][gridCol] = Byte.parseByte(temp[0]);
                if (++gridCol >= col) {
                    gridRow++;
                    gridCol = 0;
                }
            }
            item.setLength(0);
        }
        return grid;
    }

    /**
     * 根据分隔符分割字符串，各项去除首尾空白
     */
    public static String[] splitString(String text, char separator) {
        if (text != null && !"".equals(text)) {
            String ret = "";
            Vector v = new Vector();
            char c;
            for (int i = 0; i < text.length(); i++) {
                // Separators next to each other, or at either end, give empty items. Null or empty
                // text gives null. Example: "a: b" split on ':' gives "a" and "b".
                if ((c = text.charAt(i)) != separator) {
                    ret = ret + c;
                } else {
                    v.addElement(ret);
                    ret = "";
                }
            }
            v.addElement(ret.trim());
            String[] items = new String[v.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = ((String) v.elementAt(i)).trim();
            }
            return items;
        }
        return null;
    }

    /**
     * 根据分隔符分割字符串为整数数组
     */
    public static int[] splitInts(String text, char separator) {
        if (text != null && !"".equals(text)) {
            String ret = "";
            Vector v = new Vector();
            char c;
            for (int i = 0; i < text.length(); i++) {
                if ((c = text.charAt(i)) != separator) {
                    ret = ret + c;
                } else {
                    v.addElement(ret);
                    ret = "";
                }
            }
            // Unlike splitString, items are not trimmed, so "1, 2" fails to parse, while "1,2,3"
            // gives 1, 2, 3.
            v.addElement(ret);
            int[] items = new int[v.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = Integer.parseInt((String) v.elementAt(i));
            }
            return items;
        }
        return null;
    }
}
