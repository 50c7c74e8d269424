/*
 * Robolectric tests that pin GlUtil's behavior through its results: shader program linking,
 * permission checks, system-property parsing, object descriptions, text and locale helpers, buffer
 * and MediaFormat helpers, animator grouping and path drawing. CircleMotion's corner path is
 * checked the same way. Tests that set the KEY property or the default locale rely on restore() to
 * undo them after each test.
 */
package app.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.app.Application;
import android.media.MediaFormat;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.shape.ShapePath;

import concurrent.SelfDescribingTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import task.TaskHandle;

@RunWith(RobolectricTestRunner.class)
public class GlUtilTest {

    private static final String KEY = "gl.util.test";
    /**
     * Captured when the test instance is created, before any test changes the default locale.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restore() {
        // Cleared so that the "unset property gives the default" assertions do not see a value
        // left by an earlier test.
        System.clearProperty(KEY);
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void linkProgramReturnsTheProgramOfBothShaders() {
        int program = GlUtil.linkProgram("void main() {}", "void main() {}");
        // A linked program is a nonzero handle, and a second link gives a different handle.
        assertNotEquals(0, program);
        assertNotEquals(program, GlUtil.linkProgram("void main() {}", "void main() {}"));
    }

    @Test
    public void checkAppPermissionTellsGrantedDeniedAndRefusedOp() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected results are -1 while the permission is not granted, 0 once it is granted,
        // and -2 when it is granted but its app op is set to MODE_IGNORED.
        assertEquals(-1, GlUtil.checkAppPermission(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(0, GlUtil.checkAppPermission(app, Manifest.permission.CAMERA));
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, GlUtil.checkAppPermission(app, Manifest.permission.CAMERA));
    }

    /**
     * Sets the property, then requires parse to throw IllegalStateException with exactly this
     * message. If parse returns normally, the test fails.
     */
    private static void assertRejected(String value, String message, Runnable parse) {
        System.setProperty(KEY, value);
        try {
            parse.run();
            fail("accepted '" + value + "'");
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void propertiesParseRejectBadTextAndRangeAndDefaultWhenUnset() {
        // With the property unset, the default comes back. -3 is returned even though
        // getLongProperty otherwise requires 1 or more (see below), so the default is not
        // range-checked.
        assertEquals(7L, GlUtil.parseLongProperty(KEY, 7L, 1, 10));
        assertEquals(7, GlUtil.parseIntProperty(KEY, 7, 1, 10, 0));
        assertEquals(-3L, GlUtil.getLongProperty(KEY, -3L));

        // A leading plus sign is accepted, and both Long extremes parse exactly.
        System.setProperty(KEY, "+42");
        assertEquals(42L, GlUtil.parseLongProperty(KEY, 0, 0, 100));
        System.setProperty(KEY, "-9223372036854775808");
        assertEquals(Long.MIN_VALUE, GlUtil.parseLongProperty(KEY, 0, Long.MIN_VALUE, 0));
        System.setProperty(KEY, "9223372036854775807");
        assertEquals(Long.MAX_VALUE, GlUtil.getLongProperty(KEY, 1));

        // The rejected inputs are an empty string, a lone minus sign, trailing letters, and
        // Long.MAX_VALUE + 1.
        for (String bad : new String[]{"", "-", "12a", "9223372036854775808"}) {
            assertRejected(bad, "System property '" + KEY + "' has unrecognized value '" + bad + "'",
                    () -> GlUtil.parseLongProperty(KEY, 0, Long.MIN_VALUE, Long.MAX_VALUE));
        }
        assertRejected("11", "System property '" + KEY + "' should be in range 1..10, but is '11'",
                () -> GlUtil.parseLongProperty(KEY, 0, 1, 10));
        // getLongProperty applies the range 1..Long.MAX_VALUE, so "0" is refused.
        assertRejected("0", "System property '" + KEY + "' should be in range 1..9223372036854775807, but is '0'",
                () -> GlUtil.getLongProperty(KEY, 5));
        // Mask bit 4 raises min to 1 and bit 8 lifts max to Integer.MAX_VALUE.
        assertRejected("0", "System property '" + KEY + "' should be in range 1..10, but is '0'",
                () -> GlUtil.parseIntProperty(KEY, 0, -5, 10, 4));
        System.setProperty(KEY, "2147483647");
        // With mask 8, the stated max of 10 is lifted, so 2147483647 passes.
        assertEquals(Integer.MAX_VALUE, GlUtil.parseIntProperty(KEY, 0, 0, 10, 8));
    }

    /**
     * Extends TaskHandle but not SelfDescribingTask, so describeObject adds "@" and the identity
     * hash.
     */
    interface Task extends TaskHandle {
    }

    @Test
    public void describeObjectFallsBackToTheClassNameWhenToStringFails() {
        SelfDescribingTask self = new SelfDescribingTask() {
            @Override
            public String toString() {
                return "self";
            }
        };
        assertEquals("self", GlUtil.describeObject(self));
        Task plain = new Task() {
            @Override
            public String toString() {
                return "plain";
            }
        };
        assertEquals("plain@" + Integer.toHexString(System.identityHashCode(plain)), GlUtil.describeObject(plain));
        Task broken = new Task() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        // When toString throws, the class name takes its place before "@hash".
        assertEquals(broken.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(broken)),
                GlUtil.describeObject(broken));
    }

    @Test
    public void textHelpersGiveWhatTheirCommentsSay() {
        assertEquals(".abc,.abc *", GlUtil.createLabel("abc"));
        // 0x100000001 has both 32-bit halves equal to 1. The expected 0 equals Long.hashCode for
        // that value.
        assertEquals(0, GlUtil.hashLong(0x100000001L));
        Locale.setDefault(Locale.GERMANY);
        // German uses a decimal comma, so "0.502" shows that the alpha is formatted with a dot
        // whatever the default locale. Alpha 0x80 is 128, and 128/255 = 0.50196, rounded to three
        // places gives 0.502.
        assertEquals("rgba(255,0,0,0.502)", GlUtil.colorToRgba(0x80FF0000));
        assertTrue(GlUtil.INSTANCE.createEmptyMap() instanceof LinkedHashMap);
    }

    @Test
    public void languageTagMapsOldCodesAndAddsTheCountryToChinese() {
        // The rows read language, country, expected tag. The old codes in, iw and ji map to id, he
        // and yi. Chinese keeps its country even when empty ("zh-"), and other languages drop it
        // (fr_FR gives "fr").
        String[][] cases = {{"in", "", "id"}, {"iw", "", "he"}, {"ji", "", "yi"}, {"zh", "TW", "zh-TW"},
                {"zh", "", "zh-"}, {"fr", "FR", "fr"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            assertEquals(c[2], GlUtil.INSTANCE.getLanguageTag());
        }
    }

    @Test
    public void mediaFormatHelpers() {
        FloatBuffer buffer = GlUtil.toFloatBuffer(new float[]{1f, 2f, 3f});
        // The buffer is direct, in native byte order, and ready to read from index 0 up to the
        // array length.
        assertEquals(0, buffer.position());
        assertEquals(3, buffer.limit());
        assertTrue(buffer.isDirect());
        assertEquals(ByteOrder.nativeOrder(), buffer.order());
        assertEquals(2f, buffer.get(1), 0f);

        MediaFormat format = new MediaFormat();
        // The list entry at index i is stored under "csd-i".
        GlUtil.setCsdBuffers(format, Arrays.asList(new byte[]{1, 2}, new byte[]{3}));
        assertEquals(ByteBuffer.wrap(new byte[]{1, 2}), format.getByteBuffer("csd-0"));
        assertEquals(ByteBuffer.wrap(new byte[]{3}), format.getByteBuffer("csd-1"));

        // -1 is not stored, so the key stays absent, while 640 is stored.
        GlUtil.setIntegerIfValid(format, MediaFormat.KEY_WIDTH, -1);
        assertTrue(!format.containsKey(MediaFormat.KEY_WIDTH));
        GlUtil.setIntegerIfValid(format, MediaFormat.KEY_WIDTH, 640);
        assertEquals(640, format.getInteger(MediaFormat.KEY_WIDTH));
    }

    @Test
    public void playAnimatorsTogetherAddsAnIdleAnimatorAsLongAsTheLongest() {
        // first runs 100 + 300 = 400 ms in total and second runs 350 ms. The idle animator
        // inserted at index 0 gets the longer 400 ms, the list grows to 3, and the set's children
        // equal the list in order.
        Animator first = ObjectAnimator.ofFloat(new Object(), "x", 0f, 1f).setDuration(300);
        first.setStartDelay(100);
        Animator second = ObjectAnimator.ofFloat(new Object(), "x", 0f, 1f).setDuration(350);
        List<Animator> animators = new ArrayList<>(Arrays.asList(first, second));
        AnimatorSet set = new AnimatorSet();
        GlUtil.playAnimatorsTogether(set, animators);
        assertEquals(3, animators.size());
        assertEquals(400, ((ValueAnimator) animators.get(0)).getDuration());
        assertEquals(animators, set.getChildAnimations());
    }

    @Test
    public void circleMotionAndApplyOffsetDrawTheirLines() {
        ShapePath path = new ShapePath();
        new CircleMotion().getCornerPath(path, 45f, 3f, 2f);
        // With arguments 45, 3 and 2, the drawn line runs from (0, 6) to (6, 0), within 1e-4.
        assertArrayEquals(new float[]{0f, 6f, 6f, 0f}, new float[]{path.startX, path.startY, path.endX, path.endY}, 1e-4f);

        path.reset(0f, 1f);
        // Starting at (0, 1), applyOffset(5, 8, 9) ends the line at (5, 0).
        GlUtil.INSTANCE.applyOffset(5f, 8f, 9f, path);
        assertArrayEquals(new float[]{0f, 1f, 5f, 0f}, new float[]{path.startX, path.startY, path.endX, path.endY}, 1e-4f);
    }
}
