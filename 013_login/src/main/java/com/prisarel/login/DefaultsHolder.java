package com.prisarel.login;

/**
 * A filter preset that uses the default message category and display mode.
 */
public class DefaultsHolder extends AbstractFilter {

    public DefaultsHolder(ChannelSource channelSource) {
        super(channelSource, MessageCategory.DEFAULT, DisplayMode.DEFAULT);
    }

}
