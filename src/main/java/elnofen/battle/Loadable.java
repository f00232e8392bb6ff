package elnofen.battle;

/**
 * Implementations fill their own fields from the stored entry named by key.
 */
public interface Loadable {
    
    /**
     * load object according to key from the storage.
     * 
     * @param key
     */
    
    public void load(String key);
    

}
