/*
 * Runs as a database handler step that, when the command sender holds a given permission and
 * Floodgate reports an empty player prefix, rewrites the host's storage file line by line,
 * swapping one fragment in lines that start with a marker, then saves storage and dispatches an
 * event. Most of its texts come from the linkStringN helpers: on first use each links a
 * MutableCallSite through bootstrap to method a, and a decrypts one Base64 DES ciphertext from
 * encryptedStrings and caches the plaintext in decryptedStrings. The static initializer must
 * finish first, because it sizes both arrays, fills encryptedStrings and only then creates
 * INSTANCE. handle always records storedIndex and logs the handler name, whether or not a rewrite
 * happened.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

public class LoginTextRewriter implements DatabaseHandler {

    private static int nullCheckIndex;

    /**
     * Length of the decryptedStrings cache; every index passed to a must be below both this and
     * encryptedSize.
     */
    private static int decryptedSize;
    /**
     * Shared instance, created as the last step of static initialization so that the string arrays
     * are ready before any of its methods run.
     */
    public static LoginTextRewriter INSTANCE;

    private static long key8;

    private static long key0b;

    private static long key7;

    private static int countSeed;

    private static int idx4;

    private static int maskD;

    /**
     * Each index field is paired with one or two key fields; a call passes the index and the XOR
     * of its keys to a linkStringN helper, which forwards both to a.
     */
    private static long nameKeyB;

    private static int idx7;

    private static int idx8;

    private static long key2;

    /**
     * Only the low bit is read, by tryHandle, when a stored version exists.
     */
    private static int versionFlag;

    private static long key1b;

    private static long key4a;

    private static int idx0;

    private static int maskC;

    private static int idx10;

    private static int idx9;

    private static long key4b;

    /**
     * Only the low bit is read, by tryHandle, when no stored version exists.
     */
    private static int nullFlag;

    /**
     * useTransaction returns true exactly when this is nonzero.
     */
    private static int loginFlag;

    private static long nameKeyA;

    private static int maskB;

    private static int idx6;

    private static int encryptedSize;

    /**
     * Base64 ciphertexts, indexed the same way as decryptedStrings; a decodes an entry only the
     * first time its slot is asked for.
     */
    private static String[] encryptedStrings;

    private static int idx1;

    private static long key6;

    private static int storedIndex;

    private static int idx5;

    private static long key9;

    /**
     * Lazily filled plaintext cache; a null slot means that string has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    private static int closeCheckIndex;

    private static long key10;

    private static long key5;

    private static long key3;

    private static long key1a;

    private static long key0a;

    private static int argCount;

    private static int maskA;

    /**
     * Final, so it is set exactly once in the static block, from countSeed after initStrings has
     * returned.
     */
    private static final int stringCount;

    /**
     * Written by initStrings and XORed there with a fixed constant to form the 64 DES key bits.
     */
    private static long cipherSeed;

    private static int nameIndex = Integer.reverse(0);

    /**
     * Receives a lookup, a name and the wanted call type, finds a static method of this class by a
     * descriptor, and wraps it in a MutableCallSite after asType(type), so the target has exactly
     * the type the caller will use with invokeExact. Any failure becomes a RuntimeException whose
     * message carries the name and the type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try{
        return new MutableCallSite(lookup.findStatic(LoginTextRewriter.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 59, 67), LoginTextRewriter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70) + name + StringDecoder7.D("", (byte) 59, 68) + type.toString(), e);
      }
    }

    static {
      nameKeyA = Long.reverse(-4395311839578207273L);

      nameKeyB = Long.reverse(144115188075855872L);

      idx0 = Integer.reverse(-2147483648);

      key0a = Long.reverse(-4395311839578207273L);

      key0b = Long.reverse(144115188075855872L);

      storedIndex = Integer.reverse(-2147483648);

      idx1 = Integer.reverse(1073741824);

      key1a = Long.reverse(-4395311839578207273L);

      key1b = Long.reverse(144115188075855872L);

      argCount = Integer.reverse(0);

      nullFlag = Integer.reverse(-2147483648);

      versionFlag = Integer.reverse(0);

      loginFlag = Integer.reverse(0);

      maskA = Integer.reverse(-1073741824);

      maskB = (-1 >>> 15) | (-1 << -15);

      key2 = Long.reverse(-4539427027654063145L);

      maskC = Integer.reverse(536870912);

      maskD = ((-1 >>> 29) | (-1 << (~29 + 1))) & ~0;

      key3 = Long.reverse(-4539427027654063145L);

      idx4 = Integer.reverse(-1610612736);

      key4a = Long.reverse(-4395311839578207273L);

      key4b = Long.reverse(144115188075855872L);

      idx5 = ((786432 >>> 209) | (786432 << -209)) & ~0;

      key5 = Long.reverse(-4539427027654063145L);

      closeCheckIndex = Integer.reverse(0);

      nullCheckIndex = ((0 >>> 108) | (0 << -108)) & ~0;

      idx6 = ((14680064 >>> 149) | (14680064 << (~149 + 1))) & ~0;

      key6 = Long.reverse(-4539427027654063145L);

      idx7 = ((32 >>> 34) | (32 << (~34 + 1))) & ~0;

      key7 = Long.reverse(-4539427027654063145L);

      idx8 = ((589824 >>> 240) | (589824 << -240)) & ~0;

      key8 = Long.reverse(-4539427027654063145L);

      idx9 = ((41943040 >>> 182) | (41943040 << -182)) & ~0;

      key9 = Long.reverse(-4539427027654063145L);

      idx10 = ((184549376 >>> 24) | (184549376 << (~24 + 1))) & ~0;

      key10 = Long.reverse(-4539427027654063145L);

      decryptedSize = (100663296 >>> 55) | (100663296 << (~55 + 1));

      encryptedSize = Integer.reverse(805306368);

      countSeed = ((16 >>> 228) | (16 << (~228 + 1))) & ~0;

      // Both arrays have to exist before initStrings writes into encryptedStrings; reversing these
      // steps would end static initialization with a NullPointerException.
      decryptedStrings = new String[decryptedSize];

      encryptedStrings = new String[encryptedSize];

      initStrings();

      // Assigned only after initStrings returns, which keeps this final field's single assignment
      // after the string table is filled.
      stringCount = countSeed;

      INSTANCE = new LoginTextRewriter();
    }

    private static void initStrings() {
      cipherSeed = -1453823568307748669L;

      try {
        // Each of the eight bytes below is one octet of this long, taken from the high end:
        // shifting left by 8k and then unsigned right by 56 isolates octet k. For example,
        // 0x0102030405060708L yields the bytes 1, 2, 3, 4, 5, 6, 7, 8.
        long keyBits = cipherSeed ^ 0x1CDB030B7ABF46AAL;

        Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

        byte[] keyBytes = new byte[] {
          (byte) (keyBits >>> 56),
          (byte) (keyBits << 8 >>> 56),
          (byte) (keyBits << 16 >>> 56),
          (byte) (keyBits << 24 >>> 56),
          (byte) (keyBits << 32 >>> 56),
          (byte) (keyBits << 40 >>> 56),
          (byte) (keyBits << 48 >>> 56),
          (byte) (keyBits << 56 >>> 56)
        };

        // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the 8-byte DES
        // block.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

        // With count fixed at 1, only index 0 is visited, so case 0 fills slots 0 to 11.
        for (int index = 0, count = 1; index < count; index++) {
          switch (index) {
            case 2:
              encryptedStrings[0] = StringDecoder7.C("", (byte) 97, 67);
              break;
            case 1:
              encryptedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
              encryptedStrings[1] = StringDecoder7.E("", (byte) 97, 69);
              encryptedStrings[2] = StringDecoder7.A("", (byte) 97, 65);
              encryptedStrings[3] = StringDecoder7.F("", (byte) 97, 70);
              encryptedStrings[4] = StringDecoder7.E("", (byte) 97, 69);
              encryptedStrings[5] = StringDecoder7.A("", (byte) 97, 65);
              encryptedStrings[6] = StringDecoder7.E("", (byte) 97, 69);
              encryptedStrings[7] = StringDecoder7.D("", (byte) 97, 68);
              encryptedStrings[8] = StringDecoder7.E("", (byte) 97, 69);
              encryptedStrings[9] = StringDecoder7.E("", (byte) 97, 69);
              encryptedStrings[10] = StringDecoder7.D("", (byte) 97, 68);
              encryptedStrings[11] = StringDecoder7.A("", (byte) 97, 65);
              break;
            case 0:
              encryptedStrings[0] = StringDecoder7.D("", (byte) 97, 68);
              encryptedStrings[1] = StringDecoder7.B("", (byte) 97, 66);
              encryptedStrings[2] = StringDecoder7.B("", (byte) 97, 66);
              encryptedStrings[3] = StringDecoder7.F("", (byte) 97, 70);
              encryptedStrings[4] = StringDecoder7.F("", (byte) 97, 70);
              encryptedStrings[5] = StringDecoder7.D("", (byte) 97, 68);
              encryptedStrings[6] = StringDecoder7.D("", (byte) 97, 68);
              encryptedStrings[7] = StringDecoder7.B("", (byte) 97, 66);
              encryptedStrings[8] = StringDecoder7.A("", (byte) 97, 65);
              encryptedStrings[9] = StringDecoder7.F("", (byte) 97, 70);
              encryptedStrings[10] = StringDecoder7.C("", (byte) 97, 67);
              encryptedStrings[11] = StringDecoder7.C("", (byte) 97, 67);
              break;
            case 4:
              encryptedStrings[0] = StringDecoder7.D("", (byte) 97, 68);
              break;
            default:
              break;
          }
        }
      } catch (Throwable throwable) {
        // Passes the throwable on unchanged, checked ones included; any failure here therefore
        // aborts class initialization.
        throw rethrow(throwable);
      }
    }

    @Override
    public void handle(PluginHost host, DatabaseStorage storage, SqlDatabase database) {
        // The rewrite needs both the sender permission and a prefix that is non-null and empty; a
        // null prefix or any prefix text skips it.
        if (host.getSender().hasPermission(linkString0(idx0, key0a ^ key0b))) {
            FloodgateApi floodgateApi = FloodgateApi.getInstance();
            String prefix = floodgateApi.getPlayerPrefix();

            if (prefix != null && prefix.isEmpty()) {
                rewriteFile(host);
            }
        }

        // Runs on every call, after the optional rewrite, so the stored value and the log line do
        // not depend on whether the file changed.
        storage.storeInt(storedIndex);
        // The argument array has argCount elements, all null, because the message is built
        // entirely by concatenation.
        Logger2.log(linkString1(idx1, key1a ^ key1b) + getName(), new Object[argCount]);
    }

    /**
     * Buffers the whole file as one string before touching it, because the file is deleted and
     * recreated from that buffer; the reader is closed by try-with-resources before the delete.
     */
    private static void rewriteFile(PluginHost host) {
        File file = host.getStorage().getFile();

        StringBuilder texts = new StringBuilder();
        try (LineReader reader = TextFiles.openFileReader(file)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator is placed only between lines, so the buffer never starts with one,
                // and an empty file leaves it empty.
                if (texts.length() > 0) {
                    texts.append(linkString2(maskA & maskB, key2));
                }

                // The match uses the trimmed line, so leading indentation does not stop it, but
                // the replacement is applied to the untrimmed line, keeping its indentation.
                if (line.trim().startsWith(linkString3(maskC & maskD, key3))) {
                    texts.append(line.replace(linkString4(idx4, key4a ^ key4b), linkString5(idx5, key5)));
                } else {
                    texts.append(line);
                }
            }
        } catch (IOException ex) {
            // Read failures stop before the delete, so the original file is left in place.
            throw new RuntimeException(linkString6(idx6, key6) + file + linkString7(idx7, key7), ex);
        }

        try {
            // If delete returns false, nothing is written, storage is not saved and no event is
            // dispatched.
            if (file.delete()) {
                // String.split treats its argument as a regular expression and drops trailing
                // empty strings, so blank lines at the end of the buffer are not written back.
                String[] array = texts.toString().split(linkString8(idx8, key8));
                TextFileWriter.writeLines(file, array);

                // Storage is saved before the event is dispatched, so event listeners see the
                // saved state.
                host.getStorage().save();
                EventDispatcher.dispatch(host);
            }
        } catch (IOException ex) {
            throw new RuntimeException(linkString9(idx9, key9) + file + linkString10(idx10, key10), ex);
        }
    }

    @Override
    public boolean useTransaction() {
        return loginFlag != 0;
    }

    @Override
    public boolean tryHandle(PluginHost host, DatabaseStorage storage, SqlDatabase database) throws IOException, SQLException {
        // Reads no database data beyond the stored version; whether a version is present picks
        // which flag's low bit becomes the result.
        return storage.fetchVersion() == null ? (nullFlag & 1) != 0 : (versionFlag & 1) != 0;
    }

    // Resolved by name ("a") from bootstrap, so the name must not change.
    private static String a(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with two fixed constants; the result is split into eight DES key
      // bytes, in the same way initStrings does.
      final long keyBits = key ^ 0x40L ^ 0x1CDB030B7ABF46AAL;

      // The decryption runs only for a slot that is still null. Two threads may both decrypt the
      // same slot, but they store the same text.
      if (decryptedStrings[index] == null) {
        final Cipher cipher;

        SecretKeyFactory keyFactory;
        try {
          cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

          keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (final Exception e) {
          // Setup failures from the provider lookup are replaced by a RuntimeException with a
          // fixed message; the original exception is not kept as its cause.
          throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65));
        }

        final byte[] keyBytes = {
          (byte) (keyBits >>> 56),
          (byte) (keyBits << 8 >>> 56),
          (byte) (keyBits << 16 >>> 56),
          (byte) (keyBits << 24 >>> 56),
          (byte) (keyBits << 32 >>> 56),
          (byte) (keyBits << 40 >>> 56),
          (byte) (keyBits << 48 >>> 56),
          (byte) (keyBits << 56 >>> 56)
        };

        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The stored entry is Base64 text: it is decoded to ciphertext bytes, decrypted in one
        // doFinal call, and the plaintext bytes are read as UTF-8.
        final byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));

        decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
    }

    @Override
    public String getName() {
        // The name comes from the same decrypting path as every other linked string, keyed by
        // nameIndex and the XOR of nameKeyA and nameKeyB.
        return linkString11(nameIndex, nameKeyA ^ nameKeyB);
    }

    /**
     * At the call site, T is inferred as an unchecked type, so any throwable escapes without a
     * throws clause; writing throw rethrow(...) tells the compiler that the path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    // Each linkStringN links its call site once, caches it in its own cell and then invokes it.
    private static String linkString0(int index, long key) {
      // Cell 0 belongs to this helper and cell 1 to bootstrapHandle, so linkString1 to
      // linkString11 use cells 2 to 12, thirteen cells in all.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          // A linkage failure is stored, not retried: every later call rethrows the same error
          // from get().
          linked = CallSiteLinkage.keep(0, null, error);
        }
      }
      try {
        // invokeExact requires the target type to be exactly (int, long) returning String;
        // bootstrap's asType produces that, and site checks it before the site is stored.
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        // Exceptions thrown by the decrypting target, including checked crypto exceptions, leave
        // unchanged.
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Resolves and caches, in cell 1, a handle with the shape of bootstrapType, which every
     * linkStringN helper uses on its first call.
     */
    private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginTextRewriter.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
          // Reflective lookup exceptions are turned into the matching LinkageError, so each cell
          // stores only errors that get() can rethrow.
          linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(1, null, error);
        }
      }
      return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
      final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
      final Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(2, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(3, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(4, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(5, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(6, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(7, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(8, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(9, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(10, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(11, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    private static String linkString11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(12, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

  /**
   * Holds a single link result, either a value or a LinkageError, in one slot of the shared cells
   * array.
   */
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
    final Object value;
    final LinkageError error;
    CallSiteLinkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
      // compareAndSet lets only the first writer fill a cell; a thread that loses the race reads
      // back the winner's entry, so all callers share one call site or one error.
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * The arguments are lookup, name and type, in that order, so arguments[2] is the call type
     * that the new target must equal. Errors pass through, and any other throwable is wrapped in a
     * BootstrapMethodError.
     */
    static Object site(final MethodHandle bootstrap, final Object... arguments) {
      try {
        final Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (final Error error) {
        throw error;
      } catch (final Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(final MethodHandle bootstrap, final Object... arguments) {
      try {
        // Requires a bootstrap handle with at least two parameters, the first being a Lookup, and
        // otherwise fails with BootstrapMethodError.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The bootstrap result is passed through an identity handle of the class given in
        // arguments[2], which makes the value match that type before it is returned.
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (final Error error) {
        throw error;
      } catch (final Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(final ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
      // for example, a NoSuchMethodException becomes a NoSuchMethodError with the same message,
      // and a type not listed becomes IncompatibleClassChangeError.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      // The cause is the exception's own cause when present, or else the exception itself, so the
      // trace stays reachable.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as the outer class's rethrow, used so a helper can end with throw
     * pass(...).
     */
    static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
