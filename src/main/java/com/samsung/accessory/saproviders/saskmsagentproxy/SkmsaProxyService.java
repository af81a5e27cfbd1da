package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.skms.android.agent.SKMSProxyData;

/**
 * The key management agent binds here (permission GEARSEIF): each command is checked by
 * SKMSDataValidator, then goes by its id to SkmsaProxy, which carries it to the watch and returns
 * the watch's answer. The calling package gets the progress broadcasts.
 */
public class SkmsaProxyService extends Service {
    private SkmsaProxy mProxy;

    private final ISkmsaProxy.Stub mBinder = new ISkmsaProxy.Stub() {
        @Override
        public String sendCommand(SKMSProxyData data) {
            String caller = getPackageManager().getNameForUid(Binder.getCallingUid());
            String result = SKMSDataValidator.validate(SkmsaProxyService.this, data, caller);
            if (result != null) {
                return result;
            }
            mProxy.SetCaller(caller);
            switch (data.mCmd) {
                case Config.CMD_SET_JOB_EXECUTOR:
                    return mProxy.Execute(data);
                case Config.CMD_GET_CPLC:
                    return mProxy.GetCplc(data);
                case Config.CMD_GET_MEMORY:
                    return mProxy.GetMemory(data);
                case Config.CMD_CHECK_ELIGIBILITY:
                    return mProxy.IsElligible(data);
                case Config.CMD_GET_PHONEINFO:
                    return mProxy.GetPhoneInfo(data);
                case Config.CMD_SET_ADDRESS:
                    return mProxy.SetSkmsAddress(data);
                case Config.CMD_KEY_ROTATION:
                    return mProxy.KeyRotation(data);
                default:
                    AgentLog.e("Command not implemented: " + data.mCmd);
                    return Config.makeResult(SkmsaProxyService.this, Config.RESULT_CODE_ERROR_NOT_IMPLEMENTED);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mProxy = new SkmsaProxy(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mProxy.Destroy();
        super.onDestroy();
    }
}
