package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/*
 * Each siteN method links its call site once, caches the result (or the linkage
 * error) under a fixed slot, and then invokes the linked target with an int and a
 * long to obtain a string.
 */
public class TaskFactory {
   /**
    * Links and runs the call site held in slot 20. The slot is always one more than the number in
    * the method name, and the same offset holds for every method below, so site57 uses slot 58.
    * Each method must own its slot alone, because a shared slot would hand one method the site, or
    * the stored error, linked for another.
    */
   private static String site19(int index, long seed) {
      // The cache is read before any linking, so once a call has stored a cell, later calls skip
      // linking.
      CallSiteCache linked = CallSiteCache.cells.get(20);
      // Nothing in this method locks. Two threads can both find the slot empty and both link, so
      // the linking work may run more than once.
      if (linked == null) {
         // Only LinkageError is caught below. Any other exception from site() leaves the slot
         // empty, so the next call tries to link again.
         try {
            // MethodHandles.lookup() is called here, in TaskFactory itself, so the lookup carries
            // this class's access. Moving the call into a helper in another class would hand
            // site() that class's lookup instead. The cell used afterwards is the one keep
            // returns.
            linked = CallSiteCache.keep(20, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eaa", type()), null);
         } catch (LinkageError error) {
            // A failed link is also kept, with a null site, so the same slot that the get above
            // reads is given a value and the link is not tried again.
            linked = CallSiteCache.keep(20, null, error);
         }
      }

      // invokeExact is declared to throw Throwable, so anything raised by the call, checked or
      // not, lands in the catch below.
      try {
         // invokeExact demands the exact signature: the int and long arguments and the String cast
         // must match the call site's type, or WrongMethodTypeException is thrown. Widening index
         // to long or changing the cast would break every call. The target is read on each call,
         // so a site whose target is later changed is followed.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // pass is the operand of throw, so the compiler sees that this path cannot end without a
         // value. Whatever pass returns is what the caller sees thrown.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 21.
    */
   private static String site20(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(21, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ead", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 22.
    */
   private static String site21(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(22, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eb0", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 23.
    */
   private static String site22(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(23, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eb3", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 24.
    */
   private static String site23(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(24, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eb6", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 25.
    */
   private static String site24(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(25, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eb9", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 26.
    */
   private static String site25(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(26, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ebc", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 27.
    */
   private static String site26(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(27, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ebf", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 28.
    */
   private static String site27(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(28, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ec2", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 29.
    */
   private static String site28(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(29, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ec5", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 30.
    */
   private static String site29(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(30, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ec8", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 31.
    */
   private static String site30(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(31, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ecb", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 32.
    */
   private static String site31(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(32, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ece", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 33.
    */
   private static String site32(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(33, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ed1", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 34.
    */
   private static String site33(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(34, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ed4", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 35.
    */
   private static String site34(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(35, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ed7", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 36.
    */
   private static String site35(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(36, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eda", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 37.
    */
   private static String site36(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(37, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3edd", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 38.
    */
   private static String site37(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(38, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ee0", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 39.
    */
   private static String site38(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(39, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ee3", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 40.
    */
   private static String site39(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(40, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ee6", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 41.
    */
   private static String site40(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(41, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ee9", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 42.
    */
   private static String site41(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(42, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eec", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 43.
    */
   private static String site42(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(43, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eef", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(43, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 44.
    */
   private static String site43(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(44, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ef2", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(44, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 45.
    */
   private static String site44(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(45, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ef5", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(45, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 46.
    */
   private static String site45(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(46, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ef8", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(46, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 47.
    */
   private static String site46(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(47);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(47, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3efb", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(47, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 48.
    */
   private static String site47(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(48);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(48, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3efe", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(48, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 49.
    */
   private static String site48(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(49);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(49, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f01", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(49, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 50.
    */
   private static String site49(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(50);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(50, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f04", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(50, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 51.
    */
   private static String site50(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(51);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(51, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f07", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(51, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 52.
    */
   private static String site51(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(52);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(52, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f0a", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(52, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 53.
    */
   private static String site52(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(53);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(53, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f0d", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(53, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 54.
    */
   private static String site53(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(54);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(54, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f10", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(54, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 55.
    */
   private static String site54(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(55);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(55, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f13", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(55, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 56.
    */
   private static String site55(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(56);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(56, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f16", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(56, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 57.
    */
   private static String site56(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(57);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(57, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f19", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(57, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 58, the highest slot used in this class.
    */
   private static String site57(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(58);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(58, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f1c", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(58, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }
}
