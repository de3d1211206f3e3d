/*
 * A single static, mutable flag that starts false; anyone may set it.
 */
package com.renlevex.visiomoveessential.utils;

public class DebugSettings {
    public static boolean enabled = false;
}
