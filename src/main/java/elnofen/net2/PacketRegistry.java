/*
 * Builds the fixed table that NetClient uses to decode incoming traffic. Each command id, stored
 * as its decimal string, maps to one handler instance, which NetClient.dispatchPacket clones for
 * each packet. The table is filled once in the constructor and shared by reference through
 * getHandlers. Lookups must therefore use String.valueOf of the int id: a received 61212 becomes
 * "61212", its AccountStatusHandler is cloned, and handlePacket(61212, body) runs.
 * NetClient.readPacket rejects an id with no entry before reading the rest of the header.
 */
package elnofen.net2;

import elnofen.net.handler.AccountInfoExtHandler;
import elnofen.net.handler.AccountInfoHandler;
import elnofen.net.handler.AccountInfoHandler2;
import elnofen.net.handler.AccountInfoHandler3;
import elnofen.net.handler.AccountInfoPacket;
import elnofen.net.handler.AccountInfoReader;
import elnofen.net.handler.AccountInfoReader2;
import elnofen.net.handler.AccountStatusHandler;
import elnofen.net.handler.BagListReader;
import elnofen.net.handler.BuffListHandler;
import elnofen.net.handler.BuffListReader;
import elnofen.net.handler.ByteReplyHandler;
import elnofen.net.handler.ByteStatusHandler;
import elnofen.net.handler.CharacterInfoHandler;
import elnofen.net.handler.CharacterListReader;
import elnofen.net.handler.CharacterStatsReader;
import elnofen.net.handler.ChatNoticeHandler;
import elnofen.net.handler.EquipListPacket;
import elnofen.net.handler.EquipPacket;
import elnofen.net.handler.ExtraInfoHandler;
import elnofen.net.handler.FieldCoordPacket;
import elnofen.net.handler.FieldDetailPacket;
import elnofen.net.handler.FieldFlagPacket;
import elnofen.net.handler.FieldListPacket;
import elnofen.net.handler.FieldNamePacket;
import elnofen.net.handler.FieldStatePacket;
import elnofen.net.handler.FieldStatsPacket;
import elnofen.net.handler.FlagHandler;
import elnofen.net.handler.FriendListHandler;
import elnofen.net.handler.FriendListPacket;
import elnofen.net.handler.GameStatusHandler;
import elnofen.net.handler.GuildInfoHandler;
import elnofen.net.handler.GuildInfoReader;
import elnofen.net.handler.GuildReader;
import elnofen.net.handler.HeroStateReader;
import elnofen.net.handler.IngotUpdatePacket;
import elnofen.net.handler.IntReplyHandler;
import elnofen.net.handler.InventoryHandler;
import elnofen.net.handler.InventoryReader;
import elnofen.net.handler.ItemBagPacket;
import elnofen.net.handler.ItemEquipReply;
import elnofen.net.handler.ItemInfoHandler;
import elnofen.net.handler.ItemListHandler;
import elnofen.net.handler.ItemListHandler2;
import elnofen.net.handler.ItemListHandler3;
import elnofen.net.handler.ItemListPacket;
import elnofen.net.handler.ItemListPacket2;
import elnofen.net.handler.ItemListReader;
import elnofen.net.handler.ItemListReader2;
import elnofen.net.handler.ItemListReader3;
import elnofen.net.handler.ItemTreeHandler;
import elnofen.net.handler.LevelReader;
import elnofen.net.handler.ListReplyHandler;
import elnofen.net.handler.LoginInfoHandler;
import elnofen.net.handler.LoginResultReader;
import elnofen.net.handler.MailHeaderReader;
import elnofen.net.handler.MapInfoHandler;
import elnofen.net.handler.MapInfoHandler2;
import elnofen.net.handler.MonsterListPacket;
import elnofen.net.handler.MonsterListReply;
import elnofen.net.handler.NameReader;
import elnofen.net.handler.NameUpdateHandler;
import elnofen.net.handler.NicknameHandler;
import elnofen.net.handler.NoticePacket;
import elnofen.net.handler.NpcInfoPacket;
import elnofen.net.handler.PlayerAttrPacket;
import elnofen.net.handler.PlayerAttrReply;
import elnofen.net.handler.PlayerDetailHandler;
import elnofen.net.handler.PlayerDetailHandler2;
import elnofen.net.handler.PlayerDetailReader;
import elnofen.net.handler.PlayerDetailReply;
import elnofen.net.handler.PlayerFlagPacket;
import elnofen.net.handler.PlayerInfoHandler;
import elnofen.net.handler.PlayerInfoReader;
import elnofen.net.handler.PlayerInfoReply;
import elnofen.net.handler.PlayerLevelReply;
import elnofen.net.handler.PlayerMapReply;
import elnofen.net.handler.PlayerNameHandler;
import elnofen.net.handler.PlayerNameReply;
import elnofen.net.handler.PlayerProfilePacket;
import elnofen.net.handler.PlayerSlotPacket;
import elnofen.net.handler.PlayerStatusHandler;
import elnofen.net.handler.PlayerStatusPacket;
import elnofen.net.handler.PlayerStatsHandler;
import elnofen.net.handler.PlayerStatsHandler2;
import elnofen.net.handler.PlayerStatsReader;
import elnofen.net.handler.PlayerStatsReply;
import elnofen.net.handler.PlayerTitleReply;
import elnofen.net.handler.RefreshHandler;
import elnofen.net.handler.ResourceTableReader;
import elnofen.net.handler.RoleInfoPacket;
import elnofen.net.handler.RoleListHandler;
import elnofen.net.handler.ServerInfoHandler;
import elnofen.net.handler.ServerInfoHandler2;
import elnofen.net.handler.ServerInfoHandler3;
import elnofen.net.handler.ServerInfoPacket;
import elnofen.net.handler.ServerInfoReader;
import elnofen.net.handler.ServerListHandler;
import elnofen.net.handler.ServerTableHandler;
import elnofen.net.handler.SessionFlagHandler;
import elnofen.net.handler.SessionInfoHandler;
import elnofen.net.handler.SessionItemsHandler;
import elnofen.net.handler.SessionStatsHandler;
import elnofen.net.handler.ShopInfoHandler;
import elnofen.net.handler.ShopInfoPacket;
import elnofen.net.handler.ShopListPacket;
import elnofen.net.handler.SkillListHandler;
import elnofen.net.handler.SkillListPacket;
import elnofen.net.handler.SkillListReader;
import elnofen.net.handler.SkillListReader2;
import elnofen.net.handler.SkillPacket;
import elnofen.net.handler.SlotListReply;
import elnofen.net.handler.StateHandler;
import elnofen.net.handler.StateReader;
import elnofen.net.handler.StatusPacket;
import elnofen.net.handler.StatusReader;
import elnofen.net.handler.StatusTextPacket;
import elnofen.net.handler.StringReplyHandler;
import elnofen.net.handler.TableDataHandler;
import elnofen.net.handler.TalkBeginHandler;
import elnofen.net.handler.TaskListPacket;
import elnofen.net.handler.TaskListReader;
import elnofen.net.handler.TaskListReader2;
import elnofen.net.handler.TeamInfoHandler;
import elnofen.net.handler.TeamReader;
import elnofen.net.handler.TemplateListHandler;
import elnofen.net.handler.TitleUpdateHandler;
import elnofen.net.handler.UserInfoHandler;
import elnofen.net.handler.VersionDetailHandler;
import elnofen.net.handler.VersionHandler;
import elnofen.net.handler.WorldDataPacket;

import java.util.Hashtable;

// command id (as a string) -> handler prototype, cloned per incoming packet
public class PacketRegistry {
   /**
    * NetClient holds this same Hashtable, so clearing it here also empties NetClient's view.
    * Hashtable.put replaces an earlier value for a repeated key, so each id must be added only
    * once to keep its handler.
    */
   private Hashtable handlers = new Hashtable();

   public PacketRegistry() {
      // Packets with id 60004, like those with 71302, still get handlers but are left out of
      // dispatchPacket's receive log.
      handlers.put("60004", new PlayerStatsReader());
      handlers.put("61101", new PlayerStatusPacket());
      handlers.put("61102", new AccountInfoPacket());
      handlers.put("61103", new UserInfoHandler());
      handlers.put("61104", new TaskListPacket());
      handlers.put("61108", new StatusPacket());
      handlers.put("61109", new AccountInfoHandler3());
      handlers.put("61110", new ExtraInfoHandler());
      handlers.put("61111", new FlagHandler());
      handlers.put("61201", new ServerTableHandler());
      handlers.put("61203", new TeamReader());
      handlers.put("61205", new StateReader());
      handlers.put("61206", new HeroStateReader());
      handlers.put("61207", new PlayerNameHandler());
      // The leading digit is part of the key: "71208" and "61208" are separate ids, and only
      // "71208" is registered here.
      handlers.put("71208", new AccountInfoHandler());
      handlers.put("61209", new ServerInfoPacket());
      handlers.put("61210", new ItemListReader());
      handlers.put("71211", new SlotListReply());
      handlers.put("61212", new AccountStatusHandler());
      // "61212" and "71212" are distinct keys with different handlers.
      handlers.put("71212", new AccountInfoExtHandler());
      handlers.put("61215", new ShopInfoHandler());
      handlers.put("61216", new CharacterListReader());
      handlers.put("61217", new GuildInfoHandler());
      handlers.put("71217", new LoginResultReader());
      handlers.put("61218", new FriendListHandler());
      handlers.put("61219", new ItemBagPacket());
      handlers.put("61220", new GameStatusHandler());
      handlers.put("61221", new BuffListHandler());
      // Insertion order has no effect on lookups, so "61226" before "61222" changes nothing.
      handlers.put("61226", new ServerListHandler());
      handlers.put("61222", new ServerInfoReader());
      handlers.put("61225", new ItemListHandler());
      handlers.put("61301", new GuildInfoReader());
      handlers.put("71213", new StatusTextPacket());
      // Together with 60004, the other id skipped by dispatchPacket's receive log.
      handlers.put("71302", new CharacterInfoHandler());
      handlers.put("71303", new RoleInfoPacket());
      handlers.put("61304", new ResourceTableReader());
      handlers.put("61305", new ItemListReader2());
      handlers.put("61306", new ItemListHandler2());
      handlers.put("71307", new PlayerInfoReader());
      handlers.put("71308", new AccountInfoHandler2());
      handlers.put("71309", new TemplateListHandler());
      handlers.put("71310", new ItemListPacket());
      handlers.put("71312", new PlayerDetailHandler2());
      handlers.put("71313", new PlayerStatsHandler2());
      handlers.put("61311", new ShopInfoPacket());
      handlers.put("61318", new ServerInfoHandler2());
      handlers.put("61314", new StatusReader());
      handlers.put("71317", new SkillListHandler());
      handlers.put("61319", new MapInfoHandler());
      handlers.put("61320", new MailHeaderReader());
      handlers.put("61309", new SkillListReader());
      handlers.put("61310", new BagListReader());
      handlers.put("61411", new TalkBeginHandler());
      handlers.put("61412", new ListReplyHandler());
      handlers.put("61413", new InventoryReader());
      handlers.put("61701", new MonsterListReply());
      handlers.put("61702", new PlayerStatsReply());
      handlers.put("61703", new PlayerAttrReply());
      handlers.put("61704", new PlayerDetailReply());
      handlers.put("61705", new NicknameHandler());
      handlers.put("61706", new PlayerInfoReply());
      handlers.put("61708", new WorldDataPacket());
      handlers.put("61709", new NameUpdateHandler());
      handlers.put("61711", new TitleUpdateHandler());
      handlers.put("61712", new VersionHandler());
      handlers.put("61713", new VersionDetailHandler());
      handlers.put("61714", new PlayerNameReply());
      handlers.put("61715", new PlayerMapReply());
      handlers.put("61716", new PlayerTitleReply());
      handlers.put("71718", new ShopListPacket());
      handlers.put("61751", new ByteStatusHandler());
      handlers.put("61752", new IntReplyHandler());
      handlers.put("61753", new ItemInfoHandler());
      handlers.put("61755", new ItemListHandler3());
      handlers.put("61756", new StateHandler());
      handlers.put("61757", new ByteReplyHandler());
      handlers.put("61760", new InventoryHandler());
      handlers.put("61762", new ChatNoticeHandler());
      handlers.put("61763", new ItemTreeHandler());
      handlers.put("61764", new PlayerAttrPacket());
      handlers.put("61765", new ItemEquipReply());
      handlers.put("61766", new GuildReader());
      handlers.put("61767", new PlayerLevelReply());
      // A late entry in a lower range; it still sits in the same table as the other 612xx ids.
      handlers.put("61224", new RoleListHandler());
      handlers.put("71801", new NpcInfoPacket());
      handlers.put("61902", new MonsterListPacket());
      handlers.put("62201", new TableDataHandler());
      handlers.put("62202", new PlayerInfoHandler());
      handlers.put("61005", new IngotUpdatePacket());
      handlers.put("61006", new FriendListPacket());
      handlers.put("61007", new SkillPacket());
      handlers.put("62301", new LevelReader());
      handlers.put("62302", new AccountInfoReader2());
      handlers.put("62303", new CharacterStatsReader());
      handlers.put("62304", new BuffListReader());
      handlers.put("62305", new TaskListReader2());
      handlers.put("62306", new ItemListReader3());
      handlers.put("62307", new SkillListReader2());
      handlers.put("62308", new NameReader());
      handlers.put("61771", new FieldStatsPacket());
      handlers.put("61772", new FieldListPacket());
      handlers.put("61773", new FieldDetailPacket());
      handlers.put("61774", new FieldCoordPacket());
      handlers.put("61775", new FieldNamePacket());
      handlers.put("61776", new FieldStatePacket());
      handlers.put("61777", new FieldFlagPacket());
      handlers.put("71315", new PlayerSlotPacket());
      handlers.put("71316", new PlayerProfilePacket());
      handlers.put("61322", new SkillListPacket());
      handlers.put("61324", new PlayerFlagPacket());
      handlers.put("61330", new PlayerDetailReader());
      handlers.put("61331", new ServerInfoHandler3());
      handlers.put("62401", new EquipListPacket());
      handlers.put("61321", new StringReplyHandler());
      handlers.put("62402", new NoticePacket());
      handlers.put("62501", new MapInfoHandler2());
      handlers.put("62502", new PlayerStatusHandler());
      handlers.put("62503", new AccountInfoReader());
      handlers.put("62505", new TeamInfoHandler());
      handlers.put("62506", new TaskListReader());
      handlers.put("62601", new EquipPacket());
      handlers.put("62001", new PlayerDetailHandler());
      handlers.put("62002", new LoginInfoHandler());
      handlers.put("62003", new RefreshHandler());
      handlers.put("62011", new PlayerStatsHandler());
      handlers.put("62012", new ServerInfoHandler());
      handlers.put("63001", new SessionStatsHandler());
      handlers.put("63002", new SessionInfoHandler());
      handlers.put("63003", new SessionItemsHandler());
      handlers.put("63006", new SessionFlagHandler());
      // Last entry; any command id not added above is dropped by readPacket.
      handlers.put("63101", new ItemListPacket2());
   }

   /**
    * After this, getHandlers returns null. Holders of the earlier reference keep an empty table.
    */
   public void clear() {
      if (handlers != null) {
         handlers.clear();
         handlers = null;
      }
   }

   /**
    * Returns the live table, not a copy.
    */
   public Hashtable getHandlers() {
      return handlers;
   }
}
