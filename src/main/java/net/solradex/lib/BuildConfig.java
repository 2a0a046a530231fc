package net.solradex.lib;

public final class BuildConfig {
	public final static boolean DEBUG = true;      // 是否是Release版本或Develop
}
