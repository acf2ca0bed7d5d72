/*
 * Builds a Bytes instance from a raw byte array read in a given byte order.
 */
package com.prisarel.login.lib.bytes;

import java.nio.ByteOrder;

public interface BytesFactory {
  Bytes wrap(byte[] bytes, ByteOrder byteOrder);
}
