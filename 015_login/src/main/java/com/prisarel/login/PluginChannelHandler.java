/*
 * Maps channel operations onto the proxy behind the wrapped bootstrap. Publishing or sending
 * registers a channel name. Sending with a registrar also registers an array of listeners. Error
 * notification unregisters the channel. The listener array length is shiftValue, which the static
 * initializer computes once from shiftTable.
 */
package com.prisarel.login;

public class PluginChannelHandler
extends AbstractDecryptingHandler<BungeeBootstrap, BungeeListenerRegistrar> {
  static int[] shiftTable;
  static int shiftValue;

  @Override
  public void publish(String string) {
    // Delegates to send with a null registrar, so only the channel is registered and no listeners
    // are added.
    this.send(string, null);
  }

  @Override
  public void send(String string, BungeeListenerRegistrar listenerRegistrar) {
    this.wrapped.getPlugin().getProxy().registerChannel(string);
    if (listenerRegistrar != null) {
      // The ObjectListener array length comes from shiftValue, so a negative value would throw
      // NegativeArraySizeException.
      this.wrapped.registerListener(listenerRegistrar, new ObjectListener[PluginChannelHandler.shiftValue]);
    }
  }

  @Override
  public void notifyError(String string) {
    // Reverses the registerChannel call that send makes for the same name.
    this.wrapped.getPlugin().getProxy().unregisterChannel(string);
  }

  public PluginChannelHandler(BungeeBootstrap bungeeBootstrap) {
    super(bungeeBootstrap);
  }

  static {
    // shiftTable must be filled before the next line reads both of its entries.
    PluginChannelHandler.initShiftTable();
    // Rotates shiftTable[0] right by shiftTable[1] bits, combining an unsigned right shift with a
    // left shift by the negated count; Java uses only the low five bits of each shift count, and
    // XOR with 0 leaves the result unchanged.
    PluginChannelHandler.shiftValue = (PluginChannelHandler.shiftTable[0] >>> PluginChannelHandler.shiftTable[1] | PluginChannelHandler.shiftTable[0] << -PluginChannelHandler.shiftTable[1]) ^ 0;
  }

  static void initShiftTable() {
    PluginChannelHandler.shiftTable = new int[]{(0x87 ^ 0xa0) & ~(0x65 ^ 0x42), 131 + 68 - 181 + 139 + (86 + 78 - 128 + 125) - (88 + 22 - 4 + 41) + (0xdc ^ 0x97)};
  }
}
