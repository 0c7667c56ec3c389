package app.update;

/**
 * The update information an AppUpdateListener receives.
 */
public final class AppUpdateInfo {
}
