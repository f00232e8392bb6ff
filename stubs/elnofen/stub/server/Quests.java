/*
 * Stand-in for the game's game server (not the real server): talking to NPCs (2505 -> 61306, the
 * options; 1413 -> 61413), tasks (task lists 1412 -> 61412; take, give up and hand in 1411 ->
 * 61411; progress pushed as 71801 and badge changes as 61714), routes (1305 -> 61305), the NPCs of
 * a map (1311 -> 61311) and gathering (2506 -> 62506, the plant shown and hidden by 71317).
 */
package elnofen.stub.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class Quests {

    /** How close (pixels) a role must stand to talk to an NPC or gather a plant. */
    static final int TALK_RANGE = 160;
    static final int REGROW_MS = 10000;
    /** Badges over an NPC (checter/state.png frames): a task to take, a task to hand in. */
    static final int BADGE_TAKE = 1;
    static final int BADGE_HAND_IN = 3;
    /** The first field of 1411: give up, take, hand in. */
    static final String GIVE_UP = "0";
    static final String TAKE = "1";
    static final String HAND_IN = "3";

    private final World world;

    Quests(World world) {
        this.world = world;
    }

    World.Npc npc(String id) {
        for (World.MapDef m : world.maps.values()) {
            for (World.Npc n : m.npcs) {
                if (String.valueOf(n.id).equals(id)) {
                    return n;
                }
            }
        }
        return null;
    }

    /** The NPC of the given kind standing within reach of the role, or null. */
    World.Npc near(World.Role role, String id, int kind) {
        World.Npc n = npc(id);
        if (n == null || n.kind != kind || !n.map.id.equals(role.mapId)) {
            return null;
        }
        long dx = n.x - role.x;
        long dy = n.y - role.y;
        return dx * dx + dy * dy <= (long) TALK_RANGE * TALK_RANGE ? n : null;
    }

    private World.TaskDef task(String id) {
        for (World.TaskDef t : world.tasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static boolean finished(World.Role role, World.TaskDef t) {
        Integer done = role.tasks.get(t.id);
        return done != null && done >= t.need;
    }

    private static boolean offered(World.Role role, World.TaskDef t) {
        return !role.tasks.containsKey(t.id) && !role.doneTasks.contains(t.id)
                && (t.after == null || role.doneTasks.contains(t.after));
    }

    /** The badge over an NPC for the role: a task to hand in, a task to take, or none (-1). */
    int badge(World.Role role, World.Npc npc) {
        int badge = -1;
        for (World.TaskDef t : world.tasks) {
            if (t.handIn == npc && finished(role, t)) {
                return BADGE_HAND_IN;
            }
            if (t.giver == npc && offered(role, t)) {
                badge = BADGE_TAKE;
            }
        }
        return badge;
    }

    // ---- talking to an NPC ----

    /**
     * 2505 (NPC id): 61306, the options TalkDialog2 lists under the NPC's words: its tasks the
     * role may take or hand in (kind -1), then, where the NPC keeps them, the shop, skills, the
     * auction house, the exchange shop, the activation code box, the tower (kind 0) and the guild
     * list (kind 5). A kind 0 option carries the request the
     * client sends when it is picked, framed with the role's session as the client frames its own
     * (a new connection finds the role by it).
     */
    Wire.Reply talk(World.Role role, String npcId) throws IOException {
        World.Npc npc = near(role, npcId, 0);
        if (npc == null) {
            return Guild.prompt(2505, 1, "距离太远");
        }
        String session = world.accounts.get(role.account).token;
        List<Wire.Reply> options = new ArrayList<Wire.Reply>();
        for (World.TaskDef t : world.tasks) {
            if (t.handIn == npc && finished(role, t)) {
                options.add(taskOption(role, t, HAND_IN, t.finishLine + "&多谢。", null, session));
            } else if (t.giver == npc && offered(role, t)) {
                options.add(taskOption(role, t, TAKE, t.story + "&" + t.acceptLine,
                        new Wire.Reply(1411).s(TAKE).s(t.id).s(npcId).i(0), session));
            }
        }
        if (npc.services) {
            options.add(option(0, "商店", new Wire.Reply(1701).s(Items.SHOP).b(0), session));
            options.add(option(0, "学习技能", new Wire.Reply(1309).b(0), session));
            options.add(option(0, "拍卖行", new Wire.Reply(3004).b(Market.OPEN).i(0), session));
            options.add(option(0, "兑换商店",
                    new Wire.Reply(1715).s(Items.EXCHANGE).b(0).b(1).b(8), session));
            options.add(option(0, "激活码", new Wire.Reply(2503).b(0), session));
            options.add(option(0, "天王塔",
                    new Wire.Reply(1332).b(Tower.OPEN).s(npcId).s("").s("").i(0), session));
            options.add(option(5, "帮派列表", null, session));
        }
        Wire.Reply r = new Wire.Reply(61306).b(options.size());
        for (Wire.Reply o : options) {
            r.raw(o.body());
        }
        return r;
    }

    /** A ProgramRecord: kind, title, text, no parameters, the request it sends, no goods. */
    private static Wire.Reply option(int kind, String title, Wire.Reply request, String session)
            throws IOException {
        Wire.Reply o = new Wire.Reply(0).b(kind).s(title).s("").s("");
        frame(o, request, session);
        return o.b(0);
    }

    private static void frame(Wire.Reply o, Wire.Reply request, String session)
            throws IOException {
        if (request == null) {
            o.i(0);
        } else {
            byte[] frame = request.frame(session, 0);
            o.i(frame.length).raw(frame);
        }
    }

    /**
     * A task option (kind -1): its title, the talk before the task dialog ("NPC&role" pages),
     * the task's fields joined by "&" (field 3 picks TaskDialog to take it or TaskDialog2 to hand
     * it in), the request taking it sends, and its rewards.
     */
    private Wire.Reply taskOption(World.Role role, World.TaskDef t, String command, String talk,
            Wire.Reply request, String session) throws IOException {
        Wire.Reply o = new Wire.Reply(0).b(-1).s(t.title).s(talk).s(fields(role, t, command));
        frame(o, request, session);
        return rewards(o, t);
    }

    /**
     * The task as TaskPanel3 and the task dialogs split it: 0, id, title, command, state, 0 main or
     * 1 side, kind, story, goal, giver, giver's map, "x,y", label.
     */
    private String fields(World.Role role, World.TaskDef t, String command) {
        String state;
        Integer done = role.tasks.get(t.id);
        if (done == null) {
            state = "可接";
        } else if (done >= t.need) {
            state = "可交付";
        } else {
            state = done + "/" + t.need;
        }
        return "0&" + t.id + "&" + t.title + "&" + command + "&" + state + "&" + (t.main ? 0 : 1)
                + "&" + (t.main ? "主线" : "支线") + "&" + t.story + "&" + t.goal + "&"
                + t.giver.name + "&" + t.giver.map.id + "&" + t.giver.x + "," + t.giver.y + "&"
                + (t.main ? "[主线]" : "[支线]");
    }

    /**
     * The rewards as ShopGoodsEntry records: text rewards (type 0: label and amount), then the
     * item (type 1: "number&icon", "name×count").
     */
    private static Wire.Reply rewards(Wire.Reply r, World.TaskDef t) {
        r.b(t.item == null ? 2 : 3);
        r.b(0).b(0).s("").s("经验").i(t.exp);
        r.b(0).b(0).s("").s("银币").i(t.silver);
        if (t.item != null) {
            r.b(1).b(0).s(t.item.number + "&" + t.item.code)
                    .s(t.item.name + "×" + t.itemCount).i(t.itemCount);
        }
        return r;
    }

    /** 1413, sent when a talk option was picked: 61413, kind 0 (nothing to show). */
    Wire.Reply endTalk() {
        return new Wire.Reply(61413).b(0).s("").b(0);
    }

    // ---- tasks ----

    /**
     * 1412 (0 the tasks in hand, 1 the tasks the role may take): 61412, the list mode, then a
     * GroupInfo per task (a route to its giver, its fields, its rewards).
     */
    Wire.Reply list(World.Role role, byte mode) {
        List<World.TaskDef> list = new ArrayList<World.TaskDef>();
        for (World.TaskDef t : world.tasks) {
            if (mode == 0 ? role.tasks.containsKey(t.id) : offered(role, t)) {
                list.add(t);
            }
        }
        Wire.Reply r = new Wire.Reply(61412).b(mode).b(list.size());
        for (World.TaskDef t : list) {
            r.s(point(t.giver.map, t.giver.x, t.giver.y + 40))
                    .s(fields(role, t, mode == 0 ? HAND_IN : TAKE));
            rewards(r, t);
        }
        return r;
    }

    /**
     * 1219, the daily tasks (TaskPanel2, from the quick bar): 61219, every task as ChatMessage
     * (title, level needed, progress, giver's NPC id for its 自动寻路, "").
     */
    Wire.Reply daily(World.Role role) {
        Wire.Reply r = new Wire.Reply(61219).b(world.tasks.size());
        for (World.TaskDef t : world.tasks) {
            Integer done = role.tasks.get(t.id);
            String progress = role.doneTasks.contains(t.id) ? "已完成" : done == null ? "可接"
                    : done + "/" + t.need;
            r.s(t.title).i(1).s(progress).s(String.valueOf(t.giver.id)).s("");
        }
        return r;
    }

    /**
     * 1411 (command, task id, NPC id, chosen item): take a task from the NPC, give one up, or hand
     * one in to the NPC. Answered by 61411: result, 0, "", the message, the task-done popups, the
     * role's changed attributes, the badges of the task givers, the routes (a taken task's
     * target, which the client then asks the way to), what the NPC says after ("NPC&role" pages;
     * none after taking, so the client asks the routes), the task.
     */
    Wire.Reply answer(GameSession session, World.Role role, String command, String id,
            String npcId) {
        World.TaskDef t = task(id);
        if (t == null) {
            return result(role, 1, "任务不存在", null, null);
        }
        if (GIVE_UP.equals(command)) {
            if (role.tasks.remove(t.id) == null) {
                return result(role, 1, "您没有这个任务", null, null);
            }
            return result(role, 0, "已放弃任务:" + t.title, null, null);
        }
        if (near(role, npcId, 0) != (TAKE.equals(command) ? t.giver : t.handIn)) {
            return result(role, 1, "距离太远", null, null);
        }
        if (TAKE.equals(command)) {
            if (!offered(role, t)) {
                return result(role, 1, "无法接受该任务", null, null);
            }
            role.tasks.put(t.id, 0);
            return result(role, 0, "", null, null, taskTarget(role, t));
        }
        if (!HAND_IN.equals(command) || !finished(role, t)) {
            return result(role, 1, "任务尚未完成", null, null);
        }
        role.tasks.remove(t.id);
        role.doneTasks.add(t.id);
        world.titles.earn(role, t);
        int level = role.level;
        boolean up = role.gainExp(t.exp);
        role.silver += t.silver;
        if (t.item != null) {
            world.items.add(role, t.item, t.itemCount);
        }
        if (up) {
            world.combat.announceLevel(role);
        }
        String note = "完成任务:" + t.title + ",获得经验" + t.exp + "、银币" + t.silver
                + (t.item == null ? "" : "、" + t.item.name + "×" + t.itemCount)
                + (role.level > level ? ",等级提升到" + role.level + "级" : "");
        return result(role, 0, note, t, role.changes());
    }

    private Wire.Reply result(World.Role role, int code, String note, World.TaskDef done,
            List<int[]> changes) {
        return result(role, code, note, done, changes, null);
    }

    private Wire.Reply result(World.Role role, int code, String note, World.TaskDef done,
            List<int[]> changes, World.Npc route) {
        Wire.Reply r = new Wire.Reply(61411).b(code).b(0).s("").s(note);
        if (done == null) {
            r.b(0);
        } else {
            r.b(1).b(0).b(0).s(done.title);
        }
        World.changes(r, changes);
        badges(r, role);
        r.b(route == null ? 0 : 1);
        if (route != null) {
            r.s(point(route.map, route.x, route.y)).s(route.name);
        }
        // No line after: the finish talk was the hand-in option's, and a line here would open
        // the NPC's next task.
        return r.s("").s(done == null ? "" : done.title);
    }

    /** The badge of every NPC that gives or takes back tasks, as TitleInfo records (tag, badge). */
    private void badges(Wire.Reply r, World.Role role) {
        List<World.Npc> givers = new ArrayList<World.Npc>();
        for (World.TaskDef t : world.tasks) {
            if (!givers.contains(t.giver)) {
                givers.add(t.giver);
            }
            if (!givers.contains(t.handIn)) {
                givers.add(t.handIn);
            }
        }
        r.b(givers.size());
        for (World.Npc n : givers) {
            r.s(n.tag).b(badge(role, n));
        }
    }

    /**
     * A target of the script was killed or gathered: the role's tasks on it advance. The role
     * is told the count (71801, system channel); once a task is done, the giver's badge turns
     * (61714).
     */
    void progress(GameSession session, World.Role role, String script) {
        for (World.TaskDef t : world.tasks) {
            Integer done = role.tasks.get(t.id);
            if (done == null || done >= t.need || !t.target.equals(script)) {
                continue;
            }
            role.tasks.put(t.id, done + 1);
            session.send(new Wire.Reply(71801).b(Social.SYSTEM).b(0).s("").s("")
                    .s(t.title + " (" + (done + 1) + "／" + t.need + ")")); // '/' starts chat markup
            if (done + 1 == t.need) {
                session.send(new Wire.Reply(61714).s(t.handIn.tag).i(badge(role, t.handIn)));
            }
        }
    }

    // ---- routes and map lists ----

    static String point(World.MapDef map, int x, int y) {
        return map.id + "," + map.file + "," + x + "," + y;
    }

    /**
     * 1305 (0 a point "map id,map file,x,y", 1 a task id, 2 an NPC id, 3 a role id): 61305, 0, "",
     * one route (StepSequence) from the role to there: through the teleporter when the target
     * lies on another map, then to the target. Else 1 and the reason.
     */
    Wire.Reply route(World.Role role, byte type, String key) {
        World.MapDef map = null;
        int x = 0;
        int y = 0;
        String label = null;
        if (type == 0) {
            String[] f = key.split(",");
            if (f.length == 4 && world.maps.containsKey(f[0])) {
                map = world.maps.get(f[0]);
                x = Integer.parseInt(f[2].trim());
                y = Integer.parseInt(f[3].trim());
                label = "前往(" + x + "," + y + ")";
            }
        } else if (type == 1 || type == 2) {
            World.Npc n = type == 2 ? npc(key) : taskTarget(role, task(key));
            if (n != null) {
                map = n.map;
                x = n.x;
                y = n.kind == 0 ? n.y + 40 : n.y;
                label = "前往" + n.name;
            }
        } else if (type == 3) {
            GameSession s = world.online.get(Integer.valueOf(key));
            if (s != null && s.role != null) {
                map = world.maps.get(s.role.mapId);
                x = s.role.x;
                y = s.role.y;
                label = "前往" + s.role.name;
            }
        }
        if (map == null) {
            return new Wire.Reply(61305).b(1).s("无法找到目标").b(0);
        }
        World.MapDef here = world.maps.get(role.mapId);
        Wire.Reply r = new Wire.Reply(61305).b(0).s("").b(1).b(0).s(label);
        World.Gate gate = null;
        for (World.Gate g : here.gates) {
            if (g.target == map) {
                gate = g;
            }
        }
        if (here == map || gate == null) {
            r.b(1);
        } else {
            r.b(2).s(here.id).s(here.file).h(gate.x).h(gate.y);
        }
        return r.s(map.id).s(map.file).h(x).h(y);
    }

    /** Where a task leads now: its targets while unfinished, else where it is handed in. */
    private World.Npc taskTarget(World.Role role, World.TaskDef t) {
        if (t == null) {
            return null;
        }
        if (role.tasks.containsKey(t.id) && !finished(role, t)) {
            for (World.MapDef m : world.maps.values()) {
                for (World.Npc n : m.npcs) {
                    if (n.script.equals(t.target)) {
                        return n;
                    }
                }
            }
        }
        return t.handIn;
    }

    /**
     * 1311 (map id, scene): 61311, 0, the map id, "", "", "", page 1 of 1, then the map's NPCs,
     * monsters and plants as ItemPositionInfo (name, kind, x, y, id for routes, "", 0, 0).
     */
    Wire.Reply mapNpcs(String mapId) {
        World.MapDef map = world.maps.get(mapId);
        Wire.Reply r = new Wire.Reply(61311).b(map == null ? 1 : 0).s(mapId).s("").s("").s("")
                .h(1).h(1);
        if (map == null) {
            return r.i(0);
        }
        r.i(map.npcs.size());
        for (World.Npc n : map.npcs) {
            r.s(n.name).b(n.kind).h(n.x).h(n.y).s(String.valueOf(n.id)).s("").h(0).h(0);
        }
        return r;
    }

    // ---- gathering ----

    /**
     * 2506 (plant or chest id), sent when GatherProgress fills: the role gets what the plant or
     * chest gives (62506: 0, text, no attribute changes); it is hidden on the map (71317,
     * category 4) until it grows or is filled again.
     */
    void gather(GameSession session, World.Role role, String id) {
        World.Npc plant = near(role, id, 4);
        plant = plant != null ? plant : near(role, id, 7);
        if (plant == null || plant.hp <= 0) {
            session.send(new Wire.Reply(62506).b(1).s(plant == null ? "距离太远" : "已经被采集了")
                    .b(0));
            return;
        }
        World.ItemDef def = plant.gives;
        world.items.add(role, def, 1);
        plant.hp = 0;
        session.send(new Wire.Reply(62506).b(0)
                .s((plant.kind == 7 ? "打开宝箱,获得" : "采集到") + def.name + "×1").b(0));
        showPlant(plant);
        regrowLater(plant);
        progress(session, role, plant.script);
    }

    /** 71317: one FlagEntry (id, category 4 hidden or 0 shown, can be gathered). */
    private void showPlant(World.Npc plant) {
        boolean up = plant.hp > 0;
        Wire.Reply push = new Wire.Reply(71317).b(1).s(String.valueOf(plant.id)).b(up ? 0 : 4)
                .z(up);
        for (GameSession s : world.onMap(plant.map.id, null)) {
            s.send(push);
        }
    }

    private void regrowLater(final World.Npc plant) {
        world.timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (world) {
                    plant.hp = plant.maxHp;
                    showPlant(plant);
                }
            }
        }, REGROW_MS, TimeUnit.MILLISECONDS);
    }
}
