/*
 * Finds the Netty Channel behind a Velocity InboundConnection by reading private fields through
 * reflection. The static initializer resolves three required classes and three fields by type and
 * position, plus one optional class whose field is found by name. It throws if a required piece is
 * missing, so getChannel can use the stored Field objects directly. getChannel reads one or two
 * chained fields to reach an intermediate object, then one more field to reach the Channel, and
 * returns null after logging on any failure. Class names and messages are Base64 ciphertext
 * decoded on demand by method a through cached call sites.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;

/**
 * All state is static and is set once during class initialization, so a failed lookup here makes
 * the class unusable rather than failing per call.
 */
public class ConnectionChannelResolver {

  /**
   * Stays null when the optional class is absent; getChannel tests it to choose the
   * unwrap-then-read path over the direct read.
   */
  private static @Nullable Field proxyConnectionField;
  /**
   * Field of connectionClass whose type is nettyChannelClassName, found at position 0; read when
   * the connection class check in getChannel passes.
   */
  private static final Field playerChannelField;
  /**
   * Class compared against the runtime class of each incoming connection in getChannel to pick the
   * playerChannelField branch.
   */
  private static final Class<?> connectionClass;
  /**
   * Field of baseClass whose type is nettyChannelClassName; used on the fallback paths of
   * getChannel, either on the connection itself or on the object unwrapped through
   * proxyConnectionField.
   */
  private static final Field connectionField;
  /**
   * Field of type Channel inside nettyChannelClassName; the last hop in getChannel, applied to
   * whatever object the earlier branch produced.
   */
  private static final @Nullable Field channelField;
  /**
   * Holds a Class object, not a name; it is the type that connectionField and playerChannelField
   * must have, and the class searched for channelField.
   */
  private static final Class<?> nettyChannelClassName;

  /**
   * Lazy cache parallel to encryptedStrings: a null slot means method a has not yet decoded that
   * index, and a filled slot is returned unchanged on later calls.
   */
  private static String[] decryptedStrings;
  /**
   * Base64 ciphertext per index, filled by initEncryptedStrings and decoded by method a.
   */
  private static String[] encryptedStrings;
  /**
   * Reversing zero gives zero, so this is the idx passed to stringSite15 when getChannel logs a
   * failure.
   */
  private static int siteInt15 = Integer.reverse(0);
  private static long siteLongA15;
  private static long siteLongB15;
  private static int siteInt16;
  private static long siteLong16;
  private static int logArgCount;
  private static int decryptedSize;
  private static int encryptedSize;
  /**
   * Each stringSiteN call below gets its idx and salt from a group of these fields, combining int
   * pairs with & and long pairs with ^, so a pair must be changed together to keep the same
   * argument.
   */
  private static int siteIntA0;
  private static int siteIntB0;
  private static long siteLong0;
  private static int siteIntA1;
  private static int siteIntB1;
  private static long siteLong1;
  private static int siteInt2;
  private static long siteLongA2;
  private static long siteLongB2;
  private static int classArgCount;
  private static int siteInt3;
  private static long siteLongA3;
  private static long siteLongB3;
  private static int siteIntA4;
  private static int siteIntB4;
  private static long siteLong4;
  private static int nettyArgCount;
  private static int siteInt5;
  private static long siteLongA5;
  private static long siteLongB5;
  private static int siteInt6;
  private static long siteLong6;
  private static int connectionArgCount;
  private static int siteInt7;
  private static long siteLong7;
  private static int fieldIndexC;
  private static int siteIntA8;
  private static int siteIntB8;
  private static long siteLong8;
  private static int siteIntA9;
  private static int siteIntB9;
  private static long siteLong9;
  private static int playerFieldIndex;
  private static int siteInt10;
  private static long siteLongA10;
  private static long siteLongB10;
  private static int siteInt11;
  private static long siteLongA11;
  private static long siteLongB11;
  private static int siteIntA12;
  private static int siteIntB12;
  private static long siteLong12;
  private static int channelArgCount;
  private static int fieldArgCount;
  private static int nameIndex;
  private static int siteInt13;
  private static long siteLongA13;
  private static long siteLongB13;
  private static int siteIntA14;
  private static int siteIntB14;
  private static long siteLong14;
  private static int channelFieldIndex;
  /**
   * Assigned inside initEncryptedStrings rather than here, so it reads zero until that method
   * runs.
   */
  private static long keySeed;

  static {
    // These assignments must come before any stringSiteN call below, because each call reads its
    // argument fields at that moment and a zero left by default would select the wrong slot or
    // key.
    siteLongA15 = Long.reverse(1272445052953747785L);
    siteLongB15 = Long.reverse(-3458764513820540928L);
    siteInt16 = 32768 >>> 143 | 32768 << -143;
    siteLong16 = Long.reverse(-4492162470080487095L);
    // Reversing or rotating zero stays zero, so logArgCount, classArgCount, nettyArgCount,
    // connectionArgCount, channelArgCount, nameIndex and the three field positions used below are
    // all zero.
    logArgCount = Integer.reverse(0);
    decryptedSize = Integer.reverse(-2013265920);
    encryptedSize = (34816 >>> 139 | 34816 << ~139 + 1) & ~0;
    siteIntA0 = Integer.reverse(1073741824);
    siteIntB0 = -1 >>> 202 | -1 << ~202 + 1;
    siteLong0 = Long.reverse(-4492162470080487095L);
    siteIntA1 = (49152 >>> 174 | 49152 << -174) & ~0;
    siteIntB1 = -1 >>> 162 | -1 << ~162 + 1;
    siteLong1 = Long.reverse(-4492162470080487095L);
    siteInt2 = Integer.reverse(536870912);
    siteLongA2 = Long.reverse(1272445052953747785L);
    siteLongB2 = Long.reverse(-3458764513820540928L);
    classArgCount = Integer.reverse(0);
    siteInt3 = Integer.reverse(-1610612736);
    siteLongA3 = Long.reverse(1272445052953747785L);
    siteLongB3 = Long.reverse(-3458764513820540928L);
    siteIntA4 = (1536 >>> 200 | 1536 << ~200 + 1) & ~0;
    siteIntB4 = Integer.reverse(-1);
    siteLong4 = Long.reverse(-4492162470080487095L);
    nettyArgCount = (0 >>> 212 | 0 << -212) & ~0;
    siteInt5 = 29360128 >>> 22 | 29360128 << ~22 + 1;
    siteLongA5 = Long.reverse(1272445052953747785L);
    siteLongB5 = Long.reverse(-3458764513820540928L);
    siteInt6 = Integer.reverse(268435456);
    siteLong6 = Long.reverse(-4492162470080487095L);
    connectionArgCount = Integer.reverse(0);
    siteInt7 = Integer.reverse(-1879048192);
    siteLong7 = Long.reverse(-4492162470080487095L);
    fieldIndexC = Integer.reverse(0);
    siteIntA8 = Integer.reverse(1342177280);
    siteIntB8 = Integer.reverse(-1);
    siteLong8 = Long.reverse(-4492162470080487095L);
    siteIntA9 = (11534336 >>> 84 | 11534336 << ~84 + 1) & ~0;
    siteIntB9 = -1 >>> 195 | -1 << -195;
    siteLong9 = Long.reverse(-4492162470080487095L);
    playerFieldIndex = 0 >>> 135 | 0 << -135;
    siteInt10 = Integer.reverse(805306368);
    siteLongA10 = Long.reverse(1272445052953747785L);
    siteLongB10 = Long.reverse(-3458764513820540928L);
    siteInt11 = Integer.reverse(-1342177280);
    siteLongA11 = Long.reverse(1272445052953747785L);
    siteLongB11 = Long.reverse(-3458764513820540928L);
    siteIntA12 = 7168 >>> 169 | 7168 << ~169 + 1;
    siteIntB12 = (-1 >>> 59 | -1 << ~59 + 1) & ~0;
    siteLong12 = Long.reverse(-4492162470080487095L);
    channelArgCount = 0 >>> 239 | 0 << ~239 + 1;
    fieldArgCount = 16384 >>> 174 | 16384 << -174;
    nameIndex = (0 >>> 166 | 0 << -166) & ~0;
    siteInt13 = Integer.reverse(-268435456);
    siteLongA13 = Long.reverse(1272445052953747785L);
    siteLongB13 = Long.reverse(-3458764513820540928L);
    siteIntA14 = (512 >>> 101 | 512 << ~101 + 1) & ~0;
    siteIntB14 = Integer.reverse(-1);
    siteLong14 = Long.reverse(-4492162470080487095L);
    channelFieldIndex = Integer.reverse(0);
    // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and before
    // method a reads either of them.
    decryptedStrings = new String[decryptedSize];
    encryptedStrings = new String[encryptedSize];
    // Fills the ciphertext slots; every stringSiteN call decodes from these slots, so this must
    // run before them.
    initEncryptedStrings();
    // Results are discarded; the calls link and store call sites in cells 0 and 2, and the
    // bootstrap handle in cell 1, before the lookups below need them.
    stringSite0(siteIntA0 & siteIntB0, siteLong0);
    stringSite1(siteIntA1 & siteIntB1, siteLong1);

    // The first required class; its field of type nettyChannelClassName becomes connectionField. A
    // zero-length String array is passed as the second argument.
    Class<?> baseClass = ReflectionProbe.findClass(stringSite2(siteInt2, siteLongA2 ^ siteLongB2),
      new String[classArgCount]);
    // A null result is treated as not found and aborts class initialization with the decoded
    // message.
    if (baseClass == null) {
      throw new IllegalArgumentException(stringSite3(siteInt3, siteLongA3 ^ siteLongB3));
    }

    // The class that both connection fields must hold and that contains the Channel field; without
    // it none of the field lookups can run.
    nettyChannelClassName = ReflectionProbe.findClass(stringSite4(siteIntA4 & siteIntB4, siteLong4),
      new String[nettyArgCount]);
    if (nettyChannelClassName == null) {
      throw new IllegalArgumentException(stringSite5(siteInt5, siteLongA5 ^ siteLongB5));
    }

    // Required like the two classes above; its own field at position 0 typed nettyChannelClassName
    // becomes playerChannelField.
    connectionClass = ReflectionProbe.findClass(stringSite6(siteInt6, siteLong6), new String[connectionArgCount]);
    if (connectionClass == null) {
      throw new IllegalArgumentException(stringSite7(siteInt7, siteLong7));
    }

    // Searches baseClass for a field typed nettyChannelClassName at position 0; the error message
    // below names both classes so a mismatch can be traced.
    connectionField = ReflectUtil.findFieldAt(baseClass, nettyChannelClassName, fieldIndexC);
    if (connectionField == null) {
      throw new IllegalArgumentException(stringSite8(siteIntA8 & siteIntB8, siteLong8)
        + nettyChannelClassName + stringSite9(siteIntA9 & siteIntB9, siteLong9) + baseClass);
    }

    // Same search as for connectionField but on connectionClass, again at position 0.
    playerChannelField = ReflectUtil.findFieldAt(connectionClass, nettyChannelClassName, playerFieldIndex);
    if (playerChannelField == null) {
      throw new IllegalArgumentException(stringSite10(siteInt10, siteLongA10 ^ siteLongB10)
        + nettyChannelClassName + stringSite11(siteInt11, siteLongA11 ^ siteLongB11) + connectionClass);
    }

    // Unlike the classes above, a missing class here is allowed and only disables the unwrap path
    // in getChannel.
    Class<?> proxyConnectionClass = ReflectionProbe.findClass(stringSite12(siteIntA12 & siteIntB12, siteLong12),
      new String[channelArgCount]);
    if (proxyConnectionClass != null) {
      // nameIndex is zero, so the array must have at least one slot; its single decoded entry is
      // the field name looked up by findFieldByNames.
      String[] fieldArgArray = new String[fieldArgCount];
      fieldArgArray[nameIndex] = stringSite13(siteInt13, siteLongA13 ^ siteLongB13);
      proxyConnectionField = ReflectUtil.findFieldByNames(proxyConnectionClass, fieldArgArray);
      if (proxyConnectionField == null) {
        // If the optional class exists but has no such field, initialization fails, since
        // getChannel would otherwise read through a null Field.
        throw new NullPointerException(stringSite14(siteIntA14 & siteIntB14, siteLong14));
      }
    } else {
      // The explicit null assignment is needed because this static field has no initializer.
      proxyConnectionField = null;
    }

    // Not null-checked here; if no Channel field is found at position 0, the read in getChannel
    // throws and lands in its catch.
    channelField = ReflectUtil.findFieldAt(nettyChannelClassName, Channel.class, channelFieldIndex);
  }

  /**
   * Returns null instead of throwing when any reflective read fails, logging the class of
   * instance; instance is used only for that message.
   */
  public static @Nullable Channel getChannel(Object instance, InboundConnection connection) {
    try {
      Object connectionFromPlayer;
      // True when connectionClass is the runtime class of connection or a subclass of it; then
      // playerChannelField is read straight from the connection.
      if (connection.getClass().isAssignableFrom(connectionClass)) {
        connectionFromPlayer = playerChannelField.get(connection);
      } else if (proxyConnectionField != null) {
        // The connection holds another InboundConnection; that inner object, not the outer one,
        // carries connectionField.
        InboundConnection newConnectionInstance = (InboundConnection) proxyConnectionField.get(connection);
        connectionFromPlayer = connectionField.get(newConnectionInstance);
      } else {
        // Used when neither the class match nor the optional field applies; connectionField is
        // read from the connection as given.
        connectionFromPlayer = connectionField.get(connection);
      }

      // Each branch yields an instance of nettyChannelClassName, and channelField pulls the
      // Channel out of it; a cast failure also lands in the catch.
      return (Channel) channelField.get(connectionFromPlayer);
    } catch (Exception e) {
      // Message is two decoded strings around the canonical class name of instance; the exception
      // is passed along and logArgCount is zero, so the trailing argument array is empty.
      Logger2.error(stringSite15(siteInt15, siteLongA15 ^ siteLongB15) + instance.getClass().getCanonicalName()
        + stringSite16(siteInt16, siteLong16), e, new Object[logArgCount]);
      return null;
    }
  }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long sourceKey)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's salt with two fixed values; the result becomes the eight key bytes
        // below, so a different salt gives a different key for the same slot.
        long key = sourceKey ^ 0xBL ^ 0x6A1D7B353C14DFA3L;
        // Decodes each slot at most once per populated cache entry; later calls skip the cipher
        // work and return the stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Cipher and key factory are created per decode rather than cached; if either
                // lookup fails the whole call fails with a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("",
                    (byte) 71, 68));
            }
            // Splits key big-endian into bytes: for key 0x0102030405060708, i = 1 shifts left 8 to
            // 0x0203040506070800 and then right 56 to 0x02, giving bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key goes through DESKeySpec and the IV is eight
            // zero bytes.
            cipher.init(2,
                secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The slot holds Base64 text, so it is decoded to raw bytes before decryption; a wrong
            // key or corrupted slot raises BadPaddingException here, declared on the method.
            byte[] bOut = cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[index]));
            // Plaintext is read as UTF-8 and stored so the index check above short-circuits next
            // time.
            decryptedStrings[index] = new String(bOut, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Populates encryptedStrings with ciphertext produced by StringDecoder7; it writes slots 0 to
     * 16, so encryptedStrings must hold at least 17 entries.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = -7888264148196977272L;
            long key = keySeed ^ 0x6A1D7B353C14DFA3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {},
                StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2,
                secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                new javax.crypto.spec.IvParameterSpec(new byte[8]));
            for (int j = 0, max = 1; j < max; j++) {
                switch (j) {
                    case 0:
                        // One StringDecoder7 call per slot, the last argument paired with the
                        // method letter; the returned text is what method a later Base64-decodes.
                        encryptedStrings[0] = StringDecoder7.E("",
                            (byte) 23, 69);
                        encryptedStrings[1] = StringDecoder7.B("",
                            (byte) 23, 66);
                        encryptedStrings[2] = StringDecoder7.C("",
                            (byte) 23, 67);
                        encryptedStrings[3] = StringDecoder7.D("",
                            (byte) 23, 68);
                        encryptedStrings[4] = StringDecoder7.C("",
                            (byte) 23, 67);
                        encryptedStrings[5] = StringDecoder7.C("",
                            (byte) 23, 67);
                        encryptedStrings[6] = StringDecoder7.D("",
                            (byte) 23, 68);
                        encryptedStrings[7] = StringDecoder7.A("",
                            (byte) 23, 65);
                        encryptedStrings[8] = StringDecoder7.A("",
                            (byte) 23, 65);
                        encryptedStrings[9] = StringDecoder7.E("",
                            (byte) 23, 69);
                        encryptedStrings[10] = StringDecoder7.B("",
                            (byte) 23, 66);
                        encryptedStrings[11] = StringDecoder7.C("",
                            (byte) 23, 67);
                        encryptedStrings[12] = StringDecoder7.A("",
                            (byte) 23, 65);
                        encryptedStrings[13] = StringDecoder7.A("",
                            (byte) 23, 65);
                        encryptedStrings[14] = StringDecoder7.C("",
                            (byte) 23, 67);
                        encryptedStrings[15] = StringDecoder7.B("",
                            (byte) 23, 66);
                        encryptedStrings[16] = StringDecoder7.B("",
                            (byte) 23, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                            (byte) 23, 69);
                        encryptedStrings[1] = StringDecoder7.B("",
                            (byte) 23, 66);
                        encryptedStrings[2] = StringDecoder7.B("",
                            (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.C("",
                            (byte) 23, 67);
                        encryptedStrings[4] = StringDecoder7.D("",
                            (byte) 23, 68);
                        encryptedStrings[5] = StringDecoder7.A("",
                            (byte) 23, 65);
                        encryptedStrings[6] = StringDecoder7.D("",
                            (byte) 23, 68);
                        encryptedStrings[7] = StringDecoder7.C("",
                            (byte) 23, 67);
                        encryptedStrings[8] = StringDecoder7.A("",
                            (byte) 23, 65);
                        encryptedStrings[9] = StringDecoder7.B("",
                            (byte) 23, 66);
                        encryptedStrings[10] = StringDecoder7.E("",
                            (byte) 23, 69);
                        encryptedStrings[11] = StringDecoder7.B("",
                            (byte) 23, 66);
                        encryptedStrings[12] = StringDecoder7.B("",
                            (byte) 23, 66);
                        encryptedStrings[13] = StringDecoder7.C("",
                            (byte) 23, 67);
                        encryptedStrings[14] = StringDecoder7.D("",
                            (byte) 23, 68);
                        encryptedStrings[15] = StringDecoder7.D("",
                            (byte) 23, 68);
                        encryptedStrings[16] = StringDecoder7.B("",
                            (byte) 23, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                            (byte) 23, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                            (byte) 23, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure without wrapping or declaring it, so an error here fails class
            // initialization with its original type.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap method that links the string call sites to the decryption method.
     *
     * @param lookup caller lookup
     * @param name call-site name, used in the error message
     * @param type expected call-site type
     * @return prepared call site
     */
    @SuppressWarnings("unused")
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        // Builds the call site that every stringSiteN target points at: a static method of this
        // class found by a name built from bytes, with a descriptor from StringDecoder7.
        try {
            // asType adapts the found handle to the requested type; a MutableCallSite wraps it so
            // CallSiteLinkage.site can check its target type.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(
                ConnectionChannelResolver.class,
                new String(new byte[] {97}, StandardCharsets.UTF_8),
                java.lang.invoke.MethodType.fromMethodDescriptorString(
                    StringDecoder7.E("",
                        (byte) 4, 69),
                    ConnectionChannelResolver.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The message includes the call-site name and type to identify which link failed; the
            // original exception is kept as cause.
            throw new RuntimeException(StringDecoder7.F("",
                (byte) 4, 70) + name + StringDecoder7.B("",
                (byte) 4, 66) + type.toString(), ex);
        }
    }

    /**
     * Generic erasure turns the cast into a no-op, letting a checked Throwable leave a method that
     * declares none; the declared return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Stores, per cell, either a linked value or the LinkageError that linking raised, so each
     * cell is resolved once and a failure is replayed instead of retried.
     */
    private static final class CallSiteLinkage {

        /**
         * Eighteen cells: 0 and 2 to 17 hold the call sites of stringSite0 to stringSite16, and 1
         * holds the bootstrap handle from siteHandle.
         */
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(18);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever result was stored first; a racing thread's own result is
         * dropped and it returns the winner read back from the cell.
         */
        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored error on every call, so a cell that failed to link keeps failing the
         * same way.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle and accepts only a CallSite whose target type equals args[2],
         * the expected call-site type.
         */
        private static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed by each stringSiteN, so the check ties the
                // bootstrap's asType result to (int, long) String.
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error fatal) {
                // Errors, including LinkageErrors caught by the stringSiteN callers, pass through
                // unchanged.
                throw fatal;
            } catch (Throwable invalid) {
                // Any other throwable is wrapped, which makes it a LinkageError and so storable in
                // a cell.
                throw new BootstrapMethodError(invalid);
            }
        }

        private static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable invalid) {
                throw new BootstrapMethodError(invalid);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError; a LinkageError cause is
         * returned as is.
         */
        private static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(ex.getMessage());
            }
            // Keeps the deepest known reason: the original cause when present, otherwise the
            // reflective exception itself.
            replacement.initCause(ex.getCause() == null ? ex : ex.getCause());
            return replacement;
        }

        /**
         * Same unchecked rethrow trick as rethrow, used by the stringSiteN methods to pass target
         * failures through unchanged.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }

    /**
     * Returns the string for idx and salt through the call site in cell 0, linking it on first
     * use; all stringSiteN methods follow this shape with their own cell.
     */
    private static String stringSite0(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                // A link failure is stored too, so get throws it now and on every later call to
                // this site.
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which site already checked
            // against stringSiteType.
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Resolves the bootstrap method as a MethodHandle once and caches it in cell 1; every
     * stringSiteN uses it to link its own cell.
     */
    private static java.lang.invoke.MethodHandle siteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup()
                    .findStatic(ConnectionChannelResolver.class, new String(new byte[] {}, StandardCharsets.UTF_8),
                    bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective exceptions are turned into LinkageErrors first so they fit the cell
                // and are replayed by get.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        // Throws the stored error if the lookup failed, so every later site link fails the same
        // way.
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Matches the signature of bootstrap: Lookup, String and MethodType in, Object out; findStatic
     * in siteHandle needs this exact type.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class,
            java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each string call site must have, matching the (int idx, long salt) arguments the
     * stringSiteN methods pass and method a receives.
     */
    private static java.lang.invoke.MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; called once in the static initializer with its result discarded.
     */
    private static String stringSite1(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 3; yields the name given to ReflectionProbe.findClass for baseClass.
     */
    private static String stringSite2(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 4; the message thrown when baseClass is not found.
     */
    private static String stringSite3(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 5; the name looked up for nettyChannelClassName.
     */
    private static String stringSite4(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 6; the message thrown when nettyChannelClassName is not found.
     */
    private static String stringSite5(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 7; the name looked up for connectionClass.
     */
    private static String stringSite6(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 8; the message thrown when connectionClass is not found.
     */
    private static String stringSite7(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 9; first text of the message when connectionField is missing, placed before the netty
     * class.
     */
    private static String stringSite8(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 10; text placed between the netty class and baseClass in that message.
     */
    private static String stringSite9(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 11; first text of the message when playerChannelField is missing.
     */
    private static String stringSite10(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 12; text placed between the netty class and connectionClass in that message.
     */
    private static String stringSite11(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 13; the name of the optional class whose absence disables the unwrap path.
     */
    private static String stringSite12(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 14; the field name searched in the optional class.
     */
    private static String stringSite13(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 15; the NullPointerException message when the optional class lacks that field.
     */
    private static String stringSite14(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 16; text before the class name in the getChannel error log.
     */
    private static String stringSite15(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }

    /**
     * Cell 17, the last cell; text after the class name in the getChannel error log.
     */
    private static String stringSite16(int idx, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(siteHandle(),
                    java.lang.invoke.MethodHandles.lookup(), new String(new byte[] {},
                    StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(idx, salt);
        } catch (Throwable failure) {
            throw CallSiteLinkage.<RuntimeException>pass(failure);
        }
    }
}
