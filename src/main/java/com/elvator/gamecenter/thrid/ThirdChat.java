/*
 * Bridges the game-center SDK to an optional chat and customer-service SDK that it reaches only
 * through reflection, so the app still runs when that SDK is not on the classpath. Each public
 * method fetches the chat SDK's API object anew through getCustomerManage, looks up the target
 * method by name and parameter types, and invokes it, catching and logging any failure. Callbacks
 * from the chat SDK arrive through dynamic proxies built by listenerWrapper and
 * createDefaultNetErrorListener. These proxies fan results out to the registered IElvaTorListener
 * list or report a tracking event. The account ids stored by updateUserInfo are read later by the
 * unread-count callback.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.event.SuEvent;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThirdChat {

    /**
     * Created lazily by getInstance; the synchronized accessor keeps concurrent first calls from
     * building two instances.
     */
    private static ThirdChat instance = null;

    public static synchronized ThirdChat getInstance() {
        if (instance == null) {
            instance = new ThirdChat();
        }
        return instance;
    }

    /**
     * Set by updateUserInfo and copied into the unread-message JSON; until then they are null, and
     * org.json's put with a null value leaves that key out.
     */
    private String sdkAccountId;
    private String cpAccountId;
    private String playerId;

    /**
     * 仅集成Chat所需要的依赖，最大限度的延后类的初始化，如果异常则返回null
     */
    private Object getCustomerManage() {
        // Every call builds a new StarChatSdk and returns what its getSdkApi gives at that moment.
        // A null result means the class is reported missing or reflection failed, and every caller
        // below treats null as "do nothing".
        if (!ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")) {
            Log.e("ElvaTorSDK", "严重警告：没有找到客诉相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
            return null;
        }

        try {
            Class<?> clz = Class.forName("com.elvator.chat.sdk.StarChatSdk");
            Object chatSdk = clz.newInstance();
            Method met = clz.getMethod("getSdkApi");
            return met.invoke(chatSdk);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void initApplication(Application application, String token) {
        // Unlike the other methods, this invokes initApplication on a fresh StarChatSdk itself
        // rather than on the getSdkApi result, and it logs failures through Logger.
        if (!ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")) {
            Log.e("ElvaTorSDK", "严重警告：没有找到客诉相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
            return;
        }
        try {
            Class<?> clz = Class.forName("com.elvator.chat.sdk.StarChatSdk");
            Object chatSdk = clz.newInstance();
            Method met = clz.getMethod("initApplication" , Application.class,String.class);
            met.invoke(chatSdk,application,token);
        }catch (Exception e){
            Logger.e("异常信息："+e.getMessage());
        }
    }

    public void initConfig(Activity activity) {
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                Class<?> clz = Class.forName("com.elvator.chat.sdk.common.listener.SdkInitCallbackListener");
                Method met = ret.getClass().getMethod("initConfig", Activity.class, clz);
                // One proxy instance is created per call. It forwards sdkInitCallback(code, msg)
                // to every registered IElvaTorListener.
                met.invoke(ret, activity, listenerWrapper(clz));
            }
            // Runs whether or not initConfig was invoked. Passing null makes setNetErrorListener
            // install the default connection-failure reporter; when the chat SDK is absent it only
            // logs and returns.
            setNetErrorListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUserInfo(String customerId, String sdkAccountId, String cpAccountId, String playerId, String cpId, String jwtToken, String avatar) {
        // The ids are stored before the reflective call, so the unread-count callback can report
        // them even if the chat SDK is missing or the call throws.
        this.sdkAccountId = sdkAccountId;
        this.cpAccountId = cpAccountId;
        this.playerId = playerId;
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                // The lookup needs seven String parameters in exactly this order; any other
                // signature on the chat side raises NoSuchMethodException, which is caught and
                // printed.
                Method met = ret.getClass().getMethod("updateUserInfo", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                met.invoke(ret, customerId, sdkAccountId, cpAccountId, playerId, cpId, jwtToken, avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFireBaseToken(String token) {
        try {
            // This checks for StarCustomerManage in addition to the StarChatSdk check inside
            // getCustomerManage, so the token is passed on only when both are reported present.
            if (!ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarCustomerManage")) {
                return;
            }
            Object ret = getCustomerManage();
            if (ret != null) {
                Method met = ret.getClass().getMethod("setFireBaseToken", String.class);
                met.invoke(ret, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpToEntry(String entry) {
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                Method met = ret.getClass().getMethod("jumpToEntry", String.class);
                met.invoke(ret, entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpToEntry(String entry, String newEntry) {
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                Method met = ret.getClass().getMethod("jumpToEntry", String.class, String.class);
                met.invoke(ret, entry, newEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryUnreadMessageNumber() {
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                // The count arrives later through the proxy's queryUnreadMessageBack branch, which
                // turns it into JSON for the listeners; this method itself returns nothing.
                Class<?> clz = Class.forName("com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener");
                Method met = ret.getClass().getMethod("queryUnreadMessageNumber", clz);
                met.invoke(ret, listenerWrapper(clz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginCustomer(String gid) {
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                Method met = ret.getClass().getMethod("loginCustomer", String.class);
                met.invoke(ret, gid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openFAQ() {
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                Method met = ret.getClass().getMethod("openFAQ");
                met.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                Method met = ret.getClass().getMethod("onDestroy");
                met.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a proxy implementing clz whose handler dispatches on the called method's name; any
     * other name falls through and returns null. If proxy creation fails, the error is printed and
     * null is handed to the chat SDK as the listener.
     */
    private Object listenerWrapper(Class<?> clz) {
        try {
            InvocationHandler handler = (o, method, objects) -> {
                String methodName = method.getName();
                int size = 0;
                Log.d("STAR_LOG_D", "methodName:" + methodName + ">>>>args:" + objects[0]);
                if (methodName.equals("queryUnreadMessageBack")) {
                    // The first argument is unboxed as the badge count. For example, a count of 3
                    // yields JSON with badge 3 plus the stored sdk_account_id, cp_account_id and
                    // cp_active_player_id, and that string goes to unReadMessage on each listener
                    // in list order.
                    int code = (int) objects[0];
                    Log.d("STAR_LOG_D", "未读消息数量：" + code);
                    JSONObject json = new JSONObject();
                    json.put("badge", code);
                    json.put("sdk_account_id", sdkAccountId);
                    json.put("cp_account_id", cpAccountId);
                    json.put("cp_active_player_id", playerId);
                    //执行列表中各实现类的操作
                    List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
                    size = elvaTorListeners.size();
                    for (int i = 0; i < size; i++) {
                        elvaTorListeners.get(i).unReadMessage(json.toString());
                    }
                } else if (methodName.equals("sdkInitCallback")) {
                    // Expects an int code and a String message, passed unchanged to
                    // customerSdkInit on every registered listener.
                    int code = (int) objects[0];
                    String msg = (String) objects[1];
                    Log.d("STAR_LOG_D", "listenerWrapper--客服初始化结果code:" + code + ">>>>msg:" + msg);
                    //执行列表中各实现类的操作
                    List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
                    size = elvaTorListeners.size();
                    for (int i = 0; i < size; i++) {
                        elvaTorListeners.get(i).customerSdkInit(code, msg);
                    }
                }
                return null;
            };
            // Using clz's own class loader lets the proxy implement an interface this module knows
            // only by name.
            return Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{clz}, handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDeBug(boolean showLog) {
        try {
            Object ret = getCustomerManage();
            if (ret != null) {
                // The chat method is named setDebug and takes a primitive boolean, so the lookup
                // uses boolean.class.
                Method met = ret.getClass().getMethod("setDebug", boolean.class);
                met.invoke(ret, showLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置网络错误监听器的主要实现方法
    public void setNetErrorListener(Object listener) {
        // A null listener selects the default one from createDefaultNetErrorListener. The lookup
        // below uses getDeclaredMethod, which finds non-public methods but only those declared on
        // the API object's own runtime class, not inherited ones.
        try {
            // 1. 获取客服管理实例，这是与SDK交互的入口
            Object ret = getCustomerManage();
            if (ret == null) {
                Log.e("STAR_LOG_D", "客服管理实例为空，无法设置网络错误监听器");
                return;
            }

            // 2. 加载SDK提供的监听器接口类
            Class<?> clz = Class.forName("com.elvator.chat.sdk.common.listener.NetErrorCallbackListener");

            // 3. 处理传入的监听器：如果为null则创建默认监听器（上报连接失败埋点）
            Object actualListener = listener != null ? listener : createDefaultNetErrorListener(clz);

            // 4. 获取SDK管理类中声明的方法setNetErrorListener
            Method met = ret.getClass().getDeclaredMethod("setNetErrorListener", clz);

            // 5. 绕过Java的访问权限检查，使能够调用非公开方法
            met.setAccessible(true);

            // 6. 调用该方法，设置监听器
            met.invoke(ret, actualListener);

            // Reached only when invoke succeeded; a missing interface or method lands in the catch
            // and is logged with its message.
            Log.d("STAR_LOG_D", "成功设置网络错误监听器");
        } catch (Exception e) {
            Log.e("STAR_LOG_D", "设置网络错误监听器失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 创建默认的网络错误监听器
     */
    private Object createDefaultNetErrorListener(Class<?> clz) {
        try {
            InvocationHandler handler = (o, method, objects) -> {
                String methodName = method.getName();
                Logger.d("网络错误监听器方法调用: " + methodName);

                // Expects onError(int code, String description, String url). For example, code
                // 404, description "Not Found" and url U become event sdk_conn_failed with
                // conn_failed_code 404, conn_failed_desc "Not Found" and conn_failed_url U,
                // tracked against the application held by GameCenterSDK.
                if (methodName.equals("onError")) {
                    if (objects != null && objects.length > 0) {
                        int errorCode = (int) objects[0];
                        String errorDesc = (String) objects[1];
                        String url = (String) objects[2];

                        // 自动埋点上报
                        Map<String, Object> params = new HashMap<>();
                        params.put("conn_failed_url", url);
                        params.put("conn_failed_code", errorCode);
                        params.put("conn_failed_desc", errorDesc);

                        SuEvent.getInstance().trackEvent(GameCenterSDK.getInstance().getApplication(),
                                "sdk_conn_failed", params);
                    }
                } else {
                    // Any other method called on the proxy is only logged and answered with null.
                    Logger.d("未知的网络错误监听器方法: " + methodName);
                }
                return null;
            };

            return Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{clz}, handler);
        } catch (Exception e) {
            Logger.e("创建默认网络错误监听器失败: " + e.getMessage());
            // Returning null here makes setNetErrorListener hand null to the chat SDK as the
            // listener.
            return null;
        }
    }
}
