/*
 * Collects string parameters in a map, optionally seeded with an eventType entry by the second
 * constructor.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装okrequest结果成对象
 */
public class OkRequestRequest extends BaseRequest {
  Map<String, String> params;
  public OkRequestRequest() {
    params = new HashMap<>();
  }

  public OkRequestRequest(String eventType) {
    params = new HashMap<>();
    params.put("eventType", eventType);
  }

  public String get(String key) {
    return params.get(key);
  }

  public List<String> getKeys() {
    // Returns a new list, so changing it leaves params untouched; key order follows the HashMap
    // and is not fixed.
    return new ArrayList<>(params.keySet());
  }

  public void put(String key,String value){
    // Null or empty values are skipped, so an existing entry for the key is kept rather than
    // removed.
    if (!TextUtils.isEmpty(value)){
      params.put(key,value);
    }
  }
}
