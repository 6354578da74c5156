/*
 * Returns a result key plus score_result as raw text; the sample shows that text holding a JSON
 * array of per-note scores, which callers must parse.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.io.Serializable;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class SightsingScoreResponse extends BaseResponse{


    /**
     * score_result_key : e4654585163ss422
     * score_result : [{"midi":326,"score":0.5,"melody_score":30,"rhythm_score":60,"end_time":2200,"start_time":1100}]
     */

    public ScScore data;

    public class ScScore implements Serializable{
        public String score_result_key;
        public String score_result;
    }

}
