/*
 * Exposes one custom Android permission name as a string constant.
 */
package com.telnoto.qlz.uc;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.telnoto.qlz.permission.JPUSH_MESSAGE";
    }
}
