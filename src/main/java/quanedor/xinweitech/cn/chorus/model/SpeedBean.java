/*
 * Mirrors a message with an action name and a data block of tempo, playback state and page fields,
 * as in the sample above, where action is showtim.
 */
package quanedor.xinweitech.cn.chorus.model;

public class SpeedBean {
    /**
     * {"action":"showtim","data":{"ftempo":0,"message":"","mix":0,
     * "state":"load","tempo":0,"curPage":10,"pages":4,"time":0}}
     */

    public String action;
    public SpeedData data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public SpeedData getData() {
        return data;
    }

    public void setData(SpeedData data) {
        this.data = data;
    }

    /**
     * Inner, not static, so a SpeedData can be created only with an enclosing SpeedBean instance.
     */
    public class SpeedData {
        /**
         * ftempo : 0
         * message :
         * mix : 0
         * state : load
         * tempo : 0
         * curPage : 10
         * pages : 4
         * time : 0
         */

        public float ftempo;
        public String message;
        public int mix;
        public String state;
        public int tempo;
        public int curPage;
        public int pages;
        public int time;

    }
}
