/*
 * Bundles what is saved for one scored singing attempt: the recorded audio key, the ScoreBean
 * parameters used for scoring, the key and text of the scoring result, a type code, and playback
 * settings. In the sample above, score_param repeats the outer audio_key and adds timing, voice
 * part and measure range data. Public fields and the getters and setters expose the same storage,
 * so a value set one way reads back the other way.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.io.Serializable;
import java.util.List;

public class SaveScoreBean implements Serializable {


    /**
     * audio_key : system/chorus_upload/20180427/play/1/twg3pqujd6zmggbssejra7vi.aac
     * score_param : {"type":"组合","decibels":3.06243,"audio_key":"system/chorus_upload/20180427/play/1/twg3pqujd6zmggbssejra7vi.aac","time_interval":"1/16","voice_part":"01|02|03|04|05","audio_sex":"1","speed":"1","onsets":["-1.000000","0.123309","0.293583","0.483299","0.654546","0.842290","1.009069","1.185488","1.348271","1.521061","1.685272","2.016682","2.189490","2.355669","2.506932","2.688512","2.860861","3.048759","3.201940","3.387881","3.561322","3.710924","4.043556","4.228275","4.387241","4.548067","4.736030","4.898101","5.076235","5.257913","5.401008","5.558283","5.740317","5.920638","6.234071","6.420924","6.744751","6.931881","7.109386","7.274999","7.481041","7.575008","7.816320","7.999954","8.272794"],"key_sign":"D大调","sc_score_key":"system/chorus_upload/test/test/rstmidi/7252b703-477f-4355-8433-083344aea844.mid","from_measure_num":5,"to_measure_num":16}
     * score_result_key : system/chorus_upload/20180427/json/twg3pqujd6zmggbssejra7vi.json
     * score_result : {"psb":[{"plf":[0,0,0,11],"pme":12,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[72,67,67,74],"plg":[128,1,50,65],"pis":[0,1,0,0]},{"plf":[-1,-1,1,-1],"pme":9,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[72,65,74,64],"plg":[892,321,866,1353],"pis":[0,1,0,0]},{"plf":[1,-1,-1,-1],"pme":8,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[70,65,65,62],"plg":[901,320,291,583],"pis":[0,1,0,0]},{"plf":[1,-1,-1,-1],"pme":7,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[69,68,69,55],"plg":[895,320,152,79],"pis":[0,1,0,0]},{"plf":[0,0,0,1024],"pme":5,"pgr":0,"pyp":0,"pre":1,"par":0,"pnf":0,"pty":1,"pin":[0,0,0,47],"plg":[128,0,0,239],"pis":[0,0,0,0]},{"plf":[-1,-768,-1,-768],"pme":4,"pgr":0,"pyp":0,"pre":1,"par":0,"pnf":0,"pty":1,"pin":[65,74,65,74],"plg":[899,170,898,170],"pis":[0,0,0,0]},{"plf":[-1,-1,-1,-1],"pme":2,"pgr":0,"pyp":-12,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[62,62,62,62],"plg":[940,1940,997,100],"pis":[0,0,0,0]},{"plf":[-1,-1,-1,-1],"pme":1,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[62,62,62,62],"plg":[838,1074,1053,260],"pis":[0,0,0,0]},{"plf":[769,770,-1,770],"pme":10,"pgr":0,"pyp":0,"pre":3,"par":1,"pnf":0,"pty":1,"pin":[53,72,55,72],"plg":[90,886,94,864],"pis":[0,0,0,0]},{"plf":[-1,-1,-1,-1],"pme":10,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[65,59,62,62],"plg":[663,970,805,5],"pis":[0,0,0,0]},{"plf":[1,1,-1,-1],"pme":9,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[70,65,65,59],"plg":[762,514,820,230],"pis":[1,0,0,0]},{"plf":[-256,0,-1,-1],"pme":7,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[69,69,46,38],"plg":[870,777,362,342],"pis":[0,0,0,0]},{"plf":[1,-1,-1,-1],"pme":5,"pgr":0,"pyp":12,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[74,63,63,51],"plg":[915,245,631,231],"pis":[1,0,0,0]},{"plf":[-1,-1,-1,-1],"pme":3,"pgr":0,"pyp":0,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[67,43,67,60],"plg":[299,297,420,347],"pis":[0,0,0,0]},{"plf":[-1,-1,-1,-1],"pme":3,"pgr":0,"pyp":12,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[67,55,55,43],"plg":[493,228,256,215],"pis":[1,0,0,0]},{"plf":[1,-1,-1,-1],"pme":2,"pgr":0,"pyp":-24,"pre":1,"par":1,"pnf":0,"pty":1,"pin":[64,40,57,52],"plg":[401,496,142,259],"pis":[0,0,0,0]}],"pi":5,"ps":2,"pbs":[{"pmc":1024,"pnu":30,"pba":1,"pbe":24.1134},{"pmc":895,"pnu":36,"pba":1.02153,"pbe":36.9899},{"pmc":768,"pnu":20,"pba":2.08293,"pbe":41.8662}]}
     * type : 1
     * play_setting : {"voice_part_volumes":[{"name":"bass","volume":1},{"name":"tenor","volume":1},{"name":"alto","volume":1},{"name":"soprano","volume":1},{"name":"accompany","volume":1}],"speed":"70","tempo":70}
     */

    public String audio_key;
    /**
     * A nested object, not text: in the sample it carries its own audio_key, the onset list and
     * the measure range 5 to 16, all mapped onto ScoreBean.
     */
    public ScoreBean score_param;
    /**
     * Key of the stored result file, kept next to the result text itself.
     */
    public String score_result_key;
    /**
     * Declared as String although the sample shows a JSON object, so this field holds the result
     * as raw JSON text and any reader has to parse it.
     */
    public String score_result;
    /**
     * Plain int code; the sample uses 1, and no value is checked here.
     */
    public int type;
    /**
     * Only voice_part_volumes is mapped, so the sample's speed and tempo keys have no field in
     * PlaySettings.
     */
    public PlaySettings play_setting;

    /**
     * The getter and setter pairs below only read and write the public fields, with no validation
     * or copying, so a returned ScoreBean or PlaySettings is the stored instance itself.
     */
    public String getAudio_key() {
        return audio_key;
    }

    public void setAudio_key(String audio_key) {
        this.audio_key = audio_key;
    }

    public ScoreBean getScore_param() {
        return score_param;
    }

    public void setScore_param(ScoreBean score_param) {
        this.score_param = score_param;
    }

    public String getScore_result_key() {
        return score_result_key;
    }

    public void setScore_result_key(String score_result_key) {
        this.score_result_key = score_result_key;
    }

    public String getScore_result() {
        return score_result;
    }

    public void setScore_result(String score_result) {
        this.score_result = score_result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PlaySettings getPlay_setting() {
        return play_setting;
    }

    public void setPlay_setting(PlaySettings play_setting) {
        this.play_setting = play_setting;
    }

    /**
     * Static nested, so it can be built without a SaveScoreBean; in the sample the list has five
     * entries, one for each voice part plus accompaniment, each at volume 1.
     */
    public static class PlaySettings {
        public List<VoicePart> voice_part_volumes;

    }
}
