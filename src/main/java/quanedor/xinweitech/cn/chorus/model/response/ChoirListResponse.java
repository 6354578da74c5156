/*
 * Wraps the choir list as a plain List of Choir under data, with no paging fields.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.Choir;

public class ChoirListResponse extends BaseResponse{
    public List<Choir> data;
}
