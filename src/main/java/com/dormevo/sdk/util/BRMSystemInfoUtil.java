/*
 * Collects device environment signals: su binaries on two fixed paths, a configured HTTP proxy, a
 * VPN-style network interface, per-CPU frequency data from sysfs, and the native libraries mapped
 * into this process. Each public method catches its own exceptions and returns a fallback such as
 * false, "" or index 0 instead of throwing. isProxy is the one method that does not; its errors
 * reach the catch in isProxyOrVpn.
 */
package com.dormevo.sdk.util;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BRMSystemInfoUtil {
    private static final String TAG = BRMSystemInfoUtil.class.getSimpleName();

    /**
     * 是否获取了Root权限
     *
     * @return 是否包含su
     */
    public static boolean isRoot() {
        boolean isRoot = false;
        try {
            // Only these two locations are checked; a su binary elsewhere is not seen.
            isRoot = (new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists());
        } catch (Exception e) {
            BRMLog.e(TAG, "isRoot exception:" + e.getMessage());
        }
        return isRoot;
    }

    /**
     * 是否代理或VPN
     *
     * @return boolean true是
     */
    public static boolean isProxyOrVpn() {
        boolean status = false;
        try {
            // If isProxy throws, isVpn is never reached and the result is false even when a VPN
            // interface exists.
            if (isProxy() || isVpn()) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 判断手机是否设置了代理
     *
     * @return boolean 为true表示有设置代理
     */
    private static boolean isProxy() {
        Context context = BRMSdk.getInstance().getApplication().getApplicationContext();
        String proxyAddress;
        int proxyPort;

        // From API 14 the proxy comes from the JVM system properties. A missing port becomes -1,
        // and a non-numeric one throws NumberFormatException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // Both a non-empty host and a port other than -1 are needed; a host with no port reads as
        // no proxy.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    public static boolean isVpn() {
        boolean isVpn = false;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            List<NetworkInterface> interfaces = Collections.list(networkInterfaces);
            for (NetworkInterface networkInterface : interfaces) {
                String interfaceName = networkInterface.getName();
                // Substring match, so names containing "tun0" or "ppp0" count but "tun1" does not.
                if (interfaceName.contains("tun0") || interfaceName.contains("ppp0")) {
                    BRMLog.d(TAG, "vpn name:" + interfaceName);
                    isVpn = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVpn;
    }

    /**
     * 获取Cpu的时间进入信息
     */
    public static String getCpuTimeInState(int index) {
        try {
            String path = "/sys/devices/system/cpu/cpu" + index + "/cpufreq/stats/time_in_state";
            return BRMFileUtil.readFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            // Whatever BRMFileUtil.readFile returns is passed through; only an exception gives the
            // empty string.
            return "";
        }
    }

    /**
     * 获取maps文件中加载的so文件列表
     */
    public static void getSoList() {
        try {
            Set<String> libSet = new HashSet<String>();
            int pid = android.os.Process.myPid();
            String fileName = "/proc/" + pid + "/maps";
            try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each matching maps line ends with the mapped path after the last space. The
                    // set keeps each library once, since a library can appear on several lines.
                    if (line.endsWith(".so")) {
                        int n = line.lastIndexOf(" ");
                        libSet.add(line.substring(n + 1));
                    }
                }
            }
            BRMLog.d(TAG, "library size:" + libSet.size());
            // The library list is only logged; nothing is returned.
            for (String lib : libSet) {
                BRMLog.d(TAG, lib);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取有最大频率的CPU核
     * 通过遍历CPU目录下的其他目录来获取
     *
     * @return cpu核序号
     */
    public static int getHighestFrequencyCpu(int cpuCount) {
        int cpuIndex = 0;
        try {
            List<Long> freqList = new ArrayList<Long>();
            for (int i = 0; i < cpuCount; i++) {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq";
                String freqString = BRMFileUtil.readFile(path);
                if (freqString != null) {
                    // A value that does not parse as a number aborts the whole scan, and index 0
                    // is returned.
                    freqList.add(Long.parseLong(freqString.trim()));
                } else {
                    // A CPU whose file could not be read counts as frequency 0.
                    freqList.add(0L);
                }
            }
            long maxFreq = Long.MIN_VALUE;
            for (int i = 0, size = freqList.size(); i < size; ++i) {
                // Strict comparison keeps the lowest index on ties: frequencies 1800000, 2400000,
                // 2400000 give 1. A cpuCount of 0 gives 0.
                if (freqList.get(i) > maxFreq) {
                    maxFreq = freqList.get(i);
                    cpuIndex = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuIndex;
    }
}
