/*
 * A message from a channel source, always general category and normal display.
 */
package com.prisarel.login;

public class ChannelNotice extends BaseMessage {

    public ChannelNotice(ChannelSource channelSource) {
        super(channelSource, MessageCategory.GENERAL, DisplayMode.NORMAL);
    }
}
