/*
 * Wraps the platform's per-app preference files opened in private mode.
 */
package elnofen.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * Returns null for a null context. Edits take effect only once the caller calls commit or
     * apply on the editor.
     */
    public SharedPreferences.Editor getEditor(final Context context, final String fileName) {
        if (context != null) {
            return context.getSharedPreferences(fileName,
                    android.content.Context.MODE_PRIVATE).edit();
        }

        return null;
    }

    /**
     * Opens the same named private file as getEditor, for reading, and returns null when no
     * context is given.
     */
    public SharedPreferences getPreferences(Context c, String fileName) {
        if (c != null) {
            return c.getSharedPreferences(fileName,
                    android.content.Context.MODE_PRIVATE);
        }
        return null;
    }

}
