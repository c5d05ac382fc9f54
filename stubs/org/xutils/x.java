// Stand-in for xUtils3's entry class x (not served): Ext.init(app) once, then view(), http(),
// image() and getDb(config).
package org.xutils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public final class x {
    private static Application app;
    private static final ViewInjector VIEW = new ViewInjector();
    private static HttpManager http;
    private static ImageManager image;
    private static final Map<String, DbManager> DBS = new HashMap<String, DbManager>();
    private static Application dbsApp;

    private x() {
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }

    public static Application app() {
        if (app == null)
            throw new IllegalStateException("x.Ext.init(app) was not called");
        return app;
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static synchronized HttpManager http() {
        if (http == null)
            http = new HttpManager();
        return http;
    }

    public static synchronized ImageManager image() {
        if (image == null)
            image = new ImageManager();
        return image;
    }

    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        // This check has no counterpart in xUtils3, which keeps its open databases for the life of
        // the process. This stub drops every cached DbManager once a different Application has
        // been passed to Ext.init.
        if (dbsApp != app()) {
            // A new application (a new process, or a new test) opens its databases afresh.
            DBS.clear();
            dbsApp = app;
        }
        String key = config.key();
        DbManager db = DBS.get(key);
        if (db == null) {
            db = new DbManager(config);
            DBS.put(key, db);
        }
        return db;
    }
}
