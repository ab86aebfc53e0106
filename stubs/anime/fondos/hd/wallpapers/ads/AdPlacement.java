/*
 * Stand-in for the ad network's placement names, part of the AdLoader stand-in: only the placement
 * that the photo pagers ask for.
 */
package anime.fondos.hd.wallpapers.ads;

public enum AdPlacement {
    CONTENT
}
