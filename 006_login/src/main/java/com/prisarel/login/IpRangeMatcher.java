/*
 * Tests whether an InetAddress falls inside a range given as a string, which is either a single
 * address or an address with a prefix length after a separator. The constructor splits the range
 * and resolves the address part with InetAddress.getByName. It then fixes, for each instance,
 * whether matching uses plain equality or compares leading bytes plus one masked byte. The strings
 * the class needs, such as the separator pattern and the text of the three shared matchers, come
 * from linkString methods. Those methods lazily link a MutableCallSite through bootstrap and cache
 * either the result or the linkage failure in CallSiteLinkage.cells.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class IpRangeMatcher {

     /**
      * Shared instances built at the end of the static initializer; if building any of them throws
      * UnknownHostException, class initialization fails and IpRangeMatcher cannot be used.
      */
     public static final IpRangeMatcher LOCAL_IPV4_MATCHER;
     public static final IpRangeMatcher LOCAL_IPV6_MATCHER;
     public static final IpRangeMatcher ANY_ADDRESS_MATCHER;
     /**
      * The int and long statics declared here are assigned once during class initialization and
      * only read afterwards. The constructor and matches take fixed results, indices, divisors and
      * shift amounts from them, so changing one changes behavior for every instance.
      */
     private static int resultBlocked;
     /**
      * Base64 text that a decrypts, indexed the same way as decodedStrings; sized from decodedSize
      * and filled by initEncodedStrings.
      */
     private static String[] encodedStrings;
     private static long keyH;
     private static int keyS;
     private static int decodedSize;
     private static int shiftC;
     private static int keyC;
     private static int keyA;
     private static int allBits;
     private static int keyF;
     private static long keyI;
     private static int sizeA;
     private static int keyJ;
     private static long keyT;
     private static int keyD;
     private static int keyE;
     private static long keyP;
     private static long keyM;
     private static int timeout2;
     private static int asyncBit;
     private static int keyG;
     private static int keyB;
     private static int shiftB;
     private static long keyN;
     private static int shiftA;
     private static int timeout;
     /**
      * Per-index cache of decrypted strings; a fills a slot on its first request for that index
      * and returns the stored string afterwards.
      */
     private static String[] decodedStrings;
     private static int maskB;
     private static int defaultAsync;
     private static long decryptKeyA;
     private static int shiftE;
     private static int resultNone;
     private static int async;
     private static int shiftD;
     private static int maskC;
     private static int keyK;
     /**
      * These three initializers run before the static block because static initializers execute in
      * textual order, so the separator arguments are set before the block builds any matcher.
      */
     private static long splitRegexKey = Long.reverse(-2175416227731477395L);
     private static long splitRegexMask = Long.reverse(-3746994889972252672L);
     private static int splitRegex = (0 >>> 68 | 0 << ~68 + 1) & ~0;
     private static int encodedSize;
     private static int maskD;
     private static int unique;

     /**
      * Resolved base address; its concrete class also decides which remote addresses can match at
      * all.
      */
     private final InetAddress address;
     private final int prefixLength;
     /**
      * When true, matches ignores prefixLength and byteCount and compares with InetAddress.equals.
      */
     private final boolean exactMatch;
     /**
      * Number of leading address bytes that matches compares whole; derived from prefixLength in
      * the constructor.
      */
     private final int byteCount;

     static {
          // Each numeric static is assigned here before anything below reads it, because the
          // arrays are sized from keyG and decodedSize.
          defaultAsync = Integer.reverse(1073741824);
          timeout2 = Integer.reverse(0);
          maskB = (2097152 >>> 213 | 2097152 << -213) & ~0;
          keyA = -1 >>> 88 | -1 << ~88 + 1;
          asyncBit = Integer.reverse(1073741824);
          maskC = (1048576 >>> 111 | 1048576 << -111) & ~0;
          maskD = Integer.reverse(Integer.MIN_VALUE);
          keyB = 0 >>> 254 | 0 << ~254 + 1;
          resultNone = (1073741824 >>> 221 | 1073741824 << -221) & ~0;
          resultBlocked = Integer.reverse(16777216);
          shiftA = Integer.reverse(Integer.MIN_VALUE);
          keyC = Integer.reverse(0);
          shiftB = 1024 >>> 74 | 1024 << ~74 + 1;
          keyH = Long.reverse(-2175416227731477395L);
          keyI = Long.reverse(-3746994889972252672L);
          shiftC = Integer.reverse(-1);
          keyD = 2048 >>> 8 | 2048 << ~8 + 1;
          shiftD = Integer.reverse(0);
          allBits = Integer.reverse(16711680);
          keyE = Integer.reverse(-536870912);
          shiftE = 0 >>> 210 | 0 << ~210 + 1;
          keyJ = 0 >>> 154 | 0 << ~154 + 1;
          keyK = 128 >>> 199 | 128 << ~199 + 1;
          sizeA = 0 >>> 97 | 0 << ~97 + 1;
          keyF = Integer.reverse(Integer.MIN_VALUE);
          keyG = Integer.reverse(-1610612736);
          decodedSize = (335544320 >>> 154 | 335544320 << ~154 + 1) & ~0;
          encodedSize = Integer.reverse(1073741824);
          timeout = -1 >>> 200 | -1 << ~200 + 1;
          keyP = Long.reverse(3300960919151045741L);
          unique = Integer.reverse(-1073741824);
          async = Integer.reverse(-1);
          keyM = Long.reverse(3300960919151045741L);
          keyS = 65536 >>> 110 | 65536 << ~110 + 1;
          keyT = Long.reverse(-2175416227731477395L);
          keyN = Long.reverse(-3746994889972252672L);
          // Both tables must exist before initEncodedStrings runs, since it stores into
          // encodedStrings by index and a later reads and writes both.
          decodedStrings = new String[keyG];
          encodedStrings = new String[decodedSize];
          initEncodedStrings();
          try {
               // The matchers are built last, after the string tables are in place; a checked
               // UnknownHostException cannot escape a static initializer, so it is wrapped.
               LOCAL_IPV4_MATCHER = new IpRangeMatcher(linkString0(encodedSize & timeout, keyP));
               LOCAL_IPV6_MATCHER = new IpRangeMatcher(linkString1(unique & async, keyM));
               ANY_ADDRESS_MATCHER = new IpRangeMatcher(linkString2(keyS, keyT ^ keyN));
          } catch (UnknownHostException e) {
               throw new RuntimeException(e);
          }
     }

     /**
      * Splits range with String.split, which treats the pattern from linkString3 as a regular
      * expression. With the expected part count, one part is the address and another is parsed as
      * the prefix length, so a non-numeric prefix throws NumberFormatException. Otherwise the
      * whole string is the address and the prefix comes from keyA. A null range throws
      * NullPointerException at split.
      */
     public IpRangeMatcher(String range) throws UnknownHostException {
          String[] parts = range.split(linkString3(splitRegex, splitRegexKey ^ splitRegexMask));
          String ip;
          int prefixLengthTemp;
          if (parts.length == defaultAsync) {
               ip = parts[timeout2];
               prefixLengthTemp = Integer.parseInt(parts[maskB]);
          } else {
               ip = range;
               prefixLengthTemp = keyA;
          }

          // getByName accepts a literal address or a host name; a host name may trigger a
          // name-service lookup, and an unresolvable one throws UnknownHostException to the
          // caller.
          address = InetAddress.getByName(ip);

          // exactMatch depends on the address family, on whether a prefix was given, and on
          // whether that prefix equals a family-specific value. Both outcomes of each ternary come
          // from the low bit of a static field.
          if (address instanceof Inet4Address) {
               exactMatch = parts.length == asyncBit
                       && prefixLengthTemp != maskC
                       ? (keyB & 1) != 0 : (maskD & 1) != 0;
          } else if (address instanceof Inet6Address) {
               exactMatch = parts.length == resultNone
                       && prefixLengthTemp != resultBlocked
                       ? (keyC & 1) != 0 : (shiftA & 1) != 0;
          } else {
               // Any other InetAddress subclass is rejected with the linkString4 message followed
               // by the class name.
               throw new IllegalArgumentException(linkString4(shiftB, keyH ^ keyI) + address.getClass().getCanonicalName());
          }

          prefixLength = prefixLengthTemp;
          // For exact matchers byteCount takes a fixed value that matches never reads. Otherwise
          // it is prefixLength divided by keyD using integer division, and the remaining bits are
          // left to the mask step in matches.
          byteCount = exactMatch ? shiftC : prefixLength / keyD;
     }

     /**
      * A null remoteAddress throws NullPointerException at getClass. Addresses of a different
      * class from the base address return a fixed result without any byte comparison.
      */
     public boolean matches(InetAddress remoteAddress) {
          if (!address.getClass().equals(remoteAddress.getClass())) {
               return shiftD != 0;
          } else if (exactMatch) {
               return remoteAddress.equals(address);
          } else {
               // getAddress gives bytes in network order, so index 0 is the most significant byte
               // and the prefix is compared from the front.
               byte[] remAddr = remoteAddress.getAddress();
               byte[] ourAddr = address.getAddress();
               // mask for the bits of the prefix that fall into the first partial byte
               byte mask = (byte) (allBits >> (prefixLength & keyE));
               // whole bytes covered by the prefix must be equal
               for (int i = shiftE; i < byteCount; i++) {
                    // The length checks prevent ArrayIndexOutOfBoundsException when byteCount
                    // exceeds either array, for example a prefix longer than the address. Such
                    // cases, like a byte mismatch, return the fixed keyJ result.
                    if (remAddr.length <= i || ourAddr.length <= i || remAddr[i] != ourAddr[i]) {
                         return keyJ != 0;
                    }
               }
               // Only the byte right after the compared run is checked, ANDed with the mask on
               // both sides and guarded by the same length checks; equality selects between the
               // low bits of keyK and sizeA.
               if (mask != 0) {
                    return byteCount < remAddr.length && byteCount < ourAddr.length && (remAddr[byteCount] & mask) == (ourAddr[byteCount] & mask) ? (keyK & 1) != 0 : (sizeA & 1) != 0;
               }
               // Reached when every compared byte agrees and the mask is zero, so no partial byte
               // remains.
               return keyF != 0;
          }
     }

     /**
      * Derives a DES key from decryptKeyA and then fills encodedStrings at indices 0 to 4;
      * encodedCount is the local 1, so the loop runs once with step 0. Any Throwable is rethrown
      * unchanged through sneakyThrow, which from the static initializer aborts class
      * initialization.
      */
     private static void initEncodedStrings() {
          try {
               int encodedCount = 1;
               decryptKeyA = -5316623746952662137L;
               long decryptKeyB = decryptKeyA ^ 0xedda6300d9969034L;
               Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
               SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

               // Splits the 64-bit value into eight bytes, most significant first: shifting left
               // by 8*k and then unsigned right by 56 leaves byte k in the low eight bits.
               // DESKeySpec takes these eight bytes as the key.
               byte[] keyBytes = new byte[8];
               keyBytes[0] = (byte) (decryptKeyB >>> 56);
               keyBytes[1] = (byte) (decryptKeyB << 1 * 8 >>> 56);
               keyBytes[2] = (byte) (decryptKeyB << 2 * 8 >>> 56);
               keyBytes[3] = (byte) (decryptKeyB << 3 * 8 >>> 56);
               keyBytes[4] = (byte) (decryptKeyB << 4 * 8 >>> 56);
               keyBytes[5] = (byte) (decryptKeyB << 5 * 8 >>> 56);
               keyBytes[6] = (byte) (decryptKeyB << 6 * 8 >>> 56);
               keyBytes[7] = (byte) (decryptKeyB << 7 * 8 >>> 56);
               SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
               IvParameterSpec iv = new IvParameterSpec(new byte[8]);
               // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
               cipher.init(2, secretKey, iv);

               for (int step = 0; step < encodedCount; step++) {
                    switch (step) {
                         case 0:
                              encodedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                              encodedStrings[1] = StringDecoder7.D("", (byte) 123, 68);
                              encodedStrings[2] = StringDecoder7.A("", (byte) 123, 65);
                              encodedStrings[3] = StringDecoder7.C("", (byte) 123, 67);
                              encodedStrings[4] = StringDecoder7.F("", (byte) 123, 70);
                              break;
                         case 1:
                              encodedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                              encodedStrings[1] = StringDecoder7.B("", (byte) 123, 66);
                              encodedStrings[2] = StringDecoder7.C("", (byte) 123, 67);
                              encodedStrings[3] = StringDecoder7.B("", (byte) 123, 66);
                              encodedStrings[4] = StringDecoder7.B("", (byte) 123, 66);
                              break;
                         case 2:
                              encodedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                              break;
                         case 4:
                              encodedStrings[0] = StringDecoder7.C("", (byte) 123, 67);
                              break;
                         default:
                    }
               }
          } catch (Throwable e) {
               throw sneakyThrow(e);
          }
     }

     // looked up by name from the bootstrap method
     private static String a(int stringIdx, long decryptKeyD) throws InvalidAlgorithmParameterException,
          InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
          // The key is derived from the caller's long by two XORs, so each stringIdx needs its
          // matching long or doFinal may throw BadPaddingException or yield different text.
          long decryptKeyE = decryptKeyD ^ 0x33L;
          decryptKeyE = decryptKeyE ^ 0xedda6300d9969034L;
          // Only the first call for an index decrypts; later calls return the cached string. An
          // index outside either array throws ArrayIndexOutOfBoundsException.
          if (decodedStrings[stringIdx] == null) {
               Cipher cipher;
               SecretKeyFactory factory;
               try {
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
               } catch (Exception e) {
                    // Failure to obtain the cipher or key factory becomes an unchecked exception
                    // carrying a message from StringDecoder7.
                    throw new RuntimeException(StringDecoder7.F("",
                        (byte) 106, 70));
               }

               // Same most-significant-first byte split as in initEncodedStrings.
               byte[] keyBytes = new byte[8];
               keyBytes[0] = (byte) (decryptKeyE >>> 56);
               keyBytes[1] = (byte) (decryptKeyE << 1 * 8 >>> 56);
               keyBytes[2] = (byte) (decryptKeyE << 2 * 8 >>> 56);
               keyBytes[3] = (byte) (decryptKeyE << 3 * 8 >>> 56);
               keyBytes[4] = (byte) (decryptKeyE << 4 * 8 >>> 56);
               keyBytes[5] = (byte) (decryptKeyE << 5 * 8 >>> 56);
               keyBytes[6] = (byte) (decryptKeyE << 6 * 8 >>> 56);
               keyBytes[7] = (byte) (decryptKeyE << 7 * 8 >>> 56);
               SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
               IvParameterSpec iv = new IvParameterSpec(new byte[8]);
               cipher.init(2, secretKey, iv);
               // The stored entry is Base64 text: it is decoded to bytes, decrypted with doFinal
               // and read as UTF-8.
               byte[] encrypted = Base64.getDecoder().decode(encodedStrings[stringIdx]);
               decodedStrings[stringIdx] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
          }
          return decodedStrings[stringIdx];
     }

     /**
      * The cast to T is erased at runtime, so e is thrown as is, checked or not; the
      * RuntimeException return type only lets call sites write throw sneakyThrow(e).
      */
     private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
          throw (T) e;
     }

     /**
      * Creates a MutableCallSite whose target is a static method of this class found through the
      * caller's lookup. Its type is read from a descriptor string and adapted by asType to
      * targetType, which throws if the types cannot convert. Any failure becomes a
      * RuntimeException whose message includes callType and targetType.
      */
     private static Object bootstrap(MethodHandles.Lookup caller, String callType, MethodType targetType) {
          try {
               return new MutableCallSite(caller.findStatic(IpRangeMatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                   MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 81, 69),
                   IpRangeMatcher.class.getClassLoader())).asType(targetType));
          } catch (Exception e) {
               throw new RuntimeException(StringDecoder7.F("",
                   (byte) 81, 70) + callType + StringDecoder7.A("",
                   (byte) 81, 65) + targetType.toString(), e);
          }
     }

    /**
     * Lazily links slot 0 to a call site from bootstrap, then calls its target. A LinkageError
     * during linking is cached, so later calls rethrow it instead of retrying. invokeExact needs
     * the String cast and the int and long arguments to match stringSiteType exactly.
     */
    private static String linkString0(int index, long encodedValue) {
        int linkIndex = 0;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(linkIndex);
        if (linkage == null) {
            try {
                // site receives the lookup, an empty name and the expected type, and checks the
                // target type against that type.
                linkage = CallSiteLinkage.keep(linkIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(linkIndex, null, error);
            }

        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encodedValue);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, unwrapped and unchecked.
            throw CallSiteLinkage.pass(throwable);
        }

    }

    /**
     * Resolves the bootstrap handle once and caches it in slot 1, which every linkString method
     * shares. A reflective failure is turned into the matching LinkageError by failure and cached,
     * so get throws it on later calls.
     */
    private static MethodHandle bootstrapHandle() {
        int linkIndex = 1;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(linkIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(linkIndex, MethodHandles.lookup().findStatic(IpRangeMatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(linkIndex, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(linkIndex, null, error);
            }

        }

        return (MethodHandle) linkage.get();
    }

    /**
     * Must match bootstrap's signature, (Lookup, String, MethodType) returning Object, or
     * findStatic cannot resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Every linked call site must have this type: site compares against it, and invokeExact in the
     * linkString methods depends on it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same as linkString0, using slot 2.
     */
    private static String linkString1(int index, long encodedValue) {
        int linkIndex = 2;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(linkIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(linkIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(linkIndex, null, error);
            }

        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encodedValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }

    }

    /**
     * Same as linkString0, using slot 3.
     */
    private static String linkString2(int index, long encodedValue) {
        int linkIndex = 3;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(linkIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(linkIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(linkIndex, null, error);
            }

        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encodedValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }

    }

    /**
     * Same as linkString0, using slot 4.
     */
    private static String linkString3(int index, long encodedValue) {
        int linkIndex = 4;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(linkIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(linkIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(linkIndex, null, error);
            }

        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encodedValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }

    }

    /**
     * Same as linkString0, using slot 5.
     */
    private static String linkString4(int index, long encodedValue) {
        int linkIndex = 5;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(linkIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(linkIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(linkIndex, null, error);
            }

        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encodedValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }

    }

    /**
     * Holds one link result per slot, either a value such as a CallSite or MethodHandle or the
     * LinkageError that linking raised; keep installs an entry only into an empty slot.
     */
    private static final class CallSiteLinkage {

        /**
         * Six slots: 0 and 2 to 5 for the linkString methods, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int site, Object value, LinkageError error) {
            // compareAndSet installs the entry only when the slot is still empty. When threads
            // race, the first stored result wins and every caller gets that entry back, even if
            // its own attempt produced something else.
            cells.compareAndSet(site, null, new CallSiteLinkage(value, error));
            return cells.get(site);
        }

        /**
         * Rethrows the cached linkage error on every call, so a failed link fails the same way
         * each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are expected as (lookup, name, type), and args[2] is the type the target must
         * equal. Errors from the bootstrap pass through unchanged; any other Throwable, including
         * the ClassCastException and WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error bootstrapError) {
                throw bootstrapError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap that takes a Lookup first and at least two parameters. Its result
         * is passed through an identity handle of the class in args[2], which casts it to that
         * type or fails; errors are wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error bootstrapError) {
                throw bootstrapError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is reused as is;
         * otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveFailure) {
            LinkageError error;
            if (reflectiveFailure.getCause() instanceof LinkageError) {
                error = (LinkageError) reflectiveFailure.getCause();
            } else {
                error = new IncompatibleClassChangeError(reflectiveFailure.getMessage());
                if (reflectiveFailure instanceof IllegalAccessException) {
                    error = new IllegalAccessError(reflectiveFailure.getMessage());
                }

                if (reflectiveFailure instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(reflectiveFailure.getMessage());
                }

                if (reflectiveFailure instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(reflectiveFailure.getMessage());
                }

                // The cause is the exception's own cause when present, else the exception itself,
                // so the underlying stack trace is kept.
                error.initCause(reflectiveFailure.getCause() == null ? reflectiveFailure : reflectiveFailure.getCause());
            }

            return error;
        }

        /**
         * Like sneakyThrow: the erased cast lets a checked Throwable escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
