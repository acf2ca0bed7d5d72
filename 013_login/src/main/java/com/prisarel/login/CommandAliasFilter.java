/*
 * Keeps a proxy from offering or running a set of command names built from the plugin's name and
 * its configured alias suffix. The constructor derives two sets from those inputs. The
 * tab-complete handler strips suggestions whose first token is in the alias set, and the chat
 * handler consults isBlocked for each message. accept registers the plain-name set with the
 * bootstrap when a named class can be found. The remaining members produce string constants at run
 * time by linking the method a through a lazily built call site per caller, caching each link in
 * LinkageCell.
 */
package com.prisarel.login;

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
import java.util.Base64;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Shared static fields below feed array sizes, indexes, characters and key material to the
 * constructor and handlers; the static block must assign them before any instance is built.
 */
public class CommandAliasFilter implements ListenerRegistrar {

    private static int ss1Size;
    private static int splitSeedB;
    private static long keyBits;
    private static int cancelFlag;
    private static int indexOne;
    private static int indexTwo;
    private static long splitKeyA;
    private static int indexThree;
    private static int splitIndexA;
    private static int splitIndexB;
    private static long keyHigh;
    private static int arraySizeB;
    private static long keyLow;
    private static int arraySizeA;
    private static int secondLeadChar;
    private static int keyChar;
    private static int splitMask;
    private static long splitKeyC;
    private static int sepChar;
    private static int indexZero;
    private static int charTarget;
    private static int thirdLeadChar;
    private static int suffixChar;
    /**
     * Base64 ciphertexts filled by initStrings and read by a() at the same index; sized in the
     * static block before initStrings runs.
     */
    private static String[] encryptedStrings;
    private static int tagChar;
    /**
     * Read-only set of the four plain command names, handed to CommandNameSet in accept.
     */
    private final Set<String> commandNames;
    private static int splitSeedC;
    /**
     * Read-only set of the same four names each preceded by a leading character; the only set the
     * tab and chat filters test against.
     */
    private final Set<String> aliasNames;
    private static int indexFive;
    private static int fourthLeadChar;
    private static int indexFour;
    private static int emptyFlagB;
    private static int leadChar;
    private static int entryIndex;
    private static int splitSeedA;
    private static int indexSix;
    private static int prefixChar = Integer.reverse(-973078528);
    private static int emptyFlag;
    private static int arraySizeC;
    private static int noArgsLength;
    private static int nameChar = Integer.reverse(-973078528);
    /**
     * Per-index plaintext cache for a(); a null slot means that string has not been decrypted yet.
     */
    private static String[] decryptCache;
    private static int indexSeven;
    private static long splitKeyB;
    private static int indexZeroB;

    static {
        sepChar = Integer.reverse(1543503872);
        tagChar = 99 >>> 32 | 99 << ~32 + 1;
        keyChar = 118784 >>> 107 | 118784 << ~107 + 1;
        suffixChar = Integer.reverse(-973078528);
        arraySizeA = Integer.MIN_VALUE >>> 61 | Integer.MIN_VALUE << ~61 + 1;
        indexSix = Integer.reverse(0);
        indexOne = Integer.reverse(Integer.MIN_VALUE);
        indexTwo = (16777216 >>> 247 | 16777216 << ~247 + 1) & ~0;
        indexThree = 3145728 >>> 52 | 3145728 << ~52 + 1;
        ss1Size = (Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << -221) & ~0;
        indexZero = 0 >>> 129 | 0 << -129;
        leadChar = (12032 >>> 200 | 12032 << -200) & ~0;
        indexSeven = Integer.reverse(Integer.MIN_VALUE);
        secondLeadChar = (6016 >>> 199 | 6016 << ~199 + 1) & ~0;
        indexFive = Integer.reverse(1073741824);
        thirdLeadChar = Integer.reverse(-201326592);
        indexFour = 393216 >>> 145 | 393216 << -145;
        fourthLeadChar = (-268435454 >>> 156 | -268435454 << -156) & ~0;
        splitSeedC = Integer.reverse(0);
        keyHigh = Long.reverse(-1892239736409178360L);
        keyLow = Long.reverse(-1441151880758558720L);
        noArgsLength = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        entryIndex = (0 >>> 218 | 0 << -218) & ~0;
        cancelFlag = (0 >>> 127 | 0 << -127) & ~0;
        indexZeroB = Integer.reverse(0);
        charTarget = Integer.reverse(-201326592);
        splitSeedB = Integer.reverse(Integer.MIN_VALUE);
        splitMask = (-1 >>> 100 | -1 << -100) & ~0;
        splitKeyC = Long.reverse(701833648956227336L);
        splitIndexB = 0 >>> 215 | 0 << -215;
        emptyFlagB = Integer.reverse(0);
        splitSeedA = (32768 >>> 206 | 32768 << ~206 + 1) & ~0;
        splitKeyA = Long.reverse(-1892239736409178360L);
        splitKeyB = Long.reverse(-1441151880758558720L);
        splitIndexA = (0 >>> 31 | 0 << -31) & ~0;
        emptyFlag = (0 >>> 2 | 0 << -2) & ~0;
        arraySizeC = Integer.reverse(-1073741824);
        arraySizeB = Integer.reverse(-1073741824);
        // Both arrays must exist before initStrings is called, because it writes into
        // encryptedStrings directly.
        decryptCache = new String[arraySizeC];
        encryptedStrings = new String[arraySizeB];
        initStrings();
    }

    // Looked up by name from bootstrap(); decrypts and caches a string constant.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with two constants so the same 64-bit value yields the 8 key bytes
        // below.
        long mixed = seed ^ 55L ^ 0xf626077b8fe718bbL;
        // Decryption runs once per index; later calls return the cached plaintext without touching
        // the cipher.
        if(decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67));
            }
            // The key is taken big-endian: bs[0] is the top byte and bs[idx] the idx-th byte from
            // the top, so mixed 0x0102030405060708 gives bytes 1 through 8.
            byte[] bs = new byte[8];
            bs[0] = (byte) (mixed >>> 56);
            for(int idx = 1; idx < 8; ++idx) {
                bs[idx] = (byte) (mixed << idx * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the 8-byte
            // DESKeySpec key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by the name built from the byte array, reads
            // its descriptor from a decoded string, and adapts it with asType to the type the
            // caller asked for, wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(CommandAliasFilter.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 93, 68), CommandAliasFilter.class.getClassLoader())).asType(type));
        } catch(Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException carrying the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66) + name + StringDecoder7.A("", (byte) 93, 65) + type.toString(), e);
        }
    }

    /**
     * Runs early among handlers; already-cancelled events are left untouched.
     */
    @EventHandler(priority = -32)
    public void onTabComplete(TabCompleteEvent event) {
        if(event.isCancelled()) {
            return;
        }
        event.getSuggestions().removeIf(s -> {
            // Each suggestion is split on a decoded separator and only its token at splitIndexA,
            // lowercased with the English locale so matching ignores case, is tested against
            // aliasNames.
            String[] ss = s.split(decodeSeparatorA(splitSeedA, splitKeyA ^ splitKeyB));
            if (ss.length > 0) {
                String s1 = ss[splitIndexA].toLowerCase(Locale.ENGLISH);
                return this.aliasNames.contains(s1);
            }
            // A split that yields no tokens is kept or removed according to emptyFlag.
            return emptyFlag != 0;
        });
    }

    /**
     * Returns whether a chat message should be stopped: it must be non-empty, start with
     * charTarget, and have a lowercased token at splitIndexB that is in aliasNames; other messages
     * fall through to emptyFlagB.
     */
    private boolean isBlocked(String s) {
        if(!s.isEmpty() && s.charAt(indexZeroB) == charTarget) {
            // The separator seed is masked with splitMask before decoding, and the key comes
            // straight from splitKeyC.
            String[] ss = s.split(decodeSeparatorB(splitSeedB&splitMask, splitKeyC));
            if (ss.length > 0) {
                String s1 = ss[splitIndexB].toLowerCase(Locale.ENGLISH);
                return this.aliasNames.contains(s1);
            }
        }
        return emptyFlagB != 0;
    }

    /**
     * Builds a cipher the same way a() does, then fills encryptedStrings; any throwable, checked
     * or not, leaves unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            keyBits = 1224361844191706535L;
            // Key derivation mirrors a(): keyBits XORed with the same constant, then split into
            // eight big-endian bytes.
            long key = keyBits ^ 0xF626_077B_8FE7_18BBL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte)(key >>> 56);
            for(int idx = 1; idx < 8; ++idx) {
                bs[idx] = (byte)(key << idx * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop body runs once, for pos 0, which fills slots 0
            // through 2.
            int count = 1;
            for(int pos = 0; pos < count; ++pos) {
                switch(pos) {
                    case 0 : {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)79, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)79, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)79, 70);
                        break;
                    }
                    case 1 : {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)79, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)79, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)79, 68);
                        break;
                    }
                    case 2 : {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)79, 66);
                        break;
                    }
                    case 4 : {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)79, 68);
                        break;
                    }
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    @Override
    public void accept(Object target) {
        // The interface's default registration runs first; the extra registration below depends on
        // a class lookup by a decoded name.
        ListenerRegistrar.super.accept(target);
        // A name array of length noArgsLength is passed along with the class name to
        // ReflectionUtil.isClassPresent.
        if(ReflectionUtil.isClassPresent(decodeClassName(splitSeedC, keyHigh ^ keyLow), new String[noArgsLength])) {
            ((BungeeBootstrap) target).register(new CommandNameSet(this.commandNames), new Callback[entryIndex]);
        }
    }

    @EventHandler(priority = 127)
    public void onChat(ChatEvent event) {
        if(this.isBlocked(event.getMessage())) {
            // Cancellation state is set from cancelFlag only for messages isBlocked accepted;
            // other messages are not touched.
            event.setCancelled(cancelFlag != 0);
        }
    }

    /**
     * Both name parts are lowercased with the English locale so the sets match the lowercased
     * tokens the filters produce.
     */
    public CommandAliasFilter(BungeeBootstrap bootstrap) {
        String s = bootstrap.getName().toLowerCase(Locale.ENGLISH);
        String s1 = bootstrap.getConfig().getCommands().getAliasSuffix().toLowerCase(Locale.ENGLISH);
        // Four variants are built: name plus a character, name plus suffix plus a character, and
        // two doubled forms joined by separator characters.
        String s2 = s + (char)prefixChar;
        String s3 = s + s1 + (char)nameChar;
        String s4 = s + (char)sepChar + s + (char)tagChar;
        String s5 = s + (char)keyChar + s + s1 + (char)suffixChar;
        // Slots are filled through index fields, so arraySizeA and the four indexes must describe
        // distinct positions or ReadOnlySet.of receives nulls.
        String[] ss = new String[arraySizeA];
        ss[indexSix] = s2;
        ss[indexOne] = s3;
        ss[indexTwo] = s4;
        ss[indexThree] = s5;
        this.commandNames = ReadOnlySet.of(ss);
        String[] ss1 = new String[ss1Size];
        // Each alias is the matching plain name from ss with its own leading character in front,
        // which is what the filters' first tokens are compared to.
        ss1[indexZero] = (char)leadChar + s2;
        ss1[indexSeven] = (char)secondLeadChar + s3;
        ss1[indexFive] = (char)thirdLeadChar + s4;
        ss1[indexFour] = (char)fourthLeadChar + s5;
        this.aliasNames = ReadOnlySet.of(ss1);
    }

    /**
     * Throws any Throwable unchecked: the cast to T is erased, so checked exceptions pass through
     * undeclared, and the return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
    }

    /**
     * Links its call site once through cell 0 and then invokes its target with (index, key) to get
     * the string; a failed link is stored and rethrown on every later call.
     */
    private static String decodeSeparatorA(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(0);
      if(linked == null) {
        try {
          linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch(LinkageError error) {
          linked = LinkageCell.keep(0, null, error);
        }
      }
      try {
        return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
        // Exceptions from the target leave unchanged, checked ones included.
        throw LinkageCell.pass(thrown);
      }
    }

    /**
     * Shared by all three string methods; cell 1 holds the handle to the bootstrap method, or the
     * LinkageError that finding it produced.
     */
    private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if(linked == null) {
        try {
          linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CommandAliasFilter.class, "", bootstrapType()), null);
        } catch(ReflectiveOperationException error) {
          // Reflection failures are turned into the matching LinkageError so the stored failure
          // has a single type.
          linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
        } catch(LinkageError error) {
          linked = LinkageCell.keep(1, null, error);
        }
      }
      return (MethodHandle)linked.get();
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long) returning String; LinkageCell.site also checks the linked target
     * against this type.
     */
    private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decodeSeparatorA but with its own cell, 2, so each caller links and
     * caches separately.
     */
    private static String decodeSeparatorB(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if(linked == null) {
        try {
          linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch(LinkageError error) {
          linked = LinkageCell.keep(2, null, error);
        }
      }
      try {
        return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
        throw LinkageCell.pass(thrown);
      }
    }

    /**
     * Same pattern again with cell 3; its result is the class name accept checks for.
     */
    private static String decodeClassName(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if(linked == null) {
        try {
          linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch(LinkageError error) {
          linked = LinkageCell.keep(3, null, error);
        }
      }
      try {
        return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
        throw LinkageCell.pass(thrown);
      }
    }

    /**
     * Holds either a linked value or the LinkageError from linking, one per slot of cells.
     */
    private static final class LinkageCell {
      /**
       * Four slots: 0, 2 and 3 for the three string call sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
        // compareAndSet keeps the first stored result, so when threads race every caller ends up
        // with the same cell, even one whose own result lost.
        cells.compareAndSet(cell, null, new LinkageCell(value, error));
        return cells.get(cell);
      }

      /**
       * A stored error is thrown on each call, so a link that failed once keeps failing without
       * being retried.
       */
      Object get() {
        if(this.error != null) {
          throw this.error;
        }
        return this.value;
      }

      /**
       * Invokes the bootstrap with the given arguments and accepts the result only if it is a
       * CallSite whose target type equals arguments[2], the requested MethodType.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
        try {
          Object made = bootstrap.invokeWithArguments(arguments);
          if(!(made instanceof CallSite)) {
            throw new ClassCastException();
          }
          if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
            throw new WrongMethodTypeException();
          }
          return made;
        } catch(Error error) {
          throw error;
        } catch(Throwable thrown) {
          throw new BootstrapMethodError(thrown);
        }
      }

      /**
       * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
       * result through an identity handle for the class in arguments[2], which converts it to that
       * type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
          if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
          }
          return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } catch(Error error) {
          throw error;
        } catch(Throwable thrown) {
          throw new BootstrapMethodError(thrown);
        }
      }

      /**
       * Maps a reflective exception to a LinkageError: an existing LinkageError cause is returned
       * as is, otherwise IncompatibleClassChangeError is the default and later checks replace it
       * with the more specific error.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
        if(thrown.getCause() instanceof LinkageError) {
          return (LinkageError)thrown.getCause();
        }
        LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
        if(thrown instanceof IllegalAccessException) {
          error = new IllegalAccessError(thrown.getMessage());
        }
        if(thrown instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(thrown.getMessage());
        }
        if(thrown instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(thrown.getMessage());
        }
        // The new error's cause is the original cause if there is one, else the reflective
        // exception itself.
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow, usable from the nested class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T)thrown;
      }
    }
}
