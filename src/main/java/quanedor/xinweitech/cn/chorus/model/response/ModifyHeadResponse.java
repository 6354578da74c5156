package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class ModifyHeadResponse extends BaseResponse {


    public String data;



}
