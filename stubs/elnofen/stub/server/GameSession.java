/*
 * Stand-in for the game's game server (not the real server): one TCP connection of the client
 * (SocketTransport: every packet framed by its int length). Answers each request from the
 * request and the World's state, and pushes to the other players on the same map. A role whose
 * connection dropped stays in the world a while, and a new connection with the account's session
 * id carries on with it.
 */
package elnofen.stub.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class GameSession extends Thread {

    /** How long a role stays in the world after its connection dropped. */
    private static final long KEEP_MS = 60000;

    private final World world;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private String session = "";
    private int sequence;
    private World.Account account;
    /** The role in the world, set by 1203 (enter); null before. */
    World.Role role;

    GameSession(World world, Socket socket, InputStream in) throws IOException {
        super("stub-game-" + socket.getPort());
        setDaemon(true);
        this.world = world;
        this.socket = socket;
        this.in = new DataInputStream(in);
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] packet = new byte[in.readInt()];
                in.readFully(packet);
                Wire.Request req = new Wire.Request(packet);
                synchronized (world) {
                    sequence = req.sequence;
                    if (account == null) {
                        account = world.byToken(req.session);
                        // The role list and the quick start begin afresh; anything else goes on.
                        if (account != null && req.id != 1201 && req.id != 1222) {
                            resume(req.session);
                        }
                    }
                    handle(req);
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            // connection reset or closed by stop()
        } finally {
            close();
            if (!world.timer.isShutdown()) {
                world.timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (world) {
                            leaveWorld();
                        }
                    }
                }, KEEP_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Carries on with the account's role in the world, whose connection dropped. */
    private void resume(String token) {
        for (GameSession old : world.online.values()) {
            if (old.account == account) {
                role = old.role;
                session = token;
                world.online.put(role.id, this);
                old.close();
                return;
            }
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /** Sends the reply; null means the request has no answer to this role. */
    void send(Wire.Reply reply) {
        if (reply == null) {
            return;
        }
        try {
            write(reply.frame(session, sequence));
        } catch (IOException e) {
            close();
        }
    }

    private void write(byte[] frame) throws IOException {
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private void handle(Wire.Request req) throws IOException {
        switch (req.id) {
        case 1005:
            // Heartbeat: the server time (sent back with skill casts) and the role's ingots; a
            // role in the world may sit down to meditate (Rewards).
            send(new Wire.Reply(61005).l(System.currentTimeMillis())
                    .i(role == null ? 0 : role.ingots));
            if (role != null && world.online.get(role.id) == this) {
                world.rewards.heartbeat(this, role);
            }
            break;
        case 1102:
        case 1104:
            // The login after a phone call (NetGameActivity.sendLogin) and the server list it
            // asks for then, as frames on the login port.
            write(new LoginService(world).answer(req));
            break;
        case 1201:
            roleList(req.in.readUTF(), req.in.readUTF());
            break;
        case 1202:
            createRole(req);
            break;
        case 1203:
            enter(req.in.readInt(), req.in.readUTF());
            break;
        case 1206:
            deleteRole(req.in.readInt());
            break;
        case 1207:
            // Leaving the world (to the menu, or to another role).
            leaveWorld();
            role = null;
            send(new Wire.Reply(61207).b(0).s("").s(""));
            break;
        case 1222:
            // After a quick start the login server's session id names the new account.
            send(account == null ? new Wire.Reply(61222).b(1).s("登录已失效,请重新登录").s("")
                    : new Wire.Reply(61222).b(0).s(account.name).s(account.token));
            break;
        case 1301:
            enterMap(req);
            break;
        case 1302:
            move(req);
            break;
        case 1320: {
            // Also sent as 0 by a tap on the minimap: a living role gets 61318 (0, "", "", "", no
            // parts), which opens its local map.
            byte full = req.in.readByte();
            if (role != null && (full == 1 || role.hp <= 0)) {
                String error = world.combat.revive(this, role, full);
                if (error != null) {
                    prompt(req.id, error);
                } else {
                    send(Skills.items(role));
                }
            } else if (role != null) {
                send(new Wire.Reply(61318).b(0).s("").s("").s("").b(0));
            }
            break;
        }
        case 1307:
            if (role != null) {
                String error = world.combat.attack(this, role, req.in.readUTF());
                if (error != null) {
                    prompt(req.id, error);
                }
            }
            break;
        default:
            if (role != null) {
                inWorld(req);
            }
            break;
        }
    }

    /**
     * Requests of a role in the world: shop, mall and exchange shop, bag, mail, chat, relations,
     * teams, rank lists, NPC talk and tasks, skills, routes, gathering, trade, guilds and the guild
     * war, the auction house, enhancing and making goods, activation codes, recharge, titles, the
     * quick bar's gift and the level reward, the quiz, duels, the tower. A text left in prompt
     * goes back in 60004.
     */
    private void inWorld(Wire.Request req) throws IOException {
        Social social = world.social;
        Items items = world.items;
        Mail mail = world.mail;
        String prompt = null;
        switch (req.id) {
        case 1209: {
            // Renaming the role (RenameRoleDialog): 61209, result, text, role id, new name.
            int id = req.in.readInt();
            String name = req.in.readUTF();
            String error = id != role.id ? "角色不存在" : world.rename(role, name);
            send(new Wire.Reply(61209).b(error == null ? 0 : 1)
                    .s(error == null ? "改名成功" : error).i(role.id).s(role.name));
            break;
        }
        case 1210:
            req.in.readByte();
            send(world.skills.bind(role, req.in.readUTF(), req.in.readUTF()));
            break;
        case 1212:
            send(world.rewards.endMeditation(this, role));
            break;
        case 1215:
            send(Records.profile(world.roles.get(req.in.readInt())));
            break;
        case 1216:
            send(world.titles.list(role));
            break;
        case 1217:
            send(world.titles.use(role, req.in.readByte(), req.in.readUTF()));
            break;
        case 1219:
            send(world.quests.daily(role));
            break;
        case 1221:
            send(world.rewards.gift(this, role));
            break;
        case 1224:
            send(world.rewards.pills());
            break;
        case 1226:
            world.rewards.claim(this, role, req.in.readUTF(), req.in.readUTF(), req.in.readUTF());
            break;
        case 1305:
            send(world.quests.route(role, req.in.readByte(), req.in.readUTF()));
            break;
        case 1309:
            send(world.skills.list(role));
            break;
        case 1310:
            world.skills.learn(this, role, req.in.readUTF());
            break;
        case 1315: {
            byte kind = req.in.readByte();
            prompt = world.combat.challenge(this, role, kind, req.in.readInt());
            if (prompt == null && kind == Combat.DUEL) {
                prompt = "切磋邀请已发出";
            }
            break;
        }
        case 1316:
            req.in.readByte();
            req.in.readUTF();
            req.in.readByte();
            world.combat.duel(this, role, req.in.readInt());
            break;
        case 1319:
            send(world.skills.learned(role, req.in.readByte()));
            break;
        case 1321:
            // The notice board: who is online now.
            send(new Wire.Reply(61321).s("欢迎来到测试服!当前在线" + world.online() + "人。"));
            break;
        case 1322:
            send(world.tower.list(role));
            break;
        case 1324:
            send(world.tower.reset(role, req.in.readUTF()));
            break;
        case 1311:
            send(world.quests.mapNpcs(req.in.readUTF()));
            break;
        case 1332: {
            byte action = req.in.readByte();
            String npc = req.in.readUTF();
            req.in.readUTF();
            req.in.readUTF();
            world.tower.request(this, role, action, npc, req.in.readInt());
            break;
        }
        case 1411:
            send(world.quests.answer(this, role, req.in.readUTF(), req.in.readUTF(),
                    req.in.readUTF()));
            break;
        case 1412:
            send(world.quests.list(role, req.in.readByte()));
            break;
        case 1413:
            send(world.quests.endTalk());
            break;
        case 1707:
            // Sorting the bag (also asked by the quick bar panel for its goods): 61702.
            req.in.readByte();
            send(items.sort(role, req.in.readByte()));
            break;
        case 1708:
            send(items.look(role, req.in.readUTF(), req.in.readUTF()));
            break;
        case 1709:
            send(items.move(role, req.in.readUTF(), req.in.readByte(), req.in.readByte()));
            break;
        case 1714:
            send(items.cooldown(req.in.readUTF()));
            break;
        case 1715: {
            String token = req.in.readUTF();
            send(items.exchangeShop(token, req.in.readByte(), req.in.readByte(),
                    req.in.readByte()));
            break;
        }
        case 1716: {
            String token = req.in.readUTF();
            send(items.exchange(role, token, req.in.readInt(), req.in.readByte()));
            break;
        }
        case 1717: {
            byte times = req.in.readByte();
            String first = req.in.readUTF();
            byte firstCount = req.in.readByte();
            send(world.forge.synthesise(role, times, first, firstCount, req.in.readUTF(),
                    req.in.readByte()));
            break;
        }
        case 1751:
            send(world.trade.ask(role, req.in.readInt()));
            break;
        case 1753:
            send(world.trade.answer(role, req.in.readInt(), req.in.readByte()));
            break;
        case 1755:
            req.in.readInt();
            send(world.trade.offer(role, req.in.readUTF()));
            break;
        case 1756:
            send(world.trade.confirm(role));
            break;
        case 1757:
            world.trade.close(role, req.in.readByte());
            break;
        case 1760:
            send(world.forge.recipe(role, req.in.readUTF()));
            break;
        case 1761:
            send(world.forge.make(role, req.in.readUTF()));
            break;
        case 1762: {
            String equip = req.in.readUTF();
            world.forge.wash(this, role, equip, req.in.readUTF(), req.in.readByte());
            break;
        }
        case 1765: {
            String equip = req.in.readUTF();
            send(world.forge.washTerms(role, equip, req.in.readByte(), req.in.readByte()));
            break;
        }
        case 1767:
            send(world.forge.refine(role, req.in.readUTF()));
            break;
        case 2001: {
            String equip = req.in.readUTF();
            send(world.forge.terms(role, equip, req.in.readUTF()));
            break;
        }
        case 2002: {
            String equip = req.in.readUTF();
            world.forge.enhance(this, role, equip, req.in.readUTF());
            break;
        }
        case 2011: {
            byte deed = req.in.readByte();
            byte act = req.in.readByte();
            String equip = req.in.readUTF();
            String tool = req.in.readUTF();
            send(act == 0 ? world.forge.socketTerms(role, deed, equip, tool)
                    : world.forge.socket(role, deed, equip, tool, req.in.readInt()));
            break;
        }
        case 1701:
            send(items.shop(req.in.readUTF()));
            break;
        case 1702:
            send(items.bag(role, req.in.readByte(), req.in.readByte()));
            break;
        case 1703:
            send(items.trade(role, req.in.readByte(), req.in.readUTF(), req.in.readUTF(),
                    req.in.readByte()));
            send(Skills.items(role));
            break;
        case 1704:
            send(items.use(role, req.in.readUTF()));
            send(Skills.items(role));
            break;
        case 1766:
            send(items.rating(role, req.in.readByte(), req.in.readUTF()));
            break;
        case 1771:
            send(mail.send(role, req.in.readUTF(), req.in.readUTF(), req.in.readUTF(),
                    req.in.readInt(), req.in.readInt(), req.in.readUTF(), req.in.readInt()));
            break;
        case 1772:
            send(mail.page(role, req.in.readInt()));
            break;
        case 1773:
            send(mail.read(role, req.in.readInt()));
            break;
        case 1774:
            send(mail.take(role, req.in.readInt()));
            break;
        case 1775:
            send(mail.giveBack(role, req.in.readInt()));
            break;
        case 1776:
            send(mail.delete(role, req.in.readInt()));
            break;
        case 1801:
            prompt = social.chat(this, role, req.in.readByte(), req.in.readInt(),
                    req.in.readUTF());
            break;
        case 1901:
            send(social.relate(role, req.in.readByte(), req.in.readByte(), req.in.readUTF(),
                    req.in.readInt()));
            break;
        case 1902:
            send(social.relations(role, req.in.readByte()));
            break;
        case 2201:
            send(Social.teamInfo(role.team, 0, ""));
            break;
        case 2202:
            prompt = social.invite(role, req.in.readInt());
            if (prompt == null) {
                prompt = "邀请已发出";
            }
            break;
        case 2203:
            req.in.readByte();
            prompt = social.join(role, req.in.readInt());
            break;
        case 2204:
            prompt = social.appoint(role, req.in.readInt());
            break;
        case 2205:
            prompt = social.kick(role, req.in.readInt());
            break;
        case 2206:
            prompt = social.disband(role);
            break;
        case 2207:
            prompt = social.leave(role);
            break;
        case 2401:
            send(world.ranks(req.in.readByte()));
            break;
        case 2301:
            send(world.guild.found(this, role, req.in.readUTF(), req.in.readUTF()));
            break;
        case 2302:
            send(world.guild.invite(role, req.in.readUTF()));
            break;
        case 2303:
            send(world.guild.answer(role, req.in.readByte(), req.in.readByte(), req.in.readInt()));
            break;
        case 2304:
            send(world.guild.kick(role, req.in.readInt()));
            break;
        case 2305:
            req.in.readByte();
            send(world.guild.notice(role, req.in.readUTF()));
            break;
        case 2307:
            send(world.guild.rank(role, req.in.readByte(), req.in.readByte(), req.in.readInt()));
            break;
        case 2308:
            send(world.guild.leave(role));
            break;
        case 2309:
            send(world.guild.disband(role));
            break;
        case 2310:
            send(world.guild.view(this, role, req.in.readByte(), req.in.readUTF(),
                    req.in.readUTF()));
            break;
        case 2311:
            send(world.guild.apply(role, req.in.readInt()));
            break;
        case 2313:
            send(world.guild.raise(this, role));
            break;
        case 2315:
            send(world.guild.signUp(role));
            break;
        case 2316:
            send(world.guild.war(role));
            break;
        case 2402: {
            // A setting of SettingsPage: kept with the role, echoed back (62402).
            String key = req.in.readUTF();
            String value = req.in.readUTF();
            role.settings.put(key, value);
            send(new Wire.Reply(62402).b(0).s("").s(key).s(value));
            break;
        }
        case 2403:
            prompt = "已收到您的反馈:" + req.in.readUTF();
            break;
        case 2501:
            send(world.quiz.offer(role));
            break;
        case 2502: {
            int id = req.in.readInt();
            req.in.readInt();
            send(world.quiz.answer(role, id, req.in.readByte()));
            break;
        }
        case 2503:
            // The shopkeeper's option opens the activation code box (62503: 0, title, batch, text).
            send(new Wire.Reply(62503).b(0).s("激活码").i(1).s("请输入激活码领取礼包").s(""));
            break;
        case 2504:
            // Activation codes: this stand-in knows none, so every code is refused.
            req.in.readInt();
            prompt = "激活码无效:" + req.in.readUTF();
            break;
        case 2505:
            send(world.quests.talk(role, req.in.readUTF()));
            break;
        case 2506:
            world.quests.gather(this, role, req.in.readUTF());
            break;
        case 2601:
            send(items.mall(req.in.readByte(), req.in.readByte(), req.in.readByte()));
            break;
        case 3001: {
            String item = req.in.readUTF();
            int count = req.in.readInt();
            int price = req.in.readInt();
            req.in.readInt();
            byte duration = req.in.readByte();
            send(world.market.sell(role, item, count, price, duration, req.in.readInt()));
            break;
        }
        case 3002: {
            String lot = req.in.readUTF();
            req.in.readByte();
            send(world.market.buy(role, lot, req.in.readInt()));
            break;
        }
        case 3003:
            send(world.market.search(req.in.readByte(), req.in.readByte(), req.in.readByte(),
                    req.in.readInt(), req.in.readInt()));
            break;
        case 3004: {
            byte action = req.in.readByte();
            send(action == Market.OPEN ? world.market.open()
                    : world.market.own(role, req.in.readInt()));
            break;
        }
        case 3005:
            send(world.market.look(role, req.in.readUTF()));
            break;
        case 3101: {
            // The charge list (快速充值): the world's price list, an entry per currency it sells
            // (channel, item, title, the fees in yuan and what each buys, '#'-separated, the
            // rate). A list only: each payment is refused where it is made (3102 below, the UC
            // SDK, the web cashier) and nothing is credited.
            String[][] currencies = { { "ingot", "元宝", "10" }, { "silver", "银两", "1000" } };
            Wire.Reply list = new Wire.Reply(63101).b(0).s("").b(currencies.length);
            for (String[] c : currencies) {
                int rate = Integer.parseInt(c[2]);
                String fees = "";
                String buys = "";
                for (int fee : new int[] { 10, 50, 100 }) {
                    fees += "#" + fee;
                    buys += "#" + fee + "元=" + fee * rate + c[1];
                }
                list.s("1").s(c[0]).s("充值").s(fees.substring(1)).s(buys.substring(1))
                        .s("1元=" + rate + c[1]).s("");
            }
            send(list);
            break;
        }
        case 3102:
            // A purchase is never completed here: nothing is credited.
            prompt = "充值未开放,订单未生效,未到账任何元宝";
            break;
        default:
            break;
        }
        if (prompt != null) {
            prompt(req.id, prompt);
        }
    }

    /** 60004 kind 0 (Guild.prompt): the screen listening to PromptHandler shows the text. */
    void prompt(int request, String text) {
        send(Guild.prompt(request, 0, text));
    }

    // ---- login path ----

    /**
     * 1201 (account, token from the login server's 61102): 61201, the account's roles (0, "",
     * count, then id, name, level, body parts, race, 0), or 1 and the reason.
     */
    private void roleList(String user, String token) {
        World.Account a = world.byToken(token);
        if (a == null || !a.name.equals(user)) {
            send(new Wire.Reply(61201).b(1).s("登录已失效,请重新登录").b(0));
            return;
        }
        account = a;
        session = a.token;
        sendRoles();
    }

    private void sendRoles() {
        List<World.Role> list = world.rolesOf(account.name);
        Wire.Reply r = new Wire.Reply(61201).b(0).s("").b(list.size());
        for (World.Role x : list) {
            r.i(x.id).s(x.name).i(x.level).s(x.sprite()).b(x.job).b(0);
        }
        send(r);
    }

    /** 1202 (account, name, 0, job, flag, key): the new role list, or 61201 with the reason. */
    private void createRole(Wire.Request req) throws IOException {
        req.in.readUTF();
        String name = req.in.readUTF();
        req.in.readByte();
        byte job = req.in.readByte();
        String error = account == null ? "登录已失效,请重新登录"
                : world.createRole(account.name, name, job);
        if (error != null) {
            send(new Wire.Reply(61201).b(1).s(error).b(0));
        } else {
            sendRoles();
        }
    }

    /**
     * 1206 (role id, 0) before entering: 61206 (0 deleted or 1, text). In the world the same
     * request reports a finished guide step (GuidePanel), which needs no answer.
     */
    private void deleteRole(int id) {
        if (role != null) {
            return;
        }
        boolean ok = account != null && world.deleteRole(account.name, id);
        send(new Wire.Reply(61206).b(ok ? 0 : 1).s(ok ? "角色已删除" : "角色不存在"));
    }

    /** 1203 (role id, token): 61203 (0, "", the role as SaveData), or 1 and the reason. */
    private void enter(int id, String token) {
        World.Role r = world.roles.get(id);
        if (account == null || r == null || !r.account.equals(account.name)
                || !token.equals(account.token)) {
            send(new Wire.Reply(61203).b(1).s("角色不存在"));
            return;
        }
        GameSession old = world.online.get(id);
        if (old != null && old != this) {
            old.leaveWorld();
            old.close();
        }
        role = r;
        if (r.hp <= 0) {
            // A role that left the world dead comes back weakly revived in town.
            World.MapDef town = world.maps.get("town");
            r.hp = Math.max(1, r.maxHp() / 10);
            r.mapId = town.id;
            r.x = town.spawnX;
            r.y = town.spawnY;
        }
        Wire.Reply reply = new Wire.Reply(61203).b(0).s("");
        Records.saveData(reply, r, world);
        send(reply);
    }

    // ---- world ----

    /**
     * 1301 (CharacterInfoPacket: map id, map file, x, y, facing, client position flag, mode,
     * value). The first one after 1203 puts the role on its saved map; later ones change map
     * through a teleporter of the current map, or anywhere in mode 2 (a route's last step); mode
     * 4 from a dead role is the weak revival.
     */
    private void enterMap(Wire.Request req) throws IOException {
        String mapId = req.in.readUTF();
        req.in.readUTF();
        short x = req.in.readShort();
        short y = req.in.readShort();
        req.in.readByte();
        req.in.readBoolean();
        byte mode = req.in.readByte();
        World.MapDef target = world.maps.get(mapId);
        if (role == null || target == null) {
            send(new Wire.Reply(61301).b(1).s("地图不存在"));
            return;
        }
        World.MapDef current = world.maps.get(role.mapId);
        boolean entering = world.online.get(role.id) != this;
        if (!entering && mode == 4 && role.hp <= 0) {
            // The death dialog's weak revival (AvatarSprite.playSpecialEffect).
            world.combat.revive(this, role, (byte) 0);
            return;
        }
        if (entering) {
            target = current;
        } else if (target != current || mode == 2) {
            World.Gate gate = null;
            for (World.Gate g : current.gates) {
                if (g.target == target) {
                    gate = g;
                }
            }
            if (mode == 2) {
                role.x = x;
                role.y = y;
            } else if (gate != null) {
                role.x = gate.targetX;
                role.y = gate.targetY;
            } else {
                send(new Wire.Reply(61301).b(1).s("无法前往该地图"));
                return;
            }
            broadcastLeave();
        }
        role.mapId = target.id;
        world.online.put(role.id, this);
        sendScene();
        if (entering) {
            world.rewards.entered(this, role);
        }
    }

    /** 61301, the role's map with the others on it; they see the role appear (71303). */
    void sendScene() {
        List<GameSession> others = world.onMap(role.mapId, this);
        List<World.Role> roles = new ArrayList<World.Role>();
        for (GameSession s : others) {
            roles.add(s.role);
        }
        Wire.Reply reply = new Wire.Reply(61301).b(0).s("");
        Records.scene(reply, world, world.maps.get(role.mapId), role, roles);
        send(reply);
        for (GameSession s : others) {
            s.send(appear(role, world.titles.shown(role), 0));
        }
    }

    /**
     * 1302 (b code, S steps "x,y,facing,state,dir;...", S extra, S map id, S map file): the role
     * stands at the last step; the other players on the map get the steps in 71302. A step still
     * walked on the map the role has just left is dropped.
     */
    private void move(Wire.Request req) throws IOException {
        byte code = req.in.readByte();
        String steps = req.in.readUTF();
        String extra = req.in.readUTF();
        if (role == null || world.online.get(role.id) != this
                || !req.in.readUTF().equals(role.mapId)) {
            return;
        }
        String[] list = steps.split(";");
        String[] last = list[list.length - 1].split(",");
        if (last.length >= 2) {
            role.x = Short.parseShort(last[0]);
            role.y = Short.parseShort(last[1]);
        }
        if (last.length >= 5 && last[4].length() > 0) {
            role.dir = Byte.parseByte(last[4]);
        }
        world.rewards.walked(this, role);
        Wire.Reply push = new Wire.Reply(71302).b(code).s(String.valueOf(role.id)).b(0)
                .i(role.level).s(steps).s(extra).s(role.mapId);
        for (GameSession s : world.onMap(role.mapId, this)) {
            s.send(push);
        }
    }

    /**
     * 71303, a player appearing (mode 0) or leaving (mode 1): mode, id, name, level, body parts
     * (GameScreen builds the avatar from them), job, sex, the title shown over it, max HP, max MP,
     * HP, MP, VIP, index, state, position (body parts, "", x, y, facing), three unit-data lists,
     * titles, PK value.
     */
    static Wire.Reply appear(World.Role r, String title, int mode) {
        Wire.Reply push = new Wire.Reply(71303).b(mode).i(r.id).s(r.name).i(r.level).s(r.sprite())
                .b(r.job).b(0).s(title).i(r.maxHp()).i(r.maxMp()).i(r.hp).i(r.mp).b(0).b(0)
                .b(r.hp > 0 ? 0 : 4);
        Records.visual(push, r.sprite(), "", r.x, r.y, r.dir);
        return push.b(0).b(0).b(0).b(0).i(0);
    }

    private void broadcastLeave() {
        if (role != null && world.online.get(role.id) == this) {
            for (GameSession s : world.onMap(role.mapId, this)) {
                s.send(appear(role, "", 1));
            }
        }
    }

    private void leaveWorld() {
        if (role != null && world.online.get(role.id) == this) {
            broadcastLeave();
            world.online.remove(role.id);
            if (role.team != null) {
                world.social.leave(role);
            }
            world.trade.left(role);
        }
    }
}
