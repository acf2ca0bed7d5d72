package com.prisarel.login;

public interface SecretSetting extends SettingEntry {
}
