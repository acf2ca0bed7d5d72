package com.prisarel.login;

import lombok.Generated;

public class LoginListener2 implements BindingProvider, AccessPolicy {
  private final Context seedC;
  
  // Allowed only for session type 9 with the config enabled and an account that is not pending
  @Override
  public boolean isAllowed(AuthPlugin plugin, AccountRecord record, AccountStore store) {
    return plugin.getSession().getTypeId() == 9 && plugin.getConfig().isEnabled() && stateOf(store).getAccountState() != AccountState.PENDING;
  }
  
  @Override
  @Generated
  public Context getSeedC() {
    return this.seedC;
  }
  
  @Override
  public void invoke(AuthPlugin plugin, AccountRecord record, AccountStore store, InvocationInfo info, Binding binding) {
    switch (binding) {
      case FIRST:
      case SECOND:
        stateOf(store).setState((binding == Binding.FIRST) ? AccountState.ACTIVE : AccountState.DONE);
        AccessPolicy.super.invoke(plugin, record, store, info, binding);
        break;
      default:
        break;
    } 
  }
  
  @Override
  public BindingSet[] resolveBindings(AuthPlugin plugin, AccountRecord record, AccountStore store, InvocationInfo info) {
    MessageSender.send(record, Registry.SELECT_BINDING, new Object[0]);
    return BindingSet.resolve(record, new Binding[] { Binding.FIRST, Binding.SECOND });
  }
  
  @Generated
  public LoginListener2(Context seedC) {
    this.seedC = seedC;
  }
}
