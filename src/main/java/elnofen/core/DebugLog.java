package elnofen.core;

/**
 * 类DebugLog.java的实现描述：调试信息
 * 
 */
public class DebugLog {
	// 默认调试信息为关闭
	public static final boolean DEBUG_ENABLED = false;
	// 调试等级
	public static int logLevel = 1;

	// 打印调试信息
	public static void logMessage(final String message) {
	}

	// 打印调试信息
	public static void logMessageWithTag(final String tag, final String message) {
	}
}
