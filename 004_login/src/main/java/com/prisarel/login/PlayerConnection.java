/*
 * Defines what a player connection must offer: messaging, kicking, authentication state, packet
 * and command sending, and identity lookup. The default methods build on abstract ones.
 * sendMessage2 forwards to deliver, and getHostAddress2 goes through getRemoteSocketAddress, which
 * wraps findRemoteAddress.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface PlayerConnection extends MessageSender {

	void kick(String message);

	int getProtocolVersion();

	/**
	 * May return null; callers that need a non-null address should use getRemoteSocketAddress
	 * instead.
	 */
	@Nullable
	InetSocketAddress findRemoteAddress();

	void reset2();

	void connect(String target, String data, int first, int second, int third);

	@Override
	default void sendMessage2(String message) {
		this.deliver(message);
	}

	void deliver(Object message);

	void logIn(String value);

	void logOut(String value);

	boolean isAuthenticated();

	void setSessionToken(String token);

	@Override
	<T> T getValue();

	Optional<String> findUsername();

	/**
	 * Never returns null from a missing address, because getRemoteSocketAddress throws
	 * IllegalArgumentException first.
	 */
	default String getHostAddress2() {
		return this.getRemoteSocketAddress().getAddress().getHostAddress();
	}

	TaskExecutor getScheduler();

	PacketSender3 getStorage();

	default InetSocketAddress getRemoteSocketAddress() {
		InetSocketAddress inetSocketAddress = this.findRemoteAddress();
		if (inetSocketAddress == null) {
			throw new IllegalArgumentException(StringDecoder7.F("", (byte) 110, 70) + this);
		} else {
			return inetSocketAddress;
		}
	}

	void sendPacket(BungeePluginWrapper<?> plugin, Action action, Object payload, byte[] data);

	CompletableFuture<Void> sendCommand(String command);

	String getName2();

	UUID getUniqueId();
}
