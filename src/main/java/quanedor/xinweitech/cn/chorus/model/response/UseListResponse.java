/*
 * Wraps a plain List of UseList entries as data.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class UseListResponse extends BaseResponse {

    public List<UseList> data;


}
