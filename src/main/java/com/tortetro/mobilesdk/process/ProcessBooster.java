/*
 * Drives a small floating memory-boost overlay: the constructor builds and adds a 56dp window,
 * then starts ProgressTask to count the displayed used-memory percentage up to its current value.
 * A tap handled by ClickListener runs CleanTask, which calls getProcessItems and killProcesses off
 * the UI thread, then redraws the percentage and posts runnable to remove the window.
 * getProcessItems builds on collectProcesses, which reads running processes from ActivityManager,
 * skips ones ProcessFilter reports as important, and sorts the rest. The view fields and progress,
 * targetPercent and clicked are package-visible state shared with those helper classes.
 */
package com.tortetro.mobilesdk.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ProcessBooster {
    private static final String TAG = ProcessBooster.class.getCanonicalName();
    Context context;
    private ActivityManager activityManager;
    /**
     * Single MemoryInfo that getAvailMemory and getTotalMemory refill on every call.
     */
    private ActivityManager.MemoryInfo memoryInfo;
    /**
     * Both lists are replaced on each collectProcesses call.
     */
    private List<ProcessInfo> processInfos;
    private List<ActivityManager.RunningAppProcessInfo> runningProcesses;

    WindowManager mWindowManager;

    View quickenView;
    View quickButton;
    View fanView;
    TextView dataText;
    TextView tipText;
    /**
     * Set by ClickListener; RemoveWindowRunnable checks it so the removal scheduled after the
     * count-up does not close the window while cleaning runs.
     */
    boolean clicked=false;
    /**
     * progress is the number currently shown and targetPercent the used-memory percentage it
     * climbs to; ProgressTask advances the first toward the second.
     */
    int progress;
    int targetPercent;
    /**
     * Posted by CleanTask three seconds after cleaning finishes; any exception from the removal is
     * only printed.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try {
                if (mWindowManager != null && quickenView != null) {
                    mWindowManager.removeViewImmediate(quickenView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ProcessBooster(Context context){
        // Everything is in one try block, so a failure anywhere, from a missing resource to
        // addView, is logged and leaves the object partly built instead of reaching the caller.
        try {
            this.context = context;
            ProcessScanner.collectProcessNames(context);
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();

            mWindowManager = (WindowManager) this.context
                    .getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Square overlay, 56dp on a side converted to pixels.
            params.width = DeviceInfoUtil.dip2px(this.context,56);
            params.height =params.width;
            params.format = PixelFormat.TRANSLUCENT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            // FLAG_NOT_FOCUSABLE lets key input go to the window behind the overlay.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;


            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            int screenWidht = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // With LEFT|TOP gravity, x and y place the top-left corner: x centres the box and y
            // puts it flush with the bottom; for a 1080-pixel width and a 168-pixel box, x is
            // (1080 - 168) / 2 = 456.
            params.x = (screenWidht - params.width) / 2;
            params.y = screenHeight - params.width;


            // Layout and view ids are resolved by name through DeviceInfoUtil, so these exact
            // resource names must exist in the host app.
            quickenView= LayoutInflater.from(this.context).inflate(DeviceInfoUtil.getLayoutId(this.context,"snail_quicken_layout"),null);
            quickButton = quickenView.findViewById(DeviceInfoUtil.getResId(this.context,"snail_quick_btn","id"));
            fanView = quickenView.findViewById(DeviceInfoUtil.getResId(this.context,"snail_quicken_fan","id"));

            dataText = (TextView) quickenView.findViewById(DeviceInfoUtil.getResId(this.context,"snail_quicken_data","id"));
            tipText = (TextView) quickenView.findViewById(DeviceInfoUtil.getResId(this.context,"snail_quicked_tip","id"));

            // Used-memory percentage with integer truncation: 1 GB available of 4 GB total gives
            // 100 - 25 = 75.
            targetPercent = 100 - (int) ((getAvailMemory() * 100) / getTotalMemory());
            // The count-up starts from zero, so the background chosen below is the green one.
            progress = 0;
            if(progress>=75) {
                quickenView.setBackgroundResource(DeviceInfoUtil.getDrawableId(this.context, "snail_quicken_red_bg"));
            }else {
                quickenView.setBackgroundResource(DeviceInfoUtil.getDrawableId(this.context, "snail_quicken_green_bg"));
            }
            dataText.setText(String.valueOf(progress));
            // The window is added before ProgressTask starts because its updates and the later
            // removal act on quickenView.
            mWindowManager.addView(quickenView, params);

            ProgressTask pt=new ProgressTask(this);

            pt.execute("");

        }catch (Exception e){
            Logger2.w(TAG,"ProcessUtil start error");
            Logger2.w(TAG,e);
        }
    }



    /**
     * Repeats the constructor's setup without its exception guard, replacing quickenView and the
     * other view fields and starting a new ProgressTask; a window added earlier is not removed
     * here.
     */
    private void showQuickenWindow(){
        mWindowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = DeviceInfoUtil.dip2px(this.context,56);
        params.height =params.width;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;


        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        int screenWidht = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        params.x = (screenWidht - params.width) / 2;
        params.y = screenHeight - params.width;


        quickenView= LayoutInflater.from(this.context).inflate(DeviceInfoUtil.getLayoutId(this.context,"snail_quicken_layout"),null);
        quickButton = quickenView.findViewById(DeviceInfoUtil.getResId(this.context,"snail_quick_btn","id"));
        fanView = quickenView.findViewById(DeviceInfoUtil.getResId(this.context,"snail_quicken_fan","id"));

        dataText = (TextView) quickenView.findViewById(DeviceInfoUtil.getResId(this.context,"snail_quicken_data","id"));
        tipText = (TextView) quickenView.findViewById(DeviceInfoUtil.getResId(this.context,"snail_quicked_tip","id"));

        targetPercent = 100 - (int) ((getAvailMemory() * 100) / getTotalMemory());
        progress = 0;
        if(progress>=75) {
            quickenView.setBackgroundResource(DeviceInfoUtil.getDrawableId(this.context, "snail_quicken_red_bg"));
        }else {
            quickenView.setBackgroundResource(DeviceInfoUtil.getDrawableId(this.context, "snail_quicken_green_bg"));
        }
        dataText.setText(String.valueOf(progress));
        mWindowManager.addView(quickenView, params);

        ProgressTask pt=new ProgressTask(this);
        pt.execute("");
    }


    /**
     * Runs the cleaning step directly, without the tap that ClickListener normally handles.
     */
    private void startCleanTask(){
        CleanTask cleanTask=new CleanTask(this);
        cleanTask.execute("");
    }

    /**
    * 收集后台进程相关参数
     */
    private List<ProcessInfo> collectProcesses() {
        runningProcesses = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processInfos = new ArrayList<ProcessInfo>();
        ActivityManager activitys = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pckManager = context.getApplicationContext().getPackageManager();
        runningProcesses = activitys.getRunningAppProcesses();
        for (int i = 0; i < runningProcesses.size(); i++) {
            ProcessInfo pinfo = new ProcessInfo();
            // For each running process, its pkgList is walked; a process whose name ProcessFilter
            // treats as important is logged with its first package's label, and break skips its
            // remaining packages.
            for (int j = 0; j < runningProcesses.get(i).pkgList.length; j++) {
                try {
                    String packageName = runningProcesses.get(i).processName;
                    if(ProcessFilter.isImportantProcess(packageName)){
                                                Logger2.d(TAG,"important processName："
                                                        + packageName + "appname："
                                                        +pckManager.getApplicationLabel(
                                                        pckManager.getApplicationInfo(
                                                                runningProcesses.get(i).pkgList[0], PackageManager.GET_META_DATA)));
                        break;
                    }else {
                        // A single-package process is recorded under that package; a process
                        // shared by several packages is recorded only for packages whose names
                        // start with the process name, so process com.a with packages com.a and
                        // com.b records com.a.
                        if (runningProcesses.get(i).pkgList.length == 1) {

                            pinfo.setLabel("" + pckManager.getApplicationLabel(
                                    pckManager.getApplicationInfo(runningProcesses.get(i).pkgList[j], PackageManager.GET_META_DATA)));
                            pinfo.setIcon(pckManager.getApplicationIcon(
                                    pckManager.getApplicationInfo(runningProcesses.get(i).pkgList[j], PackageManager.GET_META_DATA)));
                            pinfo.setPid(runningProcesses.get(i).pid);
                            pinfo.setPackageName(runningProcesses.get(i).pkgList[j]);
                            pinfo.setImportance(runningProcesses.get(i).importance);
                            processInfos.add(pinfo);
                        } else {
                            if (runningProcesses.get(i).pkgList[j].startsWith(runningProcesses.get(i).processName)) {
                                pinfo.setLabel("" + pckManager.getApplicationLabel(
                                        pckManager.getApplicationInfo(runningProcesses.get(i).pkgList[j], PackageManager.GET_META_DATA)));
                                pinfo.setIcon(pckManager.getApplicationIcon(
                                        pckManager.getApplicationInfo(runningProcesses.get(i).pkgList[j], PackageManager.GET_META_DATA)));
                                pinfo.setPid(runningProcesses.get(i).pid);
                                pinfo.setPackageName(runningProcesses.get(i).pkgList[j]);
                                pinfo.setImportance(runningProcesses.get(i).importance);
                                processInfos.add(pinfo);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Bubble sort by descending importance value; Android importance constants grow as a
        // process is less needed (IMPORTANCE_EMPTY above IMPORTANCE_FOREGROUND), so background and
        // empty processes come first.
        for (int i = 0; i < processInfos.size(); i++) {
            for (int j = 0; j < processInfos.size() - i - 1; j++) {
                if (processInfos.get(j).getImportance() < processInfos.get(j + 1).getImportance()) {
                    ProcessInfo h = processInfos.get(j);
                    ProcessInfo k = processInfos.get(j + 1);
                    processInfos.set(j, k);
                    processInfos.set(j + 1, h);
                }
            }
        }
        return processInfos;
    }

    /**
     * Converts the sorted list into ProcessInfo2 items in the same order. It pre-selects for
     * killing only the packages ProcessFilter2 allows whose importance is service, background or
     * empty.
     */
    public List<ProcessInfo2> getProcessItems() {
        List<ProcessInfo2> items = new ArrayList<ProcessInfo2>();
        List<ProcessInfo> processInfos = collectProcesses();
        SystemStats systemStats = new SystemStats();

        for (ProcessInfo processInfo : processInfos) {

            ProcessInfo2 procInfo2 = new ProcessInfo2();
            procInfo2.setIcon(processInfo.getIcon());
            if (ProcessFilter2.isKillable(processInfo.getPackageName(), context)) {
                if (processInfo.getImportance() == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE||processInfo.getImportance() == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND||
                        processInfo.getImportance() ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY){
                    procInfo2.setSelected(true);
                }else {
                    procInfo2.setSelected(false);
                }
            } else {
                procInfo2.setSelected(false);
            }
            // Fields are filled crosswise: label holds the package name that killProcesses hands
            // to ActivityManager, processName holds the app label, packageName holds the CPU text,
            // and lastUsed holds what SystemStats.getProcessMemory returns.
            procInfo2.setLastUsed(SystemStats.getProcessMemory(processInfo.getPid()));
            procInfo2.setLabel(processInfo.getPackageName());
            procInfo2.setPid(processInfo.getPid());
            procInfo2.setProcessName(processInfo.getLabel());
            // The CPU figure is divided by 100.0 and suffixed with a percent sign, so 1234 becomes
            // "12.34%".
            procInfo2.setPackageName(systemStats.getCpuUsage(processInfo.getPid()) / 100.0 + "%");

            items.add(procInfo2);
        }
        return items;
    }

    @SuppressWarnings("deprecation")
    public void killProcesses(List<ProcessInfo2> pInfos) {
        // killBackgroundProcesses exists from API level 8, so older releases use the deprecated
        // restartPackage; either way only selected items are acted on, keyed by their label field.
        if (Build.VERSION.SDK_INT > 7) {
            for (int i = 0; i < pInfos.size(); i++) {
                if (pInfos.get(i).isSelected()) {
                    Logger2.d(TAG,"kill process"+pInfos.get(i).getLabel()+pInfos.get(i).getProcessName() + " memory:"+pInfos.get(i).getLastUsed()+"::cpu:"+ pInfos.get(i).getPackageName());
                    activityManager.killBackgroundProcesses(pInfos.get(i).getLabel());
                }
            }
        } else {
            for (int i = 0; i < pInfos.size(); i++) {
                if (pInfos.get(i).isSelected()) {
                    Logger2.d(TAG,"kill process"+pInfos.get(i).getLabel()+pInfos.get(i).getProcessName());
                    activityManager.restartPackage(pInfos.get(i).getLabel());
                }
            }
        }
    }

    /**
     * Refreshes the shared memoryInfo and returns available memory in bytes.
     */
    public long getAvailMemory() {
        activityManager.getMemoryInfo(memoryInfo);
        long availMem = memoryInfo.availMem;
        return availMem;
    }

    @SuppressLint("NewApi")
    public long getTotalMemory() {
        long totalmem = 0;
        // Before Jelly Bean, MemoryInfo has no totalMem, so the figure comes from SystemStats and
        // is shifted left by 10, multiplying it by 1024.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            totalmem = SystemStats.getTotalMemoryKb() << 10;
        } else {
            activityManager.getMemoryInfo(memoryInfo);
            totalmem = memoryInfo.totalMem;
        }
        return totalmem;
    }
}
