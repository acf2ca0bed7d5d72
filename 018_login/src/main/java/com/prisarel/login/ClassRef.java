package com.prisarel.login;

public class ClassRef {
  public final FloodgatePlayerHolder owner;
  public final LoginSession ref;
  public final String name;

  public ClassRef withRef(LoginSession ref) {
    return new ClassRef(ref, this.name, this.owner);
  }

  public ClassRef withRefAndName(LoginSession ref, String name) {
    return new ClassRef(ref, name, this.owner);
  }

  public ClassRef(LoginSession ref, String name, FloodgatePlayerHolder owner) {
    this.ref = ref;
    this.name = name;
    this.owner = owner;
  }
}
