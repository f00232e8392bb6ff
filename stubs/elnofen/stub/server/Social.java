/*
 * Stand-in for the game's game server (not the real server): chat (1801 -> 71801; the guild
 * channel reaches the guild's members), friends and 仇家 (1901, 1902 -> 61902) and teams
 * (2201-2207 -> 62201, 62202), kept in World.
 */
package elnofen.stub.server;

import java.util.ArrayList;
import java.util.List;

final class Social {

    /** Chat message types (ChatView.toMessageType), also the channel of 71801. */
    static final byte PRIVATE = 0;
    static final byte TEAM = 1;
    static final byte LOCAL = 2;
    static final byte GUILD = 3;
    static final byte WORLD = 4;
    static final byte SYSTEM = 5;
    /** Relation types of RelationDialog's tabs: friends, and 仇家 that only Combat fills. */
    static final byte FRIENDS = 0;
    static final byte ENEMIES = 3;

    private final World world;

    Social(World world) {
        this.world = world;
    }

    // ---- chat ----

    /**
     * 1801 (type, recipient id for private chat, text): 71801 to whom the type reaches (channel,
     * mode 0, the sender's id and name, which ChatView's line menu answers and the speech bubble
     * finds, "name: text"). Null when sent; else the reason shown to the sender.
     */
    String chat(GameSession from, World.Role role, byte type, int recipient, String text) {
        if (text.trim().length() == 0) {
            return "不能发送空消息";
        }
        List<GameSession> to = new ArrayList<GameSession>();
        switch (type) {
        case PRIVATE: {
            GameSession other = world.online.get(recipient);
            if (other == null) {
                return "对方不在线";
            }
            to.add(other);
            if (other != from) {
                to.add(from);
            }
            break;
        }
        case TEAM:
            if (role.team == null) {
                return "您还没有队伍";
            }
            for (World.Role m : role.team.members) {
                GameSession s = world.online.get(m.id);
                if (s != null) {
                    to.add(s);
                }
            }
            break;
        case LOCAL:
            to.addAll(world.onMap(role.mapId, null));
            break;
        case WORLD:
            to.addAll(world.online.values());
            break;
        case GUILD:
            if (role.guild == null) {
                return "您还没有加入帮派";
            }
            for (World.Role m : role.guild.members.keySet()) {
                GameSession s = world.online.get(m.id);
                if (s != null) {
                    to.add(s);
                }
            }
            break;
        default:
            return "不能在该频道发言";
        }
        Wire.Reply push = new Wire.Reply(71801).b(type).b(0).s(String.valueOf(role.id)).s(role.name)
                .s(role.name + ": " + text);
        for (GameSession s : to) {
            s.send(push);
        }
        return null;
    }

    // ---- relations ----

    /**
     * 61902, one relation list: type, 0, count, then per role id, name, 0 online or 1 not
     * (RelationDialog's {"在线", "离线"}), level, "", job, 0, 0.
     */
    Wire.Reply relations(World.Role role, byte type) {
        List<World.Role> list = new ArrayList<World.Role>();
        for (Integer id : role.relation(type)) {
            World.Role r = world.roles.get(id);
            if (r != null) {
                list.add(r);
            }
        }
        Wire.Reply reply = new Wire.Reply(61902).b(type).b(0).i(list.size());
        for (World.Role r : list) {
            reply.i(r.id).s(r.name).b(world.online.containsKey(r.id) ? 0 : 1).i(r.level).s("")
                    .b(r.job).b(0).i(0);
        }
        return reply;
    }

    /**
     * 1901 (operation 0 add a friend or 1 remove, relation type, name, id). Answered by 60004 with
     * dialog type 5, which makes an open RelationDialog ask for its list again when kind is 0.
     */
    Wire.Reply relate(World.Role role, byte op, byte type, String name, int id) {
        World.Role other = world.roles.get(id);
        if (other == null) {
            other = world.roleNamed(name);
        }
        String text;
        boolean ok = false;
        if (type != FRIENDS && (op == 0 || type != ENEMIES)) {
            text = "无效的关系";
        } else if (other == null) {
            text = "该玩家不存在";
        } else if (other == role) {
            text = "不能对自己操作";
        } else if (op == 0) {
            ok = role.relation(type).add(other.id);
            text = ok ? "已将" + other.name + "加为好友" : other.name + "已经是您的好友";
        } else if (role.relation(type).remove(other.id)) {
            text = "已将" + other.name + "删除";
            ok = true;
        } else {
            text = other.name + "不在列表中";
        }
        return new Wire.Reply(60004).i(1901).b(ok ? 0 : 1).b(5).s(text);
    }

    // ---- teams ----

    /**
     * 62201, the team as one member sees it: result (0 keep, 2 cleared), message, tip, phase 0,
     * then per member: 0 leader or 1, 0, id, name, level, job, HP, MP, max HP, max MP.
     */
    static Wire.Reply teamInfo(World.Team team, int result, String message) {
        List<World.Role> members = team == null || result == 2 ? new ArrayList<World.Role>()
                : team.members;
        Wire.Reply reply = new Wire.Reply(62201).b(result).s(message).s("").b(0)
                .b(members.size());
        for (int i = 0; i < members.size(); i++) {
            World.Role m = members.get(i);
            reply.b(i == 0 ? 0 : 1).b(0).i(m.id).s(m.name).s(String.valueOf(m.level))
                    .s(String.valueOf(m.job)).i(m.hp).i(m.mp).i(m.maxHp()).i(m.maxMp());
        }
        return reply;
    }

    private void sendTeam(World.Team team, String message) {
        for (World.Role m : team.members) {
            GameSession s = world.online.get(m.id);
            if (s != null) {
                s.send(teamInfo(team, 0, message));
            }
        }
    }

    private void cleared(World.Role role, String message) {
        role.team = null;
        GameSession s = world.online.get(role.id);
        if (s != null) {
            s.send(teamInfo(null, 2, message));
        }
    }

    /** 2202 (role id): the invitee gets 62202 (inviter id, title, text) to accept or refuse. */
    String invite(World.Role role, int id) {
        GameSession other = world.online.get(id);
        if (other == null) {
            return "对方不在线";
        }
        if (other.role == role) {
            return "不能邀请自己";
        }
        if (other.role.team != null) {
            return other.role.name + "已经有队伍了";
        }
        if (role.team != null && role.team.leader() != role) {
            return "只有队长才能邀请";
        }
        if (role.team != null && role.team.members.size() >= 4) {
            return "队伍已满";
        }
        other.send(new Wire.Reply(62202).i(role.id).s(role.name).s("邀请您加入队伍"));
        return null;
    }

    /** 2203 (0, inviter id): the role accepts an invitation and joins the inviter's team. */
    String join(World.Role role, int inviterId) {
        World.Role inviter = world.roles.get(inviterId);
        if (inviter == null || world.online.get(inviterId) == null) {
            return "对方不在线";
        }
        if (role.team != null) {
            return "您已经有队伍了";
        }
        if (inviter.team == null) {
            inviter.team = new World.Team();
            inviter.team.members.add(inviter);
        } else if (inviter.team.members.size() >= 4) {
            return "队伍已满";
        }
        role.team = inviter.team;
        role.team.members.add(role);
        sendTeam(role.team, role.name + "加入了队伍");
        return null;
    }

    /** 2204 (member id, 0): the leader hands the lead to a member. */
    String appoint(World.Role role, int id) {
        World.Team team = role.team;
        World.Role other = world.roles.get(id);
        if (team == null || team.leader() != role) {
            return "只有队长才能任命";
        }
        if (other == null || other.team != team || other == role) {
            return "该玩家不在队伍中";
        }
        team.members.remove(other);
        team.members.add(0, other);
        sendTeam(team, other.name + "成为了队长");
        return null;
    }

    /** 2205 (member id, ""): the leader asks a member to leave. */
    String kick(World.Role role, int id) {
        World.Team team = role.team;
        World.Role other = world.roles.get(id);
        if (team == null || team.leader() != role) {
            return "只有队长才能请离队员";
        }
        if (other == null || other.team != team || other == role) {
            return "该玩家不在队伍中";
        }
        team.members.remove(other);
        cleared(other, "您已被请离队伍");
        afterLeave(team, other.name + "离开了队伍");
        return null;
    }

    /** 2206 (""): the leader disbands the team. */
    String disband(World.Role role) {
        World.Team team = role.team;
        if (team == null || team.leader() != role) {
            return "只有队长才能解散队伍";
        }
        for (World.Role m : new ArrayList<World.Role>(team.members)) {
            cleared(m, "队伍已解散");
        }
        return null;
    }

    /** 2207 (""), also when the role leaves the world: the role leaves its team. */
    String leave(World.Role role) {
        World.Team team = role.team;
        if (team == null) {
            return "您还没有队伍";
        }
        team.members.remove(role);
        cleared(role, "您已离开队伍");
        afterLeave(team, role.name + "离开了队伍");
        return null;
    }

    private void afterLeave(World.Team team, String message) {
        if (team.members.size() == 1) {
            cleared(team.members.get(0), "队伍已解散");
        } else if (!team.members.isEmpty()) {
            sendTeam(team, message);
        }
    }
}
