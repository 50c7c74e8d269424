/*
 * Gathers unrelated helpers in one class: OpenGL shader compiling and program linking, direct
 * float buffers, MediaFormat fields, grouped animators, a permission and app-op check, bounded
 * parsing of numeric system properties, and small string, colour and hash formatters. The GL path
 * runs linkProgram, which creates a program, calls compileShader once per shader stage and drains
 * errors through checkGlError, so it must run on a thread with a current GL context. Property
 * reads flow from parseIntProperty or getLongProperty into parseLongProperty, which reads through
 * getSystemPropertySafe. The instance methods serve the implemented interfaces, and the static
 * INSTANCE is the shared object for them.
 */
package app.graphics;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.applovin.sdk.R;
import com.google.android.material.shape.ShapePath;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import components.ComponentCreator;
import components.ComponentSource;

import concurrent.PropertyBootstrap;
import concurrent.SelfDescribingTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import locale.LanguageTagSource;

import outcome.OutcomeInspector;

import permission.AppOpsHelper;

import reflect.InstanceFactory;

import registry.Registrant;

import result.ResultFactory;

import task.TaskHandle;

public class GlUtil implements LanguageTagSource, InstanceFactory, ComponentCreator, Registrant {
    /**
     * Compiles source as a shader of the given type and attaches it to programId. A compile
     * failure is logged with the shader log and the full source, but the shader is still attached.
     */
    public static void compileShader(int shaderType, String source, int programId) {
        int shaderId = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shaderId, source);
        GLES20.glCompileShader(shaderId);

        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] != GLES20.GL_TRUE) {
            String shaderLog = GLES20.glGetShaderInfoLog(shaderId);
            StringBuilder builder = new StringBuilder(shaderLog.length() + source.length() + 10);
            builder.append(shaderLog);
            builder.append(", source: ");
            builder.append(source);
            Log.e("GlUtil", builder.toString());
        }
        // Deleting right after attaching only flags the shader for deletion; GL keeps it alive
        // while it is attached, so the later link still uses it.
        GLES20.glAttachShader(programId, shaderId);
        GLES20.glDeleteShader(shaderId);
        checkGlError();
    }

    /**
     * A SelfDescribingTask supplies its own text; any other object is shown as its toString() plus
     * "@" and its identity hash in hex.
     */
    public static final String describeObject(TaskHandle task) {
        String description;
        if (task instanceof SelfDescribingTask) {
            description = task.toString();
        } else {
            Object result;
            // The concatenation calls task.toString(), so any Throwable it throws is caught here
            // and passed to ResultFactory.failureOf instead of propagating.
            try {
                result = task + "@" + identityHashHex(task);
            } catch (Throwable e1) {
                result = ResultFactory.failureOf(e1);
            }
            // Falls back to the class name when the object's own toString() failed.
            description = (String) (OutcomeInspector.errorOrNull(result) != null
                    ? task.getClass().getName() + "@" + identityHashHex(task) : result);
        }
        return description;
    }

    public static final String getSimpleClassName(Object object) {
        return object.getClass().getSimpleName();
    }

    /**
     * Uses the identity hash rather than hashCode(), so the hex value stays per object even when a
     * class overrides hashCode().
     */
    public static final String identityHashHex(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }

    /**
     * Returns 0 when the permission and its app op are both granted, -1 when the permission is
     * denied or no package is found for the uid, and -2 when the app op is not allowed. The check
     * is made for this process's own pid and uid.
     */
    public static int checkAppPermission(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        }

        String opStr = AppOpsHelper.permissionToOp(permission);
        // A permission with no mapped app op is judged on the permission check alone.
        if (opStr == null) {
            return 0;
        }
        if (packageName == null) {
            // Falls back to the first package sharing this uid when the context has no package
            // name.
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return -1;
            }
            packageName = packageNames[0];
        }
        int mode;
        if (Process.myUid() == uid && Objects.equals(context.getPackageName(), packageName)) {
            // From API 29 the op is checked first for the Binder calling uid and, only if that is
            // allowed, again for this uid under the context's op package name, so both must be
            // MODE_ALLOWED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppOpsManager appOpsManager = AppOpsHelper.Api29.getAppOpsManager(context);
                mode = AppOpsHelper.Api29.checkOp(appOpsManager, opStr, Binder.getCallingUid(), packageName);
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    mode = AppOpsHelper.Api29.checkOp(appOpsManager, opStr, uid, AppOpsHelper.Api29.getOpPackageName(context));
                }
            } else {
                mode = AppOpsHelper.checkOpForPackage(context, opStr, packageName);
            }
        } else {
            mode = AppOpsHelper.checkOpForPackage(context, opStr, packageName);
        }
        // Every mode other than MODE_ALLOWED maps to -2.
        return mode == AppOpsManager.MODE_ALLOWED ? 0 : -2;
    }

    /**
     * Folds the high 32 bits into the low ones; for 0x100000002 the halves 1 and 2 XOR to 3.
     */
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    /**
     * Writes the text twice, each time after a dot: "foo" gives ".foo,.foo *".
     */
    public static String createLabel(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        sb.append(".");
        sb.append(str);
        sb.append(",.");
        sb.append(str);
        sb.append(" *");
        return sb.toString();
    }


    /**
     * Links the given vertex shader program code and fragment shader program code into an OpenGL program.
     *
     * @param vertexProgramCode The vertex shader program code.
     * @param fragmentProgramCode The fragment shader program code.
     * @return The OpenGL program id.
     */
    public static int linkProgram(String vertexProgramCode, String fragmentProgramCode) {
        int programId = GLES20.glCreateProgram();
        // Draining errors here leaves earlier failures behind, so errors logged by the later
        // checks come from this program's compile and link.
        checkGlError();
        compileShader(GLES20.GL_VERTEX_SHADER, vertexProgramCode, programId);
        compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentProgramCode, programId);
        GLES20.glLinkProgram(programId);

        int[] result = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, result, 0);
        // A link failure is only logged; the program id is returned either way.
        if (result[0] != GLES20.GL_TRUE) {
            String shaderLog = GLES20.glGetProgramInfoLog(programId);
            StringBuilder sb = new StringBuilder(String.valueOf(shaderLog).length() + 30);
            sb.append("Unable to link shader program: \n");
            sb.append(shaderLog);
            Log.e("GlUtil", sb.toString());
        }
        checkGlError();
        return programId;
    }

    /**
     * Creates a new {@link FloatBuffer} with the given array data.
     *
     * @param data Float array data.
     * @return A {@link FloatBuffer} populated from {@code data} and with the read position at zero.
     */
    public static FloatBuffer toFloatBuffer(float[] data) {
        // Four bytes per float; GLES20 calls such as glVertexAttribPointer need a direct buffer in
        // native byte order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(data);
        // flip sets the limit to the number of floats written and the position to zero, so readers
        // see exactly data.
        floatBuffer.flip();
        return floatBuffer;
    }

    // Stores each codec-specific data buffer under the key "csd-<index>".
    public static void setCsdBuffers(MediaFormat format, List<byte[]> csdBuffers) {
        for (int i = 0; i < csdBuffers.size(); i++) {
            // ByteBuffer.wrap shares the array rather than copying it, so later edits to the array
            // show through the format.
            format.setByteBuffer("csd-" + i, ByteBuffer.wrap(csdBuffers.get(i)));
        }
    }

    /**
     * Sets integer format {@code key} to {@code value} in the {@code format} but ignores the call if {@code value} is -1.
     *
     * @param format The format to set the value in.
     * @param key The key to set.
     * @param value The integer value to set, or {@code -1} to leave the format unchanged.
     */
    public static void setIntegerIfValid(MediaFormat format, String key, int value) {
        // Any value other than -1 is written, including 0 and other negatives.
        if (value != -1) {
            format.setInteger(key, value);
        }
    }

    /**
     * Plays all animations in the provided list of {@link Animator}s together.
     *
     * <p>An animator that changes nothing and lasts as long as the longest animation, start delay
     * included, is inserted at the front of {@code animatorList} before the list is handed to
     * {@code animatorSet}.
     *
     * @param animatorSet The {@link AnimatorSet} which will play {@code animatorList} animations.
     * @param animatorList The list of {@link Animator}s to play.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> animatorList) {
        // Example: animators with delay 100 and duration 300 ms and with delay 0 and duration 350
        // ms give 400 ms for the inserted animator.
        long longestAnimationDurationMs = 0;
        for (int i = 0; i < animatorList.size(); i++) {
            Animator animator = animatorList.get(i);
            longestAnimationDurationMs =
                    Math.max(
                            longestAnimationDurationMs,
                            animator.getStartDelay() + animator.getDuration());
        }
        ValueAnimator dummyAnimator = ValueAnimator.ofInt(0, 0);
        dummyAnimator.setDuration(longestAnimationDurationMs);
        // The caller's list is changed in place, so it must support add(0, ...); an unmodifiable
        // list throws UnsupportedOperationException.
        animatorList.add(0, dummyAnimator);
        animatorSet.playTogether(animatorList);
    }

    public static final String getSystemPropertySafe(String propertyName)
    {
        // Touches the bootstrap class before the property is read.
        int initState = PropertyBootstrap.INIT_STATE;
        String property = null;
        // A SecurityException is swallowed, so null means the property is either unset or not
        // readable.
        try
        {
            property = System.getProperty(propertyName);
        }
        catch (SecurityException e1)
        {
        }
        return property;
    }

    /**
     * Returns defaultValue only when the property is absent, and defaultValue is not
     * range-checked. A present value that is empty, not a base-10 long, or outside min..max throws
     * IllegalStateException.
     */
    public static final long parseLongProperty(String key, long defaultValue, long min, long max) {
        String propertyValue = getSystemPropertySafe(key);
        if (propertyValue != null) {
            Long longValue = null;
            int length = propertyValue.length();
            parse:
            if (length != 0) {
                char first = propertyValue.charAt(0);
                boolean negative = false;
                long limit = -Long.MAX_VALUE;
                int start = 0;
                // A first character below '0' must be a sign followed by at least one digit; "+"
                // or "-" alone and any other symbol fail.
                if (first < '0') {
                    if (length == 1) {
                        break parse;
                    }
                    if (first == '-') {
                        negative = true;
                        // A negative number may reach Long.MIN_VALUE, a positive one only
                        // -Long.MAX_VALUE before the final negation.
                        limit = Long.MIN_VALUE;
                    } else if (first != '+') {
                        break parse;
                    }
                    start = 1;
                }
                // Digits are accumulated as a negative number so that Long.MIN_VALUE fits.
                long multiplyLimit = -256204778801521550L;
                long result = 0L;
                for (int i = start; i < length; i++) {
                    int digit = Character.digit(propertyValue.charAt(i), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    // The starting multiplyLimit acts as a sentinel bound: the first time result
                    // drops below it, it is swapped once for limit / 10 and tested again, and
                    // falling below that bound means result * 10 would overflow.
                    if (result < multiplyLimit) {
                        if (multiplyLimit != -256204778801521550L) {
                            break parse;
                        }
                        multiplyLimit = limit / 10;
                        if (result < multiplyLimit) {
                            break parse;
                        }
                    }
                    result *= 10;
                    // Subtracting the digit must keep result at or above limit. "42" runs 0, -4,
                    // -42 and is negated to 42, while "-42" keeps -42.
                    if (result < limit + digit) {
                        break parse;
                    }
                    result -= digit;
                }
                longValue = negative ? result : -result;
            }
            // Null here means an empty string, a lone sign, a non-digit character or an overflow.
            if (longValue == null) {
                String message = "System property '" + key + "' has unrecognized value '" + propertyValue + "'";
                throw new IllegalStateException(message);
            }
            long value = longValue.longValue();
            // Both bounds are inclusive.
            if (min > value || value > max) {
                StringBuilder builder = new StringBuilder();
                builder.append("System property '");
                builder.append(key);
                builder.append("' should be in range ");
                builder.append(min);
                builder.append("..");
                builder.append(max);
                builder.append(", but is '");
                builder.append(value);
                builder.append('\'');
                String message = builder.toString();
                throw new IllegalStateException(message);
            }
            return value;
        }
        return defaultValue;
    }

    /**
     * Bit 4 of mask forces min to 1 and bit 8 forces max to Integer.MAX_VALUE, so mask 12 gives
     * 1..Integer.MAX_VALUE. Since min, max and defaultValue are ints and the range check runs
     * first, the cast back to int never truncates.
     */
    public static int parseIntProperty(String key, int defaultValue, int min, int max, int mask) {
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        return (int) parseLongProperty(key, defaultValue, min, max);
    }

    public static long getLongProperty(String key, long defaultValue) {
        // Only positive values pass, so "0" or a negative value throws.
        return parseLongProperty(key, defaultValue, 1, Long.MAX_VALUE);
    }

    public static String colorToRgba(int color) {
        // Locale.ROOT keeps the decimal separator a dot; 0x80FF0000 gives "rgba(255,0,0,0.502)"
        // because 128 / 255 ≈ 0.502.
        return String.format(Locale.ROOT, "rgba(%d,%d,%d,%.3f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0);
    }



    /**
     * Logs every pending OpenGL error until none is left.
     */
    public static void checkGlError() {
        while (true) {
            // glGetError returns and clears one error flag per call, so it is polled until
            // GL_NO_ERROR to empty them all.
            int error = GLES20.glGetError();
            if (error == GLES20.GL_NO_ERROR) {
                return;
            }
            Log.e("GlUtil", "glError " + GLU.gluErrorString(error));
        }
    }

    @Override
    public Object getComponents(ComponentSource container) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }

    @Override
    public Object createEmptyMap() {
        // LinkedHashMap iterates in insertion order.
        return new LinkedHashMap<>();
    }

    @Override
    public String getLanguageTag() {
        String str;
        String language = Locale.getDefault().getLanguage();
        Objects.requireNonNull(language);
        // Maps the older codes "in", "iw" and "ji" to "id", "he" and "yi". For "zh" the default
        // country is appended, so Taiwan gives "zh-TW" and an empty country gives "zh-"; other
        // languages return unchanged.
        if (language.equals("in")) {
            str = "id";
        } else if (language.equals("iw")) {
            str = "he";
        } else if (language.equals("ji")) {
            str = "yi";
        } else if (!language.equals("zh")) {
            return language;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(language);
            sb.append("-");
            sb.append(Locale.getDefault().getCountry());
            return sb.toString();
        }
        return str;
    }

    public void applyOffset(float length, float x, float y, ShapePath path) {
        // Only length is used, and the line ends at (length, 0).
        path.lineTo(length, 0.0f);
    }

    public static GlUtil sInstance = null;

    // Attributes of RecyclerView.
    public static final int[] recyclerViewAttributes =
            {
                    android.R.attr.orientation,
                    android.R.attr.clipToPadding,
                    android.R.attr.descendantFocusability,
                    R.attr.fastScrollEnabled,
                    R.attr.fastScrollHorizontalThumbDrawable,
                    R.attr.fastScrollHorizontalTrackDrawable,
                    R.attr.fastScrollVerticalThumbDrawable,
                    R.attr.fastScrollVerticalTrackDrawable,
                    R.attr.layoutManager,
                    R.attr.reverseLayout,
                    R.attr.spanCount,
                    R.attr.stackFromEnd,
            };

    /**
     * Shared instance, created when the class is initialised.
     */
    public static final GlUtil INSTANCE = new GlUtil();

}
