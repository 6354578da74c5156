/*
 * Offers the message count and list through getters only, so callers can read the values but not
 * replace them.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.Message;

public class MessageListResponse extends BaseResponse {


    private Data data;

    public Data getData() { return this.data; }

    public class Data {


        /**
         * Stored on its own; nothing here keeps it equal to the size of the list.
         */
        private int count;

        public int getCount() { return this.count; }

        private List<Message> list;

        public List<Message> getList() { return this.list; }


    }


}
