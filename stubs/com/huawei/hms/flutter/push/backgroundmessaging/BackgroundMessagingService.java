// Stand-in for the push plugin's background messaging service: the background handler keeps the intents.
package com.huawei.hms.flutter.push.backgroundmessaging;

import android.content.Intent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class BackgroundMessagingService {
    public static final List<Intent> handled = new CopyOnWriteArrayList<>();

    public static void a(Intent intent, CountDownLatch latch) {
        handled.add(intent);
        latch.countDown();
    }
}
