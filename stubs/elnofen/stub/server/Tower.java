/*
 * Stand-in for the game's game server (not the real server): the tower 天王塔, the one dungeon of
 * the stand-in world. Its one floor is a map made of the field map with a wolf that guards it.
 * The shopkeeper's talk option opens it (1332 with OPEN -> 61331), TowerPanel's 开始挑战 enters a
 * floor (1332 with CHALLENGE -> 61301), killing the guard clears the floor, and the dungeon list
 * (1322 -> 61322) shows the floors cleared, which ingots reset (1324 -> 61324).
 */
package elnofen.stub.server;

import java.util.HashMap;
import java.util.Map;

final class Tower {

    /** The first field of 1332: open the tower panel (the talk option), challenge a floor. */
    static final byte OPEN = 0;
    static final byte CHALLENGE = 3;
    static final int FLOORS = 1;
    static final String FLOOR_MAP = "tower1";
    /** The dungeon list's code for the tower (sent back by 1324), and a reset's price. */
    static final String CODE = "tower";
    static final int RESET_INGOTS = 10;

    private final World world;
    /** Floors each role has cleared (role id -> floors), until it resets them. */
    private final Map<Integer, Integer> cleared = new HashMap<Integer, Integer>();

    Tower(World world) {
        this.world = world;
    }

    private int cleared(World.Role role) {
        Integer floors = cleared.get(role.id);
        return floors == null ? 0 : floors;
    }

    /**
     * The floor's map, made on first use (World builds the town after its parts): the field map,
     * a guard wolf, and a way back to the town.
     */
    World.MapDef floor() {
        World.MapDef floor = world.maps.get(FLOOR_MAP);
        if (floor == null) {
            floor = new World.MapDef(FLOOR_MAP, "field", 1, "64,64,96", 160, 300);
            floor.npcs.add(new World.Npc(floor, 3001, "守塔野狼", 2, "wolf", 560, 300, 3, 80));
            floor.gates.add(new World.Gate(60, 300, "新手村", world.maps.get("town"), 780, 300));
            world.maps.put(floor.id, floor);
        }
        return floor;
    }

    /** The NPC that keeps the tower (the one with services), or null. */
    private World.Npc keeper() {
        for (World.MapDef m : world.maps.values()) {
            for (World.Npc n : m.npcs) {
                if (n.services) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * 1332 (OPEN or CHALLENGE, the keeper's id, x, y as 61331 gave them, the floor). OPEN: 61331,
     * the tower's text, "", the highest floor, the floors cleared, 0, the keeper's id, x and y.
     * CHALLENGE: the role stands on the floor (61301; the others see it leave). Else 60004 and the
     * reason.
     */
    void request(GameSession session, World.Role role, byte action, String npcId, int floor) {
        World.Npc npc = world.quests.near(role, npcId, 0);
        int done = cleared(role);
        String error = npc == null || !npc.services ? "距离太远"
                : action == OPEN ? null
                : action != CHALLENGE || floor < 1 || floor > FLOORS ? "天王塔没有这一层"
                : floor <= done ? "第" + floor + "层已通过,重置后才能再次挑战"
                : floor > done + 1 ? "请先通过第" + (done + 1) + "层"
                : role.hp <= 0 ? "您已经死亡" : null;
        if (error != null) {
            session.prompt(1332, error);
        } else if (action == OPEN) {
            session.send(new Wire.Reply(61331)
                    .s("天王塔共" + FLOORS + "层,每层有守塔的野兽,击败它即通过该层。您已通过" + done
                            + "层。")
                    .s("").i(FLOORS).i(done).i(0).s(npcId).s(String.valueOf(npc.x))
                    .s(String.valueOf(npc.y)));
        } else {
            World.MapDef map = floor();
            for (GameSession s : world.onMap(role.mapId, session)) {
                s.send(GameSession.appear(role, "", 1));
            }
            role.mapId = map.id;
            role.x = map.spawnX;
            role.y = map.spawnY;
            session.sendScene();
        }
    }

    /** A monster died by the role's hand (Combat): the guard of a floor clears it. */
    void killed(GameSession session, World.Role role, World.Npc monster) {
        if (monster.map.id.equals(FLOOR_MAP) && cleared(role) < 1) {
            cleared.put(role.id, 1);
            session.prompt(1332, "恭喜您通过天王塔第1层");
        }
    }

    /**
     * 1322, the dungeon list (TeleportPanel): 61322, 0, "", the tower as ItemInfo (code, where it
     * is entered, name, level needed, floors cleared, the keeper's id for its 自动寻路, ""), the
     * ingots a reset costs.
     */
    Wire.Reply list(World.Role role) {
        World.Npc keeper = keeper();
        return new Wire.Reply(61322).b(0).s("").b(1).s(CODE).s("新手村·" + keeper.name)
                .s("天王塔").i(1).s(cleared(role) + "/" + FLOORS).s(String.valueOf(keeper.id))
                .s("").i(RESET_INGOTS);
    }

    /**
     * 1324 (dungeon code), 元宝重置: the floors cleared go back to 0 for RESET_INGOTS. 61324: 1, the
     * role's ingots, the text (the message list shows it); 2 and the text (the purchase prompt)
     * when the ingots are short.
     */
    Wire.Reply reset(World.Role role, String code) {
        String error = !CODE.equals(code) ? "副本不存在"
                : cleared(role) == 0 ? "天王塔还没有通过的层,无需重置" : null;
        if (error == null && role.ingots < RESET_INGOTS) {
            return new Wire.Reply(61324).b(2).i(role.ingots)
                    .s("元宝不足,重置天王塔需要" + RESET_INGOTS + "元宝");
        }
        if (error == null) {
            role.ingots -= RESET_INGOTS;
            cleared.remove(role.id);
        }
        return new Wire.Reply(61324).b(1).i(role.ingots)
                .s(error != null ? error : "天王塔已重置,花费" + RESET_INGOTS + "元宝");
    }
}
