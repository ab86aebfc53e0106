/*
 * A single-method interface, so a lambda or an activity can receive the taps.
 */
package anime.fondos.hd.wallpapers;

/**
 * Receives the adapter position of a tapped gallery entry.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
