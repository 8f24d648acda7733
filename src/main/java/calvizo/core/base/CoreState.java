/*
 * Holds one static, empty check hook; the private constructor blocks instances.
 */
package calvizo.core.base;

/**
 * Check point that DeviceId passes before it makes a new device id. This app keeps no state to
 * check there, so it does nothing.
 */
public final class CoreState {

	private CoreState() {
	}

	public static void check() {
	}
}
