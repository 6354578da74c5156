/*
 * Value object pairing a channel number with a volume, whose equality, hash and printed form all
 * come from those two ints.
 */
package quanedor.xinweitech.cn.chorus.model;

public class VolumesInfo {
    public int channel;
    public int volume;

    /**
     * A subclass that overrides this to return false can refuse equality with plain VolumesInfo
     * objects, so equals stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof VolumesInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VolumesInfo)) return false;
        VolumesInfo other = (VolumesInfo) o;
        // Asked from the other object's side, so two objects are equal only when each accepts the
        // other's class.
        if (!other.canEqual((Object) this)) return false;
        if (this.getChannel() != other.getChannel()) return false;
        if (this.getVolume() != other.getVolume()) return false;
        return true;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getVolume() {
        return this.volume;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The hash starts at 1 and folds in each field with multiplier 59; channel 2 and volume 3
        // give (1*59+2)*59+3 = 3602.
        result = result * 59 + this.getChannel();
        result = result * 59 + this.getVolume();
        return result;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "VolumesInfo(channel=" +
                this.getChannel() +
                ", volume=" +
                this.getVolume() + ")";
    }
}
