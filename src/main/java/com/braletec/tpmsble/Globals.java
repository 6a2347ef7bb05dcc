/*
 * Holds in-memory values shared between screens, all reached through getInstance: the latest
 * received tire record, a tab number, a screen string and two clear flags. getInstance creates one
 * instance with new on its first call and returns that same object afterwards. Ints start at 0 and
 * strings at null, and nothing is persisted.
 */
package com.braletec.tpmsble;

import android.app.Application;

public class Globals extends Application {
    private String tireDataString;
    private int tabNo,clear,warnSymbolClear;
    private String screenString;
    // Singleton Object
    private static Globals mInstance = null;

    public void setData(String sString) {
        this.tireDataString = sString;
    }
    
    /**
     * Returns whatever setData last stored, or null before the first call.
     */
    public String getData(){
        return this.tireDataString;
    }

    public static Globals getInstance() {
        if(null == mInstance){
            mInstance = new Globals();
        }
        return mInstance;
    }
    public void setTabData(int tb) {
        this.tabNo = tb;
    }
    
    public int getTabData(){
        return this.tabNo;
    }
    
    public void setClearData(int cl) {
        this.clear = cl;
    }
    
    public int getClearData(){
        return this.clear;
    }
    public void setScreen(String s) {
        this.screenString = s;
    }    
    public String getScreen(){
        return this.screenString;
    }
    public void setWarnSymbolClear(int cl) {
        this.warnSymbolClear = cl;
    }  
    public int getWarnSymbolClear(){
        return this.warnSymbolClear;
    }    
}
