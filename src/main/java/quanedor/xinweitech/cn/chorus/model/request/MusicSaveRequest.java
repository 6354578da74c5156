/*
 * Request for saving a work: its name, the list of CreateFiles entries and an integer id, each
 * reachable as a public field or through a getter and setter. The setter stores the list reference
 * it is given.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import java.util.List;

public class MusicSaveRequest {
  public String name;
  public List<CreateFiles> createFiles;
  public int choir_uuts_id;

  public int getChoir_uuts_id() {
    return choir_uuts_id;
  }

  public List<CreateFiles> getCreateFiles() {
    return createFiles;
  }

  public String getName() {
    return name;
  }

  public void setChoir_uuts_id(int choir_uuts_id) {
    this.choir_uuts_id = choir_uuts_id;
  }

  public void setCreateFiles(List<CreateFiles> createFiles) {
    this.createFiles = createFiles;
  }

  public void setName(String name) {
    this.name = name;
  }
}
