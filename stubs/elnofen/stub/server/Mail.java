/*
 * Stand-in for the game's game server (not the real server): mail (MailView through
 * MapRequests): send 1771 -> 61771, list a page 1772 -> 61772, read 1773 -> 61773, take the
 * attachments 1774 -> 61774, return to sender 1775 -> 61775, delete 1776 -> 61776.
 */
package elnofen.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mail {

    static final int PAGE = 6;
    static final long KEEP_MS = 7L * 24 * 3600 * 1000;

    static final class Letter {
        final int id;
        final World.Role from;
        final String title;
        final String content;
        final int silver;
        final int ingots;
        final List<World.Item> items;
        final int paySilver;
        final long sent = System.currentTimeMillis();
        boolean read;
        boolean taken;

        Letter(int id, World.Role from, String title, String content, int silver, int ingots,
                List<World.Item> items, int paySilver) {
            this.id = id;
            this.from = from;
            this.title = title;
            this.content = content;
            this.silver = silver;
            this.ingots = ingots;
            this.items = items;
            this.paySilver = paySilver;
        }

        boolean attached() {
            return !taken && (silver > 0 || ingots > 0 || !items.isEmpty());
        }
    }

    private final World world;
    private int nextId = 1;

    Mail(World world) {
        this.world = world;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private static Wire.Reply result(int id, World.Role role, boolean ok, String text) {
        return new Wire.Reply(id).b(ok ? 0 : 1).s(text).i(role.silver).i(role.ingots);
    }

    /**
     * 1771 (recipient, title, content, silver, ingots, items "id,count;...", silver to pay on
     * taking, ingots to pay): 61771 (result, text, the sender's silver and ingots).
     */
    Wire.Reply send(World.Role role, String to, String title, String content, int silver,
            int ingots, String items, int paySilver) {
        World.Role target = world.roleNamed(to);
        if (target == null) {
            return result(61771, role, false, "收件人不存在");
        }
        if (target == role) {
            return result(61771, role, false, "不能给自己发邮件");
        }
        if (title.trim().length() == 0) {
            return result(61771, role, false, "请输入邮件标题");
        }
        if (silver < 0 || ingots < 0 || paySilver < 0 || silver > role.silver
                || ingots > role.ingots) {
            return result(61771, role, false, "附件金额不正确");
        }
        Map<World.Item, Integer> taken = new LinkedHashMap<World.Item, Integer>();
        for (String part : items.split(";")) {
            String[] f = part.split(",");
            if (f.length != 2) {
                continue;
            }
            World.Item item = role.bagItem(f[0]);
            int count = Integer.parseInt(f[1]);
            Integer before = taken.get(item);
            int total = before == null ? count : before + count;
            if (item == null || item.worn || count <= 0 || total > item.count) {
                return result(61771, role, false, "附件物品不存在");
            }
            taken.put(item, total);
        }
        List<World.Item> sent = new ArrayList<World.Item>();
        for (Map.Entry<World.Item, Integer> e : taken.entrySet()) {
            World.Item item = e.getKey();
            item.count -= e.getValue();
            if (item.count == 0) {
                role.bag.remove(item);
            }
            sent.add(new World.Item(world.nextItemId++, item.def, e.getValue()));
        }
        role.silver -= silver;
        role.ingots -= ingots;
        target.mails.add(0, new Letter(nextId++, role, title, content, silver, ingots, sent,
                paySilver));
        return result(61771, role, true, "邮件已发送给" + target.name);
    }

    /**
     * A letter that asks no payment: the auction house's proceeds and returned goods, a payment
     * for taken attachments, a returned letter.
     */
    void deliver(World.Role to, World.Role from, String title, String content, int silver,
            int ingots, List<World.Item> items) {
        to.mails.add(0, new Letter(nextId++, from, title, content, silver, ingots, items, 0));
    }

    /**
     * 61772, one page (from 1): result, page, page count, then a MapData2 per letter: id,
     * sender, title, sent, expires, 1 while attached, 1 once read, 0, 1 when taking costs
     * silver, 0.
     */
    Wire.Reply page(World.Role role, int page) {
        int pages = Math.max(1, (role.mails.size() + PAGE - 1) / PAGE);
        if (page < 1 || page > pages) {
            return new Wire.Reply(61772).b(1).i(page).i(pages).b(0);
        }
        List<Letter> list = role.mails.subList((page - 1) * PAGE,
                Math.min(role.mails.size(), page * PAGE));
        Wire.Reply r = new Wire.Reply(61772).b(0).i(page).i(pages).b(list.size());
        for (Letter l : list) {
            r.i(l.id).s(l.from.name).s(l.title).s(time(l.sent)).s(time(l.sent + KEEP_MS))
                    .b(l.attached() ? 1 : 0).b(l.read ? 1 : 0).b(0)
                    .b(l.attached() && l.paySilver > 0 ? 1 : 0).b(0);
        }
        return r;
    }

    private Letter letter(World.Role role, int id) {
        for (Letter l : role.mails) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /**
     * 1773 (letter id): 61773, sender, title, content, silver, ingots, the attached items as
     * SkillData2 (letter item id, item number, type, name, icon code: MailView shows
     * item/<code>_1.png and asks 1708 for the number, price, count), silver and ingots to pay.
     */
    Wire.Reply read(World.Role role, int id) {
        Letter l = letter(role, id);
        if (l == null) {
            return Guild.prompt(1773, 1, "邮件不存在");
        }
        l.read = true;
        List<World.Item> items = l.taken ? new ArrayList<World.Item>() : l.items;
        Wire.Reply r = new Wire.Reply(61773).s(l.from.name).s(l.title).s(l.content)
                .i(l.taken ? 0 : l.silver).i(l.taken ? 0 : l.ingots).b(items.size());
        for (World.Item i : items) {
            r.s(String.valueOf(i.id)).i(i.def.number).b(i.def.type).s(i.def.name).s(i.def.code)
                    .i(i.def.price).i(i.count);
        }
        return r.i(l.paySilver).i(0);
    }

    /** 1774 (letter id): the role takes what is attached, paying the sender what it asks. */
    Wire.Reply take(World.Role role, int id) {
        Letter l = letter(role, id);
        if (l == null || !l.attached()) {
            return result(61774, role, false, "没有可收取的附件");
        }
        if (role.silver + l.silver < l.paySilver) {
            return result(61774, role, false, "银币不足,无法付款");
        }
        role.silver += l.silver - l.paySilver;
        role.ingots += l.ingots;
        for (World.Item i : l.items) {
            world.items.add(role, i.def, i.count);
        }
        if (l.paySilver > 0) {
            deliver(l.from, role, "付款", role.name + "收取了您的邮件", l.paySilver, 0,
                    new ArrayList<World.Item>());
        }
        l.taken = true;
        return result(61774, role, true, "已收取附件");
    }

    /** 1775 (letter id): the letter goes back to its sender with what is still attached. */
    Wire.Reply giveBack(World.Role role, int id) {
        Letter l = letter(role, id);
        if (l == null) {
            return new Wire.Reply(61775).b(1).s("邮件不存在");
        }
        if (!l.attached()) {
            return new Wire.Reply(61775).b(1).s("该邮件没有附件,不能退信");
        }
        role.mails.remove(l);
        deliver(l.from, role, "退信:" + l.title, l.content, l.silver, l.ingots, l.items);
        return new Wire.Reply(61775).b(0).s("已退信");
    }

    /** 1776 (letter id): a letter without attachments left is deleted. */
    Wire.Reply delete(World.Role role, int id) {
        Letter l = letter(role, id);
        if (l == null) {
            return new Wire.Reply(61776).b(1).s("邮件不存在");
        }
        if (l.attached()) {
            return new Wire.Reply(61776).b(1).s("请先收取附件");
        }
        role.mails.remove(l);
        return new Wire.Reply(61776).b(0).s("邮件已删除");
    }
}
