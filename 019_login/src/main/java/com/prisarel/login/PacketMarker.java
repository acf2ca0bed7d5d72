/*
 * Empty marker interface: implementing types gain no methods, only this type tag.
 */
package com.prisarel.login;

public interface PacketMarker
{
}
