/*
 * Lazily created singleton that keeps one parsed SpriteFrames per file name, so every part loading
 * the same file shares one object, including its mirror flag and scratch fields.
 */
package elnofen.battle.sprite;

import java.util.Enumeration;
import java.util.Hashtable;

public class SpriteCache {
    Hashtable cache;

    public SpriteCache() {
        this.cache = null;
    }
    private static SpriteCache instance;

    public static SpriteCache getInstance() {
        if (SpriteCache.instance == null) {
            SpriteCache.instance = new SpriteCache();
        }
        return SpriteCache.instance;
    }



    private Hashtable getCache() {
        if (this.cache == null) {
            this.cache = new Hashtable();
        }
        return this.cache;
    }

    /**
     * Keyed by file name alone, so a later request with another dir gets the first loaded object.
     * The SpriteFrames constructor catches its own parse errors, so a bad file is usually cached
     * as an object with empty arrays. When construction throws, nothing is stored and null is
     * returned.
     */
    public SpriteFrames load(String dir, String file) {
        if (!this.getCache().containsKey(file)) {
            try {
                this.getCache().put(file, new SpriteFrames(dir, file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (SpriteFrames) this.getCache().get(file);
    }

    public void remove(String s) {
        if (this.getCache().containsKey(s)) {
            this.getCache().remove(s);
        }
    }

    /**
     * Releases each cached object before dropping the table; getCache builds a fresh table on next
     * use.
     */
    public void clear() {
        String key;
        if (this.cache != null) {
            for (Enumeration keys = this.cache.keys(); keys.hasMoreElements();) {
                key = (String) keys.nextElement();
                ((SpriteFrames) this.cache.get(key)).release();
                this.cache.remove(key);
            }
            this.cache.clear();
            this.cache = null;
        }
    }
}
