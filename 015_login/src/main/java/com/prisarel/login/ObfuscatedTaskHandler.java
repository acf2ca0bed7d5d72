/*
 * Contract for a task with start, stop, pause, resume and reset callbacks, plus accessors for
 * descriptors, message and sender.
 */
package com.prisarel.login;

public interface ObfuscatedTaskHandler {
    void onStart();

    void onStop();

    void onPause();

    PluginDescriptor3[] getDescriptors();

    void onResume();

    EncodedLoginMessage getMessage();

    PayloadSender<?> getSender();

    void onReset();

    /**
     * Tells whether this handler applies to the given login type string.
     */
    boolean matches(String loginType);
}
