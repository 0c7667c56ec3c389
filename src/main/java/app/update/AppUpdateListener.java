/*
 * Callback with a single method that receives an AppUpdateInfo value.
 */
package app.update;

public interface AppUpdateListener {

    void onUpdateInfo(AppUpdateInfo appUpdateInfo);

}
