/*
 * Stand-in for the game's servers (not the real server): the in-memory state that the client's
 * jobs show back (accounts, roles, positions, bags, mail, friends, teams) and the two maps of the
 * stand-in world (their files: map/town.scns and map/field.scns, 40 x 25 cells; the tower's
 * floor, Tower, is one more map of field.scns). Nothing is stored on disk; a restart starts
 * empty.
 */
package elnofen.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

final class World {

    /** The login server's answer to a server-list request names this host and port. */
    final String host;
    int gamePort;

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<Integer, Role> roles = new LinkedHashMap<Integer, Role>();
    final Map<String, MapDef> maps = new LinkedHashMap<String, MapDef>();
    /** Roles in the world, by id, with the session that plays them. */
    final Map<Integer, GameSession> online = new LinkedHashMap<Integer, GameSession>();
    /** Delayed world events (monster strikes, respawns); they run under the World's lock. */
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-world-timer");
                    t.setDaemon(true);
                    return t;
                }
            });
    /** Tasks the NPCs give, in the order they are offered. */
    final List<TaskDef> tasks = new ArrayList<TaskDef>();
    /**
     * Player attributes (the client's PropertyBlock): experience, to next level, level, money,
     * honour.
     */
    static final int ATTR_EXP = 21;
    static final int ATTR_EXP_NEXT = 22;
    static final int ATTR_LEVEL = 23;
    static final int ATTR_SILVER = 24;
    static final int ATTR_INGOTS = 25;
    static final int ATTR_HONOUR = 27;
    final Combat combat = new Combat(this);
    final Quests quests = new Quests(this);
    final Skills skills = new Skills(this);
    final Guild guild = new Guild(this);
    final Trade trade = new Trade(this);
    final Market market = new Market(this);
    final Forge forge = new Forge(this);
    final Social social = new Social(this);
    final Items items = new Items(this);
    final Mail mail = new Mail(this);
    final Titles titles = new Titles(this);
    final Rewards rewards = new Rewards(this);
    final Tower tower = new Tower(this);
    final Quiz quiz = new Quiz(this);
    private int nextRoleId = 10001;
    /** Past the kinds' numbers: item info names an item by either (Items.info, rating). */
    int nextItemId = 1001;
    private int nextGuest = 1;

    World(String host) {
        this.host = host;
        // Map type 0 is a safe map (town), 1 a field where fighting happens (MapManager).
        MapDef town = new MapDef("town", "town", 0, "96,128,96", 480, 300);
        MapDef field = new MapDef("field", "field", 1, "64,112,48", 160, 300);
        Npc chief = new Npc(town, 1001, "村长", 0, "npc", 400, 260, 1, 100);
        chief.tag = "cunzhang";
        chief.words = "年轻人,村外的野狼越来越多了,你能帮帮大家吗?";
        town.npcs.add(chief);
        // The guide walks a new role to the chief: with one task to give, TalkDialog2 opens it at
        // once; a menu would wait for a touch that the guide keeps. The shop and the rest stand
        // with the shopkeeper.
        Npc keeper = new Npc(town, 1002, "掌柜", 0, "npc", 240, 260, 1, 100);
        keeper.tag = "zhanggui";
        keeper.words = "客官要些什么?";
        keeper.services = true;
        town.npcs.add(keeper);
        Npc guard = new Npc(town, 1003, "守卫", 0, "npc", 700, 260, 1, 100);
        guard.tag = "shouwei";
        guard.words = "村外不太平,出村要小心。";
        town.npcs.add(guard);
        field.npcs.add(new Npc(field, 2001, "野狼", 2, "wolf", 560, 300, 3, 60));
        Npc herb = new Npc(field, 2101, "草药", 4, "herb", 320, 200, 1, 1);
        herb.tag = "caoyao";
        herb.gives = item("herb");
        field.npcs.add(herb);
        Npc chest = new Npc(field, 2201, "宝箱", 7, "box", 240, 400, 1, 1);
        chest.tag = "baoxiang";
        chest.gives = item("gem1");
        field.npcs.add(chest);
        // The guide's task: taken from the chief and handed in to the guard, each offering only
        // it at that moment; the guard's wolves wait for it.
        TaskDef report = new TaskDef("t0", "初到新手村", true, chief, "", 0,
                "新来的年轻人,先去村口见见守卫吧。", "到村口找守卫报到。",
                "守卫就在村口。", "你就是村长说的年轻人?欢迎!", 50, 20, null, 0);
        report.handIn = guard;
        tasks.add(report);
        TaskDef wolves = new TaskDef("t1", "讨伐野狼", true, guard, "wolf", 3,
                "村外的野狼时常袭击路过的村民。", "到野外消灭3只野狼,然后回复守卫。",
                "野狼就在村子东边的野外,小心行事。", "干得好,这是给你的报酬。", 150, 100, ITEMS[0], 3);
        wolves.after = report.id;
        tasks.add(wolves);
        tasks.add(new TaskDef("t2", "采集草药", false, keeper, "herb", 2,
                "村里的伤药不够用了。", "到野外采集2株草药,交给掌柜。",
                "草药长在野外的空地上。", "有了这些草药,伤药就够用了。", 60, 50, null, 0));
        town.gates.add(new Gate(880, 300, "野外", field, 160, 300));
        field.gates.add(new Gate(60, 300, "新手村", town, 780, 300));
        maps.put(town.id, town);
        maps.put(field.id, field);
    }

    static final class Account {
        final String name;
        String password;
        /** Issued at each login; the game server accepts a role request only with it. */
        String token;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    static final class Role {
        final int id;
        final String account;
        /** Changed only by renaming (1209). */
        String name;
        final byte job;
        int level = 1;
        int exp;
        int hp = 120;
        int mp = 60;
        String mapId = "town";
        short x;
        short y;
        byte dir = 2;
        int silver = 1000;
        int ingots;
        /** Honour (attribute 27), spent in the exchange shop (Items); a new role has some. */
        int honour = 100;
        /** Monsters killed, for the fight rank list. */
        int kills;
        /** Basic attacks within two seconds of each other make a combo. */
        int combo;
        long lastAttack;
        /** The role this one set out to kill (1315 击杀), or 0. */
        int foe;
        /** Until when the buff 庇佑 adds to the defence (ms, Combat.GUARD). */
        long guardUntil;
        /** When each skill group may be used again (ms). */
        final Map<String, Long> ready = new HashMap<String, Long>();
        /** Relation lists by relation type (0 friends, 3 仇家: who killed the role): role ids. */
        final Map<Byte, Set<Integer>> relations = new HashMap<Byte, Set<Integer>>();
        Team team;
        Guild.Band guild;
        /** Tasks in hand by task id: the count of targets done. */
        final Map<String, Integer> tasks = new LinkedHashMap<String, Integer>();
        final Set<String> doneTasks = new LinkedHashSet<String>();
        /** Learned skills by group: their level. Every role knows its basic attack. */
        final Map<String, Integer> skillLevels = new LinkedHashMap<String, Integer>();
        /** Settings the role saved (SettingsPage: key -> value), sent back on entering. */
        final Map<String, String> settings = new LinkedHashMap<String, String>();
        /** Skill bar slots ("sk0".."sk9"): the skill group or item code put there. */
        final Map<String, String> slots = new LinkedHashMap<String, String>();
        /** The trade the role stands in, or null. */
        Trade.Deal deal;
        final List<Item> bag = new ArrayList<Item>();
        /** Letters received, newest first. */
        final List<Mail.Letter> mails = new ArrayList<Mail.Letter>();

        Role(int id, String account, String name, byte job) {
            this.id = id;
            this.account = account;
            this.name = name;
            this.job = job;
            skillLevels.put(SKILLS[job][0].group, 1);
            slots.put("sk0", SKILLS[job][0].group);
            // The client's own defaults: the auto-potion thresholds the role enters with (HP and
            // MP percent, as SettingsPage stores them) and other players shown ("12" is
            // GameConstants.startLevel, 1 shades them).
            settings.put("11", "30-30");
            settings.put("12", "0");
        }

        Item bagItem(String id) {
            for (Item i : bag) {
                if (String.valueOf(i.id).equals(id)) {
                    return i;
                }
            }
            return null;
        }

        Set<Integer> relation(byte type) {
            Set<Integer> set = relations.get(type);
            if (set == null) {
                set = new LinkedHashSet<Integer>();
                relations.put(type, set);
            }
            return set;
        }

        int maxHp() {
            return 100 + level * 20;
        }

        int maxMp() {
            return 50 + level * 10;
        }

        int attack() {
            int bonus = 0;
            for (Item i : bag) {
                if (i.worn) {
                    bonus += i.power();
                }
            }
            return 10 + level * 3 + bonus;
        }

        int defense() {
            return 5 + level * 2
                    + (System.currentTimeMillis() < guardUntil ? Combat.GUARD_DEFENSE : 0);
        }

        int expToNext() {
            return level * 100;
        }

        /** Each of the four base attributes (力量, 敏捷, 根骨, 灵性, attributes 0-3). */
        int base() {
            return 8 + level * 2;
        }

        /**
         * The values that tasks, rewards, the quiz and kills change, as attribute changes (code,
         * value): experience, to the next level, silver, level and the four base attributes.
         */
        List<int[]> changes() {
            List<int[]> changes = new ArrayList<int[]>();
            changes.add(new int[] {ATTR_EXP, exp});
            changes.add(new int[] {ATTR_EXP_NEXT, expToNext()});
            changes.add(new int[] {ATTR_SILVER, silver});
            changes.add(new int[] {ATTR_LEVEL, level});
            for (int k = 0; k < 4; k++) {
                changes.add(new int[] {k, base()});
            }
            return changes;
        }

        /** A learned skill of the role's race, or null. */
        Skill skill(String group) {
            for (Skill k : SKILLS[job]) {
                if (k.group.equals(group) && skillLevels.containsKey(group)) {
                    return k;
                }
            }
            return null;
        }

        /** Adds experience; true when the role reached a new level (HP and MP refilled). */
        boolean gainExp(int amount) {
            exp += amount;
            boolean up = false;
            while (exp >= expToNext()) {
                exp -= expToNext();
                level++;
                up = true;
            }
            if (up) {
                hp = maxHp();
                mp = maxMp();
            }
            return up;
        }

        /** Body parts: every field "0" keeps the race's default part files (Animation.ANIM_FILES). */
        String sprite() {
            return "0;0;0;0;0";
        }
    }

    /**
     * A skill of a race. The client plays the SkillConfig link named by the code: basic attacks
     * cycle through code + 1..combo ("JNZ0001".."JNZ0004"), a skill has one link. The group, its
     * first link, names the skill in the skill bar, the skill list and every request.
     */
    static final class Skill {
        final String group;
        final String name;
        final String code;
        final int combo;
        final String icon;
        final int cost;
        final int cooldown;
        /** Damage in percent of the role's attack. */
        final int power;
        /** Reach in pixels. */
        final int range;

        Skill(String name, String code, int combo, String icon, int cost, int cooldown,
                int power, int range) {
            this.group = combo > 0 ? code + 1 : code;
            this.name = name;
            this.code = code;
            this.combo = combo;
            this.icon = icon;
            this.cost = cost;
            this.cooldown = cooldown;
            this.power = power;
            this.range = range;
        }

        String link(int step) {
            return combo > 0 ? code + (step % combo + 1) : code;
        }
    }

    /**
     * Per race (job 0-3): the basic attack in slot 0, known from the start, and one skill in slot
     * 2, learned from the shopkeeper (levels 1 to Skills.MAX_LEVEL).
     */
    static final Skill[][] SKILLS = {
        { new Skill("普通攻击", "JNZ000", 4, "attack", 0, 800, 100, 150),
          new Skill("冲击波", "JNZchongjibo", 0, "chongjibo", 10, 3000, 180, 220) },
        { new Skill("普通攻击", "JNZ100", 3, "attack", 0, 900, 100, 150),
          new Skill("火球", "JNZhuoqiu", 0, "huoqiu", 10, 3000, 180, 220) },
        { new Skill("普通攻击", "JNZ200", 3, "attack", 0, 800, 100, 150),
          new Skill("天煞波", "JNZtianshabo", 0, "tianshabo", 10, 3000, 180, 220) },
        { new Skill("普通攻击", "JNZ300", 4, "attack", 0, 900, 100, 150),
          new Skill("噬血术", "JNZshixueshu", 0, "shixueshu", 10, 3000, 180, 220) } };

    /**
     * An NPC (kind 0), a monster (kind 2), a plant to gather (kind 4) or a chest to open (kind 7)
     * standing on a map, sent as a MapData record.
     */
    static final class Npc {
        final int id;
        final String name;
        final byte kind;
        final String script;
        final short x;
        final short y;
        final int level;
        final int maxHp;
        int hp;
        final MapDef map;
        /** The key quest badges and routes name the NPC by (SceneManager: tag). */
        String tag = "";
        /** What the NPC says when talked to (SceneManager: note). */
        String words = "";
        /** Keeps the shop, teaches skills, and opens the auction house and the guild office. */
        boolean services;
        /** What gathering the plant or opening the chest gives (Quests.gather). */
        ItemDef gives;

        Npc(MapDef map, int id, String name, int kind, String script, int x, int y, int level,
                int maxHp) {
            this.map = map;
            this.id = id;
            this.name = name;
            this.kind = (byte) kind;
            this.script = script;
            this.x = (short) x;
            this.y = (short) y;
            this.level = level;
            this.maxHp = maxHp;
            this.hp = maxHp;
        }
    }

    /**
     * An item kind, by the bag's item types (ItemPanel): 0 equipment (adds attack when worn), 1
     * potions (heal; usable and fit for the quick bar), 2 materials, 12 recipe scrolls (make
     * their product, CraftPanel); and the materials EnhanceView takes by type: 5 strengthen
     * charms, 8 drill charms, 10 gem removers, 11 gems (attack is what an inlaid one adds; the
     * next number is the gem of the next level), 14 wash stones. The number names the kind in
     * item info requests.
     */
    static final class ItemDef {
        final int number;
        final String code;
        final String name;
        final byte type;
        final int price;
        final int heal;
        final int attack;
        final String text;

        ItemDef(int number, String code, String name, int type, int price, int heal, int attack,
                String text) {
            this.number = number;
            this.code = code;
            this.name = name;
            this.type = (byte) type;
            this.price = price;
            this.heal = heal;
            this.attack = attack;
            this.text = text;
        }
    }

    static final ItemDef[] ITEMS = {
        new ItemDef(101, "hp1", "金创药", 1, 10, 50, 0, "恢复50点生命"),
        new ItemDef(201, "sword1", "铁剑", 0, 100, 0, 5, "攻击+5"),
        new ItemDef(301, "400051", "强化符", 5, 20, 0, 0, "强化装备的材料"),
        new ItemDef(302, "herb", "草药", 2, 5, 0, 0, "野外采集的草药,可以制药"),
        new ItemDef(401, "juan1", "金创药配方", 12, 30, 0, 0, "用2株草药制作1瓶金创药"),
        new ItemDef(303, "xilian1", "洗练仙石", 14, 20, 0, 0, "洗练装备的基础属性"),
        new ItemDef(304, "dakong1", "打孔符", 8, 20, 0, 0, "为装备打出一个宝石孔"),
        new ItemDef(305, "xiexing1", "卸星符", 10, 20, 0, 0, "拆下装备上镶嵌的一颗宝石"),
        new ItemDef(306, "dianhua1", "宝器点化符", 2, 50, 0, 0, "将灵器点化为宝器"),
        new ItemDef(501, "gem1", "红宝石1级", 11, 30, 0, 3, "镶嵌后攻击+3"),
        new ItemDef(502, "gem2", "红宝石2级", 11, 90, 0, 8, "镶嵌后攻击+8"),
        new ItemDef(307, "400052", "宝器强化符", 5, 40, 0, 0, "强化宝器的材料") };

    /** The item kind by its code or its number, or null. */
    static ItemDef item(String code) {
        for (ItemDef d : ITEMS) {
            if (d.code.equals(code) || String.valueOf(d.number).equals(code)) {
                return d;
            }
        }
        return null;
    }

    /** A stack in a role's bag; the id names it in the client's requests. */
    static final class Item {
        final int id;
        final ItemDef def;
        int count;
        boolean worn;
        /** Enhancement level of equipment (Forge). */
        int plus;

        /** The bag tab it lies in (ItemPanel's 背包1-3: 0-2). */
        byte tab;
        /** Base attack of equipment, rolled anew by washing (Forge). */
        int attack;
        /** Grade of equipment (0-4, GameConstants.GRADE_NAMES), raised by refining (Forge). */
        int grade;
        /** Gem holes drilled in equipment, and the gems inlaid in them from the left (Forge). */
        int holes;
        final List<ItemDef> gems = new ArrayList<ItemDef>();

        Item(int id, ItemDef def, int count) {
            this.id = id;
            this.def = def;
            this.count = count;
            this.attack = def.attack;
        }

        /** The attack worn equipment adds: its base, enhancement, grade and gems. */
        int power() {
            int power = attack + plus * Forge.ATTACK_PER_PLUS + grade * Forge.ATTACK_PER_GRADE;
            for (ItemDef gem : gems) {
                power += gem.attack;
            }
            return power;
        }

        /** A new stack of this item with the given id and count, keeping what was done to it. */
        Item copy(int newId, int newCount) {
            Item c = new Item(newId, def, newCount);
            c.plus = plus;
            c.attack = attack;
            c.grade = grade;
            c.holes = holes;
            c.gems.addAll(gems);
            return c;
        }
    }

    /**
     * A task: the giver offers it, the role kills or gathers `need` targets of the script, then
     * hands it in to the giver for experience, silver and items.
     */
    static final class TaskDef {
        final String id;
        final String title;
        final boolean main;
        final Npc giver;
        final String target;
        final int need;
        final String story;
        final String goal;
        final String acceptLine;
        final String finishLine;
        final int exp;
        final int silver;
        final ItemDef item;
        final int itemCount;
        /** Where the task is handed in: its giver, or another NPC for a task that leads there. */
        Npc handIn;
        /** The task the role must have done before this one is offered, or null. */
        String after;

        TaskDef(String id, String title, boolean main, Npc giver, String target, int need,
                String story, String goal, String acceptLine, String finishLine, int exp,
                int silver, ItemDef item, int itemCount) {
            this.id = id;
            this.title = title;
            this.main = main;
            this.giver = giver;
            this.handIn = giver;
            this.target = target;
            this.need = need;
            this.story = story;
            this.goal = goal;
            this.acceptLine = acceptLine;
            this.finishLine = finishLine;
            this.exp = exp;
            this.silver = silver;
            this.item = item;
            this.itemCount = itemCount;
        }
    }

    /** A team: the leader first, then the members in the order they joined. */
    static final class Team {
        final List<Role> members = new ArrayList<Role>();

        Role leader() {
            return members.get(0);
        }
    }

    /** A teleporter, sent as an ItemData record (Teleporter reads it). */
    static final class Gate {
        final short x;
        final short y;
        final String label;
        final MapDef target;
        final short targetX;
        final short targetY;

        Gate(int x, int y, String label, MapDef target, int targetX, int targetY) {
            this.x = (short) x;
            this.y = (short) y;
            this.label = label;
            this.target = target;
            this.targetX = (short) targetX;
            this.targetY = (short) targetY;
        }
    }

    static final class MapDef {
        final String id;
        /** map/<file>.scns in the client's assets. */
        final String file;
        final byte type;
        final String bgColor;
        final short spawnX;
        final short spawnY;
        final List<Npc> npcs = new ArrayList<Npc>();
        final List<Gate> gates = new ArrayList<Gate>();

        MapDef(String id, String file, int type, String bgColor, int spawnX, int spawnY) {
            this.id = id;
            this.file = file;
            this.type = (byte) type;
            this.bgColor = bgColor;
            this.spawnX = (short) spawnX;
            this.spawnY = (short) spawnY;
        }
    }

    // ---- accounts (login server) ----

    /** Null when created; else the reason shown to the user. */
    synchronized String register(String name, String password) {
        if (name == null || name.trim().length() == 0 || password == null
                || password.length() == 0) {
            return "账号和密码不能为空";
        }
        if (accounts.containsKey(name)) {
            return "该账号已被注册";
        }
        accounts.put(name, new Account(name, password));
        return null;
    }

    synchronized Account guest() {
        String name;
        do {
            name = "guest" + nextGuest++;
        } while (accounts.containsKey(name));
        Account a = new Account(name, Integer.toHexString(name.hashCode() & 0xfffff));
        accounts.put(name, a);
        return a;
    }

    /** The account with a fresh token, or null when the name or password is wrong. */
    synchronized Account login(String name, String password) {
        Account a = accounts.get(name);
        if (a == null || !a.password.equals(password)) {
            return null;
        }
        a.token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        return a;
    }

    synchronized Account byToken(String token) {
        if (token == null || token.length() == 0) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    // ---- roles (game server) ----

    synchronized int online() {
        return online.size();
    }

    /** The sessions whose roles stand on the map, but the given one. */
    synchronized List<GameSession> onMap(String mapId, GameSession except) {
        List<GameSession> list = new ArrayList<GameSession>();
        for (GameSession s : online.values()) {
            if (s != except && s.role != null && s.role.mapId.equals(mapId)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * 61007 to the role's player after a reward, a quiz answer or a kill changed its values: the
     * role id, no note, 0 (GameScene.applyServerUpdate sets them on its sprite) and its changes
     * (Role.changes), as the task hand-in sends them in 61411.
     */
    void changed(Role role) {
        GameSession session = online.get(role.id);
        if (session != null) {
            session.send(changes(new Wire.Reply(61007).i(role.id).s("").b(0), role.changes()));
        }
    }

    /** Attribute changes as YuanbaoUpdate (1 sets the value, code, value), after their count. */
    static Wire.Reply changes(Wire.Reply r, List<int[]> changes) {
        r.b(changes == null ? 0 : changes.size());
        if (changes != null) {
            for (int[] c : changes) {
                r.b(1).i(c[0]).i(c[1]);
            }
        }
        return r;
    }

    synchronized List<Role> rolesOf(String account) {
        List<Role> list = new ArrayList<Role>();
        for (Role r : roles.values()) {
            if (r.account.equals(account)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Null when created; else the reason shown to the user. */
    synchronized String createRole(String account, String name, byte job) {
        if (name == null || name.trim().length() == 0) {
            return "昵称不能为空";
        }
        if (job < 0 || job > 3) {
            return "职业不存在";
        }
        if (roleNamed(name) != null) {
            return "该昵称已被使用";
        }
        if (rolesOf(account).size() >= 3) {
            return "角色数量已满";
        }
        Role r = new Role(nextRoleId++, account, name, job);
        r.bag.add(new Item(nextItemId++, ITEMS[0], 5));
        MapDef start = maps.get(r.mapId);
        r.x = start.spawnX;
        r.y = start.spawnY;
        roles.put(r.id, r);
        return null;
    }

    /** 1209: a new name for the role, unique among roles. Null when renamed; else the reason. */
    synchronized String rename(Role role, String name) {
        if (name == null || name.trim().length() == 0) {
            return "昵称不能为空";
        }
        if (roleNamed(name) != null) {
            return "该昵称已被使用";
        }
        role.name = name;
        return null;
    }

    synchronized Role roleNamed(String name) {
        for (Role r : roles.values()) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /**
     * 62401, one rank list (RankPanel's tabs): 0, "", 0, then the top ten as LocalizedText (role
     * id and the tab's four columns). Tab 1 orders by silver, 2 by monsters killed, 3 by level,
     * 4 by attack, 5 by the worn weapon; guild and other equipment tabs list nobody.
     */
    synchronized Wire.Reply ranks(final byte tab) {
        List<Role> list = new ArrayList<Role>();
        for (Role r : roles.values()) {
            if ((tab >= 1 && tab <= 4) || (tab == 5 && weapon(r) != null)) {
                list.add(r);
            }
        }
        Collections.sort(list, new Comparator<Role>() {
            @Override
            public int compare(Role a, Role b) {
                return score(b, tab) - score(a, tab);
            }
        });
        list = list.subList(0, Math.min(10, list.size()));
        Wire.Reply reply = new Wire.Reply(62401).b(0).s("").b(0).b(list.size());
        for (Role r : list) {
            Item w = weapon(r);
            String second = tab == 5 ? w.def.name : tab == 4 ? String.valueOf(r.level)
                    : String.valueOf(score(r, tab));
            String third = tab >= 4 ? String.valueOf(score(r, tab)) : "";
            reply.i(r.id).s(r.name).s(second).s(third).s("").s(w == null ? "" : w.def.code);
        }
        return reply;
    }

    private static int score(Role r, byte tab) {
        switch (tab) {
        case 1:
            return r.silver;
        case 2:
            return r.kills;
        case 3:
            return r.level;
        case 4:
            return r.attack();
        default:
            Item w = weapon(r);
            return w == null ? 0 : w.def.attack;
        }
    }

    private static Item weapon(Role r) {
        for (Item i : r.bag) {
            if (i.worn && i.def.type == 0) {
                return i;
            }
        }
        return null;
    }

    synchronized boolean deleteRole(String account, int id) {
        Role r = roles.get(id);
        if (r == null || !r.account.equals(account) || online.containsKey(id)) {
            return false;
        }
        roles.remove(id);
        return true;
    }
}
