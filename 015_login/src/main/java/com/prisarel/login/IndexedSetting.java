/*
 * Permission handler fixed to the SETTING stage and INDEXED_SETTING message, differing only by
 * index.
 */
package com.prisarel.login;

public class IndexedSetting extends LoginPermissionHandler {
    public IndexedSetting(int index) {
        super(index, AuthStage.SETTING, MessageKey.INDEXED_SETTING);
    }

}
