/*
 * Tracks whether the user has agreed to the privacy policy, using two WXUSetting entries: an
 * agreement flag and the policy version that was agreed to. The current policy version is read
 * from another installed package's metadata. whetherToAgree treats agreement as valid only when
 * the flag is 1 and the stored version is at least the current one. toggle writes the flag, and
 * the version too when agreeing, then emits the flag as read back afterwards.
 */
package com.samsung.android.weather.domain.usecase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class WXUPrivacyAgreement {
   private static WXUPrivacyAgreement INSTANCE;

   private WXUPrivacyAgreement() {
   }

   /**
    * Reads the integer under "pp_version" from the named package's manifest metadata; if that
    * package is not installed, 2 is returned instead.
    */
   public int getPpVersion(final Context context) {
      try {
         return context.getPackageManager().getApplicationInfo("com.sec.android.deamonapp",
           PackageManager.GET_META_DATA).metaData.getInt("pp_version");
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         return 2;
      }
   }

   public boolean whetherToAgree(final Context context) {
      // Blocks the calling thread on the setting read; the flag counts as agreed only when the
      // stored value is exactly 1.
      boolean ppAgreement = (int) WXUSetting.get().getRxValue(
        "PRIVACY_POLICY_AGREEMENT").blockingGet() == 1;
      try {
         int grantVersion = (int) WXUSetting.get().getRxValue(
           "PRIVACY_POLICY_AGREEMENT_VERSION").blockingGet();
         int ppVersion = getPpVersion(context);
         SLog.d("", "ppAgreement : " + ppAgreement + " grantVersion : " + grantVersion + " ppVersion : " + ppVersion);
         // Example: flag 1, stored version 2 and current version 3 give false, so a newer policy
         // needs fresh agreement.
         return ppAgreement && grantVersion >= ppVersion;
      } catch (Exception e) {
         SLog.e("", "There is no pp version");
      }
      // Reached only when reading the stored version or the current version fails, so the flag
      // alone decides.
      return ppAgreement;
   }

   public Maybe<Integer> toggle(final Context context, boolean isChecked) {
      /*
       * 1 : Privacy policy agreed
       * */
      if (isChecked) {
         // Steps run in order on the io scheduler: the flag is set to 1, the current policy
         // version is stored, then the flag is read back and emitted.
         return WXUSetting.get().setRxValue("PRIVACY_POLICY_AGREEMENT", 1)
           .flatMap(integer -> {
              int ppVersion = getPpVersion(context);
              /*Set version relation with pp agreement*/
              return WXUSetting.get().setRxValue("PRIVACY_POLICY_AGREEMENT_VERSION", ppVersion);
           })
           .flatMap(integer -> /*ppAgreement*/
             WXUSetting.get().getRxValue("PRIVACY_POLICY_AGREEMENT"))
           .cast(Integer.class)
           .subscribeOn(Schedulers.io());
      }
      // Withdrawing agreement clears the agreement flag and removes the stored current-location
      // entry.
      return WXUSetting.get().setRxValue("PRIVACY_POLICY_AGREEMENT", 0)
        .flatMap(integer -> WXUDelete.get().delete("cityId:current"))
        .flatMap(deleted -> /*ppAgreement*/WXUSetting.get().getRxValue("PRIVACY_POLICY_AGREEMENT"))
        .cast(Integer.class)
        .subscribeOn(Schedulers.io());
   }

   public static WXUPrivacyAgreement get() {
      // Created lazily on the first call; the second check inside the lock stops two racing
      // threads from each building one.
      if (INSTANCE == null) {
         synchronized (WXUPrivacyAgreement.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUPrivacyAgreement();
            }
         }
      }
      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
