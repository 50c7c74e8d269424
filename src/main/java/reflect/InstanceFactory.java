/*
 * Declares createEmptyMap returning Object; GlUtilTest expects a LinkedHashMap from
 * GlUtil.INSTANCE.
 */
package reflect;

public interface InstanceFactory {
    Object createEmptyMap();
}
