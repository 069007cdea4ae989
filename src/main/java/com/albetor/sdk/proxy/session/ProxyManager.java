package com.albetor.sdk.proxy.session;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.albetor.android.matoid.service.mtunnel.TunnelCallback;
import com.albetor.sdk.config.LogConfig;
import com.albetor.sdk.config.ProxyBundle;
import com.albetor.sdk.config.model.HijackConfig;
import com.albetor.sdk.config.model.SdkConfig;
import com.albetor.sdk.config.model.SpeedTestConfig;
import com.albetor.sdk.core.AddressInfo;
import com.albetor.sdk.core.AddressStore;
import com.albetor.sdk.core.DeviceInfo;
import com.albetor.sdk.core.EmptyErrorHandler;
import com.albetor.sdk.core.ErrorTracker;
import com.albetor.sdk.core.LogCollector;
import com.albetor.sdk.core.NetworkState;
import com.albetor.sdk.core.PortTracker;
import com.albetor.sdk.core.ProxyException;
import com.albetor.sdk.core.ServiceException;
import com.albetor.sdk.core.StatsRecorder;
import com.albetor.sdk.core.StoredErrorHandler;
import com.albetor.sdk.core.callback.AccessLogCallback;
import com.albetor.sdk.core.callback.P2spLogCallback;
import com.albetor.sdk.core.callback.ServiceListener;
import com.albetor.sdk.core.crash.ErrorStore;
import com.albetor.sdk.feature.extra.ExtraModuleLoader;
import com.albetor.sdk.speedtest.SpeedTestTask;
import com.albetor.sdk.proxy.AbstractProxy;
import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.proxy.ProxyHolder;
import com.albetor.sdk.proxy.ServiceController;
import com.albetor.sdk.report.Report;
import com.albetor.sdk.report.ReportSender;
import com.albetor.sdk.report.ReportSettings;
import com.albetor.sdk.report.auth.AuthRequest;
import com.albetor.sdk.report.auth.ServiceReport;
import com.albetor.sdk.util.DeviceUtil;
import com.albetor.sdk.util.NetUtil;
import com.albetor.sdk.util.StringUtil;
import com.albetor.sdk.util.task.PeriodicTask;
import com.albetor.sdk.util.task.ScheduledTask;
import com.albetor.sdk.util.task.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ProxyManager extends AbstractProxy {
    static final String TAG = StringUtil.makeTag("MaaAgent");
    private static final int WSG_NONE = 0;
    private static final int WSG_NO_ALPHA = 1;
    private static final int WSG_HAS_ALPHA = 2;
    private final ProxyOptions proxyConfig;
    private final AtomicReference<SdkConfig> configRef = new AtomicReference<>();
    private final AtomicReference<Address> addressRef = new AtomicReference<>();
    private final CacheStore cacheStore;
    final AtomicBoolean reauthPending = new AtomicBoolean(false);
    private final List<Report> pendingReports;
    private final Handler mainHandler;
    private final StatsRecorder statsRecorder;
    private LogCollector accessLogger;
    private LogCollector p2spLogger;
    private ScheduledTask authTimer;
    private ScheduledTask hijackTimer;
    private String userTag;
    private String logDir;
    private boolean destroyed;
    private String authError = "";
    private boolean serviceRunning;
    ServiceController service;
    private final AddressStore addressStore = new AddressStore();
    private boolean crashMarked;
    private String accessLogPath;
    private String debugLogPath;

    private ProxyManager(Context context, ProxyOptions options) throws ProxyException {
        super(context);
        this.proxyConfig = options;
        this.cacheStore = CacheStore.get(this.context);
        this.attach(this.context);
        this.prepare(this.context);
        String savedConfig = this.cacheStore.getSavedConfig();
        SdkConfig parsed;
        if (!TextUtils.isEmpty(savedConfig)) {
            parsed = SdkConfig.parse(savedConfig);
        } else {
            parsed = null;
        }

        this.configRef.compareAndSet(null, parsed == null ? new SdkConfig() : parsed);
        int storedSupport = this.cacheStore.getInt("wsg_support", -1);
        if (storedSupport == -1) {
            try (InputStream hasAlpha = context.getAssets().open("has_alpha.wsg");
                 InputStream noAlpha = context.getAssets().open("no_alpha.wsg")) {
                int support;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    support = WSG_NONE;
                } else if (BitmapFactory.decodeStream(hasAlpha) == null) {
                    if (BitmapFactory.decodeStream(noAlpha) == null) {
                        support = WSG_NONE;
                    } else {
                        support = WSG_NO_ALPHA;
                    }
                } else {
                    support = WSG_HAS_ALPHA;
                }

                this.cacheStore.putInt("wsg_support", support);
            } catch (IOException e) {
            }
        }

        this.pendingReports = new ArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.statsRecorder = new StatsRecorder(this.cacheStore);
        ReportSender.getInstance().setTimeout(30000);
    }

    private boolean checkEnabled() {
        return Proxy.isSimplify() ? this.proxyConfig.isSimplifyEnabled() : this.proxyConfig.isFullEnabled();
    }

    private synchronized void start() {
        this.init();
        if (this.crashMarked) {
            this.reportStartup();
        } else {
            this.startService();
            long reportInterval = this.getConfig().getReportInterval();
            long lastAuthTime = this.statsRecorder.getLastAuthTime();
            int failureCount = this.statsRecorder.getFailureCount();
            if (StatsRecorder.isExpired(reportInterval, lastAuthTime) || failureCount != 0) {
                this.reportStartup();
            } else {
                this.restartLoggers();
            }
        }

        ErrorTracker.get().flush();
        HeartbeatTask heartbeat = new HeartbeatTask();
        TaskScheduler.getInstance().schedule(heartbeat);

        // Restore the original URL stream handlers if a security app has replaced them.
        try {
            Field handlersField = Class.forName("java.net.URL").getDeclaredField("streamHandlers");
            String handlersType = handlersField.getType().getName();
            handlersField.setAccessible(true);
            Object handlers = handlersField.get(null);
            if (handlers != null) {
                Class<?> handlersClass = handlers.getClass();
                if (handlersClass.getName().contains("qihoo360")) {
                    Log.d(TAG, "Found URL is hijacked by 360");
                    Field[] fields = handlersClass.getDeclaredFields();
                    int count = fields.length;

                    for (int index = 0; index < count; ++index) {
                        Field field = fields[index];
                        if (field.getType().getName().equals(handlersType)) {
                            Log.d(TAG, "Found original streamHandlers");
                            field.setAccessible(true);
                            handlersField.set(null, field.get(handlers));
                            break;
                        }
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException | ClassNotFoundException e) {
        }
    }

    private boolean needsAuthReport() {
        long reportInterval = this.getConfig().getReportInterval();
        long lastAuthTime = this.statsRecorder.getLastAuthTime();
        int failureCount = this.statsRecorder.getFailureCount();
        return StatsRecorder.isExpired(reportInterval, lastAuthTime) || failureCount != 0;
    }

    private synchronized void stop() {
        if (!this.destroyed) {
            this.destroyed = true;
            this.stopMonitoring();
            this.cancelReauth();
            if (this.service != null) {
                this.service.stop();
                this.service = null;
            }

            if (this.accessLogger != null) {
                this.accessLogger.stop();
                this.accessLogger = null;
            }

            if (this.p2spLogger != null) {
                this.p2spLogger.stop();
                this.p2spLogger = null;
            }

            TaskScheduler.getInstance().cancelAll();
            ReportSender.getInstance().shutdown();
            ErrorTracker.setHandler(new EmptyErrorHandler());
            this.addressRef.set(null);
            this.serviceRunning = false;
            ProxyHolder.set(ProxyHolder.EMPTY);
        }
    }

    private void onConfigReady() {
        this.initLogPaths();
        if (this.serviceRunning) {
            this.restartAuthTimer();
            this.restartHijackTimer();
            if (this.getConfig().isEnabled()) {
                this.applyPrimaryHost();
            } else {
                this.resetAddress();
            }
        } else if (this.crashMarked) {
            this.cacheStore.setNdkCrashMark(false);
            if (!this.getConfig().isEnabled()) {
                this.stop();
            } else {
                try {
                    if (false) {
                        throw (ProxyException) null;
                    }
                    this.startService();
                    this.restartAuthTimer();
                    this.restartHijackTimer();
                    this.applyPrimaryHost();
                } catch (ProxyException e) {
                    this.stop();
                } catch (Throwable e) {
                }
            }
        }
    }

    private void onConfigParseError() {
        Log.e(TAG, "Config parse error");
        if (this.serviceRunning) {
            this.restartAuthTimer();
            this.restartHijackTimer();
            this.restartLoggers();
        } else if (this.crashMarked) {
            this.stop();
        }
    }

    private void startExtraModule() {
        SdkConfig config = this.getConfig();
        if (config.isExtraModuleEnabled()) {
            ExtraModuleLoader.load(this, this.context, new ExtraModuleCallback(this), config.getExtraModuleConfig());
        }
    }

    private StatsRecorder getStatsRecorder() {
        return this.statsRecorder;
    }

    private boolean isRunning() {
        return this.serviceRunning;
    }

    private void init() {
        this.destroyed = false;
        this.initLogPaths();
        this.startMonitoring();
        this.crashMarked = !this.getConfig().isEnabled() ? true : this.cacheStore.getBoolean("ndk_crash_mark", false);
        ErrorTracker.setHandler(new StoredErrorHandler(new ErrorStore(this.context)));
    }

    private void startService() {
        try {
            this.service = new ServiceController(new ServiceListener(this), new ServiceCallback(this));
            int result = this.service.start();
            if (result != 0) {
                this.stop();
                ProxyException error;
                switch (result) {
                case 1:
                    error = new ProxyException("Invalid libcom.maa.wspxld.so", -12);
                    break;
                case 2:
                    error = new ProxyException("Service start failed", -7);
                    break;
                case 3:
                    error = new ProxyException("Service start timeout", -8);
                    break;
                case 4:
                    error = new ProxyException("Create service config error", -15);
                    break;
                default:
                    error = new ProxyException("Unknown Service start error", result);
                    break;
                }

                throw error;
            }

            int port = this.service.getPort();
            this.addressRef.set(new Address("127.0.0.1", port));
            this.serviceRunning = true;
            Address address = this.getAddress();
            NetUtil.applyProxy(address);
            ReportSender.getInstance().setProxy(address.getHost(), address.getPort());
            Address current = this.getAddress();
            if (current != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NetUtil.setSystemProxy(current.getHost(), current.getPort());
                }

                this.checkAndRetry();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void applyAddress() {
        Address address = this.getAddress();
        NetUtil.applyProxy(address);
        ReportSender.getInstance().setProxy(address.getHost(), address.getPort());
        Address current = this.getAddress();
        if (current != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetUtil.setSystemProxy(current.getHost(), current.getPort());
            }

            this.checkAndRetry();
        }
    }

    private void initLogPaths() {
        SdkConfig config = this.getConfig();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String dir = buildLogDir(config.isDebugEnabled(), deviceInfo.getDataDir(), deviceInfo.getAppName(),
                deviceInfo.getSubDir());
        this.logDir = dir;
        this.accessLogPath = new StringBuilder(this.logDir).append("/access.log").toString();
        this.debugLogPath = new StringBuilder(this.logDir).append("/debug.log").toString();
        if (config.isDebugEnabled()) {
            this.sendMessage(this.debugLogPath);
        } else {
            this.clearDebugLog();
        }

        String suffix = config.getAppLabelSuffix();
        if (!TextUtils.isEmpty(suffix)) {
            deviceInfo.setAppLabel(new StringBuilder(String.valueOf(deviceInfo.getAppName())).append(suffix).toString());
        }

        ReportSettings.apply(config.getReportSettings());
    }

    private static String buildLogDir(boolean useExternal, String dataDir, String appName, String subDir) {
        StringBuilder builder = null;
        if (useExternal) {
            String externalPath = DeviceUtil.getExternalStoragePath();
            if (externalPath != null) {
                builder = new StringBuilder(externalPath).append(File.separator).append("com.maa.sdk")
                        .append(File.separator).append(appName);
            }
        }

        if (builder == null) {
            builder = new StringBuilder(dataDir).append(File.separator).append("com.maa.sdk");
        }

        if (!TextUtils.isEmpty(subDir)) {
            builder.append(File.separator).append(subDir);
        }

        String dir = builder.toString();
        new File(dir).mkdirs();
        return dir;
    }

    private boolean needsRecovery() {
        return !this.getConfig().isEnabled() || this.cacheStore.getBoolean("ndk_crash_mark", false);
    }

    private synchronized void onStateChanged(NetworkState state) {
        if (this.serviceRunning) {
            try {
                if (state.isAvailable() && this.getConfig().isReportOnNetworkChange()) {
                    this.reportNetworkChange();
                }

                this.service.onNetworkChanged();
                this.service.setProxyEnabled(this.isProxyEnabled());
                this.checkAndRetry();
                if (state.isConnected()) {
                    this.flushPendingReports();
                }
            } catch (ServiceException e) {
                this.stop();
            }
        } else if (this.crashMarked && state.isConnected()) {
            this.flushPendingReports();
        }
    }

    private boolean isNetworkAvailable() {
        return this.networkMonitor.getState().isAvailable();
    }

    private void postOnMain(Runnable runnable) {
        if (DeviceUtil.isMainThread()) {
            runnable.run();
        } else {
            this.mainHandler.post(runnable);
        }
    }

    private static void flushErrors() {
        ErrorTracker.get().flush();
    }

    private void postDelayedOnMain(Runnable runnable, long delay) {
        this.mainHandler.postDelayed(runnable, 1000L);
    }

    private boolean shouldShowNotice() {
        SdkConfig config = this.getConfig();
        return config.isNoticeEnabled() && !config.isNoticeMuted() && !config.isQuiet();
    }

    private void flushPendingReports() {
        synchronized (this.pendingReports) {
            Iterator<Report> iterator = this.pendingReports.iterator();

            while (iterator.hasNext()) {
                Report report = iterator.next();
                iterator.remove();
                ReportSender.getInstance().send(report);
            }
        }
    }

    private void disableProxy() {
        this.getConfig().setProxyEnabled(false);

        try {
            this.service.setProxyEnabled(false);
        } catch (ServiceException e) {
            ErrorTracker.get().report(e);
            this.stop();
        }
    }

    private void applyPrimaryHost() {
        if (!this.getConfig().hasSpeedTest()) {
            this.activate(null);
        } else {
            SpeedTestConfig speedTestConfig = this.getConfig().getSpeedTestConfig();
            if (speedTestConfig.nodes.size() == 1) {
                String host = speedTestConfig.nodes.get(0);
                this.activate(host);
            } else {
                this.postOnMain(new SpeedTestRunnable(this, speedTestConfig));
            }
        }
    }

    private void applyAddressIfAny() {
        Address address = this.getAddress();
        if (address != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetUtil.setSystemProxy(address.getHost(), address.getPort());
            }

            this.checkAndRetry();
        }
    }

    private void restartAuthTimer() {
        try {
            long period = this.getConfig().getAuthPeriod() * 60000;
            if (this.authTimer != null) {
                if (period == ((AuthPeriodTask) this.authTimer.getTask()).getPeriod()) {
                    return;
                }

                this.authTimer.cancel();
            }

            AuthPeriodTask task = new AuthPeriodTask(this, period);
            this.authTimer = TaskScheduler.getInstance().schedule(task);
        } catch (Throwable e) {
            ErrorTracker.get().report(e);
        }
    }

    private static ScheduledTask schedule(PeriodicTask task) {
        return TaskScheduler.getInstance().schedule(task);
    }

    private void cancelReauth() {
        if (this.reauthPending.get()) {
            this.reauthPending.set(false);
            this.postOnMain(new ReauthResetRunnable(this));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetUtil.clearSystemProxy();
        }
    }

    private void retryStart() {
        this.cacheStore.setNdkCrashMark(false);
        if (!this.getConfig().isEnabled()) {
            this.stop();
        } else {
            try {
                if (false) {
                    throw (ProxyException) null;
                }
                this.startService();
                this.restartAuthTimer();
                this.restartHijackTimer();
                this.applyPrimaryHost();
            } catch (ProxyException e) {
                this.stop();
            } catch (Throwable e) {
            }
        }
    }

    private void stopNow() {
        this.stop();
    }

    private void resetReauth() {
        if (this.reauthPending.get()) {
            this.reauthPending.set(false);
            this.postOnMain(new ReauthResetRunnable(this));
        }
    }

    private void restartHijackTimer() {
        HijackConfig hijackConfig = this.configRef.get().getHijackConfig();
        if (hijackConfig != null && hijackConfig.getUrls() != null) {
            long period = hijackConfig.getPeriod() * 60000;
            if (this.hijackTimer != null) {
                if (period == ((HijackDetectTask) this.hijackTimer.getTask()).getPeriod()) {
                    return;
                }

                this.hijackTimer.cancel();
            }

            HijackDetectTask task = new HijackDetectTask(hijackConfig);
            this.hijackTimer = TaskScheduler.getInstance().schedule(task);
        }
    }

    private boolean loadConfig() {
        String savedConfig = this.cacheStore.getSavedConfig();
        SdkConfig parsed;
        if (!TextUtils.isEmpty(savedConfig)) {
            parsed = SdkConfig.parse(savedConfig);
        } else {
            parsed = null;
        }

        SdkConfig config = parsed == null ? new SdkConfig() : parsed;
        return this.configRef.compareAndSet(null, config);
    }

    private boolean tryLoadConfig(String json) {
        SdkConfig config = SdkConfig.parse(json);
        boolean loaded;
        if (config != null) {
            this.configRef.set(config);
            this.cacheStore.saveConfig(json);
            loaded = true;
        } else {
            loaded = false;
        }

        return loaded;
    }

    private static ProxyManager createWithoutConfig(Context context) throws ProxyException {
        ProxyOptions options = new ProxyOptions();
        ProxyManager manager = new ProxyManager(context, options);
        manager.init();
        return manager;
    }

    private void reportStartup() {
        this.reportEvent(0);
    }

    private void reportNetworkChange() {
        this.reportEvent(1);
    }

    private void reportPeriodic() {
        this.reportEvent(2);
    }

    private void reportEvent(int mode) {
        AuthRequest.Builder builder = new AuthRequest.Builder(DeviceInfo.getInstance());
        builder.setStats(this.statsRecorder.getStats());
        builder.setNetworkInfo(this.networkMonitor.getState().getInfo());
        builder.setAppExistTime(this.cacheStore.getInt("app_exist_time", 0));
        builder.setUrlCount(this.cacheStore.getInt("app_url_counts", 0));
        builder.setMode(mode);
        this.cacheStore.setUrlCount(0);
        this.cacheStore.setAppExistTime(0);
        this.enqueueReport(new AuthRequest(builder, new AuthCallback(this)));
    }

    private void queueReport(Report report) {
        Iterator<Report> iterator = this.pendingReports.iterator();
        boolean queued;
        while (true) {
            if (!iterator.hasNext()) {
                queued = false;
                break;
            }

            if (iterator.next().getKey().equals(report.getKey())) {
                queued = true;
                break;
            }
        }

        if (!queued) {
            this.pendingReports.add(report);
        }
    }

    private void startHeartbeat() {
        HeartbeatTask heartbeat = new HeartbeatTask();
        TaskScheduler.getInstance().schedule(heartbeat);
    }

    private void detectWsgSupport(Context context) {
        int support = WSG_NONE;
        int storedSupport = this.cacheStore.getInt("wsg_support", -1);
        if (storedSupport == -1) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (BitmapFactory.decodeStream(context.getAssets().open("has_alpha.wsg")) == null) {
                        if (BitmapFactory.decodeStream(context.getAssets().open("no_alpha.wsg")) != null) {
                            support = WSG_NO_ALPHA;
                        }
                    } else {
                        support = WSG_HAS_ALPHA;
                    }
                }

                this.cacheStore.putInt("wsg_support", support);
            } catch (IOException e) {
            }
        }
    }

    private void restartLoggers() {
        try {
            LogConfig logConfig = this.configRef.get().getAccessLogConfig();
            if (logConfig.isDisabled()) {
                if (this.accessLogger != null) {
                    this.accessLogger.stop();
                }
            } else {
                String path = this.accessLogPath;
                if (this.accessLogger != null) {
                    this.accessLogger.stop();
                }

                this.accessLogger = new LogCollector(logConfig, path, new AccessLogCallback(this));
                this.accessLogger.start();
            }
        } catch (Throwable e) {
            ErrorTracker.get().report(e);
        }

        if (this.proxyConfig.getP2PIoCallback() != null) {
            try {
                if (this.p2spLogger == null) {
                    LogConfig logConfig = new LogConfig(1, -1, null);
                    String dir = this.configRef.get().getP2spConfig().getLogDir();
                    String path = MessageFormat.format("{0}{1}/{2}", Environment.getExternalStorageDirectory().getPath(),
                            dir, "p2sp_log.txt");
                    this.p2spLogger = new LogCollector(logConfig, path, new P2spLogCallback(this));
                    this.p2spLogger.start();
                }
            } catch (Throwable e) {
                ErrorTracker.get().report(e);
            }
        }
    }

    private void restartAccessLogger() {
        try {
            LogConfig logConfig = this.configRef.get().getAccessLogConfig();
            if (logConfig.isDisabled()) {
                if (this.accessLogger != null) {
                    this.accessLogger.stop();
                }
            } else {
                String path = this.accessLogPath;
                if (this.accessLogger != null) {
                    this.accessLogger.stop();
                }

                this.accessLogger = new LogCollector(logConfig, path, new AccessLogCallback(this));
                this.accessLogger.start();
            }
        } catch (Throwable e) {
            ErrorTracker.get().report(e);
        }
    }

    private void restartP2spLogger() {
        if (this.proxyConfig.getP2PIoCallback() != null) {
            try {
                if (this.p2spLogger == null) {
                    LogConfig logConfig = new LogConfig(1, -1, null);
                    String dir = this.configRef.get().getP2spConfig().getLogDir();
                    String path = MessageFormat.format("{0}{1}/{2}", Environment.getExternalStorageDirectory().getPath(),
                            dir, "p2sp_log.txt");
                    this.p2spLogger = new LogCollector(logConfig, path, new P2spLogCallback(this));
                    this.p2spLogger.start();
                }
            } catch (Throwable e) {
                ErrorTracker.get().report(e);
            }
        }
    }

    public static DeviceInfo getDeviceInfo() {
        return DeviceInfo.getInstance();
    }

    private ProxyOptions getProxyConfig() {
        return this.proxyConfig;
    }

    public static ProxyManager create(Context context, ProxyOptions options) throws ProxyException {
        ProxyManager manager = new ProxyManager(context, options);
        manager.start();
        ProxyHolder.set(manager);
        return manager;
    }

    public final int readCache(String key, long offset, byte[] buffer, int length) {
        Proxy.P2PIoCallback callback = this.proxyConfig.getP2PIoCallback();
        return callback != null ? callback.onReadCache(key, offset, length, buffer) : 0;
    }

    @Override
    public final synchronized Socket connectSocket(String host, int port, int timeout) {
        Socket socket = null;
        if (this.serviceRunning && !TextUtils.isEmpty(host)) {
            try {
                socket = NetUtil.connect(host, port, timeout);
            } catch (IOException e) {
            }
        }

        return socket;
    }

    final synchronized void onAuthFailure(AuthRequest request) {
        this.reportAuthMessage(MessageFormat.format("Authentication failure({0})", request.getMessage()));
        if (!this.destroyed) {
            try {
                this.statsRecorder.recordFailure(request.getErrorCode());
                if (this.serviceRunning) {
                    this.restartAuthTimer();
                    if (this.statsRecorder.isFailureLimitReached()) {
                        this.disableProxy();
                        this.authError = request.getMessage();
                        Log.e(TAG, "Auth failure: " + this.authError);
                    }

                    AuthCallback.refresh(this);
                } else if (this.crashMarked) {
                    this.reportAuthMessage("SDK terminated");
                    this.stop();
                }
            } catch (Throwable e) {
                ErrorTracker.get().report(e);
            }
        }
    }

    public final void enqueueReport(Report report) {
        if (!this.networkMonitor.getState().isAvailable()) {
            synchronized (this.pendingReports) {
                this.queueReport(report);
            }
            return;
        }

        ReportSender.getInstance().send(report);
    }

    final synchronized void onAuthSuccess(String json) {
        if (!this.destroyed) {
            try {
                boolean parsed = true;
                this.statsRecorder.reset();
                SdkConfig config = SdkConfig.parse(json);
                if (config != null) {
                    this.configRef.set(config);
                    this.cacheStore.saveConfig(json);
                } else {
                    parsed = false;
                }

                this.reportAuthMessage("Authentication successful");
                boolean enabled = this.getConfig().isEnabled();
                if (enabled) {
                    AuthCallback.refresh(this);
                } else {
                    this.reportAuthMessage("SDK terminated");
                    Log.w(TAG, "SDK terminated");
                }

                if (parsed) {
                    this.initLogPaths();
                    if (this.serviceRunning) {
                        this.restartAuthTimer();
                        this.restartHijackTimer();
                        if (this.getConfig().isEnabled()) {
                            this.applyPrimaryHost();
                        } else {
                            this.resetAddress();
                        }
                    } else if (this.crashMarked) {
                        this.retryStart();
                    }
                } else {
                    this.onConfigParseError();
                }
            } catch (Throwable e) {
                ErrorTracker.get().report(e);
            }
        }
    }

    public final void configureForward(String key, long value) {
        this.service.configure(key, value);
    }

    @Override
    public final synchronized void closeSocket(Socket socket) throws IOException {
        PortTracker.release(socket.getLocalPort());
        socket.close();
    }

    @Override
    protected final void onServiceStopped(boolean stopped) {
        if (stopped) {
            this.stop();
        } else {
            this.onStateChanged(this.networkMonitor.getState());
        }
    }

    @Override
    public final void checkAndRetry() {
        if (Proxy.isSimplify() ? this.proxyConfig.isSimplifyEnabled() : this.proxyConfig.isFullEnabled()) {
            ProxyRefreshRunnable refresh = new ProxyRefreshRunnable(this);
            this.postOnMain(refresh);
            this.mainHandler.postDelayed(refresh, 1000L);
        }
    }

    public final boolean sendMessage(String message) {
        boolean sent = false;
        if (this.service != null) {
            try {
                this.service.sendCommand(0, message);
                sent = true;
            } catch (ServiceException e) {
            }
        }

        return sent;
    }

    @Override
    public final Address getAddress() {
        return this.addressRef.get();
    }

    public final void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    @Override
    public final NetworkState getNetworkInfo() {
        return this.networkMonitor.getState();
    }

    public final void reportAuthMessage(String message) {
        SdkConfig config = this.getConfig();
        if (config.isNoticeEnabled() && !config.isNoticeMuted() && !config.isQuiet()) {
            this.postOnMain(new MessageRunnable(this, message));
        }
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    public final String queryProxy(String request) {
        String result = "";
        try {
            result = this.service.query(request);
        } catch (ServiceException e) {
        }

        return result;
    }

    public final synchronized void activate(String host) {
        if (!this.destroyed) {
            try {
                if (!TextUtils.isEmpty(host)) {
                    ProxyBundle bundle = this.getCurrentBundle();
                    bundle.setServer(host);
                    bundle.setServerSelected(true);
                }

                if (this.applyServiceConfig()) {
                    this.restartLoggers();
                    this.startExtraModule();
                }
            } catch (Throwable e) {
                ErrorTracker.get().report(e);
            }
        }
    }

    public final synchronized String getAuthError() {
        return this.authError;
    }

    public final CacheStore getCacheStore() {
        return this.cacheStore;
    }

    public final boolean isProxyEnabled() {
        return this.networkMonitor.getState().isConnected() && !this.getCurrentBundle().isBypassed();
    }

    public final void resetAddress() {
        this.addressRef.set(null);
        this.cancelReauth();
        this.disableProxy();
    }

    public final void clearDebugLog() {
        if (this.service != null) {
            try {
                this.service.sendCommand(4, "");
            } catch (ServiceException e) {
            }
        }
    }

    public final boolean applyServiceConfig() {
        boolean applied;
        try {
            this.service.reloadConfig();
            this.service.setProxyEnabled(this.isProxyEnabled());
            applied = true;
        } catch (ServiceException e) {
            ErrorTracker.get().report(e);
            this.stop();
            applied = false;
        }

        return applied;
    }

    public final String getUserTag() {
        return this.userTag;
    }

    public final ProxyBundle getCurrentBundle() {
        int networkType = this.networkMonitor.getState().getType();
        return this.getConfig().getBundle(networkType);
    }

    public final SdkConfig getConfig() {
        return this.configRef.get();
    }

    public final AddressStore getAddressStore() {
        return this.addressStore;
    }

    public final AddressInfo getAddrInfo() {
        String host = this.getCurrentBundle().getHost();
        return this.addressStore.lookup(host);
    }

    public final String getAccessLogPath() {
        return this.accessLogPath;
    }

    public final String getDebugLogPath() {
        return this.debugLogPath;
    }

    public final String getLogDir() {
        return this.logDir;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final class ServiceCallback extends TunnelCallback {
        private final ProxyManager manager;

        public ServiceCallback(ProxyManager manager) {
            this.manager = manager;
        }

        @Override
        public final int onReadCache(String key, long offset, byte[] buffer, int length) {
            return this.manager.readCache(key, offset, buffer, length);
        }

        @Override
        public final void onNativeCrash(String message) {
            this.manager.getCacheStore().setNdkCrashMark(true);
            super.onNativeCrash(message);
        }

        @Override
        public final void onDnsResolved(String host, String[] addresses, String source) {
            this.manager.getAddressStore().update(host, addresses, source);
        }

        @Override
        public final void onReport(String message) {
            this.manager.enqueueReport(new ServiceReport(message));
        }

        @Override
        public final int getNetworkType() {
            int networkType = this.manager.getNetworkInfo().getType();
            return networkType == -1 ? 3 : networkType;
        }

        @Override
        public final void onUrlCountChanged(int count) {
            this.manager.getCacheStore().setUrlCount(count);
        }
    }

    static final class AuthPeriodTask extends PeriodicTask {
        private final ProxyManager owner;
        private final long periodMillis;

        public AuthPeriodTask(ProxyManager owner, long periodMillis) {
            this.owner = owner;
            this.periodMillis = periodMillis;
        }

        @Override
        protected final long getPeriod() {
            return this.periodMillis;
        }

        @Override
        protected final void onTick() {
            this.owner.reportPeriodic();
        }

        @Override
        protected final long getInitialDelay() {
            return this.periodMillis;
        }
    }

    final class HeartbeatTask extends PeriodicTask {
        private static final short STEP_SECONDS = 10;
        private int elapsedSeconds = 0;

        private HeartbeatTask() {
        }

        @Override
        protected final long getPeriod() {
            return 10000L;
        }

        @Override
        protected final void onTick() {
            this.elapsedSeconds += STEP_SECONDS;
            ProxyManager.this.getCacheStore().setAppExistTime(this.elapsedSeconds);
        }

        @Override
        protected final long getInitialDelay() {
            return 10000L;
        }
    }

    final class HijackDetectTask extends PeriodicTask {
        private final HijackConfig hijackConfig;

        public HijackDetectTask(HijackConfig hijackConfig) {
            this.hijackConfig = hijackConfig;
        }

        @Override
        protected final long getPeriod() {
            return this.hijackConfig.getPeriod() * 60000;
        }

        @Override
        protected final void onTick() {
            String[] urls = this.hijackConfig.getUrls();
            if (urls != null) {
                try {
                    ProxyManager.this.service.detectHijack(urls);
                } catch (ServiceException e) {
                    ProxyManager.this.hijackTimer.cancel();
                }
            }
        }

        @Override
        protected final long getInitialDelay() {
            return 0L;
        }
    }

    static final class SpeedTestRunnable implements Runnable {
        private final ProxyManager owner;
        private final SpeedTestConfig speedTestConfig;
        private final int networkType;

        public SpeedTestRunnable(ProxyManager owner, SpeedTestConfig speedTestConfig) {
            this.owner = owner;
            this.speedTestConfig = speedTestConfig;
            this.networkType = owner.getNetworkInfo().getType();
        }

        @Override
        public final void run() {
            try {
                SpeedTestTask task = new SpeedTestTask(this.owner, this.speedTestConfig);
                task.setExpectedNetworkType(this.networkType);
                task.execute(new Void[0]);
            } catch (Throwable e) {
                ErrorTracker.get().report(e);
            }
        }
    }
}
