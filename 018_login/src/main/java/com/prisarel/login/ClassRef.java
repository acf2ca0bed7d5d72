/*
 * Holder with final fields pairing a BedrockLinkState with a name and a FloodgatePlayerHolder
 * owner. The with methods return new instances that keep the owner and replace the ref, or both
 * the ref and the name.
 */
package com.prisarel.login;

public class ClassRef {
  public final FloodgatePlayerHolder owner;
  public final BedrockLinkState ref;
  public final String name;

  public ClassRef withRef(BedrockLinkState ref) {
    return new ClassRef(ref, this.name, this.owner);
  }

  public ClassRef withRefAndName(BedrockLinkState ref, String name) {
    return new ClassRef(ref, name, this.owner);
  }

  public ClassRef(BedrockLinkState ref, String name, FloodgatePlayerHolder owner) {
    this.ref = ref;
    this.name = name;
    this.owner = owner;
  }
}
