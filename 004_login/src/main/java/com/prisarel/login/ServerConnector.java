/*
 * Picks and connects a player to a target server by trying each ServerConnectType in turn: the
 * last server in the profile, a platform server held in the session cache, or a random configured
 * server. Each strategy checks its group switch in ServerGroups and filters out excluded or
 * invalid names before calling connectToServer. When the settings delay is positive, a failed
 * connect is retried for the same type after that many milliseconds, and a success is passed to
 * the messenger's handler. Configured-server picks share a USED_SERVERS set in the session so that
 * retries rotate through servers not yet tried.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface ServerConnector {

  boolean isConnectable(PlayerConnection actionHandler);

  boolean isValidServerName(String serverName);

  MessageSender3 getConfig();

  /**
   * Tries types in enum declaration order and stops at the first result marked handled, returning
   * that type if allowed and null if refused. Each try really attempts a connection, so this is
   * not a side-effect-free lookup. It returns null if no type handles the player.
   */
  @Nullable default ServerConnectType findConnectType(PlayerConnection actionHandler, AuthSession accountRecord) {
    for (ServerConnectType type : ServerConnectType.values()) {
      ConnectResult result = connectByType(actionHandler, accountRecord, type);
      if (result.handled) {
        return result.allowed ? type : null;
      }
    }

    return null;
  }

  /**
   * Returns ConnectResult.NONE whenever the type is switched off or has no usable candidate, which
   * lets findConnectType move on to the next type.
   */
  default ConnectResult connectByType(PlayerConnection actionHandler, AuthSession accountRecord, ServerConnectType type) {
    switch (type) {
      case WITH_LAST_SERVER: {
        if (!ServerGroups.LAST_SERVER.isEnabled()) {
          break;
        }

        String lastServer = (String) accountRecord.getProfile().getData().get(StringDecoder7.D("", (byte) 72, 68));
        // Unlike the platform case, this one also rejects names in the ignored-servers group.
        if (lastServer != null && !isExcludedServer(accountRecord, lastServer) && isValidServerName(lastServer) && !ServerGroups.IGNORED_SERVERS.getServers().contains(lastServer)) {
          int delay = ServerGroups.SETTINGS.getDelay();
          // A null callback means no retry; otherwise a failure schedules this same type again
          // after delay milliseconds, and a success calls the handler with false.
          ResultCallback<Boolean> callback = delay <= 0 ? null : success -> {
            if (!success) {
              getScheduler().scheduleDelayedMillis(() -> connectByType(actionHandler, accountRecord, type), delay);
            } else {
              getMessenger().getSender().getHandler().handle(actionHandler, accountRecord, false);
            }
          };

          return connectToServer(actionHandler, lastServer, ServerConnectType.WITH_LAST_SERVER, callback);
        }
        break;
      }

      case WITH_PLATFORM_SERVER: {
        if (!ServerGroups.PLATFORM_SERVER.isEnabled()) {
          break;
        }

        // The platform server is read from the session cache rather than the stored profile.
        String platformServer = (String) accountRecord.get(CacheKind.PLATFORM_SERVER);
        if (platformServer != null && !isExcludedServer(accountRecord, platformServer) && isValidServerName(platformServer)) {
          int delay = ServerGroups.SETTINGS.getDelay();
          ResultCallback<Boolean> callback = delay <= 0 ? null : success -> {
            if (!success) {
              getScheduler().scheduleDelayedMillis(() -> connectByType(actionHandler, accountRecord, type), delay);
            } else {
              getMessenger().getSender().getHandler().handle(actionHandler, accountRecord, false);
            }
          };

          return connectToServer(actionHandler, platformServer, ServerConnectType.WITH_PLATFORM_SERVER, callback);
        }
        break;
      }

      case WITH_CONFIGURED_SERVER: {
        if (!ServerGroups.CONFIGURED_SERVER.isEnabled()) {
          break;
        }

        List<String> allServers = ServerGroups.CONFIGURED_SERVERS.getServers();
        if (allServers.isEmpty()) {
          break;
        }

        String currentServer = getLastServer(actionHandler);
        // Skips when the player is already on one of the configured servers; the name match
        // ignores case.
        if (currentServer != null && allServers.stream().anyMatch(currentServer::equalsIgnoreCase)) {
          break;
        }

        List<String> serversToUse = allServers;
        // The set is shared with scheduled retries, so reads and writes lock on the set itself.
        // Once every server has been tried, the entry is dropped and the full list is used again.
        Set<String> sharedUsedServers = (Set<String>) accountRecord.get(CacheKind.USED_SERVERS);
        if (sharedUsedServers != null) {
          serversToUse = new ArrayList<>(allServers);
          synchronized (sharedUsedServers) {
            serversToUse.removeIf(sharedUsedServers::contains);
          }

          if (serversToUse.isEmpty()) {
            serversToUse = allServers;
            accountRecord.remove(CacheKind.USED_SERVERS);
            sharedUsedServers = null;
          }
        }

        // With three configured servers and one already in the used set, the pick is made from the
        // remaining two.
        int index = RandomSource.getRandom().nextInt(serversToUse.size());
        String server = serversToUse.get(index);
        if (sharedUsedServers != null) {
          synchronized (sharedUsedServers) {
            sharedUsedServers.add(server);
          }
        }

        int delay = ServerGroups.SETTINGS.getDelay();
        ResultCallback<Boolean> callback = delay <= 0 ? null : success -> {
          if (!success) {
            getScheduler().scheduleDelayedMillis(() -> {
              // The used set is only started when there is more than one server to rotate through
              // and no set exists yet; an existing set already got this server added above.
              if (allServers.size() > 1 && !accountRecord.contains(CacheKind.USED_SERVERS)) {
                Set<String> used = new HashSet<>();
                used.add(server);
                accountRecord.put(CacheKind.USED_SERVERS, used);
              }
              connectByType(actionHandler, accountRecord, type);
            }, delay);
          } else {
            getMessenger().getSender().getHandler().handle(actionHandler, accountRecord, false);
          }
        };

        return connectToServer(actionHandler, server, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
      }

      default:
        throw new IllegalArgumentException(StringDecoder7.E("", (byte) 72, 69) + type);
    }

    return ConnectResult.NONE;
  }

  SchedulerApi getScheduler();

  ConnectResult connectToServer(PlayerConnection actionHandler, String server, ServerConnectType serverConnectType, @Nullable ResultCallback<Boolean> callback);

  PluginHost getMessenger();

  /**
   * Gets the name of the server associated with the player.
   *
   * @param actionHandler the player's action handler
   * @return the server name, or null if there is none
   */
  @Nullable String getLastServer(PlayerConnection actionHandler);

  /**
   * A null name is never excluded. The current-server check uses exact equality, while the
   * excluded list ignores case.
   */
  default boolean isExcludedServer(AuthSession accountRecord, String server) {
    if (server == null) {
      return false;
    }
    if (server.equals(accountRecord.get(CacheKind.CURRENT_SERVER))) {
      return true;
    }

    return ServerGroups.EXCLUDED_SERVERS.getServers().stream().anyMatch(excludedServer -> excludedServer.equalsIgnoreCase(server));
  }

  /**
   * Returns false when getLastServer gives null, since isExcludedServer treats null as not
   * excluded.
   */
  default boolean isLastServer(PlayerConnection actionHandler, AuthSession accountRecord) {
    return isExcludedServer(accountRecord, getLastServer(actionHandler));
  }
}
