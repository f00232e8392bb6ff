// Stand-in for the UC game SDK's login screen layouts (see UCGameSDK); only the one the game uses.
package cn.uc.gamesdk;

public enum UCLayoutMode {
	FullSize
}
