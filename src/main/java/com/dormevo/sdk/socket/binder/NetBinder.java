/*
 * Binds an already open socket, given as a raw file descriptor number, to a cellular or Wi-Fi
 * network. `bindSocketToNetwork` requests a network of that transport and keeps one callback per
 * netType. When a network becomes available or validated, `DoBindSocket` wraps the fd in a
 * `FileDescriptor` and binds it. It then records the netType-to-fd pair. `unregisterNetType` drops
 * both the callback and that record; it runs before each new request, when no network is found and
 * when the network is lost. All state is static, and results go to the listener from
 * `setDataReceiveListener`.
 */
package com.dormevo.sdk.socket.binder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.system.ErrnoException;

import androidx.annotation.NonNull;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class NetBinder {

    private final static String TAG = "BRM.NetBinder";

    /**
     * Set on the first bind. Until then `unregisterNetType` skips removing callbacks.
     */
    private static ConnectivityManager mConnectivityManager;
    private static NetBinder mNetBinder;
    /**
     * Holds at most one callback per netType, because each new bind unregisters the previous one
     * first.
     */
    private static Map<Integer, ConnectivityManager.NetworkCallback> mRegisteredCallbacks;
    /**
     * Every callback path calls this directly, so it must be set before any bind is requested.
     */
    private static NetBinderListener mNetBinderListener;

    // 定义一个用于存储 netType 到 sockFd 映射的 Map
    private static Map<Integer, Integer> mNetTypeToSockFdMap;

    /**
     * Created lazily on first use and kept for the life of the process.
     */
    public static NetBinder getInstance() {
        if (mNetBinder == null) {
            synchronized (NetBinder.class) {
                mNetBinder = new NetBinder();
            }
        }

        return mNetBinder;
    }

    public synchronized void bindSocketToNetwork(final int netType, final int sockFd) {
        // Fetched from the application context so the service is not tied to the activity.
        mConnectivityManager = (ConnectivityManager) BRMSdk.getInstance().getGameActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // netType 0 selects cellular. Any other value, for example 1, selects Wi-Fi.
        int targetTransport = netType == 0 ? NetworkCapabilities.TRANSPORT_CELLULAR : NetworkCapabilities.TRANSPORT_WIFI;
        builder.addTransportType(targetTransport);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        BRMLog.d(TAG, String.format("[bindSocketToNetwork] requestNetwork: bind socket netType:%d fd:%d ", netType, sockFd));

        // 如果集合为空，则初始化集合
        if (mRegisteredCallbacks == null) {
            mRegisteredCallbacks = new HashMap<>();
        }

        // 如果Map为空，则初始化集合
        if (mNetTypeToSockFdMap == null) {
            mNetTypeToSockFdMap = new HashMap<>();
        }

        // 创建 NetworkCallback 并注册
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {

            // Attempts the bind as soon as a matching network appears, even before it is
            // validated.
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                BRMLog.d(TAG, String.format("[onAvailable] netType:%d fd:%d ", netType, sockFd));
                DoBindSocket(network, netType, sockFd);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                BRMLog.d(TAG, String.format("[onUnavailable] netType:%d fd:%d ", netType, sockFd));
                // Clears the registration first, then reports failure with networkId -1 and
                // errorCode -1.
                unregisterNetType(netType);
                mNetBinderListener.OnBindSocket(netType, -1, sockFd, -1, "network is unavailable");
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Availability here means the network passed the system's connectivity validation,
                // not just that it exists.
                boolean isAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                BRMLog.d(TAG, String.format("[onCapabilitiesChanged] available:%b, netType:%d fd:%d ", isAvailable, netType, sockFd));

                // Only cellular and Wi-Fi retry the bind. Repeats do no harm because
                // `DoBindSocket` returns early once the netType is recorded. For example,
                // `onAvailable` binds, then a validated update only logs a warning.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    BRMLog.d(TAG, "[onCapabilitiesChanged] cellular available:" + isAvailable);
                    if (isAvailable) {
                        DoBindSocket(network, netType, sockFd);
                    }

                    // The listener receives the transport constant, not the caller's netType, and
                    // is told whether or not the network is validated.
                    mNetBinderListener.OnCapabilitiesChanged(NetworkCapabilities.TRANSPORT_CELLULAR, isAvailable);

                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    BRMLog.d(TAG, "[onCapabilitiesChanged] Wi-Fi available:" + isAvailable);
                    if (isAvailable) {
                        DoBindSocket(network, netType, sockFd);
                    }

                    mNetBinderListener.OnCapabilitiesChanged(NetworkCapabilities.TRANSPORT_WIFI, isAvailable);

                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    BRMLog.d(TAG, "[onCapabilitiesChanged] ethernet available:" + isAvailable);
                    mNetBinderListener.OnCapabilitiesChanged(NetworkCapabilities.TRANSPORT_ETHERNET, isAvailable);

                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    BRMLog.d(TAG, "[onCapabilitiesChanged] VPN available:" + isAvailable);
                    mNetBinderListener.OnCapabilitiesChanged(NetworkCapabilities.TRANSPORT_VPN, isAvailable);
                }

            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                // 网络丢失，反注册并通知监听者
                BRMLog.d(TAG, "[onLost] network onLost! netType:" + netType);
                // Java反注册 NetCallback
                unregisterNetType(netType);
                // Reported after unregistering, so the listener can request a new bind at once
                // without it being blocked.
                mNetBinderListener.OnNetworkLost(netType);
            }
        };

        // Clears any earlier callback and fd record for this netType. Otherwise `DoBindSocket`
        // would refuse the new socket as already bound.
        unregisterNetType(netType);
        mRegisteredCallbacks.put(netType, callback);

        // The callback stays registered until `unregisterNetType` removes it. It can fire many
        // times in the meantime.
        mConnectivityManager.requestNetwork(builder.build(), callback);
    }

    private synchronized void DoBindSocket(@NonNull Network network, int netType, int sockFd) {
        // Read before the try block so the failure report can include the network handle.
        long networkHandle = network.getNetworkHandle();

        // 该 netType 已绑定过，只打印警告并返回
        if (mNetTypeToSockFdMap.containsKey(netType)) {
            // The comparison below unboxes the stored Integer.
            Integer existingSockFd = mNetTypeToSockFdMap.get(netType);
            if (existingSockFd == sockFd) {
                BRMLog.w(TAG, String.format("[DoBindSocket] Return Warning: Attempt to bind the same socket (%d) and netType (%d) consecutively.", sockFd, netType));
            } else {
                BRMLog.w(TAG, String.format("[DoBindSocket] Return Warning: Attempt to bind the same netType (%d) but socket (%d) != exist (%d).", netType, sockFd, existingSockFd));
            }
            // Duplicate attempts return without calling the listener, so only the first bind per
            // registration is reported.
            return;
        }

        // `FileDescriptor` has no public way to take an int, so the private "descriptor" field is
        // set through reflection.
        try {
            BRMLog.d(TAG, String.format("[DoBindSocket] Create FileDescriptor netType:%d fd:%d ", netType, sockFd));
            // 1. 创建一个新的 FileDescriptor 实例。
            FileDescriptor fd = new FileDescriptor();

            // 2. 获取 "descriptor" 字段。
            Field fieldDescriptor = FileDescriptor.class.getDeclaredField("descriptor");
            // 3. 设置该字段为可访问。由于 "descriptor" 是一个私有字段，所以需要这一步来访问它。
            fieldDescriptor.setAccessible(true);
            // 4. 设置 "descriptor" 字段的值。这里将 fd.descriptor 设置为 sockFd。
            fieldDescriptor.setInt(fd, sockFd);

            // 5. 将生成的完整 FileDescriptor对象 传给 network 进行bind
            BRMLog.d(TAG, String.format("[DoBindSocket] Java try bindSocket... network id:%d netType:%d socket fd:%d", networkHandle, netType, sockFd));
            // Binds the socket so its traffic goes through this network, whatever the default
            // network is.
            network.bindSocket(fd);
            BRMLog.d(TAG, String.format("[DoBindSocket] Java bindSocket succeed! network id:%d netType:%d socket fd:%d", networkHandle, netType, sockFd));

            // 6. 绑定成功，记录 netType 并回调监听者
            // Success
            mNetTypeToSockFdMap.put(netType, sockFd);
            // Success is signalled by errorCode 0 and an empty message.
            mNetBinderListener.OnBindSocket(netType, networkHandle, sockFd, 0, "");
        } catch (Exception e) {
            // Any failure, including a reflection error, lands here. The code is the errno only
            // for an `ErrnoException`, and -1 otherwise.
            int errorCode = -1;
            if (e instanceof ErrnoException) {
                errorCode = ((ErrnoException) e).errno;
            }
            String errorMsg = "[DoBindSocket] Create FileDescriptor BindSocket error:" + errorCode + " errorMsg:" + e.getMessage() + " netType:" + netType + " sockFd:" + sockFd;
            BRMLog.w(TAG, errorMsg);
            mNetBinderListener.OnBindSocket(netType, networkHandle, sockFd, errorCode, errorMsg);
        }
    }

    /**
     * Handles a netType with no callback or record by only logging, so callers may invoke it
     * unconditionally.
     */
    public synchronized void unregisterNetType(int netType) {
        BRMLog.d(TAG, String.format("[unregisterNetType] unregister netType:%d", netType));
        // Both fields are null before the first bind, in which case only the fd record step below
        // runs.
        if (mConnectivityManager != null && mRegisteredCallbacks != null) {
            if (mRegisteredCallbacks.containsKey(netType)) {
                ConnectivityManager.NetworkCallback callback = mRegisteredCallbacks.get(netType);

                if (callback != null) {
                    mConnectivityManager.unregisterNetworkCallback(callback);
                    BRMLog.d(TAG, String.format("[unregisterNetType] unregisterNetworkCallback netType:%d", netType));
                } else {
                    BRMLog.w(TAG, String.format("[unregisterNetType] Callback is null for netType:%d", netType));
                }

                // The entry is removed even when its callback was null, so the map never keeps a
                // dead key.
                mRegisteredCallbacks.remove(netType);
            } else {
                BRMLog.w(TAG, String.format("[unregisterNetType] No callback found for netType:%d", netType));
            }
        }

        // 在Java层Map删除绑定过的netType
        if (mNetTypeToSockFdMap != null && mNetTypeToSockFdMap.containsKey(netType)) {
            int sockFd = mNetTypeToSockFdMap.get(netType);
            BRMLog.d(TAG, String.format("[unregisterNetType] mNetTypeToSockFdMap remove netType:%d sockFd:%d", netType, sockFd));
            mNetTypeToSockFdMap.remove(netType);
        }
    }

    /**
     * Stored statically and replaced by each call. The method is not synchronized, unlike the
     * others.
     */
    public void setDataReceiveListener(NetBinderListener listener) {
        mNetBinderListener = listener;
    }
}
