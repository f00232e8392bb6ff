// Stand-in for the UC game SDK's log levels (see UCGameSDK); only the one the game uses.
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}
