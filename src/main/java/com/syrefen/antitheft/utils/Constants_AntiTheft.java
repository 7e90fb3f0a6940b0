/*
 * Collects shared string constants in one class: one names a preferences store, and the others are
 * keys for email, password, grace time, security question and answer, activation state, alert tone
 * and default volume.
 */
package com.syrefen.antitheft.utils;

public class Constants_AntiTheft {

    public static final String MYPREFERANCES="myPrefs";
    public static final String EMAIL ="email";
    public static final String PASSWORD ="password";
    public static final String GRACE_TIME ="grace_time";
    public static final String SECURITY_QUESTION ="security_q";
    public static final String SECURITY_ANSWER ="security_a";
    public static final String IS_ACTIVATED="is_activated";
    public static final String ALERT_TONE="alert_tone";
    public static final String DEFAULT_VOLUME="default_volume";

}
