/*
 * Finds the current process's name, trying each source only when the previous one gave nothing.
 * First comes the platform call, then the kernel's cmdline file, and last, if the caller allows
 * it, the system's list of running processes. A failure in any source is caught and only makes it
 * fall through to the next.
 */
package cn.zendarel.tsg.mpush.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.base.log.Logger;

import java.io.FileInputStream;
import java.util.List;

/**
 * 进程工具
 */
public class ProcessUtil {

    /**
     * 获取当前进程名。先用 Application.getProcessName()（API 28+），再读 /proc/pid/cmdline。
     * getAppListFlag 不为 0 时，前两种方式都取不到才允许查询系统运行进程列表；
     * 为 0 时不读取进程列表。取不到时返回 ""。
     */
    public static String getProcessName(Application application, int getAppListFlag) {
        String name = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }

        if (TextUtils.isEmpty(name)) {
            // Still empty on older releases or when the platform call fails, so the process's
            // cmdline file is read instead.
            name = readCmdline(android.os.Process.myPid());
        }

        if (TextUtils.isEmpty(name) && getAppListFlag != 0 && application != null) {
            name = fromRunningProcesses(application);
        }
        // Returns "" rather than null, so callers can compare the result without a null check.
        return name == null ? "" : name;
    }

    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            // Only the first 256 bytes are read, so a longer name is cut there.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return null;
            }
            // The name ends at the first NUL byte.
            int end = 0;
            // For cmdline bytes "app:push\0..." the loop stops at end = 8 and yields "app:push".
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (Exception e) {
            // Any read failure gives null, so getProcessName moves on to its next source.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String fromRunningProcesses(Application application) {
        try {
            ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            if (list == null) {
                return null;
            }
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Matches this process by pid, since the list covers all of the app's running
                // processes.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
