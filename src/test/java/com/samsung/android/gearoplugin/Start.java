package com.samsung.android.gearoplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.samsung.android.sdk.ppmt.PpmtHost;
import com.samsung.android.sdk.smp.SmpHost;

import com.samsung.accessory.saproviders.sacameracontrolprovider.CameraControlService;
import com.samsung.accessory.saproviders.sacameracontrolprovider.StandInCamera;
import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidl;
import com.samsung.accessory.saproviders.saskmsagentproxy.ISkmsaProxy;
import com.samsung.accessory.saproviders.saskmsagentproxy.SkmsaProxyService;
import com.samsung.android.sdk.accessory.StandInWatch;
import com.skms.android.agent.SKMSProxyData;

import standin.fotaserver.FotaServer;
import standin.weatherserver.WeatherServer;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.network.IRequestManager;
import com.samsung.android.weather.network.RequestManager;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.network.v1.request.RequestManagerV1;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import com.samsung.accessory.goproviders.sacallhandler.StandInCall;
import com.samsung.accessory.goproviders.samusic.StandInPlayer;
import com.samsung.accessory.goproviders.samusictransfer.StandInMediaLibrary;
import com.samsung.accessory.goproviders.samusictransfer.service.TransferService;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.accessory.goproviders.sasticker.StandInStickerApps;
import com.samsung.accessory.goproviders.sanotificationservice.service.SideChannelService;

import com.samsung.android.gearoplugin.util.HostManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric creates the application from the manifest, then this runner opens the
 * launcher, or the component named by -Dstart, with the intent made of -Daction, -Ddata and
 * -Dextra.NAME=VALUE (int:N an int); -Dclick=id,id clicks views by id name (LIST:N a list's row N, also a RecyclerView's); -Duri is the provider's query.
 * It prints the log, the view tree of a screen and writes target/screens/NAME.png.
 * Runs only when named: mvn test -Dtest=Start -Dstart=...
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {SmpHost.ShadowWorkJobScheduler.class, StandInPlayer.ShadowMediaKeys.class, StandInCall.ShadowCalls.class})
public class Start {
    /** The host manager has made the watch's notification lists (its NOTIFICATION_LIST_COMPLETE broadcast). */
    private static volatile boolean listsMade;

    /**
     * From the application's start on, bindService makes the app's own service that the intent
     * resolves to in the manifest and hands its onBind binder, as Android does (Robolectric's
     * real bound services; -Dbind hands a service made before).
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            System.setProperty("robolectric.bindRealServices", "true");
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + " package " + app.getPackageName());
        if (System.getProperty("grant") != null) {
            // -Dgrant=PERMISSION,...: the user has granted these on the permission screen
            shadowOf(app).grantPermissions(System.getProperty("grant").split(","));
        }
        if (System.getProperty("watch") != null) {
            // -Dwatch: the phone's Bluetooth is on, as on any phone that reaches a watch
            shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        }
        if (System.getProperty("companion") != null) {
            // -Dcompanion=ADDRESS: the phone linked this watch as its companion device before
            shadowOf(app.getSystemService(android.companion.CompanionDeviceManager.class)).addAssociation(System.getProperty("companion"));
        }
        if (System.getProperty("notify") != null) {
            // -Dnotify=PACKAGE: the app that posts is installed on the phone, with its launcher entry
            com.samsung.android.hostmanager.notification.NotificationAppListTest.install(app, System.getProperty("notify"), null);
            app.registerReceiver(new BroadcastReceiver() {
                public void onReceive(android.content.Context context, Intent list) {
                    listsMade = true;
                }
            }, new IntentFilter(com.samsung.android.hostmanager.notification.util.BroadcastUtil.ACTION_LIST_COMPLETE));
        }
        Intent intent = intent();
        if (System.getProperty("smp.push") != null) {
            SmpHost.run(app, System.getProperty("smp.push"));
        }
        if (System.getProperty("ppmt.push") != null) {
            // -Dppmt.push=notification|popup: an app's use of the card SDK (sdk/ppmt), see PpmtHost
            PpmtHost.run(app, System.getProperty("ppmt.push"));
        }
        if (System.getProperty("bind") != null) {
            bind(app, System.getProperty("bind"));
        }
        if (System.getProperty("qualifiers") != null) {
            // -Dqualifiers=w360dp-h740dp: the phone's screen (Robolectric's resource qualifiers)
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        String start = System.getProperty("start");
        if (start == null || start.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            if (launchers.isEmpty()) {
                System.out.println("== no launcher activity in the manifest");
            } else {
                start = launchers.get(0).activityInfo.name;
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            }
        }
        if (System.getProperty("media") != null) {
            // -Dmedia=FILE,FILE: the phone's media library holds these audio and image files
            List<File> files = new java.util.ArrayList<>();
            for (String path : System.getProperty("media").split(",")) {
                files.add(new File(path));
            }
            StandInMediaLibrary library = StandInMediaLibrary.install(app, files);
            if (System.getProperty("playlists") != null) {
                // -Dplaylists=NAME:N+N,...: the music app made these playlists of the N-th -Dmedia files
                for (String playlist : System.getProperty("playlists").split(",")) {
                    String[] parts = playlist.split(":");
                    library.addPlaylist(app, parts[0], java.util.Arrays.stream(parts[1].split("\\+")).mapToLong(Long::parseLong).toArray());
                }
            }
        }
        FotaServer fotaServer = System.getProperty("fotaserver") == null ? null : fotaServer();
        if (System.getProperty("weatherserver") != null) {
            WeatherServer.start(Integer.parseInt(System.getProperty("weatherserver")), new File("stubs/standin/weatherserver/weather.txt")).useAsProxy();
        }
        if (System.getProperty("weather.gear") != null) {
            // -Dweather.gear: the watch connected before with the weather widget app (gear mode 1)
            com.samsung.accessory.saweather.service.WeatherSyncTest.watchWithWeatherWidgetApp(app);
        }
        if (System.getProperty("weather.saved") != null) {
            weatherSaved(app, System.getProperty("weather.saved"));
        }
        if (System.getProperty("weather.cp") != null) {
            // -Dweather.cp=CP: the weather library is set up for that provider (ACC, TWC, CMA, JPN, ...)
            WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType(System.getProperty("weather.cp")));
        }
        // -Dwatch.first: the watch is connected before the component starts
        boolean watchFirst = System.getProperty("watch") != null && System.getProperty("watch.first") != null;
        if (System.getProperty("watch.apps") != null) {
            // -Dwatch.apps=DIR: the watch's app list and icons, with which it answers the phone's icon request
            StandInWatch.setAppFiles(new File(System.getProperty("watch.apps")));
        }
        if (System.getProperty("watch.info") != null) {
            // -Dwatch.info=FILE: the watch's software version, serial, sales code and features (a properties file)
            java.util.Properties info = new java.util.Properties();
            info.load(new java.io.FileReader(System.getProperty("watch.info")));
            StandInWatch.setInfo(info);
        }
        if (System.getProperty("watch.faces") != null) {
            // -Dwatch.faces=DIR: the watch's face resources, which it offers while the phone has not loaded them
            StandInWatch.setFaceFiles(new File(System.getProperty("watch.faces")));
        }
        if (watchFirst) {
            watch(app, System.getProperty("watch"));
            HostManagerUtils.setCurrentDeviceID(app, System.getProperty("watch.address", "00:11:22:33:0A:1B"));
        }
        if (start != null && !start.isEmpty()) {
            run(app, Class.forName(start), intent);
        }
        idle();
        if (System.getProperty("camera") != null) {
            camera();
        }
        phoneApps(app);
        if (System.getProperty("watch") != null && !watchFirst) {
            watch(app, System.getProperty("watch"));
        }
        if (System.getProperty("watch.reply") != null) {
            // -Dwatch.reply=PATH: the watch then answers with that message
            StandInWatch.deliver(app, System.getProperty("watch").split(",")[0], Integer.parseInt(System.getProperty("watch.channel", "0")),
                    Files.readAllBytes(new File(System.getProperty("watch.reply")).toPath()));
        }
        if (System.getProperty("watch.replies") != null) {
            // -Dwatch.replies=PATH,PATH: the watch answers with these messages, one after another
            for (String reply : System.getProperty("watch.replies").split(",")) {
                StandInWatch.deliver(app, System.getProperty("watch"), Integer.parseInt(System.getProperty("watch.channel", "0")),
                        Files.readAllBytes(new File(reply).toPath()));
                // the agent's threads, tasks and delayed messages answer: until a second passes quietly
                for (int quiet = 0, seen = -1; quiet < 10; quiet = seen == StandInWatch.sent().size() ? quiet + 1 : 0) {
                    seen = StandInWatch.sent().size();
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                }
            }
        }
        if (System.getProperty("watch.wait") != null) {
            // -Dwatch.wait=MS: the phone's clock runs MS on (work the agents post for later), until nothing more goes to the watch
            for (int seen = -1, i = 0; i < 100 && seen != StandInWatch.sent().size(); i++) {
                seen = StandInWatch.sent().size();
                await(Long.parseLong(System.getProperty("watch.wait")));
                Thread.sleep(300);
            }
        }
        if (System.getProperty("watch.sendfile") != null) {
            // -Dwatch.sendfile=PATH: the watch then offers that file to the phone's agents
            StandInWatch.sendFile(System.getProperty("watch.sendfile"));
            for (int i = 0; i < 3; i++) {
                idle();
            }
        }
        if (System.getProperty("transfer.reply") != null) {
            transfer(app, System.getProperty("transfer.reply"));
        }
        if (fotaServer != null) {
            settle(fotaServer);
        }
        if (System.getProperty("notify") != null) {
            notify(app, System.getProperty("notify"));
        }
        if (System.getProperty("weather.search") != null) {
            weatherSearch(app, System.getProperty("weather.search"));
        }
        if (System.getProperty("weather.refresh") != null) {
            weatherRefresh(app, System.getProperty("weather.refresh"));
        }
        printLog();
    }

    private static Intent intent() {
        Intent intent = new Intent();
        if (System.getProperty("action") != null) {
            intent.setAction(System.getProperty("action"));
        }
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.") && System.getProperty(name).startsWith("int:")) {
                // -Dextra.NAME=int:N: an int extra
                intent.putExtra(name.substring("extra.".length()), Integer.parseInt(System.getProperty(name).substring(4)));
            } else if (name.startsWith("extra.") && System.getProperty(name).startsWith("array:")) {
                // -Dextra.NAME=array:A,B: a string array extra
                intent.putExtra(name.substring("extra.".length()), System.getProperty(name).substring(6).split(","));
            } else if (name.startsWith("extra.") && System.getProperty(name).startsWith("uri:")) {
                // -Dextra.NAME=uri:URI: a Uri extra (a shared stream)
                intent.putExtra(name.substring("extra.".length()), Uri.parse(System.getProperty(name).substring(4)));
            } else if (name.startsWith("extra.")) {
                intent.putExtra(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        return intent;
    }

    private static void run(Application app, Class<?> type, Intent intent) throws Exception {
        if (type.getName().matches("com\\.samsung\\.android\\.weather\\.(app|ui)\\..*") && System.getProperty("weather.gear") == null) {
            // the weather screens' host (the watch's weather companion) sets up the weather library first
            // (with -Dweather.gear its CP-type step did)
            if (System.getProperty("weather.cp") == null) {
                WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
            }
            WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
            WeatherContext.create(new WXInjection(app));
        }
        intent.setClassName(app, type.getName());
        System.out.println("== start " + type.getName() + " with " + intent + " " + intent.getExtras());
        if (Activity.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
            idle();
            if (System.getProperty("wait") != null) {
                await(Long.parseLong(System.getProperty("wait")));
            }
            if (System.getProperty("query") != null) {
                // -Dquery=TEXT: TEXT is typed into the screen's search field and sent
                query(activity.getWindow().getDecorView(), System.getProperty("query"));
            }
            screen(activity, type.getSimpleName());
            String clicks = System.getProperty("click");
            if (clicks != null) {
                Activity opener = null;
                org.robolectric.shadows.ShadowActivity.IntentForResult request = null;
                for (String id : clicks.split(",")) {
                    // LIST:N clicks row N of a list
                    String[] row = id.trim().split(":");
                    View view = find(activity, row[0]);
                    // the screen's threads may still be filling it (a search answer, a list's loader): up to 20 s
                    for (int i = 0; i < 400 && (view == null || view instanceof AdapterView && row.length > 1
                            && ((AdapterView<?>) view).getCount() <= Integer.parseInt(row[1])); i++) {
                        Thread.sleep(50);
                        idle();
                        view = find(activity, row[0]);
                    }
                    System.out.println("== click " + id + (view == null ? ": no such view" : ""));
                    if (view instanceof AdapterView && row.length > 1) {
                        AdapterView<?> list = (AdapterView<?>) view;
                        int position = Integer.parseInt(row[1]);
                        if (list instanceof android.widget.Spinner) {
                            list.setSelection(position); // a spinner's row is chosen from its drop-down
                        } else {
                            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
                        }
                        idle();
                        screen(activity, activity.getClass().getSimpleName() + "-" + row[0] + row[1]);
                    } else if (view instanceof androidx.recyclerview.widget.RecyclerView && row.length > 1) {
                        // a RecyclerView's row N (a preference screen's rows)
                        ((androidx.recyclerview.widget.RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(row[1])).itemView.performClick();
                        idle();
                        screen(activity, activity.getClass().getSimpleName() + "-" + row[0] + row[1]);
                    } else if (view != null) {
                        view.performClick();
                        idle();
                        screen(activity, activity.getClass().getSimpleName() + "-" + id.trim());
                    }
                    Intent opened = shadowOf(app).getNextStartedActivity();
                    if (opened != null) {
                        System.out.println("== started activity " + opened + " " + opened.getExtras());
                    }
                    if (System.getProperty("follow") == null) {
                        continue;
                    }
                    // -Dfollow: the clicks after one that opens a screen go to that screen; once a screen
                    // opened for its result finishes, its result goes back and the clicks to the first
                    org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                    Intent shown = next != null ? next.intent : opened;
                    if (shown != null) {
                        if (next != null) {
                            opener = activity;
                            request = next;
                        }
                        // an intent by action opens the activity of this program that the package manager resolves for it
                        String screen = shown.getComponent() != null ? shown.getComponent().getClassName()
                                : app.getPackageManager().resolveActivity(shown, 0).activityInfo.name;
                        activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), shown).setup().get();
                        await(Long.parseLong(System.getProperty("wait", "1000")));
                        settle(activity);
                        screen(activity, activity.getClass().getSimpleName());
                    } else if (activity.isFinishing() && opener != null) {
                        System.out.println("== " + activity.getClass().getSimpleName() + " finished: result " + shadowOf(activity).getResultCode());
                        shadowOf(opener).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        activity = opener;
                        opener = null;
                        idle();
                        screen(activity, activity.getClass().getSimpleName() + "-result");
                    }
                }
            }
            if (System.getProperty("query") != null) {
                // the chosen city is saved with its weather by the screen's threads: up to 20 s
                for (int i = 0; i < 800 && WXUForecast.get().getInfos().blockingGet().isEmpty(); i++) {
                    Thread.sleep(25);
                    idle();
                }
                for (com.samsung.android.weather.domain.entity.Weather saved : WXUForecast.get().getInfos().blockingGet()) {
                    System.out.println("[weather] saved " + saved.getLocation().getKey() + " " + saved.getLocation().getCityName() + " "
                            + saved.getCurrentObservation().getCondition().getTemp() + "C " + saved.getCurrentObservation().getCondition().getWeatherText());
                }
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                System.out.println("== started activity " + started);
            }
        } else if (Service.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1).get();
            System.out.println("== service " + service + " started");
            // an IntentService works on its own thread and stops itself when done: wait up to 20 s
            for (int i = 0; i < 400 && service instanceof android.app.IntentService && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(50);
                idle();
            }
            if (type.getName().startsWith("com.samsung.android.weather.ui.")) {
                // the service's threads do its work, then it stops itself (up to 20 s)
                for (int i = 0; i < 800 && !shadowOf(service).isStoppedBySelf(); i++) {
                    Thread.sleep(25);
                    idle();
                }
                System.out.println("== service " + (shadowOf(service).isStoppedBySelf() ? "stopped itself" : "runs"));
            }
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            BroadcastReceiver receiver = (BroadcastReceiver) type.getDeclaredConstructor().newInstance();
            receiver.onReceive(app, intent);
            System.out.println("== receiver " + type.getName() + " got " + intent.getAction());
        } else if (ContentProvider.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            ContentProvider provider = Robolectric.setupContentProvider((Class<ContentProvider>) type);
            Cursor cursor = provider.query(Uri.parse(System.getProperty("uri")), null, null, null, null);
            System.out.println("== query " + System.getProperty("uri") + ": " + (cursor == null ? "null" : cursor.getCount() + " rows"));
            while (cursor != null && cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
                }
                System.out.println("   " + row);
            }
        } else {
            System.out.println("== " + type.getName() + " is no activity, service, receiver or provider");
        }
    }

    /**
     * -Dbind=SERVICE,SERVICE: the services are made, and a bindService naming one of them, or an
     * action of its manifest entry in this package, gets its binder, as Android hands it
     * (Robolectric hands none by itself).
     */
    @SuppressWarnings("unchecked")
    public static void bind(Application app, String services) throws Exception {
        for (String name : services.split(",")) {
            Class<Service> type = (Class<Service>) Class.forName(name.trim());
            Service service = Robolectric.buildService(type).create().get();
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
            for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(intent.getComponent())) {
                for (int i = 0; i < filter.countActions(); i++) {
                    Intent byAction = new Intent(filter.getAction(i)).setPackage(app.getPackageName());
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(byAction, intent.getComponent(), service.onBind(byAction));
                }
            }
        }
    }

    /** The watch's information comes back after the exchange that follows the connection, its face resources after it. */
    private static void watchInfo() throws Exception {
        String address = System.getProperty("watch.address", "00:11:22:33:0A:1B");
        com.samsung.android.hostmanager.service.IUHostManager hm = com.samsung.android.hostmanager.service.IUHostManager.getInstance();
        for (int i = 0; i < 100 && (hm.getPreferenceWithFilename(address, "bnr_wearableinfoforsamsungapps", "MODELNAME") == null
                || System.getProperty("watch.faces") != null && hm.getPreferenceWithFilename(address, "FileLoadedStatus",
                hm.getPreferenceWithFilename(address, "bnr_wearableinfoforsamsungapps", "MODELNAME") + "_" + address + "_isFileLoaded") == null); i++) {
            Thread.sleep(200);
            idle();
        }
    }

    /**
     * -Dwatch=AGENT,AGENT: once the program's start-up threads (THR:...) are done, a stand-in watch
     * (-Dwatch.address, -Dwatch.name, -Dwatch.product) comes in reach and connects to each accessory agent named; -Dwatch.file=PATH is delivered to
     * the first as a message from the watch on -Dwatch.channel (default 0). What the code sends to the
     * watch is printed as "[watch] <- ...".
     */
    private static void watch(Application app, String agent) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("THR:")) {
                thread.join(5000);
            }
        }
        StandInWatch.attach(System.getProperty("watch.name", "Watch (0A1B)"),
                System.getProperty("watch.address", "00:11:22:33:0A:1B"), System.getProperty("watch.product", "SM-R800"));
        idle();
        Future<String> skms = System.getProperty("skms") == null ? null : skms(Integer.parseInt(System.getProperty("skms")));
        String file = System.getProperty("watch.file");
        String[] agents = agent.split(",");
        for (int i = 0; i < agents.length; i++) {
            if (file == null || i > 0) {
                StandInWatch.connect(app, agents[i]);
            } else {
                StandInWatch.deliver(app, agents[i], Integer.parseInt(System.getProperty("watch.channel", "0")),
                        Files.readAllBytes(new File(file).toPath()));
            }
            if (agents[i].endsWith(".SAPHolder")) {
                watchInfo();
            }
        }
        // agents may answer from their own threads: wait until nothing more goes to the watch
        int seen = -1;
        for (int i = 0; i < 25 && seen != StandInWatch.sent().size(); i++) {
            seen = StandInWatch.sent().size();
            Thread.sleep(200);
            idle();
        }
        if (skms != null) {
            System.out.println("[agent] <- " + skms.get(20, TimeUnit.SECONDS));
        }
    }

    /**
     * -Dtransfer.reply=FILE,FILE: the watch answers the music transfer (TransferService, channel
     * 1001) with each message in turn, once the phone has stopped sending to it; the files the
     * transfer then sends are printed as "[watch] <- ... file ...".
     */
    private static void transfer(Application app, String replies) throws Exception {
        for (String reply : replies.split(",")) {
            settleWatch();
            StandInWatch.deliver(app, TransferService.class.getName(), 1001, Files.readAllBytes(new File(reply).toPath()));
        }
        settleWatch();
    }

    /** Until the watch gets nothing more for three rounds in a row (up to 20 s): the music transfer starts its Bluetooth fallback late, after its Wi-Fi try fails. */
    private static void settleWatch() throws Exception {
        for (int i = 0, quiet = 0; i < 66 && quiet < 3; i++) {
            int seen = StandInWatch.sent().size();
            Thread.sleep(300);
            idle();
            quiet = seen == StandInWatch.sent().size() ? quiet + 1 : 0;
        }
    }

    /**
     * -Dcamera: a stand-in camera app (absent here) binds to the camera control service and
     * registers its callback, which prints each call as "[camera] ...".
     */
    private static void camera() throws Exception {
        IBinder binder = Robolectric.buildService(CameraControlService.class).create().get().onBind(new Intent());
        ICameraControlAidl.Stub.asInterface(binder).registerCallback(new StandInCamera());
    }

    /**
     * Other apps on the phone and the phone itself, before the watch connects: -Dmanufacturer=NAME
     * the phone's maker; -Dplayer=TITLE,TITLE a player app plays (the app has notification access,
     * which the music remote needs); -Dcall=NUMBER a call from NUMBER rings; -Dbitmoji=N the
     * Bitmoji app offers N stickers.
     */
    private static void phoneApps(Application app) {
        if (System.getProperty("manufacturer") != null) {
            org.robolectric.shadows.ShadowBuild.setManufacturer(System.getProperty("manufacturer"));
        }
        if (System.getProperty("player") != null) {
            shadowOf(app.getSystemService(android.app.NotificationManager.class))
                    .setNotificationListenerAccessGranted(new android.content.ComponentName(app, NotificationListener.class), true);
            StandInPlayer.play(app, System.getProperty("player").split(","));
        }
        if (System.getProperty("call") != null) {
            StandInCall.ring(app, System.getProperty("call"));
        }
        if (System.getProperty("bitmoji") != null) {
            StandInStickerApps.bitmoji(Integer.parseInt(System.getProperty("bitmoji")));
        }
    }

    /**
     * -Dskms=CMD (with -Dwatch=...saskmsagentproxy.SapClient): a stand-in key management agent
     * (absent here) binds to the proxy's service and sends command CMD; once it reached the watch,
     * -Dwatch.file is the watch's answer, and what the agent gets back is printed as "[agent] <- ...".
     */
    private static Future<String> skms(int cmd) throws Exception {
        ISkmsaProxy proxy = ISkmsaProxy.Stub.asInterface(Robolectric.buildService(SkmsaProxyService.class).create().get().onBind(new Intent()));
        SKMSProxyData data = new SKMSProxyData();
        data.mCmd = cmd;
        Future<String> result = Executors.newSingleThreadExecutor().submit(() -> proxy.sendCommand(data));
        for (int i = 0; i < 200 && StandInWatch.sent().isEmpty() && !result.isDone(); i++) {
            Thread.sleep(100);
        }
        return result;
    }

    /**
     * -Dfotaserver=PORT: the stand-in update and DM server (stubs/standin/fotaserver) listens on
     * PORT, where the client's settings point (8765 by default); -Dfotaserver.offer=MODEL,VERSION,FILE
     * offers FILE as that firmware. With -Dwatch the watch comes in reach before the start, so the
     * client finds it. The run ends once the server has been quiet for two seconds.
     */
    private static FotaServer fotaServer() throws Exception {
        FotaServer server = FotaServer.start(Integer.parseInt(System.getProperty("fotaserver")));
        String[] offer = System.getProperty("fotaserver.offer", "").split(",");
        if (offer.length == 3) {
            server.offer(offer[0], offer[1], Files.readAllBytes(new File(offer[2]).toPath()));
        }
        if (System.getProperty("watch") != null) {
            StandInWatch.attach(System.getProperty("watch.name", "Watch (0A1B)"),
                    System.getProperty("watch.address", "00:11:22:33:0A:1B"), System.getProperty("watch.product", "SM-R800"));
        }
        return server;
    }

    private static void settle(FotaServer server) throws Exception {
        int seen = -1;
        for (int i = 0; i < 40 && seen != server.log().size(); i++) {
            seen = server.log().size();
            for (int j = 0; j < 20; j++) {
                idle();
                Thread.sleep(100);
            }
        }
        server.stop();
    }

    /**
     * -Dnotify=PACKAGE: the notification listener, bound as the system binds it, gets a
     * notification that PACKAGE posts (-Dnotify.title, -Dnotify.text); -Dnotify.via=side hands
     * it in through the support library's side channel instead. With
     * -Dwatch=...service.SAPHolder,...sanotificationservice.service.NotiSAPService it goes on to the
     * stand-in watch when the app is on in the watch's list.
     */
    private static void notify(Application app, String packageName) throws Exception {
        Notification notification = new Notification.Builder(app, "runner").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(System.getProperty("notify.title", "Ann"))
                .setContentText(System.getProperty("notify.text", "Lunch at one?")).build();
        System.out.println("== notify " + packageName + ": " + notification);
        // a phone's user posts once the watch's lists are made (up to 20 s with -Dwatch)
        for (int i = 0; i < 1000 && System.getProperty("watch") != null && !listsMade; i++) {
            Thread.sleep(20);
            idle();
        }
        int sent = StandInWatch.sent().size();
        if ("side".equals(System.getProperty("notify.via"))) {
            Robolectric.buildService(SideChannelService.class).create().get().notify(packageName, 1, null, notification);
        } else {
            NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
            listener.onListenerConnected();
            idle();
            StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0,
                    notification, Process.myUserHandle(), null, System.currentTimeMillis());
            shadowOf(listener).addActiveNotification(sbn);
            listener.onNotificationPosted(sbn);
        }
        // The service's own threads build and send the packet (up to 20 s with -Dwatch).
        for (int i = 0; i < 1000 && System.getProperty("watch") != null && StandInWatch.sent().size() == sent; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * -Dweatherserver=PORT: the stand-in weather server (stubs/standin/weatherserver) listens on PORT
     * (0: any) and this JVM's HTTP(S) goes through it. -Dweather.search=QUERY: the weather network
     * layer is set up as the weather app sets it up, is asked for the cities named QUERY as the
     * weather screens ask, and the answer is printed as "[weather] ...". -Dweather.network=v1: the
     * network layer is the v1 plug-in (Volley), set through WeatherSDKNetwork.Config.setNetworkPlugin.
     */
    private static void weatherSearch(Application app, String query) throws Exception {
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.Config config = new WeatherSDKNetwork.Config();
        if ("v1".equals(System.getProperty("weather.network"))) {
            config.setNetworkPlugin(RequestManagerV1.getInstance(app));
        }
        WeatherSDKNetwork.INITIALIZE(app, config);
        Object[] answer = new Object[1];
        RequestManager.getInstance().search(query, "en", new IRequestManager.RequestListener() {
            public void onResponse(android.os.Bundle data) {
                List<SearchInfo> found = RetrieverData.DATA.unpackDataList(data, SearchInfo.class);
                answer[0] = found == null ? "no city" : found.size() + " cities";
                for (int i = 0; found != null && i < found.size(); i++) {
                    System.out.println("[weather] " + found.get(i).getName() + " (" + found.get(i).getState() + ") location "
                            + found.get(i).getLocation() + " at " + found.get(i).getLatitude() + "," + found.get(i).getLongitude());
                }
            }

            public void onError(int errorCode) {
                answer[0] = "error " + errorCode;
            }
        });
        for (int i = 0; i < 800 && answer[0] == null; i++) {
            Thread.sleep(25);
            idle();
        }
        System.out.println("[weather] search " + query + ": " + answer[0]);
    }

    /** Real time for the weather screens' requests to be answered. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 120; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private static void query(View view, String text) throws InterruptedException {
        if (view instanceof androidx.appcompat.widget.SearchView) {
            ((androidx.appcompat.widget.SearchView) view).setQuery(text, true);
            settle();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                query(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static View find(Activity activity, String idName) {
        for (String pkg : new String[] {activity.getPackageName(), "android"}) {
            int id = activity.getResources().getIdentifier(idName, "id", pkg);
            if (id != 0 && activity.findViewById(id) != null) {
                return activity.findViewById(id);
            }
        }
        return null;
    }

    private static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + name + " (" + activity.getClass().getName() + ")");
        tree(root, "  ");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== wrote target/screens/" + name + ".png");
        }
    }

    /** The screen's threads may still be filling it: until its views and texts stay the same for a second (up to 20 s). */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0, quiet = 0; i < 200 && quiet < 10; i++) {
            String before = shown(activity.getWindow().getDecorView());
            Thread.sleep(100);
            idle();
            quiet = before.equals(shown(activity.getWindow().getDecorView())) ? quiet + 1 : 0;
        }
    }

    private static String shown(View view) {
        StringBuilder all = new StringBuilder(view.getClass().getName());
        if (view instanceof TextView) {
            all.append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append('(').append(shown(((ViewGroup) view).getChildAt(i))).append(')');
        }
        return all.toString();
    }

    private static void tree(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        int[] place = new int[2];
        view.getLocationInWindow(place);
        line.append(" @").append(place[0]).append(',').append(place[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.widget.SeekBar) {
            line.append(" progress ").append(((android.widget.SeekBar) view).getProgress());
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!view.isEnabled()) {
            line.append(" [disabled]");
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * -Dwait=MS: the clock moves on MS milliseconds (delayed messages run), the program's worker
     * loopers finish what they were handed, and what they post back runs.
     */
    private static void await(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof android.os.HandlerThread && ((android.os.HandlerThread) thread).getLooper() != null) {
                try {
                    shadowOf(((android.os.HandlerThread) thread).getLooper()).idle();
                } catch (IllegalStateException quit) {
                    // a worker looper that has quit, or quits while it is idled, has nothing more to run
                }
            }
        }
        idle();
    }

    /**
     * -Dweather.refresh=KEY,KEY: the phone is on Wi-Fi, the cities KEY (the provider's location
     * keys) are stored in the weather DB and refreshed through InternalNetworkRetriever as the
     * weather sync refreshes them; each stored city is printed as "[weather] ..." after.
     */
    private static void weatherRefresh(Application app, String keys) throws Exception {
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        for (String key : keys.split(",")) {
            WeatherInfo city = new WeatherInfo();
            city.setKey(key);
            city.setLocation(key);
            DBRetriever.getInstance(app).addCity(city);
        }
        InternalNetworkRetriever.getInstance(app).refresh();
        for (int i = 0; i < 800 && DBRetriever.getInstance(app).getCities(false).stream().anyMatch(city -> city.getUpdateTime() == 0); i++) {
            Thread.sleep(25);
            idle();
        }
        for (WeatherInfo city : DBRetriever.getInstance(app).getCities(false)) {
            System.out.println("[weather] " + city.getKey() + " " + city.getName() + ": " + city.getCurrentTemp() + " (" + city.getLowTemp() + " to "
                    + city.getHighTemp() + "), " + city.getHourlyInfoList().size() + " hours, " + city.getDailyInfoList().size() + " days, updated " + city.getUpdateTime());
        }
    }

    /**
     * -Dweather.saved=NAME,NAME: the phone is on Wi-Fi, the watch connected before (the weather
     * sync picked its provider) and the user saved the cities NAME, as the search screen finds and
     * saves them.
     */
    private static void weatherSaved(Application app, String names) throws Exception {
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        com.samsung.accessory.saweather.service.WeatherSyncTest.watchConnectedBefore(app);
        for (String name : names.split(",")) {
            WeatherInfo city = com.samsung.accessory.saweather.service.WeatherSyncTest.searchedCity(name);
            System.out.println("[weather] saved " + name + ": " + (city == null ? "not found" : city.getKey() + " " + city.getCurrentTemp()));
            DBRetriever.getInstance(app).addCity(city);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printLog() {
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + item.type + " " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
    }
}
