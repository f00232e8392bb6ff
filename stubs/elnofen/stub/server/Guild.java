/*
 * Stand-in for the game's game server (not the real server): guilds. The guild office (2310:
 * the guild's page 62302 or the founding terms 62308, member menu 62303, members 62304, the
 * guild list 62305, applications 62306), founding 2301, invitations 2302 -> 62301 and their
 * answers 2303, applying 2311 and deciding on applications 2303, kicking 2304, ranks 2307,
 * leaving 2308, disbanding 2309, the notice 2305, raising the guild's level 2313, and the guild
 * war (its notice 2316 -> 62307, signing up 2315). Outcomes come back as the 60004 prompt.
 */
package elnofen.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Guild {

    static final String LEADER = "帮主";
    static final String VICE = "副帮主";
    static final String MEMBER = "帮众";
    static final int FOUNDING_SILVER = 500;
    static final int MAX_NAME = 6;
    /** Members a guild holds per level. */
    static final int MEMBERS_PER_LEVEL = 10;
    /** GuildPanel's class names by race. */
    static final String[] CLASSES = {"剑豪", "谋士", "猛将", "舞姬"};

    /** A guild: its members with their ranks (the leader first) and the roles applying. */
    static final class Band {
        final int id;
        final String name;
        String notice;
        int level = 1;
        final long founded = System.currentTimeMillis();
        final Map<World.Role, String> members = new LinkedHashMap<World.Role, String>();
        final Map<World.Role, Long> applicants = new LinkedHashMap<World.Role, Long>();

        Band(int id, String name, String notice) {
            this.id = id;
            this.name = name;
            this.notice = notice;
        }

        World.Role leader() {
            for (Map.Entry<World.Role, String> e : members.entrySet()) {
                if (LEADER.equals(e.getValue())) {
                    return e.getKey();
                }
            }
            return null;
        }
    }

    private final World world;
    private final List<Band> bands = new ArrayList<Band>();
    /** Guilds signed up for the guild war, in the order they signed up. */
    private final List<Band> entrants = new ArrayList<Band>();
    private int nextId = 1;

    Guild(World world) {
        this.world = world;
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    private Band band(int id) {
        for (Band b : bands) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    private static boolean manager(World.Role role) {
        String rank = role.guild == null ? null : role.guild.members.get(role);
        return LEADER.equals(rank) || VICE.equals(rank);
    }

    /**
     * 2310 (view, name, text): 0 the guild's page (62302) or, outside a guild, the founding terms
     * (62308), and 0 with a member's name sends that member the text; 1 opens the member menu
     * (62303); 2 the members, all ("0") or those online ("1") (62304); 3 the guilds whose name
     * holds the text (62305); 4 the applications (62306).
     */
    Wire.Reply view(GameSession session, World.Role role, byte kind, String name, String text) {
        Band b = role.guild;
        switch (kind) {
        case 0:
            if (!"0".equals(name)) {
                World.Role to = world.roleNamed(name);
                String error = to == null ? "该玩家不存在"
                        : world.social.chat(session, role, Social.PRIVATE, to.id, text);
                return error == null ? null : prompt(2310, 1, error);
            }
            if (b == null) {
                return new Wire.Reply(62308).s("创建帮派需要" + FOUNDING_SILVER
                        + "银币,帮派名称不超过" + MAX_NAME + "个字。创建后您将成为帮主,可以邀请其他玩家加入。");
            }
            return new Wire.Reply(62302).b(0).s("").s(b.name).b(b.level).i(b.members.size())
                    .s("0").s(b.leader().name).s("").s(b.notice).s(date(b.founded))
                    .s(b.members.get(role)).i(bands.indexOf(b) + 1);
        case 1:
            if (b == null) {
                return prompt(2310, 1, "您还没有加入帮派");
            }
            Wire.Reply menu = new Wire.Reply(62303).b(0);
            for (int i = 0; i < 5; i++) {
                menu.s("");
            }
            return menu;
        case 2: {
            List<World.Role> list = new ArrayList<World.Role>();
            if (b != null) {
                for (World.Role m : b.members.keySet()) {
                    if (!"1".equals(name) || world.online.containsKey(m.id)) {
                        list.add(m);
                    }
                }
            }
            Wire.Reply r = new Wire.Reply(62304).i(list.size());
            for (World.Role m : list) {
                r.i(m.id).s(m.name).i(m.level).s(String.valueOf(m.job)).i(0)
                        .s(b.members.get(m)).s(world.online.containsKey(m.id) ? "是" : "否").i(0);
            }
            return r;
        }
        case 3: {
            List<Band> list = new ArrayList<Band>();
            for (Band g : bands) {
                if (g.name.contains(text)) {
                    list.add(g);
                }
            }
            Wire.Reply r = new Wire.Reply(62305).i(list.size());
            for (Band g : list) {
                r.s(g.name).b(bands.indexOf(g) + 1).i(g.id).s(date(g.founded)).s(g.leader().name)
                        .s(g.notice).s(String.valueOf(g.members.size() * 10)).i(g.members.size())
                        .s("").i(g.level);
            }
            return r;
        }
        case 4: {
            Map<World.Role, Long> list = b != null && manager(role) ? b.applicants
                    : new LinkedHashMap<World.Role, Long>();
            Wire.Reply r = new Wire.Reply(62306).i(list.size());
            for (Map.Entry<World.Role, Long> e : list.entrySet()) {
                World.Role a = e.getKey();
                r.i(a.id).s(a.name).i(a.level).b(0).s(CLASSES[a.job]).s(date(e.getValue()));
            }
            return r;
        }
        default:
            return prompt(2310, 1, "暂未开放");
        }
    }

    /** 2301 (name, notice): founds a guild led by the role; its page opens (62302). */
    Wire.Reply found(GameSession session, World.Role role, String name, String notice) {
        String error = role.guild != null ? "您已经有帮派了"
                : name.trim().length() == 0 || name.length() > MAX_NAME ? "帮派名称不正确"
                : role.silver < FOUNDING_SILVER ? "银币不足" : null;
        for (Band b : bands) {
            if (b.name.equals(name)) {
                error = "该帮派名称已被使用";
            }
        }
        if (error != null) {
            return prompt(2301, 1, error);
        }
        role.silver -= FOUNDING_SILVER;
        session.send(money(role));
        Band b = new Band(nextId++, name, notice);
        b.members.put(role, LEADER);
        bands.add(b);
        join(role, b);
        return view(session, role, (byte) 0, "0", "");
    }

    /** 61220: the role's silver and ingots (GameScreen sets attributes 24 and 25). */
    static Wire.Reply money(World.Role role) {
        return new Wire.Reply(61220).b(0).s("").i(role.silver).i(role.ingots);
    }

    private void join(World.Role role, Band b) {
        role.guild = b;
        b.applicants.remove(role);
        for (Band other : bands) {
            other.applicants.remove(role);
        }
        tell(b, role, role.name + "加入了帮派");
    }

    /** A guild channel line from the role who acted to the members online (Social.chat). */
    private void tell(Band b, World.Role from, String text) {
        Wire.Reply push = new Wire.Reply(71801).b(Social.GUILD).b(0).s(String.valueOf(from.id))
                .s(from.name).s(text);
        for (World.Role m : b.members.keySet()) {
            GameSession s = world.online.get(m.id);
            if (s != null) {
                s.send(push);
            }
        }
    }

    /** 60004, the generic prompt: the request it answers, kind, dialog type 0, text. */
    static Wire.Reply prompt(int request, int kind, String text) {
        return new Wire.Reply(60004).i(request).b(kind).b(0).s(text);
    }

    /**
     * 2302 (the role's id as text, from the player menu): the invitee gets 62301 (guild id,
     * inviter, text) to join or refuse.
     */
    Wire.Reply invite(World.Role role, String id) {
        World.Role to = world.roles.get(Integer.valueOf(id));
        GameSession s = to == null ? null : world.online.get(to.id);
        String error = !manager(role) ? "只有帮主和副帮主才能邀请" : s == null ? "对方不在线"
                : to.guild != null ? to.name + "已经有帮派了"
                : role.guild.members.size() >= role.guild.level * MEMBERS_PER_LEVEL ? "帮派人数已满"
                : null;
        if (error != null) {
            return prompt(2302, 1, error);
        }
        s.send(new Wire.Reply(62301).i(role.guild.id).s(role.name)
                .s(role.name + "邀请您加入帮派" + role.guild.name));
        return prompt(2302, 0, "邀请已发出");
    }

    /**
     * 2303 (1, 0 join or 1 refuse, guild id): the answer to an invitation. 2303 (0, 0 let in or 1
     * turn away, role id): a decision on an application.
     */
    Wire.Reply answer(World.Role role, byte kind, byte refuse, int id) {
        if (kind == 1) {
            Band b = band(id);
            if (b == null) {
                return prompt(2303, 1, "帮派不存在");
            }
            if (refuse != 0) {
                GameSession leader = world.online.get(b.leader().id);
                if (leader != null) {
                    leader.send(prompt(2303, 0, role.name + "拒绝了帮派邀请"));
                }
                return null;
            }
            if (role.guild != null) {
                return prompt(2303, 1, "您已经有帮派了");
            }
            if (b.members.size() >= b.level * MEMBERS_PER_LEVEL) {
                return prompt(2303, 1, "帮派人数已满");
            }
            b.members.put(role, MEMBER);
            join(role, b);
            return prompt(2303, 0, "您加入了帮派" + b.name);
        }
        World.Role applicant = world.roles.get(id);
        Band b = role.guild;
        if (!manager(role) || applicant == null || !b.applicants.containsKey(applicant)) {
            return prompt(2303, 1, "申请不存在");
        }
        if (refuse != 0 || applicant.guild != null) {
            b.applicants.remove(applicant);
            return prompt(2303, 0, "已拒绝" + applicant.name + "的申请");
        }
        if (b.members.size() >= b.level * MEMBERS_PER_LEVEL) {
            return prompt(2303, 1, "帮派人数已满");
        }
        b.members.put(applicant, MEMBER);
        join(applicant, b);
        return prompt(2303, 0, applicant.name + "已加入帮派");
    }

    /** 2311 (guild id): the role applies to join the guild. */
    Wire.Reply apply(World.Role role, int id) {
        Band b = band(id);
        String error = role.guild != null ? "您已经有帮派了" : b == null ? "帮派不存在"
                : b.applicants.containsKey(role) ? "您已经申请过了" : null;
        if (error != null) {
            return prompt(2311, 1, error);
        }
        b.applicants.put(role, System.currentTimeMillis());
        return prompt(2311, 0, "已向" + b.name + "提交申请");
    }

    /** 2304 (role id): a leader, or a vice leader for common members, puts a member out. */
    Wire.Reply kick(World.Role role, int id) {
        World.Role m = world.roles.get(id);
        Band b = role.guild;
        String rank = b == null || m == null ? null : b.members.get(m);
        if (!manager(role) || rank == null || m == role) {
            return prompt(2304, 1, "无法请出该成员");
        }
        if (!MEMBER.equals(rank) && !LEADER.equals(b.members.get(role))) {
            return prompt(2304, 1, "权限不足");
        }
        b.members.remove(m);
        m.guild = null;
        tell(b, role, m.name + "被请出了帮派");
        return prompt(2304, 0, "已将" + m.name + "请出帮派");
    }

    /**
     * 2307 (0, -1, id) hands the lead to a member, (0, -2, id) makes a member vice leader, (1,
     * -2, id) makes a vice leader a common member again. Only the leader may.
     */
    Wire.Reply rank(World.Role role, byte kind, byte target, int id) {
        World.Role m = world.roles.get(id);
        Band b = role.guild;
        if (b == null || !LEADER.equals(b.members.get(role)) || m == null || m == role
                || !b.members.containsKey(m)) {
            return prompt(2307, 1, "只有帮主才能任免职务");
        }
        if (kind == 0 && target == -1) {
            b.members.put(role, MEMBER);
            b.members.put(m, LEADER);
            tell(b, role, m.name + "成为了帮主");
            return prompt(2307, 0, "已将帮主移交给" + m.name);
        }
        b.members.put(m, kind == 0 ? VICE : MEMBER);
        return prompt(2307, 0, m.name + "现在是" + b.members.get(m));
    }

    /** 2308: the role leaves its guild; a leader must hand over the lead or disband first. */
    Wire.Reply leave(World.Role role) {
        Band b = role.guild;
        if (b == null || LEADER.equals(b.members.get(role))) {
            return prompt(2308, 1, b == null ? "您还没有加入帮派" : "帮主不能退出帮派,请先移交帮主或解散帮派");
        }
        b.members.remove(role);
        role.guild = null;
        tell(b, role, role.name + "退出了帮派");
        return prompt(2308, 0, "您已退出帮派" + b.name);
    }

    /** 2309: the leader disbands the guild. */
    Wire.Reply disband(World.Role role) {
        Band b = role.guild;
        if (b == null || !LEADER.equals(b.members.get(role))) {
            return prompt(2309, 1, "只有帮主才能解散帮派");
        }
        tell(b, role, "帮派" + b.name + "已解散");
        for (World.Role m : b.members.keySet()) {
            m.guild = null;
        }
        bands.remove(b);
        entrants.remove(b);
        return prompt(2309, 0, "帮派已解散");
    }

    /** 2305 (0, text): a leader or vice leader posts the guild's notice. */
    Wire.Reply notice(World.Role role, String text) {
        if (!manager(role)) {
            return prompt(2305, 1, "只有帮主和副帮主才能发布公告");
        }
        role.guild.notice = text;
        tell(role.guild, role, "帮派公告:" + text);
        return prompt(2305, 0, "公告已发布");
    }

    /** 2313: the leader raises the guild's level (more members) for silver. */
    Wire.Reply raise(GameSession session, World.Role role) {
        Band b = role.guild;
        int price = b == null ? 0 : b.level * 1000;
        String error = b == null || !LEADER.equals(b.members.get(role)) ? "只有帮主才能升级帮派"
                : role.silver < price ? "升级帮派需要" + price + "银币" : null;
        if (error != null) {
            return prompt(2313, 1, error);
        }
        role.silver -= price;
        session.send(money(role));
        b.level++;
        tell(b, role, "帮派升到了" + b.level + "级");
        return prompt(2313, 0, "帮派升到了" + b.level + "级");
    }

    /**
     * 2316, from the quick bar's guild war entry: 62307, 0, "", 0, the title, the lines
     * GuildSignupPanel lists (NicknameInfo: who may sign up, then the guilds signed up), and 0
     * when the role may sign its guild up (the panel shows the button) or 1.
     */
    Wire.Reply war(World.Role role) {
        List<String> lines = new ArrayList<String>();
        lines.add("帮主或副帮主可为本帮报名参加帮战。");
        lines.add(entrants.isEmpty() ? "尚无帮派报名。" : "已报名的帮派:");
        for (Band b : entrants) {
            lines.add(b.name);
        }
        Wire.Reply r = new Wire.Reply(62307).b(0).s("").b(0).s("帮战报名").b(lines.size());
        for (String line : lines) {
            r.s(line);
        }
        return r.b(manager(role) && !entrants.contains(role.guild) ? 0 : 1);
    }

    /** 2315, GuildSignupPanel's button: a leader or vice leader signs the guild up. */
    Wire.Reply signUp(World.Role role) {
        String error = !manager(role) ? "只有帮主和副帮主才能报名帮战"
                : entrants.contains(role.guild) ? "本帮已经报名帮战" : null;
        if (error != null) {
            return prompt(2315, 1, error);
        }
        entrants.add(role.guild);
        tell(role.guild, role, "本帮已报名参加帮战");
        return prompt(2315, 0, "帮战报名成功");
    }

    /** The role's guild name, or "". */
    static String name(World.Role role) {
        return role.guild == null ? "" : role.guild.name;
    }
}
