package com.samsung.android.weather.domain.source.bNr;

import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderInfo;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.widget.WXWidgetInfo;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Backup and restore of the settings, locations and widget settings as one JSON object, kept in
 * an encrypted file.
 */
public interface WXBackupNRestore {
    JSONObject setUpJson(ForecastProviderInfo cpInfo);

    void addSettingToJson(Map<?, ?> settingInfo, JSONObject jsonObject);

    void addInfoToJson(List<Weather> weathers, JSONObject jsonObject);

    void addWidgetSettingToJson(List<WXWidgetInfo> widgetInfos, JSONObject jsonObject);

    Single<Boolean> deleteFiles(String path);

    Maybe<File> backupToFile(JSONObject jsonObject, String path, IEncryptData encryptData);

    Maybe<File> restoreToFile(String originFilePath, String destinationFilePath, IDecryptData decryptData);

    Maybe<JSONObject> restoreToDB(String originFilePath);

    boolean isSupportRestoreMode(JSONObject jsonObject);

    boolean checkRestoreCpType(ForecastProviderInfo cpInfo, JSONObject jsonObject);

    Map<String, Object> extractSettingFromJson(JSONObject jsonObject);

    List<Weather> extractWeatherFromJson(JSONObject jsonObject);

    List<WXWidgetInfo> extractWidgetSettingFromJson(List<WXWidgetInfo> widgetInfos, JSONObject jsonObject);

    /** Encrypts the backup file. */
    interface IEncryptData {
    }

    /** Decrypts the backup file. */
    interface IDecryptData {
    }
}
