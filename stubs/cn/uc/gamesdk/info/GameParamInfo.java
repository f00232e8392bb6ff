// Stand-in for the UC game SDK's game parameters (see cn.uc.gamesdk.UCGameSDK): the ids the game
// registers with at initSDK. Only the members the game calls.
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int cpId;
	private int gameId;
	private int serverId;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
}
