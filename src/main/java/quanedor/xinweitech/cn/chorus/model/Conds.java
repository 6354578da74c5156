/*
 * Holds a name, value and op triple as a condition typed as a BaseRequest.
 */
package quanedor.xinweitech.cn.chorus.model;

import quanedor.xinweitech.cn.chorus.model.request.BaseRequest;

public class Conds extends BaseRequest{

    String name;
    String value;
    int op;


    public Conds() {
    }

    public String getName() {
        return name;
    }

    public int getOp() {
        return op;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * This form delegates with op set to 1, so conditions built without an operator get op 1,
     * while the no-argument constructor leaves op at 0.
     */
    public Conds(String name, String value) {
        this(name,value,1);
    }

    public Conds(String name, String value,int op) {
        this.name = name;
        this.value = value;
        this.op = op;
    }
}
