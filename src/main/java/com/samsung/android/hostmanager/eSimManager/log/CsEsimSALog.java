package com.samsung.android.hostmanager.eSimManager.log;

import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

  /**
   * Sends analytics event logs for the eSIM flow.
   */
  public class CsEsimSALog {
     private static final String TAG = CsEsimSALog.class.getSimpleName();
     private static String CS_ESIM_EVENT = "CSESIM001";
      private static String CS_ESIM_EVENT_LOOKUP = "CSESIM002";
     /**
      * This function sends a SA log for event when there is a lookup request to CS server.
      */
      public static void sendSALogforLookupReq(String deviceID, int typeSuperMoEnabled) {
          // The detail text depends on the device and the given scenario flag.
          String lookupDetail = EsimUtil.getScenarioTypeString(deviceID, typeSuperMoEnabled);
          insertSALog(CS_ESIM_EVENT, CS_ESIM_EVENT_LOOKUP, lookupDetail);
      }

     /**
      * This function builds an event log with the given detail and sends it.
      */
      private static void insertSALog(String screen, String event, String det) {
          EsimLog.d(TAG, "screenID = " + screen + " / event = " + event + " / detail = " + det);
          // Without a screen id nothing is sent; only the log line above is written.
          if (screen != null) {

            Map<String, String> dimension = new HashMap<>();
            // The detail is sent under the "det" dimension key, even when it is null.
            dimension.put("det", det);
            SamsungAnalytics.getInstance().sendLog(
                new LogBuilders.EventBuilder()
                  .setScreenView(screen)
                  .setEventName(event)
                  .setDimension(dimension)
                  .build());
          }
      }
 }
