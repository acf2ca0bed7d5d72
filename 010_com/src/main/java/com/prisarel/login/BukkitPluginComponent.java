/*
 * Passes the Bukkit plugin to the shared import task, with BUKKIT as the data source type.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitPluginComponent extends DataImportTask {

  public BukkitPluginComponent(nLoginBukkit plugin) {
    super(plugin, DataSourceType.BUKKIT);
  }

}
