/*
 * Stand-in for the game's game server (not the real server): titles (the list 1216 -> 61216,
 * show or drop one 1217 -> 61217, the others on the map see it by 71217). A role earns a title by
 * handing in a task; nothing is stored on disk.
 */
package elnofen.stub.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Titles {

    /** The first field of 1217 (TitleListPanel's popup): show the title, drop it. */
    static final byte SHOW = 0;
    static final byte DROP = 1;
    /** The title each task earns, by task id. */
    private static final String[][] EARNED = { { "t1", "野狼克星" }, { "t2", "采药能手" } };

    private final World world;
    /** By role id: the titles earned (title -> when), in the order they were earned. */
    private final Map<Integer, Map<String, Long>> earned =
            new HashMap<Integer, Map<String, Long>>();
    /** By role id: the title the role shows. */
    private final Map<Integer, String> shown = new HashMap<Integer, String>();

    Titles(World world) {
        this.world = world;
    }

    private Map<String, Long> of(World.Role role) {
        Map<String, Long> titles = earned.get(role.id);
        if (titles == null) {
            titles = new LinkedHashMap<String, Long>();
            earned.put(role.id, titles);
        }
        return titles;
    }

    /** The title the role shows (SaveData's title, RoleInfoPanel2's 称号), or "". */
    String shown(World.Role role) {
        String title = shown.get(role.id);
        return title == null ? "" : title;
    }

    /** A task was handed in (Quests): the role earns the task's title, if it gives one. */
    void earn(World.Role role, World.TaskDef task) {
        for (String[] e : EARNED) {
            if (e[0].equals(task.id) && !of(role).containsKey(e[1])) {
                of(role).put(e[1], System.currentTimeMillis());
            }
        }
    }

    /**
     * 1216, TitleListPanel: 61216, 0, "", the role's titles as ContactInfo (title, kind, when
     * earned, "").
     */
    Wire.Reply list(World.Role role) {
        Map<String, Long> titles = of(role);
        Wire.Reply r = new Wire.Reply(61216).b(0).s("").b(titles.size());
        for (Map.Entry<String, Long> t : titles.entrySet()) {
            r.s(t.getKey()).s("任务").s(Mail.time(t.getValue())).s("");
        }
        return r;
    }

    /**
     * 1217 (show or drop, title): 61217, 0, "", then 0 and the title shown (the others on the map
     * get 71217: role id, title), or 1 and "" after dropping (the list closes), told first that no
     * title is shown when the dropped one was; 1 and the reason when the role has no such title.
     */
    Wire.Reply use(World.Role role, byte action, String title) {
        if (!of(role).containsKey(title) || (action != SHOW && action != DROP)) {
            return new Wire.Reply(61217).b(1).s("您没有这个称号").b(0).s("");
        }
        if (action == DROP) {
            of(role).remove(title);
            if (title.equals(shown.get(role.id))) {
                world.online.get(role.id).send(show(role, ""));
            }
            return new Wire.Reply(61217).b(0).s("").b(1).s("");
        }
        return show(role, title);
    }

    /** The role shows the title ("" none): 71217 to the others on the map, 61217 mode 0 for it. */
    private Wire.Reply show(World.Role role, String title) {
        shown.put(role.id, title);
        Wire.Reply push = new Wire.Reply(71217).i(role.id).s(title);
        for (GameSession s : world.onMap(role.mapId, world.online.get(role.id))) {
            s.send(push);
        }
        return new Wire.Reply(61217).b(0).s("").b(0).s(title);
    }
}
