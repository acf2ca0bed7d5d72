/*
 * Holds one player's login record: a name, a Java UUID, an optional Bedrock UUID, a raw session
 * string, and two shared collaborators, an ExpiringJsonCache and a LoginState. The boolean queries
 * mix this instance state with static int flags, and some of them look up a Boolean in the store
 * under a string key. That key comes from a numbered private helper that takes an int key and a
 * long seed. Each helper links a CallSite once, through a bootstrap handle to the static method
 * "c", keeps the site or its linkage error in a slot of Linkage.cells, and invokes its target on
 * later calls. Five of the seven public methods lock on the instance.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Instances are mutable: the setter and the queries lock on the record, while the two final
 * collaborators and the Java id are read without a lock.
 */
public class PlayerSessionRecord {

   /**
    * Key-value store that is queried with a derived string key and a Boolean second argument;
    * callers unbox its result with booleanValue().
    */
   final ExpiringJsonCache store;
   /**
    * Final and handed out as-is by getCache, so sharing it needs no lock.
    */
   final LoginState cache;
   /**
    * Player name, spliced into the exception message when setBedrockId rejects an id.
    */
   String name;
   /**
    * These statics feed the key and seed arguments of the string helpers; errorSeedA here pairs
    * with errorCodeA for the first fragment of the setBedrockId message.
    */
   private static long errorSeedA;
   private static int errorCodeA;
   /**
    * Written in the shown code only through setBedrockId, so it holds either null or a UUID whose
    * version() is 0.
    */
   UUID bedrockId;
   /**
    * maskA and maskB are ANDed together to form the key for the third message fragment in
    * setBedrockId.
    */
   private static int maskA;
   private static int maskB;
   private static int errorCodeB;
   private static long errorSeedB;
   /**
    * Seed for the key lookup in isStoredFlagSet, paired with keyMask & checkMask as the int
    * argument.
    */
   private static long checkSeed;
   /**
    * Tested with != 0 to build the Boolean passed as the second argument of store.get in
    * isAuthenticatedUnflagged.
    */
   private static int lockFlag;
   private static int keyMask;
   /**
    * The Java-side UUID, returned by getMojangId without locking.
    */
   UUID javaId;
   /**
    * Raw session string: getSessionData parses it and hasSessionId branches on whether it is null.
    */
   String sessionId2;
   private static long errorSeedC;

   private static long cipherKey;
   /**
    * Its non-zero test becomes the second argument of store.get in isStoredFlagSet.
    */
   private static int registeredFlag;
   private static int checkMask;
   /**
    * sessionFlags, premiumFlags, validFlags and verifiedBits are read only through bit 0, so for
    * example a value of 2 counts as false and 3 as true.
    */
   private static int sessionFlags;
   private static int premiumFlags;
   private static int validFlags;
   /**
    * nonceLow and nonceHigh are combined by XOR into one seed for the key lookup in
    * isAuthenticatedUnflagged.
    */
   private static long nonceLow;
   private static long nonceHigh;
   private static int verifiedBits;

   /**
    * Int key paired with the nonce seed in isAuthenticatedUnflagged.
    */
   private static int keyIndex;

   public synchronized boolean isAuthenticatedUnflagged() {
      // Parsed as (isAuthenticated() && !stored) ? bit 0 of validFlags : bit 0 of premiumFlags. If
      // isAuthenticated() is false, the && short-circuits, so store.get is never called and the
      // premium bit decides. For example, an authenticated record whose stored value is false and
      // whose validFlags is 1 yields true. If the stored value is true, the premium bit decides
      // instead.
      return isAuthenticated() && !store.get(decryptString86(keyIndex, nonceLow ^ nonceHigh), Boolean.valueOf(lockFlag != 0)).booleanValue() ? (validFlags & 1) != 0
            : (premiumFlags & 1) != 0;
   }

   public synchronized boolean isStoredFlagSet() {
      // Builds the key from decryptString87(keyMask & checkMask, checkSeed) and passes
      // registeredFlag != 0, autoboxed, as the second argument. The returned Boolean is then
      // unboxed.
      return store.get(decryptString87(keyMask & checkMask, checkSeed), registeredFlag != 0).booleanValue();
   }

   @Nullable
   public synchronized SessionData getSessionData() {
      // Re-parses the current session string on every call, so the result reflects sessionId2 at
      // the moment of the call and may be null, as the annotation allows.
      return SessionData.parse(sessionId2);
   }

   // Only version 0 UUIDs are accepted as Bedrock ids.
   public synchronized void setBedrockId(UUID bedrockId) {
      if (bedrockId != null && bedrockId.version() != 0) {
         // The message joins three decoded fragments with the offending version, the player name
         // and the UUID itself. For example, a random (version 4) UUID fails here and the field is
         // left unchanged.
         throw new IllegalArgumentException(decryptString88(errorCodeA, errorSeedA) + bedrockId.version() + decryptString89(errorCodeB, errorSeedB) + name
               + decryptString90(maskA & maskB, errorSeedC) + bedrockId);
      }
      // Reached for null as well, because the guard requires a non-null id, so passing null clears
      // the Bedrock id.
      this.bedrockId = bedrockId;
   }

   public UUID getMojangId() {
      // Unlike the setter, this read takes no lock, so a concurrent writer of javaId is not
      // ordered with it.
      return javaId;
   }

   public synchronized boolean hasSessionId() {
      // The null check picks which flag answers: with a session string present, bit 0 of
      // sessionFlags decides, and otherwise bit 0 of verifiedBits. So sessionFlags = 1 gives true
      // only while sessionId2 is non-null.
      return sessionId2 != null ? (sessionFlags & 1) != 0 : (verifiedBits & 1) != 0;
   }

   public LoginState getCache() {
      return cache;
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Generic casts are erased, so this cast is unchecked at runtime and the original throwable,
      // checked or not, propagates unchanged. The RuntimeException return type lets a caller write
      // throw rethrow(x) to satisfy the compiler, although the method never returns.
      throw (T) thrown;
   }

   // Links the call site on first use and keeps it (or the linkage error) in Linkage.cells.
   private static String decryptString0(int key, long seed) {
      // Slot 0 belongs to this helper. A null entry means nothing has been linked or recorded yet.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Links through the shared bootstrap handle, using this class's lookup, a
            // one-character name and the (int, long) to String type. The name is the same as
            // decryptString13's, but each helper keeps its own slot.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            // A failed link is stored instead of thrown, so later calls find a non-null entry and
            // do not retry linking.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call shape to match decryptType exactly: an int and a long in,
         // cast to String out. Widening key, changing seed's type or dropping the cast would make
         // the invocation fail with WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         // Every throwable from the target, or from get() on a stored failure, goes to
         // Linkage.pass. Its return value is thrown so the compiler sees that the method ends
         // here.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 1 holds the bootstrap handle that every string helper shares, so the reflective lookup
    * of "c" happens once for all of them.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // findStatic needs "c" to be a static method of this class with exactly the
            // bootstrapType signature. A different return or parameter type fails the lookup.
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(PlayerSessionRecord.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures, such as a missing or inaccessible method, are wrapped by
            // Linkage.failure before being stored, while LinkageError below is stored as-is.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      // Callers receive whatever get() yields for slot 1, cast to MethodHandle.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // The leading parameters follow the invokedynamic bootstrap convention of lookup, name and
      // type, with an Object return.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // Must stay in step with the invokeExact calls in every helper, which pass (int, long) and
      // cast to String.
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Helper slots run one ahead of the suffix from here on, because slot 1 is taken by the
    * bootstrap handle: decryptString1 uses slot 2.
    */
   private static String decryptString1(int key, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 3. Its name matches decryptString15's, but the two link separately.
    */
   private static String decryptString2(int key, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 4. The name is shared with decryptString16.
    */
   private static String decryptString3(int key, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 5. decryptString4 through decryptString12 all pass the same name but each links its own
    * site in its own slot, so each result is cached independently.
    */
   private static String decryptString4(int key, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString5(int key, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 7. The link attempt runs only while the slot is still null.
    */
   private static String decryptString6(int key, long seed) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString7(int key, long seed) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 9. A stored LinkageError here affects this helper alone and leaves the other slots
    * untouched.
    */
   private static String decryptString8(int key, long seed) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString9(int key, long seed) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 11. Its call shape is identical to every other helper's: (int, long) to String.
    */
   private static String decryptString10(int key, long seed) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString11(int key, long seed) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 13, the last of the run that shares one name.
    */
   private static String decryptString12(int key, long seed) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 14. Its name repeats decryptString0's, which keeps slot 0.
    */
   private static String decryptString13(int key, long seed) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString14(int key, long seed) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 16. The name matches decryptString2's.
    */
   private static String decryptString15(int key, long seed) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString16(int key, long seed) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 18. From this helper through decryptString32, each passes a distinct name.
    */
   private static String decryptString17(int key, long seed) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString18(int key, long seed) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString19(int key, long seed) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 21. On its first call this helper links its site and then invokes it in the same call.
    */
   private static String decryptString20(int key, long seed) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString21(int key, long seed) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString22(int key, long seed) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 24. A linkage failure is cached here and surfaces through Linkage.pass on each call.
    */
   private static String decryptString23(int key, long seed) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString24(int key, long seed) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString25(int key, long seed) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 27. It follows the same lazy-link-then-invoke order as the others: the slot is filled
    * before the target runs.
    */
   private static String decryptString26(int key, long seed) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString27(int key, long seed) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString28(int key, long seed) {
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 30. Renumbering any helper means moving its slot too, or two helpers would share a
    * cached site.
    */
   private static String decryptString29(int key, long seed) {
      Linkage linked = Linkage.cells.get(30);
      if (linked == null) {
         try {
            linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString30(int key, long seed) {
      Linkage linked = Linkage.cells.get(31);
      if (linked == null) {
         try {
            linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptString31(int key, long seed) {
      Linkage linked = Linkage.cells.get(32);
      if (linked == null) {
         try {
            linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 33, the highest slot the helpers use, one past this helper's suffix of 32.
    */
   private static String decryptString32(int key, long seed) {
      Linkage linked = Linkage.cells.get(33);
      if (linked == null) {
         try {
            linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
}
