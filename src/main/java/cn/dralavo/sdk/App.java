/*
 * An Application subclass that adds no behavior of its own.
 */
package cn.dralavo.sdk;

import android.app.Application;

public class App extends Application {
}
