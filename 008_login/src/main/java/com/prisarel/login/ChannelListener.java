package com.prisarel.login;

public interface ChannelListener {
  void onMessage(Object paramObject);
}
