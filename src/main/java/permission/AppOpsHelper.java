/*
 * Thin wrappers over AppOpsManager for mapping a permission to its op name, and for noting or
 * checking that op for a package.
 */
package permission;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsHelper {

    // The app op behind a permission, or null when it has none.
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int checkOpForPackage(Context context, String op, String packageName) {
        // noteProxyOpNoThrow records the op as done on behalf of packageName and returns a mode
        // such as MODE_ALLOWED instead of throwing.
        return context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
    }

    public static final class Api29 {

        public static AppOpsManager getAppOpsManager(Context context) {
            return context.getSystemService(AppOpsManager.class);
        }

        public static int checkOp(AppOpsManager manager, String op, int uid, String packageName) {
            // Checks the mode for the uid and package without recording a note.
            return manager.checkOpNoThrow(op, uid, packageName);
        }

        public static String getOpPackageName(Context context) {
            return context.getOpPackageName();
        }
    }
}
