/*
 * A lazily created singleton that caches ItemData and SkillData by key. Each entry is built and
 * parsed only on its first request, so later lookups share the same object.
 */
package elnofen.battle;

import java.util.Hashtable;

public class DataCache {

    private static DataCache instance = null;

    private Hashtable items = null;
  
    private Hashtable skills = null;

    public static DataCache getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    private Hashtable getItems() {
        if (this.items == null) {
            this.items = new Hashtable();
        }
        return this.items;
    }
    
    private Hashtable getSkills() {
        if (this.skills == null) {
            this.skills = new Hashtable();
        }
        return this.skills;
    }

    private void cacheItem(String itemId) {
        getItems().put(itemId, new ItemData(itemId));
    }

    private void cacheSkill(String actionId) {
        getSkills().put(actionId, new SkillData(actionId));
    }

    public ItemData getItem(String itemId) {
        // A miss builds a new ItemData, which reads its configuration in its constructor.
        // Hashtable rejects a null key by throwing an exception.
        if (!getItems().containsKey(itemId)){
            cacheItem(itemId);
        }
        return (ItemData) getItems().get(itemId);
    }
    
    public SkillData getSkill(String actionId) {
        if (!getSkills().containsKey(actionId)){
            cacheSkill(actionId);
        }
        return (SkillData) getSkills().get(actionId);
    }
    
}
