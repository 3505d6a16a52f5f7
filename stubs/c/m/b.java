/*
 * Stand-in for outside code that no registry serves: c.m.b, the application base class (under an
 * obfuscated name) that MainTTSApplication extends. Here it is a plain android.app.Application.
 */
package c.m;

import android.app.Application;

public class b extends Application {
}
