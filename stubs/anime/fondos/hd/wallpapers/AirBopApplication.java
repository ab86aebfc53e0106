/*
 * Stand-in for the AirBop push-notification service's Application base class. The push service is
 * not rebuilt here: this base only lets AndromoApplication start; it registers for no messages.
 */
package anime.fondos.hd.wallpapers;

import android.app.Application;

public class AirBopApplication extends Application {
}
