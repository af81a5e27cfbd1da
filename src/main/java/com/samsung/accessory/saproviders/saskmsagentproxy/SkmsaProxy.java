/*
 * Relays numbered commands from the calling agent to a remote accessory through a SapClient agent
 * and turns the reply into a result string. Each public command method calls SendCommand.
 * SendCommand holds this object's monitor while it binds with BindToSap, encodes the command id in
 * hex with its parameters as JSON, and sends it on a background thread. It then blocks on a static
 * ConditionVariable until CompletionCb opens it, reads the status and response from the agent, and
 * unbinds. Progress replies are rebroadcast to the caller package and the wait repeats; when no
 * requested field comes back, the stored result code is converted with Config.makeResult.
 */
package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.skms.android.agent.SKMSProxyData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkmsaProxy
{
    /**
     * Set when the agent callback delivers the SapClient, and cleared by UnbindSap or by a failed
     * StartConnection; SendCommand treats null as not bound.
     */
    private SapClient sap = null;
    /**
     * Result code kept between SetResult calls; SendCommand resets it for each request and falls
     * back to it when the reply holds no value for the requested field.
     */
    private String lastResult = "";
    private String mCallerPackageName;
    private Context mContext;
    private String aResponse = null;
    private ServiceConnection mConnection = null;
    /**
     * Millisecond timeout passed to ConditionVariable.block while BindToSap waits for the agent
     * request to finish.
     */
    private static long TIMEOUT = 10000000000L;
    /**
     * Both the lock and the condition are static, so every instance shares one wake-up signal;
     * each close and the open in CompletionCb are done while holding waitSynch.
     */
    private static Object waitSynch = new Object();
    private static ConditionVariable mWaitForCompletion = new ConditionVariable(false);

    private SAAgentV2.RequestAgentCallback mAgentCallback =
            new SAAgentV2.RequestAgentCallback()
    {
        @Override
        public void onAgentAvailable(SAAgentV2 agent)
        {
            if(Config.isDebug())
                AgentLog.d("onAgentAvailable()");

            // The agent is the one requested by SapClient's class name in BindToSap, so the cast
            // matches that request.
            sap = (SapClient) agent;
            sap.StartConnection();
            AgentLog.i("***** Start onAvailable");

            // This wakes BindToSap, which is blocked until the agent is delivered. onError also
            // opens the condition, leaving sap unset.
            CompletionCb();
        }

        @Override
        public void onError(int errorCode, String message)
        {
            AgentLog.e("Agent initialization error: " + errorCode +
                    " msg: " + message);
            // Because sap stays null, BindToSap's check after the wait turns this into a failed
            // bind with result 10400008.
            CompletionCb();
        }
    };

    /**
     * Opening the condition first wakes a SendCommand blocked in its wait loop, which holds this
     * object's monitor that UnbindSap needs; UnbindSap then closes and releases the agent if one
     * is held.
     */
    public void Destroy()
    {
        AgentLog.i("Destroying");
        CompletionCb();
        UnbindSap();
    }

    /**
     * Static, so it opens the one shared condition for any instance, waking whichever wait is
     * pending in BindToSap or SendCommand. A call while nothing waits leaves the condition open
     * until the next close.
     */
    public static void CompletionCb()
    {
        AgentLog.i("Completion callback is called");

        synchronized (waitSynch)
        {
            mWaitForCompletion.open();
        }
    }

    public void SetCaller(String caller)
    {
        mCallerPackageName = caller;
    }

    public void SetResult(String res)
    {
        lastResult = res;
    }

    public String GetResult()
    {
        return lastResult;
    }

    /**
     * Sends command 103 with no parameters, so the parameter loop is skipped; skData is not read.
     * Returns the reply's ReturnCode value, or the made result.
     */
    public String GetCplc(SKMSProxyData skData)
    {
        return SendCommand(103, null, "ReturnCode");
    }

    /**
     * Command 104; the MemoryInfo field of the reply is returned as is when present.
     */
    public String GetMemory(SKMSProxyData skData)
    {
        String mem = SendCommand(104, null, "MemoryInfo");

        if(Config.isDebug())
            AgentLog.d("Memory: " + mem);

        return mem;
    }

    /**
     * Command 105; skData is not read, and the ReturnCode value comes back as the result string.
     */
    public String IsElligible(SKMSProxyData skData)
    {
        return SendCommand(105, null, "ReturnCode");
    }

    public SkmsaProxy(Context context)
    {
        mContext = context;
    }

    /**
     * Empty ids are left out, while pushReq is always sent. For example, mServiceId "S1" and an
     * empty mFCId give {"Cmd":"65","ServiceId":"S1","pushReq":"false"}.
     */
    public String Execute(SKMSProxyData skData)
    {
        String commandId = skData.mServiceId;
        String fcID = skData.mFCId;

        Map<String, String> params = new HashMap<String, String>();

        if(!commandId.isEmpty())
        {
            params.put("ServiceId", commandId);
        }

        if(!fcID.isEmpty())
        {
            params.put("FcId", fcID);
        }

        params.put("pushReq", "false");

        return SendCommand(101, params, "ReturnCode");
    }

    /**
     * The empty map yields a request holding only "Cmd":"1f4", which is 500 in hex.
     */
    public String GetPhoneInfo(SKMSProxyData skData)
    {
        String cmdstr = SendCommand(500, new HashMap<String, String>(), "phoneInfo");
        return cmdstr;
    }

    /**
     * Builds "host" or "host:port" from mTempString entries 0 and 1: {"host","443"} gives
     * "host:443" and {"host",""} gives "host". The result is sent as hostAddr with command 501.
     */
    public String SetSkmsAddress(SKMSProxyData skData)
    {
        String[] ads = skData.mTempString;
        String addr = "";

        // An empty host returns code 10300000 at once, without binding. The second entry is read
        // only after this check, so the array needs two entries only when the first is non-empty.
        if(ads[0].isEmpty())
        {
            AgentLog.e("Empty Host address");
            return Config.makeResult(mContext, "10300000");
        }

        addr += ads[0];

        if(!ads[1].isEmpty())
        {
            addr += ":" + ads[1];
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("hostAddr", addr);

        return SendCommand(501, params, "ReturnCode");
    }

    /**
     * Only in debug builds does this send command 502 with the first mTempString entry as
     * authToken. Otherwise it returns an empty string without contacting the agent or changing the
     * stored result.
     */
    public String KeyRotation(SKMSProxyData skData)
    {
        // Disable in production
        if(Config.isDebug())
        {
            String[] ads = skData.mTempString;
            String auth = "";

            if(ads[0].isEmpty())
            {
                AgentLog.e("Empty Auth");
                return Config.makeResult(mContext, "10300000");
            }

            auth += ads[0];
            Map<String, String> params = new HashMap<String, String>();
            params.put("authToken", auth);
            return SendCommand(502, params, "ReturnCode");
        }

        return "";
    }

    /**
     * Works in two stages. With no agent held, it closes the shared condition, requests the
     * SapClient agent and waits up to TIMEOUT; success needs both the opened condition and a
     * delivered agent, otherwise the result becomes 10400008. Whenever an agent is held,
     * StartConnection decides the return value, and a false result releases and drops the agent so
     * the next call requests a fresh one.
     */
    private boolean BindToSap()
    {
        AgentLog.i("Binding to remote Agent");

        boolean res = false;

        if(sap == null)
        {
            AgentLog.i("Start Request");
            // Block until Request is finished
            synchronized (waitSynch)
            {
                // Closing before requestAgent keeps an earlier open from ending the wait below
                // before this request's callback runs.
                mWaitForCompletion.close();
            }
            SAAgentV2.requestAgent(mContext, SapClient.class.getName(), mAgentCallback);

            if(mWaitForCompletion.block(TIMEOUT) == true && sap != null)
            {
                res = true;
            }
            else
            {
                AgentLog.e("Timed out waiting for bind");
                SetResult("10400008");
            }
        }

        if(sap != null)
        {
            AgentLog.i("Start Connect");
            // Overwrites res from the request stage, so an agent that is already held also goes
            // through StartConnection on every send.
            res = sap.StartConnection();

            if(res == false)
            {
                if(Config.isDebug())
                    AgentLog.d("Start connection failed");

                sap.releaseAgent();
                sap = null;
                SetResult("10400008");
            }
        }

        AgentLog.i("Bind : " + res);
        return res;
    }

    /**
     * Locks on this so it cannot interleave with a SendCommand in progress; with a null sap it
     * does nothing, so repeated calls are harmless.
     */
    void UnbindSap()
    {
        synchronized (this)
        {
            if(sap != null)
            {
                sap.CloseConnection();
                sap.releaseAgent();
                sap = null;
            }
        }

        AgentLog.i("Unbound from remote Agent");
    }

    /**
     * A value under field in a successful reply is returned as is. Otherwise Config.makeResult
     * wraps the stored code, which stays 10000000 unless the reply or an error branch set another.
     * The exchange runs under this object's monitor, so each instance handles one command at a
     * time.
     */
    private String SendCommand(int command, Map<String, String> params, String field)
    {
        String str = "";
        String cmdstr;

        synchronized (this)
        {
            AgentLog.i("Sending request");

            boolean res = BindToSap();

            if(res == false || sap == null)
            {
                AgentLog.e("Not bound");
                SetResult("10000000");
            }
            else
            {
                // Default code kept when the reply carries nothing usable, for example an empty
                // response.
                SetResult("10000000");

                JSONObject request = new JSONObject();
                try
                {
                    // Command ids are sent in hex: 101 becomes "65", 105 becomes "69" and 502
                    // becomes "1f6".
                    request.put("Cmd", Integer.toHexString(command));

                    if(params != null)
                    {
                        for (Map.Entry<String, String> entry : params.entrySet())
                        {
                            request.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                catch (JSONException e)
                {
                    return "";
                }

                cmdstr = request.toString();
                boolean complete = false;
                aResponse = null;

                if(Config.isDebug())
                    AgentLog.v("Request: " + request.toString());

                // Sending from a separate thread lets this thread reach the wait below. The
                // condition is closed and the previous response cleared before the thread starts,
                // so neither a stale signal nor a stale reply is read.
                mJob = new SendBackground(cmdstr);

                synchronized (waitSynch)
                {
                    mWaitForCompletion.close();
                }
                AgentLog.i("***** ClearResponse");
                sap.ClearResponse();
                mJob.start();

                while(!complete)
                {
                    AgentLog.i("Waiting for response");
                    // Untimed wait that returns only after something calls CompletionCb.
                    mWaitForCompletion.block();

                    synchronized (waitSynch)
                    {
                        // Closing again right after waking arms the condition for the next reply
                        // when a progress message keeps the loop going.
                        mWaitForCompletion.close();
                    }

                    SapClient.ErrorCode status = sap.GetStatus();
                    aResponse = sap.GetResponse();

                    complete = true;
                    switch (status)
                    {
                        case SAPC_ERROR_NONE:
                            try
                            {
                                if(aResponse != null && !aResponse.isEmpty())
                                {
                                    if(Config.isDebug())
                                        AgentLog.v("Response: " + aResponse);
                                    JSONObject ret = new JSONObject(aResponse);

                                    // Checks the reply in order: ProgressState first, then the
                                    // requested field, then ReturnCode into the stored result. A
                                    // reply with none of these keeps the default code.
                                    if (ret.has("ProgressState"))
                                    {
                                        String progress = ret.getString("ProgressState");

                                        if (progress != null && !progress.isEmpty())
                                        {
                                            // A non-empty progress state is forwarded to the
                                            // caller and the response cleared; setting complete to
                                            // false makes the loop wait for the next reply to the
                                            // same request.
                                            SendProgress(progress);
                                            aResponse = null;
                                            sap.ClearResponse();

                                            // Get additional response from SAP
                                            complete = false;
                                        }
                                        else
                                        {
                                            if(Config.isDebug())
                                                AgentLog.d("Empty progress");

                                            SetResult("10100015");
                                            complete = true;
                                        }
                                    }
                                    else if(ret.has(field))
                                    {
                                        // When field is "ReturnCode", this returns the code itself
                                        // instead of storing it.
                                        str = ret.getString(field);
                                    }
                                    else if(ret.has("ReturnCode"))
                                    {
                                        SetResult(ret.getString("ReturnCode"));
                                    }
                                } else
                                {
                                    AgentLog.i("Warning: response is empty");
                                }
                                break;
                            }
                            catch (JSONException e)
                            {
                                AgentLog.e("Communication error");
                                if(Config.isDebug())
                                    AgentLog.d("Error parsing JSON");
                                SetResult("10100015");
                                complete = true;
                            }
                            break;
                        case SAPC_ERROR_NOT_CONNECTED:
                        case SAPC_ERROR_NO_PROVIDER:
                            AgentLog.e("Remote device not connected");
                            SetResult("10000000");
                            complete = true;
                            break;
                        case SAPC_ERROR_IO:
                            AgentLog.e("Error communicating with remote device");
                            SetResult("10100015");
                            complete = true;
                            break;
                        default:
                            AgentLog.e("Error: " + status);
                            SetResult("10000000");
                            complete = true;
                            break;
                    }

                    // Called after every reply, progress ones included, before waiting again or
                    // leaving the loop.
                    if(sap.ResponseProcessingUnlock() == false)
                    {
                        AgentLog.i("Warning: incorrect state");
                    }
                }

                mJob = null;

                if(Config.isDebug())
                    AgentLog.d("Unbinding from SAP");

                // The agent is released after every command, so the next command binds again
                // through BindToSap.
                UnbindSap();
            }

            if(str.isEmpty())
            {
                // Reached on every failure path and whenever the reply gave no value for field.
                str = Config.makeResult(mContext, GetResult());
            }

            AgentLog.i("Finished");
            if(Config.isDebug())
                AgentLog.d("Result: " + str);

            return str;
        }
    }

    /**
     * Holds the sender thread only while a SendCommand runs; it is cleared after the response
     * loop.
     */
    private SendBackground mJob = null;

    /**
     * Runs SendRequest away from the waiting thread; it reads the sap field when it runs, not when
     * it is created.
     */
    private class SendBackground extends Thread
    {
        private final String mData;
        SendBackground(String data)
        {
            mData = data;
        }
        public void run() {
            if(Config.isDebug())
                AgentLog.v("new thread : " + android.os.Process.myPid() + " " + android.os.Process.myTid());
            sap.SendRequest(mData);
        }
    }

    /**
     * Skips the broadcast when SetCaller was never given a package. Otherwise it sends the code as
     * apduMsgCode, limited to that package by setPackage.
     */
    private void SendProgress(String code)
    {
        if(mCallerPackageName == null || mCallerPackageName.isEmpty())
        {
            return;
        }

        AgentLog.i("Progress Code: " + code);

        Intent intent = new Intent();
        intent.setAction("com.skms.android.agent.action.UPDATE_PROGRESS_STATE");
        intent.putExtra("apduMsgCode", code);
        intent.setPackage(mCallerPackageName);
        mContext.sendBroadcast(intent);
    }
}
