package com.samsung.android.weather.domain.usecase;

/**
 * Use case whose calls the weather screens here make none of; WXUsecase clears it with the others.
 */
public class WXUAlert {
   private static WXUAlert INSTANCE;

   public static void clearInstance() {
      INSTANCE = null;
   }
}
