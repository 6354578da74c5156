/*
 * Holds parsed score data as nested maps of VoiceNote entries and XmlModel meter entries.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.util.Map;

public class XmlJsonModel {
    public Map<Integer,Map<Float,Map<Integer,VoiceNote>>> data;
    public Map<Integer,Map<Integer,XmlModel>> meter;
}
