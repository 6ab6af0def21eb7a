/*
 * Turns asynchronous result messages into calls on a MessageListener, on whichever Looper thread
 * this Handler is bound to. handleMessage reads the request code from arg1 and picks one private
 * handler per code in the range 10000 to 10241. That handler reads what to choose between a
 * success callback and a failure callback, always passing the original Message along. The only
 * shared state is the listener set in the constructor; if it is null every message is dropped,
 * which is also why the per-code handlers can call it without a check of their own. Request 10005
 * alone splits failures further by the value of what, and request 10008 alone writes log lines
 * around its callbacks.
 */
package com.zendevo.cloudipc.handler;

import android.os.Handler;
import android.os.Message;
import com.zendevo.cloudipc.util.Logger;

/**
 * Routes SDK results to the listener: arg1 carries the request code,
 * what == 0 means the request succeeded.
 */
public class SdkMessageHandler extends Handler {

    /**
     * The only receiver of results, private and set only in the constructor, so a null passed
     * there leaves every message dropped for the whole life of this handler.
     */
    private MessageListener callback;

    /**
     * Goes through the implicit no-argument Handler constructor, which binds to the Looper of the
     * calling thread, so this must run on a thread that has one, and every callback then runs on
     * that thread. The listener may be null; see handleMessage.
     */
    public SdkMessageHandler(MessageListener listener) {
        this.callback = listener;
    }

    /**
     * Runs on the Looper thread for each delivered Message. The framework recycles a queued
     * Message once this method returns, so a listener that keeps data from it needs to copy the
     * fields first. An exception thrown by a listener propagates out of here to the Looper.
     */
    @Override
    public void handleMessage(Message msg) {
        // A null listener turns every message into a no-op; this single check is what lets the
        // private handlers below dereference callback freely.
        if (callback != null) {
            // arg1 selects the handler and what is read only inside it, so arg1 10040 with what 0
            // ends in onCode10040Succ, while arg1 10040 with what 7 ends in onCode10040Fail.
            switch (msg.arg1) {
                // Request 10000 goes to the init-object pair of callbacks rather than a numbered
                // onCode pair.
                case 10000:
                    handleInitObject(msg);
                    break;
                case 10001:
                    handleCode10001(msg);
                    break;
                case 10002:
                    handleCode10002(msg);
                    break;
                case 10003:
                    handleCode10003(msg);
                    break;
                case 10004:
                    handleCode10004(msg);
                    break;
                // 10005 is the only request whose handler also looks at which nonzero value of
                // what arrived.
                case 10005:
                    handleCode10005(msg);
                    break;
                case 10006:
                    handleCode10006(msg);
                    break;
                case 10007:
                    handleCode10007(msg);
                    break;
                // 10008 is the discovery request, whose handler also writes log lines around the
                // listener call.
                case 10008:
                    handleDiscoveryResult(msg);
                    break;
                case 10009:
                    handleCode10009(msg);
                    break;
                case 10010:
                    handleCode10010(msg);
                    break;
                case 10011:
                    handleCode10011(msg);
                    break;
                case 10012:
                    handleCode10012(msg);
                    break;
                case 10013:
                    handleCode10013(msg);
                    break;
                case 10014:
                    handleCode10014(msg);
                    break;
                case 10015:
                    handleCode10015(msg);
                    break;
                case 10016:
                    handleCode10016(msg);
                    break;
                case 10017:
                    handleCode10017(msg);
                    break;
                case 10018:
                    handleCode10018(msg);
                    break;
                case 10019:
                    handleCode10019(msg);
                    break;
                case 10020:
                    handleCode10020(msg);
                    break;
                case 10021:
                    handleCode10021(msg);
                    break;
                case 10022:
                    handleCode10022(msg);
                    break;
                case 10023:
                    handleCode10023(msg);
                    break;
                case 10024:
                    handleCode10024(msg);
                    break;
                case 10025:
                    handleCode10025(msg);
                    break;
                case 10026:
                    handleCode10026(msg);
                    break;
                case 10027:
                    handleCode10027(msg);
                    break;
                case 10028:
                    handleCode10028(msg);
                    break;
                case 10029:
                    handleCode10029(msg);
                    break;
                case 10030:
                    handleCode10030(msg);
                    break;
                case 10031:
                    handleCode10031(msg);
                    break;
                case 10032:
                    handleCode10032(msg);
                    break;
                case 10033:
                    handleCode10033(msg);
                    break;
                case 10034:
                    handleCode10034(msg);
                    break;
                case 10035:
                    handleCode10035(msg);
                    break;
                case 10036:
                    handleCode10036(msg);
                    break;
                case 10037:
                    handleCode10037(msg);
                    break;
                case 10038:
                    handleCode10038(msg);
                    break;
                case 10039:
                    handleCode10039(msg);
                    break;
                case 10040:
                    handleCode10040(msg);
                    break;
                case 10041:
                    handleCode10041(msg);
                    break;
                case 10042:
                    handleCode10042(msg);
                    break;
                case 10043:
                    handleCode10043(msg);
                    break;
                case 10044:
                    handleCode10044(msg);
                    break;
                case 10045:
                    handleCode10045(msg);
                    break;
                case 10046:
                    handleCode10046(msg);
                    break;
                case 10047:
                    handleCode10047(msg);
                    break;
                case 10048:
                    handleCode10048(msg);
                    break;
                case 10049:
                    handleCode10049(msg);
                    break;
                case 10050:
                    handleCode10050(msg);
                    break;
                case 10051:
                    handleCode10051(msg);
                    break;
                case 10052:
                    handleCode10052(msg);
                    break;
                case 10053:
                    handleCode10053(msg);
                    break;
                case 10054:
                    handleCode10054(msg);
                    break;
                case 10055:
                    handleCode10055(msg);
                    break;
                case 10056:
                    handleCode10056(msg);
                    break;
                case 10057:
                    handleCode10057(msg);
                    break;
                case 10058:
                    handleCode10058(msg);
                    break;
                case 10059:
                    handleCode10059(msg);
                    break;
                case 10060:
                    handleCode10060(msg);
                    break;
                case 10061:
                    handleCode10061(msg);
                    break;
                case 10062:
                    handleCode10062(msg);
                    break;
                case 10063:
                    handleCode10063(msg);
                    break;
                case 10064:
                    handleCode10064(msg);
                    break;
                case 10065:
                    handleCode10065(msg);
                    break;
                case 10066:
                    handleCode10066(msg);
                    break;
                case 10067:
                    handleCode10067(msg);
                    break;
                case 10068:
                    handleCode10068(msg);
                    break;
                case 10069:
                    handleCode10069(msg);
                    break;
                case 10070:
                    handleCode10070(msg);
                    break;
                case 10071:
                    handleCode10071(msg);
                    break;
                case 10072:
                    handleCode10072(msg);
                    break;
                case 10073:
                    handleCode10073(msg);
                    break;
                case 10074:
                    handleCode10074(msg);
                    break;
                case 10075:
                    handleCode10075(msg);
                    break;
                case 10076:
                    handleCode10076(msg);
                    break;
                case 10077:
                    handleCode10077(msg);
                    break;
                case 10078:
                    handleCode10078(msg);
                    break;
                case 10079:
                    handleCode10079(msg);
                    break;
                case 10080:
                    handleCode10080(msg);
                    break;
                case 10081:
                    handleCode10081(msg);
                    break;
                case 10082:
                    handleCode10082(msg);
                    break;
                case 10083:
                    handleCode10083(msg);
                    break;
                case 10084:
                    handleCode10084(msg);
                    break;
                case 10085:
                    handleCode10085(msg);
                    break;
                case 10086:
                    handleCode10086(msg);
                    break;
                case 10087:
                    handleCode10087(msg);
                    break;
                case 10088:
                    handleCode10088(msg);
                    break;
                case 10089:
                    handleCode10089(msg);
                    break;
                case 10090:
                    handleCode10090(msg);
                    break;
                case 10091:
                    handleCode10091(msg);
                    break;
                case 10092:
                    handleCode10092(msg);
                    break;
                case 10093:
                    handleCode10093(msg);
                    break;
                case 10094:
                    handleCode10094(msg);
                    break;
                case 10095:
                    handleCode10095(msg);
                    break;
                case 10096:
                    handleCode10096(msg);
                    break;
                case 10097:
                    handleCode10097(msg);
                    break;
                case 10098:
                    handleCode10098(msg);
                    break;
                case 10099:
                    handleCode10099(msg);
                    break;
                case 10100:
                    handleCode10100(msg);
                    break;
                case 10101:
                    handleCode10101(msg);
                    break;
                case 10102:
                    handleCode10102(msg);
                    break;
                case 10103:
                    handleCode10103(msg);
                    break;
                case 10104:
                    handleCode10104(msg);
                    break;
                case 10105:
                    handleCode10105(msg);
                    break;
                case 10106:
                    handleCode10106(msg);
                    break;
                case 10107:
                    handleCode10107(msg);
                    break;
                case 10108:
                    handleCode10108(msg);
                    break;
                case 10109:
                    handleCode10109(msg);
                    break;
                case 10110:
                    handleCode10110(msg);
                    break;
                case 10111:
                    handleCode10111(msg);
                    break;
                case 10112:
                    handleCode10112(msg);
                    break;
                case 10113:
                    handleCode10113(msg);
                    break;
                case 10114:
                    handleCode10114(msg);
                    break;
                case 10115:
                    handleCode10115(msg);
                    break;
                // The cases run from 10000 to 10241 without 10116: arg1 10116 matches no case and
                // falls to default, so no callback is made for it.
                case 10117:
                    handleCode10117(msg);
                    break;
                case 10118:
                    handleCode10118(msg);
                    break;
                case 10119:
                    handleCode10119(msg);
                    break;
                case 10120:
                    handleCode10120(msg);
                    break;
                case 10121:
                    handleCode10121(msg);
                    break;
                case 10122:
                    handleCode10122(msg);
                    break;
                case 10123:
                    handleCode10123(msg);
                    break;
                case 10124:
                    handleCode10124(msg);
                    break;
                case 10125:
                    handleCode10125(msg);
                    break;
                case 10126:
                    handleCode10126(msg);
                    break;
                case 10127:
                    handleCode10127(msg);
                    break;
                case 10128:
                    handleCode10128(msg);
                    break;
                case 10129:
                    handleCode10129(msg);
                    break;
                case 10130:
                    handleCode10130(msg);
                    break;
                case 10131:
                    handleCode10131(msg);
                    break;
                case 10132:
                    handleCode10132(msg);
                    break;
                case 10133:
                    handleCode10133(msg);
                    break;
                case 10134:
                    handleCode10134(msg);
                    break;
                case 10135:
                    handleCode10135(msg);
                    break;
                case 10136:
                    handleCode10136(msg);
                    break;
                case 10137:
                    handleCode10137(msg);
                    break;
                case 10138:
                    handleCode10138(msg);
                    break;
                case 10139:
                    handleCode10139(msg);
                    break;
                case 10140:
                    handleCode10140(msg);
                    break;
                case 10141:
                    handleCode10141(msg);
                    break;
                case 10142:
                    handleCode10142(msg);
                    break;
                case 10143:
                    handleCode10143(msg);
                    break;
                case 10144:
                    handleCode10144(msg);
                    break;
                case 10145:
                    handleCode10145(msg);
                    break;
                case 10146:
                    handleCode10146(msg);
                    break;
                case 10147:
                    handleCode10147(msg);
                    break;
                case 10148:
                    handleCode10148(msg);
                    break;
                case 10149:
                    handleCode10149(msg);
                    break;
                case 10150:
                    handleCode10150(msg);
                    break;
                case 10151:
                    handleCode10151(msg);
                    break;
                case 10152:
                    handleCode10152(msg);
                    break;
                case 10153:
                    handleCode10153(msg);
                    break;
                case 10154:
                    handleCode10154(msg);
                    break;
                case 10155:
                    handleCode10155(msg);
                    break;
                case 10156:
                    handleCode10156(msg);
                    break;
                case 10157:
                    handleCode10157(msg);
                    break;
                case 10158:
                    handleCode10158(msg);
                    break;
                case 10159:
                    handleCode10159(msg);
                    break;
                case 10160:
                    handleCode10160(msg);
                    break;
                case 10161:
                    handleCode10161(msg);
                    break;
                case 10162:
                    handleCode10162(msg);
                    break;
                case 10163:
                    handleCode10163(msg);
                    break;
                case 10164:
                    handleCode10164(msg);
                    break;
                case 10165:
                    handleCode10165(msg);
                    break;
                case 10166:
                    handleCode10166(msg);
                    break;
                case 10167:
                    handleCode10167(msg);
                    break;
                case 10168:
                    handleCode10168(msg);
                    break;
                case 10169:
                    handleCode10169(msg);
                    break;
                case 10170:
                    handleCode10170(msg);
                    break;
                case 10171:
                    handleCode10171(msg);
                    break;
                case 10172:
                    handleCode10172(msg);
                    break;
                case 10173:
                    handleCode10173(msg);
                    break;
                case 10174:
                    handleCode10174(msg);
                    break;
                case 10175:
                    handleCode10175(msg);
                    break;
                case 10176:
                    handleCode10176(msg);
                    break;
                case 10177:
                    handleCode10177(msg);
                    break;
                case 10178:
                    handleCode10178(msg);
                    break;
                case 10179:
                    handleCode10179(msg);
                    break;
                case 10180:
                    handleCode10180(msg);
                    break;
                case 10181:
                    handleCode10181(msg);
                    break;
                case 10182:
                    handleCode10182(msg);
                    break;
                case 10183:
                    handleCode10183(msg);
                    break;
                case 10184:
                    handleCode10184(msg);
                    break;
                case 10185:
                    handleCode10185(msg);
                    break;
                case 10186:
                    handleCode10186(msg);
                    break;
                case 10187:
                    handleCode10187(msg);
                    break;
                case 10188:
                    handleCode10188(msg);
                    break;
                case 10189:
                    handleCode10189(msg);
                    break;
                case 10190:
                    handleCode10190(msg);
                    break;
                case 10191:
                    handleCode10191(msg);
                    break;
                case 10192:
                    handleCode10192(msg);
                    break;
                case 10193:
                    handleCode10193(msg);
                    break;
                case 10194:
                    handleCode10194(msg);
                    break;
                case 10195:
                    handleCode10195(msg);
                    break;
                case 10196:
                    handleCode10196(msg);
                    break;
                case 10197:
                    handleCode10197(msg);
                    break;
                case 10198:
                    handleCode10198(msg);
                    break;
                case 10199:
                    handleCode10199(msg);
                    break;
                case 10200:
                    handleCode10200(msg);
                    break;
                case 10201:
                    handleCode10201(msg);
                    break;
                case 10202:
                    handleCode10202(msg);
                    break;
                case 10203:
                    handleCode10203(msg);
                    break;
                case 10204:
                    handleCode10204(msg);
                    break;
                case 10205:
                    handleCode10205(msg);
                    break;
                case 10206:
                    handleCode10206(msg);
                    break;
                case 10207:
                    handleCode10207(msg);
                    break;
                case 10208:
                    handleCode10208(msg);
                    break;
                case 10209:
                    handleCode10209(msg);
                    break;
                case 10210:
                    handleCode10210(msg);
                    break;
                case 10211:
                    handleCode10211(msg);
                    break;
                case 10212:
                    handleCode10212(msg);
                    break;
                case 10213:
                    handleCode10213(msg);
                    break;
                case 10214:
                    handleCode10214(msg);
                    break;
                case 10215:
                    handleCode10215(msg);
                    break;
                case 10216:
                    handleCode10216(msg);
                    break;
                case 10217:
                    handleCode10217(msg);
                    break;
                case 10218:
                    handleCode10218(msg);
                    break;
                case 10219:
                    handleCode10219(msg);
                    break;
                case 10220:
                    handleCode10220(msg);
                    break;
                case 10221:
                    handleCode10221(msg);
                    break;
                case 10222:
                    handleCode10222(msg);
                    break;
                case 10223:
                    handleCode10223(msg);
                    break;
                case 10224:
                    handleCode10224(msg);
                    break;
                case 10225:
                    handleCode10225(msg);
                    break;
                case 10226:
                    handleCode10226(msg);
                    break;
                case 10227:
                    handleCode10227(msg);
                    break;
                case 10228:
                    handleCode10228(msg);
                    break;
                case 10229:
                    handleCode10229(msg);
                    break;
                case 10230:
                    handleCode10230(msg);
                    break;
                case 10231:
                    handleCode10231(msg);
                    break;
                case 10232:
                    handleCode10232(msg);
                    break;
                case 10233:
                    handleCode10233(msg);
                    break;
                case 10234:
                    handleCode10234(msg);
                    break;
                case 10235:
                    handleCode10235(msg);
                    break;
                case 10236:
                    handleCode10236(msg);
                    break;
                case 10237:
                    handleCode10237(msg);
                    break;
                case 10238:
                    handleCode10238(msg);
                    break;
                case 10239:
                    handleCode10239(msg);
                    break;
                case 10240:
                    handleCode10240(msg);
                    break;
                case 10241:
                    handleCode10241(msg);
                    break;
                // Any arg1 outside the cases, such as 0 on a Message whose arg1 was never set, or
                // 10242, is dropped with no log line and no callback.
                default:
                    break;
            }
        }
    }

    /**
     * Request 10000: what 0 calls onInitObjectSucc, and any other value, for example 1 or -1,
     * calls onInitObjectFail.
     */
    private void handleInitObject(Message msg) {
        if (msg.what == 0) {
            callback.onInitObjectSucc(msg);
        } else {
            callback.onInitObjectFail(msg);
        }
    }

    /**
     * arg1 10001: what 0 gives onCode10001Succ; 1, -5 or any other value gives onCode10001Fail.
     */
    private void handleCode10001(Message msg) {
        if (msg.what == 0) {
            callback.onCode10001Succ(msg);
        } else {
            callback.onCode10001Fail(msg);
        }
    }

    /**
     * Request 10002 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10002(Message msg) {
        if (msg.what == 0) {
            callback.onCode10002Succ(msg);
        } else {
            callback.onCode10002Fail(msg);
        }
    }

    /**
     * For arg1 10003, what 3 reaches onCode10003Fail; only what 0 reaches the success callback.
     */
    private void handleCode10003(Message msg) {
        if (msg.what == 0) {
            callback.onCode10003Succ(msg);
        } else {
            callback.onCode10003Fail(msg);
        }
    }

    /**
     * Request 10004 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10004(Message msg) {
        if (msg.what == 0) {
            callback.onCode10004Succ(msg);
        } else {
            callback.onCode10004Fail(msg);
        }
    }

    /**
     * Request 10005 is decided on two levels: what 0 is success, and for failures the exact value
     * of what picks one of several listener methods.
     */
    private void handleCode10005(Message msg) {
        if (msg.what == 0) {
            callback.onCode10005Succ(msg);
        } else {
            // Each listed failure value picks its own callback; a value not listed falls back to
            // onCode10005Fail.
            switch (msg.what) {
                // Routes to the same method as the default branch below, so what 266338304 and an
                // unlisted what such as 5 are handled alike.
                case 266338304:
                    callback.onCode10005Fail(msg);
                    break;
                // Unlike the value above, 267386880 has a listener method of its own.
                case 267386880:
                    callback.onCode10005ErrorFF00000(msg);
                    break;
                // Small failure values 2, 3, 4, 10 and 11 each map to a method named after the
                // value; 1, 5 to 9, and 12 upward still reach default.
                case 2:
                    callback.onCode10005Error2(msg);
                    break;
                case 3:
                    callback.onCode10005Error3(msg);
                    break;
                case 4:
                    callback.onCode10005Error4(msg);
                    break;
                case 10:
                    callback.onCode10005Error10(msg);
                    break;
                case 11:
                    callback.onCode10005Error11(msg);
                    break;
                // Covers every nonzero what not listed above, negatives such as -1 included.
                default:
                    callback.onCode10005Fail(msg);
                    break;
            }
        }
    }

    /**
     * Request 10006 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10006(Message msg) {
        if (msg.what == 0) {
            callback.onCode10006Succ(msg);
        } else {
            callback.onCode10006Fail(msg);
        }
    }

    /**
     * arg1 10007: what 0 gives onCode10007Succ; 1, -5 or any other value gives onCode10007Fail.
     */
    private void handleCode10007(Message msg) {
        if (msg.what == 0) {
            callback.onCode10007Succ(msg);
        } else {
            callback.onCode10007Fail(msg);
        }
    }

    /**
     * Request 10008: what 0 calls onDiscoverySucc and anything else onDiscoveryFail, each wrapped
     * in a begin and an end log line.
     */
    private void handleDiscoveryResult(Message msg) {
        if (msg.what == 0) {
            // The begin and end lines bracket the listener call, so a begin with no matching end
            // in the log shows the callback threw or never returned.
            Logger.info("SDKMsgHandler", "handlerSDKReturn.onDiscoverySucc begin");
            callback.onDiscoverySucc(msg);
            Logger.info("SDKMsgHandler", "handlerSDKReturn.onDiscoverySucc end");
        } else {
            // The failure path uses the same begin and end pattern with its own messages, so the
            // two outcomes can be told apart in the log.
            Logger.info("SDKMsgHandler", "handlerSDKReturn.onDiscoveryFail begin");
            callback.onDiscoveryFail(msg);
            Logger.info("SDKMsgHandler", "handlerSDKReturn.onDiscoveryFail end");
        }
    }

    /**
     * Request 10009 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10009(Message msg) {
        if (msg.what == 0) {
            callback.onCode10009Succ(msg);
        } else {
            callback.onCode10009Fail(msg);
        }
    }

    /**
     * For arg1 10010, what 3 reaches onCode10010Fail; only what 0 reaches the success callback.
     */
    private void handleCode10010(Message msg) {
        if (msg.what == 0) {
            callback.onCode10010Succ(msg);
        } else {
            callback.onCode10010Fail(msg);
        }
    }

    /**
     * Request 10011 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10011(Message msg) {
        if (msg.what == 0) {
            callback.onCode10011Succ(msg);
        } else {
            callback.onCode10011Fail(msg);
        }
    }

    /**
     * Request 10012 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10012(Message msg) {
        if (msg.what == 0) {
            callback.onCode10012Succ(msg);
        } else {
            callback.onCode10012Fail(msg);
        }
    }

    /**
     * arg1 10013: what 0 gives onCode10013Succ; 1, -5 or any other value gives onCode10013Fail.
     */
    private void handleCode10013(Message msg) {
        if (msg.what == 0) {
            callback.onCode10013Succ(msg);
        } else {
            callback.onCode10013Fail(msg);
        }
    }

    /**
     * Request 10014 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10014(Message msg) {
        if (msg.what == 0) {
            callback.onCode10014Succ(msg);
        } else {
            callback.onCode10014Fail(msg);
        }
    }

    /**
     * For arg1 10015, what 3 reaches onCode10015Fail; only what 0 reaches the success callback.
     */
    private void handleCode10015(Message msg) {
        if (msg.what == 0) {
            callback.onCode10015Succ(msg);
        } else {
            callback.onCode10015Fail(msg);
        }
    }

    /**
     * Request 10016 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10016(Message msg) {
        if (msg.what == 0) {
            callback.onCode10016Succ(msg);
        } else {
            callback.onCode10016Fail(msg);
        }
    }

    /**
     * Request 10017 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10017(Message msg) {
        if (msg.what == 0) {
            callback.onCode10017Succ(msg);
        } else {
            callback.onCode10017Fail(msg);
        }
    }

    /**
     * arg1 10018: what 0 gives onCode10018Succ; 1, -5 or any other value gives onCode10018Fail.
     */
    private void handleCode10018(Message msg) {
        if (msg.what == 0) {
            callback.onCode10018Succ(msg);
        } else {
            callback.onCode10018Fail(msg);
        }
    }

    /**
     * Request 10019 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10019(Message msg) {
        if (msg.what == 0) {
            callback.onCode10019Succ(msg);
        } else {
            callback.onCode10019Fail(msg);
        }
    }

    /**
     * For arg1 10020, what 3 reaches onCode10020Fail; only what 0 reaches the success callback.
     */
    private void handleCode10020(Message msg) {
        if (msg.what == 0) {
            callback.onCode10020Succ(msg);
        } else {
            callback.onCode10020Fail(msg);
        }
    }

    /**
     * Request 10021 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10021(Message msg) {
        if (msg.what == 0) {
            callback.onCode10021Succ(msg);
        } else {
            callback.onCode10021Fail(msg);
        }
    }

    /**
     * Request 10022 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10022(Message msg) {
        if (msg.what == 0) {
            callback.onCode10022Succ(msg);
        } else {
            callback.onCode10022Fail(msg);
        }
    }

    /**
     * arg1 10023: what 0 gives onCode10023Succ; 1, -5 or any other value gives onCode10023Fail.
     */
    private void handleCode10023(Message msg) {
        if (msg.what == 0) {
            callback.onCode10023Succ(msg);
        } else {
            callback.onCode10023Fail(msg);
        }
    }

    /**
     * Request 10024 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10024(Message msg) {
        if (msg.what == 0) {
            callback.onCode10024Succ(msg);
        } else {
            callback.onCode10024Fail(msg);
        }
    }

    /**
     * For arg1 10025, what 3 reaches onCode10025Fail; only what 0 reaches the success callback.
     */
    private void handleCode10025(Message msg) {
        if (msg.what == 0) {
            callback.onCode10025Succ(msg);
        } else {
            callback.onCode10025Fail(msg);
        }
    }

    /**
     * Request 10026 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10026(Message msg) {
        if (msg.what == 0) {
            callback.onCode10026Succ(msg);
        } else {
            callback.onCode10026Fail(msg);
        }
    }

    /**
     * Request 10027 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10027(Message msg) {
        if (msg.what == 0) {
            callback.onCode10027Succ(msg);
        } else {
            callback.onCode10027Fail(msg);
        }
    }

    /**
     * arg1 10028: what 0 gives onCode10028Succ; 1, -5 or any other value gives onCode10028Fail.
     */
    private void handleCode10028(Message msg) {
        if (msg.what == 0) {
            callback.onCode10028Succ(msg);
        } else {
            callback.onCode10028Fail(msg);
        }
    }

    /**
     * Request 10029 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10029(Message msg) {
        if (msg.what == 0) {
            callback.onCode10029Succ(msg);
        } else {
            callback.onCode10029Fail(msg);
        }
    }

    /**
     * For arg1 10030, what 3 reaches onCode10030Fail; only what 0 reaches the success callback.
     */
    private void handleCode10030(Message msg) {
        if (msg.what == 0) {
            callback.onCode10030Succ(msg);
        } else {
            callback.onCode10030Fail(msg);
        }
    }


    /**
     * Request 10031 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10031(Message msg) {
        if (msg.what == 0) {
            callback.onCode10031Succ(msg);
        } else {
            callback.onCode10031Fail(msg);
        }
    }

    /**
     * Request 10032 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10032(Message msg) {
        if (msg.what == 0) {
            callback.onCode10032Succ(msg);
        } else {
            callback.onCode10032Fail(msg);
        }
    }

    /**
     * arg1 10033: what 0 gives onCode10033Succ; 1, -5 or any other value gives onCode10033Fail.
     */
    private void handleCode10033(Message msg) {
        if (msg.what == 0) {
            callback.onCode10033Succ(msg);
        } else {
            callback.onCode10033Fail(msg);
        }
    }

    /**
     * Request 10034 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10034(Message msg) {
        if (msg.what == 0) {
            callback.onCode10034Succ(msg);
        } else {
            callback.onCode10034Fail(msg);
        }
    }

    /**
     * For arg1 10035, what 3 reaches onCode10035Fail; only what 0 reaches the success callback.
     */
    private void handleCode10035(Message msg) {
        if (msg.what == 0) {
            callback.onCode10035Succ(msg);
        } else {
            callback.onCode10035Fail(msg);
        }
    }

    /**
     * Request 10036 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10036(Message msg) {
        if (msg.what == 0) {
            callback.onCode10036Succ(msg);
        } else {
            callback.onCode10036Fail(msg);
        }
    }

    /**
     * Request 10037 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10037(Message msg) {
        if (msg.what == 0) {
            callback.onCode10037Succ(msg);
        } else {
            callback.onCode10037Fail(msg);
        }
    }

    /**
     * arg1 10038: what 0 gives onCode10038Succ; 1, -5 or any other value gives onCode10038Fail.
     */
    private void handleCode10038(Message msg) {
        if (msg.what == 0) {
            callback.onCode10038Succ(msg);
        } else {
            callback.onCode10038Fail(msg);
        }
    }

    /**
     * Request 10039 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10039(Message msg) {
        if (msg.what == 0) {
            callback.onCode10039Succ(msg);
        } else {
            callback.onCode10039Fail(msg);
        }
    }

    /**
     * For arg1 10040, what 3 reaches onCode10040Fail; only what 0 reaches the success callback.
     */
    private void handleCode10040(Message msg) {
        if (msg.what == 0) {
            callback.onCode10040Succ(msg);
        } else {
            callback.onCode10040Fail(msg);
        }
    }

    /**
     * Request 10041 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10041(Message msg) {
        if (msg.what == 0) {
            callback.onCode10041Succ(msg);
        } else {
            callback.onCode10041Fail(msg);
        }
    }

    /**
     * Request 10042 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10042(Message msg) {
        if (msg.what == 0) {
            callback.onCode10042Succ(msg);
        } else {
            callback.onCode10042Fail(msg);
        }
    }

    /**
     * arg1 10043: what 0 gives onCode10043Succ; 1, -5 or any other value gives onCode10043Fail.
     */
    private void handleCode10043(Message msg) {
        if (msg.what == 0) {
            callback.onCode10043Succ(msg);
        } else {
            callback.onCode10043Fail(msg);
        }
    }

    /**
     * Request 10044 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10044(Message msg) {
        if (msg.what == 0) {
            callback.onCode10044Succ(msg);
        } else {
            callback.onCode10044Fail(msg);
        }
    }

    /**
     * For arg1 10045, what 3 reaches onCode10045Fail; only what 0 reaches the success callback.
     */
    private void handleCode10045(Message msg) {
        if (msg.what == 0) {
            callback.onCode10045Succ(msg);
        } else {
            callback.onCode10045Fail(msg);
        }
    }

    /**
     * Request 10046 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10046(Message msg) {
        if (msg.what == 0) {
            callback.onCode10046Succ(msg);
        } else {
            callback.onCode10046Fail(msg);
        }
    }

    /**
     * Request 10047 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10047(Message msg) {
        if (msg.what == 0) {
            callback.onCode10047Succ(msg);
        } else {
            callback.onCode10047Fail(msg);
        }
    }

    /**
     * arg1 10048: what 0 gives onCode10048Succ; 1, -5 or any other value gives onCode10048Fail.
     */
    private void handleCode10048(Message msg) {
        if (msg.what == 0) {
            callback.onCode10048Succ(msg);
        } else {
            callback.onCode10048Fail(msg);
        }
    }

    /**
     * Request 10049 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10049(Message msg) {
        if (msg.what == 0) {
            callback.onCode10049Succ(msg);
        } else {
            callback.onCode10049Fail(msg);
        }
    }

    /**
     * For arg1 10050, what 3 reaches onCode10050Fail; only what 0 reaches the success callback.
     */
    private void handleCode10050(Message msg) {
        if (msg.what == 0) {
            callback.onCode10050Succ(msg);
        } else {
            callback.onCode10050Fail(msg);
        }
    }

    /**
     * Request 10051 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10051(Message msg) {
        if (msg.what == 0) {
            callback.onCode10051Succ(msg);
        } else {
            callback.onCode10051Fail(msg);
        }
    }

    /**
     * Request 10052 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10052(Message msg) {
        if (msg.what == 0) {
            callback.onCode10052Succ(msg);
        } else {
            callback.onCode10052Fail(msg);
        }
    }

    /**
     * arg1 10053: what 0 gives onCode10053Succ; 1, -5 or any other value gives onCode10053Fail.
     */
    private void handleCode10053(Message msg) {
        if (msg.what == 0) {
            callback.onCode10053Succ(msg);
        } else {
            callback.onCode10053Fail(msg);
        }
    }

    /**
     * Request 10054 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10054(Message msg) {
        if (msg.what == 0) {
            callback.onCode10054Succ(msg);
        } else {
            callback.onCode10054Fail(msg);
        }
    }

    /**
     * For arg1 10055, what 3 reaches onCode10055Fail; only what 0 reaches the success callback.
     */
    private void handleCode10055(Message msg) {
        if (msg.what == 0) {
            callback.onCode10055Succ(msg);
        } else {
            callback.onCode10055Fail(msg);
        }
    }

    /**
     * Request 10056 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10056(Message msg) {
        if (msg.what == 0) {
            callback.onCode10056Succ(msg);
        } else {
            callback.onCode10056Fail(msg);
        }
    }

    /**
     * Request 10057 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10057(Message msg) {
        if (msg.what == 0) {
            callback.onCode10057Succ(msg);
        } else {
            callback.onCode10057Fail(msg);
        }
    }

    /**
     * arg1 10058: what 0 gives onCode10058Succ; 1, -5 or any other value gives onCode10058Fail.
     */
    private void handleCode10058(Message msg) {
        if (msg.what == 0) {
            callback.onCode10058Succ(msg);
        } else {
            callback.onCode10058Fail(msg);
        }
    }

    /**
     * Request 10059 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10059(Message msg) {
        if (msg.what == 0) {
            callback.onCode10059Succ(msg);
        } else {
            callback.onCode10059Fail(msg);
        }
    }

    /**
     * For arg1 10060, what 3 reaches onCode10060Fail; only what 0 reaches the success callback.
     */
    private void handleCode10060(Message msg) {
        if (msg.what == 0) {
            callback.onCode10060Succ(msg);
        } else {
            callback.onCode10060Fail(msg);
        }
    }

    /**
     * Request 10061 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10061(Message msg) {
        if (msg.what == 0) {
            callback.onCode10061Succ(msg);
        } else {
            callback.onCode10061Fail(msg);
        }
    }

    /**
     * Request 10062 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10062(Message msg) {
        if (msg.what == 0) {
            callback.onCode10062Succ(msg);
        } else {
            callback.onCode10062Fail(msg);
        }
    }

    /**
     * arg1 10063: what 0 gives onCode10063Succ; 1, -5 or any other value gives onCode10063Fail.
     */
    private void handleCode10063(Message msg) {
        if (msg.what == 0) {
            callback.onCode10063Succ(msg);
        } else {
            callback.onCode10063Fail(msg);
        }
    }

    /**
     * Request 10064 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10064(Message msg) {
        if (msg.what == 0) {
            callback.onCode10064Succ(msg);
        } else {
            callback.onCode10064Fail(msg);
        }
    }

    /**
     * For arg1 10065, what 3 reaches onCode10065Fail; only what 0 reaches the success callback.
     */
    private void handleCode10065(Message msg) {
        if (msg.what == 0) {
            callback.onCode10065Succ(msg);
        } else {
            callback.onCode10065Fail(msg);
        }
    }

    /**
     * Request 10066 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10066(Message msg) {
        if (msg.what == 0) {
            callback.onCode10066Succ(msg);
        } else {
            callback.onCode10066Fail(msg);
        }
    }

    /**
     * Request 10067 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10067(Message msg) {
        if (msg.what == 0) {
            callback.onCode10067Succ(msg);
        } else {
            callback.onCode10067Fail(msg);
        }
    }

    /**
     * arg1 10068: what 0 gives onCode10068Succ; 1, -5 or any other value gives onCode10068Fail.
     */
    private void handleCode10068(Message msg) {
        if (msg.what == 0) {
            callback.onCode10068Succ(msg);
        } else {
            callback.onCode10068Fail(msg);
        }
    }

    /**
     * Request 10069 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10069(Message msg) {
        if (msg.what == 0) {
            callback.onCode10069Succ(msg);
        } else {
            callback.onCode10069Fail(msg);
        }
    }

    /**
     * For arg1 10070, what 3 reaches onCode10070Fail; only what 0 reaches the success callback.
     */
    private void handleCode10070(Message msg) {
        if (msg.what == 0) {
            callback.onCode10070Succ(msg);
        } else {
            callback.onCode10070Fail(msg);
        }
    }

    /**
     * Request 10071 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10071(Message msg) {
        if (msg.what == 0) {
            callback.onCode10071Succ(msg);
        } else {
            callback.onCode10071Fail(msg);
        }
    }

    /**
     * Request 10072 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10072(Message msg) {
        if (msg.what == 0) {
            callback.onCode10072Succ(msg);
        } else {
            callback.onCode10072Fail(msg);
        }
    }

    /**
     * arg1 10073: what 0 gives onCode10073Succ; 1, -5 or any other value gives onCode10073Fail.
     */
    private void handleCode10073(Message msg) {
        if (msg.what == 0) {
            callback.onCode10073Succ(msg);
        } else {
            callback.onCode10073Fail(msg);
        }
    }

    /**
     * Request 10074 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10074(Message msg) {
        if (msg.what == 0) {
            callback.onCode10074Succ(msg);
        } else {
            callback.onCode10074Fail(msg);
        }
    }

    /**
     * For arg1 10075, what 3 reaches onCode10075Fail; only what 0 reaches the success callback.
     */
    private void handleCode10075(Message msg) {
        if (msg.what == 0) {
            callback.onCode10075Succ(msg);
        } else {
            callback.onCode10075Fail(msg);
        }
    }

    /**
     * Request 10076 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10076(Message msg) {
        if (msg.what == 0) {
            callback.onCode10076Succ(msg);
        } else {
            callback.onCode10076Fail(msg);
        }
    }

    /**
     * Request 10077 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10077(Message msg) {
        if (msg.what == 0) {
            callback.onCode10077Succ(msg);
        } else {
            callback.onCode10077Fail(msg);
        }
    }

    /**
     * arg1 10078: what 0 gives onCode10078Succ; 1, -5 or any other value gives onCode10078Fail.
     */
    private void handleCode10078(Message msg) {
        if (msg.what == 0) {
            callback.onCode10078Succ(msg);
        } else {
            callback.onCode10078Fail(msg);
        }
    }

    /**
     * Request 10079 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10079(Message msg) {
        if (msg.what == 0) {
            callback.onCode10079Succ(msg);
        } else {
            callback.onCode10079Fail(msg);
        }
    }

    /**
     * For arg1 10080, what 3 reaches onCode10080Fail; only what 0 reaches the success callback.
     */
    private void handleCode10080(Message msg) {
        if (msg.what == 0) {
            callback.onCode10080Succ(msg);
        } else {
            callback.onCode10080Fail(msg);
        }
    }

    /**
     * Request 10081 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10081(Message msg) {
        if (msg.what == 0) {
            callback.onCode10081Succ(msg);
        } else {
            callback.onCode10081Fail(msg);
        }
    }

    /**
     * Request 10082 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10082(Message msg) {
        if (msg.what == 0) {
            callback.onCode10082Succ(msg);
        } else {
            callback.onCode10082Fail(msg);
        }
    }

    /**
     * arg1 10083: what 0 gives onCode10083Succ; 1, -5 or any other value gives onCode10083Fail.
     */
    private void handleCode10083(Message msg) {
        if (msg.what == 0) {
            callback.onCode10083Succ(msg);
        } else {
            callback.onCode10083Fail(msg);
        }
    }

    /**
     * Request 10084 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10084(Message msg) {
        if (msg.what == 0) {
            callback.onCode10084Succ(msg);
        } else {
            callback.onCode10084Fail(msg);
        }
    }

    /**
     * For arg1 10085, what 3 reaches onCode10085Fail; only what 0 reaches the success callback.
     */
    private void handleCode10085(Message msg) {
        if (msg.what == 0) {
            callback.onCode10085Succ(msg);
        } else {
            callback.onCode10085Fail(msg);
        }
    }

    /**
     * Request 10086 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10086(Message msg) {
        if (msg.what == 0) {
            callback.onCode10086Succ(msg);
        } else {
            callback.onCode10086Fail(msg);
        }
    }

    /**
     * Request 10087 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10087(Message msg) {
        if (msg.what == 0) {
            callback.onCode10087Succ(msg);
        } else {
            callback.onCode10087Fail(msg);
        }
    }

    /**
     * arg1 10088: what 0 gives onCode10088Succ; 1, -5 or any other value gives onCode10088Fail.
     */
    private void handleCode10088(Message msg) {
        if (msg.what == 0) {
            callback.onCode10088Succ(msg);
        } else {
            callback.onCode10088Fail(msg);
        }
    }

    /**
     * Request 10089 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10089(Message msg) {
        if (msg.what == 0) {
            callback.onCode10089Succ(msg);
        } else {
            callback.onCode10089Fail(msg);
        }
    }

    /**
     * For arg1 10090, what 3 reaches onCode10090Fail; only what 0 reaches the success callback.
     */
    private void handleCode10090(Message msg) {
        if (msg.what == 0) {
            callback.onCode10090Succ(msg);
        } else {
            callback.onCode10090Fail(msg);
        }
    }

    /**
     * Request 10091 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10091(Message msg) {
        if (msg.what == 0) {
            callback.onCode10091Succ(msg);
        } else {
            callback.onCode10091Fail(msg);
        }
    }

    /**
     * Request 10092 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10092(Message msg) {
        if (msg.what == 0) {
            callback.onCode10092Succ(msg);
        } else {
            callback.onCode10092Fail(msg);
        }
    }

    /**
     * arg1 10093: what 0 gives onCode10093Succ; 1, -5 or any other value gives onCode10093Fail.
     */
    private void handleCode10093(Message msg) {
        if (msg.what == 0) {
            callback.onCode10093Succ(msg);
        } else {
            callback.onCode10093Fail(msg);
        }
    }

    /**
     * Request 10094 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10094(Message msg) {
        if (msg.what == 0) {
            callback.onCode10094Succ(msg);
        } else {
            callback.onCode10094Fail(msg);
        }
    }

    /**
     * For arg1 10095, what 3 reaches onCode10095Fail; only what 0 reaches the success callback.
     */
    private void handleCode10095(Message msg) {
        if (msg.what == 0) {
            callback.onCode10095Succ(msg);
        } else {
            callback.onCode10095Fail(msg);
        }
    }

    /**
     * Request 10096 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10096(Message msg) {
        if (msg.what == 0) {
            callback.onCode10096Succ(msg);
        } else {
            callback.onCode10096Fail(msg);
        }
    }

    /**
     * Request 10097 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10097(Message msg) {
        if (msg.what == 0) {
            callback.onCode10097Succ(msg);
        } else {
            callback.onCode10097Fail(msg);
        }
    }

    /**
     * arg1 10098: what 0 gives onCode10098Succ; 1, -5 or any other value gives onCode10098Fail.
     */
    private void handleCode10098(Message msg) {
        if (msg.what == 0) {
            callback.onCode10098Succ(msg);
        } else {
            callback.onCode10098Fail(msg);
        }
    }

    /**
     * Request 10099 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10099(Message msg) {
        if (msg.what == 0) {
            callback.onCode10099Succ(msg);
        } else {
            callback.onCode10099Fail(msg);
        }
    }

    /**
     * For arg1 10100, what 3 reaches onCode10100Fail; only what 0 reaches the success callback.
     */
    private void handleCode10100(Message msg) {
        if (msg.what == 0) {
            callback.onCode10100Succ(msg);
        } else {
            callback.onCode10100Fail(msg);
        }
    }

    /**
     * Request 10101 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10101(Message msg) {
        if (msg.what == 0) {
            callback.onCode10101Succ(msg);
        } else {
            callback.onCode10101Fail(msg);
        }
    }

    /**
     * Request 10102 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10102(Message msg) {
        if (msg.what == 0) {
            callback.onCode10102Succ(msg);
        } else {
            callback.onCode10102Fail(msg);
        }
    }

    /**
     * arg1 10103: what 0 gives onCode10103Succ; 1, -5 or any other value gives onCode10103Fail.
     */
    private void handleCode10103(Message msg) {
        if (msg.what == 0) {
            callback.onCode10103Succ(msg);
        } else {
            callback.onCode10103Fail(msg);
        }
    }

    /**
     * Request 10104 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10104(Message msg) {
        if (msg.what == 0) {
            callback.onCode10104Succ(msg);
        } else {
            callback.onCode10104Fail(msg);
        }
    }

    /**
     * For arg1 10105, what 3 reaches onCode10105Fail; only what 0 reaches the success callback.
     */
    private void handleCode10105(Message msg) {
        if (msg.what == 0) {
            callback.onCode10105Succ(msg);
        } else {
            callback.onCode10105Fail(msg);
        }
    }

    /**
     * Request 10106 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10106(Message msg) {
        if (msg.what == 0) {
            callback.onCode10106Succ(msg);
        } else {
            callback.onCode10106Fail(msg);
        }
    }

    /**
     * Request 10107 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10107(Message msg) {
        if (msg.what == 0) {
            callback.onCode10107Succ(msg);
        } else {
            callback.onCode10107Fail(msg);
        }
    }

    /**
     * arg1 10108: what 0 gives onCode10108Succ; 1, -5 or any other value gives onCode10108Fail.
     */
    private void handleCode10108(Message msg) {
        if (msg.what == 0) {
            callback.onCode10108Succ(msg);
        } else {
            callback.onCode10108Fail(msg);
        }
    }

    /**
     * Request 10109 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10109(Message msg) {
        if (msg.what == 0) {
            callback.onCode10109Succ(msg);
        } else {
            callback.onCode10109Fail(msg);
        }
    }

    /**
     * For arg1 10110, what 3 reaches onCode10110Fail; only what 0 reaches the success callback.
     */
    private void handleCode10110(Message msg) {
        if (msg.what == 0) {
            callback.onCode10110Succ(msg);
        } else {
            callback.onCode10110Fail(msg);
        }
    }

    /**
     * Request 10111 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10111(Message msg) {
        if (msg.what == 0) {
            callback.onCode10111Succ(msg);
        } else {
            callback.onCode10111Fail(msg);
        }
    }

    /**
     * Request 10112 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10112(Message msg) {
        if (msg.what == 0) {
            callback.onCode10112Succ(msg);
        } else {
            callback.onCode10112Fail(msg);
        }
    }

    /**
     * arg1 10113: what 0 gives onCode10113Succ; 1, -5 or any other value gives onCode10113Fail.
     */
    private void handleCode10113(Message msg) {
        if (msg.what == 0) {
            callback.onCode10113Succ(msg);
        } else {
            callback.onCode10113Fail(msg);
        }
    }

    /**
     * Request 10114 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10114(Message msg) {
        if (msg.what == 0) {
            callback.onCode10114Succ(msg);
        } else {
            callback.onCode10114Fail(msg);
        }
    }

    /**
     * For arg1 10115, what 3 reaches onCode10115Fail; only what 0 reaches the success callback.
     */
    private void handleCode10115(Message msg) {
        if (msg.what == 0) {
            callback.onCode10115Succ(msg);
        } else {
            callback.onCode10115Fail(msg);
        }
    }

    /**
     * The handler for 10117 directly follows the one for 10115, as neither a handler nor a case
     * exists for 10116; here what 0 means success and any other value failure.
     */
    private void handleCode10117(Message msg) {
        if (msg.what == 0) {
            callback.onCode10117Succ(msg);
        } else {
            callback.onCode10117Fail(msg);
        }
    }

    /**
     * arg1 10118: what 0 gives onCode10118Succ; 1, -5 or any other value gives onCode10118Fail.
     */
    private void handleCode10118(Message msg) {
        if (msg.what == 0) {
            callback.onCode10118Succ(msg);
        } else {
            callback.onCode10118Fail(msg);
        }
    }

    /**
     * Request 10119 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10119(Message msg) {
        if (msg.what == 0) {
            callback.onCode10119Succ(msg);
        } else {
            callback.onCode10119Fail(msg);
        }
    }

    /**
     * For arg1 10120, what 3 reaches onCode10120Fail; only what 0 reaches the success callback.
     */
    private void handleCode10120(Message msg) {
        if (msg.what == 0) {
            callback.onCode10120Succ(msg);
        } else {
            callback.onCode10120Fail(msg);
        }
    }

    /**
     * Request 10121 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10121(Message msg) {
        if (msg.what == 0) {
            callback.onCode10121Succ(msg);
        } else {
            callback.onCode10121Fail(msg);
        }
    }

    /**
     * Request 10122 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10122(Message msg) {
        if (msg.what == 0) {
            callback.onCode10122Succ(msg);
        } else {
            callback.onCode10122Fail(msg);
        }
    }

    /**
     * arg1 10123: what 0 gives onCode10123Succ; 1, -5 or any other value gives onCode10123Fail.
     */
    private void handleCode10123(Message msg) {
        if (msg.what == 0) {
            callback.onCode10123Succ(msg);
        } else {
            callback.onCode10123Fail(msg);
        }
    }

    /**
     * Request 10124 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10124(Message msg) {
        if (msg.what == 0) {
            callback.onCode10124Succ(msg);
        } else {
            callback.onCode10124Fail(msg);
        }
    }

    /**
     * For arg1 10125, what 3 reaches onCode10125Fail; only what 0 reaches the success callback.
     */
    private void handleCode10125(Message msg) {
        if (msg.what == 0) {
            callback.onCode10125Succ(msg);
        } else {
            callback.onCode10125Fail(msg);
        }
    }

    /**
     * Request 10126 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10126(Message msg) {
        if (msg.what == 0) {
            callback.onCode10126Succ(msg);
        } else {
            callback.onCode10126Fail(msg);
        }
    }

    /**
     * Request 10127 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10127(Message msg) {
        if (msg.what == 0) {
            callback.onCode10127Succ(msg);
        } else {
            callback.onCode10127Fail(msg);
        }
    }

    /**
     * arg1 10128: what 0 gives onCode10128Succ; 1, -5 or any other value gives onCode10128Fail.
     */
    private void handleCode10128(Message msg) {
        if (msg.what == 0) {
            callback.onCode10128Succ(msg);
        } else {
            callback.onCode10128Fail(msg);
        }
    }

    /**
     * Request 10129 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10129(Message msg) {
        if (msg.what == 0) {
            callback.onCode10129Succ(msg);
        } else {
            callback.onCode10129Fail(msg);
        }
    }

    /**
     * For arg1 10130, what 3 reaches onCode10130Fail; only what 0 reaches the success callback.
     */
    private void handleCode10130(Message msg) {
        if (msg.what == 0) {
            callback.onCode10130Succ(msg);
        } else {
            callback.onCode10130Fail(msg);
        }
    }

    /**
     * Request 10131 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10131(Message msg) {
        if (msg.what == 0) {
            callback.onCode10131Succ(msg);
        } else {
            callback.onCode10131Fail(msg);
        }
    }

    /**
     * Request 10132 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10132(Message msg) {
        if (msg.what == 0) {
            callback.onCode10132Succ(msg);
        } else {
            callback.onCode10132Fail(msg);
        }
    }

    /**
     * arg1 10133: what 0 gives onCode10133Succ; 1, -5 or any other value gives onCode10133Fail.
     */
    private void handleCode10133(Message msg) {
        if (msg.what == 0) {
            callback.onCode10133Succ(msg);
        } else {
            callback.onCode10133Fail(msg);
        }
    }

    /**
     * Request 10134 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10134(Message msg) {
        if (msg.what == 0) {
            callback.onCode10134Succ(msg);
        } else {
            callback.onCode10134Fail(msg);
        }
    }

    /**
     * For arg1 10135, what 3 reaches onCode10135Fail; only what 0 reaches the success callback.
     */
    private void handleCode10135(Message msg) {
        if (msg.what == 0) {
            callback.onCode10135Succ(msg);
        } else {
            callback.onCode10135Fail(msg);
        }
    }

    /**
     * Request 10136 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10136(Message msg) {
        if (msg.what == 0) {
            callback.onCode10136Succ(msg);
        } else {
            callback.onCode10136Fail(msg);
        }
    }

    /**
     * Request 10137 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10137(Message msg) {
        if (msg.what == 0) {
            callback.onCode10137Succ(msg);
        } else {
            callback.onCode10137Fail(msg);
        }
    }

    /**
     * arg1 10138: what 0 gives onCode10138Succ; 1, -5 or any other value gives onCode10138Fail.
     */
    private void handleCode10138(Message msg) {
        if (msg.what == 0) {
            callback.onCode10138Succ(msg);
        } else {
            callback.onCode10138Fail(msg);
        }
    }

    /**
     * Request 10139 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10139(Message msg) {
        if (msg.what == 0) {
            callback.onCode10139Succ(msg);
        } else {
            callback.onCode10139Fail(msg);
        }
    }

    /**
     * For arg1 10140, what 3 reaches onCode10140Fail; only what 0 reaches the success callback.
     */
    private void handleCode10140(Message msg) {
        if (msg.what == 0) {
            callback.onCode10140Succ(msg);
        } else {
            callback.onCode10140Fail(msg);
        }
    }

    /**
     * Request 10141 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10141(Message msg) {
        if (msg.what == 0) {
            callback.onCode10141Succ(msg);
        } else {
            callback.onCode10141Fail(msg);
        }
    }

    /**
     * Request 10142 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10142(Message msg) {
        if (msg.what == 0) {
            callback.onCode10142Succ(msg);
        } else {
            callback.onCode10142Fail(msg);
        }
    }

    /**
     * arg1 10143: what 0 gives onCode10143Succ; 1, -5 or any other value gives onCode10143Fail.
     */
    private void handleCode10143(Message msg) {
        if (msg.what == 0) {
            callback.onCode10143Succ(msg);
        } else {
            callback.onCode10143Fail(msg);
        }
    }

    /**
     * Request 10144 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10144(Message msg) {
        if (msg.what == 0) {
            callback.onCode10144Succ(msg);
        } else {
            callback.onCode10144Fail(msg);
        }
    }

    /**
     * For arg1 10145, what 3 reaches onCode10145Fail; only what 0 reaches the success callback.
     */
    private void handleCode10145(Message msg) {
        if (msg.what == 0) {
            callback.onCode10145Succ(msg);
        } else {
            callback.onCode10145Fail(msg);
        }
    }

    /**
     * Request 10146 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10146(Message msg) {
        if (msg.what == 0) {
            callback.onCode10146Succ(msg);
        } else {
            callback.onCode10146Fail(msg);
        }
    }

    /**
     * Request 10147 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10147(Message msg) {
        if (msg.what == 0) {
            callback.onCode10147Succ(msg);
        } else {
            callback.onCode10147Fail(msg);
        }
    }

    /**
     * arg1 10148: what 0 gives onCode10148Succ; 1, -5 or any other value gives onCode10148Fail.
     */
    private void handleCode10148(Message msg) {
        if (msg.what == 0) {
            callback.onCode10148Succ(msg);
        } else {
            callback.onCode10148Fail(msg);
        }
    }

    /**
     * Request 10149 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10149(Message msg) {
        if (msg.what == 0) {
            callback.onCode10149Succ(msg);
        } else {
            callback.onCode10149Fail(msg);
        }
    }

    /**
     * For arg1 10150, what 3 reaches onCode10150Fail; only what 0 reaches the success callback.
     */
    private void handleCode10150(Message msg) {
        if (msg.what == 0) {
            callback.onCode10150Succ(msg);
        } else {
            callback.onCode10150Fail(msg);
        }
    }

    /**
     * Request 10151 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10151(Message msg) {
        if (msg.what == 0) {
            callback.onCode10151Succ(msg);
        } else {
            callback.onCode10151Fail(msg);
        }
    }

    /**
     * Request 10152 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10152(Message msg) {
        if (msg.what == 0) {
            callback.onCode10152Succ(msg);
        } else {
            callback.onCode10152Fail(msg);
        }
    }

    /**
     * arg1 10153: what 0 gives onCode10153Succ; 1, -5 or any other value gives onCode10153Fail.
     */
    private void handleCode10153(Message msg) {
        if (msg.what == 0) {
            callback.onCode10153Succ(msg);
        } else {
            callback.onCode10153Fail(msg);
        }
    }

    /**
     * Request 10154 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10154(Message msg) {
        if (msg.what == 0) {
            callback.onCode10154Succ(msg);
        } else {
            callback.onCode10154Fail(msg);
        }
    }

    /**
     * For arg1 10155, what 3 reaches onCode10155Fail; only what 0 reaches the success callback.
     */
    private void handleCode10155(Message msg) {
        if (msg.what == 0) {
            callback.onCode10155Succ(msg);
        } else {
            callback.onCode10155Fail(msg);
        }
    }

    /**
     * Request 10156 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10156(Message msg) {
        if (msg.what == 0) {
            callback.onCode10156Succ(msg);
        } else {
            callback.onCode10156Fail(msg);
        }
    }

    /**
     * Request 10157 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10157(Message msg) {
        if (msg.what == 0) {
            callback.onCode10157Succ(msg);
        } else {
            callback.onCode10157Fail(msg);
        }
    }

    /**
     * arg1 10158: what 0 gives onCode10158Succ; 1, -5 or any other value gives onCode10158Fail.
     */
    private void handleCode10158(Message msg) {
        if (msg.what == 0) {
            callback.onCode10158Succ(msg);
        } else {
            callback.onCode10158Fail(msg);
        }
    }

    /**
     * Request 10159 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10159(Message msg) {
        if (msg.what == 0) {
            callback.onCode10159Succ(msg);
        } else {
            callback.onCode10159Fail(msg);
        }
    }

    /**
     * For arg1 10160, what 3 reaches onCode10160Fail; only what 0 reaches the success callback.
     */
    private void handleCode10160(Message msg) {
        if (msg.what == 0) {
            callback.onCode10160Succ(msg);
        } else {
            callback.onCode10160Fail(msg);
        }
    }

    /**
     * Request 10161 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10161(Message msg) {
        if (msg.what == 0) {
            callback.onCode10161Succ(msg);
        } else {
            callback.onCode10161Fail(msg);
        }
    }

    /**
     * Request 10162 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10162(Message msg) {
        if (msg.what == 0) {
            callback.onCode10162Succ(msg);
        } else {
            callback.onCode10162Fail(msg);
        }
    }

    /**
     * arg1 10163: what 0 gives onCode10163Succ; 1, -5 or any other value gives onCode10163Fail.
     */
    private void handleCode10163(Message msg) {
        if (msg.what == 0) {
            callback.onCode10163Succ(msg);
        } else {
            callback.onCode10163Fail(msg);
        }
    }

    /**
     * Request 10164 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10164(Message msg) {
        if (msg.what == 0) {
            callback.onCode10164Succ(msg);
        } else {
            callback.onCode10164Fail(msg);
        }
    }

    /**
     * For arg1 10165, what 3 reaches onCode10165Fail; only what 0 reaches the success callback.
     */
    private void handleCode10165(Message msg) {
        if (msg.what == 0) {
            callback.onCode10165Succ(msg);
        } else {
            callback.onCode10165Fail(msg);
        }
    }

    /**
     * Request 10166 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10166(Message msg) {
        if (msg.what == 0) {
            callback.onCode10166Succ(msg);
        } else {
            callback.onCode10166Fail(msg);
        }
    }

    /**
     * Request 10167 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10167(Message msg) {
        if (msg.what == 0) {
            callback.onCode10167Succ(msg);
        } else {
            callback.onCode10167Fail(msg);
        }
    }

    /**
     * arg1 10168: what 0 gives onCode10168Succ; 1, -5 or any other value gives onCode10168Fail.
     */
    private void handleCode10168(Message msg) {
        if (msg.what == 0) {
            callback.onCode10168Succ(msg);
        } else {
            callback.onCode10168Fail(msg);
        }
    }

    /**
     * Request 10169 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10169(Message msg) {
        if (msg.what == 0) {
            callback.onCode10169Succ(msg);
        } else {
            callback.onCode10169Fail(msg);
        }
    }

    /**
     * For arg1 10170, what 3 reaches onCode10170Fail; only what 0 reaches the success callback.
     */
    private void handleCode10170(Message msg) {
        if (msg.what == 0) {
            callback.onCode10170Succ(msg);
        } else {
            callback.onCode10170Fail(msg);
        }
    }

    /**
     * Request 10171 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10171(Message msg) {
        if (msg.what == 0) {
            callback.onCode10171Succ(msg);
        } else {
            callback.onCode10171Fail(msg);
        }
    }

    /**
     * Request 10172 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10172(Message msg) {
        if (msg.what == 0) {
            callback.onCode10172Succ(msg);
        } else {
            callback.onCode10172Fail(msg);
        }
    }

    /**
     * arg1 10173: what 0 gives onCode10173Succ; 1, -5 or any other value gives onCode10173Fail.
     */
    private void handleCode10173(Message msg) {
        if (msg.what == 0) {
            callback.onCode10173Succ(msg);
        } else {
            callback.onCode10173Fail(msg);
        }
    }

    /**
     * Request 10174 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10174(Message msg) {
        if (msg.what == 0) {
            callback.onCode10174Succ(msg);
        } else {
            callback.onCode10174Fail(msg);
        }
    }

    /**
     * For arg1 10175, what 3 reaches onCode10175Fail; only what 0 reaches the success callback.
     */
    private void handleCode10175(Message msg) {
        if (msg.what == 0) {
            callback.onCode10175Succ(msg);
        } else {
            callback.onCode10175Fail(msg);
        }
    }

    /**
     * Request 10176 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10176(Message msg) {
        if (msg.what == 0) {
            callback.onCode10176Succ(msg);
        } else {
            callback.onCode10176Fail(msg);
        }
    }

    /**
     * Request 10177 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10177(Message msg) {
        if (msg.what == 0) {
            callback.onCode10177Succ(msg);
        } else {
            callback.onCode10177Fail(msg);
        }
    }

    /**
     * arg1 10178: what 0 gives onCode10178Succ; 1, -5 or any other value gives onCode10178Fail.
     */
    private void handleCode10178(Message msg) {
        if (msg.what == 0) {
            callback.onCode10178Succ(msg);
        } else {
            callback.onCode10178Fail(msg);
        }
    }

    /**
     * Request 10179 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10179(Message msg) {
        if (msg.what == 0) {
            callback.onCode10179Succ(msg);
        } else {
            callback.onCode10179Fail(msg);
        }
    }

    /**
     * For arg1 10180, what 3 reaches onCode10180Fail; only what 0 reaches the success callback.
     */
    private void handleCode10180(Message msg) {
        if (msg.what == 0) {
            callback.onCode10180Succ(msg);
        } else {
            callback.onCode10180Fail(msg);
        }
    }

    /**
     * Request 10181 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10181(Message msg) {
        if (msg.what == 0) {
            callback.onCode10181Succ(msg);
        } else {
            callback.onCode10181Fail(msg);
        }
    }

    /**
     * Request 10182 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10182(Message msg) {
        if (msg.what == 0) {
            callback.onCode10182Succ(msg);
        } else {
            callback.onCode10182Fail(msg);
        }
    }

    /**
     * arg1 10183: what 0 gives onCode10183Succ; 1, -5 or any other value gives onCode10183Fail.
     */
    private void handleCode10183(Message msg) {
        if (msg.what == 0) {
            callback.onCode10183Succ(msg);
        } else {
            callback.onCode10183Fail(msg);
        }
    }

    /**
     * Request 10184 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10184(Message msg) {
        if (msg.what == 0) {
            callback.onCode10184Succ(msg);
        } else {
            callback.onCode10184Fail(msg);
        }
    }

    /**
     * For arg1 10185, what 3 reaches onCode10185Fail; only what 0 reaches the success callback.
     */
    private void handleCode10185(Message msg) {
        if (msg.what == 0) {
            callback.onCode10185Succ(msg);
        } else {
            callback.onCode10185Fail(msg);
        }
    }

    /**
     * Request 10186 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10186(Message msg) {
        if (msg.what == 0) {
            callback.onCode10186Succ(msg);
        } else {
            callback.onCode10186Fail(msg);
        }
    }

    /**
     * Request 10187 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10187(Message msg) {
        if (msg.what == 0) {
            callback.onCode10187Succ(msg);
        } else {
            callback.onCode10187Fail(msg);
        }
    }

    /**
     * arg1 10188: what 0 gives onCode10188Succ; 1, -5 or any other value gives onCode10188Fail.
     */
    private void handleCode10188(Message msg) {
        if (msg.what == 0) {
            callback.onCode10188Succ(msg);
        } else {
            callback.onCode10188Fail(msg);
        }
    }

    /**
     * Request 10189 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10189(Message msg) {
        if (msg.what == 0) {
            callback.onCode10189Succ(msg);
        } else {
            callback.onCode10189Fail(msg);
        }
    }

    /**
     * For arg1 10190, what 3 reaches onCode10190Fail; only what 0 reaches the success callback.
     */
    private void handleCode10190(Message msg) {
        if (msg.what == 0) {
            callback.onCode10190Succ(msg);
        } else {
            callback.onCode10190Fail(msg);
        }
    }

    /**
     * Request 10191 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10191(Message msg) {
        if (msg.what == 0) {
            callback.onCode10191Succ(msg);
        } else {
            callback.onCode10191Fail(msg);
        }
    }

    /**
     * Request 10192 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10192(Message msg) {
        if (msg.what == 0) {
            callback.onCode10192Succ(msg);
        } else {
            callback.onCode10192Fail(msg);
        }
    }

    /**
     * arg1 10193: what 0 gives onCode10193Succ; 1, -5 or any other value gives onCode10193Fail.
     */
    private void handleCode10193(Message msg) {
        if (msg.what == 0) {
            callback.onCode10193Succ(msg);
        } else {
            callback.onCode10193Fail(msg);
        }
    }

    /**
     * Request 10194 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10194(Message msg) {
        if (msg.what == 0) {
            callback.onCode10194Succ(msg);
        } else {
            callback.onCode10194Fail(msg);
        }
    }

    /**
     * For arg1 10195, what 3 reaches onCode10195Fail; only what 0 reaches the success callback.
     */
    private void handleCode10195(Message msg) {
        if (msg.what == 0) {
            callback.onCode10195Succ(msg);
        } else {
            callback.onCode10195Fail(msg);
        }
    }

    /**
     * Request 10196 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10196(Message msg) {
        if (msg.what == 0) {
            callback.onCode10196Succ(msg);
        } else {
            callback.onCode10196Fail(msg);
        }
    }

    /**
     * Request 10197 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10197(Message msg) {
        if (msg.what == 0) {
            callback.onCode10197Succ(msg);
        } else {
            callback.onCode10197Fail(msg);
        }
    }

    /**
     * arg1 10198: what 0 gives onCode10198Succ; 1, -5 or any other value gives onCode10198Fail.
     */
    private void handleCode10198(Message msg) {
        if (msg.what == 0) {
            callback.onCode10198Succ(msg);
        } else {
            callback.onCode10198Fail(msg);
        }
    }

    /**
     * Request 10199 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10199(Message msg) {
        if (msg.what == 0) {
            callback.onCode10199Succ(msg);
        } else {
            callback.onCode10199Fail(msg);
        }
    }

    /**
     * For arg1 10200, what 3 reaches onCode10200Fail; only what 0 reaches the success callback.
     */
    private void handleCode10200(Message msg) {
        if (msg.what == 0) {
            callback.onCode10200Succ(msg);
        } else {
            callback.onCode10200Fail(msg);
        }
    }

    /**
     * Request 10201 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10201(Message msg) {
        if (msg.what == 0) {
            callback.onCode10201Succ(msg);
        } else {
            callback.onCode10201Fail(msg);
        }
    }

    /**
     * Request 10202 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10202(Message msg) {
        if (msg.what == 0) {
            callback.onCode10202Succ(msg);
        } else {
            callback.onCode10202Fail(msg);
        }
    }

    /**
     * arg1 10203: what 0 gives onCode10203Succ; 1, -5 or any other value gives onCode10203Fail.
     */
    private void handleCode10203(Message msg) {
        if (msg.what == 0) {
            callback.onCode10203Succ(msg);
        } else {
            callback.onCode10203Fail(msg);
        }
    }

    /**
     * Request 10204 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10204(Message msg) {
        if (msg.what == 0) {
            callback.onCode10204Succ(msg);
        } else {
            callback.onCode10204Fail(msg);
        }
    }

    /**
     * For arg1 10205, what 3 reaches onCode10205Fail; only what 0 reaches the success callback.
     */
    private void handleCode10205(Message msg) {
        if (msg.what == 0) {
            callback.onCode10205Succ(msg);
        } else {
            callback.onCode10205Fail(msg);
        }
    }

    /**
     * Request 10206 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10206(Message msg) {
        if (msg.what == 0) {
            callback.onCode10206Succ(msg);
        } else {
            callback.onCode10206Fail(msg);
        }
    }

    /**
     * Request 10207 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10207(Message msg) {
        if (msg.what == 0) {
            callback.onCode10207Succ(msg);
        } else {
            callback.onCode10207Fail(msg);
        }
    }

    /**
     * arg1 10208: what 0 gives onCode10208Succ; 1, -5 or any other value gives onCode10208Fail.
     */
    private void handleCode10208(Message msg) {
        if (msg.what == 0) {
            callback.onCode10208Succ(msg);
        } else {
            callback.onCode10208Fail(msg);
        }
    }

    /**
     * Request 10209 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10209(Message msg) {
        if (msg.what == 0) {
            callback.onCode10209Succ(msg);
        } else {
            callback.onCode10209Fail(msg);
        }
    }

    /**
     * For arg1 10210, what 3 reaches onCode10210Fail; only what 0 reaches the success callback.
     */
    private void handleCode10210(Message msg) {
        if (msg.what == 0) {
            callback.onCode10210Succ(msg);
        } else {
            callback.onCode10210Fail(msg);
        }
    }

    /**
     * Request 10211 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10211(Message msg) {
        if (msg.what == 0) {
            callback.onCode10211Succ(msg);
        } else {
            callback.onCode10211Fail(msg);
        }
    }

    /**
     * Request 10212 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10212(Message msg) {
        if (msg.what == 0) {
            callback.onCode10212Succ(msg);
        } else {
            callback.onCode10212Fail(msg);
        }
    }

    /**
     * arg1 10213: what 0 gives onCode10213Succ; 1, -5 or any other value gives onCode10213Fail.
     */
    private void handleCode10213(Message msg) {
        if (msg.what == 0) {
            callback.onCode10213Succ(msg);
        } else {
            callback.onCode10213Fail(msg);
        }
    }

    /**
     * Request 10214 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10214(Message msg) {
        if (msg.what == 0) {
            callback.onCode10214Succ(msg);
        } else {
            callback.onCode10214Fail(msg);
        }
    }

    /**
     * For arg1 10215, what 3 reaches onCode10215Fail; only what 0 reaches the success callback.
     */
    private void handleCode10215(Message msg) {
        if (msg.what == 0) {
            callback.onCode10215Succ(msg);
        } else {
            callback.onCode10215Fail(msg);
        }
    }

    /**
     * Request 10216 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10216(Message msg) {
        if (msg.what == 0) {
            callback.onCode10216Succ(msg);
        } else {
            callback.onCode10216Fail(msg);
        }
    }

    /**
     * Request 10217 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10217(Message msg) {
        if (msg.what == 0) {
            callback.onCode10217Succ(msg);
        } else {
            callback.onCode10217Fail(msg);
        }
    }

    /**
     * arg1 10218: what 0 gives onCode10218Succ; 1, -5 or any other value gives onCode10218Fail.
     */
    private void handleCode10218(Message msg) {
        if (msg.what == 0) {
            callback.onCode10218Succ(msg);
        } else {
            callback.onCode10218Fail(msg);
        }
    }

    /**
     * Request 10219 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10219(Message msg) {
        if (msg.what == 0) {
            callback.onCode10219Succ(msg);
        } else {
            callback.onCode10219Fail(msg);
        }
    }

    /**
     * For arg1 10220, what 3 reaches onCode10220Fail; only what 0 reaches the success callback.
     */
    private void handleCode10220(Message msg) {
        if (msg.what == 0) {
            callback.onCode10220Succ(msg);
        } else {
            callback.onCode10220Fail(msg);
        }
    }

    /**
     * Request 10221 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10221(Message msg) {
        if (msg.what == 0) {
            callback.onCode10221Succ(msg);
        } else {
            callback.onCode10221Fail(msg);
        }
    }

    /**
     * Request 10222 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10222(Message msg) {
        if (msg.what == 0) {
            callback.onCode10222Succ(msg);
        } else {
            callback.onCode10222Fail(msg);
        }
    }

    /**
     * arg1 10223: what 0 gives onCode10223Succ; 1, -5 or any other value gives onCode10223Fail.
     */
    private void handleCode10223(Message msg) {
        if (msg.what == 0) {
            callback.onCode10223Succ(msg);
        } else {
            callback.onCode10223Fail(msg);
        }
    }

    /**
     * Request 10224 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10224(Message msg) {
        if (msg.what == 0) {
            callback.onCode10224Succ(msg);
        } else {
            callback.onCode10224Fail(msg);
        }
    }

    /**
     * For arg1 10225, what 3 reaches onCode10225Fail; only what 0 reaches the success callback.
     */
    private void handleCode10225(Message msg) {
        if (msg.what == 0) {
            callback.onCode10225Succ(msg);
        } else {
            callback.onCode10225Fail(msg);
        }
    }

    /**
     * Request 10226 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10226(Message msg) {
        if (msg.what == 0) {
            callback.onCode10226Succ(msg);
        } else {
            callback.onCode10226Fail(msg);
        }
    }

    /**
     * Request 10227 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10227(Message msg) {
        if (msg.what == 0) {
            callback.onCode10227Succ(msg);
        } else {
            callback.onCode10227Fail(msg);
        }
    }

    /**
     * arg1 10228: what 0 gives onCode10228Succ; 1, -5 or any other value gives onCode10228Fail.
     */
    private void handleCode10228(Message msg) {
        if (msg.what == 0) {
            callback.onCode10228Succ(msg);
        } else {
            callback.onCode10228Fail(msg);
        }
    }

    /**
     * Request 10229 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10229(Message msg) {
        if (msg.what == 0) {
            callback.onCode10229Succ(msg);
        } else {
            callback.onCode10229Fail(msg);
        }
    }

    /**
     * For arg1 10230, what 3 reaches onCode10230Fail; only what 0 reaches the success callback.
     */
    private void handleCode10230(Message msg) {
        if (msg.what == 0) {
            callback.onCode10230Succ(msg);
        } else {
            callback.onCode10230Fail(msg);
        }
    }

    /**
     * Request 10231 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10231(Message msg) {
        if (msg.what == 0) {
            callback.onCode10231Succ(msg);
        } else {
            callback.onCode10231Fail(msg);
        }
    }

    /**
     * Request 10232 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10232(Message msg) {
        if (msg.what == 0) {
            callback.onCode10232Succ(msg);
        } else {
            callback.onCode10232Fail(msg);
        }
    }

    /**
     * arg1 10233: what 0 gives onCode10233Succ; 1, -5 or any other value gives onCode10233Fail.
     */
    private void handleCode10233(Message msg) {
        if (msg.what == 0) {
            callback.onCode10233Succ(msg);
        } else {
            callback.onCode10233Fail(msg);
        }
    }

    /**
     * Request 10234 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10234(Message msg) {
        if (msg.what == 0) {
            callback.onCode10234Succ(msg);
        } else {
            callback.onCode10234Fail(msg);
        }
    }

    /**
     * For arg1 10235, what 3 reaches onCode10235Fail; only what 0 reaches the success callback.
     */
    private void handleCode10235(Message msg) {
        if (msg.what == 0) {
            callback.onCode10235Succ(msg);
        } else {
            callback.onCode10235Fail(msg);
        }
    }

    /**
     * Request 10236 skips a null check because handleMessage only dispatches once callback is set.
     */
    private void handleCode10236(Message msg) {
        if (msg.what == 0) {
            callback.onCode10236Succ(msg);
        } else {
            callback.onCode10236Fail(msg);
        }
    }

    /**
     * Request 10237 tells no failure codes apart: what 2 and what 99 both fail alike.
     */
    private void handleCode10237(Message msg) {
        if (msg.what == 0) {
            callback.onCode10237Succ(msg);
        } else {
            callback.onCode10237Fail(msg);
        }
    }
    /**
     * arg1 10238: what 0 gives onCode10238Succ; 1, -5 or any other value gives onCode10238Fail.
     */
    private void handleCode10238(Message msg) {
        if (msg.what == 0) {
            callback.onCode10238Succ(msg);
        } else {
            callback.onCode10238Fail(msg);
        }
    }
    /**
     * Request 10239 splits on what alone: 0 succeeds, every other value, negatives too, fails.
     */
    private void handleCode10239(Message msg) {
        if (msg.what == 0) {
            callback.onCode10239Succ(msg);
        } else {
            callback.onCode10239Fail(msg);
        }
    }
    /**
     * For arg1 10240, what 3 reaches onCode10240Fail; only what 0 reaches the success callback.
     */
    private void handleCode10240(Message msg) {
        if (msg.what == 0) {
            callback.onCode10240Succ(msg);
        } else {
            callback.onCode10240Fail(msg);
        }
    }
    /**
     * Highest request code handled: arg1 10241 with what 0 gives onCode10241Succ and any other
     * what gives onCode10241Fail, while arg1 10242 would already hit the default branch.
     */
    private void handleCode10241(Message msg) {
        if (msg.what == 0) {
            callback.onCode10241Succ(msg);
        } else {
            callback.onCode10241Fail(msg);
        }
    }
}
