/*
 * Keeps the launcher's app registry and its stored home-screen rows in step with the installed
 * packages. loadAppsAsync queries launcher activities on an io thread and fills the AppRegistry
 * under its lock. On the first launch it also seeds the database, then reads the stored rows and
 * delivers both lists to Callbacks on the main thread. Package broadcasts reach onReceive, which
 * starts a PackageChangeTask; the task updates the registry under the same lock and reports the
 * lists it drains. Static helpers read and write AppInfo rows through DbHolder.db and supply
 * comparators for label, usage, sort-letter and install-time order.
 */
package com.free.launcher3d;

import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.xutils.DbManager;
import com.free.launcher3d.bean.AppInfo;
import com.free.launcher3d.utils.ActivityFilter;
import com.free.launcher3d.utils.DbHolder;
import com.free.launcher3d.utils.LabelResolver;
import com.free.launcher3d.utils.SignatureUtils;
import com.free.launcher3d.widget.LabelLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives package and locale broadcasts in onReceive and owns the registry that the load and the
 * package tasks share.
 */
public class LauncherModel extends BroadcastReceiver {

    /**
     * Set by setCallbacks and cleared by unbind. Every delivery path checks it for null first, so
     * events that arrive while no listener is set are dropped.
     */
    private Callbacks  callbacks;

    /**
     * onLoadStart runs on the thread that calls loadAppsAsync. onAppsLoaded, onAllAppsLoaded and
     * onLoadFinished run on the main thread. onAppsAdded, onAppsRemoved and onPackagesChanged run
     * on a PackageChangeTask's own thread while it holds the registry lock.
     */
    public interface Callbacks {
        void onLoadStart();
        void onAppsLoaded(List<AppInfo> apps);
        /**
         * Receives null instead of a list when the load fails, and onLoadFinished is then not
         * called.
         */
        void onAllAppsLoaded(List<AppInfo> apps);
        void onLoadFinished();
        void onAppsAdded(List<AppInfo> apps);
        void onAppsRemoved(List<AppInfo> apps);
        void onPackagesChanged(List<String> packages, boolean enabled);
        void onLocaleChanged();
    }

    /**
     * Orders a mixed list of AppWidgetProviderInfo and ResolveInfo items by label. Any item that
     * is not an AppWidgetProviderInfo is cast to ResolveInfo, so other types throw
     * ClassCastException.
     */
    public static class LabelComparator implements Comparator<Object> {

        /**
         * Keyed by the item object itself. A sort calls compare many times per item, so each label
         * is resolved only once for as long as this comparator lives.
         */
        private final HashMap<Object, String> labelCache;
        /**
         * A Collator for the default locale gives locale-aware order rather than raw
         * character-code order.
         */
        private final Collator collator;

        private final LabelLoader labelHelper;
        private final PackageManager packageManager;

        LabelComparator(final Context context) {
            this.labelHelper = LabelLoader.getInstance(context);
            this.packageManager = context.getPackageManager();
            this.labelCache = new HashMap<>();
            this.collator = Collator.getInstance();
        }

        @Override
        public final int compare(final Object a, final Object b) {

            final String labelA;
            final String labelB;

            if (this.labelCache.containsKey(a)) {
                labelA = this.labelCache.get(a);
            } else {
                // Widget labels come from LabelLoader. Activity labels come from the package
                // manager and are trimmed, so a leading space does not move an item to the front
                // of the list.
                labelA = (a instanceof AppWidgetProviderInfo) ? labelHelper.getLabel((AppWidgetProviderInfo) a) :
                        ((ResolveInfo) a).loadLabel(this.packageManager).toString().trim();
                this.labelCache.put(a, labelA);
            }

            if (this.labelCache.containsKey(b)) {
                labelB = this.labelCache.get(b);
            } else {
                labelB = (b instanceof AppWidgetProviderInfo) ? labelHelper.getLabel((AppWidgetProviderInfo) b) :
                        ((ResolveInfo) b).loadLabel(this.packageManager).toString().trim();
                this.labelCache.put(b, labelB);
            }

            return collator.compare(labelA, labelB);
        }
    }

    /**
     * Widget providers and shortcut activities, sorted by label.
     */
    public static ArrayList<Object> loadSortedItems(Context context) {

        final PackageManager manager = context.getPackageManager();
        final ArrayList<Object> items = new ArrayList<Object>();

        // Widget providers and shortcut-creating activities go into one list, so they are sorted
        // together instead of grouped by kind.
        items.addAll(LabelLoader.getInstance(context).getAllProviders());
        items.addAll(manager.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0));

        // A new comparator is built per call, so its label cache covers exactly this one sort.
        Collections.sort(items, new LabelComparator(context));

        return items;
    }

    /**
     * The registry object is also the lock: getAppList, unbind, the load and PackageChangeTask all
     * synchronize on it.
     */
    private AppRegistry appStore;

    public LauncherModel() {
        appStore = new AppRegistry();
    }

    // A copy, taken under the lock that the load and the package tasks hold while they change the
    // registry.
    public List<AppInfo> getAppList() {
        synchronized (appStore) {
            return new ArrayList<AppInfo>(appStore.apps);
        }
    }

    /**
     * The registry is cleared under the lock before callbacks is dropped. A PackageChangeTask that
     * reads the field afterwards finds null and returns without reporting.
     */
    public void unbind() {
        synchronized (appStore) {
            appStore.clearAll();
        }
        callbacks = null;
    }

    public void loadAppsAsync() {
        if (callbacks != null) {
            // Called synchronously, before any work is scheduled.
            callbacks.onLoadStart();
        }
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // A subscriber that has already unsubscribed gets nothing, and the package query
                // is skipped.
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                ArrayList<AppInfo> allApps;
                synchronized (appStore) {
                    // Clearing first means a reload rebuilds the registry from the current query
                    // alone.
                    appStore.clearAll();
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    PackageManager pm = Launcher.getInstance().getApplicationContext()
                            .getPackageManager();
                    List<ResolveInfo> apps = Launcher.getInstance().getApplicationContext()
                            .getPackageManager()
                            .queryIntentActivities(mainIntent, 0);
                    // Each resolved launcher activity becomes one AppInfo, added through addApp.
                    for (int i = 0; i < apps.size(); ++i) {
                        appStore.addApp(new AppInfo(pm, apps.get(i)));
                    }

                    // The filled sortedApps list is handed out and replaced with an empty one.
                    // PackageChangeTask reports a non-empty sortedApps as newly added apps, so
                    // without the swap it would report this load's apps again.
                    allApps = appStore.sortedApps;
                    appStore.sortedApps = new ArrayList<AppInfo>();
                }

                // Throwing here sends the error to onError, which passes null to onAllAppsLoaded;
                // nothing is emitted to onNext and onCompleted is not called.
                if(allApps == null || allApps.size() <= 0) {
                    throw new IllegalStateException("error get apps");
                }

                // The flag is set only after seeding returns, so seeding is attempted again on the
                // next load if it throws.
                if(LauncherPrefs.isFirstLaunch()) {
                    addFakeAppsAndWidgets(allApps);
                    LauncherPrefs.markNotFirstLaunch();
                }

                // A database error makes this null, and then only the tag-2 list is emitted.
                List<AppInfo> appInfos = loadAppsFromDb();
                if(appInfos !=null) {
                    // Each emission is an array of a tag and a list. Tag 1 carries the stored rows
                    // and is sent before tag 2, which carries every launcher activity.
                    subscriber.onNext(new Object[] { 1, appInfos });
                }

                subscriber.onNext(new Object[] { 2, allApps });
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        if (callbacks != null) {
                            callbacks.onLoadFinished();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callbacks != null) {
                            callbacks.onAllAppsLoaded(null);
                        }
                    }

                    @Override
                    public void onNext(Object apps) {
                        // The tag selects which callback gets the list; any tag other than 1 or 2
                        // is ignored.
                        Object[] obs = (Object[]) apps;
                        switch ((Integer) obs[0]) {
                            case 1:
                                if (callbacks != null) {
                                    callbacks.onAppsLoaded((List<AppInfo>) obs[1]);
                                }
                                break;
                            case 2:
                                if (callbacks != null) {
                                    callbacks.onAllAppsLoaded((List<AppInfo>) obs[1]);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Writes the first-launch rows for screen 0 through saveAppInfo. These are a 4x2 item at cell
     * (0,0), four 1x1 items along row 4, and along row 5 camera, phone, mail or a browser
     * fallback, plus an all-apps item. Nine category rows then follow through createAppInfo. The
     * load path ignores the return value.
     */
    private List<AppInfo> addFakeAppsAndWidgets(List<AppInfo> allApps) {

        AppInfo topPlusOneAppInfo = new AppInfo();
        topPlusOneAppInfo.cellX = 0;
        topPlusOneAppInfo.cellY = 0;
        topPlusOneAppInfo.spanX = 4;
        topPlusOneAppInfo.spanY = 2;
        topPlusOneAppInfo.minSpanX = 4;
        topPlusOneAppInfo.minSpanY = 2;
        topPlusOneAppInfo.screen = 0;
        topPlusOneAppInfo.type = -202;
        topPlusOneAppInfo.widgetId = 10001;
        saveAppInfo(topPlusOneAppInfo);

        AppInfo recentInstallAppInfo = new AppInfo();
        recentInstallAppInfo.appName = Launcher.getInstance().getResources().getString(R.string.launcher_widget_recently_installed);
        recentInstallAppInfo.cellX = 0;
        recentInstallAppInfo.cellY = 4;
        recentInstallAppInfo.spanX = 1;
        recentInstallAppInfo.spanY = 1;
        recentInstallAppInfo.minSpanX = 1;
        recentInstallAppInfo.minSpanY = 1;
        recentInstallAppInfo.screen = 0;
        recentInstallAppInfo.type = -202;
        recentInstallAppInfo.widgetId = 10004;
        recentInstallAppInfo.formWhereLoadIcon = 0;
        recentInstallAppInfo.customIconName = "fake_icon_recent_install.png";
        saveAppInfo(recentInstallAppInfo);

        AppInfo recentOpenAppInfo = new AppInfo();
        recentOpenAppInfo.appName = Launcher.getInstance().getResources().getString(R.string.launcher_widget_recently_open);
        recentOpenAppInfo.cellX = 1;
        recentOpenAppInfo.cellY = 4;
        recentOpenAppInfo.spanX = 1;
        recentOpenAppInfo.spanY = 1;
        recentOpenAppInfo.minSpanX = 1;
        recentOpenAppInfo.minSpanY = 1;
        recentOpenAppInfo.screen = 0;
        recentOpenAppInfo.type = -202;
        recentOpenAppInfo.widgetId = 10005;
        recentOpenAppInfo.formWhereLoadIcon = 0;
        recentOpenAppInfo.customIconName = "fake_icon_recent_open.png";
        saveAppInfo(recentOpenAppInfo);

        AppInfo themeInfo = new AppInfo();
        themeInfo.appName = Launcher.getInstance().getResources().getString(R.string.launcher_widget_theme);
        themeInfo.cellX = 2;
        themeInfo.cellY = 4;
        themeInfo.spanX = 1;
        themeInfo.spanY = 1;
        themeInfo.minSpanX = 1;
        themeInfo.minSpanY = 1;
        themeInfo.screen = 0;
        themeInfo.type = -202;
        themeInfo.widgetId = 10003;
        themeInfo.formWhereLoadIcon = 0;
        themeInfo.customIconName = "fakeapp_theme.png";
        saveAppInfo(themeInfo);

        AppInfo feedbackInfo = new AppInfo();
        feedbackInfo.appName = Launcher.getInstance().getResources().getString(R.string.launcher_widget_feedback);
        feedbackInfo.cellX = 3;
        feedbackInfo.cellY = 4;
        feedbackInfo.spanX = 1;
        feedbackInfo.spanY = 1;
        feedbackInfo.minSpanX = 1;
        feedbackInfo.minSpanY = 1;
        feedbackInfo.screen = 0;
        feedbackInfo.type = -202;
        feedbackInfo.widgetId = 10015;
        feedbackInfo.formWhereLoadIcon = 0;
        feedbackInfo.customIconName = "fake_feedback.png";
        saveAppInfo(feedbackInfo);

        AppInfo camera = null;
        AppInfo phone = null;
        AppInfo mail = null;
        // Keeps the first app that matches each ActivityFilter test, skipping entries with a null
        // package or class name. The scan stops as soon as all three have been found, so with two
        // camera apps the one earlier in query order wins.
        for (AppInfo appInfo : allApps) {
            if(appInfo.packageName != null && appInfo.className != null && camera == null && ActivityFilter.isCamera(appInfo.packageName, appInfo.className)) {
                camera = appInfo;
            }
            if(appInfo.packageName != null && appInfo.className != null && phone == null && ActivityFilter.isPhone(appInfo.packageName, appInfo.className)) {
                phone = appInfo;
            }
            if(appInfo.packageName != null && appInfo.className != null && mail == null && ActivityFilter.isMail(appInfo.packageName, appInfo.className)) {
                mail = appInfo;
            }

            if(camera != null && phone != null && mail != null) break;
        }
        if(camera != null) {
            AppInfo myCamera = null;
            try {
                // The row is saved from a clone, so setting its cell and screen leaves the AppInfo
                // in allApps unchanged. That list is still delivered as tag 2.
                myCamera = camera.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            myCamera.cellX = 0;
            myCamera.cellY = 5;
            myCamera.spanX = 1;
            myCamera.spanY = 1;
            myCamera.minSpanX = 1;
            myCamera.minSpanY = 1;
            myCamera.screen = 0;
            saveAppInfo(myCamera);
        }

        if(phone != null) {
            AppInfo myPhone = null;
            try {
                myPhone = phone.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            myPhone.cellX = 1;
            myPhone.cellY = 5;
            myPhone.spanX = 1;
            myPhone.spanY = 1;
            myPhone.minSpanX = 1;
            myPhone.minSpanY = 1;
            myPhone.screen = 0;
            saveAppInfo(myPhone);
        }

        if(mail != null) {
            AppInfo myMail = null;
            try {
                myMail = mail.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            myMail.cellX = 2;
            myMail.cellY = 5;
            myMail.spanX = 1;
            myMail.spanY = 1;
            myMail.minSpanX = 1;
            myMail.minSpanY = 1;
            myMail.screen = 0;
            saveAppInfo(myMail);

        } else {
            // Takes cell (2,5) only when no mail app was found.
            AppInfo browserInfo = new AppInfo();
            browserInfo.appName = Launcher.getInstance().getResources().getString(R.string.launcher_widget_browser);
            browserInfo.cellX = 2;
            browserInfo.cellY = 5;
            browserInfo.spanX = 1;
            browserInfo.spanY = 1;
            browserInfo.minSpanX = 1;
            browserInfo.minSpanY = 1;
            browserInfo.screen = 0;
            browserInfo.type = -202;
            browserInfo.widgetId = 10020;
            browserInfo.formWhereLoadIcon = 0;
            browserInfo.customIconName = "browser.png";
            saveAppInfo(browserInfo);
        }

        AppInfo applistInfo = new AppInfo();
        applistInfo.appName = Launcher.getInstance().getResources().getString(R.string.launcher_widget_all);
        applistInfo.cellX = 3;
        applistInfo.cellY = 5;
        applistInfo.spanX = 1;
        applistInfo.spanY = 1;
        applistInfo.minSpanX = 1;
        applistInfo.minSpanY = 1;
        applistInfo.screen = 0;
        applistInfo.type = -202;
        applistInfo.widgetId = 10017;
        applistInfo.formWhereLoadIcon = 0;
        applistInfo.customIconName = "drawer.png";
        saveAppInfo(applistInfo);

        // category folders: name, categories, screen, cellX, cellY
        AppInfo socialAppsFolder = createAppInfo(getString(R.string.appclass_shejiao),
                                                 "social,dating,communication",
                                                 0, 0,
                                                 3);

        // On screen 0 the social, photography, shopping and news rows fill row 3, columns 0 to 3.
        // On screen 1, tools, entertainment, business and lifestyle fill row 0, and music sits at
        // (0,1).
        AppInfo photographyAppsFolder = createAppInfo(getString(R.string.appclass_sheying),
                                                 "photography",
                                                 0, 1,
                                                 3);
        AppInfo shoppingAppsFolder = createAppInfo(getString(R.string.appclass_gouwu),
                                                   "shopping,food_and_drink",
                                                   0, 2,
                                                   3);

        AppInfo entertainmentAppsFolder = createAppInfo(getString(R.string.appclass_yule),
                                              "entertainment",
                                              1, 1,
                                              0);

        AppInfo newsAppsFolder = createAppInfo(getString(R.string.appclass_xinwenzhazhi),
                                               "news_and_magazines,comics,books_and_reference",
                                               0, 3,
                                               3);

        AppInfo toolsAppsFolder = createAppInfo(getString(R.string.appclass_gongju),
                                                   "tools,personalization,art_and_design,libraries_and_demo",
                                                   1, 0,
                                                   0);
        AppInfo businessAppsFolder = createAppInfo(
                getString(R.string.appclass_shangwubangong),
                "productivity,business",
                1,
                2,
                0
        );

        AppInfo musicAppsFolder = createAppInfo(
                getString(R.string.appclass_meitiyinyue),
                "music_and_audio,video_players",
                1,
                0,
                1
        );

        AppInfo lifestyleAppsFolder = createAppInfo(
                getString(R.string.appclass_shenghuoyushishang),
                "lifestyle,finance,beauty,house_and_home,parenting,events,weather,auto_and_vehicles,travel_and_local,maps_and_navigation,education,medical,health_and_fitness,sports",
                1,
                3,
                0
        );

        return null;
    }

    public String getString(int resId) {
        return Launcher.getInstance().getString(resId);
    }

    /**
     * Stores the comma-separated category list in packageName and sets type -201, which is the
     * type findContainer and isContainerValid look up. Because the row is saved before it is
     * returned, the returned object already exists in the database.
     */
    public AppInfo createAppInfo(String appName, String categories, int screen, int cellX, int cellY) {
        AppInfo folder = new AppInfo();
        folder.appName = appName;
        folder.type = -201;
        folder.packageName = categories;

        folder.screen = screen;
        folder.container = -100;

        folder.cellX = cellX;
        folder.cellY = cellY;
        folder.spanX = 1;
        folder.spanY = 1;
        folder.minSpanX = 1;
        folder.minSpanY = 1;

        saveAppInfo(folder);
        return folder;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        int change = 0;
        final String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
                Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
                Intent.ACTION_PACKAGE_ADDED.equals(action)) {

            // The package name is the scheme-specific part of the data URI; for example,
            // "package:com.example.app" gives "com.example.app".
            final String packageName = intent.getData().getSchemeSpecificPart();
            // EXTRA_REPLACING is true during an update, which sends a removal and then an
            // addition. The removal leaves change at 0 and is ignored, and the addition maps to 2,
            // so one update is handled as a single refresh.
            final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            if (packageName == null || packageName.length() == 0) {
                return;
            }

            // 1 = added, 2 = updated, 3 = removed
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                change = 2;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    change = 3;
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                change = !replacing ? 1 : 2;
            }

            if (change != 0) {
                // The work runs on a new thread because the task blocks on the registry lock while
                // a load holds it, and it then queries the package manager.
                new Thread(new PackageChangeTask(change, new String[] {packageName})).start();
            }
        } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            if (callbacks != null) {
                callbacks.onLocaleChanged();
            }
        }
    }

    /**
     * Carries one action code and the packages it applies to. Codes 3 and 4 both hide entries and
     * differ only in the enabled flag passed to onPackagesChanged.
     */
    private class PackageChangeTask implements Runnable {

        int  action;
        String[]     packages;

        public PackageChangeTask(int action, String[] packages) {
            this.action = action;
            this.packages = packages;
        }

        @Override
        public void run() {
            final Context context = Launcher.getInstance().getApplicationContext();

            final int N = packages.length;
            // Callbacks are invoked inside this block, on this worker thread, with the registry
            // lock still held.
            synchronized (appStore) {
                switch (action) {
                    case 1:
                        for (int i = 0; i < N; i++) {
                            appStore.loadApps(context, packages[i]);
                        }
                        break;
                    case 2:
                        for (int i = 0; i < N; i++) {
                            appStore.refreshApps(context, packages[i]);
                        }
                        break;
                    case 3:
                    case 4:
                        for (int i = 0; i < N; i++) {
                            appStore.hideApps(packages[i]);
                        }
                        break;
                }

                // After the registry calls, a non-empty sortedApps is reported as added and a
                // non-empty matchedApps as removed. Each list is copied and then cleared, so the
                // next task starts from empty lists.
                ArrayList<AppInfo> addedApp = null;
                ArrayList<AppInfo> removedApp = null;
                if (appStore.sortedApps.size() > 0) {
                    addedApp = new ArrayList<AppInfo>(appStore.sortedApps);
                    appStore.sortedApps.clear();
                }

                if (appStore.matchedApps.size() > 0) {
                    removedApp = new ArrayList<AppInfo>(appStore.matchedApps);
                    appStore.matchedApps.clear();
                }

                final ArrayList<String> changedPackages = new ArrayList<String>();

                // Only the fact that hiddenApps is non-empty is used. Every requested package is
                // then reported, so a removal that hid entries for one package reports a list
                // holding just that package name.
                if (appStore.hiddenApps.size() > 0) {
                    appStore.hiddenApps.clear();
                    for (int i = 0; i < N; i++) {
                        changedPackages.add(packages[i]);
                    }
                }

                // The registry lists are already cleared at this point. With no callbacks set, this
                // batch of changes is lost. unbind may clear the field meanwhile, so it is read once.
                final Callbacks callbacks = LauncherModel.this.callbacks;
                if (callbacks == null) {
                    return;
                }

                if (addedApp != null && callbacks != null) {
                    callbacks.onAppsAdded(addedApp);
                }

                if (removedApp != null && callbacks != null) {
                    callbacks.onAppsRemoved(removedApp);
                }

                if (!changedPackages.isEmpty()) {
                    // Only action 4 reports the packages as disabled.
                    final boolean enabled = (action != 4);
                    if (callbacks != null) {
                        callbacks.onPackagesChanged(changedPackages, enabled);
                    }
                }
            }
        }
    }

    /**
     * Scans every installed package in a linear pass and returns false when the package manager
     * gives no list. packageName must not be null whenever at least one package is listed.
     */
    public static boolean isPackageInstalled(Context context, String packageName){
        boolean installed = false;
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        if(list != null) {
            for (int i = 0; i < list.size(); i++){
                if(packageName.equals(list.get(i).packageName)){
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * static synchronized locks on LauncherModel.class, so this method, loadAppsFromDb and
     * deleteAppInfo run one at a time. A row with the same id is updated in place; otherwise
     * saveBindingId inserts the row and sets the generated id on the object. Errors are printed
     * and swallowed, so the caller cannot tell that a save failed.
     */
    public static synchronized void saveAppInfo(AppInfo appInfo) {
        if(appInfo == null){
            return;
        }

        DbManager db = DbHolder.db;
        try {
            AppInfo mainAppInfo = db.selector(AppInfo.class).where(
                        "id", "=", appInfo.id).findFirst();

            if(mainAppInfo != null) {
                appInfo.id = mainAppInfo.id;
                db.update(appInfo);
            } else {
                db.saveBindingId(appInfo);
            }
        } catch (Exception e){
                e.printStackTrace();
        }
    }

    /**
     * Returns every stored row ordered by screen, calling initIntent on each, or returns null on
     * any exception. If the device locale string differs from the stored one, the new locale is
     * saved first. Each row with both a package and a class name is then relabeled and written
     * back; for example, a switch from "en" to "fr" relabels activity rows, while the category
     * rows from createAppInfo keep their names because their class name is null.
     */
    public static synchronized List<AppInfo> loadAppsFromDb() {
        DbManager db = DbHolder.db;
        List<AppInfo> appInfoList = null;
        try {
            String localeInDb = LauncherPrefs.getLocale();
            boolean needChangeLabel = false;
            String dynamicLocale = SignatureUtils.getLocaleString(Launcher.getInstance().getApplicationContext());
            if(dynamicLocale != null && !dynamicLocale.equals(localeInDb)) {
                LauncherPrefs.setLocale(dynamicLocale);
                needChangeLabel = true;
            }
            appInfoList = db.selector(AppInfo.class).orderBy("screen").findAll();
            if(appInfoList != null){
                for (int i = 0; i < appInfoList.size(); i++) {
                    AppInfo appInfo = appInfoList.get(i);
                    appInfo.initIntent();
                    if(!needChangeLabel || appInfo.packageName == null || appInfo.className == null) continue;
                    String name = LabelResolver.getActivityLabel(Launcher.getInstance().getApplication(),
                            appInfo.packageName, appInfo.className);
                    if(name != null) {
                        appInfo.appName = name;
                        db.saveOrUpdate(appInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return appInfoList;
    }

    /**
     * Removes the row; errors are printed and swallowed.
     */
    public static synchronized void deleteAppInfo(AppInfo appInfo) {
        if(appInfo == null) return;

            try {
                DbManager db = DbHolder.db;
                db.delete(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Returns true only for a type -200 row whose container id matches a stored row of type -201.
     * A query error leaves folder null, so it counts as invalid.
     */
    public static boolean isContainerValid(AppInfo appInfo) {
        boolean valid = true;
        if (appInfo.type != -200) {
            return false;
        }
        int container = appInfo.container;
        DbManager db = DbHolder.db;
        AppInfo folder = null;
        try {
            folder = db.selector(AppInfo.class).where(
                    "id", "=", container).and("type", "=", -201).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(folder == null) {
            valid =  false;
        }
        return valid;
    }

    /**
     * Uses the same lookup as isContainerValid but skips the type check. Returns null when no
     * matching row exists or the query fails.
     */
    public static AppInfo findContainer(AppInfo appInfo) {
        int container = appInfo.container;
        DbManager db = DbHolder.db;
        AppInfo folder = null;
        try {
            folder = db.selector(AppInfo.class).where(
                                 "id", "=", container).and("type", "=", -201).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folder;
    }

    /**
     * Puts more-launched apps first, since b's count minus a's count is negative when a has more;
     * for example, counts of 5 and 2 give -3, so a sorts first. Ties fall back to the trimmed
     * names under the collator, then to componentName. A null appName is replaced by "" on the
     * AppInfo itself.
     */
    public static final Comparator<AppInfo> getUsageComparator(final LaunchCounter launchCounter) {
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            @Override
            public int compare(final AppInfo a, final AppInfo b) {
                return compareByUsage(a, b);
            }

            private final int compareByUsage(final AppInfo a, final AppInfo b) {

                int result = launchCounter.getLaunchCount(b.intent) - launchCounter.getLaunchCount(a.intent);
                if (result == 0) {
                    if (a.appName == null) {
                        a.appName = "";
                    }
                    if (b.appName == null) {
                        b.appName = "";
                    }
                    result = collator.compare(a.appName.trim(), b.appName.trim());
                    if (result == 0) {
                        result = a.componentName.compareTo(b.componentName);
                    }
                }

                return result;
            }
        };
    }

    /**
     * Orders by appName with a locale collator built on each call. When either item is null, the
     * items count as equal.
     */
    public static class AppNameComparator implements Comparator<AppInfo> {

        @Override
        public int compare(final AppInfo a, final AppInfo b) {
            return compareByAppName(a, b);
        }

        public int compareByAppName(final AppInfo a, final AppInfo b) {
            if (a == null || b == null) {
                return 0;
            }

            String lhs = a.appName;
            String rhs = b.appName;
            final Collator collator = Collator.getInstance();
            return collator.compare(lhs, rhs);
        }
    }

    /**
     * A "#" sort letter goes after every other letter; for example, "#" against "A" returns 1 for
     * the "#" item. Other letters compare with String.compareTo, which uses character-code order
     * rather than a collator. Null items count as equal.
     */
    public static final Comparator<AppInfo> sortLettersComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(final AppInfo a, final AppInfo b) {
            return compareBySortLetters(a, b);
        }

        private final int compareBySortLetters(final AppInfo a, final AppInfo b) {
            int result = 0;
            if (a != null && b != null) {
                if ("#".equals(b.getSortLetters()) && !"#".equals(a.getSortLetters())) {
                    return -1;
                } else if ("#".equals(a.getSortLetters()) && !"#".equals(b.getSortLetters())) {
                    return 1;
                } else {
                    result = a.getSortLetters().compareTo(b.getSortLetters());
                }
            }
            return result;
        }
    };

    /**
     * Newest install first: a firstInstallTime of 200 against 100 gives -1, so the 200 item comes
     * first. Equal times or a null item give 0.
     */
    public static final Comparator<AppInfo> installTimeComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(final AppInfo lhs, final AppInfo rhs) {
            return compareByInstallTime(lhs, rhs);
        }

        private final int compareByInstallTime(final AppInfo lhs, final AppInfo rhs) {
            int result = 0;
            if (lhs != null && rhs != null) {
                if (lhs.firstInstallTime >= rhs.firstInstallTime) {
                    if (lhs.firstInstallTime > rhs.firstInstallTime) {
                        result = -1;
                    }
                } else {
                    result = 1;
                }
            }
            return result;
        }
    };
}
