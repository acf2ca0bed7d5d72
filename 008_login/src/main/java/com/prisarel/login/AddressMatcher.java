package com.prisarel.login;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AddressMatcher {
private static final String[] decrypted = new String[5];
private static final String[] encrypted = new String[5];
private static long keySeed;

public static final AddressMatcher PRIMARY;

public static final AddressMatcher SECONDARY;

public static final AddressMatcher TERTIARY;

static {
  loadEncryptedStrings();
  try {
    PRIMARY = new AddressMatcher(resolveString(2, Long.reverse(-4302112184592169452L)));

    SECONDARY = new AddressMatcher(resolveString(3, Long.reverse(-4302112184592169452L)));

    TERTIARY = new AddressMatcher(resolveString(4, Long.reverse(2615416843048912404L) ^ 7L));

  } catch (UnknownHostException e) {
    throw new RuntimeException(e);
  }
}

private final boolean exactMatch;
private final int prefixLength;
private final int prefixBytes;
private final InetAddress address;

public AddressMatcher(String ipAddress) throws UnknownHostException {
  String[] split = ipAddress.split(resolveString(0, Long.reverse(2615416843048912404L) ^ 7L));

  String addressString;
  if (split.length == 2) {
    addressString = split[0];
    prefixLength = Integer.parseInt(split[1]);
  } else {
    addressString = ipAddress;
    prefixLength = -1;
  }

  this.address = InetAddress.getByName(addressString);
  if (this.address instanceof Inet4Address) {
    this.exactMatch = split.length != 2 || prefixLength == 32;
  } else if (this.address instanceof Inet6Address) {
    this.exactMatch = split.length != 2 || prefixLength == 128;
  } else {
    throw new IllegalArgumentException(resolveString(1, Long.reverse(2615416843048912404L) ^ 7L)
        + this.address.getClass().getCanonicalName());
  }

  // number of leading bytes that must match completely
  this.prefixBytes = this.exactMatch ? -1 : prefixLength / 8;
}

// decrypts and caches the string at the given index
private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
  long derivedKey = key ^ 7L ^ 0xc03c692f9bcc2cacL;
  if (decrypted[index] == null) {
    Cipher cipher;
    SecretKeyFactory keyFactory;
    try {
      cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 70, 70));
    }
    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte) (int) (derivedKey >>> 56);
    for (int i = 1; i < 8; i++) {
      keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
    }
    cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
  }
  return decrypted[index];
}

// same as decrypt, but passes cipher failures on unchecked
private static String resolveString(int index, long key) {
  try {
    return decrypt(index, key);
  } catch (Throwable thrown) {
    throw rethrow(thrown);
  }
}

private static void loadEncryptedStrings() {
  try {
    keySeed = 2909468017757508132L;
    long key = keySeed ^ 0xc03c692f9bcc2cacL;
    Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte) (int) (key >>> 56);
    for (int i = 1; i < 8; i++) {
      keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
    }
    cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    int count = 1;
    for (int step = 0; step < count; step++) {
      switch (step) {
        case 0:
          encrypted[0] = StringDecoder7.F("", (byte) 15, 70);
          encrypted[1] = StringDecoder7.D("", (byte) 15, 68);
          encrypted[2] = StringDecoder7.A("", (byte) 15, 65);
          encrypted[3] = StringDecoder7.F("", (byte) 15, 70);
          encrypted[4] = StringDecoder7.E("", (byte) 15, 69);
          break;
        case 1:
          encrypted[0] = StringDecoder7.F("", (byte) 15, 70);
          encrypted[1] = StringDecoder7.E("", (byte) 15, 69);
          encrypted[2] = StringDecoder7.D("", (byte) 15, 68);
          encrypted[3] = StringDecoder7.D("", (byte) 15, 68);
          encrypted[4] = StringDecoder7.B("", (byte) 15, 66);
          break;
        case 2:
          encrypted[0] = StringDecoder7.E("", (byte) 15, 69);
          break;
        case 4:
          encrypted[0] = StringDecoder7.D("", (byte) 15, 68);
          break;
        default:
          break;
      }
    }
  } catch (Throwable thrown) {
    throw rethrow(thrown);
  }
}

public boolean matches(InetAddress address) {
  if (!this.address.getClass().equals(address.getClass())) {
    return false;
  }

  if (exactMatch) {
    return address.equals(this.address);
  }

  byte[] addressBytes = address.getAddress();
  byte[] thisBytes = this.address.getAddress();
  // high bits of the byte that is only partly covered by the prefix
  byte mask = (byte) (0xFF00 >> (prefixLength & 7));

  for (int i = 0; i < prefixBytes; i++) {
    if (addressBytes.length <= i || thisBytes.length <= i || addressBytes[i] != thisBytes[i]) {
      return false;
    }
  }

  if (mask != 0) {
    return prefixBytes < addressBytes.length && prefixBytes < thisBytes.length && (addressBytes[prefixBytes] & mask) == (thisBytes[prefixBytes] & mask);
  }

  return true;
}

private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
  throw (T) thrown;
}
}
