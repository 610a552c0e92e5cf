/*
 * Holds one function switch of the account: its code, display name and whether it is on.
 */
package com.norrerix.tbituser.bean;

/**
 * A function switch of the account and its state.
 */
public class Function {
    private String funCode;
    private String name;
    private boolean isStart;

    public String getFunCode() {
        return funCode;
    }

    public void setFunCode(String funCode) {
        this.funCode = funCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The doubled prefix follows the field name isStart, so bean naming reads the property as
     * isStart.
     */
    public boolean isIsStart() {
        return isStart;
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }

}
