/*
 * Carries an sms_id; the BaseModel hooks do nothing, and parseDicMap always returns null.
 */
package quanedor.xinweitech.cn.chorus.model;

public class Sms implements BaseModel {

	private static final long serialVersionUID = 1L;
	public String sms_id; // 验证码

	@Override
	public void allDicStr() {


	}
	@Override
	public DicMap parseDicMap(String key) {
		return null;
	}

	@Override
	public void parseAllDicMap()
	{


	}

}
