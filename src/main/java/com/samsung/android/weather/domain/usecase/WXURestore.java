/*
 * Backs up settings, stored weather infos and widget settings to a file, and restores them from
 * such a file into the local stores. backupToFile collects each setting key declared in
 * WXSettingKey along with its value, builds one JSON object through WXBackupNRestore, clears the
 * target path and writes the object there. On the restore side, restoreToFile first produces the
 * restore file. restoreToDB or restoreToDBInDirect then reads it back, checks the provider type
 * and replaces settings, weather infos and widget infos. When a database restore ends, the
 * "RESTORE_MODE" setting is reset to 0.
 */
package com.samsung.android.weather.domain.usecase;

import android.annotation.SuppressLint;

import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderInfo;
import com.samsung.android.weather.domain.content.type.setting.WXSettingKey;
import com.samsung.android.weather.domain.entity.widget.WXWidgetInfo;
import com.samsung.android.weather.domain.source.bNr.WXBackupNRestore;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXWidgetLocalDataSource;
import com.samsung.android.weather.domain.usecase.exception.CPMismatchedException;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("CheckResult")
public class WXURestore {
   private static final String TAG = WXURestore.class.getName();
   WXBackupNRestore backupNRestore;
   WXForecastLocalDataSource weatherDataSource;
   WXWidgetLocalDataSource widgetDataSource;

   private static WXURestore INSTANCE;

   private WXURestore(WXBackupNRestore backupNRestore,
                      WXForecastLocalDataSource weatherLocalRepository,
                      WXWidgetLocalDataSource widgetLocalRepository) {
      this.backupNRestore = backupNRestore;
      weatherDataSource = weatherLocalRepository;
      widgetDataSource = widgetLocalRepository;
   }

   /**
    * Emits the "RESTORE_MODE" setting; the cast errors the Maybe if the stored value is not an
    * Integer.
    */
   public Maybe<Integer> getRestoreMode() {
      return WXUSetting.get().getRxValue("RESTORE_MODE")
        .cast(Integer.class);
   }

   @SuppressLint("CheckResult")
   public Maybe<Integer> setRestoreMode(int value) {
      return WXUSetting.get().setRxValue("RESTORE_MODE", value);
   }

   public Maybe<File> backupToFile(ForecastProviderInfo cpInfo, String originFilePath, WXBackupNRestore.IEncryptData iEncryptData) {
      // every public static key in WXSettingKey is read and backed up with its current value
      Field[] fields = WXSettingKey.class.getFields();
      // Each field value must be a String, or the cast errors the whole chain before anything is
      // written.
      return Flowable.fromArray(fields)
        .map(field -> field.get(null))
        .cast(String.class)
        .collect(HashMap::new, (map, _key) -> {
           map.put(_key, WXUSetting.get().getValue(_key));
        })
        .toMaybe()
        .map(settingInfo -> {
           // The JSON starts from the provider info, then gains settings, weather infos and widget
           // settings in that order, with each step adding to the same object.
           JSONObject jsonObject = backupNRestore.setUpJson(cpInfo);
           backupNRestore.addSettingToJson(settingInfo, jsonObject);

           return jsonObject;
        })
        .flatMap(jsonObject -> WXUForecast.get().getInfos()
          .map(weatherList -> {
             backupNRestore.addInfoToJson(weatherList, jsonObject);

             return jsonObject;
          })
        )
        .flatMap(jsonObject -> WXUWidget.get().getWidgetInfoList()
          .map(widgetInfos -> {
             backupNRestore.addWidgetSettingToJson(widgetInfos, jsonObject);
             // The finished JSON is then paired, via zipWith, with the result of deleting the
             // existing files at the target path, and only after that is it written there.
             return jsonObject;
          })
        )
        .zipWith(backupNRestore.deleteFiles(new File(originFilePath).getAbsolutePath()).toMaybe(),
          (jsonObject, aBoolean) -> aBoolean ? jsonObject : null)
        .flatMap(jsonObject -> backupNRestore.backupToFile(jsonObject, originFilePath, iEncryptData))
        .doOnError(throwable -> SLog.e(TAG, throwable.toString()))
        .subscribeOn(Schedulers.io());
   }

   public Maybe<File> restoreToFile(String originFilePath, String destinationFilePath, WXBackupNRestore.IDecryptData iDecryptData) {
      // The destination is cleared before the backup file is processed into it; failures are
      // logged and still propagate.
      return backupNRestore.deleteFiles(new File(destinationFilePath).getAbsolutePath())
        .flatMapMaybe(aBoolean -> backupNRestore.restoreToFile(originFilePath, destinationFilePath, iDecryptData))
        .doOnError(throwable -> SLog.e(TAG, throwable.toString()))
        .subscribeOn(Schedulers.io());
   }

   public Maybe<JSONObject> restoreToDBInDirect(ForecastProviderInfo cpInfo, String originFilePath) {
      return backupNRestore.restoreToDB(originFilePath)
        .flatMap(restoredJsonObject -> {
           // When the JSON reports support for restore mode, it is returned untouched and nothing
           // is written to the database here; otherwise it is restored with each widget flagged
           // for restore mode.
           if (backupNRestore.isSupportRestoreMode(restoredJsonObject)) {
              return Maybe.just(restoredJsonObject);
           }
           return WXURestore.this.restoreToDB(cpInfo, restoredJsonObject, true);
        });
   }

   public Maybe<JSONObject> restoreToDB(ForecastProviderInfo cpInfo, String originFilePath) {
      // Restores without setting the per-widget RESTORE_MODE flag.
      return backupNRestore.restoreToDB(originFilePath)
        .flatMap(restoredJsonObject -> WXURestore.this.restoreToDB(cpInfo, restoredJsonObject, false));
   }

   private Maybe<JSONObject> restoreToDB(ForecastProviderInfo cpInfo, JSONObject restoredJsonObject, boolean isTmpBkRestore) {
      // Side effects run in order: settings are written, the weather table is emptied and refilled
      // from the backup, then widget infos are deleted and re-inserted. Emptying the table first
      // means no pre-restore entries remain beside the restored ones.
      return Maybe.just(restoredJsonObject)
        .filter(restoredJsonObject1 -> {
           boolean isRestoreCpType = backupNRestore.checkRestoreCpType(cpInfo, restoredJsonObject1);
           if (!isRestoreCpType) {
              // Throwing here makes the Maybe fail instead of completing empty; any object that
              // passes the check continues.
              throw new CPMismatchedException("restore cp is mismatched");
           }
           return isRestoreCpType;
        })
        .doOnSuccess(jsonObject -> {
           // Each setting from the backup is written synchronously through WXUSetting.
           backupNRestore.extractSettingFromJson(jsonObject).forEach((key, value) -> WXUSetting.get().setValue(key, value));
        })
        .doOnSuccess(jsonObject -> weatherDataSource.deleteAll())
        .doOnSuccess(jsonObject -> weatherDataSource.insertInfo(backupNRestore.extractWeatherFromJson(jsonObject)))
        .doOnSuccess(jsonObject -> WXUWidget.get().deleteAllWidgetInfo())
        .doOnSuccess(jsonObject -> {
           // Read after deleteAllWidgetInfo has run, then passed to the extractor together with
           // the backup JSON to build the widget infos to insert.
           List<WXWidgetInfo> widgetInfoList = widgetDataSource.getWidgetInfoList();

           for (WXWidgetInfo widgetInfo : backupNRestore.extractWidgetSettingFromJson(widgetInfoList, jsonObject)) {
              widgetDataSource.insertWidgetInfo(widgetInfo);
              // Only restoreToDBInDirect passes true here, so only that path sets RESTORE_MODE to
              // 1 on each inserted widget.
              if (isTmpBkRestore) {
                 widgetDataSource.updateWidgetInfo(widgetInfo.getWidgetId(), "RESTORE_MODE", 1);
              }
           }
        })
        .doOnError(throwable -> SLog.e(TAG, throwable.toString()))
        .doFinally(() -> WXUSetting.get().setValue("RESTORE_MODE", 0))
        .subscribeOn(Schedulers.io());
   }

   public static WXURestore get() {
      if (INSTANCE == null) {
         synchronized (WXURestore.class) {
            if (INSTANCE == null) {
               // Built once from the injected backup helper and the forecast and widget local
               // sources.
               INSTANCE = new WXURestore(WXUsecase.getInjection().provideBackupNRestore(),
                 WXUsecase.getInjection().provideForecastLocalRepository(),
                 WXUsecase.getInjection().provideWidgetLocalRepository());
            }
         }
      }
      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
