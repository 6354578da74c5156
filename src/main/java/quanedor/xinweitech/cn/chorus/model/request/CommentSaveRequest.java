/*
 * Payload for saving or replying to a comment: ids, content, a level string and a list of
 * attachments.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.Attach;

public class CommentSaveRequest {
  public int user_id; //	用户id
  public long lg_choir_ts_wa_id;
  public int choir_ts_wc_id; // 保存或修改评论 不传,回复评论或者回复回复时传
  public String content; //	内容
  public String level;
  public List<Attach> attach_list;
}
