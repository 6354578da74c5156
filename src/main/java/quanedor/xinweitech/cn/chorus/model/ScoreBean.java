/*
 * Scoring parameters for one attempt, Serializable so they can travel inside SaveScoreBean.
 * Lombok's @Data generates getters, setters, toString and a constructor for these package-private
 * fields, so code outside this package can reach them only through those generated methods.
 */
package quanedor.xinweitech.cn.chorus.model;

import com.jni.MyFloat;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class ScoreBean implements Serializable{

    /**
     * type : 组合
     * decibels : 3.06243
     * audio_key : system/chorus_upload/20180427/play/1/twg3pqujd6zmggbssejra7vi.aac
     * time_interval : 1/16
     * voice_part : 01|02|03|04|05
     * audio_sex : 1
     * speed : 1
     * onsets : ["-1.000000","0.123309","0.293583","0.483299","0.654546","0.842290","1.009069","1.185488","1.348271","1.521061","1.685272","2.016682","2.189490","2.355669","2.506932","2.688512","2.860861","3.048759","3.201940","3.387881","3.561322","3.710924","4.043556","4.228275","4.387241","4.548067","4.736030","4.898101","5.076235","5.257913","5.401008","5.558283","5.740317","5.920638","6.234071","6.420924","6.744751","6.931881","7.109386","7.274999","7.481041","7.575008","7.816320","7.999954","8.272794"]
     * key_sign : D大调
     * sc_score_key : system/chorus_upload/1/1/rstmidi/20180503/551809353fdd4aa1882a602b31cfd405.mid
     * from_measure_num : 5
     * to_measure_num : 16
     */

    String audio_key;
    String decibels;
    String sc_score_key;
    String time_interval;
    String audio_sex;
    String speed;
    String token;
    int from_measure_num;
    int to_measure_num;
    /**
     * Elements are MyFloat rather than String, although the sample shows quoted numbers.
     */
    List<MyFloat> onsets;
    String key_sign;
    String voice_part;
    int type;
}
