// Stand-in for the Flutter messaging plugin (the Flutter engine is not had here): it completes with what it is handed.
package io.flutter.plugins.firebase.messaging;

import java.util.Map;
import unnamed.PluginRequest;
import unnamed.ResultSource;

public class FlutterFirebaseMessagingPlugin {
    public static void h(PluginRequest request, ResultSource completion) {
        completion.setResult(request);
    }

    public static void b(Map<String, Object> arguments, ResultSource completion) {
        completion.setResult(arguments);
    }
}
