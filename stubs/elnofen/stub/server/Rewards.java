/*
 * Stand-in for the game's game server (not the real server): the quick bar at the top of the
 * screen (its entries pushed as 61218 when a role enters the world and when one comes or goes),
 * the gift a new role claims once from it (1221 -> 61221), the level reward picked once from five
 * when the role reaches REWARD_LEVEL (pushed as 61226, picked by 1226), the online-time reward
 * (its next step pushed as 61226 "1003" on entering, claimed by 1226 once the step's time has
 * passed in the world), meditation (a hurt role standing idle in town sits down at a heartbeat
 * 1005 -> 71212, recovers with the next ones, and ends it from the quick bar, 1212 -> 61212,
 * standing then until it walks) and the pills taken, which this world has none of (1224 ->
 * 61224).
 */
package elnofen.stub.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Rewards {

    /**
     * Quick bar entry types (ActionBar.handleAction): the dungeon list, daily tasks, the guild
     * war's sign-up (2316), ending a meditation (1212), the gift.
     */
    static final byte BAR_DUNGEONS = 1;
    static final byte BAR_DAILY = 2;
    static final byte BAR_WAR = 4;
    static final byte BAR_MEDITATION = 5;
    static final byte BAR_GIFT = 6;
    /** SkillRecord's first field: add or replace an entry, remove it. */
    static final byte ADD = 1;
    static final byte REMOVE = 3;
    static final int GIFT_SILVER = 200;
    static final int GIFT_POTIONS = 5;
    /** The level reward: the level that earns it, its key and kind in 61226 and 1226. */
    static final int REWARD_LEVEL = 2;
    static final String KEY = "level" + REWARD_LEVEL;
    static final String CHOICE = "1002";
    /** The rewards to pick from, 1-5: item code or "" for silver or "exp", name, amount. */
    private static final String[][] LEVEL_REWARDS = { { "", "银币", "300" },
        { "exp", "经验", "100" }, { "hp1", "金创药", "5" }, { "400051", "强化符", "2" },
        { "sword1", "铁剑", "1" } };
    /** The online-time reward: its key and kind in 61226 and 1226, its steps (seconds, silver). */
    static final String ONLINE_KEY = "online";
    static final String ONLINE = "1003";
    private static final int[][] ONLINE_STEPS = { { 10, 100 }, { 60, 300 } };

    private final World world;
    /** Ids of the roles that took the gift, and of those that took their level reward. */
    private final Set<Integer> giftTaken = new HashSet<Integer>();
    private final Set<Integer> levelTaken = new HashSet<Integer>();
    /** By role id: the online steps taken, and when the role's next step started counting. */
    private final Map<Integer, Integer> onlineTaken = new HashMap<Integer, Integer>();
    private final Map<Integer, Long> onlineSince = new HashMap<Integer, Long>();
    /**
     * Ids of the roles meditating, of those that walked since their last heartbeat, and of those
     * that ended meditation and have not walked since (they stay standing).
     */
    private final Set<Integer> meditating = new HashSet<Integer>();
    private final Set<Integer> walked = new HashSet<Integer>();
    private final Set<Integer> ended = new HashSet<Integer>();

    Rewards(World world) {
        this.world = world;
    }

    /**
     * The role entered the world, standing: 61218, its quick bar (SkillRecord: add, type, name,
     * icon label/<icon>.png, 1 not flashing, the number shown on it: tasks not yet done), then the
     * level reward while it is earned and not taken.
     */
    void entered(GameSession session, World.Role role) {
        int open = world.tasks.size() - role.doneTasks.size();
        boolean gift = !giftTaken.contains(role.id);
        meditating.remove(role.id);
        walked.add(role.id);
        Wire.Reply bar = new Wire.Reply(61218).b(0).s("").b(gift ? 4 : 3);
        bar.b(ADD).b(BAR_DUNGEONS).s("副本").s("fuben").b(1).i(0);
        bar.b(ADD).b(BAR_DAILY).s("日常任务").s("richang").b(1).i(open);
        bar.b(ADD).b(BAR_WAR).s("帮战").s("bangzhan").b(1).i(0);
        if (gift) {
            bar.b(ADD).b(BAR_GIFT).s("礼包").s("libao").b(1).i(0);
        }
        session.send(bar);
        offer(role);
        session.send(online(role));
    }

    /**
     * The role's next online step, counted from now: 61226, 0, one event "state,seconds,silver
     * name,amount,在线奖励,未领取" (state 6 and 0 seconds once all are taken), no changes, its key,
     * 1003 (CountdownLabel counts it down).
     */
    private Wire.Reply online(World.Role role) {
        int step = onlineTaken.getOrDefault(role.id, 0);
        onlineSince.put(role.id, System.currentTimeMillis());
        String event = step < ONLINE_STEPS.length
                ? "0," + ONLINE_STEPS[step][0] + ",银币," + ONLINE_STEPS[step][1] + ",在线奖励,未领取"
                : "6,0,银币,0,在线奖励,已领完";
        return new Wire.Reply(61226).b(0).s(event).b(0).s(ONLINE_KEY).s(ONLINE);
    }

    /**
     * The level reward to pick, while the role has reached REWARD_LEVEL and not taken it (called
     * on entering and on every level up): 61226, 0, the rewards as "n,name,amount,升级奖励,任选其一,
     * 未领取" joined by ";", no changes, its key, 1002 (ChoiceDialog opens).
     */
    void offer(World.Role role) {
        GameSession session = world.online.get(role.id);
        if (session == null || role.level < REWARD_LEVEL || levelTaken.contains(role.id)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LEVEL_REWARDS.length; i++) {
            String[] w = LEVEL_REWARDS[i];
            text.append(i == 0 ? "" : ";").append(i + 1).append(',').append(w[1]).append(',')
                    .append(w[2]).append(",升级奖励,任选其一,未领取");
        }
        session.send(new Wire.Reply(61226).b(0).s(text.toString()).b(0).s(KEY).s(CHOICE));
    }

    /**
     * 1221, the quick bar's gift: silver and potions, once. 61221: 0, what was given, the
     * changed silver (YuanbaoUpdate); the entry leaves the bar (61218). Taken before: 1 and the
     * reason.
     */
    Wire.Reply gift(GameSession session, World.Role role) {
        if (!giftTaken.add(role.id)) {
            return new Wire.Reply(61221).b(1).s("礼包已经领取过了").b(0);
        }
        role.silver += GIFT_SILVER;
        world.items.add(role, World.item("hp1"), GIFT_POTIONS);
        session.send(new Wire.Reply(61218).b(0).s("").b(1).b(REMOVE).b(BAR_GIFT).s("礼包")
                .s("libao").b(1).i(0));
        return new Wire.Reply(61221).b(0)
                .s("领取礼包:银币×" + GIFT_SILVER + "、金创药×" + GIFT_POTIONS).b(1).b(1)
                .i(World.ATTR_SILVER).i(role.silver);
    }

    /**
     * 1226 (the picked entry, the key 61226 gave, its kind): the level reward picked.
     * 61226: 0, "", the changed attributes, what was given, "0" (no list to show), the role's
     * values (61007, as GameScreen applies nothing of 61226) and the message (60004, as it shows
     * nothing of it either). A wrong pick or a second one is refused by 60004.
     */
    void claim(GameSession session, World.Role role, String pick, String key, String kind) {
        if (ONLINE.equals(kind)) {
            claimOnline(session, role, pick, key);
            return;
        }
        int n = pick.matches("[1-5]") ? Integer.parseInt(pick) : 0;
        if (!KEY.equals(key) || !CHOICE.equals(kind) || n == 0
                || role.level < REWARD_LEVEL) {
            session.prompt(1226, "奖励不存在");
            return;
        }
        if (!levelTaken.add(role.id)) {
            session.prompt(1226, "升级奖励已经领取过了");
            return;
        }
        String[] w = LEVEL_REWARDS[n - 1];
        int amount = Integer.parseInt(w[2]);
        Wire.Reply r = new Wire.Reply(61226).b(0).s("");
        if (w[0].length() == 0) {
            role.silver += amount;
            r.b(1).b(1).i(World.ATTR_SILVER).i(role.silver);
        } else if ("exp".equals(w[0])) {
            if (role.gainExp(amount)) {
                world.combat.announceLevel(role);
            }
            r.b(3).b(1).i(World.ATTR_EXP).i(role.exp).b(1).i(World.ATTR_EXP_NEXT)
                    .i(role.expToNext()).b(1).i(World.ATTR_LEVEL).i(role.level);
        } else {
            world.items.add(role, World.item(w[0]), amount);
            r.b(0);
        }
        world.changed(role);
        String text = "领取升级奖励:" + w[1] + "×" + amount;
        session.send(r.s(text).s("0"));
        session.prompt(1226, text);
    }

    /**
     * 1226 (the step's seconds, ONLINE_KEY, 1003): the online step's silver once its time has
     * passed since it was sent; the role's values (61007), 61226 with the next step, and the
     * message (60004). Asked too early, or for another step: refused by 60004.
     */
    private void claimOnline(GameSession session, World.Role role, String pick, String key) {
        int step = onlineTaken.getOrDefault(role.id, 0);
        if (!ONLINE_KEY.equals(key) || step >= ONLINE_STEPS.length
                || !pick.equals(String.valueOf(ONLINE_STEPS[step][0]))) {
            session.prompt(1226, "奖励不存在");
            return;
        }
        if (System.currentTimeMillis() - onlineSince.get(role.id) < ONLINE_STEPS[step][0] * 1000L) {
            session.prompt(1226, "在线时间未到");
            return;
        }
        onlineTaken.put(role.id, step + 1);
        role.silver += ONLINE_STEPS[step][1];
        world.changed(role);
        session.send(online(role));
        session.prompt(1226, "领取在线奖励:银币×" + ONLINE_STEPS[step][1]);
    }

    /**
     * 1005, the heartbeat GameData.checkIdle sends every 300 ticks of the game screen: a hurt role
     * that stood since the last one in a town (map type 0), and did not end meditation since it
     * last walked, sits down to meditate, as the guide advises (71212 to the map: role id, 0,
     * text; the client draws effect/dazuo.dat around it), and 结束打坐 joins its quick bar;
     * each later heartbeat gives back a tenth of its HP and MP (71312 to the map).
     */
    void heartbeat(GameSession session, World.Role role) {
        boolean stood = !walked.remove(role.id);
        if (meditating.contains(role.id)) {
            role.hp = Math.min(role.maxHp(), role.hp + role.maxHp() / 10);
            role.mp = Math.min(role.maxMp(), role.mp + role.maxMp() / 10);
            Wire.Reply stats = Combat.vitals(role);
            for (GameSession s : world.onMap(role.mapId, null)) {
                s.send(stats);
            }
        } else if (stood && !ended.contains(role.id) && role.hp > 0
                && (role.hp < role.maxHp() || role.mp < role.maxMp())
                && world.maps.get(role.mapId).type == 0) {
            meditating.add(role.id);
            session.send(meditationEntry(ADD));
            sit(session, role, 0, "您开始打坐,生命和法力逐渐恢复");
        }
    }

    /** 1302: a role that walks stands up (the client clears its frame itself). */
    void walked(GameSession session, World.Role role) {
        walked.add(role.id);
        ended.remove(role.id);
        if (meditating.remove(role.id)) {
            session.send(meditationEntry(REMOVE));
        }
    }

    /**
     * 1212, the quick bar's 结束打坐: the map gets 71212 with 1 (the frame goes), the entry leaves
     * the bar, 61212: 0 and the text; 1 and the reason when the role does not meditate. The role
     * stands until it walks.
     */
    Wire.Reply endMeditation(GameSession session, World.Role role) {
        if (!meditating.remove(role.id)) {
            return new Wire.Reply(61212).b(1).s("您当前没有在打坐");
        }
        ended.add(role.id);
        session.send(meditationEntry(REMOVE));
        sit(session, role, 1, "");
        return new Wire.Reply(61212).b(0).s("您结束了打坐");
    }

    /** 71212 to the map: the role sits down (0) or stands up (1); the text goes to it alone. */
    private void sit(GameSession session, World.Role role, int action, String text) {
        for (GameSession s : world.onMap(role.mapId, null)) {
            s.send(new Wire.Reply(71212).i(role.id).b(action).s(s == session ? text : ""));
        }
    }

    /** 61218 adding or removing the quick bar's 结束打坐. */
    private static Wire.Reply meditationEntry(byte op) {
        return new Wire.Reply(61218).b(0).s("").b(1).b(op).b(BAR_MEDITATION).s("结束打坐")
                .s("dazuo").b(1).i(0);
    }

    /**
     * 1224, the 丹药 tab of the role panel (RoleInfoPanel): 61224, 0, "", the pills the role has
     * taken as ItemRecord (bag id, code, attribute tab, grade, count); this world has no pills.
     */
    Wire.Reply pills() {
        return new Wire.Reply(61224).b(0).s("").b(0);
    }
}
