package com.prisarel.login;

/**
 * A filter fixed to the SETTINGS category and display mode.
 */
public class LoginSettings extends AbstractLoginFilter {

  public LoginSettings(ChannelSource source) {
    super(source, MessageCategory.SETTINGS, DisplayMode.SETTINGS);
  }
}
