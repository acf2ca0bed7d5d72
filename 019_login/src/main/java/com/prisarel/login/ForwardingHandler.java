package com.prisarel.login;

public interface ForwardingHandler {
  PluginCore getDelegate();

  default void dispatch(final DispatchEvent dispatchEvent) { getDelegate().handle(dispatchEvent); }

  default void dispatchIndex(final int index) { getDelegate().handleIndex(index); }
}
