/*
 * Application subclass that installs MultiDex in attachBaseContext. On create, it keeps the
 * Resources and application Context in static fields for code that has no Context, then calls
 * AdLoader.init.
 */
package anime.fondos.hd.wallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

public class AndromoApplication extends AirBopApplication {
    private static Resources resources;

    public static Resources getAppResources() {
        return resources;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resources = getResources();
        appContext = getApplicationContext();
        AdLoader.init();
    }
    static Context appContext;
}
