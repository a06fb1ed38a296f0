/*
 * Keeps one process-wide MQTT connection to the push server over TLS, optionally through a SOCKS
 * tunnel socket, and turns what arrives into broadcasts or rows in a local message cache. Callers
 * must run init (which creates the client and its callback) before connect; connect builds the
 * options, connects, and subscribes once the connect succeeds. The Paho callback tracks reconnects
 * and losses, schedules a delayed check after a loss, and queues each accepted message on a single
 * worker thread. Progress is saved as a status in preferences and reported to an optional Handler.
 * The client field, the topics and the static lock are shared across these paths, and clear or
 * close end the cycle.
 */
package com.welbefen.kit.internal.core.push;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.ContextProvider;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.assist.DefaultX509TrustManager;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.preference.cipher.MXSharePreferenceEngine;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.PushToolService;
import com.welbefen.kit.internal.core.proxy.ISocksSocket;
import com.welbefen.kit.internal.core.push.cipher.MqttMsgDBManager;
import com.welbefen.kit.utils.ResourceUtil;
import com.welbefen.kit.utils.Throttle;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MXMQTTClient {

    /**
     * Receives MX_MQTT_STATUS_CONNECT_SUCCESS, _FAIL (with a reason code in Message.obj) and _LOST
     * as Message.what; every send checks for null, so with no handler set the reports are silently
     * skipped.
     */
    public void setMqttStatusHandler(Handler mqttStatusHandler) {
        this.mqttStatusHandler = mqttStatusHandler;
    }

	/**
	 * Runs on singleExecutor, which has one thread, so messages are handled one at a time in the
	 * order messageArrived queued them.
	 */
	class HandleMqttMsgRunnable implements Runnable {

		/**
		 * Parsed JSON body, raw message and the generated custom id, which tags every log line for
		 * this message so it can be followed from arrival to the DB insert.
		 */
		private JSONObject mqBody;
		private MqttMessage message;
		private String      customId;

		public HandleMqttMsgRunnable(JSONObject mqBody, MqttMessage message, String customId) {
			this.mqBody = mqBody;
			this.message = message;
			this.customId = customId;
		}

		@Override public void run() {

			MXLog.log("mxpush", "[MXMC] [messageArrived]");

			// 数据库都没有准备好的话，不做其他工作
			if ( !WBSysUtils.dbReday() ) {
				MXLog.log("mxpush", "[MXMC] msg arrived but db not ready");
				MXLog.log("mxmqttmsg", "[MXMC] msg arrived but db not ready, custom id is " + customId);
				// The message is dropped here, not requeued; only its custom id is logged.
				return;
			}


			// Raw payload text; this full text, not the parsed JSON, is what is stored or
			// forwarded below.
			String msgContent = message.toString();

			// 如果是外部推送消息
			if ( "push".equals(mqBody.getString("type")) ) {

				MXLog.log("mxmessage", "[push]  outside msg!");
				MXLog.log("mxmqttmsg", "[push]  outside msg! custom id is " + customId);

				// A missing or malformed data field makes decoding throw, and the catch leaves the
				// decoded text null, so nothing is broadcast.
				String outside_msg_body = mqBody.getString("data");
				String outside_msg_body_decoded = null;
				try {
					outside_msg_body_decoded = new String(Base64.decode(outside_msg_body, Base64.NO_WRAP));
				}catch (Exception ex) {
					MXLog.log("mxmqttmsg", "[MXMC] base64 error {} ", ex);
				}

				// Only non-empty decoded text is sent; the broadcast carries both the decoded text
				// and the raw body, and only receivers holding the kit's signature permission get
				// it.
				if ( outside_msg_body_decoded != null && !"".equals(outside_msg_body_decoded) ) {
					Intent taskBroadcast = new Intent();
					taskBroadcast.setAction("com.welbefen.kit.outside.push.message");
					taskBroadcast.putExtra("outside_push_message_key",
							outside_msg_body_decoded);
					taskBroadcast.putExtra("outside_push_message_body_key",
							msgContent);
					mContext.sendBroadcast(taskBroadcast, MXKit.getInstance().getAppSignaturePermission());
				}
			} else {
				// Every other message type goes to the DB cache path, which also triggers the
				// throttled notify broadcast.
				handleMqttMsg(msgContent, customId);
			}
		}
	}

    /**
     * Each call of clear, disConnect or disconnectForcibly that reaches the listener calls exactly
     * one of these two methods.
     */
    public interface MqttCloseListener {
        void onSuccess();

        void onFailure(Throwable throwable);
    }

    /**
     * Created lazily by getInstance; clear tests this field, not this, to decide whether there is
     * a client to shut down.
     */
    private static MXMQTTClient instance;
    private Context mContext;
    /**
     * Limits the push_msg_notify broadcasts sent after each cached message; how its arguments are
     * read is up to Throttle.
     */
    private Throttle pushMessageThrottle = new Throttle(2, 0, 1000, true, 3000L);
    /**
     * Single worker thread, so tryCount and the DB inserts in handleMqttMsg are only touched from
     * one thread at a time.
     */
    private Executor singleExecutor = Executors.newSingleThreadExecutor();

    private static final String LOG_TAG = "PushConnectService";

    /**
     * Null before createClient and after close; the status queries return false while it is null.
     */
    private MqttAsyncClient client = null;

    private Handler mqttStatusHandler = null;

    /**
     * Stored by connect so connectComplete can resubscribe after an automatic reconnect; topics[0]
     * is the only topic whose messages parseMqBody accepts.
     */
    private String[] topics = null;
    /**
     * One QoS level per topic, index-aligned with topics, passed straight to the Paho subscribe
     * call.
     */
    private int[] topicLevels;

    /**
     * Pending loss-check task; connectComplete cancels it through removeCheckTimer so it does not
     * restart the connection once Paho has reconnected.
     */
    private TimerTask checkTimerTask = null;

    /**
     * Static monitor held by connect, close, clear and the status queries so that they do not
     * interleave their work on the client field.
     */
    private static Object lock = new Object();

    /**
     * -1 and null mean unset; addProxySocket then loads both from preferences before building a
     * tunnel socket.
     */
    private int tunnelPort = -1;
    private String tunnelToken = null;

    /**
     * Values sent as Message.what to mqttStatusHandler.
     */
    public static final int MX_MQTT_STATUS_CONNECT_SUCCESS = 1001;
    public static final int MX_MQTT_STATUS_CONNECT_FAIL = 1004;
    public static final int MX_MQTT_STATUS_CONNECT_LOST = 1005;

    /**
     * Values sent as Message.obj with MX_MQTT_STATUS_CONNECT_FAIL; handleMqttException chooses
     * among them.
     */
    public static final int MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_CA = 1;
    public static final int MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_UNKNOWN = 2;
    public static final int MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_KICKED = 3;

    /**
     * Raw Paho reason code that handleMqttException reports with the KICKED reason.
     */
    private static final int MX_MQTT_CONNECT_TASK_EXECUTE_EXCEPION_KICKED = 4;

    /**
     * 600 * 1000 = 600000 ms; a reconnect 700000 ms after the recorded loss exceeds it and forces
     * a full restart instead of a resubscribe.
     */
    private static final long MAX_CONNECT_LOST_INTERVAL_TIME = 600 * 1000L;                 // 10分钟

    // 连接状态检测用的定时器，不会被取消
    private static Timer connectStatusCheckTimer = new Timer(true);

    /**
     * The inner null check, done while holding the class monitor, stops two racing threads from
     * each creating an instance.
     */
    public static MXMQTTClient getInstance() {
        if (instance == null) {
            synchronized (MXMQTTClient.class) {
                if (instance == null) {
                    instance = new MXMQTTClient();
                }
            }
        }
        return instance;
    }


    /**
     * Must run before connect, which saves CONNECT_FAIL and returns while the client is null; the
     * context kept here is what the callbacks use for preferences.
     */
    public void init(final Context context, final MXMQTTClientConfig config) throws MqttException {

        MXLog.log("mxmqttprocess", "[MXMQTTClient] start init ...");
        mContext = context;

        // 刷新一下上次ping的时间
        MXPreferenceEngine.getInstance(context).refreshMQTTPingCheckTimestamp();

        // Replaces the client field with a new, unconnected client; connecting is left to connect.
        createClient(config.getPushServerURI(), config.getClientId());
    }

    /**
     * With a client present, disconnects and then closes it, and reports success only after close
     * returns; with no client the listener succeeds at once.
     */
    public void clear(final MqttCloseListener listener) {
        MXLog.log("mxpush", "[MXMC] [clear]");
        if (instance != null && instance.client != null) {
            synchronized (lock) {
                try {
                    // disConnect calls onSuccess on this thread when the client is not connected,
                    // so close runs while this thread still holds lock; Java monitors are
                    // reentrant, so close's own synchronized block does not deadlock.
                    disConnect(new MqttCloseListener() {
                        @Override public void onSuccess() {
                            try {
                                MXMQTTClient.this.close();
                                if ( listener != null ) {
                                    listener.onSuccess();
                                }
                            } catch (MqttException e) {
                                MXLog.log("mxmqttprocess", "[MXMQTTClient] clear close error {}", e);
                                if ( listener != null ) {
                                    listener.onFailure(e);
                                }
                            }
                        }

                        @Override public void onFailure(Throwable throwable) {
                            if ( listener != null ) {
                                listener.onFailure(throwable);
                            }
                        }
                    });
                } catch (MqttException e) {
                    MXLog.log("mxmqttprocess", "[MXMQTTClient] clear disconnect error {}", e);
                    if ( listener != null ) {
                        listener.onFailure(e);
                    }
                }
            }
            return;
        }
        if ( listener != null ) {
            listener.onSuccess();
        }
    }

    public static final String TUNNEL_CHECK_ACTION="mx_mqtt_check_tunnel_action";

    /**
     * Uses in-memory persistence, so in-flight QoS state does not survive the process; only the
     * client and its callback are set up here.
     */
    public void createClient(String pushServerURI, String clientId) throws MqttException {

        MXLog.log("mxpush", "[MXMC][initClient]");

        MXLog.log("mxmqttprocess", "[MXMQTTClient] createClient ...");

        client = new MqttAsyncClient(pushServerURI, clientId, new MemoryPersistence());

        MqttCallbackExtended callback = new MqttCallbackExtended() {
            // Paho calls this after the first connect (reconnect false) and after each automatic
            // reconnect (reconnect true); the check task is cancelled first so it cannot start a
            // redundant connect task.
            @Override public void connectComplete(final boolean reconnect, String serverURI) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient] connectComplete reconnect is {}", reconnect);

                // 连接完成后立刻停掉并销毁连接检查定时任务
                removeCheckTimer();

                MXPreferenceEngine.getInstance(MXMQTTClient.this.mContext).saveMqttConnectStatus(Constant.LastMqttStatus.CONNECTED);

                if (reconnect) {
                    // After a loss longer than MAX_CONNECT_LOST_INTERVAL_TIME the whole connect
                    // task is restarted through the service and the resubscribe below is skipped.
                    boolean checkTimeResult = checkLastLostTime();
                    if (checkTimeResult) {
                        PushToolService.startServiceToForceStartTask(MXMQTTClient.this.mContext);
                        return;
                    }

                    try {
                        // Reuses the topics and levels stored by the last connect call.
                        subscribe(topics, topicLevels);
                    } catch (MqttException e) {
                        MXPreferenceEngine.getInstance(MXMQTTClient.this.mContext).saveMqttConnectStatus(Constant.LastMqttStatus.SUBSCRIBE_FAIL);
                        MXLog.log("mxmqttprocess", "[MXMQTTClient] subscribe occur MqttException, exception is {}", e);
                    }
                } else {
                    // A zero timestamp makes checkLastLostTime return false until the next loss is
                    // recorded.
                    MXPreferenceEngine.getInstance(MXMQTTClient.this.mContext).saveMqttConnectLostTimeStmap(0L);
                }
            }

            // Steps in order: repair the tunnel socket, save LOST with the loss time, schedule the
            // delayed check, then tell the handler.
            @Override public void connectionLost(Throwable cause) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient][connectionLost]");
                MXLog.log("mxpush", "[MXMQTTClient][connectionLost]");

                try {
                    // Puts a new tunnel socket into the client's connect options when the current
                    // one is closed; failures are only logged so the remaining steps still run.
                    checkMqttSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                    MXLog.log("mxmqttprocess", "[MXMQTTClient][connectionLost] check mqtt socket exception, {}", e);
                }

                MXPreferenceEngine.getInstance(mContext).saveMqttConnectStatus(Constant.LastMqttStatus.LOST);
                // checkLastLostTime reads this timestamp back on the next automatic reconnect.
                MXPreferenceEngine.getInstance(mContext).saveMqttConnectLostTimeStmap(System.currentTimeMillis());

                // The delay comes from a config string; empty, unparsable or "0" all fall back to
                // 2 * 60 * 1000 = 120000 ms, while "30000" gives a 30 s check.
                String configKey = "mx_mqtt_lost_reconnect_interval_time";
                String configIntervalTimeStr = ResourceUtil.getConfString(ContextProvider.getContext(), configKey);
                long configIntervalTime = 0L;
                if (!TextUtils.isEmpty(configIntervalTimeStr)) {
                    try {
                        configIntervalTime = Long.parseLong(configIntervalTimeStr);
                    } catch (Exception e) {
                        MXLog.log("mxmqttprocess", "[MXMQTTClient] parse configIntervalTime error {} ", e);
                    }
                }

                if (configIntervalTime == 0L)
                    configIntervalTime = 2 * 60 * 1000L;

                MXLog.log("mxmqttprocess", "[MXMQTTClient] connectionLost, create TimerTask delay time is " + configIntervalTime);


                // 连接断开以后，开启一个定时任务，检查到时是否仍未连接，未连接则重新启动连接任务
                try {
                    // If the client is still missing or disconnected when the task fires, the
                    // service is asked to start the connect task; a negative configured delay
                    // makes schedule throw, and the catch below only logs it.
                    connectStatusCheckTimer.schedule(checkTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            MXLog.log("mxmqttprocess", "[MXMQTTClient] connectionLost check result is not connected ?????????");
                            if (client == null || !client.isConnected()) {
                                PushToolService.startServiceToStartTask(MXMQTTClient.this.mContext);
                            }
                        }
                    }, configIntervalTime);
                } catch (Exception ex) {
                    MXLog.log("mxmqttprocess", "[MXMQTTClient] connectionLost, Timer schedule error, {}", ex);
                }

                // The cast relies on Paho passing an MqttException as the cause; the reason code
                // is only logged and does not change what is reported.
                MqttException e = (MqttException) cause;
                int code = e.getReasonCode();

                MXLog.log("mxmqttprocess", "[MXMQTTClient] [connectionLos]code is {} and cause is {}", code, e.getCause());
                MXLog.log("mxpush", "[MXMQTTClient] [connectionLos]code is {} and cause is {}", code, e.getCause());

                // Loss is reported without a reason code in Message.obj.
                if (mqttStatusHandler != null) {
                    mqttStatusHandler.sendEmptyMessage(MX_MQTT_STATUS_CONNECT_LOST);
                }
            }

            // Runs on a Paho thread; it only parses and filters, and leaves storage to the worker
            // thread.
            @Override public void messageArrived(String topic, MqttMessage message) throws Exception {

                // 生成cid
                String cid = WBSysUtils.getConversationMsgLocalId(15);
                MXLog.log("mxmqttmsg", "[MXMQTTClient] receive msg, custom id is " + cid);

                // Null means the topic was not topics[0] or the payload was not valid JSON, and
                // the message is dropped.
                JSONObject mqBody = parseMqBody(topic, message, cid);

                if ( mqBody == null )
                    return;


                // 如果是个人消息，与最新消息的序号比较，差值大于800则丢弃此消息
                if ( "private_message".equals(mqBody.getString("type")) ) {
                    JSONObject data = mqBody.getJSONObject("data");
                    // Sequence number of the arriving private message, compared below with the
                    // last sequence stored for the current user.
                    int currenMsgSeq = data.getIntValue("seq");

                    UserAccount account = MXCacheManager.getInstance().getCurrentUser();

                    // With no current user the private message cannot be checked and is dropped.
                    if (account == null) {
                        return;
                    }

                    // Despite its name, this holds the last stored message sequence number.
                    int lastMessageCreatedDate = MXPreferenceEngine.getInstance(ContextProvider.getContext()).getConversationLastMessageSeq(account.getAccount_id());
                    MXLog.log("mxmqttmsg", "[push] last msg sqe is " + lastMessageCreatedDate);

                    // Example: last 1000 and incoming 150 gives 850, so the message is dropped;
                    // incoming 300 gives 700 and is kept, as is any newer sequence, whose
                    // difference is negative.
                    if ( lastMessageCreatedDate - currenMsgSeq > 800 ) {
                        MXLog.log("mxmqttmsg", "[push] arrived msg compare last msg is more than 800, throw away, last msg sqe is " + lastMessageCreatedDate + ", custom id is " + cid);
                        return;
                    }
                }


                // Handing off lets the Paho callback return quickly while the single thread keeps
                // arrival order.
                HandleMqttMsgRunnable handleMqttMsgRunnable = new HandleMqttMsgRunnable(mqBody, message, cid);
                MXMQTTClient.this.singleExecutor.execute(handleMqttMsgRunnable);

            }

            // Only logs.
            @Override public void deliveryComplete(IMqttDeliveryToken token) {
                MXLog.log("mxpush", "[MXMC] deliveryComplete ----------");
            }
        };
        client.setCallback(callback);
    }


    /**
     * Holds lock throughout so it cannot overlap close or another connect; the connect itself is
     * asynchronous and its result arrives in the listener below.
     */
    public void connect(Context context, String token, boolean openSSLVerify, String[] connectBroadcastTopics, int[] topicLevels) throws Exception {
        synchronized (lock) {
            MXLog.log("mxpush", "[MXMC]  [connect]");

            this.topics = connectBroadcastTopics;
            this.topicLevels = topicLevels;

            // Options are built before the client checks, so errors from SSL or tunnel setup, or a
            // null token, leave this method as exceptions rather than handler messages.
            MqttConnectOptions options = generateMqttConnectOptions(context, token, openSSLVerify);

            // Without a client only the CONNECT_FAIL status is saved; the handler is not told.
            if (client == null) {
                MXPreferenceEngine.getInstance(ContextProvider.getContext()).saveMqttConnectStatus(Constant.LastMqttStatus.CONNECT_FAIL);
                return;
            }

            // Returns without saving a status or notifying the handler.
            if(client.isConnected()) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient] start connect but mqtt is connected !!!  this is a magical status");
               return;
            }

            try {
                MXLog.log("mxmqttprocess", "[MXMQTTClient] start connect ...");
                client.connect(options, null, new IMqttActionListener() {
                    @Override public void onSuccess(IMqttToken iMqttToken) {
                        MXLog.log("mxmqttprocess", "[MXMQTTClient] connect success ...");
                        MXPreferenceEngine.getInstance(MXMQTTClient.this.mContext).saveMqttConnectStatus(Constant.LastMqttStatus.CONNECTED);
                        if (mqttStatusHandler != null) {
                            mqttStatusHandler.sendEmptyMessage(MX_MQTT_STATUS_CONNECT_SUCCESS);
                        }

                        try {
                            // Subscribes with the arrays given to this call, which are also the
                            // ones stored for resubscribing.
                            subscribe(connectBroadcastTopics, topicLevels);
                        } catch (MqttException e) {
                            MXPreferenceEngine.getInstance(MXMQTTClient.this.mContext).saveMqttConnectStatus(Constant.LastMqttStatus.SUBSCRIBE_FAIL);
                            MXLog.log("mxmqttprocess", "[MXMQTTClient] subscribe occur MqttException, exception is {}", e);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        MXLog.log("mxmqttprocess", "[MXMQTTClient] connect failure is {}", throwable);

                        MXPreferenceEngine.getInstance(MXMQTTClient.this.mContext).saveMqttConnectStatus(Constant.LastMqttStatus.CONNECT_FAIL);

                        // Paho failures are mapped to a reason code; any other throwable is
                        // reported as UNKNOWN.
                        if (throwable instanceof MqttException) {
                            MqttException e = (MqttException) throwable;
                            handleMqttException(e);
                        } else {
                            Message message = new Message();
                            message.what = MX_MQTT_STATUS_CONNECT_FAIL;
                            message.obj = MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_UNKNOWN;
                            if (mqttStatusHandler != null) {
                                mqttStatusHandler.sendMessage(message);
                            }
                        }
                    }
                });
            } catch (MqttException e) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient] [connect] MqttException!!" + e);

                MXPreferenceEngine.getInstance(mContext).saveMqttConnectStatus(Constant.LastMqttStatus.CONNECT_FAIL);
                handleMqttException(e);
            }catch (Exception e) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient] [connect] Exception!!" + e);

                MXPreferenceEngine.getInstance(mContext).saveMqttConnectStatus(Constant.LastMqttStatus.CONNECT_FAIL);

                Message message = new Message();
                message.what = MX_MQTT_STATUS_CONNECT_FAIL;
                message.obj = MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_UNKNOWN;
                if (mqttStatusHandler != null) {
                    mqttStatusHandler.sendMessage(message);
                }
            }catch (Throwable e) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient] [connect] Throwable!!" + e);

                MXPreferenceEngine.getInstance(mContext).saveMqttConnectStatus(Constant.LastMqttStatus.CONNECT_FAIL);

                Message message = new Message();
                message.what = MX_MQTT_STATUS_CONNECT_FAIL;
                message.obj = MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_UNKNOWN;
                if (mqttStatusHandler != null) {
                    mqttStatusHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Checks run in order and each path sends exactly one FAIL message: client closed gives
     * KICKED, a CA handshake error gives CA, the raw code in
     * MX_MQTT_CONNECT_TASK_EXECUTE_EXCEPION_KICKED gives KICKED, and anything else gives UNKNOWN.
     */
    private void handleMqttException(MqttException e) {
        if(e.getReasonCode()==MqttException.REASON_CODE_CLIENT_CLOSED){
            Message message = new Message();
            message.what = MX_MQTT_STATUS_CONNECT_FAIL;
            message.obj = MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_KICKED;
            MXLog.log("mxmqttprocess", "[MXMQTTClient] [connect] MqttException, reason is REASON_CODE_CLIENT_CLOSED");

            if (mqttStatusHandler != null) {
                mqttStatusHandler.sendMessage(message);
            }
            return;
        }

        if (isCAError(e)) {
            MXLog.log("mxmqttprocess", "[MXMQTTClient][MqttException][isCAError!!!]");

            Message message = new Message();
            message.what = MX_MQTT_STATUS_CONNECT_FAIL;
            message.obj = MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_CA;
            if (mqttStatusHandler != null) {
                mqttStatusHandler.sendMessage(message);
            }
        } else {
            if (e.getReasonCode() == MX_MQTT_CONNECT_TASK_EXECUTE_EXCEPION_KICKED) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient][MqttException][Kicked]");

                Message message = new Message();
                message.what = MX_MQTT_STATUS_CONNECT_FAIL;
                message.obj = MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_KICKED;

                if (mqttStatusHandler != null) {
                    mqttStatusHandler.sendMessage(message);
                }
            } else {
                MXLog.log("mxmqttprocess", "[MXMQTTClient][MqttException][UnKnown]");
                Message message = new Message();
                message.what = MX_MQTT_STATUS_CONNECT_FAIL;
                message.obj = MX_MQTT_STATUS_CONNECT_FAIL_REASON_CODE_UNKNOWN;
                if (mqttStatusHandler != null) {
                    mqttStatusHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Does nothing when there is no client or it is not connected; in that case the caller gets no
     * signal and the saved status is unchanged.
     */
    public void subscribe(String[] connectBroadcastTopics, int[] topicLevels) throws MqttException {

        if (client == null) {
            return;
        }

        if (!client.isConnected()) {
            return;
        }

        // The hash is logged so that subscriptions from different client instances can be told
        // apart.
        int clientHashCode = client.hashCode();
        MXLog.log("mxmqttprocess", "[MXMQTTClient] start subscribe ... Client hashCode is {}", clientHashCode);

        client.subscribe(connectBroadcastTopics, topicLevels, null, new IMqttActionListener() {

            @Override public void onSuccess(IMqttToken iMqttToken) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient] subscribe success ...");
                MXLog.log("mxpush", "[MXMQTTClient] >>>[Subscribed]");
                MXLog.log("mxmqttprocess", "[MXMQTTClient] >>>[Subscribed]");
                MXPreferenceEngine.getInstance(MXMQTTClient.this.mContext).saveMqttConnectStatus(Constant.LastMqttStatus.SUBSCRIBEED);
            }

            @Override public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                MXLog.log("mxmqttprocess", "[MXMQTTClient] subscribe failure is {}", throwable);
                MXPreferenceEngine.getInstance(MXMQTTClient.this.mContext).saveMqttConnectStatus(Constant.LastMqttStatus.SUBSCRIBE_FAIL);
            }
        });
    }

    /**
     * cleanSession false asks the broker to keep the session across connects; automatic reconnect
     * lets Paho reconnect by itself, which is what leads to connectComplete with reconnect true.
     */
    private MqttConnectOptions generateMqttConnectOptions(Context context, String token, boolean openSSLVerify)
            throws Exception {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(false);
        options.setUserName("mobile");
        options.setAutomaticReconnect(true);
        // The token is the password, so it must be non-null here.
        options.setPassword(token.toCharArray());
        // Only a mask is logged, never the token.
        MXLog.log("mxpush", "[PC]MQTT PWD:{}", "******");
        MXLog.log("mxmqttprocess", "[PC]MQTT PWD:{}", "******");

        // TLS socket factory; in VPN mode addProxySocket also sets a tunnel socket on the options.
        options.setSocketFactory(getSSLSocketFactory(context, openSSLVerify));

        addProxySocket(context, options);

        options.setAutomaticReconnect(true);

        return options;
    }

    /**
     * Reports success at once when there is no client or it is not connected; otherwise Paho's
     * disconnect result is passed through. The client is not closed here.
     */
    public void disConnect(final MqttCloseListener listener) throws MqttException {
        if ( client == null ) {
            if ( listener != null ) {
                listener.onSuccess();
            }
            return;
        }

        if (!client.isConnected()) {
            if ( listener != null ) {
                listener.onSuccess();
            }
            return;
        }

        client.disconnect(null, new IMqttActionListener() {
            @Override public void onSuccess(IMqttToken iMqttToken) {
                if ( listener != null ) {
                    listener.onSuccess();
                }
            }

            @Override public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                if ( listener != null ) {
                    listener.onFailure(throwable);
                }
            }
        });
    }

    /**
     * The field is cleared only if client.close does not throw; afterwards init or createClient
     * must run again before connect.
     */
    public void close() throws MqttException {
        synchronized (lock) {
            if (client != null) {
                client.close();
            }
            client = null;
        }
    }
    /**
     * Only acts in VPN mode; a missing socket, a closed one or one whose state cannot be read is
     * treated as not connected and gets replaced.
     */
    private void checkMqttSocket() throws Exception {
        if (!MXKit.getInstance().getKitConfiguration().isVpnEnable(ContextProvider.getContext())) {
            return;
        }
        if (client == null) {
            return;
        }

        MqttConnectOptions mqttConnectOptions = client.getMqttConnectOptions();
        if (mqttConnectOptions == null) {
            return;
        }
        Socket socket = mqttConnectOptions.getSocket();
        boolean connected = false;
        if (socket != null) {
            try {
                connected = !socket.isClosed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!connected) {
            addProxySocket(ContextProvider.getContext(), mqttConnectOptions);
        }

    }
    /**
     * Does nothing when VPN is off; otherwise it prefers the kit's ISocksSocket, and with none it
     * falls back to a tunnel socket built from tunnelPort and tunnelToken.
     */
    private void addProxySocket(Context context, MqttConnectOptions options)
            throws Exception {
        Socket socket;
        if (MXKit.getInstance().getKitConfiguration().isVpnEnable(context)) {
            ISocksSocket socksSocket = MXKit.getInstance().getSocksSocket();

            if (socksSocket == null) {
                // Preferences are read only when the cached port or token is unset, so values set
                // through the setters take priority.
                if (tunnelPort < 0
                        || TextUtils.isEmpty(tunnelToken)) {
                    tunnelPort = MXPreferenceEngine.getInstance(context).getTunnelPort();
                    tunnelToken = MXPreferenceEngine.getInstance(context).getTunnelToken();
                }
                // Still invalid after loading, for example a port of -1, aborts option building
                // with an exception.
                if (tunnelPort < 0 || TextUtils.isEmpty(tunnelToken)) {
                    throw new Exception("illegality tunnel info");
                }
                socket = getSocksSocket(tunnelPort, tunnelToken);
                options.setSocket(socket);
            } else {
                socket = socksSocket.getSocksSocket();
                options.setSocket(socket);
            }
        }
    }

    private boolean isDupClientExist() {
        MXLog.log("mxpush", "[MXMC][isDupClientExist]");
        int currentHash = MXSharePreferenceEngine.getMqttClientHash(mContext);
        int clientHash = client.hashCode();
        MXLog.log("mxpush", "[MXMC][isDupClientExist] clientHash is {} and lastClientHash is{}", clientHash, currentHash);
        return clientHash != currentHash;
    }

    /**
     * Gives the same answer as isConnected.
     */
    public boolean isClientUsed() {
        synchronized (lock) {
            if (client == null) {
                return false;
            }

            return client.isConnected();
        }
    }

    public boolean isConnected() {
        synchronized (lock) {
            if (client == null) {
                return false;
            }
            return client.isConnected();
        }
    }

    public boolean isConnecting() {
        synchronized (lock) {
            if (client == null) {
                return false;
            }
            return client.isConnecting();
        }
    }

    /**
     * Has no effect while the client is null, that is before createClient or after close.
     */
    public void setForbidAutomaticReconnect(boolean forbid) {
        synchronized (lock) {
            if (client != null) {
                client.setForbidAutomaticReconnect(forbid);
            }
        }
    }

    /**
     * Builds a TLSv1.2 context with no key managers, so no client certificate is offered, and the
     * default random source.
     */
    private SSLSocketFactory getSSLSocketFactory(Context context, boolean openSSlVerify) throws Exception {
        MXLog.log("mxpush", "[MXMC]", "[getSSLSocketFactory]");
        android.util.Log.e("PushConnectService", "[getSSLSocketFactory]");

        TrustManager[] trustManagers = getTrustManager(context, openSSlVerify);

        String protocol = "TLSv1.2";

        SSLContext sslContext = SSLContext.getInstance(protocol);

        MXLog.log("mxpush", "[MXMC]", "protocol is " + protocol);
        android.util.Log.e("PushConnectService", "[getSSLSocketFactory]protocol is TLSv1.2");

        sslContext.init(null, trustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * With openSSLVerify true, DefaultX509TrustManager decides; otherwise the trust store holds
     * only the bundled client_2016 certificate under alias "ca", so the server's chain must lead
     * to it.
     */
    private TrustManager[] getTrustManager(Context context, boolean openSSLVerify) throws Exception {

        if (openSSLVerify) {
            return new TrustManager[]{new DefaultX509TrustManager()};
        }

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.client_2016));
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            // Closed in finally so the raw resource is released even when certificate parsing
            // throws.
            caInput.close();
        }

        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null input creates an empty key store for the single entry below.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        String tmfAlgorithm = TrustManagerFactory
                .getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        return tmf.getTrustManagers();
    }

    /**
     * True only when a user token is stored.
     */
    public static synchronized boolean isReadyToMqttConnect(Context context) {

        boolean currentUserExist = isCurrentUserExist(context);

        if (!currentUserExist) {
            MXLog.log("mxpush", "[MXMC][isReadyToMqttConnect]isReadyToMqttConnect is false as currentUser not exist");
            return false;
        }

        return true;
    }

    private static synchronized boolean isCurrentUserExist(Context context) {

        MXPreferenceEngine mxPreferenceEngine = MXPreferenceEngine.getInstance(context);

        Object userToken = mxPreferenceEngine.getUserToken();

        // Any non-null token counts, even an empty one.
        return userToken != null;
    }

    /**
     * Matches only the chain MqttException, then SSLHandshakeException, then CertificateException
     * whose message contains "Not a CA certificate"; other certificate failures return false and
     * are reported as UNKNOWN.
     */
    public static boolean isCAError(MqttException e) {
        Throwable cause = e.getCause();
        if (cause != null && cause instanceof SSLHandshakeException) {

            Throwable reason = cause.getCause();
            if (reason instanceof CertificateException) {

                String reasonDetailMessage = reason.getMessage();
                if (!TextUtils.isEmpty(reasonDetailMessage) && reasonDetailMessage.contains("Not a CA certificate")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Synchronous: onSuccess runs after Paho returns; the client must be non-null, and only
     * MqttException is turned into onFailure.
     */
    public void disconnectForcibly(long quiesceTimeout, long disconnectTimeout, final MqttCloseListener listener) {
        try {
            client.disconnectForcibly(quiesceTimeout, disconnectTimeout);
            if ( listener != null ) {
                listener.onSuccess();
            }
        } catch (MqttException e) {

            if ( listener != null ) {
                listener.onFailure(e);
            }
        }
    }

    // 判断距上次连接丢失的时间是否超过最大间隔
    private boolean checkLastLostTime() {

        // A stored 0 means no loss has been recorded since the last first-time connect, so no
        // restart is forced; with the loss at 1000 and now at 601500 the difference of 600500 is
        // above the limit and the result is true.
        long lastLostTime = MXPreferenceEngine.getInstance(mContext).getMqttConnectLostTimeStmap();
        MXLog.log("mxmqttprocess", "MXMQTTClient mqtt reconnect complete, last lost time is " + lastLostTime);

        if (lastLostTime == 0L)
            return false;

        long currentTimeMills = System.currentTimeMillis();

        long diffTime = currentTimeMills - lastLostTime;
        MXLog.log("mxmqttprocess", "MXMQTTClient mqtt reconnect complete, current time is " + currentTimeMills + ", diff time is " + diffTime);

        return diffTime > MAX_CONNECT_LOST_INTERVAL_TIME;
    }

    /**
     * Cancelling stops a pending run; the shared timer itself keeps running for later tasks.
     */
    private void removeCheckTimer() {
        MXLog.log("mxmqttprocess", "MXMQTTClient remove check mqtt connect runnable ...");
        if ( checkTimerTask != null ) {
            checkTimerTask.cancel();
            checkTimerTask = null;
        }
    }

    public int getTunnelPort() {
        return tunnelPort;
    }

    /**
     * A non-negative port set here, together with a non-empty token, is used by addProxySocket
     * without reading preferences.
     */
    public void setTunnelPort(int tunnelPort) {
        this.tunnelPort = tunnelPort;
    }

    public String getTunnelToken() {
        return tunnelToken;
    }

    public void setTunnelToken(String tunnelToken) {
        this.tunnelToken = tunnelToken;
    }

    /**
     * Loads the VPN kit by class name, creates it with its no-arg constructor and calls
     * getSocksSocket(Integer, String); any failure is logged and null is returned, which
     * addProxySocket then sets on the options.
     */
    private Socket getSocksSocket(Integer tunnelPort, String tunnelToken) {
        try {
            Class clazz = Class.forName("com.welbefen.mxsocks.manager.MXVPNKit");
            if (clazz != null) {
                Method method = clazz.getMethod("getSocksSocket", new Class[]{Integer.class, String.class});
                Object vpnKit = clazz.newInstance();
                if (method != null) {
                    Object socket = method.invoke(vpnKit, new Object[]{tunnelPort, tunnelToken});
                    if (socket != null) {
                        return (Socket) socket;
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.e(this.getClass().getName(), "reflect socket error", e);
        }
        return null;
    }
	/**
	 * Accepts only messages on topics[0] whose payload parses as a JSON object; other topics and
	 * parse failures are logged with the custom id and give null.
	 */
	private JSONObject parseMqBody(String topic, MqttMessage message, String cid) {
		JSONObject mqBody;
		if ( (topics != null && topics.length > 0) && topic.equals(topics[0]) ) {
			MXLog.log("mxmessage", "[MXMQTTClient] [push] messageArrived----");
			MXLog.log("mxmqttprocess", "[MXMQTTClient] [push] messageArrived----");

			String mqBodyStr = message.toString();
			LogHelper.debug(LOG_TAG, "[MXMQTTClient] messageArrived---------- " + mqBodyStr);
			try {
				mqBody = JSONObject.parseObject(mqBodyStr);
			} catch (Exception e) {
				mqBody = null;
				Log.d(LOG_TAG, new StringBuilder().append("[MXMQTTClient] error_json============>").append(mqBodyStr).toString());
				MXLog.log("mxmessage", "[MXMQTTClient] [push]  msg parse error {}", e);
			}

			if ( null == mqBody ) {
				MXLog.log("mxmessage", "[MXMQTTClient] [push]  json of msg is null ");
				MXLog.log("mxmqttmsg", "[MXMQTTClient] [push]  json of msg is null, custom id is " + cid);
				return null;
			}
		} else {
			MXLog.log("mxmessage", "[MXMQTTClient] [push] wrong msg Arrived!");
			MXLog.log("mxmqttmsg", "[MXMQTTClient] [push] wrong msg Arrived!, custom id is " + cid);
			if ( message != null ) {
				MXLog.log("mxpush", "[MXMQTTClient] [MXMC] wrong  msg body {}", message.toString());
			}
			return null;
		}

		return mqBody;
	}

	// 插入数据库失败时的重试计数，超过五次放弃该消息
	private int tryCount = 0;

	/**
	 * Inserts the raw text into the mqtt_message_cache_list table and retries at once by recursion
	 * on a negative result; starting from tryCount 0 that allows seven attempts, and the one that
	 * sees tryCount 6 gives up and resets the count.
	 */
	private void handleMqttMsg(String msgContent, String customId) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("msg_content", msgContent);
		contentValues.put("custom_id", customId);
		long result = MqttMsgDBManager.insert(ContextProvider.getContext(), "mqtt_message_cache_list", null, contentValues);

		if ( result < 0 ) {
			if (tryCount > 5 ) {
				MXLog.log("mxmqttmsg", "[MXMQTTClient] try insert DB failure count is " + tryCount + ", give up msg, content is " + msgContent + ", custom id is " + customId);
				tryCount = 0;
				return;
			}

			tryCount++;
			handleMqttMsg(msgContent, customId);
		} else {
			tryCount = 0;
		}

		MXLog.log("mxmqttmsg", "[MXMQTTClient] insert DB result is " + result + ", custom id is " + customId);

		// Tells the handling side that new cached rows exist, through the throttle.
		sendBrocastToHandleService();
	}

	/**
	 * Wraps the push_msg_notify broadcast in a throttle task so pushMessageThrottle decides when
	 * it runs; unlike the outside-push broadcast it asks for no receiver permission, and failures
	 * are only logged.
	 */
	private void sendBrocastToHandleService() {

		MqttMsgThrottleTask mqttMsgThrottleTask = new MqttMsgThrottleTask("mqttMsg", ContextProvider.getContext()) {
			@Override
			public void run() {
				try {
					Intent taskBroadcast = new Intent();
					taskBroadcast.setAction("com.welbefen.push_msg_notify");
					ContextProvider.getContext().sendBroadcast(taskBroadcast);
				} catch (Exception exception) {
					MXLog.e("mx_app_warning", exception);
				}
			}
		};
		pushMessageThrottle.execute(mqttMsgThrottleTask);
	}
}
