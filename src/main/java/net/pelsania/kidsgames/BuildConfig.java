package net.pelsania.kidsgames;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
