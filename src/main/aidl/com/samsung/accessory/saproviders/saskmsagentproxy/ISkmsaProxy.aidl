// The key management agent's door into SkmsaProxyService: one command (SKMSProxyData.mCmd, one of
// Config.CMD_*) in, its result code or requested field out.
package com.samsung.accessory.saproviders.saskmsagentproxy;

import com.skms.android.agent.SKMSProxyData;

interface ISkmsaProxy {
    String sendCommand(in SKMSProxyData data);
}
