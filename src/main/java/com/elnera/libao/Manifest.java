package com.elnera.libao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name string the app declares for push messages.
         */
        public static final String JPUSH_MESSAGE="com.elnera.ssh.permission.JPUSH_MESSAGE";
    }
}
