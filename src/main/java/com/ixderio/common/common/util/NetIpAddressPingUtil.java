/*
 * Checks whether a host can be reached, in three ways. ping01 relies on InetAddress.isReachable.
 * ping03 runs the system ping command and counts the reply lines that contain TTL. ping04 tries a
 * TCP connection to a given port within the timeout. The methods share no state and can be called
 * in any order.
 */
package com.ixderio.common.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络连接测试工具类
 * 可根据该IP地址，判断是否可连接
 */

public class NetIpAddressPingUtil {

    // 方式1 java自带的ping命名来判断ip地址是否可达。
    public static boolean ping01(String ipAddress, int timeout)
            throws Exception {
        // Throws on a host name that cannot be resolved, instead of returning false.
        return InetAddress.getByName(ipAddress).isReachable(timeout);
    }

    // 方式3 获取runtime对象，执行ping命令，通过返回信息的match来判断
    public static boolean ping03(String ipAddress, int pingTimes, int timeOut) {
        BufferedReader in = null;
        Process p = null;
        Runtime r = Runtime.getRuntime();
        // -c is the count and -W the per-reply timeout in seconds, in Linux ping syntax.
        String pingCommand = "ping -c " + pingTimes + " -W " + ((timeOut + 999) / 1000)
                + " " + ipAddress;
        try {
            System.out.println(pingCommand);
            p = r.exec(pingCommand);
            if (p == null) {
                return false;
            }

            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            int connectedCount = 0;
            String line = null;
            // Reading until end of stream blocks until the ping process exits.
            while ((line = in.readLine()) != null) {
                connectedCount += countTtlReplyLine(line);
            }

            // Success requires every one of the pingTimes replies, so a single lost packet gives
            // false.
            return connectedCount == pingTimes;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (p != null) {
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // destroy runs even after an error, so that no ping process is left running.
            if (p != null) {
                p.destroy();
            }
        }
    }

    // socket检测网络连接
    public static boolean ping04(String ipAddress, int port, int timeout)
            throws Exception {
        InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, port);
        Socket socket = new Socket();
        try {
            // A completed connect within the timeout counts as reachable. Any failure, including a
            // refused connection, gives false.
            socket.connect(socketAddress, timeout);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 每一次ping结果的返回行，查询其中是否包含TTL字样，用来判断一次ping操作
    private static int countTtlReplyLine(String line) {
        // Matches lines like "time=12ms TTL=64", "time<1ms TTL=128" or "ttl=64 time=0.5 ms", case-insensitively.
        String pattern = "(\\d+ms)(\\s+)(TTL=\\d+)|(TTL=\\d+)(\\s+)(time[=<][\\d.]+\\s*ms)";
        Pattern pt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher mt = pt.matcher(line);
        // find() gives at most 1 for each line, however many matches the line contains.
        return mt.find() ? 1 : 0;
    }
}
