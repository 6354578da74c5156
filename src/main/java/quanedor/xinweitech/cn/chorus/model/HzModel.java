/*
 * Holds one sample: a float value, a long timeDiff, and the flags isValid and isTrue.
 */
package quanedor.xinweitech.cn.chorus.model;

public class HzModel {
    public float data;
    public long timeDiff;
    public boolean isValid;
    public boolean isTrue;

    public float getData() {
        return data;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setData(float data) {
        this.data = data;
    }

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }

    /**
     * setTrue and isTrue follow bean naming for the field isTrue, so bean tools see a property
     * named true.
     */
    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}
