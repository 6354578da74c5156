/*
 * Holds a choir's id, owner flag, logo and name as public fields plus accessors.
 */
package quanedor.xinweitech.cn.chorus.model;

public class Choir{
	public int choir_id;
	/**
	 * is_owner is an int flag, and the class gives it no meaning beyond the stored number.
	 */
	public int is_owner;

	public int getChoir_id() {
		return choir_id;
	}

	public int getIs_owner() {
		return is_owner;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public void setChoir_id(int choir_id) {
		this.choir_id = choir_id;
	}

	public void setIs_owner(int is_owner) {
		this.is_owner = is_owner;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String logo;
	public String name;


}
