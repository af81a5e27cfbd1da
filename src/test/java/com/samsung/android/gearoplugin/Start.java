package com.samsung.android.gearoplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.samsung.android.sdk.smp.SmpHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: Robolectric creates the application from the manifest, then this runner opens the
 * launcher, or the component named by -Dstart, with the intent made of -Daction, -Ddata and
 * -Dextra.NAME=VALUE; -Dclick=id,id clicks views by id name; -Duri is the provider's query.
 * It prints the log, the view tree of a screen and writes target/screens/NAME.png.
 * Runs only when named: mvn test -Dtest=Start -Dstart=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SmpHost.ShadowWorkJobScheduler.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + " package " + app.getPackageName());
        Intent intent = intent();
        if (System.getProperty("smp.push") != null) {
            SmpHost.run(app, System.getProperty("smp.push"));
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
        if (start != null && !start.isEmpty()) {
            run(app, Class.forName(start), intent);
        }
        idle();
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
            if (name.startsWith("extra.")) {
                intent.putExtra(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        return intent;
    }

    private static void run(Application app, Class<?> type, Intent intent) throws Exception {
        intent.setClassName(app, type.getName());
        System.out.println("== start " + type.getName() + " with " + intent + " " + intent.getExtras());
        if (Activity.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
            idle();
            screen(activity, type.getSimpleName());
            String clicks = System.getProperty("click");
            if (clicks != null) {
                for (String id : clicks.split(",")) {
                    View view = find(activity, id.trim());
                    System.out.println("== click " + id + (view == null ? ": no such view" : ""));
                    if (view != null) {
                        view.performClick();
                        idle();
                        screen(activity, type.getSimpleName() + "-" + id.trim());
                    }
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

    private static void tree(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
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
