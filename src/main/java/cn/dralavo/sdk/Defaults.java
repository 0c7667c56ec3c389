/*
 * Holds one static, mutable timestamp bound that starts at Long.MIN_VALUE.
 */
package cn.dralavo.sdk;

public final class Defaults {
    public static long minTimestamp = Long.MIN_VALUE;

}
