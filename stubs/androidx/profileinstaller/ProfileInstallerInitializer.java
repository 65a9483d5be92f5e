// Stand-in for the profile installer's initializer: the profile write is recorded as a file.
package androidx.profileinstaller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProfileInstallerInitializer {
    public static final String WRITTEN_FILE = "profileinstaller_written";

    public static class b {
        public static Handler a(Looper looper) {
            return Handler.createAsync(looper);
        }
    }

    /**
     * Only writes a timestamp file to the app's files directory, where the library would install a
     * compilation profile.
     */
    public static void writeProfile(Context context) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), WRITTEN_FILE))) {
            out.write(Long.toString(System.currentTimeMillis()).getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
