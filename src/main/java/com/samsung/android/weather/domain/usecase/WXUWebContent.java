/*
 * Serves web content items from a JSON cache and falls back to the remote source when an item is
 * missing or stale. get chooses a cache key from the type, then loads the cached item if it exists
 * or fetches it remotely. It refetches when the item is more than an hour older than cacheTime,
 * and it writes whatever item it ends up with back to the cache. remove and clear drop cached
 * entries one at a time or all at once.
 */
package com.samsung.android.weather.domain.usecase;

import android.annotation.SuppressLint;

import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.source.local.WXJsonLocalDataSource;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;

import io.reactivex.Maybe;
import io.reactivex.Single;

public class WXUWebContent {
   private static WXUWebContent INSTANCE;

   WXRemoteDataSource mRemoteDataSource;
   WXJsonLocalDataSource mJsonDataSource;

   private WXUWebContent(WXRemoteDataSource remoteDataSource,
                         WXJsonLocalDataSource jsonDataSource) {
      mRemoteDataSource = remoteDataSource;
      mJsonDataSource = jsonDataSource;
   }

   @SuppressLint("CheckResult")
   public Maybe<WXWebContent> get(int type, String tag, long cacheTime) {
      // types 1 and 4 are cached under the type number, others under the tag
      return Maybe.fromCallable(() -> {
         // The existence check runs inside fromCallable, so it happens only when the Maybe is
         // subscribed.
         switch (type) {
            case 1:
            case 4:
               return mJsonDataSource.isExist(String.valueOf(type));
            default:
               return mJsonDataSource.isExist(tag);
         }
      })
              .flatMap(isExist -> {
                 if (isExist) {
                    switch (type) {
                       case 1:
                       case 4:
                          return mJsonDataSource.get(String.valueOf(type), WXWebContent.class);
                       default:
                          return mJsonDataSource.get(tag, WXWebContent.class);
                    }
                 }
                 return getRemoteSource(type, tag).toMaybe();
              })
              .flatMap(webContent -> {
                 // The item is fresh while updateTime plus one hour exceeds cacheTime, both in
                 // milliseconds. For example, updateTime 1,000,000 with cacheTime 4,000,000 keeps
                 // the item (4,600,000 > 4,000,000), while cacheTime 5,000,000 refetches. An item
                 // just fetched remotely also goes through this check, so an old remote result
                 // leads to a second fetch.
                 if (webContent.getUpdateTime() + 3600 * 1000 > cacheTime) {
                    return Maybe.just(webContent);
                 }
                 return getRemoteSource(type, tag).toMaybe();
              })
              .doOnSuccess(webContent -> {
                 // The item is written back every time, even an unchanged cached one, using the
                 // same key choice as the lookup.
                 mJsonDataSource.update(
                         (type == 1 ||
                                 type == 4)
                                 ? String.valueOf(type) : tag,
                         webContent
                 );
              });
   }

   public int remove(int type, String tag) {
      // Only type 1 is removed under its type number; every other type, including 4, is removed
      // under the tag.
      if (type == 1) {
         return mJsonDataSource.remove(String.valueOf(type));
      }
      return mJsonDataSource.remove(tag);
   }

   public int clear() {
      // Empties the whole JSON source and always reports 1.
      mJsonDataSource.clear();
      return 1;
   }

   private Single<WXWebContent> getRemoteSource(int type, String tag) {
      // Type 4 maps to the banner, 2 to tag-based life content and 1 to the video list; no other
      // type has a remote source here.
      switch (type) {
         case 4:
            return mRemoteDataSource.getLifeContentBanner();
         case 2:
            return mRemoteDataSource.getLifeContent(tag);
         case 1:
            return mRemoteDataSource.getVideoList();
      }
      return null;
   }

   public static WXUWebContent get() {
      if (INSTANCE == null) {
         synchronized (WXUWebContent.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUWebContent(WXUsecase.getInjection().provideRemoteRepository(),
                 WXUsecase.getInjection().provideJsonDataSource());
            }
         }
      }
      return INSTANCE;
   }
   public static void clearInstance() {
      INSTANCE = null;
   }
}
