/*
 * Returns recordings as a List of CreateFiles, reusing a type from the request package rather than
 * a response type.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.request.CreateFiles;

public class RecordDemoListResponse extends BaseResponse {

    /**
     * filePath：文件路径名； downloadUrl：下载地址；
     * recordSpeed：录音录制速度；  lgChoirTsWaId：lg_choir_ts_wa.id;
     * createdTime：创建时间；
     * musicName：乐谱文件名； choirTsWkId：choir_ts_wk_.od;
     */
    public List<CreateFiles> data;
}
