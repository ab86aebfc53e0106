/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR reads nothing, so each
 * unparcel yields a new empty instance.
 */
package anime.fondos.hd.wallpapers;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The byte is never read; this only lets package code reach the private constructor.
     */
    AudioItem(byte marker) {
        this();
    }
}
