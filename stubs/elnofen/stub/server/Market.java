/*
 * Stand-in for the game's game server (not the real server): the auction house. Opening it
 * (3004 with action OPEN -> 63006, the shopkeeper's option), putting goods up 3001 -> 63001,
 * searching 3003 -> 63003, buying 3002 -> 63002, the role's own lots 3004 -> 63003 and a lot's
 * item 3005 -> 61708. Proceeds and goods that did not sell go to the seller by mail.
 */
package elnofen.stub.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Market {

    /** 3004 actions: the role's own lots (a page), open the auction house menu. */
    static final byte OWN = 0;
    static final byte OPEN = 1;
    static final int PAGE = 8;
    /** AuctionSellView's durations (2, 8, 24 hours). */
    static final int[] HOURS = {2, 8, 24};
    /** Silver kept for putting goods up. */
    static final int FEE = 10;

    /** Goods up for sale: the item taken from the seller's bag, its price in silver or ingots. */
    static final class Lot {
        final int id;
        final World.Role seller;
        final World.Item item;
        final int currency;
        final int price;
        final long ends;

        Lot(int id, World.Role seller, World.Item item, int currency, int price, long ends) {
            this.id = id;
            this.seller = seller;
            this.item = item;
            this.currency = currency;
            this.price = price;
            this.ends = ends;
        }
    }

    private final World world;
    private final List<Lot> lots = new ArrayList<Lot>();
    private int nextId = 1;

    Market(World world) {
        this.world = world;
    }

    /** Lots whose time ran out go back to their sellers by mail. */
    private void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Lot> it = lots.iterator(); it.hasNext();) {
            Lot l = it.next();
            if (now >= l.ends) {
                it.remove();
                List<World.Item> back = new ArrayList<World.Item>();
                back.add(l.item);
                world.mail.deliver(l.seller, l.seller, "寄拍到期", l.item.def.name + "未能售出,已退回",
                        0, 0, back);
            }
        }
    }

    private Lot lot(String id) {
        for (Lot l : lots) {
            if (String.valueOf(l.id).equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** The item of a lot by the item's own id (item info names it by it), or null. */
    World.Item item(String id) {
        for (Lot l : lots) {
            if (String.valueOf(l.item.id).equals(id)) {
                return l.item;
            }
        }
        return null;
    }

    /** 3004 (OPEN, 0): 63006, 0; the auction house menu opens. */
    Wire.Reply open() {
        return new Wire.Reply(63006).b(0);
    }

    /**
     * 3001 (bag item id, count, price, 1, duration, currency): the goods leave the bag for the
     * auction house. 63001: result, text, the role's silver.
     */
    Wire.Reply sell(World.Role role, String id, int count, int price, byte duration,
            int currency) {
        World.Item item = role.bagItem(id);
        String error = item == null || item.worn ? "拍卖物品不能为空"
                : count <= 0 || count > item.count ? "物品数量不正确"
                : price <= 0 ? "请输入拍卖价格" : currency < 0 || currency > 1 ? "价格模式不正确"
                : duration < 0 || duration >= HOURS.length ? "请选择拍卖时限"
                : role.silver < FEE ? "银币不足,寄拍需要" + FEE + "银币" : null;
        if (error != null) {
            return new Wire.Reply(63001).b(1).s(error).i(role.silver);
        }
        role.silver -= FEE;
        item.count -= count;
        if (item.count == 0) {
            role.bag.remove(item);
        }
        World.Item up = item.copy(world.nextItemId++, count);
        lots.add(new Lot(nextId++, role, up, currency, price,
                System.currentTimeMillis() + HOURS[duration] * 3600000L));
        return new Wire.Reply(63001).b(0).s(item.def.name + "×" + count + "已寄拍,保管费" + FEE + "银币")
                .i(role.silver);
    }

    /**
     * 3003 (kind 1 weapons, 2 armour, 3 goods, 4 materials; quality; level range; page;
     * currency): 63003, the lots on the page, the page and the page count.
     */
    Wire.Reply search(byte kind, byte quality, byte levels, int page, int currency) {
        expire();
        List<Lot> found = new ArrayList<Lot>();
        for (Lot l : lots) {
            int type = l.item.def.type;
            boolean fits = kind == 1 ? type == 0 : kind == 2 ? type == 3 : kind == 3
                    ? type == 1 || type == 12 : type == 2;
            if (fits && l.currency == currency && (quality <= 1) && (levels <= 1)) {
                found.add(l);
            }
        }
        return page(found, page);
    }

    /** 3004 (OWN, page): the role's lots, for ConsignmentView. */
    Wire.Reply own(World.Role role, int page) {
        expire();
        List<Lot> mine = new ArrayList<Lot>();
        for (Lot l : lots) {
            if (l.seller == role) {
                mine.add(l);
            }
        }
        return page(mine, page);
    }

    /**
     * 63003: 0, "", the lots as TaskInfo (lot id, name, icon, count, 0, price, time left,
     * currency), the page and the page count.
     */
    private Wire.Reply page(List<Lot> list, int page) {
        int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
        page = Math.max(1, Math.min(page, pages));
        List<Lot> shown = list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE));
        Wire.Reply r = new Wire.Reply(63003).b(0).s("").b(shown.size());
        long now = System.currentTimeMillis();
        for (Lot l : shown) {
            r.s(String.valueOf(l.id)).s(l.item.def.name).s(l.item.def.code).i(l.item.count).i(0)
                    .i(l.price).l(l.ends - now).i(l.currency);
        }
        return r.i(page).i(pages);
    }

    /**
     * 3002 (lot id, 1, price): the role buys the lot; the goods go to its bag and the price to
     * the seller by mail. 63002: result, text, the role's money as the attribute to set.
     */
    Wire.Reply buy(World.Role role, String id, int price) {
        expire();
        Lot l = lot(id);
        int have = l != null && l.currency == 1 ? role.ingots : role.silver;
        String error = l == null ? "该物品已被买走" : l.seller == role ? "不能购买自己的物品"
                : l.price != price ? "价格已变化" : have < l.price ? "余额不足"
                : role.bag.size() >= Items.COLUMNS * Items.ROWS ? "背包已满" : null;
        int attr = l != null && l.currency == 1 ? World.ATTR_INGOTS : World.ATTR_SILVER;
        if (error != null) {
            return new Wire.Reply(63002).b(1).s(error).b(1).i(attr).i(have);
        }
        lots.remove(l);
        if (l.currency == 1) {
            role.ingots -= l.price;
        } else {
            role.silver -= l.price;
        }
        role.bag.add(l.item);
        world.mail.deliver(l.seller, role, "拍卖所得", role.name + "买下了您的" + l.item.def.name,
                l.currency == 0 ? l.price : 0, l.currency == 1 ? l.price : 0,
                new ArrayList<World.Item>());
        return new Wire.Reply(63002).b(0).s("购买了" + l.item.def.name + "×" + l.item.count).b(1)
                .i(attr).i(l.currency == 1 ? role.ingots : role.silver);
    }

    /** 3005 (lot id): the lot's item (61708), or 60004 when it is gone. */
    Wire.Reply look(World.Role role, String id) {
        Lot l = lot(id);
        if (l == null) {
            return Guild.prompt(3005, 1, "该物品已被买走");
        }
        return Items.info(l.item);
    }
}
